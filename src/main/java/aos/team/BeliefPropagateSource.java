/*
 * Defines a plan that answers a ChangePropagation event on a Team agent by passing it on as
 * TeamPropagation events, at most once per distinct actor. createPlan builds a copy of a template
 * instance, tied to the triggering event and task. Its body state machine first waits for a team
 * state change. It then walks the event's target connections, skips null or already-visited
 * actors, records each new actor in visitedTargets and posts a TeamPropagation for it.
 * init_sentinel must succeed on the template first, because the copying constructor takes ev and
 * tp from it.
 */
package aos.team;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BinaryBoolOp;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.plan.PlanInstanceInfo;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.jack.util.cursor.Change;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class BeliefPropagateSource extends Plan implements GCodeProvider
{
   /**
    * Returned unchanged by getGCodeString and decoded against a TypeDict by getGCode.
    */
   private static final String encodedSourceData = "H4sIAAAAAAAAAH2UPWwcRRTH9xI7Dkv4SPgI30xwcPZMGFMEChyHkOAohiSyHAshIRTN7b6722RvdjUz62BFLqkp6agpaGgoaCgQNT01HS1CokDO/83OrTeHxUi/29n3Ne+9eXvv7p6Nouh4L4p6/2BzYR8ralYvcCTIjobnEd6DOTAfbI5FB4vfF/bDaoXdl44zOy702OV40HDox0AMHg/vJ8AT4Ek22O+s4NfaB9lTUdic6E09fVZeFUVPe6aSk+CUp3dI+GfAs+C5Tnj2j54Hp9njhWlpHOxF8FJTUxC/HJ6sfaWzf7Wzf62zfx2ItissOQPeeESyCM62kpPRo+tU96WbxUxGXNqbYAmcA0nYL4V9HyzPsNThXGCqewuz8S8uDOcffQ9cA5+Az8DvgT9x9bjNOZw7B5u5NfABuAU+Bd+Ab8GP4FfwB8BgzsNnHnXOI+f50xibrwFsj30PfgaIfexvNAT9X0DuCw/AV+A78AP4CfwCfgN/8cBvFkpfoSKn4aYpKzVSjm6XtUlJlXbFkZqsHKqVowqOsJF3VXpPUiY50Edl+r7ATz0h7ZTLS72yvBxfzsrUKTMiJ2pLRlV5LJbF9ji3goOIisywNBMr3JjEPTKaClHQDn7trobM5pYyMfBpiCrkgdgcBa8pZbUhgRA+gPX5CdKZhMFKfHWs9Ig2D9zawv6jkSOcihOVzgqy4jDPttz1jiXt3FITyrxIZrA3hPyVdpabkIpBWRaEQqfi5OLF643n9m5Fly4J2unHD2KBZcjVRgtnalqN9+K01I6+dOGRTK2m6m2UcVhlM/JQV1VaZ8WMjq/NJ34jt04q54z1dq4alNku0556+b7K3R30OdF0P3Qn4fMk10l9sbQkDl6lricDMuLMmninv+oD8BUl65BjCPhsQWINtctmOKxEe3hwbNJfFSTHyt4sDa13hH3RZMJrCz2VV0utKfWxUsRKZoR9hNFoXIiRhDx43XYm1yPh4JVKlTpU1dHmQ5E4Tl3XRTGty6KPLnF9sdbIu9n4W/E2VQ2b864TzPeOm5q4intj2CCVhobncfEdw724+d2LedI43F21o2Tt8kJ22nYgvK7s2KlBQe1kenFaG1sa2dwQPjkr1Ajli3xSNY3gynkOFv9P6etZRckbGknrlDb0sKzqQYGJ5qnpisWMWTIzz7P2MqPh5xe+4BmOdanfbj6UtpymlbgaHrRWyhd05cPNjTv+P4s327hbv/kYLfGba3lBWzRstYvdb3aLlC016rtJblxmrdGNXNNDjZ5FPAEIAAA=";
   /**
    * Actors that have already been sent a TeamPropagation; both key and value are the actor name.
    * Every instance starts with an empty table, so a plan built by createPlan for one event
    * removes duplicates only among that event's targets. It is exposed as variable 0 under the
    * name "teams".
    */
   Hashtable visitedTargets = new Hashtable<>();
   /**
    * Set only by the copying constructor, by casting the owning agent.
    */
   private Team team;
public ChangePropagation ev;
public TeamPropagation tp;
   public PlanInstanceInfo getInstanceInfo() { return PlanInstanceInfo.def[4]; }

    /** plan source, reasoning method name and the source line of each body state */
   private static String stateNames[] = new String[] {
   "aos/team/BeliefPropagateSource.plan",
    "body",
    "46",
    "47",
    "47",
    "48",
    "49",
    "50",
    "51",
    "52",
    "43"
   };
   /**
    * Always true, so __relevant filters only on whether the namespace is enabled.
    */
   static boolean acceptsEvent(ChangePropagation ev) { return true; }
   public String handledEvent() { return "aos.team.ChangePropagation"; }
   protected Signature eventSignature(int n) { return ev.getSignature(n); }
   public String[] variableNames() { return variableNameList; }
   public String[] variableTypes() { return variableTypeList; }
   public String[] reasoningMethods() {
        return mergeReasoningMethods(reasoningMethodList, super.reasoningMethods());
   } // friend methods
   static ExMap[] getExMaps() { return exMaps; }
   static String[] getStateNames() { return stateNames; }
   static Team getTeam(BeliefPropagateSource x) { return x.team; }
   static String[] getBodyVariableNames() { return bodyVariableNames; }
   static String[] getBodyVariableTypes() { return bodyVariableTypes; }
   static String[] getBodyLocalNames() { return bodyLocalNames; }



/**
 * Position n names the value that getVariable(n) returns.
 */
private final static String[] variableNameList = {"teams", "team", "ev", "tp"};
private final static String[] variableTypeList = {"java.util.Hashtable", "aos.team.Team", "aos.team.ChangePropagation", "TeamPropagation"};

/**
 * Names of the body machine's fields targets, connection and currentTarget, in the index order its
 * getVariable uses.
 */
private final static String[] bodyVariableNames = { "e", "c", "t", };
private final static String[] bodyVariableTypes = { "Enumeration", "Role.Connection", "String", };
private final static String[] bodyLocalNames = { "__local__5_0", "__local__5_1", "__local__5_2", };

public Object getVariable(int n) {
    switch(n) {
          case 0: return ToObject.box(visitedTargets);
          case 1: return ToObject.box(team);
          case 2: return ToObject.box(ev);
          case 3: return ToObject.box(tp);
      }
    // Any index outside 0..3 is rejected.
    throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+n);
}

