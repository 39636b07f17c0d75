package aos.jack.jak.fsm;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.task.Task;

/**
 * Blocks the task on the agent's blocked list.
 * Other methods must call pass or fail to release it.
 */

public class BlockedFSM  extends FSM
{
  public Agent agent;
  public Task task;
  
  public String describe() { return "BlockedFSM:";}

  // Blocked mode, needs to register with agent
  public synchronized void setBlocked() 
  {
    new Error("block").printStackTrace();
    // Registers only on the first transition into BLOCKED, so calling it again does not add the
    // task twice.
    if (state != BLOCKED) agent.addBlocked(task);
    state = BLOCKED; 
  }


  // release the wait with success
  public void pass() { 
	  setPassing(); 
  }
  

  // remove from blocked list and pass
  public synchronized void setPassing() 
  {  
    // Only a blocked task is on the agent's list, so removal is skipped when it was never added or
    // is already released.
    if (state == BLOCKED) agent.removeBlocked(task);
    state = PASSING;
  }
  // remove from blocked list and fail
  public synchronized void setFailing() 
  { 
    if (state == BLOCKED) agent.removeBlocked(task);
    state = FAILING; 
  }


  /** Task has thrown an exception - release and rethrow it on the next run. */
  public synchronized boolean thrownAnException(Task task, Throwable e)
  {
    // Releases the block first so the next run reaches the exception check and rethrows it instead
    // of staying suspended.
    pass();
    this.exception = e;
    return true;
  }


  /** Create a blocked FSM for a particular agent and task */
  public BlockedFSM(Agent a, Task t) { this.agent = a; task = t; }


  private int state;
  protected static final int STARTING = 0; // just started up
  protected static final int BLOCKED = 1;  // waiting
  protected static final int PASSING = 2;  // woken up with success
  protected static final int FAILING = 3;  // woken up with failure
  protected Throwable exception;

  /** 
   * On the first run, register with the agent as blocked.
   * Suspends until state is no longer blocked.
   */
  public synchronized int run(int result) throws Throwable
  {
    // A recorded exception takes priority over every state and is rethrown on each run.
    if (exception != null) throw exception;
    switch (state) {
      // Falls through to BLOCKED on purpose: after registering, the first run suspends.
      case STARTING: {
        agent.addBlocked(task);
        state = BLOCKED;
      }
      case BLOCKED: return SUSPEND; 
      case PASSING: return PASSED;
    }
    // Reached only from FAILING; any other unknown state also fails.
    return FAILED;
  }
}
