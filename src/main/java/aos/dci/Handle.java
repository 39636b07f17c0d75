/*
 * Binds a name to an Addressable on a Portal and sends messages through that portal for the
 * handle. Each convenience constructor looks up or creates a portal by name, defaulting to the
 * default portal name and a "[UDP]" description, and may generate a name. All of them then funnel
 * into the main constructor, which registers the addressable under the name. Every send method
 * calls Portal.forward with this handle as sender and differs only in the destination, via-portal,
 * observer and timeout it passes.
 */
package aos.dci;

public class Handle {

    protected Addressable addressable;
    protected Portal portal;
    protected String name;

    public Portal getPortal() { return portal; }

    public Addressable getAddressable() { return addressable; }

    public String getName() { return name; }

    public String getFullName() { return name+"@"+portal.getName(); }

    public String getDescriptiveName() { return name+"@"+portal.getDescription(); }

    /*
     * Handle Constructors
     */

    private static int handleCounter =0;

    /**
     * Synchronized so concurrent constructors never get the same number: the first call yields
     * "%handle1", the next "%handle2".
     */
    private static synchronized String nextHandleName() {
	++handleCounter;
	return "%handle"+String.valueOf(handleCounter);
    }

    /**
     * With a null portal the handle is still built, but nothing is registered and a warning is
     * printed; otherwise the addressable is registered under name through Portal's static
     * registry.
     */
    public Handle(String name, Addressable addr, Portal portal) {
	this.name = name;
	addressable = addr;
	this.portal = portal;
	if (portal == null) {
	    System.err.print("Warning: Handle constructor passed a null Portal\n");
	} else {
	    Portal.registerAddressable(name,addr);
	}
    }

    public Handle(String name, Addressable addr, String portalName, String portalDesc) {
	this(name,addr,Portal.getOrCreatePortal(portalName,portalDesc));
    }

    public Handle(Addressable addr, String portalName, String portalDesc) {
	this(nextHandleName(),addr,Portal.getOrCreatePortal(portalName,portalDesc));
    }

    public Handle(String name, Addressable addr, String portalName) {
	this(name,addr,Portal.getOrCreatePortal(portalName,"[UDP]"));
    }

    public Handle(Addressable addr, String portalName) {
	this(nextHandleName(),addr,Portal.getOrCreatePortal(portalName,"[UDP]"));
    }

    public Handle(String name, Addressable addr) {
	this(name,addr,Portal.getOrCreatePortal(Portal.DEFAULT_PORTAL_NAME,"[UDP]"));
    }

    public Handle(Addressable addr) {
	this(nextHandleName(),addr,Portal.getOrCreatePortal(Portal.DEFAULT_PORTAL_NAME,"[UDP]"));
    }

    /*
     * Handle Sending Methods
     */

    public void send(Message msg, String destination) {
	portal.forward(this,msg,destination,null,null,0,0);
    }

    public void sendVia(Message msg, String destination, String viaPortalName) {
	portal.forward(this,msg,destination,viaPortalName,null,0,0);
    }

    public void sendRouted(Message msg, String absoluteDestination) {
	String s[] = Portal.splitAtLast(absoluteDestination);
	portal.forward(this, msg,absoluteDestination,s[1],null,0,0);
    }

    public void sendWithReply(Message msg, String destinaton, MessageObserver obs, int timeOut) {
	portal.forward(this,msg,destinaton,null,obs,timeOut,0);
    }

    public void sendViaWithReply(Message msg, String destinaton, String portalName, MessageObserver obs, int timeOut) {
	portal.forward(this,msg,destinaton,portalName,obs,timeOut,0);
    }

    public void sendRoutedWithReply(Message msg, String absoluteDestination, MessageObserver obs, int timeOut) {
	// The two parts Portal.splitAtLast returns are passed as the destination and the via-portal
	// name, in that order.
	String s[] = Portal.splitAtLast(absoluteDestination);
	portal.forward(this,msg,s[0],s[1],obs,timeOut,0);
    }

}
