package aos.util.timer;

/**
 * The local system Timer. This uses the current system time.
 */
public class RTClock extends BaseClock implements Runnable, Timer{
    // The global timer.

    public static Timer timer = createClock("Real Time Clock");

    /**
     * os.name "linux" in any letter case selects RTClockX. Any other or missing value gives a
     * plain RTClock.
     */
    static RTClock createClock(String tag)
    {
        RTClock clock = null;
        String osName = System.getProperty("os.name", "");
        if (osName.equalsIgnoreCase("linux")) {
            clock = new RTClockX(tag+" (Linux)");
        } else {
            clock = new RTClock(tag);
        }

        return clock;
    }

    protected Thread thread;

    public RTClock() {
	this("Real Time Clock");
    }

    public RTClock(String name)
    {
        super(name);
        // Each instance starts its own daemon thread here, so a clock never keeps the JVM alive.
        this.thread = new Thread(this, "RTClock");
        thread.setDaemon(true);
        thread.setPriority(9);
	thread.start();
        // During static init createClock runs while timer is still null, so the first clock claims
        // it. Later instances never replace it.
        if (timer == null) {
	    timer = this;
	}
    }

    public void run()
    {
        TimerHandle q;

        for ( ; ; )
        {
            synchronized(this)
            {
                // The thread sleeps until reschedule() notifies on a new head.
                while (head == null)
                {
                    try {
                        wait();
                    } catch (Exception e) {}
                }
            }

            // It is not null. We got work to do. Lets notify everyone
            // what is due.

            notifyExpired();  // this might not return for a while.

            // Now, time to look at the list again. Note that notifyExpired
            // might have updated the timer head under us. First step, find
            // a valid handle from the list.
            synchronized(this)
            {
                // Cancelled handles at the front are discarded here.
                while ((head != null) && head.cancelled)
                    head = head.next;

                q = head;
            }

            if (q != null)
            {
                synchronized(this)
                {
                    long delay = q.when - getTime();

                    // Only wait while the head is still the same handle.
                    // Don't ever accidently go to forever where 0 == forever
                    // to the wait method.
                    if ((delay > 0) && (q == head))
                    {
                        try {
                            wait(delay);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public long getTime() {
	return System.currentTimeMillis();
    }

    public void setTime(long time) {
	// Real time cannot be set or shifted. Both setTime and adjustTime always throw.
	throw new Error("RTClock can not have its setTime method called");
    }

    public long adjustTime(long delta) {
	throw new Error("RTClock can not have its adjustTime method called");
    }

        protected synchronized void reschedule()
        {
            notify();
        }

}
