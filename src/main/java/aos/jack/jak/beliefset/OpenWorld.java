package aos.jack.jak.beliefset;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.rvt.ArrayMonitor;
import aos.jack.jak.rvt.MonitorID;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/**
 * Superclass for Open World Belief sets
 *
 * <p>
 *    <b>Implementing a Belief Set</b><br>
 *    There should be a subclass for each type of tuple or relation that requires a
 *    belief set. Each such class must extend BeliefSet (either directly or indirectly)
 *    and implement the abstract classes defined by BeliefSet. Further, it must
 *    define a (possibly private) inner class that extends BeliefSetCursor. Instances
 *    of this class will be used by JAKwhile creating new Cursor objects
 * </p>
 * <p>
 *    Further requirements for implementing openworld belief sets are
 *    <UL>
 *    <LI>it must provide a <DFN>fullIndex</DFN>, which is indexed on the whole
 *        tuple in order to ensure unique storage of facts
 *    <LI>it must provide a <DFN>keyIndex</DFN>, which is indexed on the key
 *        field(s) of the tuple, for example when asserting <TT>FALSE:a(2)</TT>
 *        this index's hashcode would be based on the value 2.
 *    </UL>
 * </p>
 * <p>
 *    For each index there are two tables: table 2*index holds the true facts
 *    and table 2*index+1 holds the false facts.
 * </p>
 */
public abstract class OpenWorld extends BeliefSet { 
    public static final int INITIAL_SIZE=16;
    public static final int MIN_SIZE=16;
    public static final double GROW_LOAD=0.6;
    public static final double SHRINK_LOAD=0.1;

    protected int trueCount;
    protected int falseCount;
    class MyMonitor extends ArrayMonitor {
    	private final OpenWorld owner = OpenWorld.this;
        boolean populated;
        
        public MyMonitor()
        {
        	// The monitor starts triggered and adds its two child monitors lazily in getContents:
        	// the true facts (0) and the false facts (1).
        	super("RVT.OPENWORLD","",OpenWorld.this,null);
            populated = false;
            setTriggered(true);
        }
        
        public int nChildren()
        {
            return 2;
        }
        /* (non-Javadoc)
         * @see aos.jack.jak.rvt.ArrayMonitor#getContents()
         */
        public String getContents() {
            // The populated flag makes sure the children are added only once, however many times
            // the contents are fetched.
            if (!populated) {
                populated = true;
                add(owner.new BSMonitor("RVT.TRUEFACTS",0));
                add(owner.new BSMonitor("RVT.FALSEFACTS",1));
            }
            return super.getContents();
        }

    }
    
    public MonitorID createMonitor() {
        return new MyMonitor();
    }

    /**
     * Current sizes of the true and false hash tables.
     */
    protected int trueSize = INITIAL_SIZE;
    protected int falseSize = INITIAL_SIZE;
    /* Each listener hook below is only called while its flag is set.
     * The default implementations clear their own flag, so a hook that
     * is not overridden is not called again.
     */
    protected boolean listenAddfact=true;
    protected boolean listenNewfact=true;
    protected boolean listenEndfact=true;
    protected boolean listenDelfact=true;
    protected boolean listenModfact=true;
    protected boolean listenModdb=true;
    
    public void addfact(Tuple f, BeliefState op) {
    	listenAddfact=false;
    }

    public void newfact(Tuple f, BeliefState op,
    		BeliefState flipped) {
    	listenNewfact=false;
    }
    
    public void endfact(Tuple f, BeliefState op,
    		BeliefState flipped) {
    	listenEndfact=false;
    }
    
    public void delfact(Tuple f, BeliefState op) {
    	listenDelfact=false;
    }
    
    public void modfact(Tuple opvalue, BeliefState op,
    		Tuple endvalue, Tuple newvalue) {
    	listenModfact=false;
    }
    
    public void moddb() {
    	listenModdb=false;
    }
    /**
     * The index used to store complete tuples
     */
    protected int fullIndexNo;
    /**
     * The index used to store keys of the tuple.
     */
    protected int keyIndexNo;
    protected int indexCount;
    protected int spareCount;

    public int nFacts() {
        return trueCount + falseCount;
    }

    public OpenWorld() {
        super(null);
        initTables();
    }

