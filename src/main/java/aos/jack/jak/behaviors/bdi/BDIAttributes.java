/*
 * Holds one plan's BDI behavioral settings as int codes, and lets callers set them by attribute
 * name. Both setters look the name up in the descriptor table, case-insensitively. The string
 * setter stores the index of the matching value name, directly or as bit flags. The object setter
 * only replaces the PlanChoice event.
 */
package aos.jack.jak.behaviors.bdi;

import aos.jack.jak.event.PlanChoice;

/** 
 * The BDI handler of behavorial parameters for Plans
 */

public class BDIAttributes {

    public static final int RECOVER_REPOST = 0;
    public static final int RECOVER_NEVER = 1;
    public static final int RECOVER_ALWAYS = 2;

    public static final int APPSET_ONCE = 0;
    public static final int APPSET_REPEAT = 1;
    public static final int APPSET_NEW = 2;
    public static final int APPSET_ONFAILURE = 3;

    public static final int CHOOSE_FIRST = 0;
    public static final int CHOOSE_RANDOM = 1;

    public static final int EXCLUDE_NONE = 0;
    public static final int EXCLUDE_FAILED = 1;
    public static final int EXCLUDE_RANK = 2;

    public static final int ERROR_PROPAGATE = 0;
    public static final int ERROR_FAIL = 1;
    public static final int ERROR_REPOST = 2;

    public static final int BINDINGS_ALL = 0;
    public static final int BINDINGS_SINGLE = 1;
    public static final int BINDINGS_FIRST = 2;

    public static final int META_NEVER = 0;
    /**
     * All bits of -1 are set, so a test against any META_ON_* flag succeeds.
     */
    public static final int META_ALWAYS = -1;
    public static final int META_ON_SINGLE_APPLICABLE = 1;
    public static final int META_ON_MULTIPLE_APPLICABLE = 2;
    public static final int META_ON_NO_APPLICABLE = 4;
    public static final int META_ON_SINGLE_PLAN = 8;
    public static final int META_ON_MULTIPLE_PLAN = 16;
    public static final int META_ON_NO_PLAN = 32;

    public int recover = RECOVER_REPOST;
    public int applicable = APPSET_NEW;
    public int choice = CHOOSE_FIRST;
    /**
     * The flags add up to 3, so both failed and ranked plans are excluded by default.
     */
    public int exclude = EXCLUDE_FAILED + EXCLUDE_RANK;
    public int bindings = BINDINGS_ALL;
    public int onerror = ERROR_PROPAGATE;
    public int metachoice = META_ON_MULTIPLE_APPLICABLE;

    public PlanChoice planChoice = new PlanChoice();
    /**
     * Only the PlanChoiceEvent descriptor carries this class as its type; every other descriptor
     * has a null type.
     */
    static Class planChoiceClass = new PlanChoice().getClass();

    /**
     * Each value name's position in its array is the number the string setter stores. For example,
     * "never" under Recover sits at index 1, which equals RECOVER_NEVER.
     */
    protected static BehaviorDescriptor[] attribVals = {
	new BehaviorDescriptor ("Recover", BDIAttributes.IND_RECOVER, null, new String[] { "repost", "never", "always" }),
	new BehaviorDescriptor ("ApplicableSet", BDIAttributes.IND_APPLICABLE, null, new String[] { "once", "repeat", "new" }),
	new BehaviorDescriptor ("ApplicableChoice", BDIAttributes.IND_CHOICE, null, new String[] { "first", "random" }),
	new BehaviorDescriptor ("ApplicableExclusion", BDIAttributes.IND_EXCLUSION, null, new String[] { "none", "failed", "rank" }),
	new BehaviorDescriptor ("PlanBindings", BDIAttributes.IND_BINDINGS, null, new String[] { "all", "single", "first" }),
	new BehaviorDescriptor ("OnError", BDIAttributes.IND_ERROR, null, new String[] { "propagate", "fail", "repost" }),
	new BehaviorDescriptor ("PostPlanChoice", BDIAttributes.IND_POSTPLANCHOICE, null, new String[] { "never", "always",
										 "one_applicable", "multiple_applicable",
										 "no_applicable", "one_plan", "multiple_plan", "no_plan" }),
	new BehaviorDescriptor ("PlanChoiceEvent", BDIAttributes.IND_PLANCHOICEEVENT, planChoiceClass, new String[0])
    };

