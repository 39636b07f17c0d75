/*
 * Handles Infer by binding $name and $age once per fact in the agent's friends belief set, so each
 * friend gives one applicable plan instance. The body of each instance appends its name and a
 * semicolon to the shared event log, or fails when the name starts with "!". The public
 * constructor builds the prototype, and createPlan copies it for each event, creating the two
 * logic variables in the task's logic environment. initSignature and setFromSignature carry those
 * bindings to each instance, and the body runs as __bodyFSM, whose state 10 is its only step.
 */
package aos.jack.jak.sample;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.logic.Variable;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.ToObject;

/**
 * Test plan in the generated style of aos.jack.jak.rvt.agents.Pollster for Infer:
 * <pre>
 *   logical String $name; logical int $age;
 *   context() { friends.get($name, $age); }
 *   body() { if ($name.as_string().startsWith("!")) false; ev.log.append($name.as_string() + ";"); }
 * </pre>
 * Its context gives one applicable instance per friend.
 */
public class NoteFriend extends Plan {

      public Infer  ev;

  private final static String[] variableNameTable = { "ev", };

  private final static String[] variableTypeTable = { "aos.jack.jak.sample.Infer", };

  private final static String[] reasoningMethodNames = { "body", };

  /**
   * Every Infer is relevant to this plan.
   */
  static public boolean relevant ( Infer ev) {
    return true;
  }

  public NoteFriend() { super(); }

  /**
   * The copy shares the prototype's agent and namespace but takes the task it runs in and that
   * task's logic environment.
   */
  private NoteFriend( Task context, NoteFriend o) {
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

  private NoteFriend(Infer ev,Task context, NoteFriend o) {
    this(context, o);
    this.ev=ev;
    // The variables live in the task's logic environment, so the context query binds them there.
    this.name=__logic.new_variable(String.class);
    this.age=__logic.new_variable(int.class);
  }

  public String handledEvent() { return "aos.jack.jak.sample.Infer"; }

  public boolean __relevant ( Event ev ) {
    // A disabled namespace makes the plan irrelevant to every event.
    return __ns.isEnabled() && relevant( (Infer)ev );
  }

  /**
   * One binding of $name and $age for each friend.
   */
  public Cursor context() {
    // Each solution of this cursor is one applicable instance: with the friends Ann and Bob there
    // are two, one binding $name to each.
    return ((Greeter) __agent).friends.get(name, age);
  }

  public Variable name, age;

  protected Signature initSignature(int baseIndex) {
    // Super gets the base index moved on by two, the number of logicals added here, name then age.
    Signature s = super.initSignature(baseIndex + 2);
    s.addLogical(name);
    s.addLogical(age);
    return s;
  }

  public void setFromSignature(Signature s) {
    super.setFromSignature(s);
    try {
      // Reads the logicals back in the order initSignature added them; swapping the lines would
      // unify the name with an age. A LogicException is rethrown as an Error.
      name.unify(s.getValueOf(s.getLogical()));
      age.unify(s.getValueOf(s.getLogical()));
    } catch (aos.jack.jak.logic.LogicException e) {
      throw new Error(e);
    }
  }

  public Plan createPlan ( Event ev, Task context ) {
    // Any event other than Infer yields no plan.
    if (!(ev instanceof Infer)) return null;
    return new NoteFriend((Infer) ev,context,this);
  }

  public String[] variableNames() {
	return variableNameTable;
  }

  public String[] variableTypes() {
	return variableTypeTable;
  }

  public Object getVariable(int index) {
    switch (index) {
	case 0 :
  	  return ToObject.box(ev);
    }
    throw new IndexOutOfBoundsException( "Plan "+ this + " does not have variable number " + index );
  }

  public String[] reasoningMethods() {
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
  }

  class  __bodyFSM extends PlanFSM implements Generator {
        // states below 10 are run by PlanFSM.stdrun; 10 is the step of the body
        public int run(int _s) throws Throwable {

        do {
        try {

    if (__tothrow!=null) throw __tothrow;

    // States below 10 go to stdrun, and a result of 5 loops again unless the agent is changing
    // focus.
    if (__state<10) {
        _s = super.stdrun(outerPlan,_s);
        if (_s == 5 && !agent.changing_focus) continue;
        return _s;
    }
    __curstate=__state;

    switch (__state) {
	 default:
             Jak.error("NoteFriend.body: Illegal state");
             return 5;

		case 10:
		 {
		  // Throwing planfailed is caught by handleException below, so only this instance fails: a
		  // friend "!Bob" adds nothing to the log.
		  if (outerPlan.name.as_string().startsWith("!")) throw PlanFSM.planfailed;
		  // All instances append to the same buffer: with Ann and Bob the log reads "Ann;Bob;"
		  // when Ann's instance runs first.
		  outerPlan.ev.log.append(outerPlan.name.as_string() + ";");
		  // State 1 is below 10, so the next loop turn hands the plan back to stdrun.
		  __state= 1;
		  continue;
		}

    }
        } catch(Throwable t) { handleException(t,null); }
        } while (!agent.changing_focus);
        // Reached only when the agent is changing focus.
        return 5;
    }

	public String methodName() { return "body"; }

   __bodyFSM() {
     super();
    outerPlan=NoteFriend.this;
    }

	/**
	 * The plan instance whose ev and logical name the body reads.
	 */
	private final NoteFriend outerPlan;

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
  __trace=agent.trace( "aos.jack.jak.sample.NoteFriend.body");
}
/**
 * Failure and success are decided by the enclosing plan, not by this state machine.
 */
protected FSM fail() {
 return getPlan().fail();
}
protected FSM pass() {
 return getPlan().pass();
}
  }

} // NoteFriend
