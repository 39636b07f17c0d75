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

    public abstract StreamerSupport getStreamer();
}
