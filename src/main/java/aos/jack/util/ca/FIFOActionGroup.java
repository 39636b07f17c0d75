package aos.jack.util.ca;

/**
 * Provides the means for creating ActionGroups that have first-in
 * first-out ordering in only the arbitrated actions.  Interruption  
 * of any action, though, will cause it to be placed at the beginning
 * of the relevant set.
 *
 *@see ActionGroup
 */
public class FIFOActionGroup extends StackActionGroup
{
  /**
   * Add the action to the end of the group.
   */
  public void addAction(DurationalActionFSM action) {
    // Appends to the tail, so arbitrated actions queue in arrival order behind the current head.
    stack.add(action);
  }

}
