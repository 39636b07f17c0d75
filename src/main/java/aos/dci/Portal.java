/*
 * Keeps a process-wide registry of local portals, of named local message receivers (addressables)
 * and of named remote portal addresses, and holds the connect, nameserver, routing and ping logic
 * that every transport shares. Portals are built reflectively by createPortal; connecting sends a
 * ConnectMessage, waits on a ReplyObserver, and ends in registerConnection, which records the
 * address and route and announces them to the nameservers. Outgoing traffic goes through
 * routeMessage, which delivers locally or sends over a route, falling back to a nameserver lookup.
 * Incoming objects enter through deliver. The static maps are shared by all portals; subclasses
 * supply the transport through the abstract methods.
 */
package aos.dci;

import aos.other.ControlMessage;
import aos.other.NameServerQueryMessage;
import aos.other.PingMessage;
import aos.other.PortalInfo;
import aos.other.PortalInfoTable;
import aos.other.ConnectMessage;
import aos.other.LicenceManager;
import aos.util.Properties;
import aos.util.Support;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This abstract class is the basis of all DCI portal classes.
 * It provides generic support for e.g., creating/connecting portals,
 * and addressing.
 */

public abstract class Portal implements Addressable, MessageHandler {
    public static int maxAttempts = 2;
    /**
     * Default wait in milliseconds (60 seconds), used by waitForReply(observer) when the caller
     * gives no timeout.
     */
    public static int REPLY_TIMEOUT = 60000;

    /**
     * Results of the ping family: zero means success and each failure has its own negative value;
     * pingStatusString turns them into text, and pingPortal logs any nonzero result.
     */
    public static final short PING_CANCELLED = -7;
    public static final short PING_COMMS_FAILURE = -6;
    public static final short PING_NOT_LISTENING = -5;
    public static final short PING_NO_RESPONSE = -4;
    public static final short PING_NOT_READY = -3;
    public static final short PING_UNKNOWN_PORTAL = -2;
    public static final short PING_UNKNOWN_NAME = -1;
    public static final short PING_OK = 0;

    /**
     * Any value outside -7..0 gives "Unknown error".
     */
    public static String pingStatusString(int status) {
	switch (status) {
	case PING_CANCELLED:
	    return "Ping was cancelled";
	case PING_COMMS_FAILURE:
	    return "Error setting up the ping";
	case PING_NOT_LISTENING:
	    return "Given host/port is not listening";
	case PING_NO_RESPONSE:
	    return "No response from portal";
	case PING_NOT_READY:
	    return "No local portal found";
	case PING_UNKNOWN_PORTAL:
	    return "No connection to given portal";
	case PING_UNKNOWN_NAME:
	    return "Name unknown at given portal";
	case PING_OK:
	    return "Ping succeeded";
	default:
	    return "Unknown error";
	}
    }

    /**
     * Nameserver list shared by all portals. addNameServer appends a PortalDesc, and after a
     * portal has connected, connectNameServerInternal replaces that entry with the nameserver's
     * portal name as a String, which is why loops over it test instanceof String. Null means no
     * nameserver was configured, and routing then skips nameserver lookups.
     */
    protected static Vector nameServers = null;

    public static int numPortals() {
	return portalsByName.size();
    }

    /**
     * Registers the portal under its name before any subclass constructor body runs; Hashtable.put
     * replaces an earlier portal of the same name. Only the first portal constructed becomes
     * firstPortal, which findPortal(null) returns; later ones still register but also log a
     * warning and dump a stack trace.
     */
    protected Portal(String name, PortalDesc spec) {
	this.name = name;
	this.spec = spec;
	portalsByName.put(this.name, this);
	this.startTime = System.currentTimeMillis();

	// Allow only one local Portal at the moment...
	if (firstPortal == null) {
	    firstPortal = this;
	} else {
	    printLog("Warning: creating multiple Portals in the same process is not supported yet --");
	    printLog("\t" + name + "=" + spec.getDescription() + " may not behave as you expect!");
	    printLog("\t(earlier portal was called: " + firstPortal.getName() + ")");
	    Thread.dumpStack();
	}
    }

    /**
     * Creation time in milliseconds since the epoch, taken in the constructor.
     */
    protected long startTime;

    public long getStartTime() {
	return startTime;
    }

    protected String name;

    public String getName() {
	return name;
    }

    public String getAtName() {
	return "@" + name;
    }

    protected PortalDesc spec;

    public PortalDesc getSpec() {
	return spec;
    }

    public String getProtocolName() {
	return spec.getPortalType();
    }

    public int getSpecPort() {
	return spec.getPort();
    }

    /**
     * For example, type T, port 7000 and address string A give "[T;7000]A".
     */
    public String getDescription() {
	return "[" + getProtocolName() + ";" + getSpecPort() + "]" + getAddressString();
    }

    /**
     * Per-portal table from a remote portal name to the DelegatingAddress used to send to it.
     * registerConnection and connectViaNameserver fill it; routeMessage, the ping code and the
     * nameserver code read it.
     */
    protected Hashtable routes = new Hashtable();

    public int numRoutes() {
	return routes.size();
    }

    /**
     * Lets reportUnreachable print its help text only once for this portal.
     */
    private boolean helpShown = false;

    /**
     * Fixed protocol strings: PROTOCOL_TAG is "[UDP]" and PORTAL_CLASS_NAME is "UDPPortal".
     */
    static final String PROTOCOL_NAME = "UDP";
    static final String PROTOCOL_TAG = "[" + PROTOCOL_NAME + "]";
    static final String INET_PACKAGE = "aos.dci.inet.udp";
    static final String PORTAL_CLASS_NAME = PROTOCOL_NAME + "Portal";

    public static Portal create(String name, String spec)
	 throws NewPortalException {
	return createPortal(name, spec, 0, spec.length());
    }

    /**
     * Builds the portal reflectively. The loaded class name is the PortalDesc's class name plus
     * "." plus the portal type, loaded through LicenceManager. getConstructor needs an exact match
     * on (String, runtime class of the PortalDesc). Any failure becomes a NewPortalException that
     * carries the cause, so this method returns a portal or throws and never returns null. It is
     * synchronized on the class, so concurrent creations do not interleave.
     */
    public static synchronized Portal createPortal(String name, String spec,
                int specIndex, int specEnd)
         throws NewPortalException {
        Portal portal;

        // A null or empty name falls back to DEFAULT_PORTAL_NAME.
        if (name == null || name.length() == 0) {
            name = DEFAULT_PORTAL_NAME;
        }

        Class[] type = new Class[2];
        Object[] arguments = new Object[2];

        PortalDesc wn =
            new PortalDesc(spec, specIndex, specEnd);
        String className = null;
        // An unknown portal type yields no class name, so the call fails before any reflection.
        if ((className = wn.getPortalClassName()) == null) {
            printLog("Error: " + wn.getPortalType() + ": unknown Portal type");
            throw new NewPortalException(name, wn.getDescription(), null);
        }


        try {
            Constructor constructor;
            // The String class object is looked up once and cached in stringClass.
            type[0] = stringClass != null ? stringClass :
                      (stringClass = loadClass("java.lang.String"));
            type[1] = wn.getClass();

            arguments[0] = name;
            arguments[1] = wn;

            Class lowerCaseClass = LicenceManager.loadClass(className + "." + wn.getPortalType());


            constructor = lowerCaseClass.getConstructor( type );

            portal = (Portal)constructor.newInstance(arguments);
        } catch (InvocationTargetException e2) {
            Throwable ex = e2.getTargetException();
            if (ex instanceof DCIWrappedException) {
                Throwable throwable = ((DCIWrappedException)ex).
                                     getWrappedException();
                throwable.printStackTrace();
                throw new NewPortalException(name, wn.getDescription(), throwable);
            }
            ex.printStackTrace();
            throw new NewPortalException(name, wn.getDescription(), ex);
        } catch (Exception ex) {
            throw new NewPortalException(name, wn.getDescription(), ex);
        }

	// Nameservers added before this portal existed are connected now, one by one. Each entry is
	// cast to PortalDesc; a NewAddressException for one is logged and the rest are still tried.
	if (nameServers != null) {
	    Enumeration e = nameServers.elements();
	    while (e.hasMoreElements()) {
		PortalDesc nsSpec = (PortalDesc) e.nextElement();
		try {
		    if (portal.connectNameServerInternal(null, nsSpec, null) &&
			(debugLevel & 128) != 0) {
			printLog("Successfully added nameserver at " + nsSpec);
		    }
		} catch (NewAddressException ex) {
		    printLog("connect to nameserver, (" + nsSpec + ") failed");
		}
	    }
	}
        return portal;

    }

    /**
     * Sent to the remote side as client_allows_connect in every ConnectMessage built by
     * connectRoute.
     */
    protected boolean allowIncomingConnect =
	DEFAULT_ALLOW_INCOMING_CONNECT;

    public boolean getAllowIncomingConnect() {
	return allowIncomingConnect;
    }

    public void setAllowIncomingConnect(boolean flag) {
	allowIncomingConnect = flag;
    }

