package aos.gui;

import aos.apib.StreamerSupport;

/** Field editor for bool fields; its icon can be set per application (MainFrame.initDefaults). */
public class BoolFieldEditor extends StringFieldEditor {
  public static String DEFAULT_ICON = "aos/ext/icons/minus01.gif";

  public BoolFieldEditor(String name, StreamerSupport streamer, int edit_type) {
    super(name, streamer, edit_type);
  }
}
