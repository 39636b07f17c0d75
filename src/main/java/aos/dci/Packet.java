/*
 * Converts messages to and from a binary frame: a packed length word, flag word, sender and
 * message ids, an optional reply id and fragment range, then the payload as raw bytes, a string or
 * a serialized object. Received frames come from a datagram buffer or a stream and are decoded
 * eagerly in the constructors. Outgoing packets are built with the field constructors and setters,
 * then encode() writes the frame once and caches it until a setter resets the cache. Encoding and
 * deepCopy both borrow one static MemoryBuffer, which acquireBuffer/releaseBuffer hand to one
 * thread at a time.
 */
package aos.dci;

import aos.apib.MemoryBuffer;
import aos.apib.StreamerSupport;
import aos.other.ReplyMessage;
import aos.other.ConnectMessage;
import aos.other.InetPort;
import aos.util.CharacterEncoder;
import aos.util.HexDumpEncoder;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;

public class Packet {
    // Wire layout:
    // lengths (int): payload length << 6 | header length
    // flags (int): type flags << 16 | flag bits
    // sender (long), msgId (long)
    // <repId (long)>, only with FLAG_R
    // <range (int), rangeOffset (int)>, only with FLAG_P
    // <payload>

    public static final int LENGTH_MASK = 0x3f; // mask of the header length in the packed length field
    /**
     * Four bytes of lengths, four of flags and eight each for sender and msgId; FLAG_R adds 8 and
     * FLAG_P adds 8, so headers are 24, 32 or 40 bytes, all within the 6-bit LENGTH_MASK.
     */
    public static final int MIN_HEADER_LENGTH = 24;
    public static final int FLAG_C = 0x20;

    /**
     * Flag bits below are set or cleared by encode() from the payload and range, so callers need
     * not set them.
     */
    private static final int FLAG_NULLOBJ = 0x1;
    private static final int FLAG_A = 0x4;
    private static final int FLAG_R = 0x8;
    private static final int FLAG_P = 0x10;
    private static final int FLAG_E = 0x80;
    private static final int FLAG_STRING = 0x100;
    private static final int FLAG_SYNCONLY = 0x200;

    protected String transport = "";
    protected InetAddress address;
    protected int port;
    protected int flags;
    protected long sender;
    protected long msgId;
    protected int lengths;
    protected int rangeOffset;
    protected int range;
    protected long repId;
    protected Object payload;
    protected byte[] cachedBytes;
    // not on the wire: when the packet was handed to the transport, and its resend budget in ms
    protected long sendTime;
    protected int timeout;

    public Packet() {
        cachedBytes = null;
    }

    /**
     * Decodes the datagram's bytes from index 0 up to its length, then records UDP as transport
     * and the sender's address and port.
     */
    public Packet(DatagramPacket packet) {
        this(packet.getData(), packet.getLength());
        transport = "[UDP]";
        address = packet.getAddress();
        port = packet.getPort();
    }

    /**
     * Reads exactly one frame from the socket's stream, blocking until it is complete.
     */
    public Packet(Socket socket) throws IOException {
        this(socket.getInputStream());
        transport = "[TCP]";
        address = socket.getInetAddress();
        port = socket.getPort();
        cachedBytes = null;
    }

