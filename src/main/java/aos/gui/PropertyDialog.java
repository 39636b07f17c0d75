package aos.gui;

import aos.util.PropertyResources;

import java.awt.Component;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A message dialog whose texts come from a resource bundle. The key is "kind:messageKey" (kind
 * error, warning or question); the buttons are given as "ok=ok.button *cancel=cancel.button",
 * each the button's name and the resource key of its label, the starred one the default.
 */
public class PropertyDialog {

  /** Returns the number of the button chosen, from 0, or -1 if the dialog was closed. */
  public static int show(Component parent, PropertyResources resources, String key, String buttons) {
    Vector labels = new Vector();
    String def = null;
    for (StringTokenizer st = new StringTokenizer(buttons); st.hasMoreTokens(); ) {
      String b = st.nextToken();
      boolean isDefault = b.startsWith("*");
      String label = resources.getStringProperty(b.substring(b.indexOf('=') + 1));
      labels.addElement(label);
      if (isDefault) def = label;
    }
    int colon = key.indexOf(':');
    String kind = colon < 0 ? "" : key.substring(0, colon);
    int type = kind.equals("error") ? JOptionPane.ERROR_MESSAGE
      : kind.equals("warning") ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
    return JOptionPane.showOptionDialog(parent, resources.getStringProperty(key.substring(colon + 1)),
                                        kind, JOptionPane.DEFAULT_OPTION, type, null,
                                        labels.toArray(), def);
  }
}
