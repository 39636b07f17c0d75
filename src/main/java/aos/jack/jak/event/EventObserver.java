package aos.jack.jak.event;

import java.util.Observable;
import java.util.Observer;

/**
 * A simple implementation of the Observer interface. This "EventObserver"
 * implementation waits on a single event signal.
 */
public class EventObserver implements Observer {

	protected Event event;

	public EventObserver(Event e) {
		event = e;
		event.addObserver(this);
	}

	protected boolean signaled = false;

	/**
	 * Wait on the event.
	 */
	synchronized public void await() {
		// The loop covers wakeups without a signal, and exceptions, interrupts included, do not
		// end the wait. signaled is never reset, so later calls return at once.
		while (!signaled) {
			try {
				wait();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The signal code:
	 * <ul>
	 * <li>1 - the event signalled passedValue
	 * <li>2 - the event signalled failedLabel
	 * <li>5 - no signal received yet
	 * </ul>
	 */
	public int signalCode = 5;

	public void update(Observable o, Object arg) {
		// Only passedValue and failedLabel wake waiters; any other notification is ignored.
		if (arg == Event.passedValue) {
			signalCode = 1;
		} else if (arg == Event.failedLabel) {
			signalCode = 2;
		} else {
			return;
		}

		synchronized (this) {
			// Signal the event
			signaled = true;
			notifyAll();
		}
	}
}
