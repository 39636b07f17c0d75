package aos.other;

/** 
 *  Wraps an <code>Unlock</code> and registers itself as a watchable;
 *  the licence is unlocked when the flag passed to
 *  <code>oimbNbxM</code> is set.
 */
public class DataLock extends oRwvOCpm {

	/**
	 * The flag is set only when an Unlock is supplied, and registration happens only after it is
	 * set.
	 */
	public DataLock(Unlock l, String name) {
		super(l, name);
		ocoLcsux = l!= null;
		ooDrdipd.oNbNrMLI(this);
	}

	public void oimbNbxM(oLvprdc0 ignoreableWatch, boolean empty) {
		super.oimbNbxM(ignoreableWatch, empty);

		// The licence is unlocked only once the watch reports empty.
		if (empty) {
			((Unlock)oc0CzOlS).unlockLicence();
		}
	}

}
