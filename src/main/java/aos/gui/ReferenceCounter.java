package aos.gui;

/**
 * Callers add a reference at a node and later remove it; removal also names the object involved.
 */
public interface ReferenceCounter {

    /**
     * Notifies reference counter to add a reference at the node
     *
     * @param node node at which we have a reference
     */
    public abstract void addReference(Object node);

    /**
     * Notifies reference counter to remove a reference
     * from the node
     *
     * @param node node from  which we have a reference
     */
    public abstract void removeReference(Object node, Object obj);
}
