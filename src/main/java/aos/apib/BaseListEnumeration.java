/*
 * Walks a BaseList from its head, returning each node's elem payload; rm unlinks the node last
 * returned, repairs head, tail and neighbour links, shrinks size and notifies the list.
 */
package aos.apib;

import java.util.Enumeration;

public class BaseListEnumeration implements Enumeration {

    public BaseListEnumeration(BaseList list) { 
	this.list = list; 
	this.next = list.head; 
	index = 0;
    }

    public boolean hasMoreElements() {
	if (next == null) return(false);
	return(true);
    }

    public Object nextElement() {
	if (next == null) return(null);
	Object obj = next;
	last = next;
	next = next.next;
	index++;
	return( ((BaseListElem)obj).elem);
    }

    public Object rm() {
        if (last == null) return(null);
	Object obj = last;
        if (last.prev == null)    { list.head = last.next; }
                             else { last.prev.next = last.next; }
        if (last.next == null)    { list.tail = last.prev; }
                             else { last.next.prev = last.prev; }
	// Clearing last allows one removal per nextElement, so a second rm returns null.
	last = null;
        // index counts returned nodes; after the first nextElement it is 1, and this drops it to
        // 0, the removed node's position.
        index--;
        list.size--;
	list.notifyChanged(2, index, ((BaseListElem)obj).elem);
	return(((BaseListElem)obj).elem);
    }

    private BaseList list;
    private BaseListElem next;
    private BaseListElem last;
    private int index;
}
