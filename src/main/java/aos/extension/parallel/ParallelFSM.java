package aos.extension.parallel;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.BlockedFSM;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;

import java.util.Observer;
import java.util.Vector;

/**
 * Runs FSMs as parallel tasks, one ParallelEvent each, and blocks the
 * posting task until the parallel is over. The type says when that is:
 * ALL fails at the first branch that does not pass, FIRST passes at the
 * first branch that passes, ANY and LAST wait for every branch; ALL and LAST
 * pass when none failed, FIRST and ANY when any passed. Each branch has a
 * status (RUNNING until its ParallelEvent reports) and an exception, if it
 * threw one.
 */
public class ParallelFSM extends BlockedFSM {

    // Parallel types.
    public static final int ALL = 0;
    public static final int LAST = 1;
    public static final int FIRST = 2;
    public static final int ANY = 3;

    /** Status of a branch that has not finished, and of an unfinished parallel. */
    public static final int RUNNING = 0;

    protected int type;
    protected boolean finished = false;
    protected int status = RUNNING;

    Vector events = new Vector();
    Vector names = new Vector();
    int[] results = new int[0];
    Throwable[] exceptions = new Throwable[0];
    int completedCount;

    /** Cursors handed out by finished() and changed(), told of every change. */
    private Vector cursors = new Vector();

    public ParallelFSM(Agent agent, Task task, int type) {
        super(agent, task);
        this.type = type;
    }

    public String describe() {
        return "Parallel";
    }

    /**
     * Adds an FSM as a new task, posted at once as a ParallelEvent; returns
     * its index.
     */
    public synchronized int addTask(FSM f) {
        int index = events.size();
        ParallelEvent event = new ParallelEvent(agent, this, f, index);
        events.addElement(event);
        names.addElement(f.toString());
        int[] r = new int[index + 1];
        Throwable[] x = new Throwable[index + 1];
        System.arraycopy(results, 0, r, 0, index);
        System.arraycopy(exceptions, 0, x, 0, index);
        results = r;
        exceptions = x;
        agent.postEvent(event);
        return index;
    }

    /**
     * Called by the ParallelEvent of task index with its final status, and
     * the exception it threw, if any.
     */
    public void notify(int index, int result, Throwable t) {
        synchronized (this) {
            if (finished || results[index] != RUNNING)
                return;
            results[index] = result;
            exceptions[index] = t;
            completedCount++;
            int passed = 0;
            for (int i = 0; i < results.length; i++)
                if (results[i] == PASSED)
                    passed++;
            int failed = completedCount - passed;
            if (completedCount == results.length) {
                if (failed == 0 || ((type == ANY || type == FIRST) && passed > 0))
                    status = PASSED;
                else
                    status = FAILED;
            }
            else if (result == PASSED && type == FIRST)
                status = PASSED;
            else if (result != PASSED && type == ALL)
                status = FAILED;
            if (status != RUNNING)
                finished = true;
        }
        changed(status);
    }

    private void changed(int now) {
        if (now == PASSED) {
            terminateUnfinished();
            setPassing();
        }
        else if (now == FAILED) {
            terminateUnfinished();
            setFailing();
        }
        Vector v = (Vector) cursors.clone();
        for (int i = 0; i < v.size(); i++)
            ((Cursor) v.elementAt(i)).notifyObservers(this);
    }

    private void terminateUnfinished() {
        for (int i = 0; i < events.size(); i++) {
            ParallelEvent event = (ParallelEvent) events.elementAt(i);
            if (results[i] == RUNNING) {
                event.clearParallel();
                event.markFailed(new AbortParallel());
            }
        }
    }

    /** The exception thrown into branches that are still running when the parallel ends. */
    static class AbortParallel extends Exception {
        AbortParallel() { super("parallel finished"); }
    }

    public synchronized boolean hasFinished() {
        return finished;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized int nTasks() {
        return events.size();
    }

    public synchronized int getStatus(int i) {
        return results[i];
    }

    public int getStatus(String tname) {
        return getStatus(findTaskIndex(tname));
    }

    public synchronized Throwable getException(int i) {
        return exceptions[i];
    }

    public Throwable getException(String tname) {
        return getException(findTaskIndex(tname));
    }

    /** The index of the task whose FSM prints as name, or -1. */
    public synchronized int findTaskIndex(String name) {
        return names.indexOf(name);
    }

    public void throwTo(int i, Throwable t) {
        ((ParallelEvent) events.elementAt(i)).markFailed(t);
    }

    public void throwTo(String tname, Throwable t) {
        throwTo(findTaskIndex(tname), t);
    }

    /** A cursor that yields once the parallel has finished. */
    public Cursor finished() {
        return new StateCursor(true);
    }

    /** A cursor that yields each time a task of the parallel has reported. */
    public Cursor changed() {
        return new StateCursor(false);
    }

    class StateCursor extends Cursor {
        boolean untilFinished;
        int seen;

        StateCursor(boolean untilFinished) {
            this.untilFinished = untilFinished;
            seen = completedCount;
            cursors.addElement(this);
        }

        public boolean next() {
            synchronized (ParallelFSM.this) {
                boolean yes = untilFinished ? finished : completedCount != seen;
                seen = completedCount;
                return yes != negated;
            }
        }

        public boolean isTriggered() {
            return true;
        }

        public void register(Observer o) {
            addObserver(o);
        }

        public boolean unRegister(Observer o) {
            deleteObserver(o);
            return false;
        }

        public void finished() {
            cursors.removeElement(this);
        }
    }
}
