package aos.jack.jak.beliefset;

import aos.apib.StreamerSupport;

/**
 * Abstract base class for objects that represent a fact in a beliefset.
 */
public abstract class Tuple {
    /**
     * Marks the slot as removed; TupleTable.setTuples leaves free tuples out.
     */
    public boolean isFree = false;
    public abstract String name();
    public abstract StreamerSupport getStreamer();
    public abstract int hash(int start);
}
