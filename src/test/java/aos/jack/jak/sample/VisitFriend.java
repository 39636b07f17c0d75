/*
 * Plan for Visit goal events whose body runs as the state machine __bodyFSM, starting at state 10
 * and leaving the states below 10 to PlanFSM.stdrun. A negative patience maintains cursor 0 (the
 * friends lookup that binds age) while sleeping for minus the patience. Mode "achieve" adds the
 * friend and finishes. Any other Visit achieves cursor 0, using the subgoal from genFSM(0) as its
 * fallback, then waits up to patience for cursor 1. Cursor 1 joins cursor 0 with test 1 (age
 * greater than ev.age), and then the bound age is copied into ev.seen.
 */
package aos.jack.jak.sample;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.fsm.MaintainFSM;
import aos.jack.jak.fsm.SleepFSM;
import aos.jack.jak.behaviors.bdi.BDIAchieveBehavior;
import aos.jack.jak.cursor.BinaryBoolOp;
import aos.jack.jak.logic.Variable;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.ToObject;

/**
 * Test plan in the generated style of aos.jack.jak.rvt.agents.Pollster for Visit:
 * <pre>
 *   logical int $age;
 *   body() {
 *     if (ev.patience &lt; 0) { &#64;maintain(friends.get(ev.who, $age), &#64;sleep(-ev.patience)); return; }
 *     if ("achieve".equals(ev.mode)) { friends.add(ev.who, ev.age); return; }
 *     &#64;achieve(friends.get(ev.who, $age), ev.visit(ev.who, ev.age, 0));
 *     &#64;wait_for(friends.get(ev.who, $age) &amp;&amp; $age.as_int() &gt; ev.age, ev.patience);
 *     ev.seen = $age.as_int();
 *   }
 * </pre>
 */
public class VisitFriend extends Plan {

      public Visit  ev;

  private final static String[] variableNameTable = { "ev", };

  private final static String[] variableTypeTable = { "aos.jack.jak.sample.Visit", };

  private final static String[] reasoningMethodNames = { "body", };

  /**
   * Every Visit is relevant to this plan.
   */
  static public boolean relevant ( Visit ev) {
    // Every Visit passes, so __relevant depends only on whether the namespace is enabled.
    return true;
  }

  public VisitFriend() { super(); }

