package aos.jack.jak.beliefset;

import aos.jack.jak.cursor.BeliefState;

/**
 * Callback notified of additions and deletions of tuples in a beliefset.
 */
public interface TupleObserver {
    /**
     * Each callback receives the tuple and the BeliefState passed with it.
     */
    void notifyAdd(Tuple tuple, BeliefState thread);
    void notifyRemove(Tuple tuple, BeliefState thread);
}
