package aos.jack.util.thread;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;

import java.util.Observer;

/**
 * A semaphore class intended for triggering plans. Unlike java, which
 * only supports thread waits, <code>Semaphore</code> provides a cursor
 * which allows use of <code>signal();</code> in plan contexts. Combined
 * with a <code>threadWait();</code>, plans may thus synchronise with
 * ordinary threads and even with each other.
 */
public class Semaphore {

	/**
	 * One queued waiter: either a plan cursor or a blocked thread, never both.
	 */
	class Waiting {

		Waiting next;
		SemaphoreCursor cursor;
		boolean signalled;

		Waiting(SemaphoreCursor c) {
			cursor = c;
			signalled = false;
		}

		/**
		 * The signalled flag covers a wake() that lands before wait(), so the thread does not
		 * block forever.
		 */
		synchronized void await() {
			boolean interrupted = false;
			while (!signalled) {
				try {
					wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted)
				Thread.currentThread().interrupt();
		}

		/**
		 * A cursor waiter is fired instead of notified, since no thread waits on it.
		 */
		synchronized void wake() {
			signalled = true;
			if (cursor != null)
				cursor.fire();
			else
				notify();
		}

	}

	/**
	 * A cursor that triggers when signal() is called.
	 */
	class SemaphoreCursor extends Cursor {

		private boolean signalled,
			consumed;

		SemaphoreCursor() {
			signalled = false;
			consumed = false;
		}

		public void undo() {
		}

		public void finished() {
		}

		public boolean isTriggered() {
			return true;
		}

		public boolean unRegister(Observer o) {
			deleteObserver(o);
			return true;
		}

		public void register(Observer o) {
			addObserver(o);
		}

		public Cursor reset(Generator g, int priority) throws Exception {
			consumed = false;
			return this;
		}

		/**
		 * Yields one result per reset: true only if a signal has arrived, false on every later
		 * call.
		 */
		public boolean next() throws Exception {
			if (consumed)
				return false;
			consumed = true;
			return signalled;
		}

		/**
		 * Set the cursor state to be true, and notify any observing events.
		 */
		void fire() {
			signalled = true;
			notifyObservers();
		}
	}

	// false when a signal arrived with nobody waiting
	private boolean available = true;
	/**
	 * Waiters form a FIFO list; head is the oldest, tail the newest, both null when empty.
	 */
	private Waiting head, tail;

	/**
	 * A stored signal is spent on the new waiter at once instead of queueing it.
	 */
	private synchronized Waiting enqueue(SemaphoreCursor c) {
		Waiting w = new Waiting(c);
		if (!available) {
			available = true;
			w.wake();
		} else {
			if (tail == null)
				head = w;
			else
				tail.next = w;
			tail = w;
		}
		return w;
	}

	/**
	 * Returns a Cursor which is only triggered once a signal
	 * has been sent for it.
	 */
	public Cursor planWait() {
		SemaphoreCursor sc = new SemaphoreCursor();
		enqueue(sc);
		return sc;
	}

	/**
	 * Blocks the calling thread until it is signalled.
	 */
	public void threadWait() {
		enqueue(null).await();
	}

	/**
	 * Wake up the oldest waiting cursor or thread.
	 */
	public synchronized void signal() {
		Waiting w = head;
		if (w == null) {
			available = false;
			return;
		}
		head = head.next;
		if (head == null)
			tail = null;
		w.wake();
	}

}
