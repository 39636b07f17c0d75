package aos.jack.ed;

import aos.apib.Base;
import aos.gui.AString;
import aos.other.LicenceManager;

/**
 * The class rules of a FileRefDrop: which objects may be dropped onto a reference.
 */
public class FileRefDropHandler {
  /** Loads the allowed classes; a name that does not load is reported and left out. */
  public static Class[] loadClasses(AString[] names) {
    if (names == null) return null;
    java.util.Vector v = new java.util.Vector();
    for (int i = 0; i < names.length; i++) {
      if (names[i] == null || names[i].val == null) continue;
      try {
        v.addElement(LicenceManager.loadClass(names[i].val));
      } catch (ClassNotFoundException e) {
        System.err.println("FileRefDropHandler: can't load " + names[i].val);
      }
    }
    Class[] r = new Class[v.size()];
    v.copyInto(r);
    return r;
  }

  /** True if the object is an instance of one of the classes. */
  public static boolean isAllowed(Class[] classes, Base obj) {
    for (int i = 0; i < classes.length; i++) {
      if (classes[i].isInstance(obj)) return true;
    }
    return false;
  }
}
