package aos.other;

/** The licence of a LicensedIcon. */
public interface IconLicence {
	/** Tells whether the icon's owner object may be used; onHold is the pass's on-hold flag. */
	boolean isValid(Object owner, boolean onHold);
}
