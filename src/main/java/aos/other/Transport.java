package aos.other;

import aos.dci.Address;
import aos.dci.MessageHandler;
import aos.dci.MessageObserver;
import aos.dci.Packet;
import aos.dci.Portal;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * The datagram endpoint of a portal: one UDP socket, a receive thread that handles acks, replies,
 * duplicates and fragments, and a delivery thread that hands incoming messages to the portal and
 * sends back the replies to requests. Each peer is an InetPortService.
 */
public class Transport implements Runnable {

    // Packet flag bits (see Packet).
    static final int FLAG_NULLOBJ = 0x1;
    static final int FLAG_REQUEST = 0x2;
    static final int FLAG_ACK = 0x4;
    static final int FLAG_REPLY = 0x8;
    static final int FLAG_PART = 0x10;
    static final int FLAG_PING = 0x80;
    static final int FLAG_STRING = 0x100;
    // bits that only the transport sets
    static final int TRANSPORT_FLAGS = FLAG_NULLOBJ | FLAG_ACK | FLAG_REPLY | FLAG_PART | FLAG_STRING;

    // a datagram never exceeds this; bigger packets go out in fragments of FRAGMENT_SIZE bytes
    static final int MAX_DATAGRAM = 66000;
    static final int FRAGMENT_SIZE = 8000;
    // how many (sender, msgId) pairs each peer remembers for dropping duplicates
    static final int SEEN_IDS = 1024;

    protected DatagramSocket socket;
    protected MessageHandler handler;
    protected InetPortService self;
    // identifies this endpoint (and its start) in packet headers
    protected long senderId = new Random().nextLong() & Long.MAX_VALUE;
    protected long lastMsgId = 0;
    protected Hashtable services = new Hashtable();
    // observers of sent requests, by msgId, until the reply arrives
    protected Hashtable replyObservers = new Hashtable();
    // incoming messages waiting for the delivery thread
    protected Vector incoming = new Vector();
    // packets whose bytes exceed this go out in fragments
    protected int fragmentSize = FRAGMENT_SIZE;

    /** For a transport that opens its own kind of socket and sets self. */
    protected Transport(MessageHandler handler) {
        this.handler = handler;
    }

    /**
     * Binds the socket to the host and port of spec ("host:port", "#port", "port" or empty for
     * the jack.portal.host/port defaults). Port 0 takes any free port.
     */
    public Transport(String spec, MessageHandler handler) throws IOException {
        this(handler);
        self = new InetPortService(spec);
        if (self.getAddress() == null) {
            throw new UnknownHostException(self.getHost());
        }
        socket = new DatagramSocket(self.getPort(), self.getAddress());
        self.setPort(socket.getLocalPort());
        services.put(self.toString(), self);
    }

    public void start(String name, boolean daemon, int priority) {
        Thread receiver = new Thread(this, name + "-receive");
        Thread worker = new Thread(new Runnable() {
            public void run() { deliverLoop(); }
        }, name + "-deliver");
        receiver.setDaemon(daemon);
        worker.setDaemon(daemon);
        receiver.setPriority(priority);
        worker.setPriority(priority);
        worker.start();
        receiver.start();
    }

    public InetPortService getSelf() { return self; }

    public boolean isReady() { return !socket.isClosed(); }

    synchronized long nextMsgIds(int count) {
        long first = lastMsgId + 1;
        lastMsgId += count;
        return first;
    }

    /**
     * The peer at the given address; one service per peer, so acks and replies find the packets
     * sent through any route to it. Returns null for an address that does not resolve.
     */
    public InetPortService getService(String spec) throws UnknownHostException {
        InetPort port = new InetPort(spec);
        if (port.getAddress() == null) {
            return null;
        }
        return getService(port.getAddress(), port.getPort());
    }

    public synchronized InetPortService getService(InetAddress address, int port) {
        String key = InetPort.format(address, port);
        InetPortService service = (InetPortService) services.get(key);
        if (service == null) {
            service = newService(address, port);
            services.put(key, service);
        }
        return service;
    }

    protected InetPortService newService(InetAddress address, int port) {
        return new InetPortService(address, port);
    }

