package aos.jack.jak.core;

import aos.dci.Address;
import aos.dci.Addressable;
import aos.dci.CommsObject;
import aos.dci.NewAddressException;
import aos.dci.NewPortalException;
import aos.dci.Portal;
import aos.dci.PortalDesc;
import aos.other.ConnectMessage;
import aos.other.InetPort;
import aos.util.Support;

// ---------------------------------------------------------------------------
/** This class provides highlevel access to the underlying DCI
 *  communications layer.  This class allows you to create portals,
 *  register them with name servers, register or ping entries, and
 *  query the name servers registrations.  
 */

public class Dci
{
    /**
     * Negative codes are failures and PING_OK is zero, so callers can test against PING_OK alone.
     */
    public static final int PING_NO_RESPONSE = -4;
    public static final int PING_NOT_READY = -3;
    public static final int PING_UNKNOWN_PORTAL = -2;
    public static final int PING_UNKNOWN_NAME = -1;
    public static final int PING_OK = 0;
    /**
     * Timeout in milliseconds passed to the single-agent ping.
     */
    public static final int PING_TIMEOUT = 3000; //3 seconds

    /**
     * Bit flags that may be OR-ed together for setDebug.
     */
    public final static int DEBUG_CONNECT     = 1;
    public final static int DEBUG_TRANSFER    = 2;
    public final static int DEBUG_MISC        = 128;
    public final static int DEBUG_RAWDATA     = 1073741824;

    // ---------------------------------------------------------------------------
    /** Enable message tracing.
     *  @param lvl the tracing level - a bitmap of any combination of DEBUG_CONNECT, DEBUG_TRANSFER, DEBUG_MISC, DEBUG_RAWDATA */
    
    public static void setDebug(int lvl)
    {
        // Stored in a static field, so the level applies to every portal in the process.
        Portal.debugLevel = lvl;
    }

    // ---------------------------------------------------------------------------
    /** Set whether the portal threads are daemon threads or not
     *  @param daemon true for daemon threads */

    public static void setDaemon(boolean daemon)
    {
        Portal.threadDaemon = daemon;
    };

    // ---------------------------------------------------------------------------
    /** The thread priority of the protocol threads
     *  @param priority the thread priority */
    public static void setPriority(int priority) {
        Portal.threadPriority = priority;
    }

    // ---------------------------------------------------------------------------
    /** Enable the portal's suppression of duplicate addresses */
    
    public static void enableNoAddressDuplicates()
    {
        Portal.enableNoAddressDuplicates();
    }
    
    // ---------------------------------------------------------------------------
    /** Set the global timeout for synchronous requests. The value is in seconds but internally converted to millisecs */

    public static void setTimeout(int to) {
        // The product is cast to short, so only 0 to 32 seconds survive as stated; 33 gives 33000,
        // which wraps to -32536 and is rejected below.
        short s = (short)(to*1000);
        if (s >= 0) ConnectMessage.messageCode = s;
        else
            System.err.println("WARNING: illegal timeout value ignored");
    }

    // ---------------------------------------------------------------------------
    /** Create and register a portal
     *  @param portalname the name of the portal
     *  @param identifier the name of the portal's local name server in the form machine:port */
    
    public static void create(String portalname, String identifier)
    throws DciException
    {
        // Every portal creation and connection goes through the licence check first; it runs only
        // once per process.
        Jak.ensureLicensed();
        try {
            Portal.create(portalname,identifier);
        } catch(NewPortalException e) {
            throw new DciException(e);
        }
    }

    // ---------------------------------------------------------------------------
    /** Connect to a portal
     *  @param lname the local name of the portal
     *  @param host the host of the remote portal
     *  @param port the port of the remote portal */
    
    public static void connect(String lname, String host, String port)
    throws DciException
    {
        Jak.ensureLicensed();
        // The portal must already exist locally under lname; connect does not create one.
        Portal p = Portal.findPortal(lname);
        if (p==null)
            throw new DciException("no local portal called "+lname);
        try {
            // A false return is turned into an exception so callers only need to handle
            // DciException.
            if (!p.connect(host,port))
                throw new DciException("failed connection to "+host+":"+port);
        } catch(NewAddressException e) {
            throw new DciException(e);
        }
    }

    // ---------------------------------------------------------------------------
    /** Set the name server that other nameservers should talk to
     *  @param spec the name server's address expressed as machine:port */

    public static void nameserver(String spec)
    throws DciException
    {
        try {
            Portal.addNameServer(spec);
        } catch(NewAddressException e) {
            throw new DciException(e);
        }
    }

    // ---------------------------------------------------------------------------
    /** get the addressable object registered with the name n
     *  @param n the name of the addressable */

    public static Addressable getAddressable(String n) {
        return Portal.findAddressable(n);
    }

    // ---------------------------------------------------------------------------
    /** Convert an integer ping status value to a string. The ping status codes are:
     *  <p>PING_UNKNOWN_NAME - an unknown agent name
     *  <p>PING_UNKNOWN_PORTAL - an unknown portal
     *  <p>PING_NOT_READY - the portal used to send the ping is not ready/active
     *  <p>PING_NO_RESPONSE - the remote portal is not communicating
     *  <p>PING_OK - everything is ok
     *  @param status the java integer equivalent of the ping status code
     *  @return the string representation of status */

