package aos.jack.jak.database;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.EventRecipient;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/** OpenWorld implements a Database of Tuples in which a fact may be
  * true, false or unknown. True and false tuples are kept in separate
  * hash tables, one pair of tables per index.
  */
public abstract class OpenWorld extends Database{

    /** Initial table size */
    public final static int INITIAL_TABLE_SIZE  =   16;
    /** Smallest table to shrink to; never shrink below this */
    public final static int MIN_TABLE_SIZE      =   16;
    
    /** Factor that defines how full a table can get before growing */
    public final static double GROW_LOAD_FACTOR        =  0.6;
    /** Factor that defines how empty a table can get before shrinking */
    public final static double SHRINK_LOAD_FACTOR      =  0.1;

    /////////////////////////////////////////////////
    /// These number is tuples in DB
    //////////////////////////////////////////////////
    /** The number of true facts in the DB */
    protected int trueCount;
    /** The number of false facts in the DB */
    protected int falseCount;

    /////////////////////////////////////////////////
    /// These are the size of the hash tables used to store the data
    //////////////////////////////////////////////////

    /** Number of slots in the array of true tuple indexes */
    protected int trueTableSize  = INITIAL_TABLE_SIZE;

    /** Number of slots in the array of false tuple indexes */
    protected int falseTableSize = INITIAL_TABLE_SIZE;
    
    //////////////////////////////////////////////////
    /// Track which hook methods are overridden
    //////////////////////////////////////////////////

    /** Cleared once the default addfact hook has run */
    protected boolean addfactHooked = true;
    /** Cleared once the default newfact hook has run */
    protected boolean newfactHooked = true;
    /** Cleared once the default endfact hook has run */
    protected boolean endfactHooked = true;
    /** Cleared once the default delfact hook has run */
    protected boolean delfactHooked = true;
    /** Cleared once the default modfact hook has run */
    protected boolean modfactHooked = true;
    /** Cleared once the default moddb hook has run */
    protected boolean moddbHooked   = true;

    /** All comparisons must be performed with this field */
    protected int    fullIndex;

    /** The main identifier keys */
    protected int    keyIndex;

    /** The number of indexes on this database (set in a customization) */
    protected int    indexCount;

    /** The tuples the most recent assert or retract discarded: the one it matched (on the key,
     *  or the one retracted) and the matching negation */
    protected Tuple  trueMatch, falseMatch;

    /** Not used by this class */
    protected int    reserved;

    /** @return number of tuples in the Database
      */
    public int nFacts () {
        return trueCount + falseCount;
    }

    /** Notification that a fact is being asserted.
      */
    public void addfact (Tuple t, BeliefState b){
        // Each default hook clears its own flag, so assertTuple and retractTuple skip it after its
        // first call. An override that never reaches this body leaves the flag set and is called
        // every time.
        addfactHooked = false;
    };

    /** Notification that a fact has been asserted.
      * "newBelief" is the belief that the asserted Tuple replaces.
      */
    public void newfact (Tuple t, BeliefState b, BeliefState newBelief){
        newfactHooked = false;
    };

    /** Notification that a fact is retracted from the Database.
      * If the Tuple is retracted by asserting the contrary
      * Tuple, then b == FALSE (the retracted belief) and
      * newbie == TRUE (the new belief).
      */
    public void endfact (Tuple t, BeliefState b, BeliefState newbie){
        endfactHooked = false;
    };

    /** Notification that a fact is being retracted from the Database */
    public void delfact (Tuple t, BeliefState b){
        delfactHooked = false;
    };

    /** Notification of a change, with the tuples it displaced */
    public void modfact (Tuple t, BeliefState b, Tuple add, Tuple del){
        modfactHooked = false;
    };

    /** Notification that the Database has been modified */
    public void moddb (){
        moddbHooked = false;
    };

    /** Constructor for an OpenWorld with no EventRecipient */
    public OpenWorld(){
        this((EventRecipient)null);
    }

