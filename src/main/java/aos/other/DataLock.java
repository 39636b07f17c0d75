package aos.other;

/** 
 *  Wraps an <code>Unlock</code> and registers itself as a watchable;
 *  the licence is unlocked when the flag passed to
 *  <code>updateChecksum</code> is set.
 */
public class DataLock extends ResourceFile {

	/**
	 * The flag is set only when an Unlock is supplied, and registration happens only after it is
	 * set.
	 */
	public DataLock(Unlock l, String name) {
		super(l, name);
		checked = l!= null;
		LicenceManager.registerChecker(this);
	}

	public void updateChecksum(LicenseChecker ignoreableWatch, boolean empty) {
		super.updateChecksum(ignoreableWatch, empty);

		// The licence is unlocked only once the watch reports empty.
		if (empty) {
			((Unlock)owner).unlockLicence();
		}
	}

}
