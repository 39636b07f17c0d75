/*
 * Plan for Tick events on a Runaway agent. Its body loops without end between two states. State 10
 * signals the partner agent's semaphore. State 11 pushes a WaitForFSM on cursor 0, which is this
 * agent's own semaphore, and a pass returns to state 10. A pair of Runaways therefore keep waking
 * each other, each one's signal releasing the other's wait, with no step that ends the body on
 * success.
 */
package aos.jack.sim.run;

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
 * Test plan in the generated style: handles a Runaway's Tick by waking its
 * partner and waiting to be woken, for ever.
 */
public class Poke extends Plan {

  public Tick ev;

  private final static String[] variableNameTable = { "ev" };
  private final static String[] variableTypeTable = { "aos.jack.sim.run.Tick" };
  private final static String[] reasoningMethodNames = { "body", };

  public Poke() { super(); }

  /**
   * Copies share the prototype's agent and namespace and use the running task's logic.
   */
  private Poke( Task context, Poke o) {
    this.__agent = o.__agent;
    this.__ns = o.__ns;
    this.__planTask = context;
    this.__logic = context.logic;
  }

  public boolean init_sentinel( NameSpace ns ) { return true; }
  public Plan freeze() { return this; }
  public Plan unfreeze() { return this; }
  /**
   * Outside the body nothing is generated, so these only report errors.
   */
  public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
  public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
  public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
  public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }

  public PlanFSM body() { return new __bodyFSM(); }

  private Poke(Tick ev, Task context, Poke o) {
    this(context, o);
    this.ev = ev;
  }

  public String handledEvent() { return "aos.jack.sim.run.Tick"; }

  /**
   * Relevance checks only the namespace, and createPlan rejects events that are not Tick.
   */
  public boolean __relevant ( Event ev ) { return __ns.isEnabled(); }

  public Plan createPlan ( Event ev, Task context ) {
    if (!(ev instanceof Tick)) return null;
    return new Poke((Tick) ev, context, this);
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
          // A pending throwable is rethrown inside the try so that handleException receives it.
          if (__tothrow!=null) throw __tothrow;
          // States below 10 go to stdrun, which loops on 5 while focus is unchanged.
          if (__state<10) {
            _s = super.stdrun(outerPlan,_s);
            if (_s == 5 && !agent.changing_focus) continue;
            return _s;
          }
          __curstate=__state;
          switch (__state) {
          default:
            Jak.error("Poke.body: Illegal state");
            return 5;
          case 10:
            // wake the partner, then wait to be woken (cursor 0)
            ((Runaway) aos.jack.jak.agent.Agent.findLocalAgent(((Runaway) agent).partner())).mine.signal();
            __state = 11;
            // The break leaves only the switch, so the loop runs state 11 within the same call
            // unless focus is changing.
            break;
          case 11:
            // With no timeout given, the wait lasts until cursor 0 is satisfied.
            __task.push(new WaitForFSM(getAgent(), __task, this, 0));
            __state = -__state;
            // A pass returns to state 10 to poke the partner again, and a failure takes state 4.
            __subtask_pass = 10;
            __subtask_fail = 4;
            return 6;
          }
        } catch(Throwable t) { handleException(t,null); }
      } while (!agent.changing_focus);
      // Control is returned only when the agent changes focus.
      return 5;
    }
    public String methodName() { return "body"; }
    __bodyFSM() { super(); outerPlan=Poke.this; }
    private final Poke outerPlan;
    public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
    public Cursor genCursor(int n) throws Exception {
      // Each call takes a fresh wait cursor from this agent's own semaphore, which the partner
      // signals.
      if (n == 0) return ((Runaway) agent).mine.planWait();
      Jak.error("illegal Cursor Construction");
      return null;
    }
    public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
    public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }
    public Plan getPlan() { return outerPlan; }
    public void enter() { __trace=agent.trace( "aos.jack.sim.run.Poke.body"); }
    /**
     * Pass and fail defer to the plan's own FSMs.
     */
    protected FSM fail() { return getPlan().fail(); }
    protected FSM pass() { return getPlan().pass(); }
  }
}
