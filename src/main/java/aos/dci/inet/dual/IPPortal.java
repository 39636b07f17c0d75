package aos.dci.inet.dual;

import aos.dci.NewPortalException;
import aos.dci.PortalDesc;
import aos.dci.inet.udp.UDPPortal;
import aos.other.Transport;

import java.io.IOException;

/**
 * The dual portal, for "[IP]host:port" specs: it listens for TCP connections and UDP datagrams on
 * the same host and port (a DualTransport), so TCP, UDP and dual portals can all reach it, and it
 * reaches each peer the way that peer listens.
 */
public class IPPortal extends UDPPortal {

    public IPPortal(String name, PortalDesc spec) throws NewPortalException {
	super(name, spec);
    }

    protected Transport openTransport(String address) throws IOException {
	return new DualTransport(address, this);
    }
}
