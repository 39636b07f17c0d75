/*
 * Opens the design environment on the sample project once, reads the sample plan from the
 * classpath, and opens its plan window with the graph editor on "body"; all tests share the plan,
 * window and editor. Tests run in name order, so the graphs test runs first and the save test
 * last; the save test removes the "edit" graph that the palette test creates. Helpers act on the
 * workspace of whichever graph is current: drop adds palette entries directly, and mouse and drag
 * call the workspace's mouse handlers with made-up events. Actions that show a dialog are posted
 * with invokeLater and answered from this thread.
 */
package aos.other;

import aos.apib.InStream;
import aos.apib.OutStream;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.MainFrame;
import aos.gui.TreePanel;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.TextArea;
import aos.gw.WorkSpace;
import aos.gw.WorkSpaceCanvas;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.ed.JALFile;
import aos.jack.ed.JackEd;
import aos.jack.ed.plan.DecisionNode;
import aos.jack.ed.plan.StartNode;
import aos.swing.dnd.Data;
import app.other.DiagramController;
import app.other.PlanToolButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The plan graph editor on the sample plan, opened from its plan window in the design
 * environment with the sample project (needs a display): editing with the palette, the mouse and
 * the dialogs; zoom and the views; saving and reading back (last: it removes the empty graphs).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlanGraphEditorTest {
  static final String PROJECT = "src/main/resources/aos/jack/ed/sample/sample.prj";
  static final String PLAN = "aos/jack/ed/plan/SamplePlan.gplan";
  static JackEd ed;
  static DefaultNode planNode;
  static BAPI_Plan plan;
  static PlanEditorController window;
  static PlanGraphEditorController editor;

  static <T> T onEdt(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<T>(c);
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  /** Opens the plan window of the plan and its graph editor on the graph. */
  static PlanEditorController open(BAPI_Plan p, String graph) throws Exception {
    // Builds the plan window, opens it on the desktop and shows the named graph, all in one turn
    // of the event thread.
    return onEdt(() -> {
      PlanEditorController w = new PlanEditorController(p, planNode);
      w.open(MainFrame.getDesktop());
      w.openGraph(graph);
      return w;
    });
  }

  @BeforeClass
  public static void openEditor() throws Exception {
    onEdt(() -> {
      ed = new JackEd("+", JackEd.CONFIG);
      assertNotNull(ed.loadProject(PROJECT));
      ed.setVisible(true);
      ed.validate();
      ed.showProject();
      DefaultTree tree = ((TreePanel) ed.browserFrame.getContentPane().getComponent(0)).getTree();
      DefaultNode plans = (DefaultNode) ((DefaultNode) tree.getModel().getRoot()).getChildAt(0);
      tree.expandPath(new TreePath(plans.getPath()));
      planNode = (DefaultNode) plans.getChildAt(0);
      // The plan is read from the resource; planNode is only the tree node the windows are opened
      // against.
      plan = read(PlanGraphEditorTest.class.getClassLoader().getResourceAsStream(PLAN));
      return null;
    });
    // Called here, outside the block above, because open itself waits on the event thread, and
    // invokeAndWait cannot be called from that thread.
    window = open(plan, "body");
    editor = window.graphController;
  }

  static BAPI_Plan read(java.io.InputStream in) {
    return (BAPI_Plan) InStream.open(in, ed.frame_dict).readObject();
  }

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

  static AbstractButton button(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
      if (k instanceof Container) {
        AbstractButton b = button((Container) k, text);
        if (b != null) return b;
      }
    }
    return null;
  }

  /** The dialog that shows next, waited for. */
  static JDialog dialog() throws Exception {
    // Up to about five seconds of polling; any showing JDialog is taken, the first in
    // Window.getWindows order.
    for (int i = 0; i < 100; i++) {
      JDialog d = onEdt(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
        return null;
      });
      if (d != null) return d;
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog");
  }

  /** Answers the next dialog: fills in the documentation and argument, if given, and presses OK. */
  static void answer(String doc, String arg, String buttonText) throws Exception {
    // Fills only the first text area and first text field found, so a dialog with several gets its
    // first one set.
    JDialog d = dialog();
    onEdt(() -> {
      if (doc != null) find(d.getContentPane(), JTextArea.class).setText(doc);
      if (arg != null) find(d.getContentPane(), JTextField.class).setText(arg);
      button(d.getContentPane(), buttonText).doClick();
      return null;
    });
    while (onEdt(() -> d.isShowing())) Thread.sleep(20);
  }

  /**
   * Follows the graph currently shown, so it has to be called again after showGraph switches
   * graphs.
   */
  static WorkSpace workSpace() {
    return editor.currentController.getView().workSpace;
  }

  /** Drops the palette entry onto the graph at the point (in workspace units). */
  static void drop(PlanToolButton tool, double x, double y) {
    WorkSpace ws = workSpace();
    // Data carries screen pixels, so the workspace point is converted first; the drop goes
    // straight to the workspace without a real drag-and-drop, and must run on the event thread.
    Point p = ws.coordToScreen(x, y);
    Data d = new Data();
    d.data = tool;
    d.x = p.x;
    d.y = p.y;
    d.dstComponent = ws.getCanvas();
    ws.drop(d, false);
  }

  /**
   * Matched by identity on user data; null when no entity draws the node.
   */
  static GEntity entityOf(Object node) {
    for (Enumeration e = workSpace().children.elements(); e.hasMoreElements(); ) {
      GEntity g = (GEntity) e.nextElement();
      if (g.getUserData(null) == node) return g;
    }
    return null;
  }

  static Point centre(GEntity e) {
    // Bounds are in workspace units; the centre is converted to screen pixels for the mouse
    // helpers.
    return workSpace().coordToScreen(e.bounds.x + e.bounds.w / 2, e.bounds.y + e.bounds.h / 2);
  }

  static void mouse(int id, Point p, int clicks) {
    WorkSpace ws = workSpace();
    // No modifier keys and no popup trigger; any id other than the three named below is passed as
    // a click.
    MouseEvent m = new MouseEvent(ws.getCanvas(), id, System.currentTimeMillis(), 0, p.x, p.y, clicks, false);
    if (id == MouseEvent.MOUSE_PRESSED) ws.mousePressed(m);
    else if (id == MouseEvent.MOUSE_DRAGGED) ws.mouseDragged(m);
    else if (id == MouseEvent.MOUSE_RELEASED) ws.mouseReleased(m);
    else ws.mouseClicked(m);
  }

  /**
   * Presses, drags in four steps (over what lies between) and releases the mouse, each event on
   * its own turn of the event thread.
   */
  static void drag(Point from, Point to) throws Exception {
    onEdt(() -> { mouse(MouseEvent.MOUSE_PRESSED, from, 1); return null; });
    for (int i = 1; i <= 4; i++) {
      // Integer steps: from x 100 to 140 they give 110, 120, 130 and 140, so the last drag lands
      // exactly on to.
      Point p = new Point(from.x + (to.x - from.x) * i / 4, from.y + (to.y - from.y) * i / 4);
      onEdt(() -> { mouse(MouseEvent.MOUSE_DRAGGED, p, 1); return null; });
    }
    onEdt(() -> { mouse(MouseEvent.MOUSE_RELEASED, to, 1); return null; });
  }

  static String text(GEntity e) {
    // Reads the entity's child named "text.label"; the cast fails if that child is not a TextArea.
    return ((TextArea) e.findByName("text.label")).text;
  }

  /**
   * Compares by identity, not equals.
   */
  static boolean contains(aos.apib.Aggregate a, Object o) {
    for (Enumeration e = a.elements(); e.hasMoreElements(); ) if (e.nextElement() == o) return true;
    return false;
  }

  static PlanGraphEditorPanel panel() {
    return (PlanGraphEditorPanel) editor.editorPanel;
  }

  @Test(timeout = 60000)
  public void hoverEndsItsBatchWhenPointsMayNotBeHighlighted() throws Exception {
    onEdt(() -> { editor.showGraph("body", false); return null; });
    BAPI_PlanGraph body = onEdt(() -> editor.currentController.graph);
    WorkSpace ws = workSpace();
    GEntity decision = entityOf(node(body, "n2"));
    // The flag is private, so it is read through reflection.
    java.lang.reflect.Field batching = WorkSpace.class.getDeclaredField("batchingChanges");
    batching.setAccessible(true);
    // The controller refuses only "HIGHLIGHTPOINTS" and allows every other action.
    ws.setController((action, e) -> !action.equals("HIGHLIGHTPOINTS"));
    try {
      onEdt(() -> {
        // A shift-down move over the decision's centre: the node is still highlighted, and the
        // batch must have ended even though the points were refused.
        ws.mouseMoved(new MouseEvent(ws.getCanvas(), MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
                                     InputEvent.SHIFT_DOWN_MASK, centre(decision).x, centre(decision).y, 0, false));
        return null;
      });
      assertEquals("true", decision.getData("HIGHLIGHT"));
      assertFalse(batching.getBoolean(ws));
    } finally {
      // Cleared in finally so the refusing controller cannot affect later tests.
      ws.setController(null);
    }
  }

  @Test(timeout = 60000)
  public void paletteMouseAndDialogsEditTheGraph() throws Exception {
    // createGraph also makes "edit" the current graph, which the "edit" name check confirms.
    onEdt(() -> window.createGraph("edit"));
    BAPI_PlanGraph graph = onEdt(() -> editor.currentController.graph);
    assertEquals("edit", graph.name);
    // Needed before PlanToolButtons are made from the palette node fields.
    DiagramController.initPaletteNodes();

    // palette drops: a start node, a second one refused, a decision node edited as it is dropped
    onEdt(() -> { drop(new PlanToolButton(DiagramController.firstNode), 200, 100); return null; });
    assertEquals(1, graph.objects.getSize());
    // A second start node shows a refusal, so the drop is posted and the dialog answered.
    SwingUtilities.invokeLater(() -> drop(new PlanToolButton(DiagramController.firstNode), 400, 100));
    JDialog refused = dialog();
    assertTrue(onEdt(() -> find(refused.getContentPane(), javax.swing.JLabel.class).getText()).contains("one start node"));
    answer(null, null, "Dismiss");
    assertEquals(1, graph.objects.getSize());
    // The decision node's dialog takes the documentation and the argument.
    SwingUtilities.invokeLater(() -> drop(new PlanToolButton(DiagramController.seventhNode), 200, 300));
    answer("Is it big?", "ev.count > 3", "OK");
    assertEquals(2, graph.objects.getSize());
    // Objects are kept in drop order: start 0, decision 1, end 2, the node of several kinds 3 and
    // later the second end 4.
    StartNode start = (StartNode) graph.objects.elementAt(0);
    DecisionNode decision = (DecisionNode) graph.objects.elementAt(1);
    assertEquals("Is it big?", decision.doc);
    GEntity decisionEntity = entityOf(decision);
    assertEquals("ev.count > 3", text(decisionEntity));
    onEdt(() -> { drop(new PlanToolButton(DiagramController.secondNode), 200, 500); return null; });
    assertEquals(3, graph.objects.getSize());
    // a node of several kinds offers them in its dialog as it is dropped
    SwingUtilities.invokeLater(() -> drop(new PlanToolButton(DiagramController.fourthNode), 450, 300));
    JDialog kinds = dialog();
    javax.swing.JComboBox kind = onEdt(() -> find(kinds.getContentPane(), javax.swing.JComboBox.class));
    assertEquals("insist", kind.getItemAt(1));
    answer(null, null, "OK");

    // move: the node's position follows its entity
    GEntity startEntity = entityOf(start);
    // The drag is 40 screen pixels; the check allows 20 units, since pixels and units need not
    // match one to one.
    double x = start.position.x;
    Point p = onEdt(() -> centre(startEntity));
    drag(p, new Point(p.x + 40, p.y));
    assertTrue(start.position.x > x + 20);

    // links, in link mode: the label is the one the source node offers
    onEdt(() -> { panel().mode1Button.doClick(); return null; });
    // Mode 1 is link mode; mode 0, used later, is the mode for moving and double-clicking.
    assertEquals(1, editor.getMode());
    GEntity endEntity = entityOf(graph.objects.elementAt(2));
    // Decision to end is drawn first, so links.elementAt(0) is that link, labelled "yes".
    drag(onEdt(() -> centre(decisionEntity)), onEdt(() -> centre(endEntity)));
    drag(onEdt(() -> centre(startEntity)), onEdt(() -> centre(decisionEntity)));
    assertEquals(2, graph.links.getSize());
    BAPI_PlanGraphLink yes = (BAPI_PlanGraphLink) graph.links.elementAt(0);
    assertEquals("yes", yes.label);
    assertSame(decision, yes.fromObject);
    assertTrue(contains(decision.outLinks, yes));
    // The drawn GWLink is found through its user data, which is the model link.
    GWLink yesLink = onEdt(() -> {
      for (Enumeration e = workSpace().linkKeys(); e.hasMoreElements(); ) {
        GWLink l = (GWLink) e.nextElement();
        if (l.getUserData(null) == yes) return l;
      }
      return null;
    });
    assertEquals("yes", text(app.other.LinkMenuFactory.getLabelEntity(yesLink)));

    // double-click: the dialog's change shows on the graph
    onEdt(() -> { panel().mode0Button.doClick(); return null; });
    Point dp = onEdt(() -> centre(decisionEntity));
    // Two clicks on the decision open its dialog, so the click is posted.
    SwingUtilities.invokeLater(() -> mouse(MouseEvent.MOUSE_CLICKED, dp, 2));
    answer(null, "ev.count > 5", "OK");
    assertEquals("ev.count > 5", text(decisionEntity));
    SwingUtilities.invokeLater(() -> EditDispatchHandler.editLink(yesLink));
    answer("big", null, "OK");
    assertEquals("big", yes.doc);

    // the end of the yes link dragged from the end node onto a second end node: the link is
    // made again between the decision and the new end, with its label
    onEdt(() -> { drop(new PlanToolButton(DiagramController.secondNode), 450, 500); return null; });
    BAPI_PlanGraphObject end2 = (BAPI_PlanGraphObject) graph.objects.elementAt(4);
    onEdt(() -> { panel().mode1Button.doClick(); return null; });
    // pressed on the line, 4 pixels from where it is drawn to the end node's outline (the two
    // nodes line up, so the link's end point is the end node's centre)
    Point tip = onEdt(() -> workSpace().coordToScreen(endEntity.bounds.x + endEntity.bounds.w / 2, endEntity.bounds.y));
    drag(new Point(tip.x, tip.y - 4), onEdt(() -> centre(entityOf(end2))));
    assertEquals(2, graph.links.getSize());
    // The link count stays 2: the existing link was moved to end2, not a new one added, and it
    // kept its label.
    BAPI_PlanGraphLink moved = (BAPI_PlanGraphLink) decision.outLinks.elementAt(0);
    assertSame(end2, moved.toObject);
    assertEquals("yes", moved.label);
    // its source end, pressed 3 pixels inside the decision (a node that starts links), dragged
    // onto the achieve node: the link is made from there
    GWLink movedLink = onEdt(() -> {
      for (Enumeration e = workSpace().linkKeys(); e.hasMoreElements(); ) {
        GWLink l = (GWLink) e.nextElement();
        if (l.getUserData(null) == moved) return l;
      }
      return null;
    });
    BAPI_PlanGraphObject achieve = (BAPI_PlanGraphObject) graph.objects.elementAt(3);
    Point src = onEdt(() -> {
      Point a = movedLink.owner.coordToScreen(movedLink.bounds.x + movedLink.x1, movedLink.bounds.y + movedLink.y1);
      Point b = movedLink.owner.coordToScreen(movedLink.bounds.x + movedLink.x2, movedLink.bounds.y + movedLink.y2);
      double d = a.distance(b);
      // Steps 3 pixels from the source end, away from the target: with the source at (100,100),
      // the target at (100,200) and d 100, this gives (100,97).
      return new Point((int) Math.round(a.x - (b.x - a.x) * 3 / d), (int) Math.round(a.y - (b.y - a.y) * 3 / d));
    });
    drag(src, onEdt(() -> centre(entityOf(achieve))));
    assertEquals(0, decision.outLinks.getSize());
    assertSame(end2, ((BAPI_PlanGraphLink) ((aos.jack.ed.plan.PlanNode) achieve).outLinks.elementAt(0)).toObject);
    assertEquals(2, graph.links.getSize());
    // Children carrying "link" data are label entities; two means one per link and none left
    // behind by the moves.
    int labels = 0;
    for (Enumeration e = workSpace().children.elements(); e.hasMoreElements(); )
      if (((GEntity) e.nextElement()).getData("link") != null) labels++;
    assertEquals("labels drawn", 2, labels);
    onEdt(() -> { panel().mode0Button.doClick(); return null; });

    // a right click gives the node's menu
    javax.swing.JPopupMenu menu = onEdt(() -> {
      WorkSpace ws = workSpace();
      // Inside the decision 8 pixels from its corner; the release is the popup trigger (its last
      // argument is true).
      Point c = ws.coordToScreen(decisionEntity.bounds.x + 8, decisionEntity.bounds.y + 8);
      ws.mousePressed(new MouseEvent(ws.getCanvas(), MouseEvent.MOUSE_PRESSED, 0, 0, c.x, c.y, 1, false));
      ws.mouseReleased(new MouseEvent(ws.getCanvas(), MouseEvent.MOUSE_RELEASED, 0, 0, c.x, c.y, 1, true));
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w.isShowing() && find(w, javax.swing.JPopupMenu.class) != null) return find(w, javax.swing.JPopupMenu.class);
      // If no showing window holds the popup, it is looked for in the desktop's layered pane.
      return find(MainFrame.getDesktop().getRootPane().getLayeredPane(), javax.swing.JPopupMenu.class);
    });
    assertEquals("Edit...", ((javax.swing.JMenuItem) menu.getComponent(0)).getText());
    onEdt(() -> { menu.setVisible(false); return null; });

    // delete the selection: the new end node and its link go
    onEdt(() -> { workSpace().setSelection(entityOf(end2)); panel().deleteButton.setEnabled(true); panel().deleteButton.doClick(); return null; });
    // Five objects become four and two links one: the link from the achieve node to end2 goes with
    // end2.
    assertEquals(4, graph.objects.getSize());
    assertEquals(1, graph.links.getSize());
    assertEquals(0, ((aos.jack.ed.plan.PlanNode) achieve).outLinks.getSize());
    assertTrue(plan.isModified());

    // in link mode a press at the decision's centre, away from where its link to the end node
    // meets its outline (they line up, so that link's end point is the centre), starts a new link
    onEdt(() -> { panel().mode1Button.doClick(); return null; });
    // The first drag makes a decision-to-end link; the second, pressed at the same centre, must
    // start another link instead of taking hold of that one's end.
    drag(onEdt(() -> centre(decisionEntity)), onEdt(() -> centre(endEntity)));
    drag(onEdt(() -> centre(decisionEntity)), onEdt(() -> centre(entityOf(achieve))));
    assertEquals(2, decision.outLinks.getSize());
  }

  /**
   * Matched on id; null when the graph has no such node.
   */
  static BAPI_PlanGraphObject node(BAPI_PlanGraph g, String id) {
    for (Enumeration e = g.objects.elements(); e.hasMoreElements(); ) {
      BAPI_PlanGraphObject n = (BAPI_PlanGraphObject) e.nextElement();
      if (n.id.equals(id)) return n;
    }
    return null;
  }

  @Test(timeout = 60000)
  public void graphsZoomDescriptiveModeAndPanels() throws Exception {
    // Runs first in name order; shows "body" with the second argument true.
    PlanGraphEditorPanel panel = onEdt(() -> { editor.showGraph("body", true); return panel(); });
    WorkSpaceCanvas canvas = (WorkSpaceCanvas) workSpace().getCanvas();
    onEdt(() -> { panel.zoomSlider.setValue(200); return null; });
    // The visible width in units is 125 times the canvas width over the zoom: a canvas 800 pixels
    // wide at 200 gives 500 units, within 0.5.
    assertEquals(125.0 * canvas.getWidth() / 200, workSpace().view.w, 0.5);
    assertEquals("200%", panel.zoomComboBox.getSelectedItem());
    onEdt(() -> { panel.zoomComboBox.setSelectedItem("400%"); return null; });
    // Asking for 400% leaves the slider at 300 and the box showing 300%.
    assertEquals(300, panel.zoomSlider.getValue());
    assertEquals("300%", panel.zoomComboBox.getSelectedItem());
    assertEquals(125.0 * canvas.getWidth() / 300, workSpace().view.w, 0.5);
    // The zoom is stored on the graph itself.
    assertEquals(300, editor.currentController.graph.zoomValue);

    // descriptive mode: a node shows its documentation in place of its arguments
    BAPI_PlanGraphObject achieve = node(editor.currentController.graph, "n3");
    GEntity e = entityOf(achieve);
    String args = text(e);
    // The documentation is set on the model directly; switching descriptive mode on redraws the
    // text from it, and switching it off restores the arguments.
    achieve.doc = "Reach the goal";
    onEdt(() -> { panel.descriptiveCheckBox.doClick(); return null; });
    assertTrue(editor.descriptiveMode);
    assertEquals("Reach the goal", text(e));
    onEdt(() -> { panel.descriptiveCheckBox.doClick(); return null; });
    assertEquals(args, text(e));

    // the default graphs, and establish reserved in a team plan only
    onEdt(() -> { panel.graphComboBox.setSelectedIndex(1); return null; });
    String names = "";
    for (int i = 0; i < panel.graphComboBox.getItemCount(); i++) names += panel.graphComboBox.getItemAt(i) + " ";
    // The graph list starts with "body" and holds "pass" and "fail".
    assertTrue(names, names.startsWith("body ") && names.contains("pass ") && names.contains("fail "));
    assertEquals(panel.graphComboBox.getSelectedItem().toString(), editor.currentController.graph.name);
    assertFalse(editor.isReservedName("establish"));
    aos.jack.dicts.BAPI_TeamPlan team = new aos.jack.dicts.BAPI_TeamPlan();
    team.name = "T";
    // A controller built on a team plan reserves "establish"; this plan's controller does not.
    assertTrue(new PlanGraphEditorController(team, window).isReservedName("establish"));

    // variables and parameters of the graph shown
    onEdt(() -> { editor.showGraph("report", false); panel.variablesToggle.setSelected(true);
                  panel.parametersToggle.setSelected(true); return null; });
    assertTrue(panel.parametersToggle.isVisible());
    // The "report" graph's first parameter is named "n".
    assertEquals("n", panel.parametersPanel.table.getValueAt(0, 1));
    int vars = editor.currentController.graph.variables.getSize();
    // Adding in the panel adds to the variables of the graph shown.
    onEdt(() -> { panel.variablesPanel.addButton.doClick(); return null; });
    assertEquals(vars + 1, editor.currentController.graph.variables.getSize());
    onEdt(() -> { editor.showGraph("body", false); return null; });
    // On "body" the parameters toggle is hidden and the variables table matches the graph's
    // variables.
    assertFalse(panel.parametersToggle.isVisible());
    assertEquals(editor.currentController.graph.variables.getSize(), panel.variablesPanel.table.getRowCount());
  }

  /** The labels drawn on the links, sorted. */
  static String labels(WorkSpace ws) {
    // Null stands for a link with no label entity; the list is sorted so the comparison does not
    // depend on link order.
    java.util.List<String> l = new java.util.ArrayList<String>();
    for (Enumeration e = ws.linkKeys(); e.hasMoreElements(); ) {
      GEntity t = app.other.LinkMenuFactory.getLabelEntity((GWLink) e.nextElement());
      l.add(t == null ? null : text(t));
    }
    java.util.Collections.sort(l);
    return l.toString();
  }

  @Test(timeout = 60000)
  public void theEditedGraphIsSavedReadBackAndGenerated() throws Exception {
    onEdt(() -> { editor.showGraph("body", false); return null; });
    BAPI_PlanGraph body = onEdt(() -> editor.currentController.graph);
    GEntity decision = entityOf(node(body, "n2"));
    // 8 pixels inside the decision's corner, used both for the double-click and as the start of
    // the drag.
    Point p = onEdt(() -> workSpace().coordToScreen(decision.bounds.x + 8, decision.bounds.y + 8));
    onEdt(() -> { panel().mode0Button.doClick(); return null; });
    SwingUtilities.invokeLater(() -> mouse(MouseEvent.MOUSE_CLICKED, p, 2));
    answer(null, "ev.count > 7", "OK");
    drag(p, new Point(p.x + 30, p.y));

    File file = File.createTempFile("plan", ".gplan");
    file.deleteOnExit();
    // The plan is written in the ascii form to the temporary file.
    OutStream out = OutStream.open("jacob:ascii:" + file.getPath());
    out.writeObject(plan);
    out.close();
    BAPI_Plan back = read(new java.io.FileInputStream(file));
    // The plan read back is opened in a second window so its drawing can be compared with the
    // first.
    PlanEditorController w = open(back, "body");
    BAPI_PlanGraph body2 = w.graphController.currentController.graph;
    assertEquals(body.objects.getSize(), body2.objects.getSize());
    assertEquals(body.links.getSize(), body2.links.getSize());
    BAPI_PlanGraphObject d2 = node(body2, "n2");
    // Exact position, with a tolerance of 0.0.
    assertEquals(node(body, "n2").position.x, d2.position.x, 0.0);
    assertEquals("ev.count > 7", ((aos.jack.dicts.BAPI_PlanGraphObjectArgument) d2.arguments.elementAt(0)).val);
    // the same drawing: the nodes where they were, the same links with the same labels
    for (Enumeration e = body.objects.elements(); e.hasMoreElements(); ) {
      BAPI_PlanGraphObject n = (BAPI_PlanGraphObject) e.nextElement();
      GEntity n2 = null;
      for (Enumeration f = w.graphController.currentController.getView().workSpace.children.elements(); f.hasMoreElements(); ) {
        GEntity g = (GEntity) f.nextElement();
        // Keeps the entity whose user data is the matching node of the read-back graph, found by
        // id.
        if (g.getUserData(null) == node(body2, n.id)) n2 = g;
      }
      // Bounds must be equal as strings, so the nodes are drawn in the same place and size.
      assertEquals(entityOf(n).bounds.toString(), n2.bounds.toString());
    }
    assertEquals(labels(workSpace()), labels(w.graphController.currentController.getView().workSpace));

    // the empty default graphs are removed: a graph without a start node does not generate
    onEdt(() -> {
      // "edit" was made by the palette test, which runs earlier in name order.
      for (String g : new String[] {"pass", "fail", "edit"}) editor.removeGraph(g);
      return null;
    });
    File dir = java.nio.file.Files.createTempDirectory("gen").toFile();
    String fn = JALFile.generate((aos.jack.ed.Plan) plan, null, dir.getPath(), null, false, false, true,
                                 new aos.jack.ed.UserDialogs() {
      public void info(String p) {}
      public void info(String p, String[] t) {}
      public void info(String k, String p, String[] t) {}
      public void warning(String p) {}
      public void warning(String p, String[] t) {}
      public void warning(String k, String p, String[] t) {}
      // Any error the generator reports fails the test; info and warnings are ignored.
      public void error(String p) { fail(p); }
      public void error(String p, String[] t) { fail(p); }
      public void error(String k, String p, String[] t) { fail(p); }
      public boolean recordMessages(int operation) { return false; }
      public String getWhere() { return "test"; }
    });
    String text = new String(java.nio.file.Files.readAllBytes(new File(fn).toPath()), "UTF-8");
    // The generated file must carry the condition set by the double-click above.
    assertTrue(text.contains("if(ev.count > 7"));
    // Closes the second window; the first stays open.
    onEdt(() -> { w.attemptCloseFrame(); return null; });
  }

}