    /**
     * Stream frames are read in two steps: the 4-byte length word first, then exactly header plus
     * payload bytes, so the stream ends up at the next frame.
     */
    public Packet(InputStream inputStream) throws IOException {
        cachedBytes = null;
        boolean debug = (Portal.debugLevel & 0x40000000) != 0;
        if (debug) {
            System.err.println("[Receiving TCP message header]");
        }
        int payloadLen, headerLen;
        MemoryBuffer prebuffer;
        // Locking the stream keeps two readers of the same stream from splitting one frame's
        // length word and body between them.
        synchronized (inputStream) {
            prebuffer = new MemoryBuffer(readFully(inputStream, 4, 0));
            lengths = prebuffer.readInt();
            headerLen = getHeaderLength();
            payloadLen = getPayloadLength();
            // The arithmetic shift in getPayloadLength makes the payload length negative when the
            // top bit is set, so this rejects such words before they size an array.
            if (headerLen < MIN_HEADER_LENGTH || payloadLen < 0) {
                throw new IOException("Invalid message lengths: " + lengths);
            }
            // The body is read into a buffer of headerLen + payloadLen bytes starting at offset 4,
            // leaving the first four bytes zero so header offsets match the encoded layout.
            prebuffer = new MemoryBuffer(readFully(inputStream, payloadLen + headerLen, 4));
        }
        prebuffer.position = 4;
        flags = prebuffer.readInt();
        sender = prebuffer.getLong();
        msgId = prebuffer.getLong();
        if (hasFlag(FLAG_R)) {
            repId = prebuffer.getLong();
        } else {
            repId = 0;
        }
        if (hasFlag(FLAG_P)) {
            range = prebuffer.readInt();
            rangeOffset = prebuffer.readInt();
        } else {
            range = 0;
            rangeOffset = 0;
        }
        if (!hasFlag(FLAG_NULLOBJ)) {
            prebuffer.setTypeDict(StreamerSupport.all_messages);
            // Jumping to headerLen skips any header words this code did not read, so the payload
            // is found even if the header grows.
            prebuffer.position = headerLen;
            if (hasFlag(FLAG_P)) {
                byte[] paypart = new byte[payloadLen];
                prebuffer.getBytes(paypart, 0, paypart.length);
                payload = paypart;
            } else if (hasFlag(FLAG_STRING)) {
                byte[] paypart = new byte[payloadLen];
                prebuffer.getBytes(paypart, 0, paypart.length);
                payload = new String(paypart);
            } else {
                payload = prebuffer.readObject();
            }
        }
        if (debug) {
            printWithPrefix("recv");
        }
    }

    /**
     * Decodes a complete frame already in memory; size bounds the reads through count.
     */
    public Packet(byte[] msgData, int size) {
        MemoryBuffer prebuffer = new MemoryBuffer(msgData);
        prebuffer.setTypeDict(StreamerSupport.all_messages);
        prebuffer.count = size;
        cachedBytes = null;
        lengths = prebuffer.readInt();
        flags = prebuffer.readInt();
        sender = prebuffer.getLong();
        msgId = prebuffer.getLong();
        if (hasFlag(FLAG_R)) {
            repId = prebuffer.getLong();
        } else {
            repId = 0;
        }
        if (hasFlag(FLAG_P)) {
            range = prebuffer.readInt();
            rangeOffset = prebuffer.readInt();
        } else {
            range = 0;
            rangeOffset = 0;
        }
        if ((Portal.debugLevel & 2) != 0) {
            printWithPrefix("open");
        }
        // A payload that fails to decode is logged and left null instead of failing the whole
        // packet, so the header fields stay usable.
        if (!hasFlag(FLAG_NULLOBJ)) {
            prebuffer.position = getHeaderLength();
            try {
                if (hasFlag(FLAG_P)) {
                    byte[] paypart = new byte[checkedPayloadLength(size)];
                    prebuffer.getBytes(paypart, 0, paypart.length);
                    payload = paypart;
                } else if (hasFlag(FLAG_STRING)) {
                    byte[] paypart = new byte[checkedPayloadLength(size)];
                    prebuffer.getBytes(paypart, 0, paypart.length);
                    payload = new String(paypart);
                } else {
                    payload = prebuffer.readObject();
                }
            } catch (Exception ex) {
                printWithPrefix("warning: corrupted payload in message ignored");
                ex.printStackTrace();
                payload = null;
            }
        }
    }

    /**
     * With a null payload, encode() sets FLAG_NULLOBJ and writes no payload bytes.
     */
    public Packet(long sender, long msgId, int flags) {
        this(null, sender, msgId, flags);
    }

    public Packet(Object payload, long sender, long msgId, int flags) {
        cachedBytes = null;
        this.payload = payload;
        this.sender = sender;
        this.msgId = msgId;
        this.flags = flags;
    }

    /**
     * Colon-separated class names registered in the type dictionary that readObject and
     * writeObject use.
     */
    public static String messageTypes = "aos.dci.inet.Init__reply:aos.dci.controlmsg.Init__controlmsg";


    private static String LOCK = "MUTEX";

    /**
     * Created on first acquireBuffer; 66000 bytes is the most any one encoding or deep copy can
     * use.
     */
    private static MemoryBuffer sharedBuffer = null;

