/*
 * Checks that an Ask sent from one Greeter comes back as a reply carrying the answerer's name and
 * the question's message id, first with two agents in one runtime and then between two AgentNode
 * child processes. In process, askAndWait sends the question and polls its replied() cursor.
 * Across processes, node starts a JVM with this test's own classpath, freePort picks the ports,
 * and line skips banner lines so the output can be compared line by line. The alpha node must
 * print READY before beta is started, and alpha is destroyed even when an assertion fails.
 */
package aos.jack.jak.sample;

import aos.jack.jak.cursor.Cursor;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Messages between two agents of one process behind the licence gate: send, the receiver's
 * plan replies, and the sender reads the reply through replied() and getReply(); the same
 * between two AgentNode processes joined by their -dci.new/-dci.con arguments.
 */
public class MessagingTest {

    /**
     * Returns the question whether or not a reply arrived within five seconds, so the caller tells
     * the two apart by checking getReply for null.
     */
    static Ask askAndWait(Greeter from, String to, String text) throws Exception {
        // findEvent gives the agent's template Ask, and ask(text) builds a fresh event from it, so
        // each call sends a new question.
        Ask q = ((Ask) from.findEvent("aos.jack.jak.sample.Ask")).ask(text);
        from.send(to, q);
        Cursor replied = q.replied();
        long end = System.currentTimeMillis() + 5000;
        while (!replied.next() && System.currentTimeMillis() < end) Thread.sleep(10);
        return q;
    }

    @Test(timeout = 20000)
    public void sendReplyAndGetReplyBetweenTwoAgents() throws Exception {
        // The runtime is started before either Greeter is built.
        AgentRuntimeTest.startRuntime();
        Greeter a = new Greeter("asker"), b = new Greeter("answerer");
        Ask q = askAndWait(a, "answerer", "how are you?");
        Ask r = (Ask) q.getReply();
        assertNotNull("no reply came", r);
        assertEquals("re: how are you?", r.text);
        // The reply names its sender through from, and rmid ties it back to the question's mid.
        assertEquals(b.name(), r.from);
        assertEquals(q.mid, r.rmid);
        // A second read of the same reply gives null.
        assertNull("each reply is read once", a.getReply(q));
    }

    static int freePort() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read and released so that a
        // node can take it.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    static Process node(String... args) throws Exception {
        // Uses the java binary under the running JVM's java.home and the same classpath, with
        // AgentNode as main class and the given arguments after it.
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), AgentNode.class.getName()));
        command.addAll(Arrays.asList(args));
        // stderr goes to the test's own output, and stdout stays a pipe that the test reads.
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    /** The next output line that is not a banner. */
    static String line(BufferedReader in) throws Exception {
        String l;
        // Skips lines starting with "[Uses " and gives null at the end of the stream.
        while ((l = in.readLine()) != null && l.startsWith("[Uses ")) { }
        return l;
    }

    @Test(timeout = 40000)
    public void sendAndReplyBetweenTwoProcesses() throws Exception {
        int port = freePort();
        Process alpha = node("-dci.new:alpha=localhost:" + port, "agent:answerer", "wait");
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(alpha.getInputStream()));
            // Both lines must be seen before beta starts, so that alpha is up when beta connects
            // to it.
            assertEquals("AGENT answerer@alpha", line(out));
            assertEquals("READY", line(out));
            // beta makes its own node on a fresh port, connects to alpha's port and runs
            // ask:sender:receiver@node:text.
            Process beta = node("-dci.new:beta=localhost:" + freePort(),
                                "-dci.con:alpha=localhost:" + port, "ask:asker:answerer@alpha:hello");
            BufferedReader in = new BufferedReader(new InputStreamReader(beta.getInputStream()));
            assertEquals("REPLY re: hello from answerer@alpha", line(in));
            // beta exits by itself after printing the reply, and code 0 is expected.
            assertEquals(0, beta.waitFor());
        } finally {
            // alpha was started with wait, so it is destroyed here.
            alpha.destroy();
        }
    }
}
