/*
 * Gate that opens only after both a timer expiry and a turnKey() call, in either order; whichever
 * comes second wakes the single registered observer. The no-argument constructor has no timer and
 * starts with the expiry already counted, so turnKey() alone opens it. Once open, next() succeeds
 * once per reset(). Methods are synchronized so timer callbacks, turnKey() and cursor checks see
 * consistent flags.
 */
package aos.jack.util.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.util.Date;
import java.util.Observer;

public class TimeGateCursor extends Cursor implements TimerClient, Gate {

    protected Timer timer;
    protected TimerHandle handle;
    protected boolean turned = false;
    protected boolean happened = false;
    protected boolean tested = false;
    protected Observer obs;

    public TimeGateCursor(long when, Timer timer) {
        this.timer = timer;
        handle = timer.scheduleAt (this, when, null);
    }

    public TimeGateCursor() {
        this.timer = null;
        handle = null;
        happened = true;
    }

    public synchronized String toString () {
      if (timer == null) {
        return getClass ().getName () + "@" +
            System.identityHashCode (this);
      }
      else {
          long time = timer.getTime();
          // Seconds left until expiry, negative once past. With the handle at 12000 ms and the
          // timer at 9500 ms this is 2.5.
          double when_secs = (handle.when - time) / 1000.0;
          Date t = new Date(time);
          Date handl = new Date(handle.when);
          return getClass ().getName () + "@" + System.identityHashCode (this)
          + ":" + timer.getClass ().getName () + "@"
          + System.identityHashCode (timer) + ":"
          + t + ":" + handl + ":" + when_secs;
      }
    }

    public synchronized boolean next() throws Exception {
	if (tested) return false;
	if (! (turned && happened)) return negated;
	tested = true;
        if (negated) return false;
	return true;
    }

    public synchronized Cursor reset(Generator base, int level) throws Exception {
	tested = false;
	negated = false;
	return this;
    }

    public void undo() {}

    public synchronized void finished() {
        obs = null;
        if (handle != null) timer.cancel(handle);
    }

    public boolean isTriggered() { return true; }

    public synchronized void register(Observer ob) {
        // we can only have one observer, because of goal-post model
	Observer old = obs;
        obs = ob;
	// A first observer that registers after the gate opened is told immediately.
	if (old == null && turned && happened) {
            obs.update(null, null);
	}
    }

    public synchronized boolean unRegister(Observer ob) {
        if (ob != obs) return false;
	obs = null;
        return true;
    }

    //
    // TimerClient methods
    //
    public synchronized void expired (TimerHandle h, Object ctx) {
        // Expiries from any handle other than the one scheduled here are logged and ignored. With
        // no handle, as in the no-argument form, any expiry is accepted.
        if (h != handle && handle != null){
            Jak.warning("TimeGateCursor: unknown timer expired: handle = " + handle +
                    " Called with " + h + " for " + this);
            return;
        }
        happened = true;
        if (turned && obs != null) obs.update (null, null);
    }

    //
    // Gate method
    //
    public synchronized void turnKey() {
        turned = true;
        if (happened && obs != null) obs.update(null, null);
        return;
    }
}
