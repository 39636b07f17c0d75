package aos.gui;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/** Icons loaded from the class path by resource name, each loaded once. */
public class IconCache {
  private static Hashtable cache = new Hashtable();
  private static final Object MISSING = new Object();

  /** Returns the icon named by the property key, else the one named defaultName. */
  public static ImageIcon findIcon(String key, String defaultName) {
    return findIcon(aos.util.Properties.getStringProperty(key, defaultName));
  }

  /** Returns the icon for name, or null if there is no such resource. */
  public static synchronized ImageIcon findIcon(String name) {
    if (name == null || Options.noGUI) return null;
    Object o = cache.get(name);
    if (o == null) {
      URL url = IconCache.class.getClassLoader().getResource(name);
      o = (url == null) ? MISSING : new ImageIcon(url);
      cache.put(name, o);
    }
    return (o == MISSING) ? null : (ImageIcon) o;
  }
}
