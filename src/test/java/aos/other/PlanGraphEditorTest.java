package aos.other;

import aos.apib.InStream;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.MainFrame;
import aos.gui.TreePanel;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JackEd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The plan graph editor on the sample plan, opened from its plan window in the design
 * environment with the sample project (needs a display).
 */
public class PlanGraphEditorTest {
  static final String PROJECT = "src/main/resources/aos/jack/ed/sample/sample.prj";
  static final String PLAN = "aos/jack/ed/plan/SamplePlan.gplan";
  static JackEd ed;
  static BAPI_Plan plan;
  static PlanEditorController window;
  static PlanGraphEditorController editor;

  static <T> T onEdt(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<T>(c);
    SwingUtilities.invokeAndWait(task);
    return task.get();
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
      plan = (BAPI_Plan) InStream.open(PlanGraphEditorTest.class.getClassLoader().getResourceAsStream(PLAN),
                                       ed.frame_dict).readObject();
      window = new PlanEditorController(plan, (DefaultNode) plans.getChildAt(0));
      window.open(MainFrame.getDesktop());
      window.openGraph("body");
      editor = window.graphController;
      return null;
    });
  }

  @Test(timeout = 30000)
  public void shows() throws Exception {
    Thread.sleep(1500);
    onEdt(() -> {
      aos.gw.WorkSpace ws = editor.currentController.getView().workSpace;
      System.err.println("links " + editor.currentController.graph.links.getSize() + " objects " + editor.currentController.graph.objects.getSize());
      int n = 0; for (java.util.Enumeration e = ws.linkKeys(); e.hasMoreElements(); e.nextElement()) n++;
      System.err.println("ws links " + n);
      aos.jack.dicts.BAPI_PlanGraphLink l0 = (aos.jack.dicts.BAPI_PlanGraphLink) editor.currentController.graph.links.elementAt(0);
      System.err.println(l0.getClass() + " " + l0.fromObject + " " + l0.fromLink);
      for (java.util.Enumeration e = ws.children.elements(); e.hasMoreElements();) {
        aos.gw.GEntity g = (aos.gw.GEntity) e.nextElement();
        System.err.println(g.getClass().getName() + " " + g.name + " " + g.getUserData(null) + " " + g.bounds);
      }
      return null;
    });
    Runtime.getRuntime().exec(new String[] {"import", "-window", "root", "-display", ":19", "/tmp/issue-19-a.png"}).waitFor();
  }
}
