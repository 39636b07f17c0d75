package aos.jack.ed;

import aos.gui.JacobFieldEditor;

/**
 * The field updater that Text registers with JackEd: it hands out Text's field editors.
 */
class TextClosure implements JackEd.JacobFieldUpdater {
  JacobFieldEditor[] fieldEditors;

  TextClosure(JacobFieldEditor[] fieldEditors) {
    this.fieldEditors = fieldEditors;
  }

  public JacobFieldEditor[] getFieldEditors() {
    return fieldEditors;
  }
}
