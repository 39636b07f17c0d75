package aos.dci.inet.tcp;

import aos.dci.NewPortalException;
import aos.dci.PortalDesc;
import aos.dci.inet.udp.UDPPortal;
import aos.other.Transport;

import java.io.IOException;

/**
 * The portal for "[TCP]host:port" specs: addressing, connects and pings as in the UDP portal, but
 * messages go over TCP connections through a TCPTransport bound to the spec's host and port.
 */
public class TCPPortal extends UDPPortal {

    public TCPPortal(String name, PortalDesc spec) throws NewPortalException {
	super(name, spec);
    }

    protected Transport openTransport(String address) throws IOException {
	return new TCPTransport(address, this);
    }
}
