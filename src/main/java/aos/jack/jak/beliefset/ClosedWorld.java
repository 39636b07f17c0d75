/*
 * Keeps a closed-world belief set in which every live tuple is stored in one open-addressed hash
 * table per index, all of length tableSize. The same Tuple object is placed in each table, so
 * setting its isFree flag removes it from all of them at once. Asserting first looks for a tuple
 * with the same key: an exact duplicate only fires the assert listener, while a different tuple
 * with that key is freed and replaced. Retracting finds a full match and frees it. Inserts and
 * retracts then call fixSizes, which doubles or halves tableSize and rebuilds every table from
 * table 0. Only the TRUE direction is accepted; FALSE and any other value throw
 * BeliefSetException.
 */
package aos.jack.jak.beliefset;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.EventRecipient;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

public abstract class ClosedWorld extends BeliefSet
{
    /**
     * Smallest table length; __init starts here and fixSizes never halves below it.
     */
    public static final int MIN_TABLE_SIZE = 16;
    /**
     * Tables grow when factCount passes this share of tableSize, e.g. 16*0.6=9.6, so the tenth
     * fact doubles the length to 32.
     */
    public static final double LOAD_FACTOR_GROW = 0.6;
    /**
     * Tables shrink when factCount falls below this share, e.g. at 32 slots 3 or fewer facts
     * (below 3.2) halve the length back to 16.
     */
    public static final double LOAD_FACTOR_SHRINK = 0.1;
    
    /**
     * Number of live, not freed, tuples; each live tuple occupies one slot in every index table.
     */
    protected int factCount;
    /**
     * Common length of every index table; hashes and probes are reduced modulo this value, so it
     * changes only together with a rebuild.
     */
    protected int tableSize = MIN_TABLE_SIZE;
    protected boolean addfactEnabled = true;
    protected boolean newfactEnabled = true;
    protected boolean endfactEnabled = true;
    protected boolean delfactEnabled = true;
    protected boolean modfactEnabled = true;
    protected boolean moddbEnabled = true;
    public int nFacts()
    {
        return factCount;
    }
    
    /**
     * Index used to find an exact tuple on retract; a negative value makes the lookup scan table
     * 0.
     */
    protected int fullIndex;
    /**
     * Index used on assert to find a tuple with the same key; as with fullIndex, a negative value
     * selects table 0.
     */
    protected int keyIndex;
    /**
     * Number of index tables, taken from nIndexes(); every table loop runs from 0 to indexCount-1.
     */
    protected int indexCount;
    protected int reserved;
    
    // The default callbacks switch themselves off, so they are only called again when overridden.
    public void addfact(Tuple tpl, BeliefState direction)
    {
        addfactEnabled = false;
    }
    
    public void newfact(Tuple tpl, BeliefState pState, BeliefState nState)
    {
        newfactEnabled = false;
    }
    
    public void endfact(Tuple tpl, BeliefState pState, BeliefState nState)
    {
        endfactEnabled = false;
    }
    
    public void delfact(Tuple tpl, BeliefState direction)
    {
        delfactEnabled = false;
    }
    
    public void modfact(Tuple oldTpl, BeliefState direction, Tuple removedTpl, Tuple insertedTlp)
    {
        modfactEnabled = false;
    }
    
    public void moddb()
    {
        moddbEnabled = false;
    }
    
    public ClosedWorld()
    {
        super(null);
        __init();
    }
    
    public ClosedWorld(EventRecipient owner)
    {
        super(owner);
        __init();
    }
    
    /**
     * Drops all facts by installing a fresh MIN_TABLE_SIZE table for each index; the index numbers
     * are read again from the subclass hooks before the tables are made.
     */
    protected void __init()
    {
        indexCount = nIndexes();
        fullIndex = fullIndex();
        keyIndex = keyIndex();
        Tuple[][] tables = newTables(indexCount);
        for(int i = 0; i < indexCount; i++)
        {
            tables[i] = newTable(MIN_TABLE_SIZE);
        }
        setTables(tables);
        tableSize = MIN_TABLE_SIZE;
        factCount = 0;
    }
    
    public void reset()
    {
        __init();
    }
    
