/*
 * Defines an internal event that carries no data: set accepts only another InternalInitializeEvent
 * and copies nothing from it, and post returns a fresh instance initialised from this one.
 */
package aos.team;

import aos.jack.jak.event.Event;

public class InternalInitializeEvent extends Event implements SettableEvent {
	
	public String getDocumentation() {
		return "/**\n * \n */\n";
	}
	public boolean set(Event event) {
		if (!(event instanceof InternalInitializeEvent))
			return false;
		InternalInitializeEvent _event = (InternalInitializeEvent)event;
		return true;
	}
	public InternalInitializeEvent post() {
		InternalInitializeEvent event = new InternalInitializeEvent();
		event.init(this);
		return event.complete();
	}
	private InternalInitializeEvent complete() {
		return this;
	}
	
	
	public String stateInfo() {
		return "aos/team/InternalInitializeEvent.event" + " [" + super.stateInfo() + "]";
	}
}