    /**
     * When false, connectViaNameserver refuses, logs and dumps a stack trace, so routing to a
     * portal that is not yet connected fails instead of being looked up.
     */
    protected boolean allowAutoConnect = DEFAULT_ALLOW_AUTO_CONNECT;

    public boolean getAllowAutoConnect() {
	return allowAutoConnect;
    }

    public void setAllowAutoConnect(boolean flag) {
	allowAutoConnect = flag;
    }


    public static Portal getOrCreatePortal(String s, String s1) {
	return getOrCreatePortalAt(s, s1, 0, s1.length());
    }

    /**
     * Returns the existing portal of that name or creates one. It returns null instead of throwing
     * when the name is already a known remote address or when creation fails.
     */
    public static synchronized Portal getOrCreatePortalAt(String name,
                    String spec, int specIndex, int specEnd) {

        if (name == null || name.length() == 0) {
            name = DEFAULT_PORTAL_NAME;
        }

        Portal portal = (Portal)portalsByName.get(name);

        if (portal == null) {
	    if (addressesByName.get(name) != null) {
		// A *desired* name is used already for an address
		return null;
	    }
            try {
                portal = createPortal(name, spec, specIndex, specEnd);
            }
            catch (NewPortalException e) {
                printLog("Error: failed to create Portal");
		printLog("Exception: " + e.wrapped);
		return null;
            }
        }
        return portal;
    }

    protected static Thread workerThread = null;

    /**
     * First portal constructed in this process; findPortal(null) returns it, so call() uses it for
     * con: entries that give no left portal name.
     */
    protected static Portal firstPortal;

    /**
     * Kept in step with addressesByName by addAddress and removeAddress.
     */
    protected static int addressCount;

    public static Portal findPortal(String portalName) {
	if (portalName == null) {
	    return firstPortal;
	}
	return (Portal) portalsByName.get(portalName);
    }

    /**
     * Process-wide map from remote portal name to its Address, and the reverse map from an
     * address's portal-name string to that name. A non-null namesByAddress turns on the
     * one-address-one-name rule in addAddress and the duplicate checks during connect.
     */
    protected static Hashtable addressesByName = new Hashtable();
    protected static Hashtable namesByAddress = new Hashtable();
    /**
     * Per-portal map read by getLocalAddress; checkConnectReply looks up the route's portal name
     * here after a failed connect.
     */
    public Hashtable localAddresses = new Hashtable();

    public Address getLocalAddress(String s) {
	return (Address) localAddresses.get(s);
    }

    /**
     * Process-wide maps of local portals by name and of local receivers by name; local delivery
     * and local pings consult the second.
     */
    protected static Hashtable portalsByName = new Hashtable();
    protected static Hashtable addressables = new Hashtable();

    /**
     * Split a String at the first @ into the part before and after
     */
    public static String[] splitAtFirst(String item)
    {
	String ret[] = new String[2];
	int name_addr_end;

	// Example: "a@b@c" gives "a" and "b@c", "a" gives "a" and null, and "a@" gives "a" and an
	// empty string.
	if ((name_addr_end = item.indexOf('@')) < 0) {
	    ret[0] = item;
	    ret[1] = null;
	} else {
	    ret[0] = item.substring(0, name_addr_end);
	    ret[1] = item.substring(name_addr_end + 1);
	}
	return ret;
    }

    /**
     * Split a String at the last @ into the part before and after
     */
    public static String[] splitAtLast(String item)
    {
	String ret[] = new String[2];
	int name_addr_end;

	// Example: "a@b@c" gives "a@b" and "c", so the portal part is always the text after the final
	// '@'.
	if ((name_addr_end = item.lastIndexOf('@')) < 0) {
	    ret[0] = item;
	    ret[1] = null;
	} else {
	    ret[0] = item.substring(0, name_addr_end);
	    ret[1] = item.substring(name_addr_end + 1);
	}
	return ret;
    }

    /**
     * Looked up under both property spellings, with "%portal" passed as the fallback value.
     */
    static final String DEFAULT_PORTAL_NAME =
	Properties.getProperty(new String[]{"jack.portal.name",
					    "JACK.Portal.Name"},
			       "%portal");

    /**
     * Processes a list split on commas and spaces, token by token. "debug" sets every debug bit
     * (-1), "debug=N" sets debugLevel to N, "timeout=S" sets the connect timeout in milliseconds,
     * "ns:spec" adds a nameserver, and "new:" or "con:" create or connect portals. Unknown tokens
     * are logged and skipped. Any Throwable, including the NewPortalException thrown for con:, is
     * caught at the end and logged, so later tokens are not processed and the exception does not
     * reach the caller.
     */
    public static void call(String incoming_message) throws NewPortalException
    {
	StringTokenizer tokens = new StringTokenizer(incoming_message, ", ");
	try {
	    while (tokens.hasMoreTokens()) {
		String item = tokens.nextToken();
		if (item.equals("debug")) {
		    debugLevel = -1;
		} else if (item.startsWith("debug=")) {
		    debugLevel = Integer.parseInt(item.substring(6));
		} else if (item.startsWith("timeout=")) {
		    short new_timeout = -1;
		    try {
			// The seconds value is parsed as a short and multiplied by 1000. A product that does
			// not fit in a short (any value above 32 seconds) leaves new_timeout at -1 and is
			// rejected as illegal.
			int new_timeout_ms =
			    1000 * Short.parseShort(item.substring(8));
			// Worked: "timeout=30" gives 30000 and is stored; "timeout=0" stores 0; "timeout=40"
			// gives 40000, which is above 32767 and is refused.
			if (new_timeout_ms <= Short.MAX_VALUE) {
			    new_timeout = (short) new_timeout_ms;
			}
		    } catch (Exception ign) {}
		    if (new_timeout < 0) {
			// The warning shows the current value converted back to seconds.
			System.err.println("Warning: illegal timeout value" +
					   " ignored - timeout=" +
					   (ConnectMessage.messageCode / 1000));
		    } else {
			ConnectMessage.messageCode = new_timeout;
		    }
		} else if (item.startsWith("ns:")) {
		    addNameServer(item.substring(3));
		} else if (item.startsWith("new:") || item.startsWith("con:")) {
		    // new:name[=spec] creates a local portal;
		    // con:[portal->]name[=spec] connects a local portal to name
		    int iLeftNamePortal = 4;
		    int iRightNamePortal = iLeftNamePortal;

		    String sLeftNamePortal = null;

		    // Worked: in "con:p->q=S", "->" is at index 5, so the left portal is "p" and the scan
		    // resumes at 7; '=' at 8 gives the target "q" and the spec starts at 9. Without '=',
		    // the target runs to the end of the token and iSpecStart is -1.
		    int iLeftNamePortalEnd = item.indexOf("->");
		    if (iLeftNamePortalEnd > 0) {
			// get portal name on the left from string
			sLeftNamePortal =
			    item.substring(iLeftNamePortal, iLeftNamePortalEnd);
			iRightNamePortal = iLeftNamePortalEnd + 2;
		    }

		    String sLeftPortal = null;

		    iLeftNamePortalEnd = item.indexOf('=', iRightNamePortal);

		    int iSpecStart;
		    if (iLeftNamePortalEnd > 0) {
			sLeftPortal =
			    item.substring(iRightNamePortal, iLeftNamePortalEnd);
			iSpecStart = iLeftNamePortalEnd + 1;
		    } else {
			sLeftPortal = item.substring(iRightNamePortal, item.length());
			iSpecStart = -1;
		    }

		    if (item.startsWith("new:")) {
			if (sLeftNamePortal != null) {
			    printLog("Portal.call(): warning, ignored '" +
				sLeftNamePortal + "->' in " + item);
			}

			// new: only logs when a portal of that name already exists. createPortal throws rather
			// than returning null, and its exception goes to the outer handler.
			Portal portal = findPortal(sLeftPortal);
			if (portal != null ||
			    (portal =
			     createPortal(sLeftPortal,
					  item,
					  iSpecStart,
					  item.length()))
			    == null) {
			    printLog("Portal.call(): 'new:' failed: portal name, " +
				sLeftPortal + " already in use");
			}
		    } else {
			// A con: without "p->" uses firstPortal, because findPortal(null) returns it; a named
			// left portal that does not exist throws.
			Portal portalLeft = findPortal(sLeftNamePortal);
			if (portalLeft == null) {
			    throw new
				NewPortalException(sLeftPortal,
						   "no local portal called " +
						   sLeftNamePortal, null);

			}
			try {
			    // An explicit spec, or having no nameservers, means a direct connect using the
			    // spec slice of the token; otherwise the target is looked up through the
			    // nameservers.
			    if ((iSpecStart >= 0) || (nameServers == null)) {
				portalLeft.connect(sLeftPortal,
					    item,
					    iSpecStart,
					    item.length());
			    } else {
				if(!portalLeft.connectViaNameserver(sLeftPortal)) {
				    printLog("warning: connect to " + sLeftPortal +
					" via a nameserver failed");
				}
			    }
			} catch (Exception ex2) {
			    ex2.printStackTrace();
			    throw new NewPortalException(sLeftPortal,
						item.substring(iSpecStart,
						    item.length()), ex2);
			}
		    }

		} else {
		    printLog("Portal.call(): error, ignored " + item);
		}
	    }
	} catch (Throwable e) {
	    printLog("Portal.call got " + e);
	    e.printStackTrace();
	}
    }

