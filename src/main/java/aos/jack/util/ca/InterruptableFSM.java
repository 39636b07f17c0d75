package aos.jack.util.ca;

import aos.jack.jak.core.Jak;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;

/**
 * Wraps an FSM so that its execution can be interrupted by an exception.
 */
public class InterruptableFSM extends FSM { 
    public Throwable exception = null;
  public int fsm_status = -1;
  public FSM fsm;

    public int run(int prior_state) {
	// Once interrupted the wrapper ends with 1, so the exception it raised, not the wrapped FSM's
	// outcome, decides what follows.
	if (exception != null) {
	    return 1;
	} else if (prior_state == 6) {
          // run the wrapped FSM as a subtask
          __task.push(fsm);
          return 6;
	} else {
	  // Records the wrapped FSM's result; 1 is kept, anything else becomes 2.
	  fsm_status = prior_state;
          return (prior_state == 1 ? 1 : 2);
	}
    }

    /**
     * Return the exception that you wish to use to indicate that an interrupt occurred
     * when the caller has not provided one.  Always returns null here.
     */
    public Throwable getInterruptException() {
      return null;
    }
    
  public InterruptableFSM(FSM i) {
    fsm = i;
  }

  /**
   * Only the first interrupt counts and only while attached to a task; the exception falls back to
   * getInterruptException and then to a new DurationalInterrupt.
   */
  public void interrupt(Throwable e) {
    if (exception == null) {
      if (__task != null) {
        exception = e;
        if (exception == null) exception = getInterruptException();
        if (exception == null) exception = new DurationalInterrupt();
        __task.thrownAnException(exception);
      }
    }
  }

  public boolean thrownAnException(Task task , Throwable e) {
      if ((Jak.debugging&DurationalActionFSM.LOG_ACTION) != 0) 
	  Jak.log.log("INTERRUPTABLE exception " + (e == exception));
    // Swallows only the exception this wrapper raised itself, by identity; any other propagates.
    if (e == exception) return true;
    return false;
  }
}
