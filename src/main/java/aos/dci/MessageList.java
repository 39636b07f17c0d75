/*
 * Keeps messages in an intrusive doubly linked list: each Message carries its own next and
 * previous links and a list field naming its owner. A message can therefore sit in only one list
 * at a time, and membership checks take constant time. Every insert throws if the message already
 * has an owner, and every removal clears the links and owner so the message can be inserted again.
 * Each method keeps count in step with the links.
 */
package aos.dci;

import aos.util.IList;

public class MessageList implements IList {

    protected Message head, tail;
    /**
     * Public and writable, yet toArray relies on it matching the number of linked nodes.
     */
    public int count;

    public Message first() { return head; }

    public Message last() { return tail; }

    public Message next(Message m) { return m.nextMessage; }

    public Message prev(Message m) { return m.previousMessage; }

    public int size() { return count; }

    public void addFirst(Message m) {
	if (m.list != null) { throw new Error("MessageList AddFirst already in list"); }
	count++;
	m.list = this;
	if (head == null) {
	    m.nextMessage = m.previousMessage = null;
	    tail = head = m;
	} else {
	    m.nextMessage = head;
	    head.previousMessage = m;
	    head = m;
	    m.previousMessage = null;
	}
    }

    /**
     * Inserts m just before s; a null s means append, and an s at the head goes through addFirst
     * so head stays correct.
     */
    public void addBefore(Message m, Message s) {
	if (m.list != null) { throw new Error("MessageList AddLast already in list"); }
	if (s == null) {
	    addLast(m);
	} else if (s.previousMessage == null) {
	    addFirst(m);
	} else {
	    count++;
	    m.list = this;
	    m.nextMessage = s;
	    m.previousMessage = s.previousMessage;
	    s.previousMessage = m;
	    // m.previousMessage already holds s's old predecessor, taken before s.previousMessage was overwritten.
	    m.previousMessage.nextMessage = m;
	}
    }

    public void addLast(Message m) {
	if (m.list != null) { throw new Error("MessageList AddLast already in list"); }
	count++;
	m.list = this;
	if (head == null) {
	    m.nextMessage = m.previousMessage = null;
	    tail = head = m;
	} else {
	    m.previousMessage = tail;
	    tail.nextMessage = m;
	    tail = m;
	    m.nextMessage = null;
	}
    }

    /**
     * Returns null on an empty list; removing the only message leaves both head and tail null.
     */
    public Message rmLast() {
	if (head == null) return null;
	count--;
	Message m = tail;
	tail = m.previousMessage;
	if (tail == null) head = null;
	else tail.nextMessage = null;
	m.list = null;
	m.previousMessage = m.nextMessage = null;
	return m;
    }

    public Message rmFirst() {
	if (head == null) return null;
	count--;
	Message m = head;
	head = m.nextMessage;
	if (m.nextMessage == null) tail = null;
	else head.previousMessage = null;
	m.list = null;
	m.previousMessage = m.nextMessage = null;
	return m;
    }

    /**
     * Decides by the owner field alone, without walking the list: m is returned only when this
     * list owns it.
     */
    public Message find(Message m) {
	if (m.list != this) return null;
	return m;
    }

    /**
     * Each node is unlinked before moving on, so the dropped messages can later be added to any
     * list.
     */
    public void empty() {
	Message m1;
	Message m = head;
	while (m != null) {
	    m1 = m.nextMessage;
	    m.previousMessage = m.nextMessage = null;
	    m.list = null;
	    m = m1;
	}
	count = 0;
	tail = head = null;
    }

    public Message remove(Message m) {
	if (m.list != this) { throw new Error("MessageList Remove not in list"); }
	count--;
	if (m.previousMessage == null) {
	    head = m.nextMessage;
	} else {
	    m.previousMessage.nextMessage = m.nextMessage;
	}
	if (m.nextMessage == null) {
	    tail = m.previousMessage;
	} else {
	    m.nextMessage.previousMessage = m.previousMessage;
	}
	m.list = null;
	m.previousMessage = m.nextMessage = null;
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
