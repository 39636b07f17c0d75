package aos.jack.jak.cursor;

import java.util.Observable;
import java.util.Observer;

/**
 * Objects are used for things like timers, asynchronous IO
 *
 * This means that the state of its belief and perhaps it's existence is
 * independent of and cannot be tested other than by asynchronous notifications.
 * Presumably these notifications indicate a change in existence. And so on
 * notification the agent which has a referencing plan should be queued.
 *
 */
public abstract class ObserverCursor
    extends Cursor
    implements Observer {

  /**
   * Always true.
   */
  public boolean isTriggered() {
    return true;
  }

  /**
   * Should be called only when an event happens in this cursor. It should
   * forward the notification up to its observers.
   */
  public void update(Observable o, Object arg) {
    // Relays the event unchanged to every observer added through register.
    notifyObservers(arg);
  }

  public void register(Observer o) {
    addObserver(o);
  }

  public boolean unRegister(Observer o) {
    deleteObserver(o);
    // Returns false even after deleting the observer.
    return false;
  }

}
