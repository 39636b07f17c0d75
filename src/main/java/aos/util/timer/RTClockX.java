package aos.util.timer;

public class RTClockX extends RTClock
{
    public RTClockX(String name)
    {
        super(name);
    }

    // currentTimeMillis() can go backwards under Linux.
    // lastTime = system time of the last call to getTime().
    // timeOffset = adjustment value to correct the problem.
    private long lastTime = System.currentTimeMillis();
    private long timeOffset = 0;

    /**
     * Backward jumps larger than 100 ms go into timeOffset, so the returned time keeps moving
     * forward. For example, with lastTime 5000 and t 4800, the offset grows by 201 and 5001 is
     * returned. Smaller backward steps pass through unchanged.
     */
    public synchronized long getTime()
    {
        long t = System.currentTimeMillis();

        // This check eliminates the case when event insertion and/or
        // execution time becomes negative. 
        if (((long)(t-lastTime)) < -100L) {
            System.err.println("***");
            System.err.println("*** WARNING: JACK detected the system clock going backwards by "+((long)(lastTime-t))+" msecs");
            System.err.println("*** WARNING: Trying to compensate for clock problem in the operating system!");
            System.err.println("*** Please report this to support@vendor.example along with the");
            System.err.println("*** output of 'java -version' and 'uname -a'. Thanks.");
            System.err.println("***");
            timeOffset += ((long)((lastTime-t))+1L);
        }

        lastTime = t;
        // The offset only grows and is never reset.
        t += timeOffset;

        return t;
    }
}
