package aos.other;

import aos.dci.Portal;
import aos.util.Properties;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * An InetPort object represents an Internet network address of the form "<host>:<port>".
 * The host may be represented by a name or as a number.
 * @see InetAddress
 */
public class InetPort {
    /**
     * Port used when the spec is empty or names only a host; falls back to 0 when neither property
     * key is set.
     */
    public static final int DEFAULT_PORT = Properties.getIntProperty(
					       new String[]{ "jack.portal.port", "JACK.Portal.Port"}, 0);

    /**
     * Host used when the spec is empty; null here is later replaced by "localhost" in the String
     * constructor.
     */
    public static final String DEFAULT_HOST= Properties.getProperty(
					       new String[]{ "jack.portal.host", "JACK.Portal.Host"}, null);
    /**
     * internet address.
     */
    private InetAddress address;
    /**
     * host-name part of this address (may be unspecified).
     */
    private String host;
    /**
     * port-number part of this address.
     */
    private int port;
    /**
     * returns the host part of this address (may be null).
     */
    public String getHost() {
        return host;
    }
    /**
     * returns the port number part of this address.
     */
    public int getPort() {
        return port;
    }
    /**
     * sets the port number part of this address.
     */
    public void setPort(int port) {
        this.port = port;
    }
    /**
     * returns the InetAddress of this InetPort object.
     */
    public InetAddress getAddress() {
        return address;
    }
    /**
     * formats the given System address as a numeric address string of the form "x.y.z.w:port".
     */
    public static String format(InetAddress address, int port) {
        if (address == null) return new StringBuffer("0.0.0.0:").append(String.valueOf(port)).toString();
        return new StringBuffer(String.valueOf(address.getHostAddress())).append(":").append(String.valueOf(port)).toString();
    }
    /**
     * returns the String-representation of this address in the form "x.y.z.w:port".
     */
    public String toString() {
        return format(address, port);
    }
    /**
     * returns the String-representation of this address in the form "host:port".
     * The host may be null, in which case it is replaced by a '#'-character.
     */
    public String toSymbolicString() {
        // With no host the port is prefixed by '#', e.g. port 8080 gives "#8080", which the String
        // constructor reads back.
        if (host == null || host.length() == 0) return new StringBuffer("#").append(String.valueOf(port)).toString();
        return new StringBuffer(String.valueOf(host)).append(":").append(String.valueOf(port)).toString();
    }
    /**
     * returns true if the given object is an InetPort and equals this object.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof InetPort)) return false;
        InetPort a = (InetPort) o;
        return port == a.port && (address == null ? a.address == null : address.equals(a.address));
    }
    /**
     * constructs an InetPort information block.
     */
    public InetPort(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }
    /**
     * constructs an InetPort information block from the given String.
     * The String must be formatted as "host:port" or just "host", "port" or "#port".
     * May raise an UnknownHostException if the String has an illegal syntax.
     */
    public InetPort(String spec) throws UnknownHostException {
        if (spec == null || spec.length() == 0) {
            this.host = DEFAULT_HOST;
            this.port = DEFAULT_PORT;
        }
        else {
            // Delimiters are returned as tokens, so "host:80" yields 3 tokens and "#80" yields 2.
            StringTokenizer st = new StringTokenizer(spec, ":#", true);
            int ntok = st.countTokens();

            // A lone token that is all digits is a port, e.g. "8080"; any other character makes it
            // a host name with the default port.
            if (ntok == 1) {
                String tok = st.nextToken();
                boolean isname = false;
                for (int i=0; i<tok.length(); i++) {
                    char c = tok.charAt(i);
                    if (!Character.isDigit(c)){
                        isname = true; break;
                    }
                }
                if (isname) {
                    this.host = tok;
                    this.port = DEFAULT_PORT;
                }
                else {
                    this.host = null;
                    // Throws NumberFormatException for values beyond int range, e.g. a 12-digit
                    // string.
                    this.port = Integer.parseInt(tok);
                }
            }
            else if (ntok == 3) {
                this.host = st.nextToken();
                st.nextToken();
                this.port = Integer.parseInt(st.nextToken());
            }
            else if (ntok == 2 && "#:".indexOf(st.nextToken().charAt(0)) >= 0){
                this.host = null;
                this.port = Integer.parseInt(st.nextToken());
            }
            else {
                System.err.println(new StringBuffer("Error: InetPort: illegal address syntax: '").append(spec).append("'").toString());
                throw new UnknownHostException(spec);
            }
        }
        // An empty or absent host resolves as localhost, while getHost then returns "localhost"
        // rather than null.
        if (host == null || host.length()==0) host = "localhost";
        // Resolution failure is only printed; address stays null and the constructor still
        // succeeds.
        try {
            address = InetAddress.getByName(host);
        }
        catch (Exception e) {
            e.printStackTrace();  // unknown host name
        }
        // Trace output when that bit of the flag is set, only for names not starting with a digit;
        // it dereferences address, which is null if resolution failed.
        if ((Portal.debugLevel&0x80) != 0 && !Character.isDigit(host.charAt(0))) {
            System.err.print(new StringBuffer("InetPort: address of host: ").append(host).toString());
            System.err.println(new StringBuffer(" -> ").append(address.getHostAddress()).toString());
        }
    }
}
