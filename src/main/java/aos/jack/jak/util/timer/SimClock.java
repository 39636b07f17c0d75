package aos.jack.jak.util.timer;

import aos.util.timer.BaseClock;
import aos.util.timer.Timer;

/**
 * class SimClock
 * 
 * A Sim Clock starts at time 0 and is only updated manually.
 *
 **/
public class SimClock extends BaseClock
    implements Timer {

    /**
     * Starts at 0 and changes only through setTime or adjustTime.
     */
    long time;

    public SimClock() {
	super("SimClock");
    }

    public SimClock(String name) {
	super(name);
    }


    public long getTime() {
	return time;
    }

    /**
     * There is no source clock to schedule at, so each time change fires everything that has come
     * due at once.
     */
    protected void reschedule() {
	notifyExpired();
    }

    public void setTime(long newTime) {
	time = newTime;
	reschedule();
    }

    public long adjustTime(long delta) {
	time += delta;
	reschedule();
	return time;
    }

}
