package aos.gui;

import aos.apib.Aggregate;

import javax.swing.ImageIcon;

/**
 * Node of an aggregate that discards its children when it closes (DiscardChildrenOnClose): until
 * it is opened it holds one dummy child, which gives it an expand handle.
 */
public class DynamicAggregateNode extends AggregateNode {
  public DynamicAggregateNode(DefaultTree tree, Aggregate aggregate, Object userObject,
                              String value, ImageIcon openedIcon, ImageIcon closedIcon) {
    super(tree, aggregate, userObject, value, openedIcon, closedIcon);
    if (aggregate != null && aggregate.getSize() > 0) add(newNode(tree, null, this));
  }
}