    public OpenWorld(EventRecipient h){
        super (h);
        // initTables calls nIndexes, fullIndex and keyIndex during this constructor, before
        // subclass fields are initialized, so overrides of them must not depend on those fields.
        initTables();
    }

    /** Initialization all of our indexes.
      * Called from the constructors.
      */
    protected void initTables()
    {
        indexCount = nIndexes();
        fullIndex  = fullIndex();
        keyIndex   = keyIndex();
        // Table 2*i holds the true tuples of index i and table 2*i+1 its false tuples. Each starts
        // with 16 slots. The same layout is used throughout, with a negative index mapped to index
        // 0's pair.
        Tuple[][] tableArray = newTables (indexCount * 2);

        for (int i = 0; i < indexCount; i++) {
            tableArray[(i < 0 ? 0 : i * 2)]
                      = newTable(INITIAL_TABLE_SIZE);
            tableArray[(i < 0 ? 1 : i * 2 + 1)]
                      = newTable(INITIAL_TABLE_SIZE);
        }

        setTables(tableArray);
    }


    /** assertTuple -- this procedure implements the basic communication with 
      * the database. The direction TRUE asserts "t" as true
      * and the direction FALSE asserts "t" as false.
      * The procedure ensures that there is no overlap between the
      * items in the trueTable and the falseTable.
      */
    public void assertTuple(Tuple t, BeliefState dir)
        throws DatabaseException
    {
        int i;
        DatabaseCursor c;
        int km, fm;
        BeliefState newBelief = Cursor.UNKNOWN;

        // These are set before the direction is checked, so they record the latest request even
        // when it returns early or throws.
        isAssert      = true;
        lastTuple     = t;
        direction     = dir;
        trueMatch     = falseMatch = null;

        if (dir == Cursor.TRUE) {
            c  = newCursor (t);

            // addfact fires before the lookup, so it is also seen for an assert that then changes
            // nothing.
            if (addfactHooked) addfact(t, Cursor.TRUE);

            // Look up a true tuple with the same key. At most one true tuple per key is kept, so a
            // match is either this very fact or the one this assert replaces.
            i  = c.hash (keyIndex);
            km = c.match (keyIndex < 0 ? 0 : keyIndex * 2, i % trueTableSize,
                                           trueTableSize, true, keyIndex);

            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this,64,
                                "OW:assert:true:" + t + ":km=" + km);

            if (km >= 0) {
                // Re-test only the slot found, against the full tuple. If it is the same fact, it
                // is already true and nothing changes, so no moddb, touch or observer call
                // happens.
                if (c.match (keyIndex < 0 ? 0 : keyIndex * 2, km,
                             1, false, keyIndex) >= 0) {
                    return;
                }

                trueMatch = getTuple (keyIndex < 0 ? 0 : keyIndex * 2, km);

                // Removal only marks the tuple free, and the slot keeps it until insertTuple
                // reuses it or a rehash drops it. The count is lowered here so the insert below is
                // measured against the right load.
                trueMatch.isFree = true;

                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64,
                               "OW:assert:true:OK=" + trueMatch);

                newBelief = Cursor.FALSE;

                trueCount--;

                if (endfactHooked)
                    endfact(trueMatch, Cursor.TRUE, Cursor.FALSE);
            }

            // Asserting the fact as true drops its false copy, which keeps the true and false
            // tables disjoint.
            i = c.hash (fullIndex);
            fm = c.match (fullIndex < 0 ? 1 : fullIndex * 2 + 1,
                          i % falseTableSize, falseTableSize, false, fullIndex);

            if (fm >= 0) {
                falseMatch = getTuple(fullIndex < 0 ? 1 : fullIndex * 2 + 1,
                                      fm);
                falseMatch.isFree = true;

                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64,
                               "OW:assert:false:ON=" + falseMatch);

                falseCount--;

                if (endfactHooked)
                    endfact(falseMatch, Cursor.FALSE, Cursor.TRUE);