    /**
     * True while some thread holds sharedBuffer; guarded by LOCK.
     */
    private static boolean inUse;

    static {
        // This runs after messageTypes is assigned because static initializers run in textual
        // order; placed above that field it would see null.
        StreamerSupport.all_messages.initialize(messageTypes);
    }

    public String toString() {
        return "{sender=" + getSenderName() + "@" + sender + " msgid=" + msgId
                + (hasFlag(FLAG_C)?"C":"")
                + (hasFlag(FLAG_A)?"A":"")
                + (hasFlag(FLAG_SYNCONLY)?"S":"")
                + (repId <= 0 ? "" : " repid=" + repId)
                + (range == 0 ? "" : "[" + getRangeStart() + "-" + getRangeEnd() + "]")
                + " h/dlen=" + getHeaderLength() + "/" + getPayloadLength()
                + " t/flags=" + getTypeFlags() + "/" + getFlagBits()
                + " obj=" + payload + "}";
    }

    /**
     * The payload must fit in the bytes after the header, e.g. size 124 with a 24-byte header
     * allows at most 100.
     */
    private int checkedPayloadLength(int size) throws IOException {
        int payloadLen = getPayloadLength();
        if (payloadLen < 0 || payloadLen > size - getHeaderLength()) {
            throw new IOException("Invalid payload length: " + payloadLen);
        }
        return payloadLen;
    }

    /**
     * Fills buffer from off to pMsgLength, looping because a single read may return fewer bytes
     * than asked.
     */
    private byte[] readFully(InputStream pDataInput, int pMsgLength, int off) throws IOException {
        boolean debug = (Portal.debugLevel & 0x40000000) != 0;
        byte[] buffer = new byte[pMsgLength];
        int n;
        if (debug) {
            System.err.println("Fill( " + pMsgLength + ", " + off + " )");
        }
        for (int i = off; i < pMsgLength; i += n) {
            if (debug) {
                System.err.println("Receiving chunk.");
            }
            n = pDataInput.read(buffer, i, pMsgLength - i);
            if (debug) {
                System.err.println("Received chunk of size " + n);
            }
            // A read of zero bytes is treated as an error so the loop cannot spin forever.
            if (n == 0) {
                throw new IOException("No data");
            } else if (n == -1) {
                throw new EOFException();
            }
        }
        return buffer;
    }

    public int getPort() {
        return port;
    }

    public InetAddress getAddress() {
        return address;
    }

    public String getTransport() {
        return transport;
    }

    public String getSenderName() {
        return InetPort.format(address, port);
    }

