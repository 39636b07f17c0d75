package aos.gui;

/** Global options of the design environment. */
public class Options {
  /** Set by programs that run without windows: no icons or fonts are loaded. */
  public static boolean noGUI = false;
  /** Set when generated plan code should report its steps to the runtime's tracing. */
  public static boolean supportTracing = false;
}
