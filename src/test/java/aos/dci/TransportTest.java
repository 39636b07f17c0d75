package aos.dci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import aos.other.InetPort;
import aos.other.ReplyMessage;
import aos.other.StringReplyMessage;
import aos.other.Transport;

/**
 * The rules the UDP transport rests on, against a plain datagram socket standing in for a peer:
 * every data packet is acked, a duplicate is delivered once, an unacked packet is resent until
 * its ack comes; and a reply marks its observer REPLY_SET, which connects and requests wait for.
 */
public class TransportTest {

    static class CountingHandler implements MessageHandler {
        int delivered;

        public synchronized Object deliver(Object payload, long id, int timeout, int flags) {
            delivered++;
            notifyAll();
            return null;
        }
    }

    CountingHandler handler = new CountingHandler();
    Transport transport;
    DatagramSocket peer;

    @Before
    public void setUp() throws Exception {
        transport = new Transport("localhost:0", handler);
        transport.start("test", true, Thread.NORM_PRIORITY);
        peer = new DatagramSocket(0, InetAddress.getByName("localhost"));
        peer.setSoTimeout(3000);
    }

    @After
    public void tearDown() {
        peer.close();
    }

    Packet receive() throws Exception {
        DatagramPacket datagram = new DatagramPacket(new byte[66000], 66000);
        peer.receive(datagram);
        return new Packet(datagram);
    }

    void sendToTransport(Packet packet) throws Exception {
        byte[] bytes = packet.encode();
        peer.send(new DatagramPacket(bytes, bytes.length, transport.getSelf().getAddress(),
                                     transport.getSelf().getPort()));
    }

    @Test(timeout = 10000)
    public void duplicateIsAckedAgainButDeliveredOnce() throws Exception {
        Packet packet = new Packet("hello", 42L, 7L, 0);
        sendToTransport(packet);
        sendToTransport(packet);
        for (int i = 0; i < 2; i++) {
            Packet ack = receive();
            assertTrue(ack.hasFlag(0x4));
            assertEquals(7L, ack.getMsgId());
        }
        Thread.sleep(300);
        synchronized (handler) {
            assertEquals(1, handler.delivered);
        }
    }

    @Test(timeout = 10000)
    public void unackedPacketIsResentUntilAcked() throws Exception {
        ReplyObserver observer = new ReplyObserver();
        transport.getService("localhost:" + peer.getLocalPort()).send("hello", observer, 0, 0);
        Packet first = receive();
        Packet again = receive();
        assertEquals(first.getMsgId(), again.getMsgId());
        assertEquals("hello", again.getPayload());
        sendToTransport(new Packet(1L, again.getMsgId(), 0x4));
        // the next resend was due 1500 ms after the last one
        peer.setSoTimeout(2000);
        try {
            Packet late = receive();
            fail("resent after the ack: " + late);
        } catch (SocketTimeoutException expected) {
        }
        // a plain message is done with its ack: the observer hears it arrived at the peer
        assertEquals(InetPort.format(peer.getLocalAddress(), peer.getLocalPort()), observer.status);
    }

    @Test
    public void replyMarksObserverReplySet() {
        ReplyObserver observer = new ReplyObserver();
        StringReplyMessage named = new StringReplyMessage();
        named.reply = "alpha";
        named.dispatch(observer);
        assertSame(ReplyObserver.REPLY_SET, observer.status);
        assertEquals("alpha", observer.getReply());

        observer.reset();
        new ReplyMessage().dispatch(observer);
        assertSame(ReplyObserver.REPLY_SET, observer.status);
        assertNull(observer.getReply());
    }
}
