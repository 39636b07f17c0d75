/*
 * Runs a plan for RoleEvent events whose mode is -1, with a body that does no work of its own.
 * relevant and __relevant pick the events, createPlan builds one instance per task from a
 * prototype, and body returns the state machine that the task steps through with run.
 * init_sentinel must bind ev on the prototype first, because the copying constructors take ev,
 * __agent and __ns from it. The body machine clears a counter, then either hands control to the
 * standard states or rethrows a pending throwable.
 */
package aos.team;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.plan.PlanInstanceInfo;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

public class DefShouldPerform extends Plan implements GCodeProvider {
/**
 * Returned as is by getGCodeString and decoded against a TypeDict by getGCode.
 */
private static final String encodedSource =
"H4sIAAAAAAAAAJ2RTW/TQBCGnbQU6vL9/S2jcggcXDhUSNBWIiIVAYpCKAeEKrSxx4nB3o2ctUUEvXJBiH/AkZ/FlSvixim846yN8ZGRHu145p3Z2fH69LplWYt3LKvRhuPOYNbcGoamiS2Ys8k+F4ED1r/G+qWZsTJY/agULjENLjlYa3GInVnFjIbjy8A2sWXLOCtcdRgcaZjGR8ExcNwqIifAyZwicgqcng9h+pwxJ2fPgnPliHb1mTX1CjgPLoCL4JLxmcvgSiXH/lW88hcWiU02r4HbYB20DY+BD1LwEXwGX8BX8A3Lx/IWtsEOIBACDT6AT+A7+AF+gt/YN/SLN/kv9yIhH1DwfKTSyO9REqgkFmqypknEa/WEOxxDjrT7RnhvXfLdvFx5d0Eak9RCh0r2VUSdjL+KRmXEHRIfIyH9iCZOVVn27FQUlD0VMfnzWj9R44QiyoTU43QQhZ4z4Rs9Z6DQSEinyLY2Nh7OG+xOx7S15VB2w35vO7CEdJpIBNxY+eRsbv4dwn32otN/ec/et+3/7quTlLiDp6Smd9ocrUJVpAfKnzJ5Yt/m5/OihqS7EndLj7oyUOaRvORq2KnJWrUZ6nrXp+DVrb38Ye37ve5rFuTOLmbLnUciE7mzHUbUp6DMrlb/TJ/ERMlQDndIj5Rfip6Ekv4AkESGzDcEAAA=";
/**
 * Bound on the prototype by init_sentinel, then replaced on each task instance by the event that
 * triggered it.
 */
public RoleEvent ev;
private static ExMap[] exMaps = null;
/**
 * Read by stateInfo: entry 0 and entry 1 begin its text, and entries from index 2 onward are
 * picked by state number.
 */
private static String[] planInfo = { "aos/team/DefShouldPerform.plan", "body", "34", "34" };
private static final String[] variableNameList =
{ "ev" };
private static final String[] variableTypeList =
{ "RoleEvent" };
private static final String[] reasoningMethodNames = { "body" };
public PlanInstanceInfo getInstanceInfo(){
  return PlanInstanceInfo.def[0];
}
/**
 * Accepts only mode -1, so an event with mode 0 or 5 returns false.
 */
public static boolean relevant(RoleEvent ev)
{
	if (ev.mode != -1) return false;
	else return true;
	
}
public String getGCodeString() { return encodedSource; };
/**
 * Yields null rather than throwing when decoding raises an IOException, so callers must handle
 * null.
 */
public Base getGCode(TypeDict dict)
 { try {
         return JacobUtils.decodeFromString
                                 (encodedSource, dict);
       } catch (IOException ex) {
         ex.printStackTrace(); return null; }
 }
public String getDocumentation() {
return 
"/**\n"
+" * \n"
+" */\n";
}
public DefShouldPerform() {
}
/**
 * Shares the prototype's agent and namespace but takes its logic from the given task, so each task
 * instance reasons in its own task's context.
 */
private DefShouldPerform(Task context,DefShouldPerform base) {
  __agent = base.__agent;
  __ns = base.__ns;
  __planTask = context;
  __logic = context.logic;
  ev = base.ev;
}
/**
 * Returns false, after a warning, when the namespace has no RoleEvent, which leaves ev null.
 */
public boolean init_sentinel(NameSpace ns) {
  ev = (RoleEvent) ns.findEvent("aos.team.RoleEvent");
  if (ev == null) {
    warning("RoleEvent ev: is not found in the capability/agent this plan comes from");
    return false;
  }
  return true;
}
public Plan freeze() { return this; }
public Plan unfreeze() { return this; }
/**
 * Takes no valid id: every call reports an error and returns null.
 */
public Object genObject(int id) {
 switch (id) {
 default : Jak.error("illegal Object Construction");
           return null;
 }
}
public Cursor genCursor(int id) throws Exception {
 switch (id) {
 default : Jak.error("illegal Cursor Construction");
           return null;
 }
}
public FSM genFSM(int id) throws Exception {
 switch (id) {
 default : Jak.error("illegal FSM Construction");
           return null;
 }
}
public boolean testCondition(int id) throws Exception {
 switch (id) {
 default : Jak.error("illegal test Construction");
           return false;
 }
}
public PlanFSM body() { return new __bodyFSM(); }
/**
 * Used by createPlan so that the new instance holds the triggering event instead of the
 * prototype's ev.
 */
private DefShouldPerform(RoleEvent p0,Task context,DefShouldPerform base) {
  this(context,base);
  ev = p0;
}
protected Signature eventSignature(int id) {
 return ev.getSignature(id);
}
public String handledEvent() { return "aos.team.RoleEvent"; }

/**
 * Needs an enabled namespace as well as a passing relevant test; the cast assumes the event is a
 * RoleEvent.
 */
public boolean __relevant(Event evt) {
  if (__ns.isEnabled() && relevant((RoleEvent) evt)) return true;
  return false;
}
/**
 * Returns null for any other event type instead of throwing.
 */
public Plan createPlan(Event evt, Task context) {
  if (!(evt instanceof RoleEvent)) return null;
  RoleEvent p0 = (RoleEvent) evt;
  return new DefShouldPerform(p0,context,this);
}
public String[] variableNames() {
 return variableNameList;
}
public String[] variableTypes() {
 return variableTypeList;
}
/**
 * Index 0 matches variableNameList and variableTypeList; any other index throws.
 */
public Object getVariable(int id) {
 switch (id) {
 case 0 : return ToObject.box(ev);
 default:throw new IndexOutOfBoundsException
 ("Plan " +this+" does not have variable number "+id);
 }
}
public String[] reasoningMethods() {
 return mergeReasoningMethods(reasoningMethodNames,
                              super.reasoningMethods());
}
/**
 * Always offers the true cursor, so every relevant event is applicable without binding anything.
 */
public Cursor context() {
 try {
	   return Cursor.trueCursor; 
	 
 }catch(Exception __e) {
	     __e.printStackTrace();
     return Cursor.falseCursor;
 }
}
static ExMap[] getExMaps() { return exMaps; }
static String[] getPlanInfo() { return planInfo; }
/**
 * Forwards pass and fail to the enclosing plan and runs the body's states on the task.
 */
class __bodyFSM extends PlanFSM implements Generator {
private final aos.team.DefShouldPerform outerPlan;
private int stepCount;
__bodyFSM() {
  outerPlan = DefShouldPerform.this;
}
public Plan getPlan() { return outerPlan; }
protected FSM fail() {
  return ((DefShouldPerform.this).fail());
}
protected FSM pass() {
  return ((DefShouldPerform.this).pass());
}
public void enter() {
  __trace = agent.trace("aos.team.DefShouldPerform.body");
}
/**
 * Loops until the agent starts changing focus. The first return inside hands control back whenever
 * stdrun returns anything other than 5.
 */
public int run(int __t) throws Throwable{
  switch (1) {

  case 1:
  do {
  	   try {
  	    if (__tothrow != null) throw __tothrow;

    if ((Jak.debugging&0x80)!=0) {
      LogMsg.log(this, 128,
                __task+"-DefShouldPerform.body:"+Integer.toString(__state));
    }
    // Counts down the task's step budget and asks the agent to change focus when it reaches zero,
    // which ends the loop.
    if (__task.nsteps>0) {
      __task.nsteps--;
      if (__task.nsteps==0) agent.changeFocus();
    }
    // States below 10 are the shared plan states handled by stdrun; 10 and 11 belong to this body.
    if (__state<10) {
      __t = super.stdrun(outerPlan,__t);
      if ((__t!=5) || agent.changing_focus) return __t;
    } else {
      __curstate = __state;
      switch (__state) {

      case 10 :
        stepCount = 0 ;
        __state = 11;
        break;

      case 11:
        // With nothing pending, state 1 lets stdrun finish the body. Otherwise __tothrow is thrown
        // at the top of the next pass and goes to handleException.
        if (__pending==null) __state = 1; /* skip the resumption code */
        __tothrow = __pending;
        break;

      default:
        Jak.error("DefShouldPerform.body: Illegal state");
        return 5;
      }
    }
  	   } catch (Throwable error) { handleException(error, getExMaps());
} } while (!agent.changing_focus);
  }
  return 5;
}
public String methodName() { return "body"; }
/**
 * Maps the state to a planInfo entry. For example, __curstate 10 gives t = 2 and the text
 * "aos/team/DefShouldPerform.plan:34 body [10]". State 9 gives t = 1 and "??".
 */
public java.lang.String stateInfo() {
  int t = __curstate;
  String ev = getPlanInfo()[0],
         name = getPlanInfo()[1],
         nm;
  if (t<0) t = -t;
  t = t-8;
  if (t<2) nm = "??";
     else nm = getPlanInfo()[t];
  return ev+":"+nm+" "+name+" ["+__curstate+"]";
}

/**
 * These builders inside the machine also reject every id, as the plan's own builders do.
 */
public Object genObject(int id) {
 switch (id) {
 default : Jak.error("illegal Object Construction");
           return null;
 }
}
public Cursor genCursor(int id) throws Exception {
 switch (id) {
 default : Jak.error("illegal Cursor Construction");
           return null;
 }
}
public FSM genFSM(int id) throws Exception {
 switch (id) {
 default : Jak.error("illegal FSM Construction");
           return null;
 }
}
public boolean testCondition(int id) throws Exception {
 switch (id) {
 default : Jak.error("illegal test Construction");
           return false;
 }
}
}
}
