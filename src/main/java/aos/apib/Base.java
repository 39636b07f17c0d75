package aos.apib;

/**
 * Object that can be written through its streamer.
 */
public interface Base {
    /**
     * Interface fields are implicitly static and final, so this single instance is shared by
     * everyone.
     */
    final StreamerSupport streamer = new StreamerSupport();

    /** Field type codes, as held in StreamerSupport.__field_types */
    int T_CHAR = 0, T_BYTE = 1, T_SHORT = 2, T_INT = 3, T_LONG = 4, T_BOOLEAN = 5,
        T_FLOAT = 6, T_DOUBLE = 7, T_STRING = 8, T_OBJECT = 9, T_LIST = 10,
        T_SYMBOL = 11, T_ENUM = 12, T_ANY = 14;

    public abstract StreamerSupport getStreamer();
}