    /**
     * True when any bit of flag is set, so a mask of several flags tests for at least one.
     */
    public boolean hasFlag(final int flag) {
        if ((flags & flag) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Only ORs in the low 16 bits, so flags can be added but never cleared and the type flags
     * above stay intact.
     */
    public void setFlags(int newFlags) {
        cachedBytes = null;
        flags = flags | (newFlags & 0xFFFF);
    }

    public int getTypeFlags() {
        return flags >> 16;
    }

    /**
     * Values are capped at 65500 before shifting into the upper half; like setFlags this only adds
     * bits.
     */
    public void setTypeFlags(int newFlags) {
        cachedBytes = null;
        if (newFlags > 65500) {
            newFlags = 65500;
        }
        flags = flags | newFlags << 16;
    }

    public int getFlagBits() {
        return flags & 0xFFFF;
    }

    /**
     * Stores the fragment's position relative to startId and packs count and length, e.g. msgId
     * 103, startId 100, count 2, length 5 gives rangeOffset 3 and range 0x20005, so getRangeStart
     * is 100 and getRangeEnd 105.
     */
    public void setRange(long startId, int rangeCount, int rangeLen) {
        cachedBytes = null;
        rangeOffset = (int) (msgId - startId);
        range = rangeCount << 16 | rangeLen;
    }

    public void setPayload(Object newPayload) {
        cachedBytes = null;
        payload = newPayload;
    }

    public int getRangeCount() {
        return range >> 16;
    }

    public int getRangeLength() {
        return range & 0xFFFF;
    }

    public long getRangeStart() {
        return msgId - rangeOffset;
    }

    public long getRangeEnd() {
        return getRangeStart() + getRangeLength();
    }

    /**
     * For a received or encoded packet, lengths holds payload length << 6 | header length, e.g.
     * 6424 decodes to payload 100 and header 24.
     */
    public int getPayloadLength() {
        return lengths >> 6;
    }

    public int getHeaderLength() {
        return lengths & LENGTH_MASK;
    }

    public long getSender() {
        return sender;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getRepId() {
        return repId;
    }

    public void setRepId(long newRepId) {
        repId = newRepId;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Stamps the send time and sets the resend budget: below 0 retries with back-off and no
     * limit, 0 retries without limit, above 0 gives up after that many ms.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        sendTime = System.currentTimeMillis();
    }

    public int getTimeout() {
        return timeout;
    }

    public int getBudget() {
        return timeout;
    }

    public long getSendTime() {
        return sendTime;
    }

    // A fragment's payload is its slice of the bytes of the whole packet.
    public Object getData() {
        return payload;
    }

    public int getLength() {
        return getPayloadLength();
    }

    /**
     * The offset from the range start doubles as the fragment's index within the range.
     */
    public int getFragmentIndex() {
        return rangeOffset;
    }

    public int getLastFragmentIndex() {
        return getRangeLength();
    }

    public void printWithPrefix(final String prefix) {
        System.err.println(prefix + this.toString());
    }

    /**
     * Needs a prior encode(), since it reads cachedBytes.
     */
    public void dump(String id) {
        byte[] dta = cachedBytes;
        int clen = dta.length;
        // Only the first 13 * 16 = 208 bytes are shown; the rest are counted in the omission line.
        int MAXDUMPBYTES = 13 * 16;
        if (hasFlag(FLAG_A)) {
            System.err.println("----- " + id + " ACK " + msgId + " -----");
        } else {
            System.err.println("----- " + id + " MSG " + msgId + " -----");
        }
        CharacterEncoder enc = new HexDumpEncoder();
        if (cachedBytes.length > MAXDUMPBYTES) {
            dta = new byte[MAXDUMPBYTES];
            System.arraycopy(cachedBytes, 0, dta, 0, MAXDUMPBYTES);
        }
        try {
            enc.encodeBuffer(new ByteArrayInputStream(dta, 0, clen), System.err);
        } catch (IOException ex) {
            System.err.println("*** " + ex);
        }
        if (cachedBytes.length > MAXDUMPBYTES) {
            System.err.println("[...last " + (cachedBytes.length - MAXDUMPBYTES) + " bytes omitted...]");
        }
        System.err.println("-----");
    }

    public byte[] encode(String desc) {
        return encode(0, 0, desc);
    }

    public byte[] encode() {
        return encode(0, 0, null);
    }

    public byte[] encodeForSend(int offset, int length) {
        return encode(offset, length, "Send");
    }

    /**
     * Writes the frame into the shared buffer, then copies it out into cachedBytes so the buffer
     * can be released.
     */
    public byte[] encode(int offset, int length, String desc) {
        // Once cached, later calls return the same bytes whatever offset, length or desc they
        // pass; setFlags, setTypeFlags, setRange and setPayload reset the cache.
        if (cachedBytes != null) {
            return cachedBytes;
        }
        MemoryBuffer prebuffer = acquireBuffer();
        try {
            prebuffer.clear();
            // A zero placeholder for the length word, filled in once the header and payload sizes
            // are known.
            int l0 = prebuffer.position;
            prebuffer.putInt(0);
            int newflags = flags;
            if (payload == null) {
                newflags |= FLAG_NULLOBJ;
            } else {
                newflags &= ~FLAG_NULLOBJ;
                if (payload instanceof String) {
                    newflags |= FLAG_STRING;
                }
            }
            // FLAG_P follows the range alone: a nonzero range is written with its offset and marks
            // the payload as a byte slice.
            if (range != 0) {
                newflags |= FLAG_P;
            } else {
                newflags &= ~FLAG_P;
            }
            prebuffer.putInt(newflags);
            prebuffer.putLong(sender);
            prebuffer.putLong(msgId);
            if (hasFlag(FLAG_R)) {
                prebuffer.putLong(repId);
            }
            if (range != 0) {
                prebuffer.putInt(range);
                prebuffer.putInt(rangeOffset);
            }

            // l1 is the header length and l2 the total frame length.
            int l1 = prebuffer.position;
            if (payload != null) {
                if (hasFlag(FLAG_P)) {
                    prebuffer.putBytes((byte[]) payload, offset, length);
                } else if ((newflags & FLAG_STRING) != 0) {
                    byte[] ba = ((String) payload).getBytes();
                    prebuffer.putBytes(ba, 0, ba.length);
                } else {
                    prebuffer.writeObject(payload);
                }
            }
            int l2 = prebuffer.position;
            // go back and write the packed lengths into the placeholder at the start
            prebuffer.position = l0;
            // E.g. no reply id, no range and a 10-byte string: l1 = 24, l2 = 34, lengths = 10 << 6
            // | 24 = 664.
            lengths = (l2 - l1) << 6 | l1;
            prebuffer.putInt(lengths);
            prebuffer.position = l2;
            cachedBytes = new byte[l2];
            System.arraycopy(prebuffer.data, 0, cachedBytes, 0, l2);
            int MAXDUMPBYTES = 13 * 16;
            if ((Portal.debugLevel & 0x40000000) != 0) {
                byte[] dta = cachedBytes;
                int clen = dta.length;
                if (desc == null) {
                    desc = "";
                }
                if (hasFlag(FLAG_A)) {
                    if (hasFlag(FLAG_E)) {
                        System.err.println("---- " + desc + " PING ACK " + msgId + " ----");
                    } else {
                        System.err.println("---- " + desc + " ACK " + msgId + " ----");
                    }
                } else {
                    if (hasFlag(FLAG_E)) {
                        System.err.println("---- " + desc + " PING MSG " + msgId + " ----");
                    } else {
                        System.err.println("---- " + desc + " MSG " + msgId + " ----");
                    }
                }
                CharacterEncoder enc = new HexDumpEncoder();
                if (cachedBytes.length > MAXDUMPBYTES) {
                    dta = new byte[MAXDUMPBYTES];
                    System.arraycopy(cachedBytes, 0, dta, 0, MAXDUMPBYTES);
                }
                try {
                    enc.encodeBuffer(new ByteArrayInputStream(dta, 0, clen), System.err);
                } catch (IOException ex) {
                    System.err.println("*** " + ex);
                }
                if (cachedBytes.length > MAXDUMPBYTES) {
                    System.err.println("[...last " + (cachedBytes.length - MAXDUMPBYTES) + " bytes omitted...]");
                }
                System.err.println("-----");
            }
            return cachedBytes;
        } finally {
            releaseBuffer();
        }
    }

    /**
     * Copies object by writing it into the shared buffer and reading it back, so it works only for
     * types the type dictionary can stream.
     */
    public static Object deepCopy(final Object object) {
        MemoryBuffer prebuffer = acquireBuffer();
        try {
            prebuffer.clear();
            prebuffer.writeObject(object);
            prebuffer.rewind();
            return prebuffer.readObject();
        } finally {
            Packet.releaseBuffer();
        }
    }

    /**
     * Blocks until no other thread holds the buffer; each caller must call releaseBuffer in a
     * finally block or every later caller waits forever.
     */
    public static MemoryBuffer acquireBuffer() {
        synchronized (LOCK) {
            while (inUse) {
                try {
                    // An interrupt is swallowed and the wait goes on, so an interrupted thread
                    // still gets the buffer.
                    LOCK.wait();
                } catch (InterruptedException e) {
                }
            }
            inUse = true;
        }
        // Only the thread that set inUse gets here, so the buffer is created once even outside the
        // lock.
        if (sharedBuffer == null) {
            sharedBuffer = new MemoryBuffer(66000, (StreamerSupport.all_messages));
        }
        return sharedBuffer;
    }

    /**
     * Clears inUse and wakes one waiting thread, which takes the buffer next.
     */
    public static void releaseBuffer() {
        synchronized (LOCK) {
            inUse = false;
            LOCK.notify();
        }
    }

    /**
     * Both tests look only at the payload's class, not at any flag.
     */
    public boolean isReply() {
        return payload instanceof ReplyMessage;
    }

    public boolean isControlMsg() {
        return payload instanceof ConnectMessage;
    }

}
