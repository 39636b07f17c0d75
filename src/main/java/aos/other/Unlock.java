package aos.other;

/** Owner of a DataLock; unlocked by the licence check's on-hold pass. */
public interface Unlock {
	void unlockLicence();
}
