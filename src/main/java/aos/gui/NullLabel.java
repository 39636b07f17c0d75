package aos.gui;

/**
 * An interface for a componnent to indicate a choice
 * representing an "uninitialized" or "unspecified" field.
 **/
public interface NullLabel {
	/**
	 * Text of the choice standing for an unset value.
	 */
	public String getNullLabel();
}
