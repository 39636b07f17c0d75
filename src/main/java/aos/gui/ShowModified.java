package aos.gui;

/**
 * an interface for displaying 'modified' state (of the containing document)
 */public interface ShowModified {

    /**
     * returns the current 'modified' state
     */public abstract boolean isModified();

    /**
     * set 'modified' state, returns the old state
     */public abstract boolean setModified(boolean flag);

}
