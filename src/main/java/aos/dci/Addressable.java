package aos.dci;

/** A thing that incoming messages can be delivered to.*/
public interface Addressable {
    /**
     * Handles one delivered message and returns the result.
     */
    public abstract Object receive(Message msg);
}
