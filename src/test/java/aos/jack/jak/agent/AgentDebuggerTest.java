package aos.jack.jak.agent;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.sample.AgentRuntimeTest;
import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.*;

/**
 * The agent debugger service behind the licence gate: with jack.debugger.port set, the service
 * that Jak.initialize starts takes a DumpStateCommand written as an object stream by a client
 * on this machine and answers with the scheduler, portal and agent dump.
 */
public class AgentDebuggerTest {

    @Test(timeout = 20000)
    public void dumpStateCommandAnsweredWithSchedulerPortalAndAgentDump() throws Exception {
        AgentRuntimeTest.startRuntime();
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("jack.debugger.port", "" + port);
        AgentDebugger.startDebugger();

        try (Socket s = new Socket("localhost", port)) {
            OutStream out = OutStream.newAsciiOutStream(s.getOutputStream());
            InStream in = InStream.newAsciiInStream(s.getInputStream(), AgentTypes.types);
            DumpStateCommand all = new DumpStateCommand();
            out.writeObject(all);
            String dump = ((AgentDump) in.readObject()).dump;
            assertTrue(dump, dump.startsWith("JACK SCHEDULER"));
            assertTrue(dump, dump.contains("DCI Addressables"));
            String greeter = AgentRuntimeTest.greeter.name();
            assertTrue(dump, dump.contains("AGENT: aos.jack.jak.sample.Greeter( " + greeter + " )"));

            DumpStateCommand one = new DumpStateCommand();
            one.agent = greeter;
            out.writeObject(one);
            dump = ((AgentDump) in.readObject()).dump;
            assertEquals(dump, 1, dump.split("\nAGENT: ").length - 1);
            one.agent = "nobody";
            out.writeObject(one);
            assertFalse(((AgentDump) in.readObject()).dump.contains("AGENT: "));
        }
    }
}
