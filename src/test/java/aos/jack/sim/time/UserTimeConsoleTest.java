package aos.jack.sim.time;

import aos.jack.sim.run.SimulationRunTest;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The time console of a run (needs a DISPLAY): it opens stopped and holds the
 * run until Next lets one handshake through; its RT factor field sets the
 * dilation of the real timer; Go lets the run go on; Restart loads the run
 * files again, and the new run goes on to its end. In a real time run that
 * runs, Stop holds it, Next lets one step through and Go runs on.
 */
public class UserTimeConsoleTest {

    @Test(timeout = 30000)
    public void consoleHoldsStepsSetsTheRealTimeFactorAndRestarts() throws Exception {
        SimulationRunTest.Run r = SimulationRunTest.run(null, "aos.jack.sim.time.ConsoleDriver",
                                                        "aos/jack/sim/time/console.run");
        String out = r.out;
        assertEquals(out, 0, r.exit);
        assertTrue(out, out.contains("DRIVER window Time Control [Go|Next|true]"));
        // before Restart, the first run
        int next = out.indexOf("DRIVER next"), go = out.indexOf("DRIVER go");
        assertTrue(out, next > 0 && out.indexOf("t1: SETUP") > next);
        assertTrue(out, out.indexOf("t1: BEGIN 1") > go);
        assertTrue(out, out.contains("DRIVER dilation 4.0"));
        int restart = out.indexOf("DRIVER restart");
        assertTrue(out, restart > go && out.indexOf("Cleaning all previous agents") > restart);
        // the run files are loaded again and the new run, held by its new console, goes on after Go
        int again = out.indexOf("DRIVER go again");
        assertTrue(out, out.indexOf("t1: SETUP", restart) > again);
        assertTrue(out, out.indexOf("t1: tick 3 of run 1 at 00:00:03.000", again) > again);
    }

    @Test(timeout = 30000)
    public void stopNextAndGoWorkInARealTimeRun() throws Exception {
        SimulationRunTest.Run r = SimulationRunTest.run(null, "aos.jack.sim.time.ConsoleDriver",
                                                        "aos/jack/sim/time/stop.run");
        String out = r.out;
        assertEquals(out, 0, r.exit);
        // Stop holds the run, Next lets one step through, Go runs on to the end
        int stop = out.indexOf("DRIVER stop"), next = out.indexOf("DRIVER next"), go = out.indexOf("DRIVER go");
        int tick2 = out.indexOf("t1: tick 2 of run 1"), tick3 = out.indexOf("t1: tick 3 of run 1");
        assertTrue(out, stop > 0 && tick2 > next && tick3 > go && go > tick2);
    }
}
