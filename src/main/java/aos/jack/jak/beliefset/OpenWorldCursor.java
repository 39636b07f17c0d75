/*
 * Walks one hash table of an OpenWorld belief set to yield the tuples that match the cursor's
 * query, one per next() call. init() records the key index. The first next() picks the true or
 * false table for that index, starts at the key's hash slot and scans with match(), keeping the
 * slot after each hit and a count of unscanned slots so the scan stops after one lap. A choice
 * point from getChoicePoint() is backtracked before each attempt and released on failure or in
 * finished(). The belief set's modCount is captured when the scan starts, and any later change
 * makes next() throw.
 */
package aos.jack.jak.beliefset;

import aos.jack.jak.core.Jak;
import aos.jack.jak.logic.ChoicePoint;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/**
 * Provides a basic cursor facility for <code>OpenWorld</code> BeliefSet
 * backends.
 * This class extends <code>BeliefSetCursor</code>.
 *
 * @see OpenWorld
 */
public abstract class OpenWorldCursor extends BeliefSetCursor {

    protected OpenWorld beliefset;
    protected ChoicePoint cp;
    /**
     * A negative startSlot means next() has not yet chosen a table; a negative tableLocation means
     * the cursor has failed.
     */
    protected int startSlot = -1;
    protected int index;
    protected int matchedTable = -1;
    protected int matchedLocation = -1;
    protected int matchedIndex = -1;
    /**
     * tableNumber is index*2 for the true table and index*2+1 for the false table, or 0 and 1 when
     * index is negative.
     */
    protected int tableNumber;
    protected int tableLocation;
    protected int tableSize;
    /**
     * remaining counts the slots still to scan before the walk wraps back to startSlot.
     */
    protected int remaining;
    protected boolean finishedFlag = false;

