package aos.apib;

/**
 * Implemented by objects that substitute another Base after reading.
 */
public interface ReadResolver {
    /**
     * Permits a class to replace the APIB object read from the stream.
     */
    public Base readResolve(InStream in);
}
