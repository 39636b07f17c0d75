package aos.jack.util.ca;

/**
 * Provides the means for creating ActionGroups that have last-in 
 * first-out ordering in only the arbitrated actions.  Creation of
 * any action will cause it to be placed at the head of the
 * relevant set.
 *
 *@see ActionGroup
 */
public class LIFOActionGroup extends StackActionGroup
{
  /**
   * Add the action to the head of the list
   */
  public void addAction(DurationalActionFSM action) {
    // Puts the newest action at the head, ahead of one already running; the next executeAction of
    // the earlier head finds itself displaced.
    stack.insertElementAt(action,0);
  }
}
