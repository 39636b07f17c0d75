/*
 * Records the plan choice for an event: the event, its applicable and failure sets and the chosen
 * signature, with the agent taken from the event.
 */
package aos.jack.jak.event;

import aos.jack.jak.logic.ApplicableSet;
import aos.jack.jak.logic.FailureSet;
import aos.jack.jak.logic.Signature;

public class PlanChoice extends Event {

	public PlanChoice() {
	};

	public Event event;

	public ApplicableSet applicable;

	public FailureSet failure;

	public Signature chosen;

	public PlanChoice(Event e, ApplicableSet ap, FailureSet fs) {
		agent = e.agent;
		event = e;
		applicable = ap;
		failure = fs;
	}

	public PlanChoice newInstance(Event e, ApplicableSet ap, FailureSet fs) {
		PlanChoice tc = new PlanChoice(e, ap, fs);
		tc.init(this);
		tc.agent = e.agent;
		return tc;
	}
}
