package aos.gui;

/**
 * Implemented by tree data that can be hidden from display.
 */
public interface CanBeHidden {

    /** @return False if this node should be suppressed.
    */
    public boolean isVisible();

    /** @see #isVisible
     */
    public void setVisible(boolean visible);
}
