package aos.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import aos.apib.Base;

/** Choice item of the default field menu: sets the field to the item's text. */
class StringFieldEditorClosure implements ActionListener {
  StringFieldEditor editor;
  Base object;
  DefaultNode node;

  StringFieldEditorClosure(StringFieldEditor editor, Base object, DefaultNode node) {
    this.editor = editor;
    this.object = object;
    this.node = node;
  }

  public void actionPerformed(ActionEvent e) {
    editor.setValue(object, ((JMenuItem) e.getSource()).getText());
    node.redraw();
  }
}
