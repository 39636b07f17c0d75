/*
 * Plan that handles an Arbitrate event by promoting, within the event's action group, the current
 * action whose Step name equals the event's data. createPlan clones the prototype for each
 * Arbitrate. body returns a state machine whose only state of its own scans the group's current
 * actions, then hands back to stdrun. The body uses no cursors, objects or tests, so every
 * generator method reports an error.
 */
package aos.jack.util;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.util.ca.Arbitrate;
import aos.jack.util.ca.DurationalActionFSM;
import aos.util.ToObject;

/**
 * Test plan in the generated style: handles a Arbitrate by waiting the Ticker's
 * interval of simulated time and printing a tick, count times.
 */
public class Arbitration extends Plan {

  public Arbitrate ev;

  private final static String[] variableNameTable = { "ev" };
  private final static String[] variableTypeTable = { "aos.jack.util.ca.Arbitrate" };
  private final static String[] reasoningMethodNames = { "body", };

  public Arbitration() { super(); }

  /**
   * Copies the agent and namespace from the prototype and takes the task and its logic from
   * context; the event is set by the constructor that calls this one.
   */
  private Arbitration( Task context, Arbitration o) {
    this.__agent = o.__agent;
    this.__ns = o.__ns;
    this.__planTask = context;
    this.__logic = context.logic;
  }

  /**
   * Nothing needs to be found in the namespace, so the plan is always ready.
   */
  public boolean init_sentinel( NameSpace ns ) { return true; }
  public Plan freeze() { return this; }
  public Plan unfreeze() { return this; }
  public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
  public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
  public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
  public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }

  public PlanFSM body() { return new __bodyFSM(); }

  private Arbitration(Arbitrate ev, Task context, Arbitration o) {
    this(context, o);
    this.ev = ev;
  }

  public String handledEvent() { return "aos.jack.util.ca.Arbitrate"; }

  public boolean __relevant ( Event ev ) { return __ns.isEnabled(); }

  /**
   * Only Arbitrate events get a plan; anything else returns null.
   */
  public Plan createPlan ( Event ev, Task context ) {
    if (!(ev instanceof Arbitrate)) return null;
    return new Arbitration((Arbitrate) ev, context, this);
  }

  public String[] variableNames() { return variableNameTable; }
  public String[] variableTypes() { return variableTypeTable; }
  public Object getVariable(int index) {
    if (index == 0) return ToObject.box(ev);
    throw new IndexOutOfBoundsException( "Plan "+ this + " does not have variable number " + index );
  }
  public String[] reasoningMethods() { return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods()); }

  class __bodyFSM extends PlanFSM implements Generator {
    public int run(int _s) throws Throwable {
      do {
        try {
          if (__tothrow!=null) throw __tothrow;
          // States below 10 go to stdrun, and a result of 5 loops again while the agent keeps its
          // focus.
          if (__state<10) {
            _s = super.stdrun(outerPlan,_s);
            if (_s == 5 && !agent.changing_focus) continue;
            return _s;
          }
          __curstate=__state;
          switch (__state) {
          default:
            Jak.error("Arbitration.body: Illegal state");
            return 5;
          case 10: {
            // promote the action named by the group's data
            java.util.Enumeration e = outerPlan.ev.group.getCurrent();
            while (e.hasMoreElements()) {
              DurationalActionFSM a = (DurationalActionFSM) e.nextElement();
              if (((Step) a.action).name.equals(outerPlan.ev.data)) {
                outerPlan.ev.group.promote(a);
                // Only the first match is promoted. With no match, the group is left as it was and
                // the body still moves on.
                break;
              }
            }
            // State 1 hands control back to stdrun on the next pass.
            __state = 1;
            break;
          }
          }
        } catch(Throwable t) { handleException(t,null); }
      } while (!agent.changing_focus);
      return 5;
    }
    public String methodName() { return "body"; }
    __bodyFSM() { super(); outerPlan=Arbitration.this; }
    private final Arbitration outerPlan;
    public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
    /**
     * The body waits on nothing, so any cursor request is an error.
     */
    public Cursor genCursor(int n) throws Exception {
      Jak.error("illegal Cursor Construction");
      return null;
    }
    public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
    public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }
    public Plan getPlan() { return outerPlan; }
    public void enter() { __trace=agent.trace( "aos.jack.util.Arbitration.body"); }
    protected FSM fail() { return getPlan().fail(); }
    protected FSM pass() { return getPlan().pass(); }
  }
}
