package aos.util.timer;

/**
 * Delays for schedule are relative to getTime(), while scheduleAt takes absolute times in the same
 * units. RTClock uses milliseconds. The forms taking a TimerHandle let callers reuse one handle.
 * BaseClock returns null for a handle whose next is still set.
 */
public interface Timer {

    /**
     * Schedule a timer event.
     * @param client is the object to be notified
     * @param delay is a number of ticks before the client is notified
     * @param obj is an Object to be passed to the TimeClient in the event
     */
    public TimerHandle schedule(TimerClient client, long delay,
                                            Object obj, TimerHandle h);

    /**
     * Schedule a time event.
     * @param client is the object to be notified
     * @param delay is the amount of time to delay until the client is notified
     * @param obj is an Object to be passed to the TimeClient in the event
     */
    public TimerHandle schedule(TimerClient client, long delay, Object obj);

    /**
     * Schedule a time event.
     * @param client is the object to be notified
     * @param when is the time to awake the timerClient
     * @param obj is an Object to be passed to the TimeClient in the event
     */
    public TimerHandle scheduleAt(TimerClient client,
                                      long when, Object obj);

    /**
     * Schedule a time event.
     * @param client is the object to be notified
     * @param when is the time to awake the timerClient
     * @param obj is an Object to be passed to the TimeClient in the event
     */
    public TimerHandle scheduleAt(TimerClient client,
                                      long when,
                                      Object obj,
                                      TimerHandle h);

    /**
     * Return the time at which the next event is scheduled. If there are none
     * scheduled, may return -1 to indicate that.
     */
    public long getNextWhen();

    /**
     * Cancel a timer.
     * @param h is the handle returned when the client scheduled the timer event.
     */
    public boolean cancel(TimerHandle h);

    /**
     * Return the current time.
     * @return the current time, in units used by this clock.
     */
    public long getTime();

    /**
     * Set the time to the specified value.
     * @param time is the new time, in whatever Units this clock uses.
     */
    public void setTime(long time);

    /**
     * Adjust the time by the specified amount.
     * @param delta is the amount to adjust the clock
     * @return the new time
     */
    public long adjustTime(long delta);
}
