package aos.jack.jak.database;

import aos.jack.jak.core.Jak;
import aos.jack.jak.logic.ChoicePoint;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/** A DatabaseCursor for the OpenWorld database.
  * Searches the hash tables of the OpenWorld for matching tuples,
  * satisfying the Jak DatabaseCursor Interface.
  *
  * @see DatabaseCursor
  */

public abstract class OpenWorldCursor extends DatabaseCursor {

    /**
     * Set by finished so that finalize does not release the cursor twice.
     */
    protected boolean  isFinished = false;

    protected OpenWorld openWorld;

    /** Choicepoints used for maintainig current state of search through DB */
    protected ChoicePoint cp;

    ////////////////////////////////////////////////////////////////////////////
    /** These items manage the hash table
      * they are exposed to allow subclasses to reset the
      * search information (for undo, etc.)
      *
      * This is where the status of a query through the
      * OpenWorld database is maintained. 
      */
    protected int start = -1,
                key,
                current,
                tableBase,
                tableSize,
                remaining;


    /** Associate Cursor with key index 'kix' and Database 'd' */
    public void init (int kix, Database d){
        // key is the index used both for the hash and for matching in next.
        super.init(kix,d);
        openWorld = (OpenWorld)d;

        key = kix;

        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64,
                            "OWC:init:" + kix + ":" + d);
    }

    private void releaseChoicePoint()
        throws Exception
    {
        // current -1 marks the cursor failed, so later calls to next return false at once.
        current = -1;
        if (cp != null) {
            cp.backtrack();
            cp.discard();
        }
        cp = null;
    }

    /** Advance to the next tuple that matches this cursor's query */
    public boolean next ()
        throws Exception
    {
        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64, "OWC:next");

        // A fresh cursor has current 0 and start -1, so it passes here and is set up below. After
        // failure or finished, current is -1.
        if (current < 0) {
            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64, "OWC:already failed");
            return false;
        }

        if (start < 0) {
            // Any later change to the database makes next throw CursorInvalidException instead of
            // scanning tables that may have been rehashed.
            lastVersion = openWorld.version;

            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64, "OWC:initializing");

            /** Establish choicepoint to maintain current search state */
            cp = getChoicePoint ();

            // A plain query scans the true table of index key, and a negated one scans the false
            // table.
            if (!negated) {
                tableBase = (key < 0 ? 0 : key * 2);
                tableSize = openWorld.trueTableSize;
                remaining = tableSize;
                start = current = hash(key) % openWorld.trueTableSize;

                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64,
                                    "OWC:testing true: " + tableBase +
                                    ":" + tableSize + ":" + current);

            } else {
                tableBase = (key < 0 ? 1 : key * 2 + 1);
                tableSize = openWorld.falseTableSize;
                remaining = tableSize;
                start = current = hash(key) %
                                           openWorld.falseTableSize;
                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64,
                                    "OWC:testing false: " + tableBase +
                                    ":" + tableSize + ":" + current);
            }
        }

        // Every slot from start round to start again has been tried.
        if (remaining <= 0) {
            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64, "OWC:failed left <= 0");
            releaseChoicePoint ();
            return false;
        }

        if (cp != null) {
            // Roll back to the choicepoint before trying the next candidate.
            cp.backtrack ();
        }

        if (lastVersion != openWorld.version)
            throw new CursorInvalidException("Database changed under cursor");

        current = match (tableBase, current, remaining, false, key);

        if (current < 0) {
            // No false tuple matched. A negated query with a ground key still succeeds if the true
            // table holds a tuple with that key that is not this fact. The choicepoint is then
            // released, so the following next returns false.
            if (negated && isKeyGround()) {
                int km, kix, ksize, this_hash;

                kix   = openWorld.keyIndex;
                ksize = openWorld.trueTableSize;
                start = this_hash = hash(kix) % ksize;

                km = match (kix < 0 ? 0 : kix * 2,this_hash, ksize, true, kix);

                if (km >= 0) {
                    km = match(kix < 0 ? 0 : kix * 2, km, 1, false, kix);

                    if (km < 0) {
                        releaseChoicePoint();
                        return true;
                    }
                }
            }

            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64, "OWC:failed");
            releaseChoicePoint ();
            return false;
        } else {
            // Resume after the matched slot, wrapping, and count the slots left before start. With
            // tableSize 16 and start 5, a match at 14 gives current 15 and remaining 5 - 15 + 16 =
            // 6 (slot 15, then 0 to 4).
            current   =  (current + 1) % (tableSize);
            remaining = (remaining = start - current) >= 0 ?
                           remaining : tableSize + remaining;
        }

        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64, "OWC:passed");

        return true;
    }

    /** Returns a readable description of the tuple current iterated to. */
    public String toString ()
    {
        if (current < 0)
            return "Cursor has failed";

        if (start < 0)
            return "Cursor has not been established. Call next()";

        // current is one past the matched slot, so step back with wrap.
        int tix = current - 1;
        if (tix < 0)
            tix += tableSize;

        return (openWorld.getTuple (tableBase, tix)).toString ();
    }

    /** Removes all tuples matching this cursor's current query. */
    public void removeAll ()
        throws Exception
    {
        while (next()) {
            int tix;

            if ((tix = current) < 0)
                return;

            // current is one past the matched slot, so step back with wrap. current 0 in 16 slots
            // means slot 15.
            if (--tix < 0)
                tix += tableSize;

            // Marking free removes the tuple without moving others, and the counts are adjusted
            // directly.
            openWorld.getTuple (tableBase,tix).isFree = true;

            if (!negated)
                openWorld.trueCount--;
            else
                openWorld.falseCount--;
        }

        openWorld.touch ();
    }

    /** Reset cursor to inital position, clearing any active choicepoints.*/
    public void undo(){
        if (cp != null) {
            try {
                cp.backtrack ();
                cp.discard ();
                cp = null;
            } catch (Exception e) {
            }
        }
        // current 0 with start -1 makes the next call of next start the search again.
        start = -1;
        current = 0;
    }

    /** Release the cursor and discard any choicepoint relating to the cursor. */
    public void finished () {
        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64, "OWC:finished ");

        if (cp != null)
            cp.discard ();
        cp = null;
        start = current = -1;

        super.finished ();

        isFinished = true;
    }

    /**
     * Releases the choicepoint if the cursor is dropped without finished being called.
     */
    protected void finalize() throws Throwable {
        if(!isFinished)
            finished();
    }
}
