package aos.jack.util.ca;

import aos.jack.jak.fsm.FSM;

/**
 * This interface needs to be implemented by FSMs that wish to optionally
 * provide the controlling ActionGroup the possibility of resuming on 
 * interruption.  The FSM should return its state to represent the point of
 * resumption.  Actions that do not implement this will be terminated by an
 * interruption of some sort.
 */
public interface Resumable
{
  /**
   * Returns the FSM to run on resumption; DurationalActionFSM calls it after an interruption.
   */
  public FSM getNext(); 

}
