package aos.simpleteam.rt;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

// Event class for internal Parallel events. Each of these represents a 
// sub-event of a parallel operation, and holds its additionl state.

public class ParallelEvent extends Event {
    public FSM fsm;
    public int result = 1; // default result (success).
    public Throwable exception;
    public ParallelFSM parallel; 
    public int index;
    public boolean fail = false;

    public Role role;   // Our current role.

    /**
     * A terminated event is never processed, so its sub-FSM is never started.
     */
    public void process() {
        if (fail)
            return;
        super.process();
    }

    // constructor
    public ParallelEvent(Agent inst, ParallelFSM parallel, FSM fsm, int index, Role role) {
	this.role = role;
        agent = inst;
        behavior = null;
        this.fsm = fsm;
        this.parallel = parallel;
	this.index = index;
    }

    // Terminate the FSM associated with this event.  Only happens on already posted
    // events.

    public void detach () {
	parallel = null;
    }

    /**
     * Hands the exception to the task if one is already attached. The flag makes the next run
     * report code 2 and stop.
     */
    public void terminate (Throwable e) {
	if (__task != null)
	    __task.thrownAnException(e);
	fail = true;
    }

    /**
     * Once detach() has cleared parallel, reports are dropped, so the ParallelFSM hears from each
     * event at most once.
     */
    private void notifyParallel (int result) {
	if (parallel != null)
	    parallel.notify(index, result, null);
    }

    private void notifyParallelFailure (Throwable exception) {
	if (parallel != null)
	    parallel.notify(index, 7, exception);
    }

    //@ In FSM

    public int run(int state) throws Throwable {
	// A terminated event reports code 2 to any parallel still attached and does nothing more.
	if (fail) {
	    notifyParallel(2);
	    return 2;
	}
        try {
	    if (Logger.logging && (Jak.debugging&2) != 0)
		LogMsg.log(this, 2,
			   "  Event "+toString()+" at "+stateInfo());
	    // An exception recorded by thrownAnException is rethrown here so the catch block reports
	    // it as a failure.
	    if (exception != null)
		throw exception;

	    switch (this.state) {

		case 0: {
		    // Finish setting up the task.
		    ((TeamTask)__task).role = role;
		    __task.push(fsm);
		    this.state = 5;

		    // Wait for sub-FSM to complete.
		    return 6;
		}

		case 5: {
		    result = 1;
		    // Passes on the state argument it was resumed with, not the result field.
		    notifyParallel(state);
		    return state;
		}

		default:
		throw new Error ("Illegal event state "+this.state);
	    }
	} catch (Throwable e) {
	    // Any throwable, including an illegal state, reaches the parallel as code 7 with the
	    // exception.
	    notifyParallelFailure (e);
	    return 2;
	}
    }

    //! In FSM
    public boolean thrownAnException(Task task, Throwable e)
    {
	// The exception is recorded and swallowed here, then rethrown on the next run.
	this.exception = e;
        return true;   // Handle the failure - the ParallelFSM will deal
    }                  // with the actual exception.

}; 

// END-OF-FILE
