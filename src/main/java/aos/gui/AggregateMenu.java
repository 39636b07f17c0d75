package aos.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.Util;
import aos.other.LicenceManager;
import aos.util.Support;

/**
 * Popup menu of a tree node in an aggregate: "New" adds an element of the aggregate's child class
 * (to the node's own aggregate, or beside the node when siblings may be added), "Remove" takes
 * the node's data out of the aggregate that holds it.
 */
public class AggregateMenu extends JPopupMenu {
  MainFrame frame;
  DefaultNode node;

  public AggregateMenu(MainFrame frame, DefaultNode node) {
    this(frame, node, true, true);
  }

  public AggregateMenu(MainFrame frame, DefaultNode node, boolean canAddSibling,
                       boolean canRemove) {
    this.frame = frame;
    this.node = node;
    Object data = node.getData();
    DefaultNode parent = (DefaultNode) node.getParent();
    Object ro = node.findReadOnlyParentData();
    boolean readOnly = ro instanceof CanBeReadOnly && ((CanBeReadOnly) ro).isReadOnly();
    if (data instanceof BaseAggregate && ((BaseAggregate) data).getChildClass() != null) {
      addNewItem((BaseAggregate) data, null, readOnly);
    }
    Object pdata = (parent == null) ? null : parent.getData();
    if (canAddSibling && pdata instanceof BaseAggregate
        && ((BaseAggregate) pdata).getChildClass() != null && data instanceof Base) {
      addNewItem((BaseAggregate) pdata, (Base) data, readOnly);
    }
    if (canRemove && pdata instanceof Aggregate && data instanceof Base) {
      final Aggregate agg = (Aggregate) pdata;
      final Base element = (Base) data;
      JMenuItem item = new JMenuItem("Remove");
      item.setEnabled(!readOnly);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { agg.rm(element); }
      });
      add(item);
    }
  }

  void addNewItem(final BaseAggregate agg, final Base after, boolean readOnly) {
    String name = agg.getChildClassName() != null ? agg.getChildClassName() : agg.getChildClass();
    JMenuItem item = new JMenuItem("New " + name);
    item.setEnabled(!readOnly);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Base element = newElement(agg);
        if (element == null) return;
        if (after == null) agg.addLast(element);
        else agg.addAfter(after, element);
      }
    });
    add(item);
  }

  /**
   * A new element for agg: a copy of the default value named by its child class, else a fresh
   * instance of that class; it gets the aggregate's next free name. Null if neither can be made.
   */
  public static Base newElement(BaseAggregate agg) {
    String cls = agg.getChildClass();
    Object def = Support.getDefaultValueFor(cls, agg);
    Base element = null;
    if (def instanceof Base) {
      element = Util.deepCopy((Base) def, MainFrame.frame_dict);
    } else {
      try {
        element = (Base) LicenceManager.loadClass(cls).newInstance();
      } catch (Exception ex) {
        System.err.println("AggregateMenu: can't create " + cls + ": " + ex);
      }
    }
    if (element instanceof EditableName) agg.setNameForChild((EditableName) element);
    return element;
  }
}