    public void assertTuple(Tuple tpl, BeliefState direction)
    throws BeliefSetException
    {
        if (pendingFlush)
        {
            flushPending();
        }
        // These fields record the operation: on assert falseMatch is the new tuple and trueMatch
        // becomes the tuple it replaces, which is how modfact receives its removed and inserted
        // tuples.
        asserting = true; this.currentDirection = direction; currentTuple = tpl; trueMatch = null; falseMatch = tpl;
        if (direction == Cursor.TRUE)
        {
            BeliefSetCursor cursor = newCursor(tpl);
            if (addfactEnabled) addfact(tpl,Cursor.TRUE);
            
            Tuple retractedTuple = null;
            
            // Check for the existance of a tuple that matched on the key.
            
            int keyNumber = cursor.hash(keyIndex);
            // Scans all tableSize slots from the key's home slot, matching on key only; a negative
            // result means no stored tuple has this key.
            int keyPos = cursor.match((keyIndex < 0)?0:keyIndex,
                keyNumber % tableSize, tableSize, true,keyIndex);
            if (keyPos >= 0)
            {
                // If there is a tuple with a key match, check whether it
                // is also a full match.
                
                if (cursor.match((keyIndex < 0)?0:keyIndex,
                    keyPos, 1,false,keyIndex)  >= 0){
                        
                        // The fact is already held, so only the assert listener fires: nothing is
                        // inserted, no later callbacks run and observers are not notified.
                        invokeAssertListener(tpl,direction);
                        resetNextOpNotification();
                        return;
                }
                
                // Otherwise retract the key matched tuple.
                
                retractedTuple = getTuple((keyIndex < 0)?0:keyIndex, keyPos);
                // Freeing the tuple removes it from every index table at once, because each table
                // holds the same object; insertTuple below may then reuse its slots.
                retractedTuple.isFree = true;
                --factCount;
                trueMatch = retractedTuple;
                if (endfactEnabled) endfact(retractedTuple,Cursor.TRUE,Cursor.FALSE);
            }
            if (newfactEnabled) newfact(tpl,Cursor.TRUE,Cursor.FALSE);
            if (modfactEnabled) modfact(tpl,Cursor.TRUE,trueMatch, falseMatch);
            
            
            // insertTuple increments factCount again, so a replacement leaves the count unchanged;
            // it may also grow the tables.
            insertTuple(tpl);
            
            
            if (moddbEnabled) moddb();
            
            if(Logger.logging && (Jak.debugging & (long)0x100) != 0) LogMsg.log(this,256,"CW calling notify");
            // Observers are notified before the listeners, and the retract listener for a replaced
            // tuple runs before the assert listener for its replacement.
            touch();
            notifyObservers();
            
            if (retractedTuple != null)
            {
                invokeRetractListener(retractedTuple, currentDirection);
            }
            invokeAssertListener(tpl,direction);
        }
        else if (direction == Cursor.FALSE)
        {
            throw new BeliefSetException("ClosedWorld: Assert false"+
                " unsupported. retract true instead");
        }
        else
        {
            throw new BeliefSetException("Illegal direction for closed"+
                " world assert");
        }
        resetNextOpNotification();
    }
    
    public void retractTuple(Tuple tpl, BeliefState direction)
    throws BeliefSetException
    {
        if (pendingFlush)
        {
            flushPending();
        }
        // On retract trueMatch is the requested tuple and falseMatch is null, and modfact receives
        // them in that order.
        asserting = false; this.currentDirection = direction; currentTuple = null; this.trueMatch = tpl; falseMatch = null;
        if (direction == Cursor.TRUE)
        {
            
            BeliefSetCursor cursor = newCursor(tpl);
            
            Tuple retractedTuple = null;
            
            // delfact runs before the lookup, so it fires even when no stored tuple matches.
            if (delfactEnabled) delfact(tpl,direction);
            
            
            // Full-match scan over the whole table from the tuple's home slot under fullIndex; a
            // negative position means the fact was not held.
            int linelPos = cursor.match((fullIndex < 0)?0:fullIndex,
                cursor.hash(fullIndex) % tableSize, tableSize, false,fullIndex);
            if (linelPos >= 0)
            {
                retractedTuple = getTuple((fullIndex < 0)?0:fullIndex, linelPos);
                retractedTuple.isFree = true;
                --factCount;
                if (endfactEnabled) endfact(retractedTuple,Cursor.TRUE,Cursor.FALSE);
                
                if (modfactEnabled) modfact(null,Cursor.TRUE,trueMatch, falseMatch);
            }
            
            
            // check thresholds for changing table sizes
            fixSizes();
            
            if (moddbEnabled) moddb();
            
            
            
            if (Logger.logging && (Jak.debugging & (long)0x100) != 0) LogMsg.log(this,256,"CW calling notify");
            // Observers are notified whether or not a tuple was found, while only a real removal
            // fires the retract listener.
            touch();
            notifyObservers();
            
            if (retractedTuple != null)
            {
                invokeRetractListener(retractedTuple, currentDirection);
            }
        }
        else
        if (direction == Cursor.FALSE)
        {
            throw new BeliefSetException("ClosedWorld: Retract false"+
                " unsupported. assert true instead");
        }
        else
        {
            throw new BeliefSetException("Illegal direction for closed"+
                " world retract");
        }
        resetNextOpNotification();
    }
    
