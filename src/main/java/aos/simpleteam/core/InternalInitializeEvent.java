/*
 * Internal event with no fields of its own: post() returns a new instance initialised from this
 * prototype, and unify accepts any other InternalInitializeEvent since there is nothing to match.
 */
package aos.simpleteam.core;

import aos.jack.jak.event.Event;
import aos.simpleteam.rt.UnifiableEvent;

public class InternalInitializeEvent extends Event implements UnifiableEvent {

public boolean unify( Event _uev_ )
{
	if (!(_uev_ instanceof aos.simpleteam.core.InternalInitializeEvent))
		return false;
	aos.simpleteam.core.InternalInitializeEvent _uev = (aos.simpleteam.core.InternalInitializeEvent)_uev_;
	return true;
}

public InternalInitializeEvent post() {
	InternalInitializeEvent _post_ = new InternalInitializeEvent();
	_post_.init(this);
	
	return _post_.self();
}

private InternalInitializeEvent self() {
	return this;
}

public String stateInfo() {
	return "aos/simpleteam/core/InternalInitializeEvent.event"+" ["+super.stateInfo()+"]";
}


}
