package aos.jack.util.ca;

import aos.jack.jak.fsm.FSM;

/**
 * This abstract class is used to define actions that are to be
 * controlled by ActionGroups.  Specific actions extend from this
 * class and supply getNext() so that they can be resumed after
 * an interruption.
 */

public abstract class DurationalAction
  extends FSM
  implements Resumable
{
  /**
   * Pushes the next step of the action as a subtask when asked to,
   * otherwise reports the outcome of the prior step.
   */
  public int run(int prior_code) throws Throwable {
    // A prior code of 6 is taken as the request to push the next step; any other code ends this
    // FSM, passing 1 through and mapping everything else to 2.
    if (prior_code == 6) {
      // resume with the next step as a subtask
      __task.push(getNext());
      return 6;
    }
    return (prior_code == 1 ? 1 : 2);
  }

}
