package aos.swing.dnd;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that can take part in drag and drop: register it with
 * SimpleDnD.allowDnD(node, listener), and the tree that shows it (registered with a null
 * listener) hands the drags over its row to that listener.
 */
public class SimpleDnDTreeNode extends DefaultMutableTreeNode {
   public SimpleDnDTreeNode() {
      super();
   }

   public SimpleDnDTreeNode(Object userObject) {
      super(userObject);
   }
}
