package aos.dci;

import aos.util.Support;

/**
 * A PingHandle holds the state and result of a ping. A handle built from
 * a value is already resolved; otherwise subclasses provide init2(),
 * cancel() and waitForReply2().
 */
public class PingHandle {

    protected String host;
    protected String portal;
    protected int timeout;
    protected StringBuffer buffer;
    protected int count;
    protected short result;
    protected boolean resolved;

    public PingHandle(String host, String portal, int timeout, 
		      StringBuffer buffer, int count) {
	this.host = host;
	this.portal = portal;
	this.timeout = timeout;
	this.buffer = buffer;
	this.count = count;
	this.result = 0;
	this.resolved  = false;
    }

    /**
     * The value is cast to a short, so 70000 becomes 4464.
     */
    public PingHandle(int val) {
	this.result = (short)val;
	this.resolved  = true;
    }

    public int getResult() { return result; }

    /**
     * Only a handle built from a value is resolved; this class never sets resolved for the other
     * constructor.
     */
    public boolean isPending() {
	if (resolved) return false;
	return true;
    }

    //
    // Need to subclass these.
    //

    public int init2() {
	// These base versions only report and return 0, so a subclass must override them.
	System.err.println("PingHandle: init() needs to be overiddenon "+Support.s(this));
	Thread.dumpStack();
	return (int)0;
    }


    public int cancel() {
	System.err.println("PingHandle: cancel() needs to be overiddenon "+Support.s(this));
	Thread.dumpStack();
	return (int)0;
    }
    
    public int waitForReply2() {
	// A resolved handle answers without a subclass.
	if (resolved) return (int)result;
	System.err.println("PingHandle: waitForReply() needs to be overidden on "+Support.s(this));
	Thread.dumpStack();
	return (int)0;
    }

}