    public static String pingStatusString(int status) {
        return Portal.pingStatusString(status);
    }

    // ---------------------------------------------------------------------------
    /** Send a ping to an agent and return whether the ping was successful or not
     *  @param addr the full name of the agent to be pinged
     *  @return true if the ping was successful, false otherwise */

    public static boolean pingOk(String addr) {
        // Any non-OK code, including PING_NOT_READY when no portal exists, counts as failure.
        if (ping(addr) != PING_OK) return false;
        return true;
    }

    // ---------------------------------------------------------------------------
    /** Send a ping to an agent and return the ping status code
     *  @param addr the name of the agent to be pinged
     *  @return the ping status code */

    public static int ping(String addr) {
        // Passing null asks for this process's own portal; null back means none has been created
        // yet, reported as PING_NOT_READY rather than thrown.
        Portal p = Portal.findPortal(null);
        if (p == null) return PING_NOT_READY;
        return p.pingStatus(addr,PING_TIMEOUT);
    }

    // ---------------------------------------------------------------------------
    /** Send a ping to a range of agents and return whether the ping was
     * successful or not, where addr names the range of agents to be pinged.
     * @param addr name of agents to ping
     * @return true if ping response is PING_OK, false otherwise */

    public static boolean multiPingOk(String addr) {
        // Defaults: keep checking for 30000 with 1000 between checks.
        if (multiPing(addr,30000,1000) != PING_OK) return false;
        return true;
    }

    // ---------------------------------------------------------------------------
    /** Send a ping to a range of agents and return whether the ping was
     * successful or not, where addr names the range of agents to be pinged. 
     * @param addr name of agents to ping
     * @param timeout the duration to try to check for responses
     * @param interval the time interval between checks for responses
     * @return true if ping response is PING_OK, false otherwise */

    public static boolean multiPingOk(String addr, int timeout, int interval) {
        if (multiPing(addr,timeout,interval) != PING_OK) return false;
        return true;
    }

    // ---------------------------------------------------------------------------
    /** Send a ping to a range of agents and return the first system response,
     * where addr names the range of agents to be pinged. 
     * @param addr name of agents to ping
     * @param timeout the duration to try to check for responses
     * @param interval the time interval between checks for responses
     * @return the ping status code of the first response*/

    public static int multiPing(String addr, int timeout, int interval) {
        Portal p = Portal.findPortal(null);
        if (p == null) return PING_NOT_READY;
        return p.pingWithTimeout(addr,timeout,interval);
    }

    // ---------------------------------------------------------------------------
    /** Run a query on the local nameserver
     *  @return the results of the query or null if the query wasn't successful*/

    public static String query(String request)
    {
        Portal p = Portal.findPortal(null);
        if (p == null) return null;
        // The result text is filled in by the query call; it is returned only when the call
        // reports 0.
        StringBuffer result = new StringBuffer();
        if (p.query(request,result,null) == 0)
        {
            return result.toString();
        }
        return null;
    }

    // ---------------------------------------------------------------------------
    /** Get the hostname of this portal, throw an exception if the portal's
     *  address isn't an InetPort
     *  @return the hostname of this portal */

    public static String getHost()
    throws DciException
    {
        Portal p = Portal.findPortal(null);
        if (p==null) throw new DciException("getHostname: no portal in process yet");
        Address a = p.getSelfAddress();
        // Host and port exist only for InetPort-style addresses, so any other address type, or
        // none, is an error.
        if (a ==null || !(a instanceof InetPort))
            throw new DciException("getHostname: portal address ("+Support.toString(a)+") is not an InetPort");
        return ((InetPort)a).getHost();
    }

    // ---------------------------------------------------------------------------
    /** Get the port of this portal, throw an exception if the portal's
     *  address isn't an InetPort
     *  @return the port number of this portal */

    public static int getPort()
    throws DciException
    {
        Portal p = Portal.findPortal(null);
        // The message says getHostname although this is getPort.
        if (p==null) throw new DciException("getHostname: no portal in process yet");
        Address a = p.getSelfAddress();
        if (a ==null || !(a instanceof InetPort))
            throw new DciException("getHostname: portal address ("+Support.toString(a)+") is not an InetPort");
        return ((InetPort)a).getPort();
    }

    // ---------------------------------------------------------------------------
    /** Get the name of this portal, throw an exception if there is no
     *  portal in the process yet
     *  @return the portal name */

    public static String getName()
    throws DciException
    {
        Portal p = Portal.findPortal(null);
        // The message says getHostname although this is getName.
        if (p==null) throw new DciException("getHostname: no portal in process yet");
        return p.getName();
    }

    // ---------------------------------------------------------------------------
    /** Initialize a CommsObject -
     *  to enable Jack remoting using an alternative transport mechanism
     *
     *  @param address the address used to identify the CommsObject
     *  @param initee contains the implementation to be initialized */
    
    public static void initCommsObject(String address, CommsObject initee)
    {
        // Registers the alternative transport under the given address.
        PortalDesc.registerObject(address,initee);
    }
}
