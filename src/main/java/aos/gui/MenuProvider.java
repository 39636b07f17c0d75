package aos.gui;

import javax.swing.JPopupMenu;

/**
 * Supplies a popup menu for a tree node on behalf of its controlling object.
 */
public interface MenuProvider {

    /**
     * Fetch node's menu from controlling object's menu
     * @param parent main frame
     * @param child object shown by the node
     * @param node tree node
     * @param table object asking for the menu
     * @return menu for node
     */
    public abstract JPopupMenu getMenu(MainFrame parent, Object child,
                    Object node, Object table);
}
