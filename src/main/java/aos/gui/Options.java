package aos.gui;

/** Global options of the design environment. */
public class Options {
  /** Set by programs that run without windows: no icons or fonts are loaded. */
  public static boolean noGUI = false;
}
