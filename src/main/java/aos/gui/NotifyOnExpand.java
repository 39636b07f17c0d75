package aos.gui;

/**
 * Class can notify when it is about to be expanded
 */public interface NotifyOnExpand {

    /**
     * This function is called before user opens this node
     */public abstract boolean aboutToExpand(DefaultNode node);
}
