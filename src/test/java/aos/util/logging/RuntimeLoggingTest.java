/*
 * Three tests of runtime logging that share static runtime state: the Logger singleton, the
 * Jak.debugging flags and Jak.debugFilePrefix, each of which a test resets in its finally block so
 * later tests start clean. The first writes a text LogControl file that selects the JAK:messages
 * records, restarts the Logger on it, and reads the log back both as raw text and as LogRecord
 * objects. The second gives each agent its own file through the prefix. The third checks which
 * names BaseLogger.computeCapture collects from a format string. The helper waitForFile lets the
 * tests wait for log output written on other threads.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.sample.AgentRuntimeTest;
import aos.jack.jak.sample.Greeter;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * Runtime logging behind the licence gate, set up as Jak.initialize does from its settings:
 * jack.run.debug.file and jack.run.debug.control start the aos.util.logging Logger, whose
 * control file selects the records (here JAK:messages) that it writes to the log file;
 * jack.run.debug.agents gives each agent its own log file for the runtime's messages.
 */
public class RuntimeLoggingTest {

    static File tempDir() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        dir.deleteOnExit();
        return dir;
    }

    /**
     * Polls every 20 ms for up to 5 seconds and stops once the file exists and holds the text. It
     * returns the last content read, or "" if the file never appeared, so a failing assertion
     * shows what was written.
     */
    static String waitForFile(File f, String text) throws Exception {
        String s = "";
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20))
            if (f.exists() && (s = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1")).contains(text)) break;
        return s;
    }

    @Test(timeout = 20000)
    public void controlFileSelectsTheRecordsWrittenToTheLogFile() throws Exception {
        AgentRuntimeTest.startRuntime();
        File dir = tempDir(), ctl = new File(dir, "log.ctl"), log = new File(dir, "run.log");
        LogControl lc = new LogControl();
        lc.flushPeriod = 100;
        lc.binary = false;
        Log messages = new Log();
        messages.tag = "JAK:messages";
        lc.logs = new Log[] {messages};
        OutStream o = OutStream.newAsciiOutStream(new FileOutputStream(ctl));
        o.writeObject(lc);
        o.close();

        Logger.logger = null;             // as in a new process, where Jak.initialize starts the first
        Logger.startLogger(log.getPath(), ctl.getPath());
        try {
            // Reading the control file is what sets the LOG_MESSAGES bit in Jak.debugging.
            assertNotEquals("the control file switches on message logging",
                            0, Jak.debugging & Jak.LOG_MESSAGES);
            Greeter a = new Greeter("logA");
            a.send("greeter", new MessageEvent());
            assertTrue(waitForFile(log, "logA").contains("sending"));
            // Reads the log back as objects using the logging dictionary; the first record of the
            // first LogRecord has to be the message that logA sent.
            InStream in = InStream.open(log.getPath(), Init__logging.dict);
            LogBase first = ((LogRecord) in.readObject()).records[0];
            assertEquals("JAK:messages", first.tag);
            assertTrue(first.msg, first.msg.contains("logA@") && first.msg.contains(" sending "));
        } finally {
            // Turns message logging off again so that later tests in the same JVM do not write
            // records.
            Jak.setLogging("messages", false);
        }
    }

    @Test(timeout = 20000)
    public void eachAgentWritesItsOwnLogFile() throws Exception {
        AgentRuntimeTest.startRuntime();
        File dir = tempDir();
        // With the prefix set, each agent writes to prefix-name.log, for example dir/run-logC.log.
        Jak.debugFilePrefix = new File(dir, "run").getPath();
        try {
            Greeter b = new Greeter("logB");
            new Greeter("logC");
            b.send("logC", new MessageEvent());
            // logC has no plan for MessageEvent, so it discards the event and logs that in its own
            // file. logB only sends and logs nothing, so no file is ever created for it.
            String c = waitForFile(new File(dir, "run-logC.log"), "DISCARDED");
            assertTrue(c, c.contains("Agent logC@") && c.contains("aos.jack.jak.event.MessageEvent which isn't handled"));
            assertFalse(new File(dir, "run-logB.log").exists());
        } finally {
            Jak.debugFilePrefix = null;
        }
    }

    @Test
    public void percentConstructsAddToTheCaptureList() {
        Str stack = new Str();
        stack.val = "stack";
        // "%t" adds "task", "%(user)" adds "user", the unclosed "%(ns" adds nothing, and the given
        // "stack" is kept. A set is compared, so order and duplicates do not matter.
        Str[] capture = new BaseLogger().computeCapture(new Str[] {stack}, "at %t, see %(user) %(ns");
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (Str c : capture) names.add(c.val);
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("stack", "task", "user")), names);
    }
}
