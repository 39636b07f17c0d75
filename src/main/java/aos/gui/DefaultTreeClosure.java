package aos.gui;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/** Starts editing a node in place, on the event thread, after the click that asked for it. */
class DefaultTreeClosure extends Thread implements Runnable {
  DefaultTree tree;
  DefaultNode node;
  TreePath path;

  DefaultTreeClosure(DefaultTree tree, DefaultNode node, TreePath path) {
    this.tree = tree;
    this.node = node;
    this.path = path;
  }

  public void run() {
    if (SwingUtilities.isEventDispatchThread()) {
      tree.startEditingAtPath(path);
    } else {
      SwingUtilities.invokeLater(this);
    }
  }
}
