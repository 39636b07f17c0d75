package aos.jack.ed;

import aos.gui.DefaultNode;

import javax.swing.tree.TreePath;

/**
 * Run after a drop onto an empty named reference: starts editing the name in place.
 */
class FileRefClosure implements Runnable {
  FileRef ref;
  DefaultNode node;

  FileRefClosure(FileRef ref, DefaultNode node) {
    this.ref = ref;
    this.node = node;
  }

  public void run() {
    if (node == null || node.getTree() == null) return;
    TreePath path = new TreePath(node.getPath());
    node.getTree().setSelectionPath(path);
    node.getTree().startEditingAtPath(path);
  }
}
