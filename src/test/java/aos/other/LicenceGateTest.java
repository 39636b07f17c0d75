/*
 * Starts LicenceGateProbe in its own JVM and expects status 1 with a refusal message. refusal can
 * append extra classpath entries, which lets a test supply its own aos/jack folder from a
 * temporary root. The first test covers both the LicenceManager path and the BootLoader path with
 * nothing supplied. The second adds lock files, then a readable licence file, and expects the
 * not-found message to give way to the expired one with no read failure.
 */
package aos.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs LicenceGateProbe in its own JVM: a refusal ends the process with status 1. */
public class LicenceGateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String refusal(String extraPath, String... args) throws Exception {
        // extraPath is joined directly to the classpath, so it must begin with the path separator,
        // as the second test's path does.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path") + extraPath,
                LicenceGateProbe.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // A child still running after 30 seconds is killed and reported, so a stuck gate does not
        // hang the build.
        if (!p.waitFor(30, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("licence gate did not end");
        }
        // The output is read after exit; it is passed as the assertion message so a failure shows
        // what the gate printed.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 1, p.exitValue());
        return out;
    }

    @Test
    public void gateRefusesWithoutLicence() throws Exception {
        assertTrue(refusal("").contains(LicenceManager.expiredLicenceMessage));
        assertTrue(refusal("", "boot").contains(LicenceManager.expiredLicenceMessage));
    }

    @Test
    public void readableLicenceFileIsStillRefused() throws Exception {
        File jak = tmp.newFolder("aos", "jack", "jak");
        // Both lock files go in aos/jack, beside the jak folder, which matches the kernel lock
        // path the probe passes to LicenceManager.obtain.
        new File(jak.getParentFile(), "licence.lock").createNewFile();
        new File(jak.getParentFile(), "kernel.lock").createNewFile();
        String path = File.pathSeparator + tmp.getRoot();
        // The folders exist but licence.txt does not yet, so the not-found message is expected.
        assertTrue(refusal(path).contains(LicenceManager.licenceNotFoundMessage));
        Files.write(new File(jak, "licence.txt").toPath(), ("<LicenceFile :licencee \"Nobody\" :serialno \"0\""
                + " :licences ( <Licence :module \"kernel\" :date \"01 January 2099\" :period 1> ) >").getBytes());
        String out = refusal(path);
        // The file must be read without error and still be refused.
        assertTrue(out, out.contains(LicenceManager.expiredLicenceMessage) && !out.contains("Failed to read"));
    }
}