    /**
     * Example: keys "a", "" and "b" give "a:b" or "b:a", since Hashtable order is not fixed. Empty
     * keys are skipped and the trailing colon is cut off.
     */
    public static String knownAddressablesString() {
	Enumeration names = addressables.keys();
	StringBuffer buffer = new StringBuffer();
	while (names.hasMoreElements()) {
	    String name = (String) names.nextElement();
	    if (name.length() > 0) {
		buffer.append(name).append(":");
	    }
	}
	if (buffer.length() > 0) {
	    buffer.setLength(buffer.length() - 1);
	}
	return buffer.toString();
    }

    /**
     * Hashtable.put replaces an earlier addressable of the same name, and a null name or value
     * throws NullPointerException.
     */
    static void registerAddressable(String name, Addressable addressable) {
	addressables.put(name, addressable);
    }

    public static void unregisterAddressable(String name) {
	addressables.remove(name);
    }

    public static Addressable findAddressable(String name) {
	return (Addressable) addressables.get(name);
    }

    public Object resolveAddressable(String addr) {
	int at_index = addr.indexOf('@');
	if (at_index < 0) {
	    return findAddressable(addr);
	}
	String name = addr.substring(0, at_index);
	String port = addr.substring(at_index + 1);
	if (port.length() == 0 || port.equals(getName())) {
	    if (name.length() == 0) {
		return getAddressString();
	    } else {
		return findAddressable(name);
	    }
	} else {
	    if (name.length() == 0) {
		Address route =
		    (Address) addressesByName.get(port);
		if (route == null) {
		    return null;
		} else {
		    return route.getHostAddress();
		}
	    } else {
		if (pingStatus(addr, null) == Portal.PING_OK) {
		    return addr;
		} else {
		    return null;
		}
	    }
	}
    }

    /**
     * Returns an Enumeration of name strings, or null when nothing is found. Without '@', null and
     * "*" list every local name, and a single known local name lists only itself. "@" lists the
     * known remote portal names. A query ending in "@" or "@*" pings every known portal and
     * gathers each reply as name@portal. Any other "x@p" pings p and qualifies each returned name
     * with p.
     */
    public Enumeration listAddressables(String remote_portal) {
	if (remote_portal == null) {
	    return addressables.keys();
	}
	if (remote_portal.indexOf("@") < 0) {
	    if (remote_portal .equals("*")) {
		return addressables.keys();
	    } else if (findAddressable(remote_portal) != null) {
		Vector v = new Vector();
		v .addElement(remote_portal);
		return v.elements();
	    } else {
		return null;
	    }
	}

	String splitPortal[] = splitAtLast(remote_portal);
	StringBuffer buffer = new StringBuffer();

	if (remote_portal.equals("@")) {
	    return addressesByName.keys();
	} else if (remote_portal.endsWith("@") || remote_portal.endsWith("@*")) {
	    Vector v = new Vector();
	    Enumeration e = addressesByName.keys();
	    // Example: "@*" splits at the last '@' into "" and "*", so the prefix becomes "*" and each
	    // portal is asked for all its names; "x@" keeps "x" as the prefix.
	    if (splitPortal[0] == null || splitPortal[0].length() == 0) {
		splitPortal[0] = "*";
	    }
	    while (e.hasMoreElements()) {
		String portal = (String) e.nextElement();
		String pingCommand =
		    splitPortal[0] + "@" + portal;
		// The same buffer is reused for every portal, and pingPortal clears it before each remote
		// ping; portals whose ping fails add nothing.
		if (pingStatus(pingCommand, buffer) == Portal.PING_OK) {
		    Enumeration ee =
			tokenize(buffer.toString());
		    while (ee.hasMoreElements()) {
			String name = (String) ee.nextElement();
			String full = name + "@" + portal;
			v.addElement(full);
		    }
		}
	    }
	    return v.elements();
	} else {
	    int r = pingStatus(remote_portal, buffer);
	    if (r == Portal.PING_OK) {
		Vector v = new Vector();
		Enumeration e =
		    tokenize(buffer.toString());
		while (e.hasMoreElements()) {
		    String name = (String) e.nextElement();
		    String full = name + "@" + splitPortal[1];
		    v.addElement(full);
		}
		return v.elements();
	    } else {
		return null;
	    }
	}
    }

    private static Enumeration tokenize(String text) {
	return new StringTokenizer(text, ":");
    }

    /**
     * Builds the colon-separated form that tokenize splits; names a and b give "a:b", and no names
     * give "".
     */
    private static String joinColon(Enumeration e) {
	StringBuffer buffer = new StringBuffer();
	while (e.hasMoreElements()) {
	    String name = (String) e.nextElement();
	    buffer.append(name + ":");
	}
	int size = buffer.length();
	if (size > 0) {
	    buffer.setLength(size - 1);
	}
	return buffer.toString();
    }

    public Handle newRoute(String name,
			   Addressable addressable)
    {
	return new Handle(name, addressable, this);
    }

    /**
     * Recreates namesByAddress only when it has been set to null; it starts as an empty table.
     */
    public static void enableNoAddressDuplicates() {
	if (namesByAddress == null) {
	    namesByAddress = new Hashtable();
	}
    }

    public String getNameForAddress(String address) {
	return (String) namesByAddress.get(address);
    }

    /**
     * Undoes one addAddress. It decrements addressCount, closes the route held under the same name
     * (skipped for names starting with '('), and drops both map entries; the routes entry itself
     * is not removed here. An unknown name is ignored and leaves the count unchanged.
     */
    public synchronized void removeAddress(String name) {
	Address address = (Address) addressesByName.get(name);
	DelegatingAddress route;

	if (address == null) {
	    return;
	}

	addressCount--;

	if (!name.startsWith("(")) {
	    route = getRoute(name);
	    if (route != null) {
		route.close();
	    }
	}

	addressesByName.remove(name);
	if ((namesByAddress != null) && (address.getPortalName() != null)) {
	    namesByAddress.remove(address.getPortalName());
	}
    }

    /**
     * Keeps addressesByName and the reverse namesByAddress in step. A different name already
     * owning the same address is removed first, so one address maps to one name. Nameserver
     * ("%__NS") and '(' names, and addresses for which isBusy() is true, stay out of the reverse
     * map.
     */
    public synchronized void addAddress(String name, Address address) {
	if (address == null) {
	    return;
	}

	String address_str = address.getPortalName();
	String old_name1;

	if ((namesByAddress != null) && (address_str != null) &&
	    !address.isBusy() && !name.startsWith("%__NS") &&
	    !name.startsWith("(")) {
	    old_name1 = (String) namesByAddress.get(address_str);
	    if (old_name1 != null) {
		if (old_name1.equals(name)) {
		    if ((debugLevel & 128) != 0) {
			printLog(getName() + ": portal address " +
			    address_str + " for " +
			    old_name1 + " is already known");
		    }
		    return;
		}

		// Removing the old name also closes its route, so afterwards the address is known only
		// under the new name.
		removeAddress(old_name1);
	    }
	}

	Address old_address;

	// Worked: with a count of 5, a new name takes it to 6.
	if ((old_address = (Address) addressesByName.get(name)) == null) {
	    addressCount++;
	    addressesByName.put(name, address);
	    if ((debugLevel & 128) != 0) {
		printLog(getName() + ": adding new portal name " +
		    name + " (" + address.getPortalName() + ")");
	    }
	} else {
	    // Names starting with "%__NS" are never replaced once stored.
	    if (!name.startsWith("%__NS")) {
		if ((debugLevel & 128) != 0) {
		    printLog(getName() + ": replace old portal name " +
			name + " (" + old_address.getPortalName() + ") with" +
			" (" + address.getPortalName() + ")");
		}
		// Worked: with a count of 5, removeAddress takes it to 4 and closes the old route, and the
		// next line restores 5.
		removeAddress(name);
		addressCount++;
		addressesByName.put(name, address);
	    }
	}

	if ((namesByAddress != null) && (address.getPortalName() != null) &&
	    !address.isBusy() && !name.startsWith("%__NS")) {
	    namesByAddress.put(address.getPortalName(), name);
	    if ((debugLevel & 128) != 0) {
		printLog(getName() + ": adding new portal address" +
		    " (" + address.getPortalName() + ") => " + name);
	    }
	}
    }

    public Address getAddress(String name) {
	return (Address) addressesByName.get(name);
    }

    /**
     * Returns the recorded address only if a ping to its host address, with no name and
     * ControlMessage.PING_TIMEOUT, succeeds. A failed ping removes the name through removeAddress,
     * which also closes its route, and the method returns null.
     */
    public Address getAddressChecked(String name) {
	StringBuffer reply = new StringBuffer();
	Address address = (Address) addressesByName.get(name);
	if (address == null) {
	    return null;
	} else if (pingAddress(address.getHostAddress(),
				    null,
				    ControlMessage.PING_TIMEOUT,
				    reply).waitForReply2() == PING_OK) {
	    return address;
	} else {
	    removeAddress(name);
	    return null;
	}
    }

