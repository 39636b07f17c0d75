package aos.gui;

import javax.swing.JPopupMenu;

/**
 * Menu provider that AggDefValueHandler gives an aggregate described with useDefaultMenu: the
 * AggregateMenu, with sibling creation and removal as the description allows.
 */
public class DefaultAggregateMenu implements MenuProvider, DefaultMenuProvider {
  boolean canAddSibling;
  boolean canRemove;

  public DefaultAggregateMenu(boolean canAddSibling, boolean canRemove) {
    this.canAddSibling = canAddSibling;
    this.canRemove = canRemove;
  }

  public JPopupMenu getMenu(MainFrame parent, Object child, Object node, Object table) {
    return new AggregateMenu(parent, (DefaultNode) node, canAddSibling, canRemove);
  }
}
