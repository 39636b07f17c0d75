package aos.other;

/**
 * Implemented by objects whose data is folded into the check's context, a LicenseChecker.
 */
public interface Checksummable
{
	/**
	 * Updates the given Checksum context with this object's data.
	 */
	void updateChecksum(LicenseChecker ctx,boolean verifyKey);
}