    public OpenWorld(EventRecipient recipient) {
        super(recipient);
        initTables();
    }

    /**
     * Reset the belief set to an empty state. Note that no objects should
     * ever be returned to the infrastructure in this method.
     */
    protected void initTables() {
        // The table array has two entries per index: 2*i for true facts and 2*i+1 for false facts.
        // Each starts at INITIAL_SIZE slots.
        indexCount = nIndexes();
        fullIndexNo=fullIndex();
        keyIndexNo=keyIndex();
        Tuple[][] newTables = newTables(indexCount * 2);
        for (int i = 0; i < indexCount; i++) {
            newTables[2 * i] = newTable(INITIAL_SIZE);
            newTables[2 * i + 1] = newTable(INITIAL_SIZE);
        }
        setTables(newTables);
        trueSize = falseSize = INITIAL_SIZE;
        trueCount = falseCount = 0;
    }

    /* (non-Jdoc)
     * Note that this method is not synchronized.
     */
    public void reset() {
        initTables();
    }
    
    public void assertTuple(Tuple f,BeliefState dir)
    throws BeliefSetException {
    	// Pending work is flushed before the fact state changes, so the match lookups see the
    	// current tables.
    	if (pendingFlush) flushPending();
    	BeliefState flipped = Cursor.UNKNOWN;
    	// The asserting flag, current tuple, current direction and match fields describe this
    	// operation for the listeners and observers notified below.
    	asserting=true;
    	currentTuple=f;
    	currentDirection=dir;
    	trueMatch=null;
    	falseMatch=null;
    	/* The standard pattern is:
    	 *  o look for the fact in the table of the same sign
    	 *  o check for an overlapping fact with the opposite sign
    	 *  o delete this if found
    	 *  o add the tuple we were asked to.
    	 *  
    	 *  The added tuple is inserted as the last part of the table
    	 *  processing, before observers and listeners are notified.
    	 */
        if (dir == Cursor.TRUE) {
        	BeliefSetCursor p = newCursor(f);
        	if (listenAddfact) addfact(f,Cursor.TRUE);
            int h = p.hash(keyIndexNo);
            // The key index with match flag true finds any true fact with the same key. If this
            // belief set keys on a(x), asserting TRUE:a(2) finds a stored true a(2,...) whatever
            // its other fields are.
            int km = p.match( keyIndexNo+keyIndexNo,
                h % trueSize, trueSize, true, keyIndexNo);
            if (Logger.logging && (Jak.debugging&0x40)!=0) {
            	LogMsg.log(this,64,"OW:assert:true:"+f+":km="+km);
            }
            if (km >= 0) {
                /* a fact with the same key exists */
                int om = p.match( keyIndexNo+keyIndexNo,
                    km, 1, false, keyIndexNo);
            	if (om<0) {
            		/* Not already exists */
            		trueMatch=(Tuple) getTuple( keyIndexNo+keyIndexNo,km);
            		// The replaced fact is marked free rather than removed, so probe chains
            		// through its slot stay unbroken and later inserts can reuse the slot.
            		trueMatch.isFree=true;
            		if (Logger.logging && (Jak.debugging&0x40)!=0) {
            			LogMsg.log(this,64,"OW:assert:true:OK="+trueMatch);
            		}
            		// Replacing a true fact with another value under the same key is reported as
            		// flipped to FALSE.
            		flipped=Cursor.FALSE;
            		trueCount--;
                    if (listenEndfact)
            			endfact(trueMatch,Cursor.TRUE,Cursor.FALSE);
            	} else {
                    /* already exists */
                    invokeAssertListener(f,dir);
                    resetNextOpNotification();
                    return;
            	}
            }
            int h2 = p.hash(fullIndexNo);
            // Table 2*fullIndexNo+1 holds the false facts for the full index. A matching false
            // tuple must be ended because the fact cannot be both true and false.
            int om = p.match(
                 fullIndexNo + fullIndexNo + 1,
                 h2 % falseSize, falseSize, false, fullIndexNo);
            if (om >= 0) {
                /* The same fact false: need to delete this */
                falseMatch = (Tuple) getTuple(
                    fullIndexNo + fullIndexNo + 1,
                    om);
                falseMatch.isFree = true;
        		if (Logger.logging && (Jak.debugging&0x40)!=0) {
        			LogMsg.log(this,64,"OW:assert:false:ON="+falseMatch);
        		}
    			falseCount--;
                if (listenEndfact) {
                	endfact(falseMatch,Cursor.FALSE,Cursor.TRUE);
                }
                flipped=Cursor.FALSE;
            }
        	if (listenNewfact) newfact(f,Cursor.TRUE,flipped);
        	if (listenModfact) modfact(f,Cursor.TRUE,trueMatch,falseMatch);
            // The new tuple is inserted only after any conflicting tuple has been marked free, so
            // insert can reuse that slot.
            insert(f, 0);
        } else {
        	// Only TRUE and FALSE are valid here, and any other state is rejected. When the check
        	// passes, the fact is neither TRUE nor FALSE is not possible, so UNKNOWN is excluded.
        	if (dir != Cursor.FALSE) {
        		throw
        			new BeliefSetException(
        				"Illegal direction for open world assert");
        	}
        	BeliefSetCursor p = newCursor(f);
        	if (listenAddfact) addfact(f,Cursor.FALSE);
            int h = p.hash(fullIndexNo);
            int om = p.match( fullIndexNo+fullIndexNo+1,
                h % falseSize, falseSize, false, fullIndexNo);
            if (om >= 0) {
                /* already exists */
                invokeAssertListener(f,dir);
                resetNextOpNotification();
                return;
            }
            if (Logger.logging && (Jak.debugging&0x40)!=0) {
            	LogMsg.log(this,64,"OW:assert:false:"+f+":km="+om);
            }
            // Asserting FALSE looks for the identical tuple among the true facts using the full
            // index, not the key index. It reuses h, which was hashed on fullIndexNo above.
            int km = p.match( fullIndexNo+fullIndexNo,
                h % trueSize, trueSize, false, fullIndexNo);
            if (km >= 0) {
                /* Delete that fact */
                falseMatch = (Tuple) getTuple(
                    fullIndexNo + fullIndexNo,km);
                falseMatch.isFree = true;
        		if (Logger.logging && (Jak.debugging&0x40)!=0) {
        			LogMsg.log(this,64,"OW:assert:false:ON="+falseMatch);
        		}
    			trueCount--;
                if (listenEndfact) {
                	endfact(falseMatch,Cursor.TRUE,Cursor.FALSE);
                }
            }
        	if (listenNewfact) newfact(f,dir,Cursor.TRUE);
        	if (listenModfact) modfact(f,dir,null,falseMatch);
            insert(f, 1);
        }
        if (listenModdb) moddb();
        touch();
        notifyObservers();
        // Retract listeners for displaced facts run before the assert listener for the new fact.
        if (trueMatch!=null) invokeRetractListener(trueMatch,dir);
        if (falseMatch!=null) invokeRetractListener(falseMatch,dir);
        invokeAssertListener(f,dir);
        resetNextOpNotification();

    }

