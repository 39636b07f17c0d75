package aos.dci;

import aos.util.IList;

/**
 * Intrusive doubly linked list: each Message holds its own prev/next links and a back reference to
 * its list, so a message can be in only one list at a time.
 */
public class MessageList implements IList {

    protected Message head, tail;
    public int count;

    public Message first() { return head; }

    public Message last() { return tail; }

    public Message next(Message m) { return m.next; }

    public Message prev(Message m) { return m.prev; }

    public int size() { return count; }

    public void addFirst(Message m) {
	// A message must be unlinked (list null) before it can be added anywhere.
	if (m.list != null) { throw new Error("MessageList AddFirst already in list"); }
	count++;
	m.list = this;
	if (head == null) {
	    m.next = m.prev = null;
	    tail = head = m;
	} else {
	    m.next = head;
	    head.prev = m;
	    head = m;
	    m.prev = null;
	}
    }

    public void addBefore(Message m, Message s) {
	if (m.list != null) { throw new Error("MessageList AddLast already in list"); }
	// A null s means append, and an s with no predecessor is the head, so both cases reuse the end
	// insertions that keep head and tail right.
	if (s == null) {
	    addLast(m);
	} else if (s.prev == null) {
	    addFirst(m);
	} else {
	    count++;
	    m.list = this;
	    m.next = s;
	    m.prev = s.prev;
	    s.prev = m;
	    // m.prev already holds s's old predecessor, taken before s.prev was overwritten.
	    m.prev.next = m;
	}
    }

    public void addLast(Message m) {
	if (m.list != null) { throw new Error("MessageList AddLast already in list"); }
	count++;
	m.list = this;
	if (head == null) {
	    m.next = m.prev = null;
	    tail = head = m;
	} else {
	    m.prev = tail;
	    tail.next = m;
	    tail = m;
	    m.next = null;
	}
    }

    public Message rmLast() {
	if (head == null) return null;
	count--;
	Message m = tail;
	tail = m.prev;
	if (tail == null) head = null;
	else tail.next = null;
	m.list = null;
	m.prev = m.next = null;
	return m;
    }

    public Message rmFirst() {
	if (head == null) return null;
	count--;
	Message m = head;
	head = m.next;
	if (m.next == null) tail = null;
	else head.prev = null;
	m.list = null;
	m.prev = m.next = null;
	return m;
    }

    /**
     * Membership is checked in constant time through the back reference, without walking the list.
     */
    public Message find(Message m) {
	if (m.list != this) return null;
	return m;
    }

    /**
     * Every node's links are cleared so the messages can be added to another list afterwards.
     */
    public void empty() {
	Message m1;
	Message m = head;
	while (m != null) {
	    m1 = m.next;
	    m.prev = m.next = null;
	    m.list = null;
	    m = m1;
	}
	count = 0;
	tail = head = null;
    }

    public Message remove(Message m) {
	if (m.list != this) { throw new Error("MessageList Remove not in list"); }
	count--;
	// A null prev or next marks the head or tail, so any position can be removed.
	if (m.prev == null) {
	    head = m.next;
	} else {
	    m.prev.next = m.next;
	}
	if (m.next == null) {
	    tail = m.prev;
	} else {
	    m.next.prev = m.prev;
	}
	m.list = null;
	m.prev = m.next = null;
	return m;
    }

    public Object[] toArray() {
	Message[] result= new Message[count];
	Message sro = first();
	for (int i=0; i<count; ++i) {
	    result[i] =  sro;
	    sro = next(sro);
	}
	return result;
    }
}
