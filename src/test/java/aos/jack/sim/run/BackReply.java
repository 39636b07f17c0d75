/*
 * Plan for TimeControl events sent to a Backstep agent. Its body has a single step, state 10,
 * which replies with ready for the same mode and a requested next time. With mode STEP it asks for
 * 1000 ms past the current time until the time reaches 2000. It then asks once for 500 and records
 * that in the agent's steppedBack. After that, and for any other mode, it asks for 0.
 * SimulationRunTest.stepsNeverGoBackInTime uses this to check that the request for an earlier time
 * is refused.
 */
package aos.jack.sim.run;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.sim.time.TimeControl;
import aos.util.ToObject;

/**
 * Test plan in the generated style: answers the dispatcher's time controls
 * for a Backstep, with the time it asks to be stepped to.
 */
public class BackReply extends Plan {

  public TimeControl ev;

  private final static String[] variableNameTable = { "ev" };
  private final static String[] variableTypeTable = { "aos.jack.sim.time.TimeControl" };
  private final static String[] reasoningMethodNames = { "body", };

  public BackReply() { super(); }

  /**
   * Copies share the prototype's agent and namespace but use the running task's logic.
   */
  private BackReply( Task context, BackReply o) {
    this.__agent = o.__agent;
    this.__ns = o.__ns;
    this.__planTask = context;
    this.__logic = context.logic;
  }

  public boolean init_sentinel( NameSpace ns ) {
    return true;
  }

  public Plan freeze() { return this; }
  public Plan unfreeze() { return this; }
  /**
   * The plan uses no cursors, FSMs or tests, so each generator only reports an error.
   */
  public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
  public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
  public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
  public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }

  public PlanFSM body() { return new __bodyFSM(); }

  private BackReply(TimeControl ev, Task context, BackReply o) {
    this(context, o);
    this.ev = ev;
  }

  public String handledEvent() { return "aos.jack.sim.time.TimeControl"; }

  /**
   * Whether the plan applies depends only on the namespace being enabled; createPlan performs the
   * type check.
   */
  public boolean __relevant ( Event ev ) { return __ns.isEnabled(); }

  public Plan createPlan ( Event ev, Task context ) {
    // Any other event gets no plan instead of a failed cast.
    if (!(ev instanceof TimeControl)) return null;
    return new BackReply((TimeControl) ev, context, this);
  }

  public String[] variableNames() { return variableNameTable; }
  public String[] variableTypes() { return variableTypeTable; }
  public Object getVariable(int index) {
    switch (index) {
    case 0: return ToObject.box(ev);
    }
    throw new IndexOutOfBoundsException( "Plan "+ this + " does not have variable number " + index );
  }
  public String[] reasoningMethods() { return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods()); }

  class __bodyFSM extends PlanFSM implements Generator {
    public int run(int _s) throws Throwable {
      do {
        try {
          // A pending throwable is rethrown inside the try so that handleException deals with it.
          if (__tothrow!=null) throw __tothrow;
          // States below 10 belong to stdrun; a result of 5 loops back while focus is unchanged.
          if (__state<10) {
            _s = super.stdrun(outerPlan,_s);
            if (_s == 5 && !agent.changing_focus) continue;
            return _s;
          }
          __curstate=__state;
          switch (__state) {
          default:
            Jak.error("BackReply.body: Illegal state");
            return 5;
          case 10: {
            TimeControl ev = outerPlan.ev;
            // The cast relies on the plan being declared only on Backstep.
            Backstep me = (Backstep) agent;
            long next = 0;
            // At time 0 this asks for 1000, and at 1000 it asks for 2000. At 2000 the first branch
            // fails, so the second asks for 500 once.
            if (ev.mode == TimeControl.STEP && ev.time < 2000)
              next = ev.time + 1000;
            else if (ev.mode == TimeControl.STEP && !me.steppedBack) {
              // The flag lives on the agent, so the backward request is made once per agent rather
              // than once per plan instance.
              me.steppedBack = true;
              next = 500;
            }
            // The reply goes back to the event's sender, and next stays 0 when no branch applied.
            agent.reply(ev, ev.ready(ev.mode, next));
            // State 1 lets stdrun finish the body.
            __state = 1;
            continue;
          }
          }
        } catch(Throwable t) { handleException(t,null); }
      } while (!agent.changing_focus);
      // Returning 5 yields when the agent changes focus.
      return 5;
    }
    public String methodName() { return "body"; }
    __bodyFSM() { super(); outerPlan=BackReply.this; }
    private final BackReply outerPlan;
    public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
    public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
    public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
    public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }
    public Plan getPlan() { return outerPlan; }
    public void enter() { __trace=agent.trace( "aos.jack.sim.run.BackReply.body"); }
    /**
     * Pass and fail defer to the plan's own pass and fail FSMs.
     */
    protected FSM fail() { return getPlan().fail(); }
    protected FSM pass() { return getPlan().pass(); }
  }
}
