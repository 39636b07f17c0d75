package aos.jack.jak.rvt;

/**
 * Switches for the stderr dumps of the remote visual tracing classes. Both are on when the
 * RVTDEBUG system property is present, as Events.DEBUG is.
 */
public class DebugFlags {
    /** Dumps of the updates and requests on the viewer side (VisualData). */
    public static boolean enabled = Events.DEBUG;
    /** Dumps of the updates and inspector messages on the runtime side (hub, executors). */
    public static boolean verbose = Events.DEBUG;
}
