package aos.util.timer;

/**
 * Timers are kept in a singly linked list through TimerHandle.next, sorted ascending by when.
 * Subclasses supply the time source and wake the scheduler through reschedule().
 */
public abstract class BaseClock implements Timer
{
    /**
     * Name of this clock.
     */
    String name = "";

    /**
     * The head of the queue of timers.
     */
    protected TimerHandle head;

    public BaseClock(String name)
    {
        this.name = name;
        this.head = null;
    }

    public String getName() { return name; }

    public abstract long getTime();

    /**
     * Returns the time of the next scheduled timer, in units of
     * getTime().  If the queue is empty, then -1 is returned.
     */
    public synchronized long getNextWhen()
    {
        // -1 means the queue is empty. A timer really scheduled at -1 looks the same.
        if (head == null)
            return -1;
        else
            return head.when;
    }

    protected void dumpq()
    {
    }

    /**
     * Returns true if the handle is in the queue. Caller holds the lock.
     */
    private boolean isQueued(TimerHandle h)
    {
        for (TimerHandle q = head; q != null; q = q.next)
        {
            if (q == h)
                return true;
        }
        return false;
    }

    protected void notifyExpired()
    {
        TimerHandle h, last = null, expired;
        long t;

        // The time is read once, so a handle whose when equals t counts as expired.
        t = getTime();

        // Cut the expired part off the front of the queue.
        synchronized(this)
        {
            // Only the list surgery happens under the lock. Callbacks below run without it, so
            // other threads can schedule and cancel while clients run.
            expired = head;

            for (h = head; ((h!= null) && (h != null) && (h.when <= t)); h=h.next)
            {
                last = h;
            }

            // Break the list.
            if (last != null)
            {
                last.next = null;
            }

            // The remainder of the list becomes the new queue.
            head = h;
        }

        // Nothing has expired.
        if (expired == head)
        {
            return;
        }

        // OK, now dump them.
        h = expired;                      // h now head of expired list
        while (h != null)
        {
            // Grab the next pointer and NULLIFY it NOW so we won't
            // have to worry about this list accidently being used
            // again.

            last = h;
            h = h.next;

            // Clearing next lets the handle pass the already-queued check in scheduleAt. A client
            // can therefore reschedule it, even from its own expired() callback.
            last.next = null;       // no one else at will touch this

            // Cancelled handles are dropped without calling the client.
            if (!last.cancelled)
            {
                last.client.expired(last, last.obj);
            }
        }
    }

    protected abstract void reschedule();

    // These should mostly eventually call the scheduleAt method.

    public TimerHandle schedule(TimerClient client, long delay, Object obj)
    {
        return schedule(client, delay, obj, new TimerHandle());
    }

    public TimerHandle schedule(TimerClient client,
                                    long delay,
                                    Object obj,
                                    TimerHandle h)
    {
        long t;

        // The delay is relative to this clock. For example, getTime() 1000 plus delay 250 gives
        // when = 1250.
        t = getTime() + delay;

        return scheduleAt(client, t, obj, h);
    }

    /**
     * Schedule a time event.
     * @param client is the object to be notified
     * @param when is the time to awake the timerClient
     * @param obj is an Object to be passed to the TimeClient in the event
     */
    public TimerHandle scheduleAt(TimerClient client,
                                      long when, Object obj)
    {
        return scheduleAt(client, when, obj, new TimerHandle());
    }

    /**
     * Schedule a time event.
     * @param client is the object to be notified
     * @param when is the time to awake the timerClient
     * @param obj is an Object to be passed to the TimeClient in the event
     */
    public TimerHandle scheduleAt(TimerClient client,
                                      long when,
                                      Object obj,
                                      TimerHandle h)
    {
        TimerHandle head, last = null;
        boolean newHead = false;

        synchronized(this)
        {
            // Make sure this is not a naughty handle ready queued.
            if ((h.next != null) || isQueued(h))
            {
                // The queue is left unchanged and the caller gets null.
                System.err.println("Error: scheduleAt: ignoring attempt to schedule TimerHandle already queued!");
                Thread.dumpStack();

                return null;
            }

            // Setup the handle.
            h.setTimerHandle(client, when, obj);

            // Stick it in the list sorted.

            for (head = this.head; head != null; head=head.next)
            {
                // If we find one that's cancelled, we can just take
                // up it's slot, if we are behind it.
                if (head.cancelled && (last != null))
                {
                    // Now we can take up the slot.

                    last.next = head.next;
                    head = last;
                }

                // The comparison is strict, so handles with equal when stay in scheduling order.
                if (head.when > h.when)
                {
                    break;
                }
                last = head;
            }

            // last stays null when the queue is empty or every handle is later than h.
            if (last == null)
            {
                // We are the new head of the queue.
                h.next = this.head;
                this.head = h;
                newHead = true;
            }
            else
            {
                // Otherwise, we are inserted in the middle.
                h.next = head;
                last.next = h;
            }
        }

        // Only a new head moves the earliest wake-up time earlier, so only then is the waiting
        // thread disturbed. This happens outside the lock.
        if (newHead)
            reschedule();

        return h;
    }

    /**
     */
    public boolean cancel(TimerHandle h)
    {
        // This is true for any non-null handle, even one that already expired or was never
        // scheduled.
        boolean rc = true;          // assume we found/cancelled the timer
        if (h == null)
            return false;

        // Note: we don't actually remove the timer from the queue. If you
        // attempt to schedule it again, it will freak out. However, it
        // will be skipped when it expires.

        h.markCancelled();

        return rc;
    }

    /**
     * Set the time to the specified value.
     * @param time is the new time, in whatever Units this clock uses.
     */
    public abstract void setTime(long time);

    /**
     * Adjust the time by the specified amount.
     * @param delta is the amount to adjust the clock
     * @return the new time
     */
    public abstract long adjustTime(long delta);
}
