package aos.dci.inet.dual;

import aos.dci.MessageHandler;
import aos.dci.inet.tcp.TCPTransport;
import aos.other.Transport;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * The endpoint of a dual portal: a TCP server socket and a UDP socket on the same host and port,
 * both delivering to the portal. A peer that accepts a TCP connection is reached by TCP, any other
 * by UDP datagrams.
 */
public class DualTransport extends TCPTransport {

    protected Transport datagrams;

    public DualTransport(String spec, MessageHandler handler) throws IOException {
        super(spec, handler);
        try {
            // the port the server socket got, also when spec asked for any free port
            datagrams = new Transport(self.toString(), handler);
        } catch (IOException e) {
            server.close();
            throw e;
        }
    }

    public void start(String name, boolean daemon, int priority) {
        super.start(name, daemon, priority);
        datagrams.start(name + "-udp", daemon, priority);
    }

    public boolean isReady() { return super.isReady() && datagrams.isReady(); }

    /** The TCP connection to the peer at spec when it accepts one, else its UDP service. */
    public InetPortService getService(String spec) throws UnknownHostException {
        InetPortService service = super.getService(spec);
        if (service == null || ((Connection) service).open()) {
            return service;
        }
        return datagrams.getService(spec);
    }
}
