package aos.jack.jak.behaviors;

import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.trace.Trace;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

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

public class SimpleBehavior extends Behavior {

    protected transient FSM subtask;
    protected transient int nextstate;
    /**
     * Created lazily on the first run, and only when the event has tracing enabled.
     */
    protected transient Trace tracer;

    protected static final int START_STATE		= 0;
    protected static final int PICKPLAN_STATE		= 1;
    /**
     * Value 2 is not used as a state; STATE_NAMES holds "UNUSED" at that index.
     */
    protected static final int PASSED_STATE			= 3;
    protected static final int FAILED_STATE			= 4;
    protected static final int SUBTASK_STATE		= 5;
    protected static final int METASUBTASK_STATE	= 6;
    protected static final int POSTSUBTASK_STATE	= 7;
    protected static final int PREPLAN_STATE		= 8;
    protected static final int POSTPLAN_STATE		= 9;
    protected static final int PREMETA_STATE		= 10;
    protected static final int POSTMETA_STATE		= 11;
    protected static final int INITIALIZE_STATE	= 12;
    protected static final int PASSEDPLAN_STATE	= 13;
    protected static final int FAILEDPLAN_STATE	= 14;

    protected SimpleBehavior (Behavior s) { 
	super (s);
    }

    public SimpleBehavior () { }

    public Behavior newInstance (Event e) {
	Behavior b = new SimpleBehavior (this);
	b.init (this, e);
	return b;
    }

    public String getKey () { return "simplebehavior"; }

    /**
     * Indexed by state number, so its order must match the constants above.
     */
    private static String[] STATE_NAMES = {
	"START", "PICKPLAN", "UNUSED", "PASSED", "FAILED",
	"SUBTASK", "METASUBTASK", "POSTSUBTASK", "PREPLAN", "POSTPLAN",
	"PREMETA", "POSTMETA", "INITIALIZE", "PASSEDPLAN", "FAILEDPLAN"
    };

    public String stateInfo () {
	String name = getClass().getName();
	name = name.substring (name.lastIndexOf ('.') + 1);
	// Out-of-range states come back without the class name prefix.
	if (state < 0 || state >= STATE_NAMES.length)
	    return "UNKNOWN:" + state;
	return name + " [" + STATE_NAMES [state] + "]";
    }

    protected int otherState (int s, int passed) {
	throw new Error ("Illegal Behavior state " + s);
    }

    /**
     * Loops through internal states until one returns to the task: SUBTASK_STATE asks it to run a
     * pushed subtask, 1 means passed, 2 means failed.
     */
    public int run (int passed) throws Throwable {
	if (tracer == null && event.isTraceEnabled())
	    tracer = agent.trace (event.getClass().getName());
	// The states whose case ends in break move on at once; a hook returning -1 ends up in
	// otherState, which throws.
	while (true) {
	    if (Logger.logging && (Jak.debugging & 0x2) != 0)
		LogMsg.log (this, 2, "  " + toString() + " for " + event.toString() +
		     " at " + stateInfo());
	    switch (state) {
	    case START_STATE:
		if (tracer != null) {
		    // With tracing on, the event is entered and control is given back once before planning
		    // starts.
		    agent.blockForTrace (tracer.enterEvent (event));
		    state = PICKPLAN_STATE;
		    return CONTINUE;
		} // else fall through
	    case PICKPLAN_STATE:
		state = pickPlan (passed);
		return CONTINUE;
	    case PASSED_STATE:
		if (tracer != null)
		    agent.blockForTrace (tracer.leaveEvent (event, true));
		return PASSED;
	    case FAILED_STATE:
		if (tracer != null)
		    agent.blockForTrace (tracer.leaveEvent (event, false));
		return FAILED;
	    case SUBTASK_STATE:
		state = processSubtask (subtask, passed);
		break;
	    case METASUBTASK_STATE:
		state = processMetaSubtask (subtask, passed);
		break;
	    case POSTSUBTASK_STATE:
		state = nextstate;
		// nextstate is saved into state first so the behavior resumes there once the pushed
		// subtask finishes.
		task.push (subtask);
		return SUBTASK;
	    case PREPLAN_STATE:
		state = prePlan (passed);
		break;
	    case POSTPLAN_STATE:
		state = postPlan (passed);
		break;
	    case PREMETA_STATE:
		state = preMeta (passed);
		break;
	    case POSTMETA_STATE:
		state = postMeta (passed);
		break;
	    case INITIALIZE_STATE:
		state = initialize (passed);
		break;
	    case PASSEDPLAN_STATE:
		state = passedPlan (passed);
		break;
	    case FAILEDPLAN_STATE:
		state = failedPlan (passed);
		break;
	    default:
		state = otherState (state, passed);
		break;
	    }
	}
    }

