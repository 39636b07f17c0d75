package aos.util;

/**
 * Thrown to veto a change of a model's modified flag or status bits (see BaseClass).
 */
public class VetoChangeNotification extends Exception {

    /** A model that is asked before a change of its state is made known. */
    public interface Enabled {
	/** Throws VetoChangeNotification to reject the change; veto is the object making it. */
	public void attemptUpdate(Object veto) throws VetoChangeNotification;
    }

    public VetoChangeNotification() {
	super();
    }
}
