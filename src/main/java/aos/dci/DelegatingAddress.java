/*
 * Wraps another Address under a local name, passing every state query, setting, send and close
 * straight to that delegate. The portal constructor first asks the Portal to build the delegate
 * from an address string, so a failure there surfaces as NewAddressException before any field is
 * set.
 */
package aos.dci;

public class DelegatingAddress implements Address,Addressable {

    protected Address delegate;
    protected String name;

    public String getName() { return name; }

    public Address getDelegate() { return delegate; }

    public String getHostAddress() { return delegate.getHostAddress(); }

    public String getPortalName() { return delegate.getPortalName(); }

    public long getTimeout() { return delegate.getTimeout(); }

    public boolean isConnected() { return delegate.isConnected(); }

    public void setReliable(boolean reliable) { delegate.setReliable(reliable); }
    
    public boolean isReady() { return delegate.isReady(); }

    public boolean isClosed() { return delegate.isClosed(); }

    public boolean isBusy() { return delegate.isBusy(); }

    public void close() { delegate.close(); }

    /**
     * Chains to the two-argument constructor with the Address the portal creates; the exception is
     * not caught here.
     */
    public DelegatingAddress(Portal portal, String name, String addr) throws NewAddressException {
	this(name, portal.createAddress(addr));
    }
    
    public DelegatingAddress(String name, Address delegate) {
	this.delegate = delegate;
	this.name = name;
    }

    public void setTimeout(long timeout) { delegate.setTimeout(timeout); }

    public void send(Object message, MessageObserver obs, int timeout, int returnAddress) {
	delegate.send(message,obs,timeout,returnAddress);
    }

    public Object receive(Message msg) {
	System.out.println("Route.receive(): forwarding not implemented yet!");
	return null;
    }

}
