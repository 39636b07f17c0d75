/*
 * Runs one branch of a ParallelFSM as an event and reports its outcome to that parent under
 * taskIndex. The first run pushes the branch FSM onto the task and moves to state 5, and the next
 * run reports the pass value. A failure flag set by markFailed, or an exception stored by
 * thrownAnException, makes run report status 2 or 7 instead. After clearParallel the parent gets
 * no reports, but observers still do.
 */
package aos.extension.parallel;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/**
 * Event that runs one branch of a parallel and reports its outcome
 * to the owning ParallelFSM.
 */
public class ParallelEvent
    extends Event
{
    public FSM            fsm;
    public int            branchCount;
    public Throwable      exception;
    public ParallelFSM    parallelFsm;
    public int            taskIndex;
    public boolean        failed;

    /**
     * A branch marked failed skips Event.process entirely; run, if called, still reports the
     * failure.
     */
    public void process ()
    {
        // Don't process failed parallels
        if (failed)
            return;

        super.process ();
    }

    public ParallelEvent (Agent a, ParallelFSM parent, FSM fsm, int i)
    {
        this.branchCount = 1;
        this.failed = false;
        this.agent = a;
        this.behavior = null;
        this.fsm = fsm;
        this.parallelFsm = parent;
        this.taskIndex = i;
    }

    public void clearParallel()
    {
        parallelFsm = null;
    }

    /**
     * The task, if there is one, is told of the throwable before the flag is set, so later run
     * calls report status 2.
     */
    public void markFailed(Throwable t)
    {
        if (__task != null) {
            __task.thrownAnException(t);
        }

        failed = true;
    }

    private void notifyParallel(int status)
    {
        if (parallelFsm != null)
            parallelFsm.notify(taskIndex, status, null);
    }

    private void notifyException(Throwable t)
    {
        if (parallelFsm != null)
            parallelFsm.notify(taskIndex, 7, t);
    }

    public int run (int pass)
        throws Throwable
    {
        if (failed) {
            notifyParallel(2);
            notifyObservers (failedLabel);
            return 2;
        }

        try {
            if (Logger.logging && (Jak.debugging & 2) != 0)
                LogMsg.log(this, 2, "  Event " + toString() + " at " + stateInfo());

            // An exception recorded by thrownAnException is rethrown here, so the catch below
            // passes it to the parent with status 7.
            if (exception != null)
                throw exception;

            switch (this.state){
                case 0: // START
                {
                    __task.push(fsm);
                    state = 5; // PASSED
                    // The state is set before returning, so the next call to run goes to the state
                    // 5 case.
                    return 6;
                }
                case 5: // PASSED
                {
                    branchCount = 1;
                    notifyParallel( pass );
                    notifyObservers(passedValue);
                    return pass;
                }
                default:
                    throw new Error("Illegal event state " + state);
            }
        } catch (Throwable t) {
            notifyException(t);
            notifyObservers (failedLabel);
            return 2;
        }
    }

    /**
     * The exception is only recorded here; the parent hears of it on the next run call.
     */
    public boolean thrownAnException (Task task, Throwable caught)
    {
        exception = caught;
        notifyObservers (failedLabel);
        return true;
    }
}
