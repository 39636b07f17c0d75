/*
 * Intrusive doubly linked list of Executor nodes. Each node carries its own next, prev and list
 * links, so adding or removing a node takes constant time. The list link records which list holds
 * the node: the add methods refuse a node that is already in a list, and the remove methods clear
 * that link so the node can be added again.
 */
package aos.jack.jak.scheduler;

import aos.util.IList;

public class ExecutorList implements IList {

    /**
     * When the list is empty, head and tail are both null; otherwise head.prev and tail.next are
     * null.
     */
    protected Executor head;
    protected Executor tail;
    /**
     * The add and remove methods keep this equal to the number of linked nodes.
     */
    public int count;

    /**
     * Walks exactly count nodes from head, so count must match the length of the chain.
     */
    public Object[] toArray() {
	Executor[] result = new 
	    Executor[ count ];
	Executor n = getFirst();
	int i = 0 ;
	while( i < count ) {
	    result[i++] = n;
	    n = getNext( n );
	}
	return result;
    }

    public Executor getFirst() {
        return head;
    }

    public Executor getLast() {
        return tail;
    }

    public Executor getNext( Executor n ) {
        return n.next;
    }

    public Executor getPrev( Executor n ) {
        return n.prev;
    }

    public int size() {
        return count;
    }

    public void addFirst( Executor n ) {
        // A non-null list means the node is already linked into some list, possibly another one,
        // and relinking it would corrupt that list.
        if (n.list != null)
            throw new Error("ExecutorList AddFirst already in list" );
        count++;
        n.list = this;
        if ( head == null ) {
            
            n.next = null;
            n.prev = null;
            tail = n;
            head = n;
            return;
        } else {
            n.next = head;
            head.prev = n;
            head = n;
            n.prev = null;
        }
    }

    // Inserts n in front of the given node; a null node appends at the end.
    public void addAfter( Executor n, Executor after ) {
        if (n.list != null)
            throw new Error("ExecutorList AddLast already in list" );
        if ( after == null ) {
            addLast(n);
        } else {
            // A null prev means after is the head, so addFirst handles it, because head must move
            // too.
            if (after.prev == null) {
                addFirst(n);
            } else {
                count++;
                n.list = this;

                // after.prev is read before it is overwritten. For A<->C, inserting B before C
                // sets B.next=C, B.prev=A, C.prev=B and then A.next=B, which gives A,B,C.
                n.next = after;
                n.prev = after.prev;
                after.prev = n;
                n.prev . next = n;
            }
        }
    }

    public void addLast( Executor n ) {
        if (n.list != null)
            throw new Error("ExecutorList AddLast already in list" );
        count++;
        n.list = this;
        if ( head == null ) {
            n.next = null;
            n.prev = null;
            tail = n;
            head = n;
            return;
        } else {
            n.prev = tail;
            tail.next = n;
            tail = n;
            n.next = null;
        }
    }

    public Executor removeLast() {
        if ( head == null )
            return null;
        count--;
        Executor h = tail;
        tail = h . prev;
        // A null tail means the removed node was the only one, so head is cleared as well.
        if (tail == null) {
            head = null;
        } else {
            tail.next = null;
        }
        // Clearing the links lets the node pass the membership check in the add methods again.
        h . list = null;
        h . prev  = null;
        h . next  = null;
        return h;
    }

    public Executor removeFirst() {
        if ( head == null )
            return null;
        count--;
        Executor h = head;
        head = h . next;
        if (h . next == null) {
            tail = null;
        } else {
            head.prev = null;
        }
        h . list = null;
        h . prev  = null;
        h . next  = null;
        return h;
    }

    public Executor find( Executor n ) {
        // The back-reference answers membership directly, without walking the chain.
        if (n.list != this)
            return null;
        else
            return n;
    }

    public void clear() {
	Executor n = head;
	while( n != null ) {
	    // The next link is saved before it is cleared, so the walk can continue.
	    Executor nn = n.next;
	    n.next = n.prev = null;
	    n.list = null;
	    n = nn;
	}
	count = 0;
        head = null;
        tail = null;
    }

    public Executor remove( Executor n ) {
        if (n.list != this)
            throw new Error("ExecutorList Remove not in list" );
        count--;
        // A null prev means n is the head, and a null next below means it is the tail.
        if (n.prev == null) {
            head = n . next;
        } else {
            n.prev.next = n.next;
        }
        if (n.next == null) {
            tail = n . prev;
        } else {
            n.next.prev = n.prev;
        }
        n.list = null;
        n . prev = null;
        n . next = null;
        return n;
    }

}
