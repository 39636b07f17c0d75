package aos.apib;

import aos.util.ObservableStatus;

import java.util.Enumeration;

/** 
 * An extensive linked list implementation that operates on aos.apib.Base
 * objects. 
 *
 */

public class BaseList extends ObservableStatus implements Aggregate, Base {

    public BaseList() { }
    
    /**
     * An interface to implement a comparator for elements in a BaseList. The
     * semantics of the return value are the same of those for the {@link
     * java.util.Comparator#compare} method.
     */
    static public interface Comparer {
	int compare(Base elem1, Base elem2);
    }

    private final static StreamerSupport streamer =
	new aos.apib.BaseListStreamer();

    /**
     * Return the StreamerSupport for this instance.
     * @return the streamer object
     */
    public StreamerSupport getStreamer() {
	return streamer;
    }

    /*----- Data structure ---------------------*/

    public int size;
    public BaseListElem head;	// first element of list
    public BaseListElem tail;	// last element of list

    // InvariantL0:  0 < i <= size ==> prev[i] != null
    // InvariantL1:  tail == null <= > size == 0
    // InvariantL2:  0 <= i < size ==> next[i] != null
    // InvariantL3:  head == null <= > size == 0

    public void empty() {
	size = 0;
	head = tail = null;
    }

    public Base addLast(Base a) {
	BaseListElem n = new BaseListElem(a);
	if (tail == null)    { head = n; }
	                else { tail.next = n; }
	n.prev = tail;
        n.next = null;
        tail = n;
        size++;
	notifyChanged(1, size-1, a);
	return(a);
    }
	
    public Base addFirst(Base a) {
	BaseListElem n = new BaseListElem(a);
	if (head == null)    { tail = n; }
               	        else { head.prev = n; }
	n.next = head;
        n.prev = null;
        head = n;
        size++;
	notifyChanged(1, 0, a);
	return(a);
    }

    /** The array parameter MUST be of the appropriate size. */

    public void fillArray(Base[] b) {
        BaseListElem l = head;
        int i = 0;
        while ((l != null) && (i < b.length)) {
            b[i] = l.elem;
            i++;
            l = l.next;
        }

	if (l != null)
	    System.err.println("BaseList.fillArray: Array too small");

        if (i < b.length)
            System.err.println("BaseList.fillArray: Array too big");
    }

    public Base addInOrder(Base a, Comparer f) {
	if (head == null) {
	    return(addFirst(a));
	}
	BaseListElem l = head;
	int index = 0;
	while( (l != null) && (f.compare(a, l.elem) >= 0)) {
            l = l.next;
	    index++;
	}
	if (l == null) {
	    return(addLast(a));
	}
	if (l == head) {
            return(addFirst(a));
	}
	BaseListElem n = new BaseListElem(a);
	n.prev = l.prev;
	l.prev.next = n;
	l.prev = n;
	n.next = l;
	size++;
	notifyChanged(1, index, a);
	return(a);
    }
	
    public Base replace(Base old, Base neu) {
	BaseListElem l = head;	// Identify element to replace
	int index = 0;
        while ((l != null) && (l.elem != old)) {
            l = l.next;
	    index++;
	}
	if (l == null) {
	    return(null);
	}
        l.elem = neu;
	notifyChanged(4, index, neu);
	return(old);
    }
	
    public Base rm(Base a) {
	BaseListElem l = head;	// Identify element to remove
	int index = 0;
        while ((l != null) && (l.elem != a)) {
            l = l.next;
	    index++;
	}
	if (l == null) {
	    return(null);
	}

        if (l.prev == null) {         // Special case for head
	    head = l.next;
        } else {
	    l.prev.next = l.next;
        }

        if (l.next == null) {         // Special case for tail
	    tail = l.prev;
        } else {
	    l.next.prev = l.prev;
        }
        l.next = null;                // Clear pointers - detach from list
        l.prev = null;
	l.elem = null;
        size--;
	notifyChanged(2, index, a);
	return(a);
    }
	
    // Add after a specific element in list.  Returns "loc".
    // Parses list from head looking for a match with "loc".  If no match is
    // found, the list is unchanged and null is returned.

    public Base addAfter(Base loc, Base a) {
	BaseListElem l = head;
	int index = 0;
        while ((l != null) && (l.elem != loc)) {
            l = l.next;
	    index++;
	}
	if (l == null) {
	    return(null);
	}
	BaseListElem n = new BaseListElem(a);
        n.next = l.next;
        n.prev = l;
        l.next = n;

        if (n.next == null)    { tail = n; }
                          else { n.next.prev = n; }
        size++;
	notifyChanged(1, index+1, a);
	return(loc);
    }
	
    public Base elementAt(int i) {
	if ((i < 0)) return(null); 
	BaseListElem l = head;
	int j = 0;
	while ((l != null) && (j < i)) { l = l.next; j++; }
	if (l == null) return(null);
	return(l.elem);
    }

    // Add at specific location in list.  Always return object stored.
    // Location 0 is interpreted as "head", negative locations return null,
    // and locations at or beyond the end of the list are interpreted as "tail".

    public Base addAt(Base a, int i) {
	if ((i < 0)) return(null); 
	if (i == 0) return(addFirst(a));
	BaseListElem l = head;
	int j = 0;
	while ((l != null) && (j < i)) { 
	    l = l.next;
	    j++; 
	}
	if (l == null) {
	    return(addLast(a));
	}
	BaseListElem n = new BaseListElem(a);
        n.prev = l.prev;
        n.next = l;
        l.prev = n;
        if (n.prev == null) {
	    head = n;
        } else {
	    n.prev.next = n;
        }
        size++;
	notifyChanged(1, j, a);
	return(a);
    }

    public Base rmAt(int i) {
	if ((i < 0)) return(null); 
	BaseListElem l = head;
	int j = 0;
	while ((l != null) && (j < i)) { l = l.next; j++; }
	if (l == null) return(null);
        Base a = l.elem;
        if (l.prev == null)    { head = l.next; }
                          else { l.prev.next = l.next; }
        if (l.next == null)    { tail = l.prev; }
                          else { l.next.prev = l.prev; }

        l.next = null;         // Clear pointers - detach from list
        l.prev = null;
	l.elem = null;
        size--;
	notifyChanged(2, j, a);
	return(a);
    }
	

    public Base addBefore(Base loc, Base a) {
	BaseListElem l = head;
	int index = 0;
        while ((l != null) && (l.elem != loc)) { 
	    l = l.next; 
	    index++;
	}
	if (l == null) {
	    return(null);
	}
	BaseListElem n = new BaseListElem(a);
        n.prev = l.prev;
        n.next = l;
        l.prev = n;
        if (n.prev == null) {
	    head = n;
        } else {
	    n.prev.next = n;
        }
        size++;
	notifyChanged(1, index, a);
	return(loc);
    }
	
    //--------------------; 
    // MUST BE SYNCHRONIZED ON THIS
    //--------------------; 

    public Enumeration elements() {
	return new BaseListEnumeration(this);
    }

    public int getSize() { return size; }

    // Convenience functions 
    
    /**
     * Sets the <code>changed</code> flag and notifies observers through a
     * <code>ListChanged</code> object.
     * @param op	An integer representing the type of change
     * @param index	The index in the list at which the change occurred
     * @param newS	The element affected by the change
     */
    protected void notifyChanged(int op, int index, Object newS) {
	setChanged();
	notifyObservers(new ListChanged(op, index, newS, this));
    }

}
