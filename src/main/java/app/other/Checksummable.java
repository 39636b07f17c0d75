package app.other;

/**
 * Implemented by objects whose data is folded into a ChecksumContext.
 */
public interface Checksummable
{
	/**
	 * Updates the given Checksum context with this object's data.
	 */
	void updateChecksum(ChecksumContext ctx,boolean verifyKey);
}
