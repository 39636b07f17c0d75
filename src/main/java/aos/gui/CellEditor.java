package aos.gui;

import java.awt.Component;
import java.util.EventObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * Edits a node's value in place: a text field for EDIT_TEXT, a combo box of the node's choices for
 * the option types (editable for EDIT_TEXT_OPT and EDIT_TEXT_OPT_NULL). The edited text goes to
 * DefaultNode.setValue; a value it refuses keeps the editor open.
 */
public class CellEditor extends DefaultTreeCellEditor {
  DefaultTree tree;
  DefaultNode node = null;

  public CellEditor(DefaultTree tree, CellRenderer renderer) {
    super(tree, renderer, new ValueEditor());
    this.tree = tree;
    ((ValueEditor) realEditor).owner = this;
  }

  /** Text field or choice box for the value of one node; Enter commits through the CellEditor. */
  static class ValueEditor extends AbstractCellEditor implements TreeCellEditor, ActionListener {
    CellEditor owner;
    JTextField text = new JTextField();
    JComboBox box = new JComboBox();
    JComponent current = text;

    ValueEditor() {
      text.addActionListener(this);
      box.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == text || "comboBoxEdited".equals(e.getActionCommand())
          || !box.isEditable()) owner.stopCellEditing();
    }

    public Object getCellEditorValue() {
      return current == text ? text.getText() : box.getSelectedItem();
    }

    public Component getTreeCellEditorComponent(JTree jtree, Object value, boolean isSelected,
                                                boolean expanded, boolean leaf, int row) {
      DefaultNode node = (DefaultNode) value;
      int type = node.editorType();
      String val = node.getValue();
      if (type == EditableName.EDIT_TEXT) {
        text.setText(val == null ? "" : val);
        current = text;
      } else {
        box.removeActionListener(this);
        box.setModel(new DefaultComboBoxModel(node.getChoices()));
        box.setEditable(type != EditableName.EDIT_OPTION);
        box.setSelectedItem(val);
        box.addActionListener(this);
        current = box;
      }
      return current;
    }
  }

  /** Editing starts only from the tree's own gestures (DefaultTreeClosure, menus), never by a
   *  plain click, and only on nodes with an editable value and no read-only parent. */
  public boolean isCellEditable(EventObject event) {
    if (event != null) return false;
    Object o = tree.getLastSelectedPathComponent();
    if (!(o instanceof DefaultNode)) return false;
    DefaultNode n = (DefaultNode) o;
    Object ro = n.findReadOnlyParentData();
    if (ro instanceof CanBeReadOnly && ((CanBeReadOnly) ro).isReadOnly()) return false;
    return n.editorType() >= EditableName.EDIT_TEXT;
  }

  public Component getTreeCellEditorComponent(JTree jtree, Object value, boolean isSelected,
                                              boolean expanded, boolean leaf, int row) {
    node = (DefaultNode) value;
    return super.getTreeCellEditorComponent(jtree, value, isSelected, expanded, leaf, row);
  }

  public boolean stopCellEditing() {
    if (node != null) {
      Object v = realEditor.getCellEditorValue();
      if (!node.setValue(v == null ? null : v.toString())) return false;
    }
    return super.stopCellEditing();
  }

  /** The node keeps its data; the model gets back the node's own user object. */
  public Object getCellEditorValue() {
    return node == null ? null : node.getUserObject();
  }

  /** Ends an edit in progress; false if the edited value was refused. */
  public boolean finishEdits() {
    return !tree.isEditing() || stopCellEditing();
  }
}
