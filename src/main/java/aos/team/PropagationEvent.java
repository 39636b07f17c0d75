/*
 * Declares one method that builds an event from a type name, three tuples, a belief state and a
 * request flag.
 */
package aos.team;

import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.event.Event;

public interface PropagationEvent {
    public Event propagate(String eventType, Tuple from, Tuple next, Tuple prev, BeliefState state, boolean propagateOnRequest);
}
