/*
 * Runs submitted ActionHandler jobs on a fixed set of worker threads that loop forever, pulling
 * from a linked queue guarded by this object's monitor. submit appends a handler and flags any
 * queued entry it matches, and take blocks until an unflagged entry is at the front.
 */
package aos.gw;

public class ActionQueue {
    Thread[] threads;
    ActionHandler head = null;

    public ActionQueue(int nthreads) {
	this.threads = new Thread[nthreads];
	for (int i = 0; i < nthreads; i++) {
	    threads[i] = new Thread() {
		public void run() {
		    while (true) {
			take().execute();
		    }
		}
	    };
	    threads[i].start();
	}
    }

    /**
     * Superseded entries are flagged, not unlinked; take skips them. The walk tests every queued
     * entry, the current last one included.
     */
    public synchronized void submit(ActionHandler handler) {
	handler.next = null;
	if (head == null) {
	    head = handler;
	    notify();
	    return;
	}
	ActionHandler last;
	for (last = head; ; last = last.next) {
	    if (handler.matches(last)) {
		System.err.println("Discarding Action "+last);
		last.done = true;
	    }
	    if (last.next == null) break;
	}
	last.next = handler;
	notify();
    }

    public synchronized ActionHandler take() {
	while (true) {
	    if (head == null) {
		try { wait(); } catch (Exception e2) { }
		continue;
	    }
	    // Flagged entries are dropped here; if every queued entry was flagged, head ends up null
	    // and the outer loop waits again.
	    while (head != null && head.done) {
		head = head.next;
	    }
	    if (head != null) {
		ActionHandler first = head;
		head = head.next;
		return first;
	    }
	}
    }
}
