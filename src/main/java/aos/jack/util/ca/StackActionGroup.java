package aos.jack.util.ca;

import aos.jack.jak.fsm.FSM;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Provides the means for creating ActionGroups that have 
 * first-come first-executed ordering of arbitrated actions.
 *
 *@see ActionGroup
 */
public abstract class StackActionGroup
  implements ActionGroup
{
  public Vector stack = new Vector();

  /**
   * Insert the DurationalActionFSM into the stack of primary
   * objects
   */
  public void addAction(DurationalActionFSM a) {
      // Index 1 keeps the running head in place and puts the new action right behind it; an empty
      // stack takes it at 0.
      stack.insertElementAt(a,stack.size() == 0 ? 0 : 1);
  }

  /**
   * Remove the given DurationalActionFSM from this group.
   * This should be called once an action is finished.
   */
  public void removeAction(DurationalActionFSM a) {
    stack.remove(a);
  }

  /**
   * Return the highest priority DurationalActionFSM if any.
   */
  public DurationalActionFSM getNext() {
    if (stack.size() > 0) return (DurationalActionFSM) stack.get(0);
    else return null;
  }

  /**
   * Decide which action needs to be completed next (if any).
   */
  public aos.jack.jak.fsm.FSM decideNext() {
    // Returning null means no decision FSM is pushed, so ordering comes only from the stack.
    return null;
  }


  /**
   * Promote the given DurationalActionFSM action to a primary
   * position in the ActionGroup decision.
   */
  public void promote(DurationalActionFSM a) {
      // Removing first keeps a single entry per action; an action not yet present is simply
      // inserted at the head.
      stack.remove(a);
      stack.insertElementAt(a,0);
  }

  /**
   * Return an Enumeration over all the DurationalActionFSMs in 
   * this ActionGroup.
   */
  public Enumeration getCurrent() {
    return stack.elements();
  }
}
