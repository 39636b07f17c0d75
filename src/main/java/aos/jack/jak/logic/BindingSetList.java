/*
 * Keeps BindingSet objects in a doubly linked list threaded through their own next, prev and list
 * fields, so membership needs no extra node objects. Every add method refuses a set whose list
 * field is already set, and every remove path clears all three fields, so a set sits on at most
 * one list at a time and can be added again once removed. The count field tracks the number of
 * members.
 */
package aos.jack.jak.logic;

import aos.util.IList;

public class BindingSetList implements IList {
    protected BindingSet first;
    protected BindingSet last;
    public int count;

	/**
	 * Walks from first through next for count steps, so it relies on count matching the chain
	 * length; after two addLast calls it yields a two-element array in insertion order.
	 */
	public Object[] toArray() {
		BindingSet[] array = new BindingSet[count];
		BindingSet env = getFirst();
		for (int i=0; i < count; ++i) {
			array[i] = env;
			env = getNext(env);
		}
		return array;
	}
    public BindingSet getFirst() { return first;}
    public BindingSet getLast() { return last;}
    public BindingSet getNext(BindingSet c) { return  c.next;}
    public BindingSet getPrev(BindingSet c) { return c.prev;}

    public int size() { return count; }

    public void addFirst(BindingSet c) {
        if (c.list != null) throw new Error("BindingSetList AddFirst already in list");
        ++count;
        c.list = this;
        if (first == null) {
            c.next = null;
            c.prev = null;
            last = c;
            first = c;
            return;
        }
        c.next = first;
        first.prev = c;
        first = c;
        c.prev = null;
    }

    /**
     * A null next means append at the tail, and a next with no predecessor is the head, so both
     * cases go to the end-adders, which also update first or last; otherwise c is spliced between
     * next.prev and next, and first and last stay as they are.
     */
    public void insertBefore(BindingSet c, BindingSet next) {
        if (c.list != null) throw new Error("BindingSetList AddLast already in list");

        if (next == null)
        {
            addLast(c);
            return;
        }
        else if (next.prev == null)
        {
            addFirst(c);
            return;
        }

        ++count;
        c.list = this;
        c.next = next;
        c.prev = next.prev;

        next.prev = c;
        // c.prev was set to the old predecessor just above, so this points that node's forward
        // link at c.
        c.prev.next = c;
    }
    
    public void addLast(BindingSet c) {
        if (c.list != null) throw new Error("BindingSetList AddLast already in list");
        ++count;
        c.list = this;
        if (first == null) {
            c.next = null;
            c.prev = null;
            last = c;
            first = c;
            return;
        }
        c.prev = last;
        last.next = c;
        last = c;
        c.next = null;
    }

    public BindingSet removeLast() {
        if (first == null) {
            return null;
        }
        --count;

        BindingSet c = last;
        last = c.prev;
        // A null predecessor means c was the only member, so the list becomes empty.
        if (last == null) {
            first = null;
        }
        else {
            last.next = null;
        }
        c.list = null;
        c.prev = null;
        c.next = null;
        return c;
    }

    public BindingSet removeFirst() {
        if (first == null) {
            return null;
        }
        --count;

        BindingSet c = first;
        first = c.next;
        if (c.next == null) {
            last = null;
        }
        else {
            first.prev = null;
        }
        c.list = null;
        c.prev = null;
        c.next = null;
        return c;
    }

    /**
     * Returns c only when its back-reference names this list, which makes membership a
     * constant-time test.
     */
    public BindingSet checkMember(BindingSet c) {
        if (c.list != this) return null;
        return c;
    }

    public void clear() {
        for (BindingSet c = first; c != null;) {
            // The successor is saved before the links are cleared, since clearing c.next first
            // would end the walk after one node.
            BindingSet temp = c.next;
            c.prev = null;
            c.next = null;
            c.list = null;
            c = temp;
        }
        count = 0;
        first = null;
        last = null;
    }

    public BindingSet remove(BindingSet c) {
        if (c.list != this) throw new Error("BindingSetList Remove not in list");
        --count;
        // A null prev or next marks c as head or tail, so first or last is moved instead of a
        // neighbour's link.
        if (c.prev == null) {
            first = c.next;
        }
        else {
            c.prev.next = c.next;
        }
        if (c.next == null) {
            last = c.prev;
        }
        else {
            c.next.prev = c.prev;
        }
        c.list = null;
        c.prev = null;
        c.next = null;
        return c;
    }
}
