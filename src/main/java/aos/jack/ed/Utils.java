package aos.jack.ed;

import aos.apib.Base;
import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.InternalFrame;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_TextLine;
import aos.util.ObservableStatus;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import aos.util.Support;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Helpers of the design environment: component file names and packages, popups and dialogs.
 */
public class Utils {

  /** The base name of a file or class name: no directories, no extension. */
  public static String getClassBasename(String name) {
    if (name == null) return null;
    name = name.substring(name.lastIndexOf(File.separatorChar) + 1);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /** The package a component file name stands for: its directories joined by dots. */
  public static String getPackageFromFilename(String filename) {
    if (filename == null) return null;
    String fn = filename.replace(File.separatorChar, '/');
    int slash = fn.lastIndexOf('/');
    return slash < 0 ? "" : fn.substring(0, slash).replace('/', '.');
  }

  /**
   * The file name a component should have: its package as directories, then its name, with the
   * extension of its present file name. Null if it has no file name yet.
   */
  public static String computeFilename(BAPI_Filename f) {
    if (f.filename == null || f.name == null) return f.filename;
    String fn = f.filename.replace(File.separatorChar, '/');
    String base = fn.substring(fn.lastIndexOf('/') + 1);
    int dot = base.lastIndexOf('.');
    String ext = dot >= 0 ? base.substring(dot) : "";
    String pkg = getPackage(f);
    return (pkg.length() == 0 ? "" : pkg.replace('.', '/') + "/") + f.name + ext;
  }

  /** A component's package: its own Java package when set, else its file name's directories. */
  static String getPackage(BAPI_Filename f) {
    String pkg = f.java == null || f.java.pkg == null ? null : f.java.pkg.val;
    return pkg == null || pkg.length() == 0 ? getPackageFromFilename(f.filename) : pkg;
  }

  /** Gives the component the file name that its package and name call for. */
  public static void resetFilename(BAPI_Filename f, String oldFilename) {
    f.filename = computeFilename(f);
    if (f.loadName == null) f.loadName = oldFilename;
  }

  /** Sets the Java package of a component. */
  public static void setPackage(BAPI_Filename f, String pkg) {
    if (f.java == null) return;
    if (f.java.pkg == null) f.java.pkg = new BAPI_TextLine();
    f.java.pkg.val = pkg;
  }

  /** A component kept outside the project: its file name or package starts with "-". */
  public static boolean isExternalFile(BAPI_Filename f) {
    if (f.filename != null && f.filename.startsWith("-")) return true;
    return f.java != null && f.java.pkg != null && f.java.pkg.val != null
      && f.java.pkg.val.startsWith("-");
  }

  /** True for a dotted sequence of Java identifiers. */
  public static boolean isValidClassName(String name) {
    if (name == null || name.length() == 0 || name.startsWith(".") || name.endsWith(".")) {
      return false;
    }
    StringTokenizer st = new StringTokenizer(name, ".", true);
    boolean dot = true;
    while (st.hasMoreTokens()) {
      String t = st.nextToken();
      if (t.equals(".")) {
        if (dot) return false;
        dot = true;
        continue;
      }
      dot = false;
      if (!Character.isJavaIdentifierStart(t.charAt(0))) return false;
      for (int i = 1; i < t.length(); i++) {
        if (!Character.isJavaIdentifierPart(t.charAt(i))) return false;
      }
    }
    return true;
  }

  /**
   * True for one Java identifier, such as a graph name, and for no text: a name field that
   * validates as it is typed into may be emptied.
   */
  public static boolean isValidIdentifier(String name) {
    return name != null && (name.length() == 0 || name.indexOf('.') < 0 && isValidClassName(name));
  }

  /**
   * A component's name after its package, "pkg.Name", or just "Name" with no package; name and
   * package come from its file name where it has none of its own. Null with neither.
   */
  public static String getFullyQualifiedName(BAPI_Filename f) {
    String name = f.name != null ? f.name : getClassBasename(f.filename);
    if (name == null) return null;
    String pkg = getPackage(f);
    return pkg == null || pkg.length() == 0 ? name : pkg + "." + name;
  }

  /**
   * The fully qualified name of the component a reference refers to, between prefix and suffix;
   * the empty label in its place when it refers to none, and "" with no reference.
   */
  public static String getFullyQualifiedNameFromRef(FileRef ref, String emptyLabel, String prefix, String suffix) {
    if (ref == null) return "";
    String name = getFullyQualifiedName(ref);
    return prefix + (name == null ? emptyLabel : name) + suffix;
  }

  /** The status icon of a component: modified or read-only, else none. */
  public static String getStatusIcon(Object o) {
    if (o instanceof BAPI_Filename && ((BAPI_Filename) o).read_only) {
      return "aos/ext/icons/SmallRedX.gif";
    }
    if (o instanceof ObservableStatus && ((ObservableStatus) o).getStatus(2)) {
      return "aos/ext/icons/SmallYellowTriangle.gif";
    }
    return null;
  }

  /** Shows a new node and starts editing its name in place when it has one. */
  public static void autoEdit(Object obj, DefaultNode node) {
    TreePath path = new TreePath(node.getPath());
    node.getTree().makeVisible(path);
    node.getTree().setSelectionPath(path);
    if (node.editorType() > 0) node.getTree().startEditingAtPath(path);
  }

  /** The component that a tree node belongs to: the nearest data on its path that is one. */
  public static Base findTopLevelObjectFromNode(DefaultMutableTreeNode node) {
    for (TreeNode n = node; n != null; n = n.getParent()) {
      if (n instanceof DefaultNode && ((DefaultNode) n).getData() instanceof BAPI_Filename) {
        return (Base) ((DefaultNode) n).getData();
      }
    }
    return null;
  }

  /** Brings a frame to the front, restored and selected; moves it when x and y are given. */
  public static void selectInternalFrame(Desktop desktop, InternalFrame frame, int x, int y) {
    try {
      if (frame.isIcon()) frame.setIcon(false);
      frame.setSelected(true);
    } catch (PropertyVetoException e) {
    }
    if (x >= 0 && y >= 0) frame.setLocation(x, y);
    frame.toFront();
  }

  /** Brings a frame to the front, restored and selected. */
  public static void selectInternalFrame(InternalFrame frame) {
    selectInternalFrame(null, frame, -1, -1);
  }

  /**
   * Asks the question that the i18n key names; buttons are given as "*yes=discard no=keep"
   * (the starred one is the default, the text after "=" its label). Returns the number of the
   * button chosen, from 1, or 0 if the dialog was closed.
   */
  public static int showDialog(String key, String buttons) {
    return showDialog(key, buttons, null);
  }

  /** As showDialog(key, buttons), with arg (such as a file name) shown below the question. */
  public static int showDialog(String key, String buttons, String arg) {
    Vector labels = new Vector();
    String def = null;
    StringTokenizer st = new StringTokenizer(buttons);
    while (st.hasMoreTokens()) {
      String b = st.nextToken();
      boolean isDefault = b.startsWith("*");
      if (isDefault) b = b.substring(1);
      String label = b.substring(b.indexOf('=') + 1);
      labels.addElement(label);
      if (isDefault) def = label;
    }
    String kind = key.substring(0, Math.max(0, key.indexOf(':')));
    String text = JackEd.i18nResources.getStringProperty(key.substring(key.indexOf(':') + 1), key);
    if (arg != null) text = text + "\n" + arg;
    int type = kind.equals("error") ? JOptionPane.ERROR_MESSAGE
      : kind.equals("warning") ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
    int r = JOptionPane.showOptionDialog(JackEd.dialogFrame(), text, kind, JOptionPane.DEFAULT_OPTION,
                                         type, null, labels.toArray(), def);
    return r + 1;
  }

  public static void errorPopup(Component parent, String title, String[] lines) {
    JOptionPane.showMessageDialog(parent, lines, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void errorPopup(Component parent, String message) {
    JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
  }

  public static void infoPopup(Component parent, String message) {
    JOptionPane.showMessageDialog(parent, message, "Information",
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  /** The separator of the file names that components are stored under. */
  public static final char FSEP = File.separatorChar;

  /**
   * The file name of a component's generated source: path when it is given, else the package
   * (pkg, or the component's own) as directories, then its name, with its file name's extension.
   */
  public static String computeFilename(BAPI_Filename f, String path, String pkg, String root) {
    if (path != null && path.length() > 0) return path;
    String fn = computeFilename(f);
    if (fn == null || pkg == null || pkg.length() == 0) return fn;
    return pkg.replace('.', FSEP) + FSEP + fn.substring(fn.lastIndexOf('/') + 1);
  }

  /** fn below dir, unless dir is not given or fn is absolute. */
  public static String prependPathToFilename(String dir, String fn) {
    if (dir == null || dir.length() == 0 || new File(fn).isAbsolute()) return fn;
    return dir + File.separator + fn;
  }

  /** Keeps the present file fn as fn.bak; true when there was nothing to keep or it was kept. */
  public static boolean backupFile(String fn) {
    File f = new File(fn);
    if (!f.exists()) return true;
    File bak = new File(fn + ".bak");
    bak.delete();
    return f.renameTo(bak);
  }

  /** The type name a component file stands for: its base name. */
  public static String getBaseUserTypeFromFilename(String filename) {
    return getClassBasename(filename);
  }

  public static void warn(String message) {
    System.err.println("WARNING: " + message);
  }

  // ---- Swing helpers of the editor windows: wait cursor, tool bar buttons and separators ----
  /** Shows the wait cursor on the window of c while on is true. */
  public static void setWaitCursor(Component c, boolean on) {
    Component w = c == null ? null : SwingUtilities.getRoot(c);
    if (w != null)
      w.setCursor(on ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
  }

  public static boolean isWindows() {
    return Support.isWindows();
  }

  /** A tool bar button keeps a small margin around its icon. */
  public static void setCorrectMarginSize(AbstractButton b) {
    b.setMargin(new Insets(2, 2, 2, 2));
  }

  /** A tool bar button does not grow beyond its preferred size. */
  public static void setCorrectButtonSize(AbstractButton b) {
    Dimension d = b.getPreferredSize();
    b.setMaximumSize(d);
    b.setMinimumSize(d);
  }

  public static void addSeparator(JToolBar bar) {
    bar.addSeparator();
  }
}
