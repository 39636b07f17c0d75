/*
 * Runs ConfigurationFile's self-test main twice with user.home pointed at a temporary folder,
 * capturing stdout. The expected output has four lines. The first run prints the property as null
 * and then set. The second run, with the property cleared again, prints it set both times, which
 * shows the value came back from test.properties. The saved file is checked last.
 */
package aos.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigurationFileTest {

    /**
     * The self-test main stores its property in ~/test.properties; a second run loads it from
     * there and merges it into the system properties.
     */
    @Test
    public void selfTestMainStoresAndReloads() throws Exception {
        File home = Files.createTempDirectory("cfg").toFile();
        String oldHome = System.getProperty("user.home");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream oldOut = System.out;
        // Pointing user.home at a fresh folder keeps test.properties out of the real home
        // directory and ensures the first run finds no file.
        System.setProperty("user.home", home.getPath());
        System.setOut(new PrintStream(out, true));
        try {
            // Clearing before each run means a value seen in the second run can only come from the
            // saved file.
            System.clearProperty("test1.test2");
            ConfigurationFile.main(new String[0]);
            System.clearProperty("test1.test2");
            ConfigurationFile.main(new String[0]);
        } finally {
            // The old stdout, user.home and property are restored even if main throws.
            System.setOut(oldOut);
            System.setProperty("user.home", oldHome);
            System.clearProperty("test1.test2");
        }
        assertEquals("test1.test2 = null\n"
                     + "test1.test2 = testing 1 2 3\n"
                     + "test1.test2 = testing 1 2 3\n"
                     + "test1.test2 = testing 1 2 3\n", out.toString());
        String saved = new String(Files.readAllBytes(new File(home, "test.properties").toPath()));
        // The file must open with the store header comment and hold the property as key=value.
        assertEquals(true, saved.startsWith("#Config Test\n"));
        assertEquals(true, saved.contains("test1.test2=testing 1 2 3"));
    }
}
