package aos.dci.inet.tcp;

import aos.dci.MessageHandler;
import aos.dci.Packet;
import aos.dci.Portal;
import aos.other.Transport;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * The stream endpoint of a portal: a server socket that accepts the connections of peers, and one
 * connection to each peer this portal sends to, opened at the first send (and again after it was
 * closed). Packets go as length-prefixed frames; acks, replies, duplicates and delivery are
 * handled as in the datagram Transport, but a packet is never split, since a stream carries any
 * length.
 */
public class TCPTransport extends Transport {

    // how long opening a connection to a peer may take, in ms
    static final int CONNECT_TIMEOUT = 5000;

    protected ServerSocket server;
    protected boolean daemon;
    protected int priority;

    /**
     * Binds the server socket to the host and port of spec ("host:port", "#port", "port" or empty
     * for the jack.portal.host/port defaults). Port 0 takes any free port.
     */
    public TCPTransport(String spec, MessageHandler handler) throws IOException {
        super(handler);
        fragmentSize = Integer.MAX_VALUE;
        self = new Connection(spec);
        if (self.getAddress() == null) {
            throw new UnknownHostException(self.getHost());
        }
        server = new ServerSocket(self.getPort(), 50, self.getAddress());
        self.setPort(server.getLocalPort());
        services.put(self.toString(), self);
    }

    /** Starts the accept thread and the delivery thread; connection readers get the same settings. */
    public void start(String name, boolean daemon, int priority) {
        this.daemon = daemon;
        this.priority = priority;
        super.start(name, daemon, priority);
    }

    public boolean isReady() { return !server.isClosed(); }

    protected InetPortService newService(InetAddress address, int port) {
        return new Connection(address, port);
    }

    /** The accept thread: each peer that connects gets a connection of its own. */
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Connection(socket).read(socket);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    Portal.printLog(self + ": accept failed: " + e);
                }
            }
        }
    }

    /**
     * One peer: either the address this portal sends to (it connects when needed) or a
     * connection the peer opened (acks and replies to it go back the same way).
     */
    public class Connection extends InetPortService {

        protected Socket socket;
        // opened by this side, so it may be opened again after it was closed
        protected boolean outgoing;
        protected boolean closed;

        Connection(String spec) throws UnknownHostException {
            super(spec);
        }

        Connection(InetAddress address, int port) {
            super(address, port);
            outgoing = true;
        }

        Connection(Socket socket) {
            super(socket.getInetAddress(), socket.getPort());
            this.socket = socket;
        }

        public boolean isClosed() { return closed || !isReady(); }

        /** True when there is a connection, opening one to the peer if there is none. */
        public synchronized boolean open() {
            if (socket != null) {
                return true;
            }
            if (!outgoing) {
                return false;
            }
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(getAddress(), getPort()), CONNECT_TIMEOUT);
            } catch (IOException e) {
                try {
                    s.close();
                } catch (IOException e2) {
                }
                return false;
            }
            socket = s;
            closed = false;
            read(s);
            return true;
        }

        /** Writes the packet's frame; false if there is no connection or the write failed. */
        public synchronized boolean send(Packet packet) {
            if (!open()) {
                Portal.printLog(self + ": send to " + this + " failed: no connection");
                return false;
            }
            try {
                OutputStream out = socket.getOutputStream();
                out.write(packet.encode());
                out.flush();
                return true;
            } catch (IOException e) {
                Portal.printLog(self + ": send to " + this + " failed: " + e);
                close();
                return false;
            }
        }

        /**
         * Closes the connection, and drops the packets still waiting for an ack, telling their
         * observers. A later send opens a new connection to the peer.
         */
        public synchronized void close() {
            closed = true;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
                if (outgoing) {
                    socket = null;
                }
            }
            super.close();
        }

        /** Starts the thread that reads the frames coming in on the socket. */
        void read(final Socket s) {
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    try {
                        while (true) {
                            received(new Packet(s));
                        }
                    } catch (Exception e) {
                        synchronized (Connection.this) {
                            // closed on this side, or replaced by a newer connection
                            if (s != socket || s.isClosed()) {
                                return;
                            }
                            Portal.printLog(self + ": connection with " + Connection.this
                                            + (e instanceof EOFException ? " closed by the peer"
                                               : " failed: " + e));
                            close();
                        }
                    }
                }
            }, self + "<-" + this);
            reader.setDaemon(daemon);
            reader.setPriority(priority);
            reader.start();
        }
    }
}
