/*
 * Scans one index table of a ClosedWorld for tuples matching this cursor, one match per call to
 * next(). The scan starts at the home slot, hash mod tableSize, and walks forward with wraparound,
 * using remaining to stop before it returns to the start. Before each match the choice point is
 * backtracked, so bindings from the previous match are undone. A negated cursor succeeds once,
 * only when no tuple matches. startPos below 0 means the scan has not begun, and location below 0
 * means it has ended or failed.
 */
package aos.jack.jak.beliefset;

import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

public abstract class ClosedWorldCursor extends BeliefSetCursor
{
    protected ClosedWorld world;
    protected ChoicePoint choicePoint;
    /**
     * Home slot where the scan began; -1 before the first next() and again after undo or finished.
     */
    protected int startPos = -1;
    protected int index;
    /**
     * Table actually scanned: index, or 0 when index is negative.
     */
    protected int tableNumber;
    protected int matchedTable = -1;
    protected int matchedPos = -1;
    protected int matchedIndex = -1;
    /**
     * Slot where the next match attempt starts, one past the last match; -1 makes next() return
     * false at once.
     */
    protected int location;
    protected int tableLen;
    /**
     * Slots left to test before the scan would wrap back to startPos.
     */
    protected int remaining;
    protected boolean finishedFlag = false;
    
    public void init(int index, BeliefSet set){
        super.init(index, set); world = (ClosedWorld)set; this.index = index;
    }
    
    /**
     * Ends the scan: location -1 makes later next() calls fail, and the choice point is
     * backtracked before it is discarded so its bindings are undone.
     */
    private void discardChoicePoint() throws Exception
    {
        location = -1;
        if(choicePoint != null)
        {
            choicePoint.backtrack();
            choicePoint.discard();
        }
        choicePoint = null;
    }
    
    /**
     * Negation is allowed only before scanning starts, because once startPos is set next() has
     * already acted on the old sense.
     */
    public Cursor negate() throws Exception
    {
        if (startPos >= 0)
        {
            throw new CursorInvalidException("Can't negate a cursor"+
                " after calls to next");
        }
        negated = !negated;
        return this;
    }
    
    public boolean next() throws Exception
    {
        if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
            LogMsg.log(this,64,"CWC:next");
        // Check for failure--i.e. rollover all the way around
        if (location < 0)
        {
            if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
                LogMsg.log(this,64,"CWC:already failed");
            return false;
        }
        // Initialize
        if (startPos < 0)
        {
            // Records the world's modification count so a change between calls is detected below
            // as CursorInvalidException.
            seenChangeCount = world.modCount;
            if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
                LogMsg.log(this,64,"CWC:initializing");
            choicePoint = getChoicePoint();
            tableNumber = (index < 0)?0:index;
            tableLen = world.tableSize;
            remaining = tableLen;
            // remaining starts at the full table length, so a single match call may test every
            // slot.
            location = hash(index) % world.tableSize;
            startPos = location;
            if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
                LogMsg.log(this,64,"CWC:testing "+(negated?"false":"true")
                +": "+tableNumber+":"+tableLen+":"+location);
        }
        // Fast fail if already at end of scan
        if (remaining <= 0)
        {
            if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
                LogMsg.log(this,64,"CWC:failed left <= 0");
            discardChoicePoint();
            if (negated)
                return true;
            return false;
        }
        // Undoes the bindings of the previous match before trying further slots.
        if (choicePoint != null)
            choicePoint.backtrack();
        // Match
        matchedTable = tableNumber;
        matchedIndex = index;
        location = ClosedWorldCursor.this.matchedPos =
            match(tableNumber, location, remaining, false, index);
        if (seenChangeCount != world.modCount)
        {
            throw new CursorInvalidException("BeliefSet changed under cursor");
        }
        // Did match succeed? If negated, it should return false. Otherwise should return true.
        if (location < 0)
        {
            if (negated)
            {
                discardChoicePoint();
                if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
                    LogMsg.log(this,64,"CWC:passed");
                return true;
            }
            discardChoicePoint();
            return false;
        }
        if (negated)
        {
            discardChoicePoint();
            if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
                LogMsg.log(this,64,"CWC:failed");
            return false;
        }
        // Advance to the next place to look
        location = (location + 1) % tableLen;
        int left = startPos - location;
        if (left < 0)
            left = tableLen + left;
        remaining = Math.min(left, remaining - 1);
        if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
            LogMsg.log(this,64,"CWC:passed");
        return true;
    }
    
