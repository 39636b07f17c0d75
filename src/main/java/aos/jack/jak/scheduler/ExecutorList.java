package aos.jack.jak.scheduler;

import aos.util.IList;

/**
 * Doubly linked list where each node records its owning list, so a node can sit in at most one
 * list at a time.
 */
public class ExecutorList implements IList {

    protected ExecutorNode head;
    protected ExecutorNode tail;
    public int size;

    /**
     * Walks exactly size nodes from head, so size must match the length of the chain.
     */
    public Object[] toArray() {
	ExecutorNode[] result = new 
	    ExecutorNode[ size ];
	ExecutorNode n = getFirst();
	int i = 0 ;
	while( i < size ) {
	    result[i++] = n;
	    n = getNext( n );
	}
	return result;
    }

    public ExecutorNode getFirst() {
        return head;
    }

    public ExecutorNode getLast() {
        return tail;
    }

    public ExecutorNode getNext( ExecutorNode n ) {
        return n.next;
    }

    public ExecutorNode getPrev( ExecutorNode n ) {
        return n.prev;
    }

    public int size() {
        return size;
    }

    /**
     * Throws if the node is owned by any list, including this one.
     */
    public void addFirst( ExecutorNode n ) {
        if (n.owner != null)
            throw new Error("ExecutorList AddFirst already in list" );
        size++;
        n.owner = this;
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
    public void addAfter( ExecutorNode n, ExecutorNode after ) {
        if (n.owner != null)
            throw new Error("ExecutorList AddLast already in list" );
        if ( after == null ) {
            addLast(n);
        } else {
            // If after is the head, addFirst is used so that head is updated.
            if (after.prev == null) {
                addFirst(n);
            } else {
                size++;
                n.owner = this;

                n.next = after;
                n.prev = after.prev;
                after.prev = n;
                // after.prev now points to n, so n.prev is the old predecessor, which must be
                // linked forward to n.
                n.prev . next = n;
            }
        }
    }

    public void addLast( ExecutorNode n ) {
        if (n.owner != null)
            throw new Error("ExecutorList AddLast already in list" );
        size++;
        n.owner = this;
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

    /**
     * Returns null on an empty list. The detached node has its owner and links cleared so it can
     * be added again.
     */
    public ExecutorNode removeLast() {
        if ( head == null )
            return null;
        size--;
        ExecutorNode h = tail;
        tail = h . prev;
        if (tail == null) {
            head = null;
        } else {
            tail.next = null;
        }
        h . owner = null;
        h . prev  = null;
        h . next  = null;
        return h;
    }

    public ExecutorNode removeFirst() {
        if ( head == null )
            return null;
        size--;
        ExecutorNode h = head;
        head = h . next;
        if (h . next == null) {
            tail = null;
        } else {
            head.prev = null;
        }
        h . owner = null;
        h . prev  = null;
        h . next  = null;
        return h;
    }

    /**
     * Membership is decided by owner alone: constant time, with no walk of the list.
     */
    public ExecutorNode find( ExecutorNode n ) {
        if (n.owner != this)
            return null;
        else
            return n;
    }

    /**
     * Each node is unlinked and disowned, not just dropped, so later adds to any list do not
     * throw.
     */
    public void clear() {
	ExecutorNode n = head;
	while( n != null ) {
	    ExecutorNode nn = n.next;
	    n.next = n.prev = null;
	    n.owner = null;
	    n = nn;
	}
	size = 0;
        head = null;
        tail = null;
    }

    /**
     * Throws if n has no owner or belongs to another list.
     */
    public ExecutorNode remove( ExecutorNode n ) {
        if (n.owner != this)
            throw new Error("ExecutorList Remove not in list" );
        size--;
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
        n.owner = null;
        n . prev = null;
        n . next = null;
        return n;
    }

}
