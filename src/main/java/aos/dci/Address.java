package aos.dci;

/**
 * A destination that messages can be delivered to, with an id and lifecycle state.
 */
public interface Address {
    
    /** Flag bits for the flags argument of deliver().*/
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
    /** Get the type of an Address.*/
    public abstract String getType(); 
    /** Get the id of an Address.*/
    public abstract long getId(); 
    /** Deliver a message to an address.*/
    public abstract void deliver(Object o, MessageObserver obs,
				 int flags, int priority);
    /** Set the id value of this address*/
    public abstract void setId(long id);

    /** Is the address currently active*/
    public abstract boolean isActive();
    /** Is the address ready to go*/
    public abstract boolean isReady();
    /** Is the address closed for business?*/
    public abstract boolean isClosed();
    /** Is the address ready to process messages*/
    public abstract boolean isEnabled();
    /** Enable/disable message processing*/
    public abstract void setEnabled(boolean b);

    /**
     * Returns the address to a starting state.
     */
    public abstract void reset();
}
