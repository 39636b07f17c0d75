package aos.jack.jak.behaviors;

import aos.jack.jak.behaviors.bdi.BDIBehavior;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;

/**
 * A behavior that runs every applicable plan in turn, like a rule set.
 * The RuleFailure attribute decides what a failing plan does: "fail" fails
 * the event at once, "delay" fails it once no plans are left, and
 * "ignore" lets the event pass anyway.
 */
public class RuleBehavior extends BDIBehavior {
 
    /**
     * 0 is fail, 1 is delay, 2 is ignore, as set by setAttribute; the default of 2 is ignore, not
     * delay.
     */
    protected int ruleFailure = 2; // Delay = 1
    /**
     * Sticky flag: once any plan has failed it stays true for the life of this instance.
     */
    private boolean ignoredFailure = false;

    public RuleBehavior(Behavior sen) {
        super(sen);
    }
    
    public RuleBehavior() {
    }
    
    protected void init(Behavior sen, Event e) {
        super.init(sen, e);
        // Copies the prototype's setting; sen must be a RuleBehavior or this cast throws.
        this.ruleFailure = (((RuleBehavior) sen).ruleFailure);
    }

    public int processSubtask(final FSM ignore, final int status)
            throws Throwable {
        // Call these methods with a fixed status
        super.processSubtask(ignore, 2);
        // Status 2 means failed, so this records that some plan failed even though the superclass
        // was told it did not.
        ignoredFailure = ignoredFailure | (status == 2);
        // In fail mode any status other than 1 (passed) ends the event at once.
        if (ruleFailure == 0 && status != 1) {
            return BDIBehavior.FAILED_STATE;
        }
        // Otherwise always go back for the next applicable plan.
        return BDIBehavior.PICKPLAN_STATE;
    }

    public int pickPlan(final int ignore) throws Throwable {
        final int newlyNoResult = super.pickPlan(ignore);
        // Running out of plans counts as a pass in ignore mode, or in any mode when no plan
        // failed; only delay mode with a recorded failure keeps the failure.
        if (newlyNoResult == BDIBehavior.FAILED_STATE
                && (ruleFailure == 2 || !ignoredFailure)) {

            return BDIBehavior.PASSED_STATE;
        }
        return newlyNoResult;
    }

    public Behavior newInstance(Event e) {
        RuleBehavior retInstance = new RuleBehavior(this);
        retInstance.init(this, e);
        return retInstance;
    }

    public String getKey() {
        return "RuleBehavior";
    }

    public boolean setAttribute(String key, String val) {
        boolean retCode = true;
        if ("RuleFailure".equalsIgnoreCase(key)) {
            if ("fail".equalsIgnoreCase(val)) {
                this.ruleFailure = 0;
            } else if ("delay".equalsIgnoreCase(val)) {
                this.ruleFailure = 1;
            } else if ("ignore".equalsIgnoreCase(val)) {
                this.ruleFailure = 2;
            } else {
                retCode = false;
                // The message lists fail and ignore, though delay is accepted as well.
                System.err
                        .println("The RuleFailure attribute has value fail or ignore, not "
                                + val + ".");
            }
        } else {
            // Recover is still passed on to the superclass after the warning.
            if ("recover".equalsIgnoreCase(key)) {
                System.err.println("The Recover attribute is not valid.");
            }
            retCode = super.setAttribute(key, val);
        }

        return retCode;
    }

}