private static ExMap[] exMaps = null;
/**
 * Looks up both events in the namespace and returns false with a warning at the first one missing,
 * so tp is not looked up when ev is absent. The copying constructor takes both fields from this
 * template.
 */
public boolean init_sentinel(NameSpace ns) {
    ev = (ChangePropagation)ns.findEvent("aos.team.ChangePropagation");
    if (ev == null) {
      warning("ChangePropagation ev: is not found in the capability/agent this plan comes from");
      return false;
      }
      tp = (TeamPropagation)ns.findEvent("aos.team.TeamPropagation");
      if (tp == null) {
        warning("TeamPropagation tp: is not found in the capability/agent this plan comes from");
        return false;
        }

   return true; }
   public BeliefPropagateSource() { super(); }


   /**
    * Runs the copying constructor first, then replaces the template's ev with the triggering
    * event, so the body reads that event's targets.
    */
   private BeliefPropagateSource(ChangePropagation ev, Task lt, BeliefPropagateSource planOrig) {
    this(lt, planOrig);

    this.ev = ev;
}

   private BeliefPropagateSource(Task lt, BeliefPropagateSource planOrig) {
      super();
        __agent	=	planOrig.__agent;
	__ns	=	planOrig.__ns;
	__planTask = lt;
        __logic = lt.logic;
        // The owning agent must be a Team, or this cast throws ClassCastException.
        team = (Team) __agent;
        ev = planOrig.ev;
      tp = planOrig.tp;
   }

   public boolean __relevant(Event event) {
      // The cast assumes a ChangePropagation; createPlan checks the type itself and returns null
      // for anything else.
      if (__ns.isEnabled() && acceptsEvent((ChangePropagation) event)) {
         return true;
      }
      return false;
   }

   public Plan createPlan(Event event, Task lt) {
      if (!(event instanceof ChangePropagation)) {
         return null;
      }
      ChangePropagation propagation = (ChangePropagation) event;
      return new BeliefPropagateSource(propagation, lt, this);
   }

   public PlanFSM body() { return new __bodyFSM(); }

 /**
  * None of the plan-level generators accepts any index; each reports an error and returns a null
  * or false default.
  */
 public Object genObject( int n) {
  switch(n) {
      default: Jak.error("illegal Object Construction"); return null;
  }
 }

 public Cursor genCursor( int n) throws Exception {
  switch(n) {
      default: Jak.error("illegal Cursor Construction"); return null;
  }
 }

 public FSM genFSM( int n) throws Exception {
  switch(n) {
      default: Jak.error("illegal FSM Construction"); return null;
  }
 }

 public boolean testCondition( int n) throws Exception {
  switch(n) {
      default: Jak.error("illegal test Construction"); return false;
  }
 }

   class __bodyFSM extends PlanFSM implements Generator {
        private final BeliefPropagateSource plan;

        /**
         * Set to 0 before waiting, to 4 on fetching a connection and to 6 on marking a target
         * visited.
         */
        private int phase;

        __bodyFSM(){
           plan = BeliefPropagateSource.this; }
          Enumeration targets;
          Role.Connection connection;
          String currentTarget;
        public Plan getPlan() { return plan; }
          protected FSM fail() { return getPlan().fail(); }
     protected FSM pass() { return getPlan().pass(); }

     public String methodName() { return "body"; }
     public void enter() { __trace = agent.trace("aos.team.BeliefPropagateSource.body"); }
     public String stateInfo() {
         int newstate = __curstate;
         String planname = getStateNames()[0];
         String rname = getStateNames()[1];
         if (newstate < 0) newstate = -newstate;
         // States 10 to 18 map to stateNames indices 2 to 10. For example, state 12 gives index 4,
         // shown as "47", and state 18 gives index 10, shown as "43". Negative states, used while
         // a subtask runs, are made positive first, and any index below 2 prints "??".
         newstate = newstate - 8;
         String statename = (newstate < 2 ? "??" : getStateNames()[newstate]);
         return (planname + ":" + statename + " " + rname + " ["+__curstate+"]");
      }

public int run(int newstate) throws Throwable {
do {
try {
if (__tothrow!=null) throw __tothrow;
if ((Jak.debugging & 0x80) != 0) LogMsg.log(this, 128, __task + "-" +"BeliefPropagateSource.body:"+Integer.toString(__state));
// Counts down the task's step budget; reaching zero asks the agent to change focus, which ends the
// do-while below.
if (__task.nsteps>0) if (--__task.nsteps == 0) agent.changeFocus();
if (__state < 10) {
    newstate = super.stdrun(plan, newstate);
    // The base class handles states below 10. A result of 5 keeps the loop running here, and any
    // other result is returned to the caller. A 5 is also returned if focus is changing.
    if (newstate != 5 || agent.changing_focus) return newstate;
   }
  else {
  __curstate = __state;
switch (__state) {
    // wait for a change of the team state before propagating
    case 10 : { phase = 0; __task.push(new WaitForFSM(getAgent(), __task, this, 1)); __state = -__state; __subtask_pass = 11; __subtask_fail = 4; return 6; }
    // Reached only after the wait passes, since a failed wait goes to state 4. Starts a fresh
    // enumeration over the event's target connections.
    case 11 : { targets = plan.ev.targets.elements(); __state = 12; break; }
    // Loop head: goes to state 18 once every connection has been consumed.
    case 12 : { if (targets.hasMoreElements()) { __state = 13; break; } __state = 18; break; }
    case 13 : { phase = 4; connection = (Role.Connection)targets.nextElement(); __state = 14; break; }
    case 14 : { currentTarget = connection.getActor(); __state = 15; break; }
    // each target is propagated to only once
    case 15 : { if (currentTarget != null && plan.visitedTargets.get(currentTarget) == null) { __state = 16; break; } __state = 12; break; }
    // Marks the actor before posting, so a later connection naming the same actor fails the check
    // in state 15.
    case 16 : { phase = 6; __state = 17; plan.visitedTargets.put(currentTarget, currentTarget); break; }
    // Posts the TeamPropagation built from the actor, the connection name and the original event,
    // then returns to the loop head.
    case 17 : { __state = 12; agent.postEvent(plan.tp.start(currentTarget, connection.name, plan.ev)); break; }
    // With no pending exception the machine moves to state 1. Otherwise the pending exception is
    // stored in __tothrow and rethrown at the top of the next iteration.
    case 18 : { if (__pending == null) { __state = 1; } __tothrow = __pending; break; }
   default: Jak.error("BeliefPropagateSource.body: Illegal state"); return 5;
   }
  }
}
catch(Throwable __0T) { handleException(__0T, getExMaps()); }
} while (!agent.changing_focus);
return 5;

}
 public Object genObject( int n) {
  switch(n) {
      default: Jak.error("illegal Object Construction"); return null;
  }
 }

 public Cursor genCursor( int n) throws Exception {
  switch(n) {
      // Cursor 0 follows changes of the team's state object.
      case 0: return new Change(getTeam(plan).state);
      case 1: return new BinaryBoolOp(this, plan.__logic, (byte) 2, (short) 0, true, (short) 0, false);
      default: Jak.error("illegal Cursor Construction"); return null;}
 }

 public FSM genFSM( int n) throws Exception {
  switch(n) {
      default: Jak.error("illegal FSM Construction"); return null;
  }
 }

 public boolean testCondition( int n) throws Exception {
  switch(n) {
      case 0:
        // Condition 0 is false while the team state number is 0 and true otherwise.
        if (getTeam(plan).state.number == 0)
            return false;

      return true;
      default: Jak.error("illegal test Construction"); return false;}
 }
 public Object getVariable(int index) {
  switch(index){
  case 0: return ToObject.box(targets);
  case 1: return ToObject.box(connection);
  case 2: return ToObject.box(currentTarget); 
  }
  // Indices 0..2 match bodyVariableNames; any other index throws.
  throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+ index); }


public String[] variableNames() { return getBodyVariableNames(); }
public String[] variableTypes() { return getBodyVariableTypes(); }

public String[] variableLocalNames() { return getBodyLocalNames(); }
  }
   /**
    * Freezing and unfreezing both hand back this same instance.
    */
   public Plan freeze() { return this; }
   public Plan unfreeze() {return this;}
   public String getGCodeString() { return encodedSourceData; }
    /**
     * A decoding failure is printed and yields null instead of passing on the IOException.
     */
    public Base getGCode(TypeDict theDict) {
      try {
        return JacobUtils.decodeFromString(encodedSourceData, theDict);
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
    }
    public String getDocumentation() { return "/**\n" +
            "@doctarget userapi\n" +
            " * This plan performs the kernel level synthesised belief propagation\n" +
            " * procedure for the source end.\n" +
            " */\n"; }
    private final static String[] reasoningMethodList = { "body", };


/**
 * Returns the always-true cursor, so any relevant event passes the context check; the catch
 * returns falseCursor only on an exception.
 */
public Cursor context() {
  try {
  return Cursor.trueCursor;
  }
  catch (Exception jakthrownexception) {
    jakthrownexception.printStackTrace();
    return Cursor.falseCursor;
  }
}

}
