package aos.gui;

/**
 * Decides whether a whole text value is acceptable, not a single edit.
 */
public interface Validator {
    public boolean isValid(String s);
}
