package aos.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/** "Edit Value" item of the default field menu: starts editing the node in place. */
class StringFieldEditorClosure2 implements ActionListener {
  StringFieldEditor editor;
  DefaultNode node;

  StringFieldEditorClosure2(StringFieldEditor editor, DefaultNode node) {
    this.editor = editor;
    this.node = node;
  }

  public void actionPerformed(ActionEvent e) {
    node.getTree().startEditingAtPath(new TreePath(node.getPath()));
  }
}
