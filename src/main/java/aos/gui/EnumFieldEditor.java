package aos.gui;

import aos.apib.StreamerSupport;

/** Field editor for enum fields; its icon can be set per application (MainFrame.initDefaults). */
public class EnumFieldEditor extends StringFieldEditor {
  public static String DEFAULT_ICON = "aos/ext/icons/minus01.gif";

  public EnumFieldEditor(String name, StreamerSupport streamer, int edit_type) {
    super(name, streamer, edit_type);
  }
}
