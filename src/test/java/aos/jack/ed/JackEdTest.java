/*
 * Opens the design environment's main window on the sample project once, on the event thread, and
 * drives its browser tree, menus, editors and drop rules. Every UI step runs through onEdt, and
 * later tests reuse the same editor and tree. Tests that change the project put back labels,
 * reference types, names and elements they touched, because the shared state outlives each test.
 * container, item and find locate tree nodes, popup menu entries and nested components by label,
 * text or type.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.gui.BaseAggregate;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.MainFrame;
import aos.gui.TreePanel;
import aos.jack.dicts.BAPI_Plan;
import aos.swing.dnd.Data;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DnDConstants;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.Assert.*;

/**
 * The design environment's window (needs a display): the main frame from the editor
 * configuration with the sample project's browser tree, components and texts opened in frames,
 * in-place editing, the drop rules and the default values that make new elements.
 */
public class JackEdTest {
  static final String SAMPLE = "src/main/resources/aos/jack/ed/sample/sample.prj";
  static JackEd ed;
  static DefaultTree tree;

  /**
   * Runs the callable on the event thread and waits for it; an exception or failed assertion
   * inside comes back from get wrapped in an ExecutionException.
   */
  static <T> T onEdt(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<T>(c);
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  @BeforeClass
  public static void openEditor() throws Exception {
    onEdt(() -> {
      // The sample must load, and the window is shown and laid out before the browser tree is
      // taken from the first component of the browser frame.
      ed = new JackEd("+", JackEd.CONFIG);
      assertNotNull(ed.loadProject(SAMPLE));
      ed.setVisible(true);
      ed.validate();
      ed.showProject();
      tree = ((TreePanel) ed.browserFrame.getContentPane().getComponent(0)).getTree();
      return null;
    });
  }

  /** The node under the browser root with that label, expanded. */
  static DefaultNode container(String label) {
    DefaultNode root = (DefaultNode) tree.getModel().getRoot();
    for (int i = 0; i < root.getChildCount(); i++) {
      DefaultNode n = (DefaultNode) root.getChildAt(i);
      // Labels are trimmed before comparing, and the match is expanded so its children become
      // rows.
      if (n.toString().trim().equals(label)) {
        tree.expandPath(new TreePath(n.getPath()));
        return n;
      }
    }
    throw new AssertionError("no container " + label);
  }

  /**
   * Searches only the menu's top-level items, returning null when none has that text.
   */
  static JMenuItem item(JPopupMenu menu, String text) {
    for (Component c : menu.getComponents()) {
      if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
    }
    return null;
  }

  /**
   * A depth-first search that returns the first component of the type, or null.
   */
  static <T> T find(Container c, Class<T> type) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type);
        if (t != null) return t;
      }
    }
    return null;
  }

  @Test(timeout = 30000)
  public void windowShowsProjectAndOpensNodes() throws Exception {
    onEdt(() -> {
      assertEquals("JackEd", ed.getTitle());
      assertSame(ed.browserFrame.getDesktopPane(), MainFrame.getDesktop());
      assertEquals("Sample", tree.getModel().getRoot().toString().trim());
      DefaultNode plans = container("Plans");
      assertEquals("plan Greet", plans.getChildAt(0).toString());
      DefaultNode farewell = (DefaultNode) plans.getChildAt(1);
      assertEquals("plan Farewell", farewell.toString());

      // The component of a reference opens in a tree frame when dropped on the desktop.
      int frames = MainFrame.getDesktop().getAllFrames().length;
      Data data = new Data();
      data.data = ((DefaultNode) plans.getChildAt(0)).getData();
      data.src = plans.getChildAt(0);
      data.x = 300;
      data.y = 10;
      assertTrue(MainFrame.getDesktop().canDrop(data, true));
      MainFrame.getDesktop().drop(data, true);
      assertEquals(frames + 1, MainFrame.getDesktop().getAllFrames().length);
      // The test takes the first frame in the desktop's list as the one the drop opened.
      JInternalFrame planFrame = MainFrame.getDesktop().getAllFrames()[0];
      DefaultTree planTree = find(planFrame.getContentPane(), DefaultTree.class);
      DefaultNode planNode = (DefaultNode) ((DefaultNode) planTree.getModel().getRoot()).getChildAt(0);
      assertTrue(planNode.getData() instanceof BAPI_Plan);

      // A reference held in a component's field offers Reset; a missing component, Locate.
      DefaultNode handled = null;
      // When several children hold a FileRef, the last one is kept.
      for (int i = 0; i < planNode.getChildCount(); i++) {
        DefaultNode n = (DefaultNode) planNode.getChildAt(i);
        if (n.getData() instanceof FileRef) handled = n;
      }
      assertNotNull(item(handled.getMenu(ed), "Reset"));
      assertNotNull(item(farewell.getMenu(ed), "Locate Missing Component"));
      // Greet's component is present, so its node has no Locate entry.
      assertNull(item(((DefaultNode) plans.getChildAt(0)).getMenu(ed), "Locate Missing Component"));

      // A Text node opens its editor.
      DefaultNode readme = (DefaultNode) container("Notes").getChildAt(0);
      Text text = (Text) readme.getData();
      assertTrue(text.handleOpen(ed, readme));
      assertNotNull(text.internalFrame);
      assertTrue(text.internalFrame.isVisible());
      // The editor is closed again so later tests see the desktop without it.
      text.quitEditor();
      return null;
    });
    // A path with no file gives null instead of a project.
    assertNull(ed.loadProject("no/such/project.prj"));
  }

  @Test(timeout = 30000)
  public void textLabelEditsInPlace() throws Exception {
    // Editing starts in one event-thread task and the field is read in a later one, after the
    // events queued by starting the edit have run.
    final DefaultNode readme = onEdt(() -> {
      DefaultNode n = (DefaultNode) container("Notes").getChildAt(0);
      tree.setSelectionPath(new TreePath(n.getPath()));
      tree.startEditingAtPath(new TreePath(n.getPath()));
      return n;
    });
    onEdt(() -> {
      assertTrue(tree.isEditing());
      JTextField field = find(tree, JTextField.class);
      assertEquals("Readme", field.getText());
      field.setText("About");
      // The action event commits the edit, which renames the text, marks it modified and ends
      // editing.
      field.postActionEvent();
      assertFalse(tree.isEditing());
      Text text = (Text) readme.getData();
      assertEquals("About", text.lab);
      assertTrue(text.isModified());
      // The old label is put back without a change notice, because later tests look for Readme.
      text.setValueQuietly("Readme");
      return null;
    });

    // A reference's type field, from its member attributes, is picked from its choices in place.
    final DefaultNode kind = onEdt(() -> {
      DefaultNode greet = (DefaultNode) container("Plans").getChildAt(0);
      tree.expandPath(new TreePath(greet.getPath()));
      DefaultNode n = (DefaultNode) greet.getChildAt(0);
      assertEquals("Kind: plan", n.toString());
      tree.setSelectionPath(new TreePath(n.getPath()));
      tree.startEditingAtPath(new TreePath(n.getPath()));
      return n;
    });
    onEdt(() -> {
      javax.swing.JComboBox box = find(tree, javax.swing.JComboBox.class);
      // Picking a choice in the combo box commits at once, changing the reference's type and its
      // parent's label.
      box.setSelectedItem("subplan");
      assertFalse(tree.isEditing());
      FileRef greet = (FileRef) ((DefaultNode) kind.getParent()).getData();
      assertEquals("subplan", greet.refType);
      assertEquals("subplan Greet", kind.getParent().toString());
      // Restored so later tests see plan Greet again.
      greet.refType = "plan";
      return null;
    });
  }

  @Test(timeout = 30000)
  public void dropRules() throws Exception {
    onEdt(() -> {
      DefaultNode notes = container("Notes");
      DefaultNode readme = (DefaultNode) notes.getChildAt(0);
      BaseAggregate agg = (BaseAggregate) notes.getData();
      Data data = new Data();
      data.src = readme;
      data.dst = notes;
      data.data = readme.getData();
      // A drop onto the container itself, at index -1, is allowed, but a drop into child slot 0 is
      // not.
      assertTrue("drop onto the container", agg.canBeDroppedHere(data, true, -1));
      assertFalse("drop into a child slot", agg.canBeDroppedHere(data, true, 0));

      // A move into another container takes the element out of the one it came from.
      DefaultNode plansNode = container("Plans");
      BaseAggregate plansAgg = (BaseAggregate) plansNode.getData();
      data.dst = plansNode;
      // A MOVE drop into Plans puts the text first and removes it from Notes, leaving Notes with
      // no elements and no child nodes.
      data.action = DnDConstants.ACTION_MOVE;
      assertTrue(plansAgg.canBeDroppedHere(data, true, -1));
      plansAgg.handleDrop(data, true, -1);
      assertSame(readme.getData(), plansAgg.elementAt(0));
      assertEquals(0, agg.getSize());
      assertEquals(0, notes.getChildCount());
      // Moving it back restores Plans to its two references and Notes to one node; the node is
      // fetched again because the moves rebuild it.
      data.src = plansNode.getChildAt(0);
      data.dst = notes;
      agg.handleDrop(data, true, -1);
      assertEquals(2, plansAgg.getSize());
      assertEquals(1, notes.getChildCount());
      readme = (DefaultNode) notes.getChildAt(0);

      // A plan reference takes a plan component and nothing else.
      DefaultNode plans = container("Plans");
      FileRef farewell = (FileRef) ((DefaultNode) plans.getChildAt(1)).getData();
      Base greet = ed.project.findFileObject((FileRef) ((DefaultNode) plans.getChildAt(0)).getData());
      Data drop = new Data();
      drop.data = readme.getData();
      drop.dst = plans.getChildAt(1);
      // The Farewell reference refuses the text and accepts the Greet plan component, and the drop
      // copies its name and file name.
      assertFalse(farewell.canBeDroppedHere(drop, true, -1));
      drop.data = greet;
      assertTrue(farewell.canBeDroppedHere(drop, true, -1));
      farewell.handleDrop(drop, true, -1);
      assertEquals("Greet", farewell.name);
      assertEquals("greeting/Greet.gplan", farewell.filename);
      // Name and file name are put back for later tests.
      farewell.name = "Farewell";
      farewell.filename = "greeting/Farewell.gplan";
      return null;
    });
  }

  @Test(timeout = 30000)
  public void defaultValuesMakeNewElements() throws Exception {
    onEdt(() -> {
      DefaultNode notes = container("Notes");
      BaseAggregate agg = (BaseAggregate) notes.getData();
      JMenuItem add = item(notes.getMenu(ed), "New Note");
      // Two clicks add two notes after Readme; the second is named Note1 because Note is taken.
      add.doClick();
      add.doClick();
      assertEquals(3, agg.getSize());
      assertEquals("Note", ((Text) agg.elementAt(1)).lab);
      assertEquals("Note1", ((Text) agg.elementAt(2)).lab);
      assertEquals(3, notes.getChildCount());

      DefaultNode plans = container("Plans");
      item(plans.getMenu(ed), "New Plan reference").doClick();
      // The new reference lands third, after Greet and Farewell, with the plan type and drop
      // handler from its default values.
      FileRef ref = (FileRef) ((BaseAggregate) plans.getData()).elementAt(2);
      assertEquals("plan", ref.refType);
      assertEquals("Plan.drop", ref.dropHandlerName);
      // The higher index is removed first, so index 1 still points at the first new note.
      agg.rm(agg.elementAt(2));
      agg.rm(agg.elementAt(1));
      ((BaseAggregate) plans.getData()).rm(ref);
      return null;
    });
  }

  @Test(timeout = 30000)
  public void aPlaceholderChildIsOneRow() throws Exception {
    onEdt(() -> {
      DefaultNode plans = container("Plans");
      int rows = tree.getRowCount();
      // With Plans expanded the placeholder adds exactly one row, and removing child 0, taken as
      // the placeholder, brings the count back.
      plans.possiblyAddDummyChild();
      int withPlaceholder = tree.getRowCount();
      ((DefaultTreeModel) tree.getModel()).removeNodeFromParent((MutableTreeNode) plans.getChildAt(0));
      assertEquals(rows + 1, withPlaceholder);
      assertEquals(rows, tree.getRowCount());
      return null;
    });
  }
}
