/*
 * Queues events in first-in, first-out order on an EventLinkedList, and copies its count into the
 * inherited size field after each synchronized change.
 */
package aos.jack.jak.event;

import java.io.PrintWriter;

public class ListEventStruct extends EventStruct {

	public ListEventStruct() {
	}

	private EventLinkedList list = new EventLinkedList();
	
	public synchronized void add(Event e) {
		list.addLast(e);
		size = list.count;
	}

	public int size() {
		return list.count;
	}

	public synchronized Event getNext() {
		Event e = list.removeFirst();
		size = list.count;
		// A null result while size is nonzero means the count and the links disagree; only the
		// copied size is reset, and list.count is left as it is.
		if ((e == null) && (size != 0)) {
			System.err.println("JACK ERROR: Event List corrupted... Fixing");
			size = 0;
		}
		return e;
	}

	synchronized public Event remove(Event thing) {
		Event tmp = list.remove(thing);
		size = list.count;
		return tmp;
	}

	public void dump(PrintWriter pw) {
		pw.println("    EVENTS: " + this + " Length = " + size());
		pw.flush();
		if (list != null) {
			synchronized (this) {
				for (Event e = list.getFirst(); e != null; e = list.next(e)) {
					e.dump(pw);
				}
			}
		}
		pw.println("    END EVENTS");
	}

}