    /** The receive thread. */
    public void run() {
        byte[] buffer = new byte[MAX_DATAGRAM];
        while (!socket.isClosed()) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            Packet packet;
            try {
                socket.receive(datagram);
                packet = new Packet(datagram);
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    Portal.printLog(self + ": receive failed: " + e);
                }
                continue;
            }
            getService(datagram.getAddress(), datagram.getPort()).received(packet);
        }
    }

    /** The delivery thread: messages reach the portal one at a time, in arrival order. */
    void deliverLoop() {
        while (true) {
            Message2 message;
            synchronized (incoming) {
                while (incoming.isEmpty()) {
                    try {
                        incoming.wait();
                    } catch (InterruptedException e) {
                    }
                }
                message = (Message2) incoming.remove(0);
            }
            message.port.process(message.assemble());
        }
    }

    /**
     * One peer of the transport, and the Address that routes to it use.
     */
    public class InetPortService extends InetPort implements Address {

        // unacknowledged packets by msgId
        protected Hashtable pending = new Hashtable();
        protected int unacked;
        // fragmented messages being assembled, by sender and first fragment id
        protected Hashtable fragments = new Hashtable();
        protected Map seen = new LinkedHashMap() {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > SEEN_IDS;
            }
        };
        protected boolean reliable;

        protected InetPortService(String spec) throws UnknownHostException {
            super(spec);
        }

        protected InetPortService(InetAddress address, int port) {
            super(address, port);
        }

        public String getName() { return toString(); }

        public String getHostAddress() { return toString(); }

        public String getPortalName() { return toString(); }

        public long getTimeout() { return ConnectMessage.messageCode; }

        public boolean isConnected() { return false; }

        public boolean isReady() { return Transport.this.isReady(); }

        public boolean isClosed() { return !isReady(); }

        public boolean isBusy() { return false; }

        // every UDP send is acked and resent already, so this is only recorded
        public void setReliable(boolean reliable) { this.reliable = reliable; }

        /**
         * Sends a message; timeout is the resend budget in ms (0: resend until acked). Requests
         * (flag 2) and connects (flag 0x20) get a reply, which goes to the observer.
         */
        public void send(Object message, MessageObserver observer, int timeout, int flags) {
            flags &= ~TRANSPORT_FLAGS;
            long id = nextMsgIds(1);
            Packet packet = new Packet(message, senderId, id, flags);
            packet.setTimeout(timeout);
            if (observer != null) {
                observer.sent(message, id, 0);
                if ((flags & (FLAG_REQUEST | Packet.FLAG_C)) != 0) {
                    replyObservers.put(new Long(id), observer);
                }
            }
            sendReliably(packet, observer);
        }

        /** Sends the packet, in fragments if it is too big, each resent until it is acked. */
        void sendReliably(Packet packet, MessageObserver observer) {
            byte[] bytes = packet.encodeForSend(0, 0);
            if (bytes.length <= fragmentSize) {
                hold(new ResendClient(this, observer, packet));
                return;
            }
            int count = (bytes.length + FRAGMENT_SIZE - 1) / FRAGMENT_SIZE;
            long first = nextMsgIds(count);
            for (int i = 0; i < count; i++) {
                Packet fragment = new Packet(bytes, senderId, first + i,
                                             FLAG_PART | (packet.getFlagBits() & FLAG_PING));
                fragment.setRange(first, count, count - 1);
                fragment.setTimeout(packet.getTimeout());
                int offset = i * FRAGMENT_SIZE;
                fragment.encodeForSend(offset, Math.min(FRAGMENT_SIZE, bytes.length - offset));
                hold(new ResendClient(this, observer, fragment));
            }
        }

        void hold(ResendClient client) {
            Long id = new Long(client.getSequence());
            synchronized (this) {
                pending.put(id, client);
                unacked++;
            }
            if (!client.send() && pending.remove(id) != null) {
                MessageObserver observer = client.getObserver();
                client.release();
                client.dispose();
                if (observer != null) {
                    observer.failed("send to " + this + " failed");
                }
            }
        }

        /** Puts one packet on the wire; false if the socket refused it. */
        public boolean send(Packet packet) {
            byte[] bytes = packet.encode();
            try {
                socket.send(new DatagramPacket(bytes, bytes.length, getAddress(), getPort()));
                return true;
            } catch (IOException e) {
                Portal.printLog(self + ": send to " + this + " failed: " + e);
                return false;
            }
        }

        /** One packet fewer waits for its ack. */
        public synchronized void release() {
            unacked--;
        }

        /** Drops the request with this id: no more resends, and a late reply is ignored. */
        public void setTimeout(long id) {
            replyObservers.remove(new Long(id));
            ResendClient client = (ResendClient) pending.remove(new Long(id));
            if (client != null) {
                client.release();
                client.dispose();
            }
        }

        /**
         * Drops the packets still waiting for an ack, and tells their observers. A UDP peer has
         * no connection, so the address stays usable.
         */
        public void close() {
            Enumeration e = pending.elements();
            while (e.hasMoreElements()) {
                ResendClient client = (ResendClient) e.nextElement();
                MessageObserver observer = client.getObserver();
                setTimeout(client.getSequence());
                if (observer != null) {
                    observer.failed("address " + this + " closed");
                }
            }
        }

        void acked(long id) {
            ResendClient client = (ResendClient) pending.remove(new Long(id));
            if (client == null) {
                return;
            }
            MessageObserver observer = client.getObserver();
            boolean request = client.getMessage().hasFlag(FLAG_REQUEST | Packet.FLAG_C);
            client.release();
            client.dispose();
            if (observer != null) {
                // a request is done only when its reply arrives
                if (request) {
                    observer.progress(getName(), 1);
                } else {
                    observer.arrived(getName());
                }
            }
        }

        /** Called by the receive thread for each packet from this peer. */
        protected void received(Packet packet) {
            if ((Portal.debugLevel & 2) != 0) {
                Portal.printLog(self + ": from " + this + " (" + unacked + " unacked) " + packet);
            }
            if (packet.hasFlag(FLAG_ACK)) {
                acked(packet.getMsgId());
                return;
            }
            // acked even when it is a duplicate: the first ack may have been lost
            send(new Packet(senderId, packet.getMsgId(),
                            FLAG_ACK | (packet.getFlagBits() & FLAG_PING)));
            synchronized (seen) {
                String key = packet.getSender() + "/" + packet.getMsgId();
                if (seen.containsKey(key)) {
                    return;
                }
                seen.put(key, key);
            }
            if (packet.hasFlag(FLAG_PART)) {
                String key = packet.getSender() + "/" + packet.getRangeStart();
                Message2 message = (Message2) fragments.get(key);
                if (message == null) {
                    message = new Message2.MultiPacket(this, packet);
                    fragments.put(key, message);
                } else {
                    message.addFragment2(packet);
                }
                packet = message.assemble();
                if (packet == null) {
                    return;
                }
                fragments.remove(key);
            }
            if (packet.hasFlag(FLAG_REPLY)) {
                replied(packet);
                return;
            }
            synchronized (incoming) {
                incoming.addElement(new Message2(this, packet));
                incoming.notify();
            }
        }

        void replied(Packet packet) {
            // the reply also tells that the request got there
            acked(packet.getRepId());
            MessageObserver observer =
                (MessageObserver) replyObservers.remove(new Long(packet.getRepId()));
            if (observer == null) {
                if ((Portal.debugLevel & 2) != 0) {
                    Portal.printLog(self + ": reply to an unknown request ignored: " + packet);
                }
            } else if (packet.isReply()) {
                ((ReplyMessage) packet.getPayload()).dispatch(observer);
            } else {
                observer.failed("bad reply from " + this + ": " + packet.getPayload());
            }
        }

        /** Called by the delivery thread: hands the message to the portal, answers requests. */
        void process(Packet packet) {
            Object result = null;
            try {
                result = handler.deliver(packet.getPayload(), packet.getMsgId(), 0,
                                         packet.getFlagBits() & ~TRANSPORT_FLAGS);
            } catch (Throwable e) {
                Portal.printLog(self + ": delivery of " + packet + " failed: " + e);
                e.printStackTrace();
            }
            if (!packet.hasFlag(FLAG_REQUEST | Packet.FLAG_C)) {
                return;
            }
            ReplyMessage reply;
            if (result == null) {
                reply = new ReplyMessage();
            } else {
                reply = new StringReplyMessage();
                reply.reply = result.toString();
            }
            Packet answer = new Packet(reply, senderId, nextMsgIds(1),
                                       FLAG_REPLY | (packet.getFlagBits() & FLAG_PING));
            answer.setRepId(packet.getMsgId());
            answer.setTimeout(ConnectMessage.messageCode);
            sendReliably(answer, null);
        }
    }
}
