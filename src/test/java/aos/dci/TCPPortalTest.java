package aos.dci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import aos.dci.DciProcessTest.Node;

/**
 * The TCP ("[TCP]host:port") and dual ("[IP]host:port") portals, each job with its own DciNode
 * JVMs on loopback, as in DciProcessTest.
 */
public class TCPPortalTest {

    /** Job 1: two TCP portals connect, ping and exchange messages (one too big for a datagram). */
    @Test(timeout = 30000)
    public void tcpPortalsPingAndExchangeMessages() throws Exception {
        int alphaPort = freePort();
        Node alpha = new Node("-dci.new:alpha=[TCP;5]localhost:" + alphaPort, "echo", "wait");
        try {
            assertEquals("ECHO echo@alpha", alpha.line());
            assertEquals("READY", alpha.line());
            Node beta = new Node("-dci.new:beta=[TCP]localhost:" + freePort(),
                                 "-dci.con:alpha=[TCP]localhost:" + alphaPort,
                                 "ping:*@alpha", "send:echo@alpha", "send:echo@alpha:100000");
            assertEquals("PING 0 echo", beta.line());
            assertEquals("REPLY echo:hello from echo@alpha", beta.line());
            assertEquals("REPLY len=100005 from echo@alpha", beta.line());
            assertEquals(0, beta.exit());
        } finally {
            alpha.stop();
        }
    }

    /** Job 2: a dual portal serves a UDP and a TCP portal, each reached back its own way. */
    @Test(timeout = 30000)
    public void dualPortalServesUdpAndTcpPeers() throws Exception {
        int alphaPort = freePort();
        Node alpha = new Node("-dci.new:alpha=[IP]localhost:" + alphaPort, "echo", "wait");
        try {
            assertEquals("ECHO echo@alpha", alpha.line());
            assertEquals("READY", alpha.line());
            Node udp = new Node("-dci.new:beta=localhost:" + freePort(),
                                "-dci.con:alpha=localhost:" + alphaPort,
                                "ping:*@alpha", "send:echo@alpha");
            Node tcp = new Node("-dci.new:gamma=[TCP]localhost:" + freePort(),
                                "-dci.con:alpha=[TCP]localhost:" + alphaPort,
                                "ping:*@alpha", "send:echo@alpha");
            for (Node peer : new Node[] { udp, tcp }) {
                assertEquals("PING 0 echo", peer.line());
                assertEquals("REPLY echo:hello from echo@alpha", peer.line());
                assertEquals(0, peer.exit());
            }
        } finally {
            alpha.stop();
        }
    }

    /**
     * Job 3: the peer takes the connect request and closes the connection without an answer; the
     * connect fails at once, before a resend (the first is due after 750 ms) finds the connection
     * broken, and the ping after it too.
     */
    @Test(timeout = 30000)
    public void connectionClosedByPeerFailsAtOnce() throws Exception {
        final ServerSocket peer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread closer = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket socket = peer.accept();
                        new Packet(socket);
                        socket.close();
                    }
                } catch (IOException e) {
                }
            }
        };
        closer.setDaemon(true);
        closer.start();
        try {
            Node beta = new Node("-dci.new:beta=[TCP]localhost:" + freePort(),
                                 "connect:dead=localhost:" + peer.getLocalPort(),
                                 "ping:x@localhost:" + peer.getLocalPort() + ":5000");
            String[] connect = beta.line().split(" ");
            assertEquals("CONNECT", connect[0]);
            assertEquals("false", connect[1]);
            assertTrue("connect gave up after " + connect[2] + " ms", Integer.parseInt(connect[2]) < 1500);
            assertEquals("PING " + Portal.PING_NOT_LISTENING + " ", beta.line());
            assertEquals(0, beta.exit());
        } finally {
            peer.close();
        }
    }

    @Test
    public void specPortFollowsTheSemicolon() {
        assertEquals(5, new PortalDesc("[TCP;5]localhost:1").getPort());
        assertEquals(12, new PortalDesc("[TCP;12]localhost:1").getPort());
        assertEquals("TCPPortal", new PortalDesc("[TCP;12]localhost:1").getPortalType());
    }

    static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