    public void retractTuple(Tuple f,BeliefState dir)
    throws BeliefSetException {
    	if (pendingFlush) flushPending();
    	asserting=false;
    	currentTuple=null;
    	currentDirection=dir;
    	trueMatch=null;
    	falseMatch=null;
        if (dir == Cursor.TRUE) {
        	BeliefSetCursor p = newCursor(f);
        	if (listenDelfact) delfact(f,dir);
            int h = p.hash(fullIndexNo);
            int om = p.match(fullIndexNo + fullIndexNo,
                h % trueSize, trueSize, false, fullIndexNo);
            // Retracting a fact that is not stored changes nothing, and it still clears the
            // next-operation notification.
            if (om < 0) { 
                resetNextOpNotification();
                return; 
            }
            trueMatch = (Tuple) getTuple(fullIndexNo + fullIndexNo, om);
            trueMatch.isFree = true;
            trueCount--;
            if (listenEndfact) {
            	endfact(trueMatch,Cursor.TRUE,Cursor.UNKNOWN);
            }
        	if (listenModfact) modfact(null,dir,trueMatch,null);
        } else if (dir==Cursor.FALSE) {
        	BeliefSetCursor p = newCursor(f);
        	if (listenDelfact) delfact(f,dir);
            int h = p.hash(fullIndexNo);
            int om = p.match(fullIndexNo + fullIndexNo + 1,
                h % falseSize, falseSize, false, fullIndexNo);
            if (om < 0) {
                resetNextOpNotification();
                return;
            }
            // The name trueMatch holds the retracted false tuple in this branch.
            trueMatch = (Tuple) getTuple(fullIndexNo + fullIndexNo + 1, om);
            trueMatch.isFree = true;
            falseCount--;
            int h2 = p.hash(keyIndexNo);
            // The key lookup in the true table only decides whether endfact is reported for the
            // retracted false fact.
            int km = p.match( keyIndexNo + keyIndexNo,
                h2 % trueSize, trueSize, true, keyIndexNo);
            if (listenEndfact) {
            	if (km<0) {
                	endfact(trueMatch,Cursor.FALSE,Cursor.UNKNOWN);
            	}
            }
        	if (listenModfact) modfact(null,dir,trueMatch,null);
        } else {
        	throw new BeliefSetException(
        		"Illegal direction for open world retract");
        }
        // resize runs after a retract because a retract can drop a count below the shrink
        // threshold. insert only checks for growth.
        resize();
        if (listenModdb) moddb();
        touch();
        notifyObservers();
        invokeRetractListener(trueMatch,dir);
        resetNextOpNotification();
    }

