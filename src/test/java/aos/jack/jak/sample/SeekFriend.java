/*
 * Handles Seek by choosing a BDI behaviour from ev.form and running it as a subtask of its body
 * state machine. State 10 pushes a determine, insist or test behaviour, naming a cursor and a
 * subgoal by index. genCursor then builds the friends query for the cursor index, and genFSM
 * builds the Greet subgoal for the subgoal index, adding one to ev.tries on every call. A passed
 * determine resumes at state 11, which copies the bound $name into ev.found. The other passes
 * resume at state 1, and every failure at state 4.
 */
package aos.jack.jak.sample;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.behaviors.bdi.BDIDetermineBehavior;
import aos.jack.jak.behaviors.bdi.BDIInsistBehavior;
import aos.jack.jak.behaviors.bdi.BDITestBehavior;
import aos.jack.jak.logic.Variable;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.ToObject;

/**
 * Test plan in the generated style of aos.jack.jak.rvt.agents.Pollster for Seek:
 * <pre>
 *   logical String $name; logical int $age;
 *   body() {
 *     if (ev.form.equals("determine")) { &#64;determine(friends.get($name, $age), greet.greet($name, true)); ev.found = $name; }
 *     if (ev.form.equals("insist")) &#64;insist(friends.get(ev.who, $age), greet.greet(ev.who, false) with a nap);
 *     if (ev.form.equals("test")) &#64;test(friends.get(ev.who, $age), greet.greet(ev.who, false));
 *   }
 * </pre>
 */
public class SeekFriend extends Plan {

      public Seek  ev;

  private final static String[] variableNameTable = { "ev", };

  private final static String[] variableTypeTable = { "aos.jack.jak.sample.Seek", };

  private final static String[] reasoningMethodNames = { "body", };

  /**
   * Every Seek is relevant to this plan.
   */
  static public boolean relevant ( Seek ev) {
    return true;
  }

  public SeekFriend() { super(); }

  /**
   * The copy shares the prototype's agent and namespace but takes the task it runs in and that
   * task's logic environment.
   */
  private SeekFriend( Task context, SeekFriend o) {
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

  private SeekFriend(Seek ev,Task context, SeekFriend o) {
    this(context, o);
    this.ev=ev;
    // The determine cursor binds both variables, while the insist and test cursors bind only age
    // because the name comes from ev.who.
    this.name=__logic.new_variable(String.class);
    this.age=__logic.new_variable(int.class);
  }

  public Variable name, age;

  public String handledEvent() { return "aos.jack.jak.sample.Seek"; }

  public boolean __relevant ( Event ev ) {
    // A disabled namespace makes the plan irrelevant to every event.
    return __ns.isEnabled() && relevant( (Seek)ev );
  }

  public Plan createPlan ( Event ev, Task context ) {
    // Any event other than Seek yields no plan.
    if (!(ev instanceof Seek)) return null;
    return new SeekFriend((Seek) ev,context,this);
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
             Jak.error("SeekFriend.body: Illegal state");
             return 5;

		case 10:
		 {
		  String form = outerPlan.ev.form;
		  // The numbers after this are the cursor index and then the subgoal index: determine uses
		  // 0 and 0, insist 1 and 1, and test 1 and 2. Any form other than "determine" or "insist"
		  // gets the test behaviour.
		  __task.push(form.equals("determine") ? BDIDetermineBehavior.process(__task, this, 0, 0, false)
		            : form.equals("insist") ? BDIInsistBehavior.process(__task, this, 1, 1, false)
		            : BDITestBehavior.process(__task, this, 1, 2, false));
		  __state = -__state;
		  // The body resumes at state 11 when a determine passes, at state 1 when any other form
		  // passes, and at state 4 on failure.
		  __subtask_pass = form.equals("determine") ? 11 : 1; __subtask_fail = 4;
		  return 6;
		}
		case 11:
		 {
		  // Reached only after a passed determine, so $name holds the friend whose formal greeting
		  // passed.
		  outerPlan.ev.found = outerPlan.name.as_string();
		  __state = 1;
		  continue;
		}

    }
        } catch(Throwable t) { handleException(t,null); }
        } while (!agent.changing_focus);
        return 5;
    }

	public String methodName() { return "body"; }

   __bodyFSM() {
     super();
    outerPlan=SeekFriend.this;
    }

	private final SeekFriend outerPlan;

public Object genObject(int n) {
  Jak.error("illegal Object Construction");
  return null;
}

public Cursor genCursor(int n) throws Exception {
  switch (n) {
  // Index 0 leaves both fields logical, so any friend matches; index 1 fixes the name to ev.who
  // and binds only the age.
  case 0: return ((Greeter) agent).friends.get(outerPlan.name, outerPlan.age);
  case 1: return ((Greeter) agent).friends.get(outerPlan.ev.who, outerPlan.age);
  }
  Jak.error("illegal Cursor Construction");
  return null;
}

public FSM genFSM(int n) throws Exception {
  Greet greet = (Greet) agent.findEvent("aos.jack.jak.sample.Greet");
  // Counted on each subgoal built, so an insist that retries raises tries more than once, while a
  // test on an existing friend leaves it at 1.
  outerPlan.ev.tries++;
  switch (n) {
  // A formal greeting to the friend that the determine cursor has just bound.
  case 0: return greet.greet(outerPlan.name.as_string(), true);
  // The greeting plan sleeps 0.05 seconds before it answers.
  case 1: { Greet g = greet.greet(outerPlan.ev.who, false); g.nap = 0.05; return g; }
  case 2: return greet.greet(outerPlan.ev.who, false);
  }
  Jak.error("illegal FSM Construction");
  return null;
}

public boolean testCondition(int n) throws Exception {
  Jak.error("illegal test Construction");
  return false;
}
public Plan getPlan() { return outerPlan; }

public  void enter() {
  __trace=agent.trace( "aos.jack.jak.sample.SeekFriend.body");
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

} // SeekFriend
