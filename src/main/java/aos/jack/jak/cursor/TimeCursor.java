package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.util.Date;
import java.util.Observer;

/**
 * Cursor erected over a timer. This cursor become true when the timer expiries.
 * If negated then the timer cursor is true while the timer has not
 * expired, and false once it has. On reregistration after an expiry the
 * observer is notified straight away.
 *
 */
public class TimeCursor
    extends Cursor
    implements TimerClient {

  protected Timer timer;
  protected TimerHandle handle;
  protected boolean happened = false;
  protected boolean tested = false;
  protected Observer obs;

  /**
   * Construct a cursor for which next will return true when the given time is
   * reached (false if negated), using the given timer.
   */
  public TimeCursor(long time, Timer t) {
    timer = t;
    handle = new TimerHandle();
    // Schedules at construction; expired() will match against this handle.
    timer.scheduleAt(this, time, null, handle);
  }

  /**
   * Returns the identity, the current and expiry times and the seconds left.
   */
  public String toString() {
    long now = timer.getTime();
    // Seconds remaining; for example when = now + 2500 ms gives 2.5, and a negative value means
    // already past.
    double expires = (handle.when - now) / 1000.0;
    Date n = new Date(now), h = new Date(handle.when);
    return getClass().getName() + '@' + System.identityHashCode(this) + ':' +
        timer.getClass().getName() + '@' + System.identityHashCode(timer) + ':' +
        n + ':' + h + ':' + expires;
  }

  /**
   * If already tested: return false. If not happened: return true if negated.
   * If happened and negated: return false. If happened and not negated: return
   * true.
   */
  public boolean next()
      throws Exception {
    // After reporting an expiry once, further calls fail until reset clears tested.
    if (tested == true)
      return false;
    if (happened == false)
      return negated;
    tested = true;
    if (negated == true)
      return false;
    return true;
  }

  /**
   * Try and keep this cursor around if at all possible so as to avoid
   * rescheduling a timing event each time it (the cursors that is) is reset.
   */
  public Cursor reset(Generator gen, int index)
      throws Exception {
    // Keeps the existing timer rather than scheduling a new one; a past expiry stays recorded in
    // happened.
    tested = false;
    return this;
  }

  /**
   * Drops the observer and cancels the pending timer.
   */
  public void finished() {
    obs = null;
    // handle is never null after construction, so the timer is always cancelled here.
    if (handle != null)
      timer.cancel(handle);
  }

  /**
   * Always true for this cursor.
   */
  public boolean isTriggered() {
    return true;
  }

  /**
   * If this is an observable, sets up notificiation on next() with non-null
   * cursor, else does nothing. Note only one observer is supported; a new
   * registration replaces the previous observer.
   */
  public void register(Observer o) {
    Observer old = obs;
    obs = o;
    // Notifies immediately whenever the timer has already expired, including when replacing an
    // observer.
    if (obs != null && happened == true) {
      // Timer already expired: notify the new observer now.
      obs.update(null, null);
    }
  }

  /**
   * If this is an observable, cancels notificiation.
   */
  public boolean unRegister(Observer o) {
    if (o != obs) {
      // Not the registered observer.
      return false;
    }
    obs = null;
    return true;
  }

  /**
   * Callback when pertinent timer expires.
   */
  public void expired(TimerHandle handle, Object arg) {

    // Callbacks for any other handle are only reported as warnings and do not change state.
    if (handle == this.handle) {
      happened = true;
      if (obs != null) {
        obs.update(null, null);
      }
    }
    else {
      Jak.warning("TimeCursor: unknown timer expired: handle = " +
                  this.handle + " Called with " + handle + " for " + this);
    }
  }

}
