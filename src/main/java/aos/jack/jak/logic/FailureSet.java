/*
 * Maps Signature keys to Signature values in an open-addressing table with linear probing,
 * matching keys by hashCode and isSame. A removed slot becomes the shared tombstone entry so that
 * later lookups keep probing past it. put doubles the table once the fill ratio passes loadFactor,
 * and rehash drops tombstones while moving entries. add stores a signature as its own key and
 * value, and add and discard invalidate the monitor, which getMonitor creates only on first
 * request. That monitor lists the stored signatures as hex ids and caches the text until it is
 * invalidated.
 */
package aos.jack.jak.logic;

import aos.jack.jak.plan.Plan;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.RvtMonitorHub;

import java.util.Enumeration;

/**
 * An open-addressing hash table with Signatures as both keys and values.
 */
public class FailureSet implements MonitoredInterface {
    /**
     * Stays null until getMonitor is called, so add and discard only invalidate a monitor that
     * already exists.
     */
    MonitorID monitor;

    class Data {
	public Signature signature; // the key
	public Signature value;
	public Data(Signature signature, 
		    Signature value) { 
	    this.signature = signature; 
	    this.value = value; 
	}
    }
    class Enumerator implements Enumeration {
	private int index = 0;
	private boolean keys;
	public Enumerator(boolean keys) {
	    this.keys = keys;
	    // Moves index past leading null and tombstone slots, so index always rests on a live entry
	    // or equals capacity.
	    while (index < capacity && 
		   (table[index] == null || table[index] == tombstone))
		index++;
	}	
	public boolean hasMoreElements() {
	    while (index < capacity && 
		   (table[index] == null || table[index] == tombstone))
		index++;
	    if (index >= capacity)
		return false;
	    return true;
	}
	public Object nextElement() {
	    if (index >= capacity)
		return null;
	    // Past the end this returns null instead of throwing; otherwise it returns the entry's
	    // value field and then moves on to the next live slot.
	    Object rv = table[index++].value;
	    while (index < capacity && 
		   (table[index] == null || table[index] == tombstone))
		index++;	     	
	    return rv;
	}
    }

    class MyMonitor extends MonitorID {
	String contents;
	public boolean isTriggered() { return true; }
	public Object getObj() { return FailureSet.this; }
	public String getLabel() { return "RVT.FAILED"; }
	public void invalidate() {
	    contents = null;
	    super.invalidate();
	}

	public String getValue() { return ""; }
	public int nChildren() { return count; }

	public void open(boolean isOpen) {
	    // Only a change of state does anything; opening rebuilds the cached text at once.
	    if (opened == isOpen) return;
	    opened = isOpen;
	    contents = null;
	    if (opened) getContents();
	}

	public String getContents() {
	    // The cached text is dropped whenever parent is null, so it is rebuilt on every call in
	    // that state.
	    if (parent == null) contents = null;
	    if (contents != null) return contents;
	    StringBuffer sb = new StringBuffer();
	    boolean isf = true;

	    for(int i=0; i<capacity; i++) {
		// The tombstone has a null signature, so this test skips both empty and removed slots.
		if (table[i] != null && table[i].signature != null) {
		    if (isf) isf = false; else sb.append(":");
		    
		    // Each signature is registered with the hub under the label "RVT.SIG", and the ids are
		    // joined with colons, so ids 10 and 255 give "a:ff".
		    long l = RvtMonitorHub.instance.
			add(table[i].signature, "RVT.SIG").id;
		    sb.append(Long.toHexString(l));
		}
	    }
	    contents = sb.toString();
	    return contents;
	}
    }
    public MonitorID getMonitor() { 
	if (monitor == null) monitor = new MyMonitor();
	return monitor;
    }

    /**
     * This is a per-instance sentinel that is compared by identity; its null signature is what the
     * scans test for.
     */
    protected Data tombstone = new Data(null, null);
    protected static final int DEFAULT_CAPACITY = 16;
    protected int capacity, count = 0;
    protected double loadFactor = 0.5;
    protected Data[] table;
    
    public FailureSet() {
	this(DEFAULT_CAPACITY);
    }
    
    public FailureSet(int capacity) {
	this.capacity = capacity;
	table = new Data[capacity];
    }
    
    public FailureSet(int capacity, double loadFactor) {
	this(capacity);
	this.loadFactor = loadFactor;
    }
    
    public void clear() {
	// Small tables are nulled in place and larger ones get a fresh array; the capacity is kept,
	// not shrunk.
	if (capacity <= DEFAULT_CAPACITY)
	    for (int i=0; i<capacity; i++)
		table[i] = null;
	else
	    table = new Data[capacity];
	count = 0;
    }
    
    public Object clone() {
	FailureSet ht = new FailureSet(capacity, loadFactor);
	ht.count = count;
	// The Data objects are shared with the clone, so a value replaced by put in one set is seen by
	// the other. The tombstone is shared too, so tombstone slots in the copy stay tombstones.
	ht.tombstone = tombstone;
	System.arraycopy(table, 0, ht.table, 0, capacity);
	return ht;
    }

    public boolean contains(Signature value) {
	for (int i=0; i<capacity; i++) {
	    // Values are matched by reference, not by isSame, with a scan of every slot.
	    if (table[i] != tombstone && table[i] != null && table[i].value == value)
		return true;
	}
	return false;
    }
    
    public boolean containsKey(Signature key) {
	// The mask makes the hash non-negative, so a hashCode of -1 becomes 2147483647, which lands in
	// slot 15 of 16.
	int index = (key.hashCode() & 0x7fffffff) % capacity;
	for (int i=0; i<capacity; index = (index + 1) % capacity, i++) {
	    // A tombstone does not end the probe because the key may lie beyond it; an empty slot
	    // does, since insertion never skips an empty slot.
	    if (table[index] == tombstone)
		continue;
	    if (table[index] == null)
		return false;
	    if (table[index].signature.isSame(key))
		return true;         	       
	}
	return false;
    }
    