    private void growTable(int dir,int newsize) {
        Tuple[][] t = getTables();
        Tuple[] oldtable = t[dir];
        if (Logger.logging && (Jak.debugging&0x40)!=0) {
        	LogMsg.log(this,64,
        			new StringBuffer("GrowTable:")
        			.append(t[dir].length).append(":").append(newsize)
        			.append(":").append(dir).toString());
        }
        // Every index table of this sign except index 0 is cleared and replaced at the new size.
        // Table dir is saved in oldtable first because it is the one used to re-insert the tuples.
        for (int j = 1; j < indexCount; j++) {
            Tuple[] ot = t[j + j + dir];
            for (int i = 0; i < ot.length; i++)
                ot[i] = null;
            t[j + j + dir] = newTable(newsize);
        }
        t[dir] = newTable(newsize);
        // add entries from old table
        for (int i = 0; i < oldtable.length; i++) {
            // A tuple flagged isFree is a logically deleted slot, so only live tuples are carried
            // into the resized tables.
            Tuple f = oldtable[i];
            if (f!=null && !f.isFree) {
                for (int xx = 0; xx < indexCount; xx++) {
                    Tuple[] dbt = t[dir + xx + xx];
                    int q = 0;
                    // Each index hashes the tuple its own way, so the tuple is placed separately
                    // in every index table of this sign, using linear probing from its home slot.
                    int pos = f.hash(xx) % newsize;
                    while (q < newsize) {
                        if (dbt[pos] == null || dbt[pos].isFree) {
                            dbt[pos] = f;
                            break;
                        } else {
                            q++;
                            pos = (pos + 1) % newsize;
                        }
                    }
                    if (q >= newsize) {
                        Jak.error("Openworld.growTables:Table overflow");
                    }
                }
            }
            // The old slot is cleared as it is copied, so the old table keeps no references.
            oldtable[i] = null;
        }
    }

    /**
     * Resize the tables according to current counts.
     * Not synchronized: only called internally.
     */
    protected void resize() {
        // This doubles the size until the count is at or under 60% of it. For example, 10 true
        // facts in a 16-slot table exceed 9.6, so the size becomes 32 (10 <= 19.2).
        if (trueCount > trueSize * GROW_LOAD) {
            while (trueCount > trueSize * GROW_LOAD) {
                trueSize = trueSize + trueSize;
            }
            growTable(0,trueSize);
        }
        // Halving stops at MIN_SIZE. For example, 3 facts in a 128-slot table halve it to 16,
        // since 3 < 12.8 and 3 < 6.4 but the loop never goes below 16.
        if (trueSize > MIN_SIZE && trueCount < trueSize * SHRINK_LOAD) {
            while (trueSize > MIN_SIZE && trueCount < trueSize * SHRINK_LOAD) {
                trueSize = trueSize / 2;
            }
            // growTable is called once for each index, and each call rebuilds all index tables of
            // that sign from table 0.
            for (int xx = 0; xx < indexCount; xx++) {
                growTable(0,trueSize);
            }
        }
        if (falseCount > falseSize * GROW_LOAD) {
            while (falseCount > falseSize * GROW_LOAD) {
                falseSize = falseSize + falseSize;
            }
            // False-table growth rebuilds through growTable, as the true side does. It is repeated
            // once for each index.
            for (int xx = 0; xx < indexCount; xx++) {
                growTable(1,falseSize);
            }
        }
        if (falseSize > MIN_SIZE && falseCount < falseSize * SHRINK_LOAD) {
            while (falseSize > MIN_SIZE && falseCount < falseSize * SHRINK_LOAD) {
                falseSize = falseSize / 2;
            }
            for (int xx = 0; xx < indexCount; xx++) {
                growTable(1,falseSize);
            }
        }
    }

