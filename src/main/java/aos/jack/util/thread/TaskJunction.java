package aos.jack.util.thread;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.cursor.TrueOnceCursor;
import aos.jack.jak.util.Watchable;

import java.util.Observable;
import java.util.Observer;

/**
 *  TaskJunction implements a synchronisation mechanism
 *  for applications involving task concurrency.
 *  Observers are notified when the count goes from 0 to 1
 *  and when it goes back to 0.
 */

public class TaskJunction extends Watchable {
	/**
	 * Number of current peers; join() and leave() must be balanced or it goes negative.
	 */
	protected int count;

	/********************************************************
	*
	*	 Internal Cursor Classes
	*
	*********************************************************/

	/**
	 *  Wraps a cursor and keeps the junction joined while the wrapped
	 *  cursor is pending; the junction is left when the wrapped cursor
	 *  fails and rejoined when it finishes or notifies again.
	 */

	class CaptureCursor 
		extends Cursor
		implements Observer
	{

		Cursor	captured;
		boolean	delivered = false;

		/**
		 * Starts joined because whoever wraps the cursor is counted as already in the junction.
		 */
		private boolean joined = true;

		CaptureCursor(Cursor slaveTask) {
			captured = slaveTask;
		}

		private void dump(String s) {
			String n = "(null)";
			int id = System.identityHashCode(this);
			if (captured != null) {
				n = captured.getClass().getName() +"@" +
					System.identityHashCode(captured);
			}
			System.out.println("-- " +id +" [" + n +"] - " + s );
		}

		public synchronized boolean next() throws Exception {
			boolean res = captured.next();
			// A result equal to the negation flag means failure, so the junction is left while the
			// captured cursor is idle.
			if (res == this.negated) {
				setJoined(false);
			} else {
				delivered = true;
			}
			return res;
		}

		public Cursor reset(Generator g, int priority) throws Exception {
			captured = captured.reset(g, priority);
			delivered = false;

			// Unwraps a nested capture returned by reset so chains of wrappers do not build up.
			if (captured instanceof CaptureCursor) {
				captured = ((CaptureCursor)captured).captured;
			}
			return this;
		}

		public Cursor negate() throws Exception {
			//does not disturb the value of joined
			negated = !negated;
			captured = captured.negate();
			return this;
		}

		public void undo() {
			captured.undo();
		}

		public void finished() {
			captured.finished();
			setJoined(true);
		}

		public boolean isTriggered() {
			return captured.isTriggered();
		}

		public void register(Observer o) {
			addObserver(o);
			captured.register(this);
		}

		public boolean unRegister(Observer o) {
			captured.unRegister(this);
			deleteObserver(o);
			return true;
		}

		synchronized void setJoined(boolean isTrue) {
			// Repeated calls with the same state change nothing, so join and leave stay balanced.
			if (isTrue == joined) return;
			joined = isTrue;
			if (joined) {
				join();
			} else {
				leave();
			}
			if (count < 0) {
				System.err.println("Unbalanced TaskJunction " + this);
				System.err.println("while capturing " + captured);
			}
		}


		/********************************************************
		*
		*				 	Observer methods
		*
		* Unless a result has already been delivered, a notification
		* from the captured cursor rejoins the junction and is passed
		* on to our own observers.
		*	
		*********************************************************/

		public void update(Observable inner, Object a) {

			// Once a result has been delivered, later notifications neither rejoin nor propagate.
			if (delivered) {
				return;
			}

			setJoined(true);
			notifyObservers();
		}


	}


	/********************************************************
	*
	*	Cursor which leaves the <code>TaskJunction</code> the first
	*	time it succeeds and rejoins it when finished.
	*
	*********************************************************/

	class EscapeCursor extends TrueOnceCursor {

		boolean	pending = true;

		public boolean next() throws Exception {
			if (super.next()) {
				// Leaves only on the first success, so repeated next() calls do not drive the
				// count down.
				if (pending) {
					pending = false;
					leave();
				}
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Rejoins only if the junction was left on a success.
		 */
		public void finished() {
			if (!pending) {
				pending = true;
				join();
			}
		}

	}

	/********************************************************
	*
	*	Cursor to test for count==0 or !=0 state.
	*
	*********************************************************/

	class IdleCursor
		extends Cursor
		implements Observer
	{
		boolean done = false;

		IdleCursor() {
		}

		public void undo() {
		}

		public void finished() {
		}

		public boolean isTriggered() {
			return true;
		}

		public boolean unRegister(Observer o) {
			detachObserver(this);
			deleteObserver(o);
			return true;
		}

		public void register(Observer observer) {
			addObserver(observer);
			attachObserver(this);
		}

		public Cursor reset(Generator g, int priority) throws Exception {
			done = false;
			this.negated = false;
			return this;
		}

		public boolean next() throws Exception {
			if (done) return false;
			done = true;
			// True at count zero, or at a nonzero count when negated; one answer per reset.
			return (count == 0) != negated;
		}

		/********************************************************
		*
		*				Observer methods
		*
		* Passes junction state changes on to our own observers.
		*	
		*********************************************************/

		public void update(Observable inner, Object a) {
			notifyObservers();
		}

	}

	/*******************************************************
	*
	*	 Member functions of parent class
	*
	*******************************************************/

	/**
	* Enter the TaskJunction.
	*/
	public synchronized void join() {
		count++;
		// Observers hear only the transitions 0 to 1 and 1 to 0, not every change.
		if (count==1) notifyObservers();		//idle-> busy
	}

	/**
 	* Current number of peers in the junction.
	*/
	public int getCount() {
		return count;
	}

	/**
	* Method to leave the <code>TaskJunction</code>.
	*/
	public synchronized void leave() {
		// An unbalanced leave is reported but the count is still decremented and may go below
		// zero.
		if (count <=0) {
			new Error("Unbalanced TaskJunction " +count).printStackTrace();
		}
		count--;
		if (count == 0) notifyObservers();		//busy -> idle
	}

	/**
	*  A cursor which triggers only if the TaskJunction has hit zero.
	*/
	public Cursor idle() {
		return new IdleCursor();
	}

	/**
	*  A cursor which leaves the junction when it succeeds and rejoins it when finished.
	*/
	public Cursor escape() {
		return new EscapeCursor();
	}

	/**
	*	Add an observer of the junction.
	*/
	synchronized void attachObserver(Observer observer) {
		addObserver(observer);
	}

	/**
	*	Remove an observer of the junction.
	*/
	synchronized void detachObserver(Observer observer) {
		deleteObserver(observer);
	}

	/**
	 * Wraps the cursor so the junction is held while it is pending; no join is done here.
	 */
	public Cursor escape(Cursor slaveTask) {
		CaptureCursor cc = new CaptureCursor(slaveTask);
		return cc;
	}

}
