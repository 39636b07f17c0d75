package unnamed;

import aos.util.PropertyResources;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A message dialog whose texts come from a resource bundle. The key is "kind:messageKey" (kind
 * error, warning or question); the text is the resource "messageKey.text" (else "messageKey"),
 * where {0} stands for the argument, the title "messageKey.title" (else the kind). The buttons
 * are given as "ok=ok.button *cancel=cancel.button", each the button's name and the resource key
 * of its label, the starred one the default.
 */
public class PropertyDialog {

  /** Returns the number of the button chosen, from 0, or -1 if the dialog was closed. */
  public static int show(Component parent, PropertyResources resources, String key, String buttons) {
    return show(parent, resources, key, buttons, null);
  }

  /** As show(parent, resources, key, buttons), with arg (such as a name) in the text. */
  public static int show(Component parent, PropertyResources resources, String key, String buttons,
                         String arg) {
    return show(parent, resources, key, buttons, arg, null, null);
  }

  /**
   * As show(parent, resources, key, buttons, arg), with the components (such as a text field to
   * fill in) below the text; icon is not used.
   */
  public static int show(Component parent, PropertyResources resources, String key, String buttons,
                         String arg, Object[] components, Object icon) {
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
    String name = key.substring(colon + 1);
    String text = resources.getStringProperty(name + ".text", null);
    if (text == null) text = resources.getStringProperty(name);
    Object message = arg == null ? text : MessageFormat.format(text, new Object[] { arg });
    if (components != null) {
      Object[] all = new Object[components.length + 1];
      all[0] = message;
      System.arraycopy(components, 0, all, 1, components.length);
      message = all;
    }
    int type = kind.equals("error") ? JOptionPane.ERROR_MESSAGE
      : kind.equals("warning") ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
    return JOptionPane.showOptionDialog(parent, message, resources.getStringProperty(name + ".title", kind),
                                        JOptionPane.DEFAULT_OPTION, type, null,
                                        labels.toArray(), def);
  }
}
