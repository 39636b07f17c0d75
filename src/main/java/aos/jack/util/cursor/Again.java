/*
 * Cursor that succeeds once each time a repeating timer interval elapses. The constructor arms the
 * first expiry one interval after the timer's current time. expired() marks the interval fired and
 * wakes the single observer, and next() reports the firing once. The following next() call arms
 * the next interval, and finished() drops the observer and cancels the outstanding timer.
 */
package aos.jack.util.cursor;

import aos.jack.Kernel;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.util.Observer;

public class Again extends Cursor implements TimerClient {
    protected Timer timer;
    protected TimerHandle timerHandle;
    protected boolean fired = false;
    protected boolean done = false;
    protected Observer observer;

    protected long interval;
    protected long nextTime;

    public Again (long interval, Timer timer) {
        this.interval = interval;
        this.timer = timer;
	nextTime = timer.getTime();
	reschedule();
    }

    public Again (long interval) {
        this(interval, Kernel.getDefaultTimer ());
    }

    public Again (long interval, Agent agent) {
        this(interval, agent.timer);
    }

    public Again (long interval, FSM fsm) {
        this(interval, fsm.agent);
    }

    protected void reschedule() {
	fired = false;
	timerHandle = null;
	// Targets advance from the previous target, not from now. With the timer at 5000 and interval
	// 1000, expiries fall at 6000, 7000, 8000, so a late check does not shift the schedule.
	nextTime += interval;
	timerHandle = timer.scheduleAt (this, nextTime, null);
    }

    public boolean next() {
	// A success was already reported, so this call re-arms the timer and fails. fired is cleared,
	// so later calls return negated until the next expiry.
	if (done) {
	    reschedule();
            return false;
        }
	if (! fired) return negated;
	done = true;
        if (negated) return false;
	return true;
    }

    public Cursor reset(Generator base, int level)
                   throws Exception {
        done = false;
        negated = false;
	return this;
    }
  
    public void finished() {
        observer = null;
        if (timerHandle != null) {
            timer.cancel(timerHandle);
        }
    }

    public boolean isTriggered() { return true; }

    public void register (Observer ob) {
        // we can only have one observer, because of goal-post model
	Observer old = observer;
        observer = ob;
	// Only a first observer is told at once about an expiry that came before it registered; a
	// replacement observer is not.
	if (old == null && fired) {
            observer.update(null, null);
        }
    }

    public boolean unRegister (Observer ob) {
        if (ob != observer) return false;
	observer = null;
        return true;
    }

  //
  // TimerClient methods
  //
  public void expired (TimerHandle handle, Object context) {
    if (handle != timerHandle && timerHandle != null) {
          Jak.warning("Again: unknown timer expired: handle = " + timerHandle +
              " Called with " + handle + " for " + this);
          return;
    }
      fired = true;
    if (observer != null) {
      observer.update (null, null);
    }
  }
}
