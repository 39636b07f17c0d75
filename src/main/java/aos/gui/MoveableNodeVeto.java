package aos.gui;

/**
 * Vetos action of moving of given node
 */public interface MoveableNodeVeto {

    /**
     * Vetos moving of the node
     * @return yes or no
     */
    public abstract boolean canMove();

    /**
     * Vetos moving of the node to the given position
     * @param parent parent of the node, to which we are trying to move
     * @param child row above of where we want to move the node
     * @param to index of insertion
     * @return yes, or no
     */
    public abstract boolean canMoveTo(BaseAggregate parent,
                    DefaultNode child, int to);
}
