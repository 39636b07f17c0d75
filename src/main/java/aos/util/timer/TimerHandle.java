/*
 * A timer queue entry: next links it into a clock's sorted list, when is the due time, and client
 * gets obj back on expiry.
 */
package aos.util.timer;

public class TimerHandle
 {
    protected TimerHandle next;
    public long when;
    protected Object obj;
    protected TimerClient client;
    boolean cancelled = false;

    public TimerHandle()
    {
        this.next = null;
    }
    
    void markCancelled()
    {
        this.cancelled = true;
    }
    
    public void setTimerHandle(TimerClient client, 
                               long when, Object obj)
    {
        this.client = client;
        this.when = when;
        this.obj = obj;
    }

    public boolean cancelled() { return cancelled; }

    public long remaining()
    {
        // Uses System.currentTimeMillis, so the result is meaningful only if when is in those
        // units.
        return (when - System.currentTimeMillis());
    }
}
