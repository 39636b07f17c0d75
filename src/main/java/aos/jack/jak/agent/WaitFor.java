package aos.jack.jak.agent;

import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * Waits on a cursor and hands itself to the scheduler when the cursor
 * reports a change.
 * 
 */

public class WaitFor implements Observer{

	protected Generator generator;
	protected int genIndex;
	protected WaitScheduler scheduler;

	protected Cursor cursor;
	protected WaitForClient client;

	protected boolean succeeded = false;
	protected boolean pending = false;
	protected boolean rewind = false;

	boolean ready = false;

	protected WaitForList registry;
	protected WaitFor previousWait;
	protected WaitFor nextWait;

	public String toString() {
		return "WAITFOR: " + generator + ":" + genIndex + ":" + cursor + ":" + succeeded + ":" + pending + ":" + rewind + ":" + client;
	}
	public void dump(PrintWriter out) {
		out.println("        " + this);
	}

	public WaitFor(WaitScheduler scheduler, WaitForClient client, Generator generator, int genIndex, boolean rewind) {
		this.generator = generator;
		this.genIndex = genIndex;
		this.scheduler = scheduler;
		this.client = client;
		this.rewind = rewind;
	}

	public WaitFor(WaitScheduler scheduler, WaitForClient client, Generator generator, Cursor cursor, boolean rewind) {
		this.generator = generator;
		// -1 marks a wait built on a given cursor; tryAdvance cannot create a cursor from it.
		this.genIndex = -1;
		this.cursor = cursor;
		this.scheduler = scheduler;
		this.client = client;
		this.rewind = rewind;
		// Registering at once means changes made before the first tryAdvance still trigger a
		// reschedule.
		this.cursor.register(this);
	}

	/**
	 * Called by the cursor on which this object is registered.
	 * 
	 * Whoever sets the pending boolean to true first is
	 * responsible for notifying the scheduler, so this is done in
	 * a synchronized block. Callers that find pending already set
	 * return immediately.
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable subject, Object argument) {

		// The check and set of pending are atomic, so only the first update after a tryAdvance
		// reaches the scheduler. reschedule runs outside the lock.
		synchronized (this) {

			if (pending)
				return;

			if (Logger.logging && ((Jak.debugging & 0x100) != 0))
				LogMsg.log(this, 256, "Waitfor update called on :" + this);

			pending = true;

		}

		// notify the scheduler that this is ready to be rescheduled.

		scheduler.reschedule(this);
	}


	/**
	 * 
	 * Tries to advance the cursor, creating or resetting it first.
	 * 
	 * If rewind is true or the cursor could not advance, the cursor
	 * is undone. If an error occurs the client is notified via
	 * thrown() and false is returned.
	 * 
	 * @return whether the cursor advanced
	 */

	public boolean tryAdvance() {

		// pending is cleared before advancing, so a change that arrives during the advance
		// triggers another reschedule.
		pending = false;

		try {

			Cursor newCursor;

			if (cursor == null) {
				if (genIndex == -1)
					throw new Error("Waitfor with negative GenCursor index");
				newCursor = generator.genCursor(genIndex);
			} else {
				newCursor = cursor.reset(generator, genIndex);
			}

			// Registration moves to the new cursor, so only the current cursor can trigger
			// updates.
			if (newCursor != cursor) {
				if (cursor != null) {
					// unregister from the old cursor
					cursor.unRegister(this);
				}
				cursor = newCursor;
				cursor.register(this);
			}

			succeeded = cursor.next();

			if (succeeded) {
				// With rewind, success is reported but the cursor's step is undone.
				if (this.rewind) {
					cursor.undo();
				}
				return true;

			} else {
				cursor.undo();
				return false;
			}

		} catch (Throwable t) {

			// Any Throwable, including the Error above, goes to the client and counts as not
			// advanced.
			client.thrown(t);
			succeeded = false;

			if (cursor != null) {
				cursor.undo();
			}
			return false;

		}

	}

	/**
	 * Advances the underlying cursor one step, if there is one.
	 */
	public boolean next() throws Exception {
		if (cursor != null)
			return cursor.next();
		else
			return false;
	}

	/**
	 * Unregisters from the cursor and finishes it.
	 */
	public void release() {

		Cursor c;

		// The cursor is taken out under the lock, so concurrent releases finish it only once.
		// unRegister and finished run outside the lock.
		synchronized(this) {
			c = cursor;
			cursor = null;
		}

		if (c != null) {
			c.unRegister(this);
			c.finished();
		}
	}

	public void setSucceeded(boolean succeeded) {
		this.succeeded = succeeded;
		client.notify(this, this.succeeded);
	}

	public void removeFromRegistry() {
		if (registry != null) {
			registry.remove(this);
		}
	}

}
