package aos.gui;

/**
 * Allows to initialize aggregate
 */public interface NeedsExtraInit {
    /**
     * Called with the parent aggregate so the object can finish setup.
     */
    public void extraInit(BaseAggregate parent);
}
