package aos.team;

import aos.jack.jak.event.Event;

/**
 * This is an interface which a plan can use to get the value of the
 * higher level event into a BDI Practical Reasoning Event.
 */

public interface SettableEvent {
    /**
     * Receives the higher level event whose value is copied in.
     */
    public boolean set(Event e);
}
