/*
 * Handles Job events: the prototype instance answers relevance and builds, through createPlan, one
 * instance per Job that holds that event. Its body is a state machine that pushes a WaitForFSM on
 * the job's cursor, and when control comes back at state 11 it sets the job's done flag.
 */
package aos.jack.util;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.ToObject;

/**
 * Test plan in the generated style: handles a Job by waiting the Ticker's
 * interval of simulated time and printing a tick, count times.
 */
public class WaitJob extends Plan {

  public Job ev;

  private final static String[] variableNameTable = { "ev" };
  private final static String[] variableTypeTable = { "aos.jack.util.Job" };
  private final static String[] reasoningMethodNames = { "body", };

  public WaitJob() { super(); }

  /**
   * Builds a per-event instance from the prototype o, sharing o's agent and namespace and taking
   * the task and its logic from context.
   */
  private WaitJob( Task context, WaitJob o) {
    this.__agent = o.__agent;
    this.__ns = o.__ns;
    this.__planTask = context;
    this.__logic = context.logic;
  }

  public boolean init_sentinel( NameSpace ns ) { return true; }
  public Plan freeze() { return this; }
  public Plan unfreeze() { return this; }
  public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
  public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
  public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
  public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }

  public PlanFSM body() { return new __bodyFSM(); }

  private WaitJob(Job ev, Task context, WaitJob o) {
    this(context, o);
    this.ev = ev;
  }

  public String handledEvent() { return "aos.jack.util.Job"; }

  /**
   * Relevance depends only on whether the namespace is enabled; nothing in the event is checked.
   */
  public boolean __relevant ( Event ev ) { return __ns.isEnabled(); }

  public Plan createPlan ( Event ev, Task context ) {
    // Any event other than a Job yields null and no plan.
    if (!(ev instanceof Job)) return null;
    return new WaitJob((Job) ev, context, this);
  }

  public String[] variableNames() { return variableNameTable; }
  public String[] variableTypes() { return variableTypeTable; }
  /**
   * Index 0 is the only variable; any other index throws.
   */
  public Object getVariable(int index) {
    if (index == 0) return ToObject.box(ev);
    throw new IndexOutOfBoundsException( "Plan "+ this + " does not have variable number " + index );
  }
  /**
   * Adds "body" to the reasoning methods the superclass already lists.
   */
  public String[] reasoningMethods() { return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods()); }

  class __bodyFSM extends PlanFSM implements Generator {
    public int run(int _s) throws Throwable {
      do {
        try {
          if (__tothrow!=null) throw __tothrow;
          // States below 10 are run by the superclass's stdrun; a result of 5 loops again unless
          // the agent is changing focus.
          if (__state<10) {
            _s = super.stdrun(outerPlan,_s);
            if (_s == 5 && !agent.changing_focus) continue;
            return _s;
          }
          __curstate=__state;
          switch (__state) {
          default:
            Jak.error("WaitJob.body: Illegal state");
            return 5;
          case 10:
            // wait on the job's cursor (cursor 0)
            __task.push(new WaitForFSM(getAgent(), __task, this, 0));
            __state = -__state;
            // State 11 is the case below that marks the job done; 4 is set for a failed wait.
            __subtask_pass = 11;
            __subtask_fail = 4;
            return 6;
          case 11:
            // done is volatile, so a thread polling the Job sees the store.
            outerPlan.ev.done = true;
            __state = 1;
            break;
          }
        } catch(Throwable t) { handleException(t,null); }
      } while (!agent.changing_focus);
      return 5;
    }
    public String methodName() { return "body"; }
    __bodyFSM() { super(); outerPlan=WaitJob.this; }
    private final WaitJob outerPlan;
    public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
    public Cursor genCursor(int n) throws Exception {
      // Read from the event each time it is asked for, so it is the cursor given to Job.waitFor.
      if (n == 0) return outerPlan.ev.cursor;
      Jak.error("illegal Cursor Construction");
      return null;
    }
    public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
    public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }
    public Plan getPlan() { return outerPlan; }
    public void enter() { __trace=agent.trace( "aos.jack.util.WaitJob.body"); }
    protected FSM fail() { return getPlan().fail(); }
    protected FSM pass() { return getPlan().pass(); }
  }
}
