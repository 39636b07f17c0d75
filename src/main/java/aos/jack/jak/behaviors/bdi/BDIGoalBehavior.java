/*
 * A goal variant of the BDI behavior that adds no logic of its own. newInstance builds a
 * BDIGoalBehavior from the sentinel and initialises it with the event.
 */
package aos.jack.jak.behaviors.bdi;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.event.Event;

public class BDIGoalBehavior extends BDIBehavior {
	
	public BDIGoalBehavior() {
	}
	
	BDIGoalBehavior(Behavior sentinel) {
		super(sentinel);
	}
	
	protected void init(Behavior sentinel, Event preevent) {
		super.init(sentinel, preevent);
	}
	
	
	public Behavior newInstance(Event preevent) {
		BDIGoalBehavior res=new BDIGoalBehavior(this);
		res.init(this, preevent);
		return res;
	}
}
