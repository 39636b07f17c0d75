package aos.dci;

/**
 * A destination that messages can be sent to, with its lifecycle state.
 */
public interface Address {
    
    /** Flag bits for the flags argument of send().*/
    public static final int
	FLAG_1 = 0x1,
	FLAG_2 = 0x2,
	FLAG_4 = 0x4,
	FLAG_8 = 0x8,
	FLAG_16 = 0x10,
	FLAG_32 = 0x20,
	FLAG_64 = 0x40,
	FLAG_128 = 0x80,
	FLAG_256 = 0x100,
	FLAG_512 = 0x200,
	FLAG_1024 = 0x400,
	FLAG_2048 = 0x800,
	FLAG_4096 = 0x1000,
	FLAG_8192 = 0x2000,
	FLAG_16384 = 0x4000,
	FLAG_32768 = 0x8000;

    /** Get the address of an Address.*/
    public abstract String getName(); 
    /** Get the peer's address string, as it can be handed back to Portal.connect().*/
    public abstract String getHostAddress();
    /** Get the canonical key of this address (used for the name-by-address table).*/
    public abstract String getPortalName();
    /** Get the send timeout of this address.*/
    public abstract long getTimeout();
    /** Send a message to an address.*/
    public abstract void send(Object o, MessageObserver obs,
			      int timeout, int flags);
    /** Drop the pending request with this id (its observer has given up).*/
    public abstract void setTimeout(long id);
    /** Mark the address as reliable (e.g., a nameserver route).*/
    public abstract void setReliable(boolean reliable);

    /** Is there a live connection from the peer (so others must relay through us)?*/
    public abstract boolean isConnected();
    /** Is the address ready to go*/
    public abstract boolean isReady();
    /** Is the address closed for business?*/
    public abstract boolean isClosed();
    /** Is the address busy (kept out of the name-by-address table)?*/
    public abstract boolean isBusy();

    /**
     * Closes the address; pending sends are dropped.
     */
    public abstract void close();
}