    public Enumeration keys() {
	return new Enumerator(true);
    }
    
    public Enumeration elements() {
	return new Enumerator(false);
    }

    public boolean isEmpty() {
	if (count > 0) return false;
	else return true;
    }
    public int size() { return count; }    
    
    public Signature get(Signature key) {
	int index = (key.hashCode() & 0x7fffffff) % capacity;
	for (int i=0; i<capacity; index = (index + 1) % capacity, i++) {
	    if (table[index] == tombstone)
		continue;
	    if (table[index] == null)
		return null;
	    if (table[index].signature.isSame(key))
		return table[index].value;
	}
	return null;
    }
    
    public Signature put(Signature key, Signature value) {
	int index = (key.hashCode() & 0x7fffffff) % capacity;
	// The first tombstone seen is reused for a new key, but only after the probe reaches an empty
	// slot, which shows the key is absent.
	int firstTombstone = -1;
	for (int i=0; i<capacity; index = (index + 1) % capacity, i++) {
	    if (table[index] == tombstone) {
		if (firstTombstone < 0)
		    firstTombstone = index;
		continue;
	    }
	    if (table[index] == null)
		break;
	    if (table[index].signature.isSame(key)) {
		Signature old = table[index].value;
		table[index].value = value;
		return old;
	    }
	}
	// Reaching here with a null slot means the key is new; if instead the whole loop found no
	// empty slot, the table is rebuilt at the same size to clear tombstones, and the insert is
	// retried.
	if (table[index] == null) {
	    if (firstTombstone >= 0)
		table[firstTombstone] = new Data(key, value);
	    else
		table[index] = new Data(key, value);
	    count++;
	    // With capacity 16 and the default 0.5, the 9th entry gives 9/16 = 0.5625 and doubles the
	    // table to 32.
	    if (((double) count / (double) capacity) > loadFactor)
		rehash(capacity * 2);
	    return null;
	}
	rehash(capacity);
	return put(key, value);
    }
    
    public Signature remove(Signature key) {
	int index = (key.hashCode() & 0x7fffffff) % capacity;
	for (int i=0; i<capacity; 
	     index = (index == (capacity -1) ? 0 : index+1), i++) {
	    if (table[index] == tombstone)
		continue;
	    if (table[index] == null)
		return null;
	    if (table[index].signature.isSame(key)) {
		Data value = table[index];
		table[index] = tombstone;
		count--;
		// if the next slot is empty, clear the run of tombstones ending here
		int nextIndex = (index == (capacity -1) ? 0 : index+1);
		// Tombstones are turned back into empty slots, walking backwards, only when the following
		// slot is empty, since no probe can need to pass through them then.
		if (table[nextIndex] == null)
		    while (table[index] == tombstone) {
			table[index] = null;
			if (--index < 0) index = capacity - 1;
		    }
		return value.value;
	    }
	}
	return null;
    }
    
    public String toString() {
	String rv="FailureSet@" + System.identityHashCode(this) + "{\n";
	for (int i=0; i<capacity; i++) {
	    if (table[i] == null || table[i] == tombstone) continue;	   
	    rv += "\t[" + table[i].signature + ":" +
		(table[i].signature.hashCode() & 0x7fffffff) + ":" +
		table[i].value + "]\n";
	}
	rv += "}\n";
	return rv;
    }    	
    
    protected void rehash(int newCapacity) {
	// Does nothing if the entries would not fit in the new size.
	if (count >= newCapacity) return;
	Data[] newTable = new Data[newCapacity];
	for (int i=0; i<capacity; i++) {
	    Data entry = table[i];
	    if ((entry == null) || (entry == tombstone))
		continue;
	    // Entries are re-probed into the new array; tombstones are not copied, so every chain
	    // starts free of them.
	    int index = (entry.signature.hashCode() & 0x7fffffff) % newCapacity;
	    while (newTable[index] != null) {
		index = (index + 1) % newCapacity;
	    }
	    newTable[index] = entry;
	}
	table = newTable;
	capacity = newCapacity;
    }   
        
    public Signature find(Signature s) { return get(s); }
    public Signature find(Plan p) { 
	for (int i=0; i < capacity; i++) {
	    // Plans are compared by reference, and the first match in slot order is returned.
	    if (table[i] != null &&
		table[i].signature != null &&
		table[i].signature.plan == p) {
		return table[i].signature;
	    }
	}
	return null;
    }
    public void add(Signature s) {
	// A Signature that a list already holds is refused with a message on stderr
	// instead of being added.
	if (s.list != null) {
	    System.err.println("Attempt to add the Signature "+s+
			       " to a FailureSet while it belongs to "+
			       s.list);
	    return;
	}
	// The signature is its own key and value, so lookups by an isSame signature return the stored
	// one.
	put(s,s);
	if (monitor != null)
	    monitor.invalidate();
    }

    public String dump() {
	String rv = "";
	for (int i=0; i<capacity; i++) {
	    Data d = table[i];
	    if (d != null && d.signature != null) {
		rv += d.signature + "\n";
	    }
	}
	return rv;
    }
    public void discard() {
	for (int i=0; i<capacity; i++) {
	    Data d = table[i];
	    if (d != null && d.signature != null) {
		table[i] = null;
		// Each stored signature is discarded, and the entry's references are cleared.
		d.signature.discard();
		d.signature = null;
		d.value = null;
	    }
	}
	// The table is left null with capacity zero.
	capacity = 0;
	count = 0;
	table = null;
	if (monitor != null)
	    monitor.invalidate();
    }
}
