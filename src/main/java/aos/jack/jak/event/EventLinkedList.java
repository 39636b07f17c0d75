/*
 * Keeps events in a doubly linked chain whose links live in the events themselves: followingEvent
 * points toward the tail and nextEvent toward the head, while each event's container field records
 * which list holds it. Adding an event that already has a container throws an Error, and every
 * removal, including clear, resets all three fields so the event can be added again. count changes
 * on each add and remove and bounds the walk in toArray.
 */
package aos.jack.jak.event;

import aos.util.IList;

public class EventLinkedList implements IList {

	protected Event head;

	protected Event tail;

	/**
	 * Kept equal to the number of linked events; toArray trusts it as the length of its walk from
	 * the head.
	 */
	public int count;

	public Object[] toArray() {
		Event[] result = new Event[count];
		Event current = getFirst();
		for (int i = 0; i < count; i++) {
			result[i] = current;
			current = next(current);
		}
		return result;
	}

	public Event getFirst() {
		return head;
	}

	public Event getTail() {
		return tail;
	}

	/**
	 * next follows followingEvent toward the tail and prev follows nextEvent toward the head; both
	 * return null at the ends.
	 */
	public Event next(Event obj) {
		return obj.followingEvent;
	}

	public Event prev(Event obj) {
		return obj.nextEvent;
	}

	public int size() {
		return count;
	}

	public void addFirst(Event entry) {
		if (entry.container != null) {
			throw new Error("EventList AddFirst already in list");
		}
		count++;
		entry.container = this;
		if (head == null) {
			entry.followingEvent = null;
			entry.nextEvent = null;
			tail = entry;
			head = entry;
		} else {
			entry.followingEvent = head;
			head.nextEvent = entry;
			head = entry;
			entry.nextEvent = null;
		}
	}

	// A null position appends the entry at the end of the list.
	public void addAfter(Event entry, Event position) {
		if (entry.container != null) {
			throw new Error("EventList AddLast already in list");
		}
		if (position == null) {
			addLast(entry);
			return;
		}

		// A position with no nextEvent is the head, so the entry goes in through addFirst and
		// becomes the new head.
		if (position.nextEvent == null) {
			addFirst(entry);
			return;
		}

		count++;

		entry.container = this;
		// The entry is spliced between position and the event reached through position's
		// nextEvent, and both neighbours are relinked to it.
		entry.followingEvent = position;
		entry.nextEvent = position.nextEvent;
		position.nextEvent = entry;
		entry.nextEvent.followingEvent = entry;
	}

	public void addLast(Event entry) {
		if (entry.container != null) {
			throw new Error("EventList AddLast already in list");
		}
		count++;

		entry.container = this;
		if (head == null) {
			entry.followingEvent = null;
			entry.nextEvent = null;
			tail = entry;
			head = entry;
		} else {
			entry.nextEvent = tail;
			tail.followingEvent = entry;
			tail = entry;
			entry.followingEvent = null;
		}
	}

	public Event removeLast() {
		if (head == null) {
			return null;
		} else {
			count--;
			Event tmp = tail;

			tail = tmp.nextEvent;
			if (tail == null) {
				head = null;
			} else {
				tail.followingEvent = null;
			}
			tmp.container = null;
			tmp.nextEvent = null;
			tmp.followingEvent = null;
			return tmp;
		}
	}

	public Event removeFirst() {
		if (head == null) {
			return null;
		} else {
			count--;
			Event tmp = head;

			head = tmp.followingEvent;
			if (tmp.followingEvent == null) {
				tail = null;
			} else {
				head.nextEvent = null;
			}
			tmp.container = null;
			tmp.nextEvent = null;
			tmp.followingEvent = null;
			return tmp;
		}
	}

	public Event getIfMember(Event entry) {
		if (entry.container != this) {
			return null;
		} else {
			return entry;
		}
	}

	public void clear() {
		Event ptr = head;
		while (ptr != null) {
			Event tmp = ptr.followingEvent;
			ptr.nextEvent = null;
			ptr.followingEvent = null;
			ptr.container = null;
			ptr = tmp;
		}
		count = 0;
		head = null;
		tail = null;
	}

	/**
	 * Unlinks an event from any position without walking the list; a missing neighbour on either
	 * side means the entry was the head or the tail, so head or tail moves instead.
	 */
	public Event remove(Event entry) {
		Event tmp;

		if (entry.container != this) {
			throw new Error("EventList Remove not in list");
		}
		count--;

		if (entry.nextEvent == null) {
			head = entry.followingEvent;
		} else {
			entry.nextEvent.followingEvent = entry.followingEvent;
		}
		if (entry.followingEvent == null) {
			tail = entry.nextEvent;
		} else {
			entry.followingEvent.nextEvent = entry.nextEvent;
		}

		tmp = entry;
		entry.container = null;
		entry.nextEvent = null;
		entry.followingEvent = null;
		return tmp;
	}
}