    public int read(InStream is) {
        // Two TupleTables are read in the same order write emits them: true facts first, then
        // false facts. The return value is the total number of tuples read.
        TupleTable ot = (TupleTable) (is.readObject());
        int size = 0;
        if (ot != null && ot.tuples != null) {
            size = ot.tuples.length;
            for (int i = 0; i < size; i++)
                insert((Tuple) ot.tuples[i], 0);
        }
        ot = (TupleTable) (is.readObject());
        if (ot != null && ot.tuples != null) {
            size += ot.tuples.length;
            for (int i = 0; i < ot.tuples.length; i++)
                insert((Tuple) ot.tuples[i], 1);
        }
        // Tuples are inserted one by one at the current sizes, and resize runs after all of them.
        resize();
        return size;
    }

    public int write(OutStream os) {
        TupleTable ot = new TupleTable();
        // getTable(0) and getTable(1) give the true and false tables of index 0, which is the
        // order read expects.
        ot.setTuples(getTable(0));
        int size = ot.tuples == null ? 0 : ot.tuples.length;
        os.writeObject(ot);
        ot.setTuples(getTable(1));
        size += ot.tuples == null ? 0 : ot.tuples.length;
        os.writeObject(ot);
        return size;
    }

    /**
     * Introduces new entries in all index tables of the given sign
     * (0 for true, 1 for false).
     */
    private void insert(Tuple f, int dir) {
        Tuple[] t;
        Tuple[][] tables = getTables();
        int size = dir == 0 ? trueSize : falseSize;
        for (int xx = 0; xx < indexCount; xx++) {
            if (Logger.logging && (Jak.debugging&0x40)!=0) {
            	LogMsg.log(this,64,
            		new StringBuffer("Inserting into index ")
            			.append(xx)
            			.append(" table ")
            			.append(xx + xx + dir).toString());
            }
            t = tables[xx + xx + dir];
            int i = 0;
            // The table size is used as the modulus, so a negative hash would give a negative
            // slot.
            int pos = f.hash(xx) % size;
            while (i < size) {
            	if (Logger.logging && (Jak.debugging&0x40)!=0) {
                    LogMsg.log(this,64,
                    		new StringBuffer(" entry ")
                    			.append(pos)
                    			.append("=")
                    			.append(t[pos]).toString());
            	}
                // Either an empty slot or a freed slot can be overwritten. Probing wraps around
                // and stops after size steps.
                if (t[pos] == null || t[pos].isFree) {
                    t[pos] = f;
                	if (Logger.logging && (Jak.debugging&0x40)!=0) {
                        LogMsg.log(this,64,
                                new StringBuffer(" inserting at entry ")
                                    .append(pos).toString());
                	}
                    break;
                } else {
                    i++;
                    pos = (pos + 1) % size;
                }
            }
            // Jak.error is called when all size slots were probed without finding room. The loop
            // then goes on to the remaining indexes.
            if (i >= size) {
                // belief set full
                Jak.error("Openworld.insert:Table overflow");
            }
        }
        if (dir == 0) {
        	trueCount++;
            // Growth is checked as soon as the count reaches 60% of the size, which keeps probe
            // chains short and leaves free slots.
            if (trueCount >= trueSize * GROW_LOAD)
                resize();
        } else {
        	falseCount++;
            if (falseCount >= falseSize * GROW_LOAD)
                resize();
        }
    }

}
