package aos.jack.jak.behaviors;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.StaticMonitor;
import aos.jack.jak.task.Task;

/** 
 * This stateful class represents the dynamic version of the behavioural
 * information associated with an Agent Plan. The information is consolidated
 * into a single behavior which tests for plan selection, chooses an applicable
 * plan and executes the body of the plan. Only failing the event selects an
 * alternative behavior. Information that influences this behavior
 * Behavioral parameters.
 *
 * An agent behavior executes the body of a PlanInstance, failing when the body fails,
 * passing when the body completes successfully.
 */

public abstract class Behavior extends FSM implements BehaviorFactory, MonitoredInterface {

    /**
     * Bound by either init overload; the two-argument public init clears task until init(Task)
     * supplies it.
     */
    protected Agent agent;
    protected Task task;
    protected Event event;
    /**
     * The prototype behavior this instance was created from; null on prototypes themselves.
     */
    protected Behavior sentinel;
    /**
     * Current FSM state; subclasses give the numbers their meaning, starting at 0.
     */
    protected int state;

    /**
     * A new monitor object is built on every call.
     */
    public MonitorID getMonitor() { return new StaticMonitor(this, "RVT.BEHAVIOR"); }

    public Behavior () { }

    public Behavior (Behavior s) { 
	sentinel = s;
    }

    /** 
     * By default PlanChoice is not supported: the plan is warned and
     * false is returned.
     */
    public boolean addPlanChoice (Agent a, Plan plan, String pcname) {
	plan.warning ("is a PlanChoice handler for " + pcname +
		      " but its behavior\n\t" +
		      getClass().getName() + " does not support PlanChoice");
	return false;
    }

    /** 
     *  Sets up the default state for the behavior (perhaps dependent
     * on the sentinel).
     */
    public final boolean init (Agent a, Event e) {
	agent = a;
	event = e;
	task = null;		// We have no task yet.
	// The result of init_sentinel becomes the result of init, so a subclass can refuse setup here.
	return init_sentinel(a, e);
    }

    public boolean init_sentinel(Agent a, Event e) {
	return true;
    }

    /**
     * Instance setup used by newInstance: agent and task are taken from the event rather than
     * passed in.
     */
    protected void init (Behavior sen, Event e) {
	sentinel = sen;
	event = e;
	agent = e.agent;
	task = e.task;

    }

    /** 
     * Binds the behavior to the task that executes it.
     */
    public FSM init (Task t) {
	// Returns this so the call can be chained where an FSM is expected.
	task = t;
	return this;
    }

    /** 
     * This method is called in creating a behaviour instance.
     */
    public abstract Behavior newInstance (Event e);

    /**
     * Every name is rejected here; the returned message is the error text.
     */
    public static String checkAttribute (String name, String value) {
	return "Unsupported bahvioral attribute: " + name;
    }

    public boolean setAttribute (String key, String val) { 
	System.err.println (this.getClass().getName () + " does not support setting of attributes");
	return false;
    }

    /**
     * Both setAttribute overloads refuse everything by default and report false.
     */
    public boolean setAttribute (String key, Object val) { 
	System.err.println (this.getClass().getName () + " does not support setting of attributes");
	return false;
    }

    public abstract String getKey();
}
