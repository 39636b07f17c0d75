/*
 * Lets an event report whether it unifies with another event.
 */
package aos.simpleteam.rt;

import aos.jack.jak.event.Event;

public interface UnifiableEvent {
    public boolean unify (Event e);
}
