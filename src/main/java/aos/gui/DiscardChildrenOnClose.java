package aos.gui;

public interface DiscardChildrenOnClose {

	/**
	 * How many children must be discarded because of a close.
	 *
	 * @return The number of children to discard.
	 */
	int countChildren();

}