    /**
     * Rehashes the live tuples into fresh tables of newTableSize. Table 0 serves as the source
     * because every live tuple has a slot in every table; freed tuples are not copied, so a
     * rebuild also clears the freed slots that probing would otherwise step over.
     */
    private void rebuildTables(int newTableSize)
    {
        Tuple[][] tables = getTables();
        Tuple[] oldKeyTree = tables[0];
        for(int tableIdx = 1; tableIdx < indexCount; ++tableIdx)
        {
            Tuple[] tree = tables[tableIdx];
            for(int slot = 0; slot < tree.length; ++slot)
            {
                tree[slot] = null;
            }
            tables[tableIdx] = newTable(newTableSize);
        }
        tables[0] = newTable(newTableSize);
        
        for(int j = 0; j < oldKeyTree.length; ++j)
        {
            Tuple t = oldKeyTree[j];
            if (t!=null && t.isFree == false)
            {
                for(int idx = 0; idx < indexCount; ++idx)
                {
                    Tuple[] tree = tables[idx];
                    int pos = t.hash(idx);
                    // Same linear probing as insertTuple: start at hash mod length and step one
                    // slot with wraparound until a null or freed slot turns up.
                    int k = pos % newTableSize;
                    int probes;
                    for(probes = 0; probes < newTableSize; ++probes)
                    {
                        if (tree[k] == null || tree[k].isFree)
                        {
                            tree[k] = t;
                            break;
                        }
                        k = (k+1) % newTableSize;
                    }
                    // probes reaches newTableSize only when no slot in the table was null or
                    // freed.
                    if (probes >= newTableSize)
                    {
                        Jak.error("ClosedWorld.growTables:Table overflow");
                    }
                }
            }
            oldKeyTree[j] = null;
        }
    }
    
    /**
     * Each loop keeps doubling or halving until its bound holds, then rebuilds once. Example: 40
     * facts at 32 slots exceed 19.2; 64 slots give 38.4, still exceeded; 128 slots give 76.8, so
     * one rebuild at 128 follows.
     */
    protected void fixSizes()
    {
        if (factCount > tableSize*LOAD_FACTOR_GROW)
        {
            while(factCount > tableSize*LOAD_FACTOR_GROW)
            {
                tableSize = tableSize * 2;
            }
            rebuildTables(tableSize);
        }
        // Shrinking stops at MIN_TABLE_SIZE, so a near-empty set keeps 16 slots.
        if (tableSize > MIN_TABLE_SIZE &&
            factCount < tableSize*LOAD_FACTOR_SHRINK)
        {
            while(tableSize > MIN_TABLE_SIZE
            && factCount < tableSize*LOAD_FACTOR_SHRINK)
            {
                tableSize = tableSize / 2;
            }
            rebuildTables(tableSize);
        }
    }
    
    /**
     * Inserts each tuple of one TupleTable directly, without the key check, callbacks, listeners
     * or observer notification of assertTuple; returns the number of tuples read, or 0 when the
     * object or its array is null.
     */
    public int read(InStream s)
    {
        TupleTable tt = (TupleTable)s.readObject();
        int nTuples = 0;
        if (tt!=null && tt.tuples!=null)
        {
            nTuples = tt.tuples.length;
            for(int i = 0; i < tt.tuples.length; ++i)
            {
                insertTuple((Tuple)tt.tuples[i]);
            }
            fixSizes();
        }
        return nTuples;
    }
    
    /**
     * Writes index table 0 wrapped in a TupleTable; the count returned is the length of its tuples
     * array, or 0 when that is null.
     */
    public int write(OutStream s)
    {
        Tuple[] tt = getTable(0);
        TupleTable tupleTable = new TupleTable();
        tupleTable.setTuples(tt);
        int nTuples = tupleTable.tuples==null?0:tupleTable.tuples.length;
        s.writeObject(tupleTable);
        return nTuples;
    }
    
    /**
     * Places the tuple in every index table by linear probing from its per-index hash, reusing a
     * null or freed slot. Growth is tested with >= here while fixSizes tests >, e.g. at 16 slots
     * the tenth fact (10 >= 9.6) doubles the length to 32.
     */
    private void insertTuple(Tuple tpl)
    {
        Tuple[][] tables = getTables();
        int tsize = tableSize;
        for(int idx = 0; idx < indexCount; ++idx)
        {
            if (Logger.logging && (Jak.debugging & (long)0x40) != 0) LogMsg.log(this,64,"Inserting into index "+idx);
            Tuple[]	tree = tables[idx];
            int pos = tpl.hash(idx);
            int k = pos % tsize;
            int probes;
            for(probes = 0; probes < tsize; ++probes)
            {
                if (Logger.logging && (Jak.debugging & (long)0x40) != 0) LogMsg.log(this,64," entry "+k+"="+tree[k]);
                if (tree[k] == null || tree[k].isFree)
                {
                    tree[k] = tpl;
                    if (Logger.logging && (Jak.debugging & (long)0x40) != 0) LogMsg.log(this,64," inserting at entry "+k);
                    break;
                }
                k = (k+1) % tsize;
            }
            if (probes >= tsize)
            {
                Jak.error("ClosedWorld.insert:Table overflow");
            }
        }
        // Marks the tuple live, so probes and cursors treat its slots as occupied.
        tpl.isFree = false;
        factCount++;
        if (factCount >= tableSize*LOAD_FACTOR_GROW)
        {
            fixSizes();
        }
    }
}
