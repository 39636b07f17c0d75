package aos.jack.jak.database;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.EventRecipient;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/**
 * ClosedWorld is the superclass for fact databases with <I>closed world</I>
 * semantics. Only <B>true</B> facts can be asserted or retracted; asserting
 * or retracting a <B>false</B> fact throws a {@link DatabaseException}.
 *
 * <P>ClosedWorld implements the {@link Database} interface and can be used as
 * a closed-world (traditional style) database in which asserting a fact with a
 * matching key fuctions as a replace operation.
 */

/*
 * Implementation Notes
 *
 * ClosedWorld uses a smoothly growing/shrinking open addressing scheme with
 * one table per index. Tuples are deleted by setting a flag. Subsequent
 * operations keep track of "free" tuples. Tables are grown/shrunk to
 * double/halve in size at GROW_THRESHOLD and SHRINK_THRESHOLD fullness,
 * respectively.
 */

public abstract class ClosedWorld extends Database
{
/**
 * Initial size of fact table.
 */
   public static final int INITIAL_SIZE = 16;

/**
 * Grow threhold
 */
   public static final double GROW_THRESHOLD = 0.6;

/**
 * Shrink threshold
 */
   public static final double SHRINK_THRESHOLD = 0.1;

/**
 * Number of facts in this set.
 */
   protected int factCount;

/**
 * Size of table.
 */
   protected int tableSize = INITIAL_SIZE;

/**
 * Set to false once asserting a fact is no longer of interest.
 */
   protected boolean wantAddfact = true;

/**
 * Set to false once newing a fact is no longer of interest.
 */
   protected boolean wantNewfact = true;

/**
 * Set to false once ending a fact is no longer of interest.
 */
   protected boolean wantEndfact = true;

/**
 * Set to false once retracting a fact is no longer of interest.
 */
   protected boolean wantDelfact = true;

/**
 * Set to false once modification of the database is no longer of interest.
 */
   protected boolean wantModfact = true;

/**
 * Set to false once moddb is of no interest
 */
   protected boolean wantModdb = true;

   /**
 * Index into tables array for table using fully determined indexing.
 */
   protected int fullIdx;

/**
 * Index into tables array for table using key only indexing.
 */
   protected int keyIdx;

   /**
 * How many indices this has.
 */
   protected int indexCount;

/**
 * Currently unused.
 */
   protected int fullIdxUnused;

/**
 * Return number of tuples in this.
 */
   public int nFacts() { return factCount; }

/**
 * Called if someone wants to know just after fact is added.
 */
   public void addfact(Tuple f,BeliefState d) { wantAddfact = false; }

/**
 * Called if someone wants to know whether a fact is new.
 */
   public void newfact(Tuple f,BeliefState d1,BeliefState d2) { wantNewfact = false; }

/**
 *  Called if someone wants to know whether a fact has ended (been replaced).
 */
   public void endfact(Tuple f,BeliefState d1,BeliefState d2) { wantEndfact = false; }

/**
 *  Called if someone wants to know just after fact is retracted.
 */
   public void delfact(Tuple f, BeliefState d) { wantDelfact = false; }

/**
 * Called if someone wants to know if database changed just after fact added/retracted.
 */
   // f is added tuple in assertion, null in retraction.
   public void modfact(Tuple f, BeliefState d, Tuple t, Tuple l) { wantModfact = false; }

