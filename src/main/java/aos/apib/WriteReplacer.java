package aos.apib;

/**
 * A WriteReplacer supplies a replacement object to be written to an OutStream
 * in its place.
 * @see WriteObjectNotifier
 */
public interface WriteReplacer {

    /**
     * Returns the Base to write instead of this object.
     */
    public Base writeReplace(OutStream output);
}
