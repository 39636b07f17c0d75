package aos.jack.util.ca;

import aos.jack.jak.fsm.FSM;

import java.util.Enumeration;

/**
 * Shared by actions through DurationalActionFSM; at most one group decision runs at a time,
 * tracked in DurationalActionFSM.decisions keyed by the group.
 */
public interface ActionGroup {

  /**
   * Insert the given DurationalActionFSM into this group.
   * This should be called once an action has decided what
   * group it wants to be in.
   */
  public void addAction(DurationalActionFSM a);

  /**
   * Remove the given DurationalActionFSM from this group.
   * This should be called once an action is finished.
   */
  public void removeAction(DurationalActionFSM a);

  /**
   * Promote the given DurationalActionFSM action to a primary
   * position in the ActionGroup decision.
   */
  public void promote(DurationalActionFSM a);

  /**
   * Return the highest priority DurationalActionFSM if any.
   */
  public DurationalActionFSM getNext();

  /**
   * Decide which action needs to be completed next (if any).
   */
  public FSM decideNext();

  /**
   * Return an Enumeration over all the DurationalActionFSMs in 
   * this ActionGroup.
   */
  public Enumeration getCurrent();
}