   /**
    * Called if someone wants to know just after database changed.
    */
   public void moddb() {wantModdb = false;}


/**
 * Default constructor.
 */
   public ClosedWorld()
   {
     super();
     __init();
   }

/**
 * Construct with ref to event notification owner.
 */
   public ClosedWorld(EventRecipient c)
   {
     super(c);
     __init();
   }

/**
 * Initialise internal tuple tables.
 */
   protected void __init()
   {
     // Table count and index positions are fixed here from the subclass hooks; every later probe
     // loop relies on indexCount tables each of tableSize slots.
     indexCount = nIndexes();
     fullIdx = fullIndex();
     keyIdx = keyIndex();
     Tuple t[][] = newTables(indexCount);
     for (int i = 0; i < indexCount; i++)
       t[i] = newTable(INITIAL_SIZE);
     // Every index starts at INITIAL_SIZE, matching the initial tableSize; tableSize is shared by
     // all index tables.
     setTables(t);
   }

/**
 * Add the specified tuple to the this. A tuple with a matching key is
 * replaced. Asserting a false tuple is not supported.
 */
   public void assertTuple(Tuple t,BeliefState d)
     throws DatabaseException
   {
     // These fields describe the latest operation for modfact and observers; they are set before
     // any exception is thrown, so a failed call still overwrites them.
     this.isAssert = true;
     this.direction = d;
     this.addedTuple = t;
     this.removedTuple = null;
     this.lastTuple = t;

     // Directions are compared by identity, so only the Cursor.TRUE and Cursor.FALSE instances are
     // accepted.
     if (d == Cursor.TRUE)  // case 1: true tuple
     {
       DatabaseCursor c = newCursor(t);
       if (wantAddfact) this.addfact(t, Cursor.TRUE);
       // find first index to see if this tuple is present
       int h = c.hash(keyIdx) % tableSize;
       // A negative keyIdx means table 0 is probed; the hash still receives the raw keyIdx. The
       // search covers the whole table, tableSize probes.
       int j = c.match(keyIdx < 0 ? 0 : keyIdx, h, tableSize, true, keyIdx);
       
       if (j >= 0)   // already in table
       {
         // if it matches exactly noop
         if (c.match(keyIdx < 0 ? 0 : keyIdx, j, 1, false, keyIdx) >= 0)
           return;
         // if replacing a tuple for real
         else // if function-free replace old with new
         {
           // delete old tuple (but don't reuse it)
           removedTuple = getTuple(keyIdx < 0 ? 0 : keyIdx,j);
           // The old tuple is only flagged free, not cleared, so later probe chains that pass
           // through its slot stay intact and insert may reuse the slot.
           removedTuple.isFree = true;
           factCount--;
           if (wantEndfact) this.endfact(removedTuple, Cursor.TRUE, Cursor.FALSE);
         }
       } // end if table match found
       
       // now either it is a new value, or a free tuple
       
       if (wantNewfact) this.newfact(t, Cursor.TRUE, Cursor.FALSE);
       // removedTuple is null here unless a key match was replaced just above.
       if (wantModfact) this.modfact(t, Cursor.TRUE, removedTuple, lastTuple);
       // Now actually insert the new tuple into the fact tables
       insert(t);
       if (wantModdb) this.moddb();
       if (Logger.logging && (Jak.debugging & 0x100) != 0)
         LogMsg.log(this, 256,"CW calling notify");
       // touch raises the version, which makes any running ClosedWorldCursor throw
       // CursorInvalidException on its next call.
       touch();
       this.notifyObservers();
       return;
     } // end case 1 true asserts

// now case of false asserts... this can never hold any worlds, so
// illegal for closed worlds
     else if (d == Cursor.FALSE)
     {
       throw new DatabaseException("ClosedWorld: Assert false unsupported. retract true instead");
     } // end case 2 false asserts
     else
	throw new DatabaseException("Illegal direction for closed world assert");
   }

/**
 * Remove the specified tuple, with the given direction from this.
 */
   public void retractTuple(Tuple t,BeliefState d)
     throws DatabaseException
   {
     // Retract clears addedTuple and lastTuple, so modfact receives null as its added tuple.
     this.isAssert = false;
     this.direction = d;
     this.addedTuple = null;
     this.removedTuple = t;
     this.lastTuple = null;
     
     if (d == Cursor.TRUE)       // case 3
     {
       DatabaseCursor c = newCursor(t);
       if (wantDelfact) this.delfact(t, d);

       // A retract must match the full tuple through the full index; a tuple that matches only on
       // key is left alone.
       int j = c.match(fullIdx < 0 ? 0 : fullIdx, 
		       c.hash(fullIdx)%tableSize, tableSize, false, fullIdx);
       if (j >= 0)  // one was found
       {
	 t = getTuple(fullIdx < 0 ? 0 : fullIdx,j);
	 t.isFree = true;
	 factCount--;
	 // endfact receives the stored tuple, not the argument; removedTuple still holds the argument.
	 if (wantEndfact) this.endfact(t, Cursor.TRUE, Cursor.FALSE);
	 if (wantModfact) this.modfact(null, Cursor.TRUE, removedTuple, lastTuple);
       }
     } // end of case 3 (true)
     else if (d == Cursor.FALSE)  // case 4
     {
       throw new DatabaseException("ClosedWorld: Retract false unsupported. assert true instead");
     } // end of case 4 (false)
     else throw new DatabaseException("Illegal direction for closed world retract");
     
     // Even when nothing matched, sizes are rechecked and the version is bumped, so observers are
     // notified on every true retract.
     fixSizes();
     if (wantModdb) this.moddb();
     if (Logger.logging && (Jak.debugging & 0x100) != 0)
       LogMsg.log(this, 256,"CW calling notify");
     touch();
     this.notifyObservers();
   }

/**
 * Grow/shrink hash table.
 */
   private void rehash(int size)
   {
     Tuple[][] t = getTables();
     // Table 0 is the only source for rebuilding; the other index tables are cleared and replaced
     // without being read.
     Tuple[] oldTuples = t[0];

// Make sure new hash tables are clear, but no discard, because getFirst
// needs intact 0th table
     for (int k = 1; k < indexCount; k++ )
     {
       Tuple[] tuples = t[k];
       for (int i = 0; i < tuples.length; i++)
         tuples[i] = null;
       t[k] = newTable(size);
     }
     // set new smaller/bigger table
     t[0] = newTable(size);
     // turn all free facts into nulls and mark deleted
     // facts (except in firstIndex) as null as well
     // and insert others for subsequent rehashing
     for (int i = 0; i < oldTuples.length; i++)
     {
       Tuple f1 = oldTuples[i];
       if (f1 != null)
       {
	 // Free tuples are dropped here, so a rehash is the only place deleted entries leave the
	 // tables.
	 if (f1.isFree)
	 {
	   oldTuples[i] = null;
	 }
	 else
	 {
           for (int k = 0; k < indexCount; k++)
           {
             // now hash into every index
             Tuple[] tuples = t[k];
             int probe = 0;
	     // Rehashing uses linear probing modulo the new size, the same rule as insert, so later
	     // lookups find entries on the same probe chain.
	     int h = f1.hash(k) % size;
             while (probe < size)
             {
               if (tuples[h] == null || tuples[h].isFree)
               {
                 tuples[h] = f1;
                 break;
               } // end if not free of already occupied
	       probe++;
	       h = (h + 1) % size;
             } // end while probe 
             if (probe >= size)
               Jak.error("Openworld.growTables:Table overflow");

           } // end for all indexes
           // Clearing the old slot drops the reference to the old array entry once the tuple has
           // been copied.
           oldTuples[i] = null;

         } // endif not Free
       } // endif not null
     } // end for all tuples
   }

/**
 * Scan table to see if we need to change its size. If so, rehash.
 */
  protected void fixSizes()
  {
     // factCount above 60% of tableSize doubles the table until it fits; for example, 10 facts in
     // 16 slots (limit 9.6) gives a table of 32.
     if (factCount > tableSize * GROW_THRESHOLD)  // grow
    {
      while (factCount > tableSize*GROW_THRESHOLD)
        tableSize *= 2;
      rehash(tableSize);
    } 
     else if (tableSize > INITIAL_SIZE && factCount < tableSize * SHRINK_THRESHOLD)
    {
       // Shrinking halves the table while it holds under 10% and stays at least INITIAL_SIZE; for
       // example, 3 facts in 64 slots gives 32 (limit 3.2), then stops.
       while (tableSize > INITIAL_SIZE && factCount < tableSize*SHRINK_THRESHOLD)
         tableSize /= 2;
      rehash(tableSize);
      }
   }

/**
 * Read tuples from stream.
 */
   public int read(InStream s)
   {
     TupleTable tt = (TupleTable)(s.readObject());
     // attempts to hash objects error if illegal  subclass
     if (tt == null || tt.tuples == null) return 0;
     for (int i = 0; i < tt.tuples.length; i++)
     {
       Tuple t = (Tuple)(tt.tuples[i]);
       // Stored tuples are inserted directly, with no duplicate check and no listener calls,
       // version bump or notification.
       insert(t);
     }
     fixSizes();
     // The count returned is the array length, including any entries that insert did not add.
     return tt.tuples.length;
   }

/**
 * Write tuples to stream.
 */
   public int write(OutStream s)
   {
     // figure out how many non free tuples there are
     TupleTable tt = new TupleTable();
     // Only table 0 is written, since it holds every live tuple once.
     tt.setTuples(this.getTable(0));
     int len = tt.tuples == null ? 0 : tt.tuples.length;
     s.writeObject(tt);
     return len;
   }

/**
 * Actually add tuple to this. Increase size as needed
 */
   private void insert(Tuple t)
   {
     Tuple[][] tables = getTables();
     int size = tableSize;
     
     for (int i=0; i< indexCount; i++)
     {
       if (Logger.logging && (Jak.debugging & 0x40) != 0)
         LogMsg.log(this, 64,"Inserting into index "+i);

       Tuple[] tuples = tables[i];
       int probe = 0;
       // Each index hashes the tuple separately, and a free slot is reused just like an empty one.
       int h = t.hash(i) % size;
       while (probe < size)
       {
         if (Logger.logging && (Jak.debugging & 0x40) != 0)
           LogMsg.log(this, 64," entry "+h+"="+tuples[h]);
         if (tuples[h] == null || tuples[h].isFree)
         {
           tuples[h] = t;
           if (Logger.logging && (Jak.debugging & 0x40) != 0)
             LogMsg.log(this, 64," inserting at entry "+h);
           break;
         }
         probe++;
         h = (h + 1) % size;
       }
       if (probe >= size)
          Jak.error("ClosedWorld.insert:Table overflow");
     }

     t.isFree = false;
     factCount++;
     // Growth is checked after each insert at or above 60% full, so a probe loop always finds a
     // free slot unless hashing fails.
     if (factCount >= tableSize*GROW_THRESHOLD)
       fixSizes();
   }

}   // end class ClosedWorld
