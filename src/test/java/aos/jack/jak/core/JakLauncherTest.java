/*
 * Runs the Jak launcher in a child JVM with the test's own classpath, then checks its exit status
 * and its merged output. launch gathers all output, waits for the process and stores the exit code
 * in a field, so each test must call launch before it reads exit. One test names a class that has
 * a main and expects the licence refusal. The other names an unknown class and then a class with
 * no main, and expects the usage text both times.
 */
package aos.jack.jak.core;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * The launcher run as its own process: java aos.jack.jak.core.Jak <class> [args].
 */
public class JakLauncherTest {

    /**
     * Exit status of the most recent launch; it only holds a value after launch has returned.
     */
    private int exit;

    private String launch(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
            "aos.jack.jak.core.Jak"));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout leaves one stream to drain, so the child cannot stall on a
        // full error pipe that nobody reads.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Draining until read returns a count of zero or less, before waitFor, keeps the child
        // from blocking on a full output pipe.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        // The bounded wait returns false if the child is still running after 30 seconds, which
        // fails the test instead of hanging it.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        exit = p.exitValue();
        return out.toString();
    }

    @Test
    public void classWithMainStopsAtTheLicenceGate() throws Exception {
        // Jak itself is named as the class to run; since it has a main, the launcher goes on to
        // the licence gate, and the test expects status 1 with the refusal text.
        String out = launch("aos.jack.jak.core.Jak", "-dci.debug", "x");
        assertEquals(1, exit);
        assertTrue(out, out.contains("cannot be started due to an expired or invalid licence"));
    }

    @Test
    public void unknownClassOrClassWithoutMainGivesUsage() throws Exception {
        String out = launch("no.such.AgentMain");
        assertEquals(1, exit);
        assertTrue(out, out.contains("Jak cannot load class no.such.AgentMain"));
        assertTrue(out, out.contains("usage: jak classname"));

        // java.lang.Object loads but has no main, so this covers the second usage path.
        out = launch("java.lang.Object");
        assertEquals(1, exit);
        assertTrue(out, out.contains("java.lang.Object does not have main(String [] args)"));
        assertTrue(out, out.contains("usage: jak classname"));
    }
}
