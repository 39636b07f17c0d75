/*
 * Handles Greet by sleeping for the event's nap and then writing a reply of the form "Hi " plus
 * the name into the event, e.g. "Hi ann". It is applicable only when the event names someone.
 * createPlan turns the prototype into a running instance bound to the event and task. The body
 * FSM's states below 10 go through PlanFSM.stdrun: state 10 pushes a SleepFSM subtask, state 11
 * writes the reply after the sleep passes, and it then goes to state 1.
 */
package aos.jack.jak.sample;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.SleepFSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.ToObject;

/**
 * Test plan in the generated style of aos.jack.jak.rvt.agents.Pollster: handles Greet by
 * sleeping for the event's nap seconds, then storing a greeting in the event's reply.
 */
public class CasualGreeting extends Plan {

      public Greet  ev;

  /**
   * Names and types for the plan's one variable; getVariable index 0 returns the matching value.
   */
  private final static String[] variableNameTable = { "ev", };

  private final static String[] variableTypeTable = { "aos.jack.jak.sample.Greet", };

  private final static String[] reasoningMethodNames = { "body", };

  /**
   * Every Greet is relevant to this plan.
   */
  static public boolean relevant ( Greet ev) {
    return true;
  }

  /**
   * Builds the prototype that createPlan copies for each event.
   */
  public CasualGreeting() { super(); }

  /**
   * Takes the agent and namespace from the prototype o, and the task and its logic environment
   * from the context.
   */
  private CasualGreeting( Task context, CasualGreeting o) {
    this.__agent = o.__agent;
    this.__ns = o.__ns;
    this.__planTask = context;
    this.__logic = context.logic;
  }

  public boolean init_sentinel( NameSpace ns ) {
    return true;
  }

  public Plan freeze() { return this; } // noop

  public Plan unfreeze() { return this; } // noop

  /**
   * This plan has no generated objects, cursors, FSMs or tests, so each of these generators
   * reports an error and returns an empty result.
   */
  public Object genObject(int n) {
    Jak.error("illegal Object Construction");
    return null;
  }

  public Cursor genCursor(int n) throws Exception {
    Jak.error("illegal Cursor Construction");
    return null;
  }

  public FSM genFSM(int n) throws Exception {
    Jak.error("illegal FSM Construction");
    return null;
  }

  public boolean testCondition(int n) throws Exception {
    Jak.error("illegal test Construction");
    return false;
  }

  public PlanFSM body() {
    return new __bodyFSM();
  }

  private CasualGreeting(Greet ev,Task context, CasualGreeting o) {
    this(context, o);
    this.ev=ev;
  }

  public String handledEvent() { return "aos.jack.jak.sample.Greet"; }

  public boolean __relevant ( Event ev ) {
    // The plan is relevant only when its namespace is enabled and the static relevant test passes.
    return __ns.isEnabled() && relevant( (Greet)ev );
  }

  /**
   * The plan applies only when there is someone to greet.
   */
  public Cursor context() {
    // A Greet with a null name gives the false cursor, so the plan is not applicable to it.
    return ev.who == null ? Cursor.falseCursor : Cursor.trueCursor;
  }

  public Plan createPlan ( Event ev, Task context ) {
    // A non-Greet event gets no plan instance.
    if (!(ev instanceof Greet)) return null;
    return new CasualGreeting((Greet) ev,context,this);
  }

  public String[] variableNames() {
	return variableNameTable;
  }

  public String[] variableTypes() {
	return variableTypeTable;
  }

  /**
   * Index 0 is the only variable; any other index throws.
   */
  public Object getVariable(int index) {
    switch (index) {
	case 0 :
  	  return ToObject.box(ev);
    }
    throw new IndexOutOfBoundsException( "Plan "+ this + " does not have variable number " + index );
  }

  public String[] reasoningMethods() {
    // Adds "body" to the reasoning methods that the base class lists.
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
  }

  class  __bodyFSM extends PlanFSM implements Generator {
        // states below 10 are run by PlanFSM.stdrun; 10 is the step of the body
        public int run(int _s) throws Throwable {

        do {
        try {

    // A throwable stored for this FSM is rethrown on re-entry and goes to handleException below.
    if (__tothrow!=null) throw __tothrow;

    if (__state<10) {
        _s = super.stdrun(outerPlan,_s);
        // When stdrun returns 5 and the agent is not changing focus, the loop runs again; any
        // other result goes back to the caller.
        if (_s == 5 && !agent.changing_focus) continue;
        return _s;
    }
    __curstate=__state;

    switch (__state) {
	 default:
             Jak.error("CasualGreeting.body: Illegal state");
             return 5;

		case 10: // @sleep(ev.nap);
		 {
		  // The sleep lasts ev.nap seconds and runs as a subtask on this plan's task.
		  __task.push(new SleepFSM(agent, __task, outerPlan.ev.nap));
		  // The state is kept negated while the subtask runs; the subtask's passing resumes at
		  // state 11, and its failing goes to state 4.
		  __state = -__state;
		  __subtask_pass = 11; __subtask_fail = 4;
		  // Returns 6 so that the pushed sleep runs before the body continues.
		  return 6;
		}
		case 11:
		 {
		  // Built from the event's name, e.g. who "ann" gives "Hi ann".
		  outerPlan.ev.reply = "Hi " + outerPlan.ev.who;
		  // State 1 is handed back to stdrun on the next pass of the loop.
		  __state= 1;
		  continue;
		}

    }
        } catch(Throwable t) { handleException(t,null); }
        } while (!agent.changing_focus);
        // Reached only once the agent is changing focus.
        return 5;
    }

	public String methodName() { return "body"; }

   __bodyFSM() {
     super();
    // Holds the enclosing plan, whose event the states read and write.
    outerPlan=CasualGreeting.this;
    }

	private final CasualGreeting outerPlan;

public Object genObject(int n) {
  Jak.error("illegal Object Construction");
  return null;
}

public Cursor genCursor(int n) throws Exception {
  Jak.error("illegal Cursor Construction");
  return null;
}

public FSM genFSM(int n) throws Exception {
  Jak.error("illegal FSM Construction");
  return null;
}

public boolean testCondition(int n) throws Exception {
  Jak.error("illegal test Construction");
  return false;
}
public Plan getPlan() { return outerPlan; }

public  void enter() {
  // Picks up the agent's trace setting for this body method.
  __trace=agent.trace( "aos.jack.jak.sample.CasualGreeting.body");
}
protected FSM fail() {
 // Failing and passing are decided by the enclosing plan.
 return getPlan().fail();
}
protected FSM pass() {
 return getPlan().pass();
}
  }

} // CasualGreeting
