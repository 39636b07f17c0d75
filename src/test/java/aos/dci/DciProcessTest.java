/*
 * Starts DciNode JVMs through Node, passing -dci.* arguments and commands, and checks the lines
 * each prints in order. Alpha, with an echo handle, starts once for the class and runs until
 * stopAlpha destroys it. Each test gives its extra nodes their own portal names and fresh ports
 * from freePort. Node reads a child's stdout on a daemon thread into a queue; line waits up to 15
 * seconds per line.
 */
package aos.dci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DCI jobs, each with its own JVMs on loopback started through DciNode, whose -dci.*
 * arguments go to ArgsHandler.processAndStrip. Portal "alpha" (with an "echo" addressable) runs
 * for the whole class.
 */
public class DciProcessTest {

    /**
     * Set before alpha starts; the tests reach alpha at localhost on this port.
     */
    static int alphaPort;
    static Node alpha;

    @BeforeClass
    public static void startAlpha() throws Exception {
        alphaPort = freePort();
        // Both expected lines are awaited, so the echo handle is registered before any test runs.
        alpha = new Node("-dci.new:alpha=localhost:" + alphaPort, "echo", "wait");
        assertEquals("ECHO echo@alpha", alpha.line());
        assertEquals("READY", alpha.line());
    }

    @AfterClass
    public static void stopAlpha() {
        alpha.stop();
    }

    /** Job 1: connect by spec, ping all names, a routed message and its answer (also fragmented). */
    @Test(timeout = 30000)
    public void twoPortalsPingAndExchangeMessages() throws Exception {
        Node beta = new Node("-dci.new:beta1=localhost:" + freePort(),
                             "-dci.con:alpha=localhost:" + alphaPort,
                             "ping:*@alpha", "send:echo@alpha", "send:echo@alpha:20000");
        // "*@alpha" pings every name at alpha, and only echo is registered there.
        assertEquals("PING 0 echo", beta.line());
        assertEquals("REPLY echo:hello from echo@alpha", beta.line());
        // 20000 x's plus the "echo:" prefix give 20005.
        assertEquals("REPLY len=20005 from echo@alpha", beta.line());
        assertEquals(0, beta.exit());
    }

    /** Job 2: gamma registers with alpha as name server; beta finds gamma through alpha. */
    @Test(timeout = 30000)
    public void nameServerFindsThirdPortal() throws Exception {
        // Gamma uses alpha as name server, so beta can connect with "-dci.con:gamma" and no
        // address.
        Node gamma = new Node("-dci.new:gamma=localhost:" + freePort(),
                              "-dci.ns:localhost:" + alphaPort, "echo", "wait");
        try {
            assertEquals("ECHO echo@gamma", gamma.line());
            assertEquals("READY", gamma.line());
            Node beta = new Node("-dci.new:beta2=localhost:" + freePort(),
                                 "-dci.ns:localhost:" + alphaPort, "-dci.con:gamma",
                                 "ping:*@gamma", "send:echo@gamma");
            assertEquals("PING 0 echo", beta.line());
            assertEquals("REPLY echo:hello from echo@gamma", beta.line());
            assertEquals(0, beta.exit());
        } finally {
            // Runs even when an assertion fails, so gamma's JVM does not keep running.
            gamma.stop();
        }
    }

    /** Job 3: InitialPortalContext lists and looks up alpha's names. */
    @Test(timeout = 30000)
    public void jndiListsAndLooksUpNames() throws Exception {
        Node beta = new Node("-dci.new:beta3=localhost:" + freePort(),
                             "-dci.con:alpha=localhost:" + alphaPort,
                             "jndi:*@alpha:echo@alpha", "jndi:@:@alpha");
        assertEquals("JNDI echo@alpha lookup=echo@alpha", beta.line());
        // "jndi:@:@alpha" splits into "@" and "@alpha": listing "@" gives the portal name alpha,
        // and the lookup gives its address.
        assertEquals("JNDI alpha lookup=127.0.0.1:" + alphaPort, beta.line());
        assertEquals(0, beta.exit());
    }

    /** Job 4: unknown name, unknown portal, a port where nothing listens, a dead connect. */
    @Test(timeout = 30000)
    public void failuresEndWithTheirCodesInTime() throws Exception {
        // A port just released by freePort, with nothing listening on it unless another process
        // takes it.
        int dead = freePort();
        Node beta = new Node("-dci.new:beta4=localhost:" + freePort(),
                             "-dci.con:alpha=localhost:" + alphaPort, "-dci.timeout=2",
                             "ping:nobody@alpha", "ping:x@nowhere",
                             "ping:x@localhost:" + dead + ":1500",
                             "connect:dead=localhost:" + dead);
        assertEquals("PING " + Portal.PING_UNKNOWN_NAME + " ", beta.line());
        assertEquals("PING " + Portal.PING_UNKNOWN_PORTAL + " ", beta.line());
        assertEquals("PING " + Portal.PING_NOT_LISTENING + " ", beta.line());
        String[] connect = beta.line().split(" ");
        assertEquals("CONNECT", connect[0]);
        assertEquals("false", connect[1]);
        int millis = Integer.parseInt(connect[2]);
        // The connect has to end between 1.5 and 6 seconds.
        assertTrue("connect gave up after " + millis + " ms", millis >= 1500 && millis < 6000);
        assertEquals(0, beta.exit());
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free UDP port on loopback; the socket is closed before
        // returning so a node can bind it.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /** A DciNode JVM; its stdout lines are read as they come. */
    static class Node {
        final Process process;
        /**
         * Filled by the reader thread and drained by line.
         */
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

        Node(String... args) throws IOException {
            List<String> command = new ArrayList<String>();
            command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            command.add(DciNode.class.getName());
            command.addAll(Arrays.asList(args));
            process = new ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Thread reader = new Thread() {
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                        for (String line; (line = in.readLine()) != null; ) {
                            lines.add(line);
                        }
                    } catch (IOException e) {
                    }
                }
            };
            // A daemon thread, so a reader still blocked on a child's output cannot keep the test
            // JVM alive.
            reader.setDaemon(true);
            reader.start();
        }

        String line() throws InterruptedException {
            String line = lines.poll(15, TimeUnit.SECONDS);
            // On timeout a marker is returned, so the failing assertion shows it instead of
            // blocking.
            return line == null ? "<no output>" : line;
        }

        int exit() throws InterruptedException {
            // Fails if the child has not ended within 15 seconds.
            assertTrue("process did not end", process.waitFor(15, TimeUnit.SECONDS));
            return process.exitValue();
        }

        void stop() {
            // Needed for nodes in wait mode, which only end when stdin closes.
            process.destroy();
        }
    }
}
