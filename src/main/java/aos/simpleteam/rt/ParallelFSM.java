package aos.simpleteam.rt;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.WaitFor;
import aos.jack.jak.agent.WaitForClient;
import aos.jack.jak.core.Generator;
import aos.jack.jak.fsm.BlockedFSM;
import aos.jack.jak.task.Task;

/**
 * Posts one ParallelEvent per entry in fsmIndices, each running a generated sub-FSM, and blocks
 * until the rule for its type is met.
 */
public class ParallelFSM extends BlockedFSM implements WaitForClient {

    // Parallel types.
    public static final int ALL = 0;
    /**
     * ALL stops at the first result other than 1. FIRST succeeds on the first 1. ANY succeeds at
     * the end if any result was 1. LAST waits for every result and succeeds only if none failed.
     */
    public static final int LAST = 1;
    public static final int FIRST = 2;
    public static final int ANY = 3;

    public String describe() {
        return "Parallel";
    }

    public boolean finished = false;

    protected int type;         // The type of Parallel.
    protected WaitFor condition;        // Condition (or null).
    protected Throwable exception;      // Exception on failure.
    ParallelEvent[] events;
    Generator generator; // Generator to generate FSMs to run on parallel threads.
    int[] fsmIndices;
    int[] results;
    int completedCount;
    public boolean started = false;

    // Constructor
    public ParallelFSM(Agent agent, Task task, Generator g, int type, int priority, Throwable exception, int[] fsmIndices) throws Exception {
        super(agent, task);
        // A negative priority means no WaitFor condition is created.
        if (priority >= 0) {
            this.condition = agent.createWait(this, g, priority, false);
        }
        this.type = type;
        this.generator = g;
        this.fsmIndices = fsmIndices;
        this.exception = exception;
    }

    //@ In FSM

    /**
     * A subclass to be run BLOCKING.
     */

    public int run(int state) throws Throwable {
        // Sub-events are posted only once, on the first run. Later runs only block.
        if (!started)
            execute();
        return super.run(state);
    }


    public void execute() throws Throwable {
        Generator g = generator;
        TeamTask task = (TeamTask)__task;
        started = true;
	// With no sub-FSMs the parallel succeeds at once, whatever its type.
	if (fsmIndices == null || fsmIndices.length == 0) {
	    finishParallel();
	    pass();
            return;
	}
	events = new ParallelEvent[fsmIndices.length];
	results = new int[fsmIndices.length];
	completedCount = 0;
	for (int i=0; i<fsmIndices.length; ++i) {
	    events[i] = new ParallelEvent(agent, this, g.genFSM(fsmIndices[i]), i, task.role);
	    // -1 marks a sub-event that has not reported yet, which terminateUnfinished relies on.
	    results[i] = -1;
	    agent.postEvent(events[i]);
	}
    }

    public void notify (int index, int result, Throwable t) {
	// Detaching first means later reports from the same event are ignored.
	events[index].detach();
	if (t != null) {
	    // An exception finishes the whole parallel without recording a result or counting it.
	    thrownAnException (__task, t);
	    return;
	}
	results[index] = result;
	completedCount++;
	// For example, ANY with results {1,2,2} succeeds here, while ALL would already have stopped at
	// the first 2.
	if (completedCount == results.length) {
	    int successCount = 0, failCount = 0, complete = 0;
	    for (int i=0; i<results.length; ++i) {
		if (results[i] == 1)
		    successCount++;
		else
		    failCount++;
	    }
	    if (failCount == 0) complete = 1;
	    else if (successCount > 0 && (type == ANY || type == FIRST)) complete = 1;
	    finishParallel();
	    if (complete != 0)
		pass();
	    else
		setFailing();
	} else if ((result == 1 && type == FIRST) ||
		   (result != 1 && type == ALL)) {
	    finishParallel();
	    if (result == 1)
		pass();
	    else
		setFailing();
	}
    }

    private void terminateUnfinished () {
	// Nothing was posted when there were no sub-FSMs.
	if (results == null)
	    return;
	for (int i=0; i<results.length; ++i)
	    if (events[i] != null && events[i].parallel != null && results[i] < 0) {
		events[i].detach();
		if (exception != null)
		    events[i].terminate(exception);
	    }
    }

    public boolean thrownAnException (Task task, Throwable exception) {
	// Remaining sub-events are stopped before the exception goes on to the superclass.
	finishParallel();
	return super.thrownAnException(task,exception);
    }

    private void finishParallel() {
        // Once finished is set, late WaitFor notifications are ignored.
        finished = true;
        if (condition != null)
            agent.removeWait(condition);
	terminateUnfinished();
    }

    // Method for classes which implement WaitForClient to use to notify
    // that the condition of a WaitFor is satisfied.

    //@ In WaitForClient
    public void notify(WaitFor c, boolean create) {
        // If already terminated, do nothing.
        if (finished)
            return;

        // Proceed only if it is create operation, and condition of this
        // Parallel.

        if (c == condition && create) {
            // A satisfied condition ends the parallel with resume(), whatever the sub-results.
            finishParallel();
            setFailing();
        }
        return;
    }

    //@ In WaitForClient
    public void thrown(Throwable t) {
        // Called when the plan is being terminated.

        finishParallel();

        // Call our supermethod to handle the exception.
        thrownAnException(task, t);
        // Exception handled - resume the FSM.
        setFailing();
    }

}; // End of class ParallelFSM