    /**
     * Builds the list this portal sends to a nameserver. It keeps every known remote name except
     * its own, "%__NS" names and "(" names, and only those whose address is neither connected nor
     * closed, each paired with its host address. names2 is sized for all entries and j counts the
     * ones kept, so the table is exactly j long.
     */
    public synchronized PortalInfoTable getPortalInfoTable() {
	String names2[] = new String[addressesByName.size()];
	Enumeration e = addressesByName.keys();

	int j = 0;
	while (e.hasMoreElements()) {
	    String name = (String) e.nextElement();
	    if (!name.equals(getName()) && !name.startsWith("%__NS") &&
		!name.startsWith("(")) {
		Address address = getAddress(name);
		if (!address.isConnected() &&
		    !address.isClosed() && (address != null)) {
		    names2[j++] = name;
		}
	    }
	}
	PortalInfoTable t =
	    new PortalInfoTable(getName(),
				getAddressString(), new PortalInfo[j]);
	for (int i = 0; i < j; i++) {
	    String name = names2[i];
	    Address address = getAddress(name);
	    t.table[i] = new PortalInfo();
	    t.table[i].name = name;
	    t.table[i].desc = address.getHostAddress();
	}
	return t;
    }

    public synchronized void removeRoute(String name) {
	routes.remove(name);
    }

    public synchronized void addRoute(String name,
				      DelegatingAddress route)
    {
	routes.put(name, route);
    }

    public DelegatingAddress getRoute(String name) {
	return (DelegatingAddress) routes.get(name);
    }

    /**
     * Sends on behalf of a Handle. The Handle's full name becomes the sender, msgto names the
     * target addressable, and portal names the remote portal, or is null for local delivery.
     */
    public void forward(Handle route_obj,
			Message message,
			String msgto,
			String portal,
			MessageObserver observer, int timeout, int flags)
    {
	routeMessage(
	    message, route_obj.getFullName(),
	    msgto, portal,
	    observer, timeout, flags);
    }

    /**
     * Always logs msg; the hints follow only on the first call for this portal. When the target
     * name is "JACK%", the tracing hint replaces the general hints.
     */
    private void reportUnreachable(String msg, String addr, String portal) {
	printLog(msg);
	if (!helpShown) {
	    helpShown = true;
	    if (addr != null && addr.equals("JACK%")) {
		printLine("  - Perhaps you meant to set the jack.tracing.enabled=true property?");
	    } else {
		printLine("  - This can happen if the required connections have not been established");
		printLine("    yet or if they have been incorrectly specified.");
		printLine("  - It might be that one or more remote connections failed or the DCI");
		printLine("    initialization (possibly via the processing of command line arguments)");
		printLine("    has not been done. Was aos.jack.Kernel.init(String[] args) called?");
	    }
	}
    }

    /**
     * Central send path. It records the sender and target on the message, then either delivers
     * locally and returns what the receiver returns, or hands the message to the route for
     * portalAddr and returns null. When no route exists, a nameserver lookup is tried before
     * giving up.
     */
    public Object routeMessage(Message message,
			       String address,
			       String portal,
			       String portalAddr,
			       MessageObserver observer,
			       int timeout, int flags) {
	DelegatingAddress route = null;
	String errorString = null;

	message.msgfrom = address;
	message.msgto = portal;

	// The suffix is stripped from the local target only when the text after the last '@' is this
	// portal's name; message.msgto keeps the full form here.
	if (portal.indexOf('@') >= 0) {
	    String splitPortal[] = splitAtLast(message.msgto);
	    if (splitPortal[1].equals(getName())) {
		// the postfix names this portal
		portal = splitPortal[0];
	    }
	}

	if ((debugLevel & 2) != 0) {
	    printLog(name + ".forward(to=" + portal +
		" from=" + address +
		" via portal=" + portalAddr + ")");
	}

	if (portalAddr == null || portalAddr.equals(getName())) {
	    // local delivery
	    message.msgto = null; // nothing left to route on
	    Addressable addressable = findAddressable(portal);
	    if (addressable != null) {
		// Messages with this flag set are passed through Packet.deepCopy before delivery, and
		// the addressable receives the object it returns instead of the original message.
		if (message.copyLocal) {
		    message = (Message) Packet.deepCopy(message);
		}
		if ((debugLevel & 2) != 0) {
		    printLog(getName() + ".forward(): call " +
			addressable + ".receive()");
		}
		return addressable.receive(message);
	    }
	    // With an explicit portalAddr naming this portal, a missing addressable ends the call
	    // here. With portalAddr null, the call falls through with errorString set, skips the
	    // nameserver step because that step needs a portalAddr, and is reported below.
	    if (portalAddr != null) {
		String msg = "no Addressable called, " + portal +
			" at portal " + getName();

		reportUnreachable(msg, portal, getName());
		return null;
	    }
	    errorString = "Addressable, " + portal + " unknown at portal " +
		getName();
	} else {
	    // Without a direct route, the message is readdressed as "portal@portalAddr", the form that
	    // deliver splits on arrival.
	    if ((route = getRoute(portalAddr)) == null) {
		errorString = getName() + ": "
		    + "Portal.send(): not connected to " + portalAddr;
		message.msgto = portal + "@" + portalAddr;
		if ((debugLevel & 2) != 0) {
		    printLog(getName() + ".forward(): forwarding to " +
			message.msgto);
		}
	    }
	}

	// The lookup happens only for remote targets and only when nameservers exist. On success,
	// connectViaNameserver registers a route under portalAddr, which the second getRoute then
	// finds.
	if (route == null && portalAddr != null && nameServers != null) {
	    if (!connectViaNameserver(portalAddr)) {
		errorString = "warning: connect to " + portalAddr +
		    " via a nameserver failed";
	    } else {
		route = getRoute(portalAddr);
	    }
	}

	if (route == null) {
	    reportUnreachable(errorString, portal, getName());
	    return null;
	} else {
	    // Debug levels above 1 add flag 0x4000, and bit 30 (FLAG_1073741824) adds 0x8000 as well.
	    // The bare "debug" option sets -1, which is not above 1, so it adds neither flag here.
	    if (debugLevel > 1) {
		flags |= 0x4000;
		if ((debugLevel & FLAG_1073741824) != 0) {
		    flags |= 0x8000;
		}
	    }
	    route.send(message, observer, timeout, flags);
	    return null;
	}
    }

    /**
     * The message's own process method decides what this portal does with it, and its result is
     * returned.
     */
    public Object receive(Message message) {
	return message.process(this);
    }

    /**
     * Entry point for an incoming object and its message id. msgto decides the path: null means
     * the message is for this portal itself and goes to receive; a name without '@' goes to the
     * local addressable; "x@p" is split at the last '@' and routed, which delivers locally when p
     * is this portal and otherwise forwards it. The id is only logged, and forwarded messages are
     * sent with no observer.
     */
    public Object deliver(Object obj_arg,
			  long id,
			  int timeout, int flags) {
	Message msg;

	if (obj_arg == null) {
	    printLog(getName() + ": received an empty message");
	    return null;
	}

	msg = (Message) obj_arg;

	if ((debugLevel & 2) != 0) {
	    printLog(getName() + ": received a " + obj_arg.getClass().getName());
	    printLog(
		" - from=" + msg.msgfrom +
		", to=" + msg.msgto +
		", msgid=" + id +
		", timeout=" + timeout +
		", flags=" + flags);

	}

	if (msg.msgto == null) {
	    return receive(msg);
	}
	if (msg.msgto.indexOf('@') < 0) {
	    return routeMessage(msg, msg.msgfrom,
		msg.msgto, null, null, timeout, flags);
	}
	String splitPortal[] = splitAtLast(msg.msgto);
	return routeMessage(
		   msg, msg.msgfrom,
		   splitPortal[0], splitPortal[1],
		   null, timeout, flags);
    }

    public void connectRoute(String target_name,
			     DelegatingAddress route,
			     MessageObserver observer) {
	ConnectMessage mcm =
	    new ConnectMessage(getName(),
						      getAddressString());
	int flags = 32;
	mcm.msgfrom = getAtName();
	mcm.msgto = null;

	mcm.client_allows_connect = getAllowIncomingConnect();

	if ((debugLevel & 1) != 0) {
	    if (target_name == null) {
		printLog(name + ": connecting to (" + route.getHostAddress() + ")");
	    } else {
		printLog(name + ": connecting to '" + target_name + "' ("
		    + route.getHostAddress() + ")");
	    }
	}
	if ((debugLevel & FLAG_1073741824) != 0) {
	    flags |= 0x4000;
	}
	route.send(mcm,
					observer,
					ConnectMessage.messageCode, flags);
    }

