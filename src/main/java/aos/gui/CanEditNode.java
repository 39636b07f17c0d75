package aos.gui;

/** Optional interface for editing a node.
 */
public interface CanEditNode {

    /** @return TRUE if the node may be edited */
    public boolean allowEditNode(MainFrame target, DefaultNode node);

    /**
     * Callers are expected to check allowEditNode first.
     */
    public void editNode(MainFrame target, DefaultNode node);
}
