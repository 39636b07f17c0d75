/*
 * Tests of simulation runs, each run in a child JVM because a run ends its process. run starts
 * java with the main and test classes plus the JUnit and Hamcrest jars on the classpath. It
 * gathers stdout and stderr into one text, stopping the child when an end mark appears or after 20
 * s. behindGate runs LoaderBehindGate on one run file, and steps pulls the simulated times from
 * the output so that the order of steps can be compared.
 */
package aos.jack.sim.run;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

/**
 * Simulation runs, each in a process of its own, since a run ends the process:
 * the Loader's own start (which refuses at the licence gate), and its start and
 * load behind the gate (LoaderBehindGate) on run files of the main and test
 * resources.
 */
public class SimulationRunTest {

    /**
     * Result of one child run: the merged output, the exit code, and the wall time in ms.
     */
    public static class Run {
        public String out;
        /**
         * The exit code stays -1 when the child had to be killed.
         */
        public int exit = -1;
        public long millis;
    }

    /**
     * Runs the main class on the arguments until it ends, or until its output
     * shows the given end mark (then it is stopped); without a window unless
     * the main class is a driver of one.
     */
    public static Run run(String endMark, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // Only a ConsoleDriver gets a display; other children run headless, so no window blocks
        // them.
        if (!mainClass.endsWith("ConsoleDriver")) cmd.add("-Djava.awt.headless=true");
        cmd.add("-cp");
        cmd.add(new File("target/classes").getAbsolutePath() + File.pathSeparator
                + new File("target/test-classes").getAbsolutePath() + File.pathSeparator
                + new File(Test.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
                + new File(org.hamcrest.Matcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        cmd.add(mainClass);
        for (String a : args) cmd.add(a);
        long start = System.currentTimeMillis();
        // Stderr is merged into stdout, so markers printed on stderr, such as "DRIVER deploy",
        // reach the same text in order.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // A separate thread drains the pipe so that a chatty child cannot block on a full buffer.
        // Reads and writes of buf synchronize on it.
        Thread reader = new Thread(() -> {
            try (InputStream in = p.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) synchronized (buf) { buf.write(b, 0, n); }
            } catch (Exception e) { }
        });
        reader.start();
        Run r = new Run();
        // The child is polled every 50 ms for up to 20 s, below the 30 s test timeouts, and the
        // loop leaves early once the end mark is in the output.
        while (p.isAlive() && System.currentTimeMillis() - start < 20000) {
            synchronized (buf) { if (endMark != null && buf.toString().contains(endMark)) break; }
            p.waitFor(50, TimeUnit.MILLISECONDS);
        }
        r.millis = System.currentTimeMillis() - start;
        // A child still alive is killed and its exit stays -1; otherwise its real exit code is
        // kept.
        if (p.isAlive()) p.destroyForcibly().waitFor();
        else r.exit = p.exitValue();
        // Waiting up to 2 s lets the reader pick up output that was still in the pipe.
        reader.join(2000);
        synchronized (buf) { r.out = buf.toString(); }
        return r;
    }

    static Run behindGate(String endMark, String runFile) throws Exception {
        return run(endMark, "aos.jack.sim.run.LoaderBehindGate", runFile);
    }

    /** The simulated times of the "New simulated time is" lines, in ms. */
    static List<Long> steps(String out) {
        List<Long> res = new ArrayList<>();
        // For example, 00:01:02.500 gives ((0 * 60 + 1) * 60 + 2) * 1000 + 500 = 62500 ms.
        Matcher m = Pattern.compile("New simulated time is (\\d\\d):(\\d\\d):(\\d\\d)\\.(\\d\\d\\d)").matcher(out);
        while (m.find())
            res.add(((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                     + Long.parseLong(m.group(3))) * 1000 + Long.parseLong(m.group(4)));
        return res;
    }

    @Test(timeout = 30000)
    public void loaderStartRefusesAtTheLicenceGate() throws Exception {
        // The Loader's own main stops at the licence check with exit 1, before it loads any file.
        Run r = run(null, "aos.jack.sim.run.Loader", "aos/jack/sim/run/sample.run");
        assertEquals(r.out, 1, r.exit);
        assertTrue(r.out, r.out.contains("licence"));
        assertFalse(r.out, r.out.contains("Loading file"));
    }

    @Test(timeout = 30000)
    public void sampleRunFileRunsTwiceAndEndsTheProcess() throws Exception {
        Run r = behindGate(null, "aos/jack/sim/run/sample.run");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("** Loading file aos/jack/sim/run/sample.run"));
        assertTrue(r.out, r.out.contains("Event Driven Simulation: t="));
        assertTrue(r.out, r.out.contains("[Run 1 of 2]"));
        assertTrue(r.out, r.out.contains("[Monitor: Simulation run 2 of 2 is starting]"));
        assertTrue(r.out, r.out.contains("NOTHING MORE TO DO - Simulation run(2 of 2) is finished."));
    }

    @Test(timeout = 30000)
    public void timerDrivenAgentsAndScenarioAgentsStepThroughSimulatedTime() throws Exception {
        Run r = behindGate(null, "aos/jack/sim/run/ticker.run");
        assertEquals(r.out, 0, r.exit);
        for (String agent : new String[] { "t1", "t2" }) {
            for (int run = 1; run <= 2; run++) {
                String setup = agent + ": SETUP", begin = agent + ": BEGIN " + run;
                assertTrue(r.out, r.out.indexOf(setup) >= 0 && r.out.indexOf(setup) < r.out.indexOf(begin));
                for (int i = 1; i <= 3; i++)
                    assertTrue(r.out, r.out.contains(agent + ": tick " + i + " of run " + run + " at 00:00:0" + i + ".000"));
            }
            assertTrue(r.out, r.out.contains(agent + ": END"));
        }
        // Each of the two runs starts again at 0 and steps a second at a time up to 3000.
        assertEquals("[0, 1000, 2000, 3000, 0, 1000, 2000, 3000]", steps(r.out).toString());
        assertTrue(r.out, r.out.indexOf("Simulation run(1 of 2) is finished") < r.out.indexOf("[Run 2 of 2]"));
    }

    @Test(timeout = 30000)
    public void realTimeRunPacesTheStepsByTheDilatedRealClock() throws Exception {
        Run r = behindGate(null, "aos/jack/sim/run/realtime.run");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("RT Simulation: t="));
        assertTrue(r.out, r.out.contains("Real time sync of "));
        assertTrue(r.out, r.out.contains("t1: tick 3 of run 2 at 00:00:03.000"));
        // 2 runs of 3 s simulated time at 10 times real time
        assertTrue("took " + r.millis + " ms", r.millis >= 550);
    }

    @Test(timeout = 30000)
    public void agentDeployedIntoARunUnderWayGetsSetUpAndBegins() throws Exception {
        Run r = run(null, "aos.jack.sim.run.DeployDriver", "aos/jack/sim/run/deploy.run");
        assertEquals(r.out, 0, r.exit);
        int deploy = r.out.indexOf("DRIVER deploy");
        assertTrue(r.out, deploy > r.out.indexOf("t1: BEGIN 1"));
        assertTrue(r.out, r.out.indexOf("late: SETUP") > deploy);
        assertTrue(r.out, r.out.indexOf("late: BEGIN") > r.out.indexOf("late: SETUP"));
        assertTrue(r.out, r.out.contains("late: tick 1 of run 0"));
        assertFalse(r.out, r.out.contains("Exception"));
    }

    @Test(timeout = 30000)
    public void timeFlowManagerTicksWhenNoTimerEventIsPending() throws Exception {
        // This run is cut off at the 5 s step, so only the first eight steps are compared.
        Run r = behindGate("New simulated time is 00:00:05.000", "aos/jack/sim/run/flow.run");
        assertTrue(r.out, r.out.contains("t1: tick 3 of run 1 at 00:00:03.000"));
        // while the agent waits, its timer sets the steps; then the 500 ms ticks do
        assertEquals("[0, 1000, 2000, 3000, 3500, 4000, 4500, 5000]",
                     steps(r.out).subList(0, 8).toString());
    }

    @Test(timeout = 30000)
    public void unknownAgentTypeIsReported() throws Exception {
        // The child is stopped once the failed creation has been reported.
        Run r = behindGate("creating ghost [aos.jack.sim.run.NoSuchAgent]", "aos/jack/sim/run/unknown.run");
        assertTrue(r.out, r.out.contains("ClassNotFoundException: aos.jack.sim.run.NoSuchAgent"));
        assertTrue(r.out, r.out.contains("creating ghost [aos.jack.sim.run.NoSuchAgent]"));
    }

    @Test(timeout = 30000)
    public void waitedPassesRepeatOneStepUntilTheLoopLimitStopsTheRunaway() throws Exception {
        // The end mark stops the child if it stays alive after the forced quit.
        Run r = behindGate("Not exiting", "aos/jack/sim/run/runaway.run");
        assertTrue(r.out, r.out.contains("Agent wild1@"));
        assertTrue(r.out, r.out.contains("active again (3) at time 00:00:00.000"));
        assertTrue(r.out, r.out.contains("Forced QUIT at loop_count == 5"));
        assertFalse(r.out, r.out.contains("Forced QUIT at loop_count == 4"));
        // The pair never lets time advance, so only the step to 0 appears.
        assertEquals("[0]", steps(r.out).toString());
        assertTrue(r.out, r.out.contains("[Monitor: Simulation run 1 of 1 has ended]"));
        // the dispatcher, whose exit_on_idle is set, ends the process
        assertEquals(r.out, 0, r.exit);
    }

    @Test(timeout = 30000)
    public void loopLimitStopsARunThatIsKeptAlive() throws Exception {
        Run r = behindGate("Forced QUIT at loop_count == 50", "aos/jack/sim/run/runaway-alive.run");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("Exit forced - simulation run(1) terminated."));
    }

    @Test(timeout = 30000)
    public void theLoopCountStartsAgainWithEachRun() throws Exception {
        // Three runs finish without the loop limit, so the count has to start again at each run.
        Run r = behindGate(null, "aos/jack/sim/run/idle.run");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("[Monitor: Simulation run 3 of 3 has ended]"));
        assertFalse(r.out, r.out.contains("Forced QUIT"));
    }

    @Test(timeout = 30000)
    public void stepsNeverGoBackInTime() throws Exception {
        Run r = behindGate(null, "aos/jack/sim/run/back.run");
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("Attempt to move back in time to 00:00:00.500"));
        // the step to 500 ms is refused: the clock stays at 2000 ms
        assertEquals("[0, 1000, 2000, 2000]", steps(r.out).toString());
    }
}
