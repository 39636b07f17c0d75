/*
 * Parses a portal descriptor into protocol, portal type, address and port, and rewrites the
 * description into canonical "[PROTOCOL]address" form for the URL and bare-address forms. Static
 * tables map portal type keys (protocol plus "Portal") to class names and to registered objects.
 * getPortalClassName reads the class table with the parsed portalType, so a protocol resolves only
 * if it was registered under exactly that spelling.
 */
package aos.dci;

import java.util.Hashtable;

/**
 * A PortalDesc parses descriptors of DCI communications endpoints and
 * keeps a table of available portal types that the Support class uses
 * for dynamic instantiation.
 *
 * Accepted descriptor forms:
 *
 *   jack<protocol>://address   (an empty protocol means UDP)
 *   [protocol]address          (a port may follow a ';' inside the brackets)
 *   address                    (UDP)
 */

public class PortalDesc {

    protected String description;
    protected int port;
    protected String protocol = "UDP";
    protected String portalType;
    protected String address;

    /**
     * Keys are the type plus "Portal", so "UDP" becomes "UDPPortal", matching the portalType the
     * constructor produces.
     */
    protected static Hashtable portalClasses = new Hashtable();
    protected static Hashtable portalObjects = new Hashtable();

    static {
	registerPortal("UDP","aos.dci.inet.udp");
	registerPortal("TCP","aos.dci.inet.tcp");
	registerPortal("IP","aos.dci.inet.dual");
    }

    public static void registerPortal(String portalType,  String className) {
	portalClasses.put(portalType+"Portal", className);
    }

    public static void registerObject(String name, CommsObject object) {
	portalObjects.put(name+"Portal", object);
    }

    public static Object lookupObject(String name) {
	return portalObjects.get(name+"Portal");
    }

    public String getPortalClassName() {
	String s = (String)portalClasses.get(portalType);
	return s;
    }

    /**
     * Equality rests on address alone; two descriptors whose addresses are both null are equal.
     */
    public boolean equals(Object o) {
	if (o == null || ! (o instanceof PortalDesc)) return false;
	if (address == null && ((PortalDesc)o).address == null) return true;
	if (address == null || ((PortalDesc)o).address == null) return false;
	return ((PortalDesc)o).address.equals(address);
    }

    public int getPort() { return port; }

    public String getPortalType() { return portalType; }

    public String getAddress() { return address; }

    public String toDescriptorString() {
	return "["+protocol+"]"+address;
    }

    public String getDescription() { return description; }

    public void setAddress(String newAddress) {
	address=newAddress;
    }

    public String toString() { return getDescription(); }

    public PortalDesc(String desc) {
	this(desc,0,desc.length());
    }

    public PortalDesc(String desc, int startPos, int endPos) {
	if (desc == null) { 
	    description = desc; 
	} else if (startPos == endPos || startPos < 0 || endPos < 0) { 
	    description = null; 
	} else {
	    if (startPos != 0 || endPos != desc.length()) {
		desc = desc.substring(startPos, endPos);
	    }
	    description = desc;
	}
	// Break the desc into appropriate fields & defaults
	port = 1;
	portalType = "UDPPortal";
	address = null;
	// A null string, an empty range or a negative bound leaves description null, so the UDP
	// defaults and a null address stand.
	if (description == null || description.length() <= 0) return;
	else if (description.indexOf("://") > 0) {
	    port = 1;
	    if (desc.startsWith("jack") || desc.startsWith("JACK")) {
		// protocol follows the "jack" prefix
	    } else {
		// A "://" without the jack prefix prints an error and leaves address null with the UDP
		// type.
		System.out.println("Error: illegal Portal URL "+desc);
		portalType = "UDPPortal";
		return;
	    }
	    int colon_slash = desc.indexOf("://");
	    protocol = desc.substring(4,colon_slash).toUpperCase();
	    if (protocol.length() == 0) { protocol = "UDP"; portalType = "UDPPortal"; }
	    else portalType = protocol+"Portal";
	    address = desc.substring(colon_slash+3);
	    description = "["+protocol+"]"+address;
	} else if (description.charAt(0) != '[') {
	    port = 1;
	    portalType = "UDPPortal";
	    address = description;
	    description = "[UDP]"+address;
	} else {
	    // For "[TCP;5]h", ']' is at 6 and ';' at 4, so port is 5, protocol "TCP" and address "h";
	    // without a ';' the port stays 1. The protocol keeps its case here and the description is
	    // not rewritten; a non-numeric port makes parseInt throw NumberFormatException.
	    int bracket_end = description.indexOf(']');
	    int semi = description.indexOf(';');
	    int dollar = bracket_end;
	    if (bracket_end < 0) {
		System.out.println("Error: illegal PortalDesc "+desc);
		return;
	    }
	    if (semi >= 0 && semi <= bracket_end) {
		port = Integer.parseInt(description.substring(semi+1,bracket_end));
		dollar = semi;
	    } else {
		port = 1;
	    }
	    protocol = description.substring(1,dollar);
	    portalType = protocol+"Portal";
	    address = description.substring(bracket_end+1);
	}
    }
}
