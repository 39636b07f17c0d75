package aos.jack.jak.util.timer;

import aos.util.timer.BaseClock;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

/**
 * class DilatedClock
 * 
 * A Dilated Clock runs at a different speed from its source clock.
 * 
 **/
public class DilatedClock extends BaseClock
    implements Timer, TimerClient {

    // The source clock that we are copying.
    Timer	sourceTimer;
    // The variable that controls how fast we are running relative
    // to the source clock.  1.0 is normal, 2.0 is twice as fast, 0.5 is
    // half as fast, etc.  Should be non-negative.
    double	dilation;
    // For scheduling at the source clock that mimics what we promised
    // to do for the dilatedClock.
    TimerHandle scheduledHandle;
    // The source timer's time when dilatedTime was last updated
    long	baseSourceTime;
    // Last known dilatedTime
    long	dilatedTime;
    // Fraction of a dilated millisecond not yet added to dilatedTime
    private double dilatedFraction;
    // While stopped we do not respond to clock ticks.
    boolean	stopped;
    // User defined controller
    private TimerClient controller;
    // Controls re-entrancy in 'reschedule'
    private int rescheduleDepth;

    public DilatedClock(double theDilation, Timer theSourceTimer) {
	this("DilatedClock", theDilation, theSourceTimer);
    }

    public DilatedClock(String name, double theDilation, Timer theSourceTimer) {
	super(name);
	baseSourceTime = theSourceTimer.getTime();
	dilatedTime = baseSourceTime;
	sourceTimer = theSourceTimer;
	dilation = theDilation;
	stopped = false;
    }

    /**
     * Unless stopped, read the source clock, advance the dilatedTime
     * by the scaled elapsed source time, and return the dilatedTime.
     **/
    public long getTime() {
	if (!stopped) {
	    long srcTime = sourceTimer.getTime();
	    long delta = srcTime - baseSourceTime;
	    baseSourceTime = srcTime;
	    // Only whole milliseconds are added to dilatedTime. For example, delta 15 at dilation 0.5
	    // adds 7, and the remaining 0.5 is carried into the next call.
	    double advance = delta * dilation + dilatedFraction;
	    long whole = (long) advance;
	    dilatedFraction = advance - whole;
	    dilatedTime += whole;
	}
	return dilatedTime;
    }

    /**
     * Stop this clock.  Until go() is called, the getTime() method will
     * return the dilatedTime when the stop() method was called.  Note that
     * this method automatically calls getTime() to update the times.
     **/
    public void stop() {
	// This must run before stopped is set. Otherwise source time since the last read would never
	// be added to dilatedTime.
	getTime();	// Update the time and, possibly, dilatedTime
	stopped = true;
	reschedule();
    }

    /**
     * In response to go, the clock takes a sourceTimer time snapshot 
     * for later (re)calculation of the delta time to add to dilatedTime
     * 
     **/
    public void go() {
	// Re-baselining means source time that passed while stopped is not counted.
	baseSourceTime = sourceTimer.getTime();
	stopped = false;
	reschedule();
    }

    public boolean isRunning() {
	if (stopped) return false;
	else return true;
    }

    /**
     * Set the time dilation and effectively restart the clock relative
     * to the new dilation.
     **/
    public void setDilation(double d) {
	// Folds the time elapsed at the old rate into dilatedTime before the rate changes.
	getTime();	// Update the time to the old time
	dilation = d;
	reschedule();
    }

    public double getDilation() {
	return dilation;
    }

    /**
     * Set the client that receives the expiry notifications
     * coming from the source clock.
     **/
    public void setController(TimerClient client) {
	controller = client;
    }

    //
    // Reschedule re-entrancy control.
    //

    private synchronized boolean tryEnterReschedule() {
	// Only the caller that finds depth 0 runs the loop. Nested or concurrent callers just raise
	// the depth and return.
	return (rescheduleDepth++ == 0);
    }
    private synchronized boolean leaveReschedule() {
	// A depth above 1 means another reschedule was asked for during this pass. One more pass runs
	// so that request is not lost.
	if (rescheduleDepth > 1) {
	    rescheduleDepth = 1;  // Run one more pass
	    return true;
	} else {
	    rescheduleDepth = 0;  // Normal case
	    return false;
	}
    }

    /**
     * Reschedule what it is we are supposed to do based on our new
     * dilation setting and the resulting change in source 
     * clock expiry.
     **/
    protected void reschedule() {
	// Guards against re-entry, since notifyExpired runs client code that may itself change the
	// time or dilation.
	if (!tryEnterReschedule())
	    return;

	do {

	    // Stop the current scheduling
	    synchronized(this) {
		if (scheduledHandle != null) {
		    sourceTimer.cancel(scheduledHandle);
		    scheduledHandle = null;
		}
	    }
	    
	    // Notify client of any schedules that should have fired
	    // by now, outside of the synchronization lock.
	    notifyExpired();
	    
	    // Now schedule up a callback at the next most proximate time
	    // that we expect to notify the client.
	    synchronized(this) {
		// A stopped clock, or one with zero or negative dilation, schedules nothing at the source.
		if (head != null && !stopped && dilation > 0.0) {
		    // Converts the dilated wait into source time. For example, head.when 1000, dilatedTime
		    // 400 and dilation 2.0 give a delay of 300 source ms.
		    long delay = (long) (((head.when - dilatedTime) / dilation));
		    // 'baseSourceTime' should have been updated by 'getTime'
		    scheduledHandle = new TimerHandle();
		    sourceTimer.scheduleAt(this, baseSourceTime + delay,
					   null, scheduledHandle);
		}
	    }
	    
	} while (leaveReschedule());

    }

    /**
     * We got expiry notification from the source clock.  It
     * is now time to respond.
     **/
    public void expired(TimerHandle handle, Object arg) {

	// Only respond to the expiry we scheduled last, and reset
	// the scheduledHandle when we do.
	boolean doit = false;
	synchronized(this) {
	    // Expiries from handles that were since cancelled or replaced are ignored.
	    if (handle == scheduledHandle) {
		scheduledHandle = null;
		doit = true;
	    }
	}
	if (doit) {

	    // Pass along expiry notification to user defined controller if
	    // there is one.
	    if (controller != null) {
		controller.expired(handle, arg);
	    }

	    // Schedule up auto expiry stuff before returning
	    reschedule();
	} 

    }

    public void setTime(long newTime) {
	synchronized(this) {
	    // Re-baselining here stops source time from before this call from being added on top of
	    // newTime.
	    baseSourceTime = sourceTimer.getTime();
	    dilatedTime = newTime;
	}
	reschedule();
    }

    public long adjustTime(long delta) {
	setTime(getTime() + delta);
	// Returns the field as set by setTime without reading the source again.
	return dilatedTime;
    }

}
