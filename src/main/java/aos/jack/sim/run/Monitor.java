/*
 * Base run monitor that holds the planned iteration count, the current run number and a
 * forced-quit flag, with empty or logging hooks that subclasses override around runs.
 * notifyNextRun advances the run number under the object's lock and wakes its waiting threads.
 */
package aos.jack.sim.run;

/**
 * Monitor implementation. Note this
 * base class DOES NOT know anything about randomisation.
 */

public class Monitor {
    /**
     * Both counters start at 1, so runBefore first prints run 1 of 1 unless they are changed.
     */
    private int iterations = 1;
    private int runNumber = 1;
    private boolean forcedQuit = false;

    // Subclasses should override this if they want to use a
    // random seed
    public void initRandomSeed(long seed) {
        System.err.println("[Monitor: no method implemented to set random seed (" + seed + ") yet!]");
    }

    public long getRandomSeed() {
        System.err.println("[Monitor: no method implemented to get random seed yet!]");
        // The base class has no seed support and always reports 0.
        return 0;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public void setRunNumber(int num) {
        runNumber = num;
    }

    public int getIterations() {
        return iterations;
    }

    public int getRunNumber() {
        return runNumber;
    }

    /* Override these as required */
    public void runFirst() {}
    public void runLast() {}
    public void runBefore() {
        System.err.println("[Monitor: Simulation run " + runNumber + " of " + iterations + " is starting]");
    }
    public void runAfter() {
        System.err.println("[Monitor: Simulation run " + runNumber + " of " + iterations + " has ended]");
    }

    public void notifyNextRun() {
        synchronized(this) {
            setRunNumber(runNumber+1);
            // Wakes every thread that is blocked in wait on this monitor.
            notifyAll();
        }
    }

    public void setForcedQuit(boolean f) { forcedQuit = f; }
    public boolean isForcedQuit() { return forcedQuit; }
}
