package aos.dci.inet.udp;

import aos.dci.Address;
import aos.dci.NewAddressException;
import aos.dci.NewPortalException;
import aos.dci.PingHandle;
import aos.dci.Portal;
import aos.dci.PortalDesc;
import aos.dci.ReplyObserver;
import aos.other.InetPort;
import aos.other.PingMessage;
import aos.other.Transport;

import java.io.IOException;

/**
 * The portal for "[UDP]host:port" specs: messages go as UDP datagrams through a Transport bound
 * to the spec's host and port.
 */
public class UDPPortal extends Portal {

    protected Transport transport;

    public UDPPortal(String name, PortalDesc spec) throws NewPortalException {
	super(name, spec);
	try {
	    transport = openTransport(spec.getAddress());
	} catch (IOException e) {
	    // not usable: take back the registration Portal() made
	    portalsByName.remove(name);
	    if (firstPortal == this) {
		firstPortal = null;
	    }
	    throw new NewPortalException(name, spec.getDescription(), e);
	}
	transport.start(name, threadDaemon, threadPriority);
	if ((debugLevel & 1) != 0) {
	    printLog(name + ": listening at " + getAddressString());
	}
    }

    /** Binds the endpoint; the TCP and dual portals open theirs here. */
    protected Transport openTransport(String address) throws IOException {
	return new Transport(address, this);
    }

    protected boolean isReady() {
	return transport.isReady();
    }

    protected void ensureReady() throws NewAddressException {
	if (!isReady()) {
	    throw new NewAddressException(getAddressString(), null);
	}
    }

    public Address getSelfAddress() {
	return transport.getSelf();
    }

    public String getAddressString() {
	return transport.getSelf().toString();
    }

    /** The peer at address_str, or null if the string is not a reachable address. */
    public Address createAddress(String address_str) {
	try {
	    return transport.getService(address_str);
	} catch (Exception e) {
	    return null;
	}
    }

    protected Address createNamedAddress(String address_str)
	 throws NewAddressException {
	return parseAddress(address_str);
    }

    protected Address parseAddress(String address_str)
	 throws NewAddressException {
	Address address = createAddress(address_str);
	if (address == null) {
	    throw new NewAddressException(address_str, null);
	}
	return address;
    }

    protected boolean isSelf(String address_str) {
	return matchesAddress(address_str, getAddressString());
    }

    protected boolean matchesAddress(String address1, String address2) {
	try {
	    return new InetPort(address1).equals(new InetPort(address2));
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * Sends a PingMessage for the name part of name ("@" when there is none) to the portal at
     * address; the handle waits for its reply.
     */
    public PingHandle probe(String address, final String name,
			    int timeout, StringBuffer buff,
			    int ping_mode) {
	Address port = createAddress(address);
	if (port == null) {
	    return new PingHandle(PING_COMMS_FAILURE);
	}
	String target = name == null ? "@" : splitAtFirst(name)[0];
	PingMessage ping = new PingMessage(getName(), getAddressString(), target);
	ping.msgfrom = getAtName();
	ping.msgto = null;
	UDPPing handle = new UDPPing(address, name, timeout, buff, port);
	port.send(ping, handle.observer, timeout, FLAG_2 | FLAG_128 | ping_mode);
	return handle;
    }

    static class UDPPing extends PingHandle {

	protected Address port;
	protected boolean acked;
	protected boolean cancelled;
	protected ReplyObserver observer = new ReplyObserver() {
	    public synchronized void progress(String descriptor, int stage) {
		acked = true;
	    }
	};

	UDPPing(String host, String portal, int timeout, StringBuffer buffer, Address port) {
	    super(host, portal, timeout, buffer, 1);
	    this.port = port;
	}

	public int cancel() {
	    cancelled = true;
	    observer.failed("cancelled");
	    port.setTimeout(observer.getTimeout());
	    return 0;
	}

	/**
	 * Waits up to the timeout for the reply: a name gives PING_OK (and the reply in the
	 * buffer), no name PING_UNKNOWN_NAME; with no reply, an ack means PING_NO_RESPONSE and
	 * no ack PING_NOT_LISTENING.
	 */
	public int waitForReply2() {
	    if (resolved) {
		return result;
	    }
	    synchronized (observer) {
		long deadline = System.currentTimeMillis() + timeout;
		long remaining = timeout;
		while (observer.status == null && remaining > 0) {
		    try {
			observer.wait(remaining);
		    } catch (InterruptedException e) {
		    }
		    remaining = deadline - System.currentTimeMillis();
		}
	    }
	    if (observer.status == ReplyObserver.REPLY_SET) {
		Object reply = observer.getReply();
		if (reply == null) {
		    result = PING_UNKNOWN_NAME;
		} else {
		    result = PING_OK;
		    if (buffer != null) {
			buffer.append(reply);
		    }
		}
	    } else {
		port.setTimeout(observer.getTimeout());
		result = cancelled ? PING_CANCELLED :
		    acked ? PING_NO_RESPONSE : PING_NOT_LISTENING;
	    }
	    resolved = true;
	    return result;
	}
    }
}
