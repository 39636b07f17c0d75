package aos.gui;

/**
 *  This interface is for getting messages when a node is about
 *  to be expanded or about to be collapsed. This interface extends the reference
 *  counter idiom.
 */public interface NodeWatcher extends ReferenceCounter {

    /**
     * Called when node is about to be expanded.
     *
     * @param obj node to be expanded
     */public abstract void openNode(Object obj);

    /**
     * Called when node is about to be collapsed.
     *
     * @param obj node to be collapsed
     */public abstract void closeNode(Object obj);


    /**
     * Marks node data that the node watcher is told about.
     */
    public interface Enabled {
    }
}