  /**
   * Per-task copies share the prototype's agent and namespace but take the running task's logic,
   * so their logical variables live in that task.
   */
  private VisitFriend( Task context, VisitFriend o) {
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
   * The plan itself builds no cursors, FSMs or tests; the body's reasoning asks __bodyFSM for
   * them, so reaching these reports an error.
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

  /**
   * Each plan instance gets a fresh unbound logical int, which cursor 0 binds when a friend is
   * found.
   */
  private VisitFriend(Visit ev,Task context, VisitFriend o) {
    this(context, o);
    this.ev=ev;
    this.age=__logic.new_variable(int.class);
  }

  public Variable age;

  public String handledEvent() { return "aos.jack.jak.sample.Visit"; }

  /**
   * The cast assumes only Visit events reach this plan, which handledEvent declares.
   */
  public boolean __relevant ( Event ev ) {
    return __ns.isEnabled() && relevant( (Visit)ev );
  }

  /**
   * Any other event yields no plan rather than a failed cast.
   */
  public Plan createPlan ( Event ev, Task context ) {
    if (!(ev instanceof Visit)) return null;
    return new VisitFriend((Visit) ev,context,this);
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

    // Rethrowing inside the try hands a pending throwable to handleException, as with any other
    // failure in a step.
    if (__tothrow!=null) throw __tothrow;

    // stdrun handles the shared states; a result of 5 while focus is unchanged loops back so the
    // next state runs in the same call.
    if (__state<10) {
        _s = super.stdrun(outerPlan,_s);
        if (_s == 5 && !agent.changing_focus) continue;
        return _s;
    }
    __curstate=__state;

    switch (__state) {
	 default:
             Jak.error("VisitFriend.body: Illegal state");
             return 5;

		case 10:
		 {
		  // For example, a patience of -2 keeps cursor 0 maintained during a 2-second sleep.
		  if (outerPlan.ev.patience < 0) { // @maintain(friends.get(ev.who, $age), @sleep(-ev.patience))
		    __task.push(new MaintainFSM(agent, __task, this, 0,
		                                new SleepFSM(agent, __task, -outerPlan.ev.patience)));
		    // The negated state marks the step as waiting on the pushed subtask; its pass or fail
		    // picks the next state, here 1 or 4.
		    __state = -__state;
		    __subtask_pass = 1; __subtask_fail = 4;
		    return 6;
		  }
		  // Calling equals on the constant keeps a null mode from throwing.
		  if ("achieve".equals(outerPlan.ev.mode)) {
		    ((Greeter) agent).friends.add(outerPlan.ev.who, outerPlan.ev.age);
		    // State 1 goes back to stdrun below 10, which finishes the body.
		    __state = 1;
		    continue;
		  }
		  // Achieves cursor 0 with fallback FSM 0; on pass the body resumes at 11, on fail at 4.
		  __task.push(BDIAchieveBehavior.process(__task, this, 0, 0, false));
		  __state = -__state;
		  __subtask_pass = 11; __subtask_fail = 4;
		  return 6;
		}
		case 11:
		 {
		  // Waits on cursor 1, giving up after ev.patience, and then takes the fail state 4.
		  __task.push(new WaitForFSM(agent, __task, this, 1, outerPlan.ev.patience));
		  __state = -__state;
		  __subtask_pass = 12; __subtask_fail = 4;
		  return 6;
		}
		case 12:
		 {
		  // By now cursor 1 has bound age, so its value can be read.
		  outerPlan.ev.seen = outerPlan.age.as_int();
		  __state = 1;
		  continue;
		}

    }
        } catch(Throwable t) { handleException(t,null); }
        } while (!agent.changing_focus);
        // Returning 5 gives control back when the agent changes focus.
        return 5;
    }

	public String methodName() { return "body"; }

   __bodyFSM() {
     super();
    outerPlan=VisitFriend.this;
    }

	private final VisitFriend outerPlan;

public Object genObject(int n) {
  Jak.error("illegal Object Construction");
  return null;
}

public Cursor genCursor(int n) throws Exception {
  switch (n) {
  // Passes the unbound age so that the lookup binds it to the friend's stored age.
  case 0: return ((Greeter) agent).friends.get(outerPlan.ev.who, outerPlan.age);
  // This matches the body's wait_for: cursor 0 combined by AND with test condition 1.
  case 1: return new BinaryBoolOp(this, outerPlan.__logic, BinaryBoolOp.AND, (short) 0, true, (short) 1, false);
  }
  Jak.error("illegal Cursor Construction");
  return null;
}

public FSM genFSM(int n) throws Exception {
  // The subgoal carries patience 0 so that its own plan reaches neither the maintain branch nor a
  // wait of any length.
  if (n == 0) return outerPlan.ev.visit(outerPlan.ev.who, outerPlan.ev.age, 0);
  Jak.error("illegal FSM Construction");
  return null;
}

public boolean testCondition(int n) throws Exception {
  // With a bound age of 30 and ev.age 25 this holds; with an age of 25 it does not.
  if (n == 1) return outerPlan.age.as_int() > outerPlan.ev.age;
  Jak.error("illegal test Construction");
  return false;
}
public Plan getPlan() { return outerPlan; }

public  void enter() {
  __trace=agent.trace( "aos.jack.jak.sample.VisitFriend.body");
}
protected FSM fail() {
 return getPlan().fail();
}
protected FSM pass() {
 return getPlan().pass();
}
  }

} // VisitFriend
