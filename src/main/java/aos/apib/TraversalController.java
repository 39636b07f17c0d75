package aos.apib;

/**
 * A TraversalController tells an ApibTraverser how to traverse a graph and when to stop.
 * Implementations provide the method visit().
 */
public interface TraversalController {

    /**
     * return true if we should continue traversing the object graph
     * looking a given object.
     * 
     * @param b the Object that is "current" 
     * at the moment in the graph traversal
     * @param traverser the object doing the traversal
     */
    public boolean traverse(Object b,ApibTraverser traverser);

    /**
     * A visit method for a single object in the graph.
     *
     * @param b the object being visited.
     * @param traverser the object doing the traversal
     */
    public void visit(Object b,ApibTraverser traverser);
}
