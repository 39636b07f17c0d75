package aos.extension.parallel;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;

/**
 * Stub for Jack to generate for parallels.
 */
public class ParallelMonitor {
    /**
     * Every method below delegates to this field, so each throws NullPointerException until
     * setParallel supplies a parallel.
     */
    public ParallelFSM parallel;                            //!< Embedded Parallel that implements
                                                            // the real functionality
    public ParallelFSM asParallel()                          //!< Access the Parallel for executing its parallelism
    {
        return parallel;
    }
    public ParallelFSM getParallel()                         //!< Access the Parallel for executing its parallelism
    {
        return parallel;
    }
    /**
     * Replacing the parallel redirects all later calls; nothing is carried over from the previous
     * one.
     */
    public void setParallel(ParallelFSM pp)
    {
        this.parallel = pp;
    }

    /** Returns a cursor to bind to wait for the parallel branch to finish */
    public Cursor finished()
    {
      return parallel.finished();
    }
    /** Returns a cursor to bind to wait for the parallel branch to set its status */
    public Cursor changed()
    {
      return parallel.changed();
    }
    /** Test whether this parallel has finished in any way */
    public boolean hasFinished()
    {
      return parallel.hasFinished();
    }
    /** Return the status of this parallel */
    public int getStatus()
    {
      return parallel.getStatus();
    }
    /** Return the number of Tasks in this parallel */
    public int nTasks()
    {
      return parallel.nTasks();
    }
    /** Return the status of the task with the supplied name */
    public int getStatus(String tname)
    {
      // The name and index overloads pass straight through; checking names and index ranges is
      // left to the parallel.
      return parallel.getStatus(tname);
    }
    /** Return the status of the supplied task */
    public int getStatus(int i)
    {
      return parallel.getStatus(i);
    }
    /** Return the exception of the task with the supplied name */
    public Throwable getException(String tname)
    {
      return parallel.getException(tname);
    }
    /** Return the exception of the supplied task */
    public Throwable getException(int i)
    {
      return parallel.getException(i);
    }
    /** Find the index of the task with the given name */
    public int findTaskIndex(String name)
    {
      return parallel.findTaskIndex(name);
    }
    /** Inform the named task in this parallel that it should throw the supplied exception */
    public void throwTo(String tname, Throwable t)
    {
      parallel.throwTo(tname, t);
    }
    /** Inform the ith task in this parallel that it should throw the supplied exception */
    public void throwTo(int i, Throwable t)
    {
      // The exception is only passed on to the parallel here; when the task throws it is up to the
      // parallel.
      parallel.throwTo(i, t);
    }
    /**
     * Add an fsm to a parallel as a new task.
     */
    public int addTask(FSM f)
    {
      // The returned value is whatever the parallel's addTask gives back.
      return parallel.addTask(f);
    }
}
