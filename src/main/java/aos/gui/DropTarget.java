package aos.gui;

import aos.swing.dnd.Data;

/** Implemented by held objects to allow dropping on them.
*/
public interface DropTarget extends DropHandler {
  /** Same arguments as handleDrop; called before a drop to ask
      whether it is accepted here.
  */
  boolean canBeDroppedHere(Data adata, boolean asTree, int acont);

  /**
   * Implemented by a parent that decides whether drops may land beside its children.
   */
  public interface Parental {
    boolean acceptingSiblingDrop();
  }

  /**
   * Dropped data that may stand only once in a list: a drop replaces the element it duplicates.
   */
  public interface ForbidDuplicates {
    boolean isDuplicate(aos.apib.Base other);
  }
}