    public void init(int index, BeliefSet beliefset) {
        super.init(index, beliefset);
        this.beliefset = (OpenWorld) beliefset;
        this.index     = index;

        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64, "OWC:init:" + index + ":" + beliefset);
    }

    /**
     * Backtracks and discards any choice point, and sets tableLocation to -1 so that later next()
     * calls return false at once.
     */
    private void releaseChoicePoint() throws Exception {
        tableLocation = -1;
        if (cp != null) {
            cp.backtrack();
            cp.discard();
        }
        cp = null;
    }

    /**
     * Advance the cursor to the next matching <code>Tuple</code>.
     */
    public boolean next() throws Exception {
        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64, "OWC:next");

        if (tableLocation < 0) {
            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64, "OWC:already failed");
            return false; // already failed
        }

        // First call only: snapshot modCount, take a choice point and start at the key's hash slot
        // in the table chosen by negated.
        if (startSlot < 0) {
            seenChangeCount = beliefset.modCount;

            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64, "OWC:initializing");

            cp = getChoicePoint();
            if (!negated) {
                tableNumber = (index < 0) ? 0 : index * 2;
                tableSize = beliefset.trueSize;
                remaining = tableSize;
                tableLocation = startSlot = hash(index) % beliefset.trueSize;

                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64, "OWC:testing true: " +
                                                      tableNumber + ":" + tableSize + ":" + tableLocation);
            }
            else {
                tableNumber = (index < 0) ? 1 : index * 2 + 1;
                tableSize = beliefset.falseSize;
                remaining = tableSize;
                tableLocation = startSlot = hash(index) % beliefset.falseSize;

                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64, "OWC:testing false: " +
                                                      tableNumber + ":" + tableSize + ":" + tableLocation);
            }
        }

        if (remaining <= 0) {
            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64, "OWC:failed left <= 0");
            releaseChoicePoint();
            return false;
        }

        // Backtracking undoes what the previous match left in the choice point before the next
        // slot is tried.
        if (cp != null)
            cp.backtrack();

        if (seenChangeCount != beliefset.modCount)
            throw new CursorInvalidException("BeliefSet changed under cursor");

        matchedTable = tableNumber;
        matchedIndex = index;
        matchedLocation =
            tableLocation = match(tableNumber, tableLocation, remaining, false, index);

        // The negated ground-key path searches the true table for the key index. If a slot is
        // found there but a one-slot match at it fails, the cursor yields a single success and
        // releases itself, so the following next() returns false.
        if (tableLocation < 0) {
            // Negated query with a ground key: look the key up in the true table
            if (negated && isKeyGround()) {
                int negIndex = beliefset.keyIndexNo;
                int negTableSize = beliefset.trueSize;
                tableLocation = startSlot = hash(negIndex) % negTableSize;
                tableLocation = match((negIndex < 0) ? 0 : negIndex * 2, tableLocation,
                                      negTableSize, true, negIndex);
                if (tableLocation >= 0) {
                    tableLocation = match((negIndex < 0) ? 0 : negIndex * 2, tableLocation,
                                          1, false, negIndex);
                    if (tableLocation < 0) {
                        releaseChoicePoint();
                        return true;
                    }
                }
            }

            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64, "OWC:failed");
            releaseChoicePoint();
            return false;
        }
        // The scan resumes one slot past the hit, and remaining becomes what is left of the lap,
        // with negatives wrapped. For example, with tableSize 8 and startSlot 5, a hit at 7 gives
        // tableLocation 0 and remaining 5 (slots 0 to 4), while a hit at 5 gives tableLocation 6
        // and remaining -1+8 = 7.
        tableLocation = (tableLocation + 1) % tableSize;
        remaining = startSlot - tableLocation;
        if (remaining < 0)
            remaining += tableSize;
        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64, "OWC:passed");
        return true;
    }

    public String toString() {
	if (tableLocation < 0) return "OpenWorldCursor has failed";
	if (startSlot < 0) return "OpenWorldCursor has not been established. Call next()";
	Tuple t = beliefset.getTuple(tableNumber, matchedLocation);
	return "OpenWorldCursor:" + t.toString();
    }

    /**
     * Returns a reference to the last matching tuple.  Will return null if
     * {@link #next()} has not yet been called.
     */
    public Tuple getMatched() {
	if (startSlot < 0 || tableLocation < 0 || matchedLocation < 0)
	    return null;
	return beliefset.getTuple(tableNumber, matchedLocation);
    }

    /**
     * Packs the table, slot and key index of the last hit for restoreNextContext(), and returns
     * null under the same conditions as getMatched().
     */
    public int[] getMatchedContext() {
	if (startSlot < 0 || tableLocation < 0 || matchedLocation < 0)
	    return null;

	int[] cxt = new int[3];
	cxt[0] = matchedTable;
	cxt[1] = matchedLocation;
	cxt[2] = matchedIndex;
	return cxt;
    }

    /**
     * Setting startSlot to the saved slot makes next() skip initialization and scan only that slot
     * (remaining 1); cxt must hold at least three values.
     */
    public void restoreNextContext(int[] cxt) {
	tableNumber = cxt[0];
	tableLocation = cxt[1];
	startSlot = cxt[1]; // confine scan to single location
	index = cxt[2];
	remaining = 1;
	if (cp == null)
	    cp = getChoicePoint();
    }

    /**
     * Remove all tuples that match the goal from the set.
     */
    public void removeAll() throws Exception {
        while (next()) {
	    // tableLocation sits one past the hit, so stepping back one with wrap reaches the matched
	    // slot. A negative value comes from the ground-key negated success, which matches no slot.
	    int loc = tableLocation;
	    if (loc < 0)
		return; // next fails
	    loc--;
	    if (loc < 0)
		loc += tableSize; // next skips forward one cell
            beliefset.getTuple(tableNumber, loc).isFree = true;
            if (!negated)
                beliefset.trueCount--;
            else
                beliefset.falseCount--;
        }
        // touch() is called once, after the loop, not for each freed tuple.
        beliefset.touch();
    }

    /**
     * Undo a previous <code>next()</code> call (before the next
     * <code>next()</code> call).  Multiple <code>undo()</code> calls
     * following the same next will have no cumaltive effect.
     */
    public void undo() {
        // Exceptions from backtrack or discard are swallowed. Resetting startSlot to -1 and
        // tableLocation to 0 makes the following next() start a fresh scan from the hash slot.
        if (cp != null) {
            try {
                cp.backtrack();
                cp.discard();
                cp = null;
            } catch (Exception e) {
            }
        }
        startSlot = -1;
        tableLocation = 0;
    }

    /**
     * The cursor will no longer be used, allowing it's resources to be
     * released.
     */
    public void finished() {
        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64, "OWC:finished ");
        // The choice point is discarded without backtracking, unlike in releaseChoicePoint().
        if (cp != null)
            cp.discard();
        cp = null;
        startSlot = -1;
        tableLocation = -1;
        super.finished();
        finishedFlag = true;
    }

    /**
     * finishedFlag keeps the finalizer from running finished() a second time when the cursor was
     * already closed.
     */
    protected void finalize() throws Throwable {
        if (! finishedFlag)
            finished();
    }

    protected void setIndex(int index) {
        this.index = index;
    }

    protected int getIndex() {
        return index;
    }

    protected void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    protected int getTableNumber() {
        return tableNumber;
    }

    protected void setTableLocation(int tableLocation) {
        this.tableLocation = tableLocation;
    }

    protected int getTableLocation() {
        return tableLocation;
    }

    protected void setBeliefset(OpenWorld beliefset) {
        this.beliefset = beliefset;
    }

    protected OpenWorld getBeliefset() {
        return beliefset;
    }
}
