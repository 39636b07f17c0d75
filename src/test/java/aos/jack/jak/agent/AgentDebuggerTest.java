/*
 * Starts the sample agent runtime and the debugger service on a free port, then drives it over one
 * socket in strict request/reply order. It sends three dump-state requests (all agents, one named
 * agent, an unknown name), and each is answered by one AgentDump read from the same stream. It
 * then writes a LogControl file and sends ReloadLogConf with no reply, so it polls until user
 * logging comes on. Next it rewrites the file with a log file, sends the reload again with restart
 * set, and polls the new log for a message. Finally it turns user logging back off.
 */
package aos.jack.jak.agent;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.sample.AgentRuntimeTest;
import org.junit.Test;

import aos.jack.jak.core.Jak;
import aos.util.logging.Log;
import aos.util.logging.LogControl;
import aos.util.logging.Logger;
import aos.util.logging.ReloadLogConf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.*;

/**
 * The agent debugger service behind the licence gate: with jack.debugger.port set, the service
 * that Jak.initialize starts takes a DumpStateCommand written as an object stream by a client
 * on this machine and answers with the scheduler, portal and agent dump; a ReloadLogConf makes
 * the running logger load a new log control file.
 */
public class AgentDebuggerTest {

    @Test(timeout = 20000)
    public void dumpStateCommandAnsweredWithSchedulerPortalAndAgentDump() throws Exception {
        AgentRuntimeTest.startRuntime();
        // Binding port 0 lets the OS pick an unused port; the socket is closed at once so the
        // debugger can bind that number.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("jack.debugger.port", "" + port);
        // the logging commands that the Logger class adds when jack.debugger.port is set
        System.setProperty("jack.debugger.commands", "aos.util.logging.Init__logcmds");
        AgentDebugger.startDebugger();

        try (Socket s = new Socket("localhost", port)) {
            OutStream out = OutStream.newAsciiOutStream(s.getOutputStream());
            // Replies are decoded with AgentTypes.types, so the AgentDump objects the service
            // writes can be read back.
            InStream in = InStream.newAsciiInStream(s.getInputStream(), AgentTypes.types);
            DumpStateCommand all = new DumpStateCommand();
            out.writeObject(all);
            // Each command written is answered by exactly one AgentDump, and replies are read in
            // the order the commands were sent.
            String dump = ((AgentDump) in.readObject()).dump;
            assertTrue(dump, dump.startsWith("JACK SCHEDULER"));
            assertTrue(dump, dump.contains("DCI Addressables"));
            String greeter = AgentRuntimeTest.greeter.name();
            assertTrue(dump, dump.contains("AGENT: aos.jack.jak.sample.Greeter( " + greeter + " )"));

            DumpStateCommand one = new DumpStateCommand();
            one.agent = greeter;
            out.writeObject(one);
            dump = ((AgentDump) in.readObject()).dump;
            // Splitting on the agent header gives one piece more than there are headers:
            // "X\nAGENT: a" gives 2 pieces, so the result 1 means exactly one agent section.
            assertEquals(dump, 1, dump.split("\nAGENT: ").length - 1);
            // The same command object is reused; a name that matches no agent must give a dump
            // with no agent section at all.
            one.agent = "nobody";
            out.writeObject(one);
            assertFalse(((AgentDump) in.readObject()).dump.contains("AGENT: "));

            // The reload acts on Logger.logger, so a logger is started here only if none is
            // running yet.
            if (Logger.logger == null) Logger.startLogger((OutputStream) null, null);
            File ctl = File.createTempFile("reload", ".ctl");
            ctl.deleteOnExit();
            LogControl lc = new LogControl();
            Log user = new Log();
            user.tag = "JAK:user";
            lc.logs = new Log[] {user};
            OutStream c = OutStream.newAsciiOutStream(new FileOutputStream(ctl));
            c.writeObject(lc);
            c.close();
            ReloadLogConf reload = new ReloadLogConf();
            reload.file = ctl.getPath();
            out.writeObject(reload);
            try {
                // No reply comes for ReloadLogConf, so the loop waits up to 5 seconds for the user
                // logging bit.
                long end = System.currentTimeMillis() + 5000;
                while ((Jak.debugging & Jak.LOG_USER) == 0 && System.currentTimeMillis() < end) Thread.sleep(10);
                assertNotEquals(0, Jak.debugging & Jak.LOG_USER);
                assertEquals(ctl.getPath(), Logger.logger.logcfgfile);

                // restart: a new logger, here writing to the control file's log file, takes over
                File log = File.createTempFile("restarted", ".log");
                log.deleteOnExit();
                lc.logfile = log.getPath();
                // Text output lets the loop below read the file back as a string.
                lc.binary = false;
                lc.flushPeriod = 100;
                c = OutStream.newAsciiOutStream(new FileOutputStream(ctl));
                c.writeObject(lc);
                c.close();
                reload.restart = true;
                out.writeObject(reload);
                String text = "";
                // The message is logged again on every pass, because lines logged before the new
                // logger takes over do not reach this file; the loop stops once the text appears
                // or 5 seconds pass.
                for (end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                         && !text.contains("after restart"); Thread.sleep(20)) {
                    aos.util.logging.LogMsg.log(this, Jak.LOG_USER, "after restart");
                    text = new String(java.nio.file.Files.readAllBytes(log.toPath()));
                }
                assertTrue(text, text.contains("after restart"));
            } finally {
                // Turns user logging off even when an assertion fails, so later tests in this JVM
                // start without it.
                Jak.setLogging("user", false);
            }
        }
    }
}
