package aos.apib;

/**
 * Implemented by objects that need a callback after being read from an InStream.
 */
public interface ReadObjectNotifier {
    /**
     * Called with the stream the object has been read from.
     */
    public void readObjectNotify(InStream in);
}