    public String toString()
    {
        if (location < 0)
            return "Cursor has failed";
        if (startPos < 0)
            return "Cursor has not been established. Call next()";
        // After a successful next() location is one past the match, so this shows the tuple in the
        // following slot.
        Tuple tup = world.getTuple(tableNumber, location);
        if (tup != null)
            return (getClass().getName()+" at "+tup.toString());
        return (getClass().getName()+"[no tuple]");
    }
    
    /**
     * Null before next() has run or after the cursor has failed; otherwise the tuple at the last
     * matched slot.
     */
    public Tuple getMatched()
    {
        if (startPos < 0)
            return null;
        if (location < 0)
            return null;
        if (matchedPos >= 0)
            return world.getTuple(tableNumber, matchedPos);
        return null;
    }
    
    /**
     * Packs table, matched slot and index in the order restoreNextContext reads them back.
     */
    public int[] getMatchedContext()
    {
        if (startPos < 0)
            return null;
        if (location < 0)
            return null;
        if (matchedPos >= 0)
            return new int[]{matchedTable, matchedPos, matchedIndex};
        return null;
    }
    
    /**
     * Positions the cursor on a saved slot with remaining 1, so the following next() tests only
     * that slot.
     */
    public void restoreNextContext(int[] context)
    {
        tableNumber = context[0];
        startPos = context[1];
        location = startPos;
        index = context[2];
        remaining = 1;
        if (choicePoint == null)
            choicePoint = getChoicePoint();
    }
    
    /**
     * After each successful next() location is one past the match, so stepping back one with
     * wraparound (0 becomes tableLen-1) finds the matched slot; freeing it removes the tuple from
     * every table.
     */
    public void removeAll() throws Exception
    {
        for(;next(); )
        {
            int loc = location;
            if(loc < 0)
                return;
            --loc;
            if(loc < 0)
                loc += tableLen;
            --world.factCount;
            world.getTuple(tableNumber, loc).isFree = true;
        }
        world.touch();
    }
    
    /**
     * Backtracks and drops the choice point, ignoring any exception; location 0 and startPos -1
     * make the next call to next() start a new scan from the home slot.
     */
    public void undo()
    {
        if (choicePoint != null)
        {
            try
            {
                choicePoint.backtrack();
                choicePoint.discard();
                choicePoint = null;
            }
            catch(Exception e)
            {
            }
        }
        startPos = -1;
        location = 0;
    }
    
    /**
     * Unlike undo, the choice point is discarded without backtracking, and location -1 makes
     * next() fail until undo resets it.
     */
    public void finished()
    {
        if (Logger.logging && (Jak.debugging & (long)0x40) != 0)
        {
            LogMsg.log(this,64,"CWC:finished ");
        }
        
        if (choicePoint != null)
        {
            choicePoint.discard();
        }
        choicePoint = null;
        startPos = -1;
        location = -1;
        
        super.finished();
        finishedFlag = true;
    }
    
    /**
     * Calls finished on collection if the owner never did, so the choice point is still discarded.
     */
    protected void finalize()
    throws Throwable
    {
        if (!finishedFlag)
        {
            finished();
        }
    }
    
    protected void setIndex(int i)
    {
        index = i;
    }
    
    protected int getIndex()
    {
        return index;
    }
    
    protected void setTableNumber(int i)
    {
        tableNumber = i;
    }
    
    protected int getTableNumber()
    {
        return tableNumber;
    }
    
    protected void setTableLocation(int i)
    {
        location = i;
    }
    
    protected int getTableLocation()
    {
        return location;
    }
    
    protected void setBeliefset(ClosedWorld set)
    {
        world = set;
    }
    
    protected ClosedWorld getBeliefset()
    {
        return world;
    }
}
