/*
 * Tests of the dilated clock. agentOn builds a Greeter while Jak.timer is swapped for a chosen
 * clock, and napMillis measures the wall time a plan sleep takes on it. The fractional-millisecond
 * test drives a DilatedClock from a SimClock by hand. The window test uses DilationController's
 * fields and run button to change the dilation and start the clock.
 */
package aos.jack.jak.util.timer;

import aos.jack.jak.core.Jak;
import aos.jack.jak.sample.AgentRuntimeTest;
import aos.jack.jak.sample.Greet;
import aos.jack.jak.sample.Greeter;
import aos.util.timer.RTClock;
import aos.util.timer.Timer;
import org.junit.Test;

import java.awt.GraphicsEnvironment;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/**
 * Dilated time behind the licence gate: an agent built while the runtime's timer is a
 * DilatedClock (as Jak sets it up for jack.run.timer.speedup) sleeps in its plan on that clock,
 * and the DilationController window (jack.run.timer.controller) changes the dilation.
 */
public class DilatedTimeTest {

    /**
     * The agent takes its timer from Jak.timer while it is being built, so the swap lasts only for
     * the constructor. The finally block restores the old timer even if construction throws.
     */
    static Greeter agentOn(Timer clock, String name) {
        AgentRuntimeTest.startRuntime();
        Timer old = Jak.timer;
        Jak.timer = clock;
        try {
            return new Greeter(name);
        } finally {
            Jak.timer = old;
        }
    }

    /**
     * The Greet event's nap sets how long the plan sleeps in clock seconds, and the elapsed wall
     * time is measured around postEventAndWait.
     */
    static long napMillis(Greeter g, double seconds) {
        Greet ev = ((Greet) g.findEvent("aos.jack.jak.sample.Greet")).greet("Al", false);
        ev.nap = seconds;
        long start = System.currentTimeMillis();
        g.postEventAndWait(ev);
        assertEquals("Hi Al", ev.reply);
        return System.currentTimeMillis() - start;
    }

    @Test(timeout = 20000)
    public void planSleepTakesSpeedupTimesLessWallTime() {
        Greeter fast = agentOn(new DilatedClock(20.0, RTClock.timer), "fast");
        // At a speedup of 20, a sleep of 2.0 dilated seconds is 2000 / 20 = 100 wall ms.
        long t = napMillis(fast, 2.0);    // two dilated seconds take 100 ms
        assertTrue("took " + t + " ms", t >= 90 && t < 1000);
        Greeter plain = agentOn(RTClock.timer, "plain");
        t = napMillis(plain, 0.3);
        assertTrue("took " + t + " ms", t >= 290);
    }

    @Test(timeout = 20000)
    public void slowClockCarriesFractionsOfAMillisecond() {
        SimClock source = new SimClock();
        DilatedClock clock = new DilatedClock(0.5, source);
        // Reading the clock after each 1 ms step of the source means the half-millisecond
        // remainders have to carry over between reads. Ten steps at 0.5 give 5 ms.
        for (int i = 0; i < 10; i++) {
            source.adjustTime(1);
            clock.getTime();
        }
        assertEquals(5, clock.getTime());
    }

    @Test(timeout = 20000)
    public void controllerWindowFieldChangesTheDilation() throws Exception {
        assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        DilatedClock clock = new DilatedClock(1.0, RTClock.timer);
        DilationController w = new DilationController(clock);
        try {
            assertFalse("the controller starts with the clock stopped", clock.isRunning());
            assertEquals("1.0", w.fields[DilationController.FIELD_UPDATE_RATE].getText());
            long t0 = clock.getTime();
            Thread.sleep(50);
            // While the clock is stopped, its time does not move during a wall-clock sleep.
            assertEquals(t0, clock.getTime());
            w.fields[DilationController.FIELD_DILATION].setText("50");
            // Setting the text alone changes nothing; the action event makes the window apply it.
            w.fields[DilationController.FIELD_DILATION].dispatchEvent(new java.awt.event.ActionEvent(
                w.fields[DilationController.FIELD_DILATION], java.awt.event.ActionEvent.ACTION_PERFORMED, "50"));
            w.runButton.dispatchEvent(new java.awt.event.ActionEvent(
                w.runButton, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
            assertEquals(50.0, clock.getDilation(), 0);
            assertTrue(clock.isRunning());
            assertEquals("Stop", w.runButton.getLabel());
            long start = clock.getTime(), wall = System.currentTimeMillis();
            Thread.sleep(100);
            long ran = clock.getTime() - start, wallRan = System.currentTimeMillis() - wall;
            // At dilation 50 the clock should run about 50 times the wall time. The check allows
            // 40 to 60 times that, plus 60 ms of slack.
            assertTrue(ran + " in " + wallRan, ran >= 40 * wallRan && ran <= 60 * wallRan + 60);
            // A value that is not a number leaves the dilation at 50.
            w.fields[DilationController.FIELD_DILATION].setText("x");   // not a number: kept
            w.userAction(1, "x");
            assertEquals(50.0, clock.getDilation(), 0);
        } finally {
            w.dispose();
        }
    }
}
