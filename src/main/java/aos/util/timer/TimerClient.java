package aos.util.timer;

/**
 * expired() runs without the clock's lock held. For RTClock it runs on the clock's thread.
 */
public interface TimerClient {
    /**
     * Called to notify the client that a timer event occured.
     * @param h is the handle of the timer which has rung
     * @param obj is the same object passed in when the timer was
     *            scheduled.
     */
    public void expired(TimerHandle h, Object obj);
}
