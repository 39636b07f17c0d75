/*
 * Runs TestFrame as its own JVM in a temporary directory that holds copies of newtypes.dat and a
 * workspace, with stderr going to err.txt, which the tests poll. The first two tests need a
 * display and look for "ATTACH Coord" lines as the envelope moves. The first also checks the
 * xxx.out file the viewer writes. The third starts the viewer without arguments and expects a
 * nonzero exit with ArrayIndexOutOfBoundsException.
 */
package aos.gw;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/** The viewer as a user starts it: java aos.gw.TestFrame <workspace-file>, newtypes.dat in the working directory. */
public class TestFrameTest {

    /**
     * Uses the test's own java and classpath, with dir as the working directory, so TestFrame
     * finds newtypes.dat and err.txt lands beside it.
     */
    static Process start(File dir, String... args) throws Exception {
        String[] cmd = new String[4 + args.length];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "aos.gw.TestFrame";
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).directory(dir).redirectError(new File(dir, "err.txt")).start();
    }

    /**
     * Copies a classpath resource into dir under its last path element, so "/aos/gw/newtypes.dat"
     * becomes dir/newtypes.dat, replacing any earlier copy.
     */
    static File copy(String resource, File dir) throws Exception {
        File f = new File(dir, new File(resource).getName());
        try (InputStream in = TestFrameTest.class.getResourceAsStream(resource)) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    @Test(timeout = 30000) public void showsTheWorkspaceWritesItAndMovesTheEnvelope() throws Exception {
        // Without DISPLAY the test is skipped, not failed.
        Assume.assumeTrue(System.getenv("DISPLAY") != null);
        File dir = Files.createTempDirectory("testframe").toFile();
        copy("/aos/gw/newtypes.dat", dir);
        File ws = copy("/aos/gw/testframe.ws", dir);
        Process p = start(dir, ws.getPath());
        String err = "";
        // Up to 50 polls 200 ms apart (10 s in all), re-reading all of err.txt each time until the
        // second coordinate appears.
        for (int i = 0; i < 50 && !err.contains("ATTACH Coord: 2800.0,1200.0"); i++) {
            Thread.sleep(200);
            err = new String(Files.readAllBytes(new File(dir, "err.txt").toPath()));
        }
        // A live process shows the viewer was still running after drawing.
        assertTrue(p.isAlive());
        p.destroy();
        p.waitFor(5, TimeUnit.SECONDS);
        assertTrue(err, err.contains("ATTACH Coord: 1200.0,1000.0"));
        assertTrue(err, err.contains("ATTACH Coord: 2800.0,1200.0"));
        // The viewer writes xxx.out into its working directory; it must start with <WorkSpace and
        // name the Envelope.
        String out = new String(Files.readAllBytes(new File(dir, "xxx.out").toPath()));
        assertTrue(out, out.startsWith("<WorkSpace") && out.contains("\"Envelope\""));
    }

    @Test(timeout = 30000) public void theEnvelopeKeepsMovingRoundAfterRound() throws Exception {
        Assume.assumeTrue(System.getenv("DISPLAY") != null);
        File dir = Files.createTempDirectory("testframe").toFile();
        copy("/aos/gw/newtypes.dat", dir);
        Process p = start(dir, copy("/aos/gw/testframe.ws", dir).getPath());
        int steps = 0;
        for (int i = 0; i < 100 && steps < 200; i++) { // 5 rounds of 40 steps, a second's pause after each
            Thread.sleep(200);
            // The number of split pieces minus one counts the markers; 200 of them means every
            // round kept logging.
            steps = new String(Files.readAllBytes(new File(dir, "err.txt").toPath())).split("ATTACH Coord").length - 1;
        }
        p.destroy();
        p.waitFor(5, TimeUnit.SECONDS);
        assertTrue("stopped after " + steps + " steps", steps >= 200);
    }

    @Test(timeout = 30000) public void aMissingFileArgumentEndsWithTheIndexError() throws Exception {
        File dir = Files.createTempDirectory("testframe").toFile();
        // With no file argument the process has to end by itself within 20 s and with a nonzero
        // exit code.
        Process p = start(dir);
        assertTrue(p.waitFor(20, TimeUnit.SECONDS));
        assertNotEquals(0, p.exitValue());
        String err = new String(Files.readAllBytes(new File(dir, "err.txt").toPath()));
        assertTrue(err, err.contains("ArrayIndexOutOfBoundsException"));
    }
}
