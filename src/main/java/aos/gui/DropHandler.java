package aos.gui;

import aos.swing.dnd.Data;

/**
 * Receives a drop that a target has accepted; the data, target kind and action are passed straight
 * through.
 */
public interface DropHandler {
  /** asTree: true if drop point is a tree node (and single content)
      action: see constants defined by java.awt.dnd.DnDConstants
  */
  void handleDrop(Data adata, boolean asTree, int action);
}
