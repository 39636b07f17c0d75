package aos.gui;

import aos.apib.StreamerSupport;

/** Field editor for double fields; its icon can be set per application (MainFrame.initDefaults). */
public class DoubleFieldEditor extends StringFieldEditor {
  public static String DEFAULT_ICON = "aos/ext/icons/minus01.gif";

  public DoubleFieldEditor(String name, StreamerSupport streamer, int edit_type) {
    super(name, streamer, edit_type);
  }
}
