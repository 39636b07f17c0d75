/*
 * Runs the util agent jobs in a separate process, then checks three things in this process: the
 * histogram Random.main prints, the count a TaskJunction keeps after a negated escape, and the
 * blocking of Semaphore.threadWait on an interrupted thread. SimulationRunTest.run starts
 * JUnitCore on AgentUtilJobs and returns its output and exit code.
 */
package aos.jack.util;

import aos.jack.jak.cursor.Cursor;
import aos.jack.sim.run.SimulationRunTest;
import aos.jack.util.thread.Semaphore;
import aos.jack.util.thread.TaskJunction;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.*;

/**
 * The aos.jack.util jobs: the agent ones (AgentUtilJobs) in a process of their
 * own, and Random.main's histogram.
 */
public class UtilJobsTest {

    @Test(timeout = 60000)
    public void cursorsSemaphoreAndActionGroupsWorkInAnAgent() throws Exception {
        SimulationRunTest.Run r = SimulationRunTest.run(null, "org.junit.runner.JUnitCore", "aos.jack.util.AgentUtilJobs");
        // JUnitCore prints "OK (n tests)" only when every test passed, so this also pins the job
        // count at exactly five.
        assertTrue(r.out, r.out.contains("OK (5 tests)"));
        assertEquals(r.out, 0, r.exit);
    }

    @Test(timeout = 30000)
    public void randomMainPrintsAHistogramOfItsSamples() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes every println reach buf before System.out is switched back.
        System.setOut(new PrintStream(buf, true));
        try {
            Random.main(new String[0]);
        } finally {
            // Restored in finally so a throwing main cannot leave later tests writing into buf.
            System.setOut(old);
        }
        // The trim drops the final line break, and \R splits on any line terminator the platform
        // uses.
        String[] lines = buf.toString().trim().split("\\R");
        assertEquals("----", lines[0]);
        // One header line plus 100 bucket lines.
        assertEquals(101, lines.length);
        long sum = 0;
        for (int i = 1; i < lines.length; i++) {
            long n = Long.parseLong(lines[i].trim());
            // Every bucket must have received at least one sample; the message names the bucket (0
            // to 99) and its count.
            assertTrue("bucket " + (i - 1) + ": " + n, n > 0);
            sum += n;
        }
        // every one of the 10,000,000 samples falls in a bucket
        assertEquals(10000000, sum);
    }

    @Test(timeout = 10000)
    public void anEscapeThatNeverSucceededLeavesTheJunctionCountAlone() throws Exception {
        TaskJunction tj = new TaskJunction();
        tj.join();
        // The escape cursor is negated, so it yields nothing, and finished is then called on it.
        Cursor never = tj.escape().negate();
        assertFalse(never.next());
        never.finished();
        assertEquals(1, tj.getCount());
    }

    @Test(timeout = 10000)
    public void anInterruptedThreadWaitStillWaitsForItsSignal() throws Exception {
        Semaphore sem = new Semaphore();
        AtomicBoolean woke = new AtomicBoolean();
        // The thread interrupts itself first, so threadWait begins with the interrupt flag already
        // set.
        Thread t = new Thread(() -> { Thread.currentThread().interrupt(); sem.threadWait(); woke.set(true); });
        t.start();
        // The join gives up after 300 ms; woke must still be false then, showing the wait kept
        // blocking despite the interrupt.
        t.join(300);
        assertFalse("returned without a signal", woke.get());
        sem.signal();
        t.join(5000);
        assertTrue(woke.get());
    }
}