    /**
     * Blocks on the observer's monitor until its status becomes non-null, with no time limit of
     * its own. Interrupts are swallowed and the wait resumes. It depends on whoever sets the
     * status calling notify on the observer, and it returns getReply() whatever the outcome.
     */
    public Object awaitConnect(ReplyObserver obs) {
	synchronized (obs) {
	    while (obs.status == null) {
		try {
		    obs.wait();
		} catch (InterruptedException ex) {
		}
	    }
	}
	return obs.getReply();
    }

    /**
     * Each connect overload parses the spec, or its slice from specStartIndex to specEndIndex,
     * into a PortalDesc and calls connectInternal; all of them block until the handshake ends.
     */
    public boolean connect(String remote_name,
			   String remote_spec) throws NewAddressException {
	return connectInternal(remote_name,
	    new PortalDesc(remote_spec,
	    0, remote_spec.length()), null);
    }

    public boolean connect(String remote_name,
			   String remote_spec,
			   ReplyObserver observer) throws NewAddressException {
	return connectInternal(remote_name,
	    new PortalDesc(remote_spec,
	    0, remote_spec.length()), observer);
    }

    public boolean connect(String remote_name,
			   String remote_spec,
			   int specStartIndex,
			   int specEndIndex)
	 throws NewAddressException {
	return connectInternal(remote_name,
	    new PortalDesc(remote_spec,
	    specStartIndex, specEndIndex), null);
    }

    public boolean connect(String remote_name,
		String remote_spec, int specStartIndex, int specEndIndex,
		ReplyObserver observer) throws NewAddressException {
	return connectInternal(remote_name,
	    new PortalDesc(remote_spec,
	    specStartIndex, specEndIndex), observer);
    }

    public boolean connect(String name, PortalDesc wn)
	 throws NewAddressException {
	return connectInternal(name, wn, null);
    }

    /**
     * Connects to the portal that wn describes and blocks until a reply or failure. An existing
     * route under remote_name is reused; otherwise a new DelegatingAddress is built from the
     * spec's address, and a bad address reports "Error in address" to the observer and returns
     * false. ensureReady may throw NewAddressException before anything is sent. checkConnectReply
     * decides the outcome and does all the registration.
     */
    public boolean connectInternal(String remote_name,
			   PortalDesc wn,
			   ReplyObserver observer) throws NewAddressException {
	// A caller's observer is reset with reset() before reuse so state left from an earlier
	// exchange does not end the wait at once.
	if (observer == null) {
	    observer = new ReplyObserver();
	} else {
	    observer.reset();
	}

	DelegatingAddress route = null;

	if (remote_name != null) {
	    // Surrounding spaces are trimmed, and a blank name counts as no name for the route lookup.
	    remote_name = remote_name.trim();
	    if (remote_name.length() > 0) {
		route = getRoute(remote_name);
	    }
	}

	ensureReady();

	String address = wn.getAddress();
	if (route == null) {
	    try {
		route = new DelegatingAddress(this,
					      null, address);
	    } catch (Exception e) {
		observer.failed("Error in address");
		return false;
	    }
	}

	// Captured only to report the wait in seconds if the connect times out; for example, 30000 ms
	// is shown as 30 seconds.
	short timeout = ConnectMessage.messageCode;

	connectRoute(remote_name, route, observer);

	if ((debugLevel & 1) != 0) {
	    printLog(getName() + ": waiting for connect reply from "
		+ "(" + route.getHostAddress() + ")");
	}

	observer.progress("waiting for " + route.getHostAddress(), 0);

	if (checkConnectReply(remote_name, observer, wn,
	    route)) {
	    return true;
	} else {
	    printLog("Connection failed: " +
		getName() + ": no reply from " +
		(remote_name == null ? "" : "'" + remote_name + "' ") +
		"(" + route.getHostAddress() + ")" +
		(observer.timedOut? " after " + timeout / 1000 + " seconds" : ""));
	    return false;
	}
    }

    /**
     * A successful reply is the remote portal's own name as a String; anything else counts as
     * failure. On failure, the route's portal name is looked up in localAddresses and then in
     * namesByAddress. If the address is already known under a name, the connection is taken as
     * existing, registered under that name, and true is returned; otherwise the result is false.
     */
    public boolean checkConnectReply(String remote_name, ReplyObserver observer,
			PortalDesc wn, DelegatingAddress route) {
	Object o = awaitConnect(observer);

	// bad connect
	if (o == null || !(o instanceof String)) {
	    if (o != null) {
		printLog(getName() + ": bad connect reply: [" +
		    Support.s(o) + "]");
	    }
	    observer.hasFailed = true;
	}

	if (observer.hasFailed || observer.timedOut) {
	    // connect() failed
	    printLog(getName() + ": " + observer.status);
	    Address old_addr = getLocalAddress(route.getPortalName());
	    if (old_addr != null) {
		String oldName = getNameForAddress(old_addr.getPortalName());
		if (oldName != null) {
		    // Address was known, reconnect with existing name
		    if (remote_name == null) {
			printLog("warning: " +
			    getName() + " is (already) connected to " + oldName);
		    } else {
			printLog("warning: " +
			    getName() + " is (already) connected to " +
			    remote_name + " as " + oldName);
		    }
		    registerConnection(remote_name, oldName, wn, route);
		    return true;
		}
	    }
	    return false;
	}

	String reply_name = (String) o;
	if ((debugLevel & 1) != 0) {
	    printLog(getName() + ": got connect reply from '" +
		reply_name + "'");
	}
	registerConnection(remote_name, reply_name, wn, route);
	return true;
    }

    /**
     * Records a completed connect, with remote_name defaulting to the name the remote gave. When
     * the two names differ and remote_name is an ordinary name, the dci.strict.connect property
     * decides: true abandons the registration, and false warns and adds the reply name as a second
     * table entry. The address and route are then stored under remote_name, except that nameserver
     * names get only a route.
     */
    public void registerConnection(String remote_name,
			String reply_name, PortalDesc wn, DelegatingAddress route) {
	if (remote_name == null || remote_name.length() == 0) {
	    remote_name = reply_name;
	}
	if (wn == null) {
	    wn = new PortalDesc(route.getHostAddress());
	}
	String address = wn.getAddress();

	PortalInfoTable table;
	table = new PortalInfoTable(remote_name, getAddressString(), null);

	// Is the remote Portal aware of itself?
	if (reply_name != null && !remote_name.equals(reply_name)) {
	    if (!remote_name.startsWith("%__NS") &&
		!remote_name.startsWith("(")) {
		if (Properties.getBooleanProperty("dci.strict.connect", false)) {
		    printLog("Connect Failed: " + getName() + " connected to " +
			"(" + wn + ") expecting " + remote_name +
			" but got " + reply_name);
		    return;
		} else {
		    printLog("warning: " + getName() + " connected to " +
			remote_name + "(" + wn +
			") but it calls itself " + reply_name);
		    table.table = new PortalInfo[2];
		    table.table[1] = new PortalInfo();
		    table.table[1].name = reply_name;
		    table.table[1].desc = address;
		}
	    }
	    // The reply name is also stored as an address and route only when namesByAddress is null
	    // or remote_name is empty.
	    if (namesByAddress == null || remote_name.length() == 0) {
		addAddress(reply_name, route);
		addRoute(reply_name, route);
	    }
	}

	if (remote_name.length() > 0) {
	    if (!remote_name.startsWith("%__NS")) {
		addAddress(remote_name, route);
	    }
	    addRoute(remote_name, route);
	}

	// Connections to nameservers and to "(" names are not announced.
	if (remote_name.startsWith("%__NS") ||
	    remote_name.startsWith("(")) {
	    return;
	}
	// Now we know the remote_name of the new neighbour.
	// We'd better tell our nameservers about this fact.
	if (nameServers != null) {
	   Enumeration e;

	   if (table.table == null) {
		table.table = new PortalInfo[1];
	   }
	    table.table[0] = new PortalInfo();
	    table.table[0].name = remote_name;
	    table.table[0].desc = address;

	    for (e = nameServers.elements(); e.hasMoreElements(); ) {
		Object o = e.nextElement();
		if (o instanceof String) {
		    String ns_name = (String) o;
		    DelegatingAddress ns;
		    if ((ns = getRoute(ns_name)) == null) {
			continue;
		    }
		    if ((debugLevel & 2) != 0) {
			printLog(getName() + ": sending " +
			    remote_name + " -> " +
			    address + " to " + ns_name +
			    " (" + ns.getHostAddress() + ")");
		    }
		    sendRequest(ns_name,
					 ns, null, table, 0, null);
		}
	    }
	}
    }

    public static synchronized void addNameServer(String spec)
	 throws NewAddressException {
	addNameServer(spec, null);
    }