                newBelief = Cursor.FALSE;
            }

            if (newfactHooked)
                newfact(t, Cursor.TRUE, newBelief);

            if (modfactHooked)
                modfact(t, Cursor.TRUE, trueMatch, falseMatch);

            // Insert after the displaced tuples are freed so their slots can be reused by this
            // insert.
            insertTuple(t, 0);
        } else if (dir == Cursor.FALSE) {
            c = newCursor (t);

            if (addfactHooked) addfact(t, Cursor.FALSE);

            i = c.hash (fullIndex);
            fm = c.match (fullIndex < 0 ? 1 : fullIndex * 2 + 1,
                          i % falseTableSize, falseTableSize,
                          false, fullIndex);

            // Already held false, so nothing changes.
            if (fm >= 0) {
                return;
            }

            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64,
                           "OW:assert:false:" + t + ":km=" + fm);

            // A true tuple equal to the fact on the full index is retracted, keeping the tables
            // disjoint. A true tuple that only shares the key is left in place.
            if ((km = c.match (fullIndex < 0 ? 0 : fullIndex * 2, i % trueTableSize,
                         trueTableSize, false, fullIndex)) >= 0) {
                falseMatch = getTuple(fullIndex < 0 ? 0 : fullIndex * 2, km);
                falseMatch.isFree = true;

                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64,
                               "OW:assert:false:ON=" + falseMatch);

                trueCount--;

                if (endfactHooked)
                    endfact(falseMatch, Cursor.TRUE, Cursor.FALSE);
            }

            if (newfactHooked)  newfact(t, Cursor.FALSE, Cursor.TRUE);

            if (modfactHooked) modfact(t, Cursor.FALSE, null, falseMatch);

            insertTuple(t, 1);
        } else {
           throw new DatabaseException("Illegal direction for open world assert");
        }

        if (moddbHooked)
            moddb();

        touch();
        notifyObservers();
    }

    /** retractTuple -- this routine implements the generic 
      * retraction from the database. The direction TRUE removes
      * the matching item from the true table, the direction FALSE
      * removes it from the false table. If no item matches, the
      * database is left unchanged.
      */
    public void retractTuple(Tuple t, BeliefState dir)
        throws DatabaseException
    {
        int i;
        int km;
        DatabaseCursor c;
        isAssert      = false;
        lastTuple     = null;
        direction     = dir;
        trueMatch     = falseMatch = null;

        if (dir == Cursor.TRUE) {
            c = newCursor (t);

            if (delfactHooked) delfact(t, dir);

            // Retracting true needs the exact fact in the true table. With no match nothing
            // changes, and only delfact has been notified.
            i  = c.hash(fullIndex);
            km = c.match( (fullIndex < 0 ? 0 : fullIndex * 2), 
                          i % trueTableSize, trueTableSize,
                          false, fullIndex);

            if (km < 0) {
                return;
            }

            trueMatch = getTuple((fullIndex < 0 ? 0 : fullIndex * 2), km);
            trueMatch.isFree = true;
            trueCount--;

            if (endfactHooked)
                endfact(trueMatch, Cursor.TRUE, Cursor.UNKNOWN);

            if (modfactHooked)
                modfact(null, dir, trueMatch, null);
        } else if (dir == Cursor.FALSE) {
            c = newCursor (t);
            if (delfactHooked) delfact(t, dir);

            BeliefState newBelief = Cursor.UNKNOWN;

            // If a true tuple still holds the same key, newBelief becomes FALSE and endfact is not
            // sent below.
            i  = c.hash(keyIndex);
            km = c.match( (keyIndex < 0 ? 0 : keyIndex * 2),
                          i % trueTableSize, trueTableSize,
                          true, keyIndex);

            if (km >= 0) {
                newBelief = Cursor.FALSE;
            }

            i  = c.hash(fullIndex);
            km = c.match( (fullIndex < 0 ? 1 : fullIndex * 2 + 1),
                          i % falseTableSize, falseTableSize,
                          false, fullIndex);

            if (km < 0) {
                return;
            }

            trueMatch = getTuple((fullIndex < 0 ? 1 : fullIndex * 2 + 1), km);
            trueMatch.isFree = true;
            falseCount--;

            if (endfactHooked && newBelief == Cursor.UNKNOWN)
                endfact(trueMatch, Cursor.FALSE, newBelief);

            if (modfactHooked) modfact(null, Cursor.FALSE, trueMatch, null);
        } else {
            throw new DatabaseException("Illegal direction for open world retract");
        }

        // Only reached after a tuple was actually freed, so retraction is where the tables get the
        // chance to shrink.
        resizeTables();

        if (moddbHooked) moddb();

        touch();
        notifyObservers();
    }

    /** This routine rebuilds the true (which == 0) or false (which == 1)
      * tables of every index with the given size.
      */
    private void rehashTable(int which, int newSize)
    {
        int i,j, k , l;
        // Every live tuple sits in every index's table of the same kind, so index 0's old table
        // alone is enough to refill them all. Tuples marked free are not copied, which is where
        // retracted tuples finally leave the tables.
        Tuple[][] tableAarry = getTables();
        Tuple[] oldTable   = tableAarry[which];
        Tuple[] newTable;

        if (Logger.logging && (Jak.debugging & 0x40) != 0)
            LogMsg.log(this, 64,
                            "GrowTable:" + tableAarry[which].length + ":" + newSize
                            + ":" + which);

        for (i = 1; i < indexCount; i++) {
            newTable = tableAarry[(i*2 + which)];

            for (k = 0; k < newTable.length; k++)
                newTable[k] = null;

            tableAarry[(i*2 + which)] = newTable(newSize);
        }

        tableAarry[which] = newTable(newSize);

        for (j=0; j < oldTable.length; j++ ) {
            Tuple t = oldTable[j];

            if (t != null && !t.isFree) {
                for (i = 0; i < indexCount; i++) {
                    newTable = tableAarry[i *2 +which];

                    // Linear probing starts at hash mod size and steps one slot at a time,
                    // wrapping to 0. After newSize probes the table is full. With newSize 32 and
                    // hash 70, probing starts at slot 6.
                    for (k = 0, l = t.hash(i) % newSize; k < newSize; k++) {
                        if (newTable[l] == null || newTable[l].isFree) {
                            newTable[l] = t;
                            break;
                        }

                        l = (l+1) % newSize;
                    }

                    if (k >= newSize)
                        Jak.error("Openworld.growTables:Table overflow");
                }
            }

            oldTable[j] = null;
        }
    }

    /** Grows or shrinks the true and false tables to keep their load
      * between the load factors.
      */
    protected void resizeTables() {
        // Doubling keeps the load at or below 0.6. With 10 true tuples in 16 slots, 10 > 9.6, so
        // the size becomes 32 (limit 19.2).
        if (trueCount > trueTableSize * GROW_LOAD_FACTOR) {

            for (; trueCount > trueTableSize * GROW_LOAD_FACTOR;
                                    trueTableSize *= 2)
                ;

            rehashTable(0, trueTableSize);
        }

        // Halving stops at 16 slots or once the load is no longer below 0.1. With 5 tuples in 128
        // slots, the size drops to 64 (5 < 6.4), then to 32, where the limit 3.2 no longer exceeds
        // 5.
        if (trueTableSize > MIN_TABLE_SIZE &&
            trueCount < trueTableSize * SHRINK_LOAD_FACTOR) {

            for (; trueTableSize > MIN_TABLE_SIZE &&
                   trueCount < trueTableSize * SHRINK_LOAD_FACTOR;
                                  trueTableSize /= 2)
                ;

            for (int i = 0; i < indexCount; i++)
                rehashTable(0, trueTableSize);

        }

        if (falseCount > falseTableSize * GROW_LOAD_FACTOR) {

            for (; falseCount > falseTableSize * GROW_LOAD_FACTOR;
                                     falseTableSize *= 2)
                ;

            int i;

            for (i = 0; i < indexCount; i++)
                rehashTable(1, falseTableSize);
        }

        if (falseTableSize > MIN_TABLE_SIZE &&
            falseCount < falseTableSize * SHRINK_LOAD_FACTOR) {

            for (; falseTableSize > MIN_TABLE_SIZE &&
                   falseCount < falseTableSize * SHRINK_LOAD_FACTOR;
                                  falseTableSize /= 2)
                ;

            int i;

            for (i = 0; i < indexCount; i++)
                rehashTable(1, falseTableSize);
        }
    }

    /** Read database from stream. */
    public int read(InStream str) {
      // The two batches are read in the order write produces them: true tuples into kind 0, then
      // false tuples into kind 1. A null batch or tuple array is skipped, and the result is the
      // total number read.
      TupleTable batch;
      int count = 0;
      batch = (TupleTable)str.readObject();
      if (batch != null && batch.tuples != null) {
        count = batch.tuples.length;
        for (int i = 0; i < count; ++i)
          insertTuple((Tuple)batch.tuples[i], 0);
      }
      batch = (TupleTable)str.readObject();
      if (batch != null && batch.tuples != null) {
        count += batch.tuples.length;
        for (int i = 0; i < batch.tuples.length; ++i)
          insertTuple((Tuple)batch.tuples[i], 1);
      }
      // insertTuple only ever grows the tables; this final call may also shrink them to fit what
      // was read.
      resizeTables();
      return count;
    }

    /** Write database to stream. */
    public int write(OutStream str) {
      // read expects the true batch first and the false batch second. The same batch object is
      // reused for both writes.
      TupleTable batch = new TupleTable();
      batch.setTuples(getTable(0));
      int count = (batch.tuples == null ? 0 : batch.tuples.length);
      str.writeObject(batch);
      batch.setTuples(getTable(1));
      count += (batch.tuples == null ? 0 : batch.tuples.length);
      str.writeObject(batch);
      return count;
    }

    /* This procedure is used by all of the 
      * insert procedures to generically add an 
      * item into the database. Note that this 
      * will cause a "rehash" if the table is 
      * overloaded.
      */
    private void insertTuple(Tuple t, int which)
    {
        // The tuple goes into its kind of table for every index, each probed with that index's
        // hash. A slot holding a free tuple counts as empty and is overwritten.
        int i, j, k;
        Tuple[][] tableAarry = getTables();
        Tuple[] newTable;
        int       newSize  = (which == 0 ? trueTableSize : falseTableSize);

        for (i = 0; i < indexCount; i++) {

            if (Logger.logging && (Jak.debugging & 0x40) != 0)
                LogMsg.log(this, 64,
                           "Inserting into index " + i +
                           " table " + (i*2+which)
                           );

            newTable = tableAarry[i *2 + which];

            for (k = 0,
                 j = t.hash(i) % newSize; k < newSize; k++) {
                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64,
                               " entry " + j + "=" + newTable[j]
                               );

                if (newTable[j] != null && !newTable[j].isFree) {
                    j = (j+1) % newSize;
                    continue;
                }

                if (Logger.logging && (Jak.debugging & 0x40) != 0)
                    LogMsg.log(this, 64,
                               " inserting at entry " + j
                               );

                newTable[j] = t;
                break;
            }

            if (k >= newSize) {
                Jak.error("Openworld.insert:Table overflow");
            }
        }

        if (which == 0) {
            trueCount++;

            // Growth starts as soon as the load reaches 0.6. In 16 slots the 10th insert (10 >=
            // 9.6) doubles the table to 32.
            if (trueCount >= trueTableSize * GROW_LOAD_FACTOR) {
                resizeTables();
            }
        } else {
            falseCount++;

            if (falseCount >= falseTableSize * GROW_LOAD_FACTOR)
                resizeTables();
        }
    }
}
