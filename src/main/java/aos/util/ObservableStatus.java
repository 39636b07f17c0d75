package aos.util;

import java.util.Observable;

/**
 * The <TT>ObservableStatus</TT> class is a standard implementation
 * of a status flag for an object that has some notion of a "modified"
 * state.  It is derived from <TT>java.util.Observable</TT>.
 */

public class ObservableStatus extends Observable {
    public static final String UNUSED = "unused";
    /**
     * Indexed by bit position, so its 16 entries must match NUM_RESERVED and the bit constants
     * below.
     */
    public static final String[] statusNames = {
	"Is New",
	"Is Modified",
	"Is Visible",
	"Is External",
	UNUSED,
	UNUSED,
	UNUSED,
	UNUSED,
	UNUSED,
	UNUSED,
	UNUSED,
	"Has Warnings",
	"Has Errors",
	UNUSED,
	UNUSED,
	UNUSED
    };

    /** The reserved ID range. */
    public static final int NUM_RESERVED = 16;

    /** Is new.  Applicable at the object level. */
    public static final int IS_NEW = (1 << 0);
    /** Is modified.  Applicable at the object level. */
    public static final int IS_MODIFIED = (1 << 1);
    /** Is visible.  Applicable at the object level. */
    public static final int IS_VISIBLE = (1 << 2);
    /** Is external.  Applicable at the object level. */
    public static final int IS_EXTERNAL = (1 << 3);
    /** Reserved code. */
    public static final int __RESERVED4 = (1 << 4);
    /** Reserved code. */
    public static final int __RESERVED5 = (1 << 5);
    /** Reserved code. */
    public static final int __RESERVED6 = (1 << 6);
    /** Reserved code. */
    public static final int __RESERVED7 = (1 << 7);
    /** Reserved code. */
    public static final int __RESERVED8 = (1 << 8);
    /** Reserved code. */
    public static final int __RESERVED9 = (1 << 9);
    /** Reserved code. */
    public static final int __RESERVED10 = (1 <<10);
    /** Has warnings.  Applicable at the object level. */
    public static final int HAS_WARNINGS = (1 <<11);
    /** Has errors.  Applicable at the object level. */
    public static final int HAS_ERRORS = (1 <<12);
    /** Reserved code. */
    public static final int __RESERVED13 = (1 <<13);
    /** Reserved code. */
    public static final int __RESERVED14 = (1 <<14);
    /** Reserved code. */
    public static final int __RESERVED15 = (1 <<15);

    /** A convenience status code that indicates what flags should get
	propagated up a parent-child relationship: the MODIFIED,
	WARNINGS and ERRORS flags. */
    public static final int PROPAGATE_MASK = IS_MODIFIED | HAS_WARNINGS | HAS_ERRORS;

    /** Returns whether all bits of statusCode lie within
	PROPAGATE_MASK, i.e. whether the status should be propagated up
	a component parent-child relationship. */
    public static boolean propagateUp(int statusCode) {
	// Example: IS_MODIFIED (2) propagates, while IS_NEW (1) does not, since it lies outside the
	// mask.
	return ObservableStatus.getStatus(statusCode, ObservableStatus.PROPAGATE_MASK);
    }

    /** Returns true if all bits of the flag are set in the mask. */
    public static boolean getStatus(int flag, int mask) {
	// True only when every bit of flag is also set in mask; a zero flag always yields true.
	if ((mask & flag) != flag) return false;
	return true;
    }
    public void setStatus(int flag, boolean toset) {
	// Clearing uses the complement, so only the given bits change and the other bits keep their
	// values.
	if (toset) status_bits |= flag;
	else status_bits &= ~flag;
    }
    public void setStatus(int bits) { status_bits = bits; }
    public boolean getStatus(int flag) { return getStatus(flag, status_bits); }
    public int getStatus() { return status_bits; }

    /** The set of status bits tracking what has happened with the
	object. */
    protected int status_bits;
}
