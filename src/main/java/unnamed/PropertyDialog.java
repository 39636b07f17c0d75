package unnamed;

import aos.util.PropertyResources;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * A message or question whose texts come from a resource bundle. The key is "kind:name" (kind
 * error, warning or info; the text is the resource "name.text", where {0} stands for the
 * argument, the title "name.title"), the buttons "*ok=ok.button cancel=cancel.button" (starred:
 * the default; after "=": the resource of its label).
 */
public class PropertyDialog {

    /** Shows the dialog; returns the index of the button chosen, from 0, or -1 if closed. */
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
        Object def = null;
        for (StringTokenizer st = new StringTokenizer(buttons); st.hasMoreTokens(); ) {
            String b = st.nextToken();
            boolean isDefault = b.startsWith("*");
            String res = b.substring(b.indexOf('=') + 1);
            String label = resources.getStringProperty(res, b.substring(isDefault ? 1 : 0, b.indexOf('=')));
            labels.addElement(label);
            if (isDefault)
                def = label;
        }
        int colon = key.indexOf(':');
        String kind = colon < 0 ? "" : key.substring(0, colon);
        String name = key.substring(colon + 1);
        String text = MessageFormat.format(resources.getStringProperty(name + ".text", name),
                                           new Object[] { arg });
        Object message = text;
        if (components != null) {
            Object[] all = new Object[components.length + 1];
            all[0] = text;
            System.arraycopy(components, 0, all, 1, components.length);
            message = all;
        }
        int type = kind.equals("error") ? JOptionPane.ERROR_MESSAGE
            : kind.equals("warning") ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        return JOptionPane.showOptionDialog(parent, message, resources.getStringProperty(name + ".title", kind),
                                            JOptionPane.DEFAULT_OPTION, type, null, labels.toArray(), def);
    }
}
