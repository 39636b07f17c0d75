/*
 * Plan that handles each RuntimeControl goal of the time handshakes. The runtime calls
 * init_sentinel on the prototype to find the Tick event, createPlan clones the prototype for each
 * goal, and body returns a state machine that prints the goal's mode and data. When the mode is
 * BEGIN, it posts a Tick made by the shared prototype, with the goal's data as the run number. Its
 * other generator methods refuse to build objects, cursors, machines or tests, since the body uses
 * none.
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
import aos.jack.sim.time.RuntimeControl;
import aos.jack.sim.time.TimeControl;
import aos.util.ToObject;

/**
 * Test plan in the generated style: handles the RuntimeControl goals of the
 * time handshakes, reports them, and at BEGIN posts the Tick of the run.
 */
public class TickStart extends Plan {

  public RuntimeControl ev;
  /**
   * Tick prototype found by init_sentinel and copied into every instance by the private
   * constructor, so each plan posts through the same factory.
   */
  public Tick tick;

  private final static String[] variableNameTable = { "ev", "tick" };
  private final static String[] variableTypeTable = { "aos.jack.sim.time.RuntimeControl", "aos.jack.sim.run.Tick" };
  private final static String[] reasoningMethodNames = { "body", };

  public TickStart() { super(); }

  private TickStart( Task context, TickStart o) {
    this.__agent = o.__agent;
    this.__ns = o.__ns;
    this.__planTask = context;
    this.__logic = context.logic;
    this.tick = o.tick;
  }

  /**
   * Returns false when the namespace has no Tick event, which leaves the plan without the
   * prototype its body needs at BEGIN.
   */
  public boolean init_sentinel( NameSpace ns ) {
    tick = (Tick) ns.findEvent("aos.jack.sim.run.Tick");
    return tick != null;
  }

  public Plan freeze() { return this; }
  public Plan unfreeze() { return this; }
  public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
  public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
  public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
  public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }

  public PlanFSM body() { return new __bodyFSM(); }

  private TickStart(RuntimeControl ev, Task context, TickStart o) {
    this(context, o);
    this.ev = ev;
  }

  public String handledEvent() { return "aos.jack.sim.time.RuntimeControl"; }

  public boolean __relevant ( Event ev ) { return __ns.isEnabled(); }

  /**
   * Any event other than a RuntimeControl yields null, so no plan instance is made for it.
   */
  public Plan createPlan ( Event ev, Task context ) {
    if (!(ev instanceof RuntimeControl)) return null;
    return new TickStart((RuntimeControl) ev, context, this);
  }

  public String[] variableNames() { return variableNameTable; }
  public String[] variableTypes() { return variableTypeTable; }
  public Object getVariable(int index) {
    switch (index) {
    case 0: return ToObject.box(ev);
    case 1: return ToObject.box(tick);
    }
    throw new IndexOutOfBoundsException( "Plan "+ this + " does not have variable number " + index );
  }
  public String[] reasoningMethods() { return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods()); }

  class __bodyFSM extends PlanFSM implements Generator {
    public int run(int _s) throws Throwable {
      do {
        try {
          if (__tothrow!=null) throw __tothrow;
          // States below 10 are run by the inherited stdrun. When it returns 5 and the agent keeps
          // its focus, the loop goes round again; otherwise its result goes back to the caller.
          if (__state<10) {
            _s = super.stdrun(outerPlan,_s);
            if (_s == 5 && !agent.changing_focus) continue;
            return _s;
          }
          __curstate=__state;
          switch (__state) {
          default:
            Jak.error("TickStart.body: Illegal state");
            return 5;
          case 10:
            // mode indexes TimeControl.mode_name, so a mode outside that table throws, and the
            // catch below passes the exception to handleException.
            System.err.println(agent.getBasename() + ": " + TimeControl.mode_name[outerPlan.ev.mode]
                               + " " + outerPlan.ev.data);
            // The run number travels in data: a BEGIN goal with data 1 posts a Tick whose run is
            // 1.
            if (outerPlan.ev.mode == RuntimeControl.BEGIN)
              agent.postEvent(outerPlan.tick.start(outerPlan.ev.data));
            // State 1 hands control back to stdrun on the next pass of the loop.
            __state = 1;
            continue;
          }
        } catch(Throwable t) { handleException(t,null); }
      } while (!agent.changing_focus);
      return 5;
    }
    public String methodName() { return "body"; }
    __bodyFSM() { super(); outerPlan=TickStart.this; }
    private final TickStart outerPlan;
    public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
    public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
    public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
    public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }
    public Plan getPlan() { return outerPlan; }
    public void enter() { __trace=agent.trace( "aos.jack.sim.run.TickStart.body"); }
    protected FSM fail() { return getPlan().fail(); }
    protected FSM pass() { return getPlan().pass(); }
  }
}
