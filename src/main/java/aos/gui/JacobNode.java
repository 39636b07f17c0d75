/*
 * Shows a Base object in a tree, with one child node per visible field; the fields and their
 * editors come from the JacobInfo found for the object. setData moves the observer registration to
 * the new object. Notifications with change mask 0 make refreshChildren add and remove child nodes
 * as field visibility changes. The childNodes array, indexed by field number, records each field's
 * state: null when its node is shown, UNCREATED_NODE when it has none, or a node kept after being
 * hidden so it can be put back without rebuilding.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.util.ChangeNotification;

import java.awt.Component;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;

import aos.swing.dnd.SimpleDnD;

public class JacobNode extends DefaultNode implements Observer {

  Base base;
  JacobInfo info;
  MutableTreeNode[] childNodes;

  public JacobNode(DefaultTree t, Base base, Object data,
                 String desc, ImageIcon icon, ImageIcon selectedIcon) {
    super(t, base, data, desc, icon, selectedIcon);
    // info is assigned only in setData, so this line relies on the superclass constructor having
    // already called it.
    childNodes = new MutableTreeNode[info.fieldEditors.length];
  }

  public void setData(Object o) {
    super.setData(o);
    Base base = (Base)o;
    // Drag and drop is switched on once, at the first setData.
    if (!dnDEnabled) {
      dnDEnabled = true;
      SimpleDnD.allowDnD(this, this);
    }
    if (this.base != null && (this.base instanceof Observable)) {
      ((Observable)this.base).deleteObserver(this);
    }
    if (base instanceof Observable) {
      ((Observable)base).addObserver(this);
    }
    this.base = base;
    info = JacobInfo.find(base);
  }

  public boolean isLeaf() {
    for (int i = 0; i < info.fieldEditors.length; i++)
      if (info.fieldEditors[i].isVisible()) return false;
    return true;
  }

  public boolean getAllowsChildren() { return true; }

  public void discard() {
    collapseChildren();
    if (base instanceof Observable) {
      ((Observable)base).deleteObserver(this);
    }
  }

  public void update(Observable o, Object arg) {
    // a change mask of 0 means the visible fields may have changed
    if (arg != null && arg instanceof ChangeNotification
        && ((ChangeNotification)arg).cnMask == 0) {
      refreshChildren();
      return;
    }
    super.update(o, arg);
  }

  public void expandChildren() {
    // An aboutToExpand returning false cancels expansion and leaves expanded false.
    if (expanded) return;
    if (!((getData() instanceof NotifyOnExpand) ?
            ((NotifyOnExpand)getData()).aboutToExpand(this) : true)) return;
    super.expandChildren();

    expanded = true;
    // A hidden field and a field whose node could not be created both end up as UNCREATED_NODE, so
    // a later refresh tries to create them again.
    int l = info.fieldEditors.length;
    for (int i = 0; i < l; i++)
      if (info.fieldEditors[i].isVisible()) {
        DefaultNode node = null;
        // a failing field must not keep the other fields from showing
        try { node = createNodeForField(info.fieldEditors[i]);
        } catch (Exception ex) {
          System.err.println(
          "ERROR: createNodeForField failed! Stack Trace follows:");
          ex.printStackTrace();
        }
        if (node != null) {
          add(node);
          childNodes[i] = null;
        } else {
          childNodes[i] = UNCREATED_NODE;
        }
      } else {
        childNodes[i] = UNCREATED_NODE;
      }
  }

  // a field's node is shown exactly when its slot in childNodes is null
  protected boolean isVisible(int fnum) { return childNodes[fnum] == null; }

  public void refreshChildren() {
    // removes the nodes of fields that became hidden, then inserts the
    // nodes of fields that became visible, keeping the field order
    if (!expanded) return;
    int l = info.fieldEditors.length;
    boolean[] mapadd = new boolean[l], mapremove = new boolean[l];
    int nadd = 0, nremove = 0;
    for (int i = 0; i < l; i++) {
      JacobFieldEditor f = info.fieldEditors[i];
      if (f.isVisible() != isVisible(i))
        if (isVisible(i)) {
          mapremove[i] = true;
          nremove++;
        } else {
          mapadd[i] = true;
          nadd++;
        }
    }

    // Children are in field order, so walking back from the last child and the last shown field
    // together pairs each child with its field; removal indices fill from the end and so come out
    // ascending. Example: with fields 0 to 2 shown and field 1 hidden, t=2,m=2 keeps its child,
    // then t=1,m=1 removes child 1, stores it in childNodes[1] and records index 1.
    int t = getChildCount()-1, m = l-1;
    Object[] remov_children = new Object[nremove];
    int[] remov_indices = new int[nremove];
    int rx = nremove - 1;
    if (nremove > 0)
    while (t >= 0) {
      while (m >= 0 && !isVisible(m)) m--;
      if (m < 0) {
        break;
      }
      if (mapremove[m]) {
        childNodes[m] =
          (MutableTreeNode)getChildAt(t);
        remove(t);
        remov_children[rx  ] = childNodes[m];
        remov_indices [rx--] = t;
      }
      t--; m--;
    }
    if (nremove > 0)
      tree.getTreeModel().nodesWereRemoved(this, remov_indices, remov_children);

    // Kept children are captured by field number, then every shown or newly shown field is
    // inserted at a running position. Example: with fields 0 and 2 shown and field 1 made visible,
    // child 0 goes to position 0, field 1's node to 1 (recorded as added), and the old second
    // child to 2.
    int oldNode = 0;
    MutableTreeNode[] allocedChildren = new MutableTreeNode[l];
    int[] addIndices = new int[nadd];
    int addIdx = 0;
    if (nadd > 0) {
      for (int i = 0; i < l; i++)
        if (isVisible(i)) allocedChildren[i] = (MutableTreeNode)getChildAt(oldNode++);

      int newNode = 0;
      for (int i = 0; i < l; i++) {
        if (mapadd[i]) {
          MutableTreeNode a = childNodes[i] == UNCREATED_NODE ?
                                createNodeForField(info.fieldEditors[i]) :
                                childNodes[i];
          if (a != null) {
            addIndices[addIdx++] = newNode;
            insert(a, newNode++);
            childNodes[i] = null;
          }
        } else if (isVisible(i))
          insert(allocedChildren[i], newNode++);
      }

      // addIndices is cut to the nodes actually inserted, since a field whose node comes back null
      // is skipped and stays UNCREATED_NODE.
      tree.getTreeModel().nodesWereInserted(this, Arrays.copyOf(addIndices, addIdx));
    }
  }


  public DefaultNode createNodeForField(JacobFieldEditor f) {
    Object o;
    int fnum = f.getFieldNumber();
    StreamerSupport streamer = f.getStreamer();
    String label;
    // A negative field number or missing streamer is reported and yields no node, which
    // expandChildren and refreshChildren treat as an uncreated field.
    if (fnum < 0 || streamer == null) {
      System.err.println("ERROR: JacobNode: fieldnum=" +
                         fnum + " streamer=" + streamer);
      return null;
    }
    o = JacobInfo.fieldValue(base, streamer, fnum);

    label = f.getLabel(base);
    // The label falls back from the editor's label to the display name, then to the raw field
    // name.
    if (label == null) label = streamer.__display_names[fnum];
    if (label == null) label = streamer.__field_names[fnum];

    return DefaultNode.newNode(tree,
      f.editorType(base) == EditableName.EDIT_OBJECT ? o : f, base, label,
      null, null);
  }

  public boolean isDraggable(int type, Object transferData,
                             Component c, int x, int y, int childIndex) {
    // A negative child index means the node itself, which is always draggable; dragging a child is
    // left to the object when it implements Draggable.
    if (childIndex < 0) return true;
    if (base != null && base instanceof Draggable)
      return ((Draggable)base).isDraggable(type, transferData, c, x, y,
                                           childIndex);
    return false;
  }
}
