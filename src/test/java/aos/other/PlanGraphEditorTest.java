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
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The plan graph editor on the sample plan, opened from its plan window in the design
 * environment with the sample project (needs a display): editing with the palette, the mouse and
 * the dialogs; zoom and the views; saving and reading back.
 */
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
      plan = read(PlanGraphEditorTest.class.getClassLoader().getResourceAsStream(PLAN));
      return null;
    });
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
    JDialog d = dialog();
    onEdt(() -> {
      if (doc != null) find(d.getContentPane(), JTextArea.class).setText(doc);
      if (arg != null) find(d.getContentPane(), JTextField.class).setText(arg);
      button(d.getContentPane(), buttonText).doClick();
      return null;
    });
    while (onEdt(() -> d.isShowing())) Thread.sleep(20);
  }

  static WorkSpace workSpace() {
    return editor.currentController.getView().workSpace;
  }

  /** Drops the palette entry onto the graph at the point (in workspace units). */
  static void drop(PlanToolButton tool, double x, double y) {
    WorkSpace ws = workSpace();
    Point p = ws.coordToScreen(x, y);
    Data d = new Data();
    d.data = tool;
    d.x = p.x;
    d.y = p.y;
    d.dstComponent = ws.getCanvas();
    ws.drop(d, false);
  }

  static GEntity entityOf(Object node) {
    for (Enumeration e = workSpace().children.elements(); e.hasMoreElements(); ) {
      GEntity g = (GEntity) e.nextElement();
      if (g.getUserData(null) == node) return g;
    }
    return null;
  }

  static Point centre(GEntity e) {
    return workSpace().coordToScreen(e.bounds.x + e.bounds.w / 2, e.bounds.y + e.bounds.h / 2);
  }

  static void mouse(int id, Point p, int clicks) {
    WorkSpace ws = workSpace();
    MouseEvent m = new MouseEvent(ws.getCanvas(), id, System.currentTimeMillis(), 0, p.x, p.y, clicks, false);
    if (id == MouseEvent.MOUSE_PRESSED) ws.mousePressed(m);
    else if (id == MouseEvent.MOUSE_DRAGGED) ws.mouseDragged(m);
    else if (id == MouseEvent.MOUSE_RELEASED) ws.mouseReleased(m);
    else ws.mouseClicked(m);
  }

  /** Presses, drags and releases the mouse, each event on its own turn of the event thread. */
  static void drag(Point from, Point to) throws Exception {
    onEdt(() -> { mouse(MouseEvent.MOUSE_PRESSED, from, 1); return null; });
    onEdt(() -> { mouse(MouseEvent.MOUSE_DRAGGED, to, 1); return null; });
    onEdt(() -> { mouse(MouseEvent.MOUSE_RELEASED, to, 1); return null; });
  }

  static String text(GEntity e) {
    return ((TextArea) e.findByName("text.label")).text;
  }

  static boolean contains(aos.apib.Aggregate a, Object o) {
    for (Enumeration e = a.elements(); e.hasMoreElements(); ) if (e.nextElement() == o) return true;
    return false;
  }

  static PlanGraphEditorPanel panel() {
    return (PlanGraphEditorPanel) editor.editorPanel;
  }

  @Test(timeout = 60000)
  public void paletteMouseAndDialogsEditTheGraph() throws Exception {
    onEdt(() -> window.createGraph("edit"));
    BAPI_PlanGraph graph = onEdt(() -> editor.currentController.graph);
    assertEquals("edit", graph.name);
    DiagramController.initPaletteNodes();

    // palette drops: a start node, a second one refused, a decision node edited as it is dropped
    onEdt(() -> { drop(new PlanToolButton(DiagramController.firstNode), 200, 100); return null; });
    assertEquals(1, graph.objects.getSize());
    SwingUtilities.invokeLater(() -> drop(new PlanToolButton(DiagramController.firstNode), 400, 100));
    JDialog refused = dialog();
    assertTrue(onEdt(() -> find(refused.getContentPane(), javax.swing.JLabel.class).getText()).contains("one start node"));
    answer(null, null, "Dismiss");
    assertEquals(1, graph.objects.getSize());
    SwingUtilities.invokeLater(() -> drop(new PlanToolButton(DiagramController.seventhNode), 200, 300));
    answer("Is it big?", "ev.count > 3", "OK");
    assertEquals(2, graph.objects.getSize());
    StartNode start = (StartNode) graph.objects.elementAt(0);
    DecisionNode decision = (DecisionNode) graph.objects.elementAt(1);
    assertEquals("Is it big?", decision.doc);
    GEntity decisionEntity = entityOf(decision);
    assertEquals("ev.count > 3", text(decisionEntity));
    onEdt(() -> { drop(new PlanToolButton(DiagramController.secondNode), 200, 500); return null; });
    assertEquals(3, graph.objects.getSize());

    // move: the node's position follows its entity
    GEntity startEntity = entityOf(start);
    double x = start.position.x;
    Point p = onEdt(() -> centre(startEntity));
    drag(p, new Point(p.x + 40, p.y));
    assertTrue(start.position.x > x + 20);

    // links, in link mode: the label is the one the source node offers
    onEdt(() -> { panel().mode1Button.doClick(); return null; });
    assertEquals(1, editor.getMode());
    GEntity endEntity = entityOf(graph.objects.elementAt(2));
    drag(onEdt(() -> centre(decisionEntity)), onEdt(() -> centre(endEntity)));
    drag(onEdt(() -> centre(startEntity)), onEdt(() -> centre(decisionEntity)));
    assertEquals(2, graph.links.getSize());
    BAPI_PlanGraphLink yes = (BAPI_PlanGraphLink) graph.links.elementAt(0);
    assertEquals("yes", yes.label);
    assertSame(decision, yes.fromObject);
    assertTrue(contains(decision.outLinks, yes));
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
    SwingUtilities.invokeLater(() -> mouse(MouseEvent.MOUSE_CLICKED, dp, 2));
    answer(null, "ev.count > 5", "OK");
    assertEquals("ev.count > 5", text(decisionEntity));
    SwingUtilities.invokeLater(() -> EditDispatchHandler.editLink(yesLink));
    answer("big", null, "OK");
    assertEquals("big", yes.doc);

    // delete the selection: the end node and its link go
    onEdt(() -> { workSpace().setSelection(endEntity); panel().deleteButton.setEnabled(true); panel().deleteButton.doClick(); return null; });
    assertEquals(2, graph.objects.getSize());
    assertEquals(1, graph.links.getSize());
    assertFalse(contains(decision.outLinks, yes));
    assertTrue(plan.isModified());
  }
}