    /** 
     * Called to tell us that we must select a new plan. Fails when the
     * event offers no further plan; otherwise the plan body is pushed as
     * the subtask and the behavior continues in SUBTASK_STATE.
     */
    protected int pickPlan (int passed) throws Throwable {
	// A null result means no plan is left for the event.
	Plan p = event.pickPlan ();
	if (p == null)
	    return FAILED_STATE;
	if (tracer != null) {
	    tracer.applicablePlan (event, p);
	    agent.blockForTrace (tracer.chosePlan (event, p));
	}
	subtask = p.getBody();
	// POSTSUBTASK_STATE pushes the plan body, and the run continues in SUBTASK_STATE with the
	// body's outcome.
	nextstate = SUBTASK_STATE;
	return POSTSUBTASK_STATE;
    }

    /** 
     * Called when the behavior state is at SUBTASK_STATE with the outcome
     * of the executed FSM. If it passed, PASSED_STATE is returned,
     * otherwise FAILED_STATE.<br>
     * The {@link #processSubtask} and {@link #processMetaSubtask}
     * separate the cases where the FSM is just being executed from the
     * case where a MetaEvent is being processed on behalf of the FSM. 
     */
    protected int processSubtask (FSM fsm, int passed) throws Throwable {
	// Cleared so that a finished body is never handled twice.
	subtask = null;
	if (passed == 1)
	    return PASSED_STATE;
	return FAILED_STATE;
    }

    /** 
     * Called when processing a MetaEvent; fails by default.
     */
    protected int processMetaSubtask (FSM fsm, int passed) throws Throwable {
	return FAILED_STATE;
    }

    protected int initialize (int passed) throws Throwable {
	return START_STATE;
    }

    protected int error (int passed) throws Throwable {
	return -1;
    }

    /**
     * These hooks return -1, which is not a state, so reaching one without an override ends in
     * otherState's Error.
     */
    protected int passedPlan (int passed) throws Throwable {
	return -1;
    }

    protected int failedPlan (int passed) throws Throwable {
	return -1;
    }

    protected int prePlan (int passed) throws Throwable {
	return -1;
    }

    protected int postPlan (int passed) throws Throwable {
	return -1;
    }

    protected int preMeta (int passed) throws Throwable {
	return -1;
    }

    protected int postMeta (int passed) throws Throwable {
	return -1;
    }

    // Tracing hooks; each does nothing when tracing is off.
    protected void clearingApplicable () {
	if (tracer != null)
	    tracer.clearedApplicable (event);
    }

    protected void addingPlan (Signature p) {
	if (tracer != null)
	    tracer.applicablePlan (event, p);
    }

    protected void choosingPlan (Signature p) {
	if (tracer != null)
	    agent.blockForTrace (tracer.chosePlan (event, p));
    }

    protected void clearingFailure () {
	if (tracer != null)
	    tracer.clearedFailure (event);
    }

    protected void removingPlan (Signature p) {
	if (tracer != null)
	    tracer.failedPlan (event, p);
    }

}
