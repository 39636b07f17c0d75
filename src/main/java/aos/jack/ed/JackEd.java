package aos.jack.ed;

import aos.apib.InStream;
import aos.gui.BaseAggregate;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.InternalFrame;
import aos.gui.JacobFieldEditor;
import aos.gui.MainFrame;
import aos.gui.TaggedList;
import aos.gui.TreePanel;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.Frame;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * The design environment: the main window built from the editor configuration, with a project
 * shown in a browser tree on the desktop.
 */
public class JackEd extends MainFrame {
  public static final String CONFIG = "aos/jack/ed/editors.conf";

  /** The running editor. */
  public static JackEd editor = null;
  public static boolean debugMode = false;
  public static boolean useTeamPlanEditor = false;
  public static PropertyResources i18nResources =
    new PropertyResources("aos/jack/ed/resources/JackEd-i18n");
  /** Field updaters by class name. */
  public static Hashtable fieldEditors = new Hashtable();

  /** Hands out the field editors of a class of design objects. */
  public interface JacobFieldUpdater {
    JacobFieldEditor[] getFieldEditors();
  }

  /** The project being edited. */
  public ProjectInfo project = null;
  /** The browser's top node: one container per kind of component in the project. */
  public BaseAggregate browserNodes = null;
  public InternalFrame browserFrame = null;

  public JackEd(String label, String configFile) {
    super(label, configFile);
    editor = this;
  }

  public static Frame dialogFrame() {
    return mainFrame;
  }

  public static boolean isSetOptionShowTeams() {
    return Properties.getBooleanProperty(application + "ShowTeams", false);
  }

  /** The icon of a component type, named by property, else the type's class name in the icon folder. */
  public static String getTypeOpenedIcon(String type) {
    if (type == null) return null;
    return Properties.getStringProperty(application + type + ".opened",
      ICONDIR + type.substring(type.lastIndexOf('.') + 1) + ".gif");
  }

  public static String getTypeClosedIcon(String type) {
    if (type == null) return null;
    return Properties.getStringProperty(application + type + ".closed", getTypeOpenedIcon(type));
  }

  /** Reads the project in a file; null, reported, if there is no such file. */
  public ProjectInfo loadProject(String fn) {
    File file = new File(fn);
    if (!file.isFile()) {
      System.err.println("JackEd: project file " + fn + " does not exist");
      return null;
    }
    // The references read with the project find it through editor.project.
    project = null;
    project = (ProjectInfo) InStream.open(fn, frame_dict).readObject();
    project.projdir = file.getAbsoluteFile().getParent();
    return project;
  }

  /** Shows the project's containers in a browser tree in a frame on the desktop. */
  public void showProject() {
    browserNodes = new BaseAggregate();
    browserNodes.label = project.name;
    for (Enumeration e = project.topNodes.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof TaggedList) browserNodes.addLast(((TaggedList) o).list);
    }
    DefaultNode root = DefaultNode.newNode(null, browserNodes, project);
    DefaultTree tree = new DefaultTree(this, new DefaultTreeModel(root), root);
    root.setTree(tree);
    tree.expandRow(0);
    // Negative sizes are percentages of the desktop, which must be laid out by now.
    browserFrame = getDesktop().newFrame("Project: " + project.name, 0, 0, -30, -80,
                                         false, true, false, true, new TreePanel(tree),
                                         DEFAULT_WINDOW_LEVEL, null);
  }

  public static void main(String[] args) {
    if (args.length > 1 || (args.length == 1 && args[0].startsWith("-"))) {
      System.err.println("usage: java aos.jack.ed.JackEd [project-file]");
      System.exit(1);
    }
    final JackEd ed = new JackEd("+", CONFIG);
    if (args.length == 1 && ed.loadProject(args[0]) == null) System.exit(1);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ed.setVisible(true);
        ed.validate();
        if (ed.project != null) ed.showProject();
      }
    });
  }
}