    /**
     * Adds a nameserver for all local portals. The spec is appended to nameServers first, so it is
     * kept even when no portal exists yet, and createPortal connects it later. For each local
     * portal, the method stops at once if that portal is the nameserver itself or if the connect
     * returns false; exceptions are printed and the loop goes on. One observer is shared and reset
     * for each portal, so the reply read at the end is from the last connect.
     */
    public static synchronized void addNameServer(String spec, ReplyObserver observer)
	 throws NewAddressException {

	PortalDesc wn =
	    new PortalDesc(spec);
	String name = null;
	Enumeration e = portalsByName.elements();
	 int i = 0;

	if (observer == null) {
	    observer = new ReplyObserver();
	} else {
	    observer.reset();
	}

	if (nameServers == null) {
	    nameServers = new Vector();
	}
	nameServers.addElement(wn);
	while (e.hasMoreElements()) {
	    Portal local_portal = (Portal) e.nextElement();
	    if (local_portal.isSelf(wn.getAddress())) {
		if ((debugLevel & 1) != 0) {
		    printLog(local_portal.getName() +
			": ignoring request to be our own nameserver");
		}
		return;
	    } else {
		if ((debugLevel & 128) != 0) {
		    printLog(local_portal.getName() +
			": attempt connection to nameserver at " + wn);
		}
	    }
	    try {
		if (!local_portal.connectNameServerInternal(name, wn, observer)) {
		    return;
		}
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    i++;
	}

	if (i == 0) {
	    if ((debugLevel & 128) != 0) {
		printLog("Adding nameserver (" + wn +
		    ") later when local portal is created");
	    }
	} else {
	    String r = (String) observer.getReply();

	    if ((debugLevel & 128) != 0) {
		printLog("Successfully added nameserver: " + r + " at " + wn);
	    }
	}
    }

    /**
     * Treats an already known portal as a nameserver, using its recorded host address as the spec;
     * an unknown name returns false.
     */
    public boolean connectNameServer(String remote_name)
	 throws NewAddressException {
	Address address = getAddress(remote_name);
	if (address == null) {
	    return false;
	}
	return connectNameServerInternal(remote_name,
	    new PortalDesc(address.getHostAddress()), null);
    }

    /**
     * Connects to a nameserver and registers with it. It returns true without connecting when the
     * address is this portal, when a route under remote_name exists, or when the address's portal
     * name is already mapped to a name. After connectInternal succeeds, the nameserver's name
     * comes from the observer's reply or, failing that, from the reverse map. Its route is then
     * marked reliable, its nameServers entry is switched from PortalDesc to that name, and this
     * portal's table is sent to it without waiting.
     */
    public boolean connectNameServerInternal(String remote_name, PortalDesc wn,
	ReplyObserver observer) throws NewAddressException {
	if (observer == null) {
	    observer = new ReplyObserver();
	} else {
	    observer.reset();
	}
	if (isSelf(wn.getAddress())) {
	    if ((debugLevel & 1) != 0) {
		printLog(getName() +
		    ": ignoring request to connect to ourself as nameserver");
	    }
	    return true;
	}

	DelegatingAddress route = null;

	if (remote_name != null) {
	    route = getRoute(remote_name);
	}

	if (route != null) {
	    printLog("warning: " + getName() +
		" is already connected to " + remote_name +
		" (" + wn + ")");
	    return true;
	}

	// The Address is built only to read its portal-name key for the duplicate check;
	// connectInternal builds its own route.
	Address al = createAddress(wn.getAddress());
	if (al == null) {
	    printLog("Failed to create Address for " + wn.getAddress());
	    return false;
	}

	String al_s = al.getPortalName();
	if (getNameForAddress(al_s) != null) {
	    printLog("warning: " + getName() +
		" is already connected to " + remote_name +
		" as " + getNameForAddress(al_s));
	    return true;
	}

	if (!connectInternal(remote_name, wn, observer)) {
	    return false;
	}

	remote_name = (String) observer.getReply();
	if (remote_name == null) {
	    remote_name = getNameForAddress(al_s);
	    if (remote_name == null) {
		printLog("error: " +
		    getName() + ": connect to " + al_s + " failed");
		return false;
	    }
	}

	route = getRoute(remote_name);
	if (route == null) {
	    printLog("ERROR: " +
		this + " connected to nameserver " + remote_name +
		" (" + wn + ") but can't find route");
	    return false;
	}
	route.setReliable(true);

	// indexOf uses equals, so wn must match an entry that is still held as a PortalDesc; otherwise
	// the method returns false.
	int switchIndex = nameServers.indexOf(wn);
	if (switchIndex < 0) {
	    printLog("ERROR: " +
		this + " connected to nameserver " + remote_name +
		" (" + wn + ") but can't find entry in nameserver list");
	    return false;
	}
	nameServers.setElementAt(remote_name, switchIndex);

	int flags = 0;
	PortalInfoTable table;
	table = getPortalInfoTable();

	table.msgfrom = getAtName();
	table.msgto = null;

	if ((debugLevel & 1) != 0) {
	    printLog(name + ": send info to '" + remote_name +
			"' (" + route.getHostAddress() + ")");
	}
	if ((debugLevel & FLAG_1073741824) != 0) {
	    flags |= 0x4000;
	}
	route.send(table, null,
				    ConnectMessage.messageCode, flags);
	return true;
    }

    public boolean connectViaNameserver(String remote_name) {
	return connectViaNameserver(remote_name, null);
    }

    /**
     * Resolves a portal by name and connects to it. A locally known address that still answers a
     * ping is tried first with a direct connect. Otherwise every connected nameserver is asked in
     * turn with a NameServerQueryMessage, for nsLookupTries rounds, each wait lasting up to
     * nsLookupTimeout ms. The first answer ends the search: "=>" means the nameserver's own route
     * reaches the portal, and any other answer is a spec passed to connect. The caller's observer
     * gets progress and the final failure, while each query uses its own observer.
     */
    public boolean connectViaNameserver(String remote_name,
			    ReplyObserver observer) {
	if (!getAllowAutoConnect()) {
	    printLog("WARNING: " + getName() +
		": ignoring attempt to auto-connect to " + remote_name);
	    System.err.println("[An informational stack-trace follows...]");
	    Thread.dumpStack();
	    return false;
	}

	if (observer != null) {
	    observer.reset();
	}

	if ((debugLevel & 1) != 0) {
	    printLog(getName() + ": ConnectViaNameserver to " + remote_name);
	}

	Address address = null;

	if ((address = getAddressChecked(remote_name)) != null) {
	    if ((debugLevel & 1) != 0) {
		printLog(getName() + ": ConnectViaNameserver: " + remote_name +
		    " is known locally! (" + address.getHostAddress() + ")");
	    }
	    try {
		if (connect(remote_name, address.getHostAddress(), observer)) {
		    return true;
		}
	    } catch (NewAddressException e) {
		printLog(e + "");
	    }
	}

	NameServerQueryMessage nsqm;
	nsqm = new NameServerQueryMessage(getName(),
						getAddressString(),
						remote_name);
	// numNS counts every entry, including specs not yet connected and names without a route, which
	// never add to numFailed. When such entries exist, or any query times out, the pause below is
	// skipped.
	int numNS = nameServers.size();
	long nsLookupTimeoutP = nsLookupTimeout;
	int nsLookupTriesP = nsLookupTries;
	// Worked: with the default of 3 tries the loop runs three rounds, and the debug "try=" value
	// reads 1, 2 and 3.
	while (nsLookupTriesP-- > 0) {
	    // loop variables
	    int numFailed = 0;

	    Enumeration ee = nameServers.elements();
	    while (ee.hasMoreElements()) {
		Object o = ee.nextElement();
		if (o instanceof String) {
		    String nsName = (String) o;
		    DelegatingAddress route;
		    if ((route = getRoute(nsName)) == null) {
			printLog("warning: connectViaNameserver to " +
			    remote_name + " using " + nsName + " but no route found!");
			continue;
		    }
		    if ((debugLevel & 2) != 0) {
			printLog("ConnectViaNameserver: ns=" + nsName + " try=" +
			    (nsLookupTries - nsLookupTriesP) + " find=" + remote_name);
		    }

		    ReplyObserver ob =
			new ReplyObserver();
		    sendRequest(nsName, route, null, nsqm, 0, ob);
		    if ((debugLevel & 2) != 0) {
			printLog("ConnectViaNameserver: " +
			    "waiting for reply from " + nsName);
			}
		    if (observer != null) {
			    observer.progress("waiting for response from " + nsName, 0);
			}

		    // A null reply is either a timeout, which passes the query observer's timeout to the
		    // route, or any other empty result, which counts as a failure.
		    String reply = (String) waitForReply(ob, nsLookupTimeoutP);
		    if (reply != null) {
			if ((debugLevel & 1) != 0) {
			    printLog("ConnectViaNameserver: " + getName() + ": " +
				nsName + "(" + route.getHostAddress() + ") says " +
				remote_name + " => '" + reply + "'");
			}
			// The nameserver itself reaches the target, so its route is recorded under remote_name
			// as both address and route.
			if (reply.equals("=>")) {
			    addAddress(remote_name, route);
			    addRoute(remote_name, route);
			    return true;
			}
			try {
			    // The first usable answer ends the search whether or not this connect succeeds.
			    return connect(remote_name, reply, ob);
			} catch (NewAddressException e) {
			    if (observer != null) {
				observer.failed(e + "");
			    }
			    printLog(e + "");
			    return false;
			}
		    } else if (ob.timedOut) {
			if ((debugLevel & 2) != 0) {
			    printLog("ConnectViaNameserver: TIMED-OUT: " +
				nsName);
			}
			route.setTimeout(ob.getTimeout());
		    } else {
			numFailed++;
			  if ((debugLevel & 2) != 0) {
			    printLog("ConnectViaNameserver: UNKNOWN: " +
			    remote_name + " at " +
			    nsName);
			}
		    }
		}
	    }
	    if (numFailed == numNS) {
		// every nameserver answered "unknown": wait before asking again
		try {
		    // Worked: with the defaults of 20000 ms and 3 tries, the pause is 6666 ms because of
		    // integer division.
		    Thread.sleep(nsLookupTimeout / nsLookupTries);
		} catch (Exception ign) {}
	    }
	}
	if (observer != null) {
	    observer.failed("Portal not known by nameserver(s)");
	}
	if ((debugLevel & 2) != 0) {
	    printLog(
		"ConnectViaNameserver: can't find address for " + remote_name);
	}
	return false;
    }

    /**
     * Asks a connected portal for "*" over its route, using ConnectMessage.messageCode as the
     * timeout, and appends the reply to buff, which must not be null. With no route it returns
     * PING_UNKNOWN_PORTAL without sending; other failures are also reported to the observer.
     */
    public int query(String target_host, StringBuffer buff, ReplyObserver observer) {
	int i;
	DelegatingAddress route;

	if ((route = getRoute(target_host)) == null) {
	    if (observer != null) {
		observer.failed(pingStatusString(PING_UNKNOWN_PORTAL));
	    }
	    return PING_UNKNOWN_PORTAL;
	}

	if ((debugLevel & 2) != 0) {
	    printLog(name + "query (ping) portal=" + target_host +
		" name=\"*\"");
	}

	PingMessage pingMessage =
		new PingMessage(target_host,
						    getAddressString(),
						    "*");

    if (observer == null) {
	observer = new ReplyObserver();
    } else {
	observer.reset();
    }
    int timeout = ConnectMessage.messageCode;
    if ((i = pingRoute(route.getHostAddress(), route,
		pingMessage, observer, timeout)) == PING_OK) {
	    buff.append((String) observer.getReply());
	    return PING_OK;
	} else {
	    observer.failed(pingStatusString(i));
	    return i;
	}
    }

    public int pingWithTimeout(
	String remote_name,
	int timeout_total,
	int timeout_retry) {
	return pingWithTimeout(remote_name, timeout_total, timeout_retry, null);
    }

    public int pingWithTimeout(
	String remote_name,
	int timeout_total,
	int timeout_retry,
	ReplyObserver observer) {

	String splitPortal[] = splitAtLast(remote_name);

	int i;
	long start_time = System.currentTimeMillis();
	long stop_time = start_time + timeout_total;
	long retry_start;
	long now;
	if (splitPortal[1] == null ||
	    splitPortal[1].length() == 0
	    ||
	    splitPortal[1].equals(name)
	    ||
		splitPortal[1].equals(getAddressString())
		) {
	    while (true) {
		if (findAddressable(splitPortal[0]) != null) {
		    return PING_OK;
		}
		now = System.currentTimeMillis();
		if (timeout_total > 0 && timeout_retry > 0 &&
			now < stop_time) {
		    if (observer != null) {
			observer.progress(
			    "Name unknown in local portal (waiting)", 0);
		    }
		    try {

			Thread.sleep(timeout_retry);
		    } catch (Exception ign) {  }
		} else {
		    break;
		}
	    }
	    if (observer != null) {
		observer.failed("Name, " +
		    remote_name + ", unknown in local portal");
	    }
	    return PING_UNKNOWN_NAME;
	}

	DelegatingAddress route;

	if ((route = getRoute(splitPortal[1])) == null &&
	    nameServers != null) {
	    do {
		if (observer != null) {
		    observer.progress("connect via nameserver...", 0);
		}

		if (connectViaNameserver(
			splitPortal[1],
			observer)) {
		    route = getRoute(splitPortal[1]);
		    break;
		} else if (timeout_total > 0 && timeout_retry > 0 &&
			System.currentTimeMillis() < stop_time) {
		    if (observer != null) {
			observer.progress("connect via nameserver FAILED (waiting)", 1);
		    }
		    try {

			Thread.sleep(2500L);
		    } catch (Exception ign) {  }
		} else {
		    break;
		}
	    } while (true);
	    if (route == null) {
		if (observer != null) {
		    observer.failed("connecting via nameserver FAILED");
		}
		printLog("warning: connect to " + splitPortal[1] +
		    " via a nameserver failed");
	    }
	}

	if (route == null) {
	    if (observer != null) {
		observer.failed(pingStatusString(PING_UNKNOWN_PORTAL));
	    }
	    return PING_UNKNOWN_PORTAL;
	}

	if ((debugLevel & 2) != 0) {
	    printLog(getName() + ": " +
		"ping portal=" + splitPortal[1] + " name=" + remote_name);
	}

	// retry every timeout_retry ms until timeout_total is used up
	while (true) {
	    retry_start = System.currentTimeMillis();
	    i = pingAddress(route.getHostAddress(),
			remote_name, timeout_retry, null).waitForReply2();
	    if (i == PING_OK) {
		return PING_OK;
	    }
	    // Worked: a total of 10000 and a retry of 2000 give six pings, as the total drops to 8000,
	    // 6000, 4000, 2000 and 0, and the check after the sixth ping stops at 0. An attempt that
	    // returns after 500 ms sleeps the other 1500 ms; within 20 ms of the period, no sleep is
	    // added.
	    now = System.currentTimeMillis() - retry_start;
	    if (now < timeout_retry - 20) {
		try {
		    Thread.sleep(timeout_retry - now);
		} catch (Exception ign) {}
	    }
	    if (timeout_total <= 0 || timeout_retry <= 0) {
		break;
	    }
	    if (observer != null) {
		observer.progress(
		    pingStatusString(i) + " (waiting)", 0);
	    }
	    timeout_total -= timeout_retry;
	}

	if (observer != null) {
	    observer.failed(pingStatusString(i));
	}
	return i;
    }

    /**
     * Same as pingRoute, with a fresh observer.
     */
    protected int pingRouteWithout(String name,
			       DelegatingAddress route,
			       PingMessage ping, int timeout) {
	return pingRoute(name, route, ping, null, timeout);
    }

    /**
     * Sends the ping over the route and waits up to timeout ms. A timeout gives PING_NO_RESPONSE,
     * a completed exchange with a null reply gives PING_UNKNOWN_NAME, and a non-null reply gives
     * PING_OK.
     */
    protected int pingRoute(String name,
			       DelegatingAddress route,
			       PingMessage ping,
			       ReplyObserver observer,
			       int timeout) {
	if (observer == null) {
	    observer =
		new ReplyObserver();
	} else {
	    observer.reset();
	}
	Object reply = sendAndWait(name, route, null, ping,
					 0, observer,
					 timeout);
	if ((debugLevel & 2) != 0) {
	    printLog(this.name + ": ping reply = " + reply);
	}
	if (observer.timedOut) {
	    return PING_NO_RESPONSE;
	} else if (observer.status == "Reply-Set" &&
	    reply == null) {
	    return PING_UNKNOWN_NAME;
	} else {
	    return PING_OK;
	}
    }

    /**
     * Blocking forms of pingPortal: each waits through waitForReply2 on the returned handle.
     * Without a timeout argument they use ControlMessage.PING_TIMEOUT, and the buffer forms
     * receive the reply text.
     */
    public int pingStatus(String remote_name) {
	return pingPortal(remote_name, ControlMessage.PING_TIMEOUT, null).waitForReply2();
    }

    public int pingStatus(String remote_name, StringBuffer buff) {
	return pingPortal(remote_name, ControlMessage.PING_TIMEOUT, buff).waitForReply2();
    }

    public int pingStatus(String remote_name, int timeout_millis) {
	return pingPortal(remote_name, timeout_millis, null).waitForReply2();
    }

    public int pingStatus(String remote_name, int timeout_millis,
				StringBuffer buff) {
	return pingPortal(remote_name, timeout_millis, buff).waitForReply2();
    }



    /**
     * Splits at the first '@', unlike pingWithTimeout. With no portal part, or this portal's name,
     * it answers at once: "*" fills buff with all local names joined by colons, and any other name
     * is looked up among the addressables. A remote probe gets the full remote_name and a cleared
     * buffer.
     */
    public PingHandle pingPortal(String remote_name, int timeout_ms,
				  StringBuffer buff) {
	String splitPortal[] = splitAtFirst(remote_name);

	if (splitPortal[1] == null ||
		splitPortal[1].length() == 0
		||
		splitPortal[1].equals(name)) {
	    if (splitPortal[0].equals("*")) {
		if (buff != null) {
		    buff.setLength(0);
		    buff.append(joinColon(Portal.addressables.keys()));
		}
		return new PingHandle(PING_OK);
	    } else {
		return new PingHandle(
		    (Portal.findAddressable(splitPortal[0]) ==
		    null ? PING_UNKNOWN_NAME : PING_OK));
	    }
	}

	String address = null;

	// Example: in "x@h:1" the portal part "h:1" contains ':' and is used directly as an address,
	// while in "x@p2" the name p2 must be a known portal, or PING_UNKNOWN_PORTAL is returned.
	if (splitPortal[1].indexOf(":") >= 0 ||
	    splitPortal[1].indexOf("#") >= 0 ||
	    splitPortal[1].indexOf("[") >= 0) {
	    address = splitPortal[1];
	}

	if (address == null) {
	    Address addr;
	    if ((addr = getAddress(splitPortal[1])) == null) {
		return new PingHandle(PING_UNKNOWN_PORTAL);
	    }
	    address = addr.getHostAddress();
	}

	if (buff == null) {
	    buff = new StringBuffer();
	} else {
	    buff.setLength(0);
	}

	PingHandle st;
	st = pingAddress(address, remote_name, timeout_ms,
					buff);
	if ((st.getResult()) != 0) {
	    printLog(getName() + "ping [" + address + "]" + " => (" +
		pingStatusString(st.getResult()) + ")");
	}
	return st;
    }

    /**
     * Sends with timeout 0 and does not wait; when an observer is given, the reply is awaited
     * separately with waitForReply, as connectViaNameserver does.
     */
    public void sendRequest(String portal_name, Address route, String name,
			Message msg, int flags, ReplyObserver observer) {
	sendRequestInternal(portal_name, route, name, msg, flags, observer, 0);
    }

    /**
     * Sets flag 2 (FLAG_2) on every request and marks this portal as the sender and name as the
     * target addressable. A null name leaves msgto null, so a receiving deliver hands the message
     * to receive. Bit 30 of debugLevel adds 0x4000.
     */
    public void sendRequestInternal(String portal_name, Address route, String name,
			   Message msg, int flags, ReplyObserver observer, int timeout) {
	flags |= 2;

	msg.msgfrom = getAtName();
	msg.msgto = name;


 	if ((debugLevel & 2) != 0) {

	    printLog(this.name + ": " +
		"sending request to " + "'" + portal_name +
		"' (" + route.getHostAddress() + ")");
	}
	if ((debugLevel & FLAG_1073741824) != 0) {
	    flags |= 0x4000;
	}

	route.send(msg, observer,
				    timeout, flags);
    }

    public Object waitForReply(ReplyObserver observer) {
	return waitForReply(observer, REPLY_TIMEOUT);
    }

    // A timeout of zero or less waits until a reply arrives or the
    // observer is cancelled.
    public Object waitForReply(ReplyObserver observer, long timeout) {
	long deadline = 0;

	 synchronized (observer) {
	    // With a positive timeout the loop ends at the deadline. Each wake-up checks again, so an
	    // early notify just waits out the remaining time. After any wake-up, a failed observer
	    // makes the method return null at once, and interrupts are swallowed.
	    if (timeout > 0) {
		deadline = System.currentTimeMillis() + timeout;
	    }
	    while (true) {
		if (observer.status == "Reply-Set") {
		    break;
		} else if (timeout <= 0) {
		    try {
			observer.wait();
		    } catch (InterruptedException ex) {
		    }
		    if (observer.hasFailed) {
			return null;
		    }
		} else {
		    long remaining = deadline - System.currentTimeMillis();
		    if (remaining <= 0) {
			break;
		    }
		    try {
			observer.wait(remaining);
		    } catch (InterruptedException ex) {
		    }
		    if (observer.hasFailed) {
			return null;
		    }
		}

	    }
	}
	// A wait that ended without a reply and with no status yet is marked on the observer as timed
	// out before logging; every path that reaches here returns getReply().
	if (observer.status != "Reply-Set") {
	    if (observer.status == null) {
		observer.timeout();
	    }
	    printLog(getName() + ": waitForReply(" + observer.getTimeout() +
		") FAILED: " + observer.status);
	} else if ((debugLevel & 2) != 0) {
	    printLog(getName() + ": waitForReply(" + observer.getTimeout() +
		") ok");
	}
	return observer.getReply();
    }

    /**
     * Sends a request and blocks up to timeout ms for the reply; on a timeout, the observer's
     * timeout value is handed to the route through setTimeout.
     */
    public Object sendAndWait(String s, Address route, final String msgto,
	final Message obj_arg, int flags, ReplyObserver observer, int timeout) {
	if (observer == null) {
	    observer =
		new ReplyObserver();
	} else {
	    observer.reset();
	}

	sendRequestInternal(s, route, msgto, obj_arg, flags, observer, 0);

	if ((debugLevel & 2) != 0) {
	    printLog(name + ": waiting for reply from " + s +
		" (timeout=" + (timeout / 1000) + ")");
	}

	Object ret = waitForReply(observer, timeout);

	if (observer.timedOut) {
	    route.setTimeout(observer.getTimeout());
	}

	return ret;
    }

    /**
     * Transport operations that each concrete portal class provides. The shared code calls
     * ensureReady before connecting, createAddress for the nameserver duplicate check, isSelf to
     * skip connecting to itself, getAddressString for message and table contents, and probe for
     * every ping.
     */
    protected abstract boolean isReady();
    protected abstract void ensureReady() throws NewAddressException;

    public abstract Address getSelfAddress();

    public abstract String getAddressString();
    public abstract Address createAddress(String address_str);
    protected abstract Address createNamedAddress(String address_str)
	 throws NewAddressException;
    protected abstract Address parseAddress(String address_str)
	 throws NewAddressException;

    protected abstract boolean isSelf(String address_str);
    protected abstract boolean matchesAddress(String address1, String address2);

    /**
     * Probe with ping_mode 0.
     */
    public PingHandle pingAddress(String address, final String name,
			    int timeout, StringBuffer buff) {
	return probe(address, name, timeout, buff, 0);
    }

    public abstract PingHandle probe(String address, final String name,
			    int timeout, StringBuffer buff,
			    int ping_mode);

    public static void printLine(String msg) {
	System.err.println(msg);
    }

    /**
     * Writes to standard error, prefixed with the current time in the default locale's time
     * format.
     */
    public static void printLog(String msg) {
	System.err.print(DateFormat.getTimeInstance().
				    format(Calendar.getInstance().
					    getTime()));
	System.err.println(": " + msg);
    }

    /**
     * Prints the whole addressables table, then each name and receiver on its own line.
     */
    public static void dump(PrintWriter writer) {
	writer.println("DCI Addressables " + addressables);
	Enumeration e = addressables.keys();
	while (e.hasMoreElements()) {
	    String key = (String)e.nextElement();
	    writer.println("\t" + key + "->" + addressables.get(key));
	}
	writer.println("DCI Addressables DONE");
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, which is an Error, so it passes
     * through createPortal's catch (Exception) and reaches the caller.
     */
    static Class loadClass(String string) {
	try {
	    return Class.forName(string);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

    /**
     * Both settings are cast to short; the tries value wraps above 32767 (for example 40000
     * becomes -25536), while the timeout is capped at 32767.
     */
    public static short nsLookupTries =
	(short) Properties.getIntProperty("dci.ns.connect.lookup.tries", 3);
    public static short nsLookupTimeout =
	(short) Math.min(Properties.getIntProperty("dci.ns.connect.lookup.timeout", 20000),
			 Short.MAX_VALUE);

    /**
     * Bit mask of tracing options, set by call(): bit 1 traces connects, bit 2 traces message
     * routing, requests and pings, bit 128 traces address and nameserver bookkeeping, and bit 30
     * adds the 0x4000 send flag. A value of -1 turns every bit on.
     */
    public static int debugLevel;

    /**
     * Initial value for each portal's allowIncomingConnect; the property default passed in is
     * true.
     */
    public static boolean DEFAULT_ALLOW_INCOMING_CONNECT =
	Properties.getBooleanProperty("dci.allow.incoming.connect", true);

    public static boolean DEFAULT_ALLOW_AUTO_CONNECT = Properties.getBooleanProperty("dci.allow.auto.connect", true);

    /**
     * Read from properties, with defaults true and 2.
     */
    public static boolean threadDaemon =
        Properties.getBooleanProperty("dci.portal.thread.daemon", true);

    public static int threadPriority =
        Properties.getIntProperty("dci.portal.thread.priority", 2);

    /**
     * Named by their numeric values. The shared code also writes some of these as literals, such
     * as 32 in connectRoute and 2 in sendRequestInternal. FLAG_1073741824 is tested against
     * debugLevel rather than against message flags.
     */
    public final static int FLAG_1 = 1;
    public final static int FLAG_2 = 0x2;
    public final static int FLAG_4 = 0x04;
    public final static int FLAG_8 = 0x08;
    public final static int FLAG_16 = 0x10;
    public final static int FLAG_32 = 0x20;
    public final static int FLAG_64 = 0x40;
    public final static int FLAG_128 = 128;
    public final static int FLAG_256 = 0x100;
    public final static int FLAG_512 = 0x200;
    public final static int FLAG_1024 = 0x400;
    public final static int FLAG_1073741824 = 0x40000000;

    static final int DEFAULT_COUNT = 1;

    /**
     * Cached String class for the constructor lookup in createPortal, filled on first use.
     */
    static Class stringClass;
}