    /**
     * Scans the table in order and returns the first descriptor whose name matches the key
     * ignoring case, or null if none does.
     */
    private BehaviorDescriptor findAttribute (String key) {
	for (int i = 0; i < attribVals.length; i++)
	    if (key.equalsIgnoreCase (attribVals[i].name))
		return attribVals[i];
	return null;
    }

    // Values are matched ignoring case.

    public boolean setAttribute (String key, String val) {
	BehaviorDescriptor ind = findAttribute (key);
	if (ind == null) {
	    System.err.println ("Attribute " + key + " not supported by BDIBehavior");
	    return false;
	}
	// The search leaves i at the first value name that matches val ignoring case. If nothing
	// matches, i equals the array length, which the next check rejects.
	int i = 0;
	while (i < ind.parameterNames.length && !val.equalsIgnoreCase (ind.parameterNames [i]))
	    i++;
	if (i >= ind.parameterNames.length) {
	    System.err.println ("Value " + val + "not support in BDIBehavior for " + key);
	    return false;
	}
	switch (ind.kind) {
	case IND_RECOVER: recover = i; break;
	case IND_APPLICABLE: applicable = i; break;
	case IND_CHOICE: choice = i; break;
	// "none" clears the mask. Other values OR in a bit, so repeated calls accumulate: "failed"
	// (i=1) adds 1 and "rank" (i=2) adds 2.
	case IND_EXCLUSION:
	    if (i == 0)
		exclude = EXCLUDE_NONE;
	    else
		exclude |= (1 << (i - 1));
	    break;
	case IND_BINDINGS: bindings = i; break;
	case IND_ERROR: onerror = i; break;
	// "one_applicable" (i=2) ORs in 1<<0 = 1, and "no_plan" (i=7) ORs in 1<<5 = 32. Because it ORs
	// onto the current mask, the default 2 stays set, and a mask of -1 stays -1.
	case IND_POSTPLANCHOICE:
	    if (i == 0)
		metachoice = META_NEVER;
	    else if (i == 1)
		metachoice = META_ALWAYS;
	    else
		metachoice |= (1 << (i - 2));
	    break;
	}
	return true;
    }

    // The value must be an instance of the attribute's class.
    public boolean setAttribute (String key, Object val) {
	BehaviorDescriptor ind = findAttribute (key);
	if (ind == null) {
	    System.err.println ("Attribute " + key + " not supported by BDIBehavior");
	    return false;
	}
	// A null type rejects every descriptor except PlanChoiceEvent. isAssignableFrom also accepts
	// subclasses of PlanChoice.
	if (ind.type == null || !ind.type.isAssignableFrom (val.getClass())) {
	    System.err.println ("Value " + val + "not support in BDIBehavior for " + key);
	    return false;
	}
	switch (ind.kind) {
	case IND_RECOVER:
	case IND_APPLICABLE:
	case IND_CHOICE:
	case IND_EXCLUSION:
	case IND_BINDINGS:
	case IND_ERROR:
	case IND_POSTPLANCHOICE:
	    System.err.println ("Value " + val + "not support in BDIBehavior for " + key);
	    return false;
	case IND_PLANCHOICEEVENT:
	    planChoice = (PlanChoice) val;
	    break;
	}
	return true;
    }

    /**
     * These codes are the descriptors' kind values that both setters switch on.
     */
    public static final int IND_RECOVER = 0;
    public static final int IND_APPLICABLE = 1;
    public static final int IND_CHOICE = 2;
    public static final int IND_EXCLUSION = 3;
    public static final int IND_BINDINGS = 4;
    public static final int IND_ERROR = 5;
    public static final int IND_POSTPLANCHOICE = 6;
    public static final int IND_PLANCHOICEEVENT = 7;
    
}
