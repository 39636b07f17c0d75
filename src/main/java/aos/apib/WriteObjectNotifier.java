package aos.apib;

/**
 * Alternate interface to {@link WriteReplacer} that allows the object to be
 * notified.
 */
public interface WriteObjectNotifier {

    /*
     * Notifies the object that it is being streamed. Unlike WriteReplacer,
     * nothing is returned.
     * @param stream the stream involved.
     * @param reading the direction flag passed by the caller.
     * @see WriteReplacer
     */
    public void writeObjectNotify(OutStream stream, boolean reading);

}
