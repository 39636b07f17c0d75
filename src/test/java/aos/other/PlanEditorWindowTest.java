/*
 * Opens the design environment on the sample project once, reads the sample plan from the
 * classpath, and opens its plan editor window; every test shares that plan and window, so edits
 * made by one remain visible to the others. Swing work goes through onEdt, which runs on the event
 * thread and waits. An action that shows a dialog is posted with invokeLater instead, so this
 * thread can find the dialog with dialog() and drive it with answer().
 */
package aos.other;

import aos.apib.InStream;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.MainFrame;
import aos.gui.TreePanel;
import aos.gui.ValidatingComboBoxEditor;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JackEd;
import app.other.GraphsPanel;
import app.other.PlanPrintDialog;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import static org.junit.Assert.*;

/**
 * The plan editor window on the sample plan, opened in the design environment with the sample
 * project (needs a display): its panels, the graph actions, print and export.
 */
public class PlanEditorWindowTest {
  static final String PROJECT = "src/main/resources/aos/jack/ed/sample/sample.prj";
  static final String PLAN = "aos/jack/ed/plan/SamplePlan.gplan";
  static BAPI_Plan plan;
  static PlanEditorController window;

  /**
   * invokeAndWait runs the task and task.get returns its value; anything the callable throws, a
   * failed assertion included, comes back out of get wrapped in an ExecutionException, so it still
   * fails the test.
   */
  static <T> T onEdt(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<T>(c);
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  @BeforeClass
  public static void openWindow() throws Exception {
    // Set before the editor and the window are built below.
    System.setProperty("JDE.PlanEditor.InitialPlanEditorPanels", "11111");
    onEdt(() -> {
      JackEd ed = new JackEd("+", JackEd.CONFIG);
      assertNotNull(ed.loadProject(PROJECT));
      ed.setVisible(true);
      ed.validate();
      ed.showProject();
      // The browser's first component is a TreePanel, and the root's first child is the plans
      // node, whose first child becomes the window's node.
      DefaultTree tree = ((TreePanel) ed.browserFrame.getContentPane().getComponent(0)).getTree();
      DefaultNode plans = (DefaultNode) ((DefaultNode) tree.getModel().getRoot()).getChildAt(0);
      tree.expandPath(new TreePath(plans.getPath()));
      // The plan comes from the resource, read with the editor's frame dictionary, not from the
      // tree node.
      plan = (BAPI_Plan) InStream.open(PlanEditorWindowTest.class.getClassLoader().getResourceAsStream(PLAN),
                                       ed.frame_dict).readObject();
      window = new PlanEditorController(plan, (DefaultNode) plans.getChildAt(0));
      window.open(MainFrame.getDesktop());
      return null;
    });
  }

  /**
   * Depth-first in component order; the first component of the type wins, even one that holds
   * further matches, and null means none.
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

  /**
   * Same search, for a button whose text equals text exactly.
   */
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
    // Up to 100 polls 50 ms apart, about five seconds; the first showing JDialog with a non-empty
    // content pane in Window.getWindows order is taken, which skips empty dialogs.
    for (int i = 0; i < 100; i++) {
      JDialog d = onEdt(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0)
            return (JDialog) w;
        return null;
      });
      if (d != null) return d;
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog");
  }

  /** Answers the next dialog: types the name, if any, and presses the button. */
  static void answer(String name, String buttonText) throws Exception {
    // Fails with "no dialog" if none shows; a missing editor or button gives a
    // NullPointerException on the event thread.
    JDialog d = dialog();
    onEdt(() -> {
      if (name != null) find(d.getContentPane(), ValidatingComboBoxEditor.class).setText(name);
      button(d.getContentPane(), buttonText).doClick();
      return null;
    });
    while (onEdt(() -> d.isShowing())) Thread.sleep(20);
  }

  /**
   * Names in the order of plan.graphs, separated by single spaces.
   */
  static String graphNames() {
    StringBuilder b = new StringBuilder();
    for (Enumeration e = plan.graphs.elements(); e.hasMoreElements(); )
      b.append(((BAPI_PlanGraph) e.nextElement()).name).append(' ');
    return b.toString().trim();
  }

  static PageFormat format(int w, int h) {
    Paper paper = new Paper();
    paper.setSize(w, h);
    // The imageable area is the whole paper, so a page is exactly w by h with no margins.
    paper.setImageableArea(0, 0, w, h);
    PageFormat f = new PageFormat();
    f.setPaper(paper);
    return f;
  }

  @Test(timeout = 30000)
  public void theWindowShowsThePlanAndItsGraphActionsActOnIt() throws Exception {
    PlanEditorPanel view = window.view;
    GraphsPanel graphs = view.graphsPanel;
    onEdt(() -> {
      assertTrue(window.frame.getTitle().startsWith("Plan: ex.SamplePlan handles "));
      assertEquals(plan.doc.val, view.documentationPanel.textArea.getText());
      assertNotNull(view.resourcesPanel);
      assertEquals("count", view.variablesPanel.table.getValueAt(0, 1));
      assertEquals(plan.relevant.val, view.conditionsPanel.getTextAreas()[1].getText());
      assertEquals(plan.context.val, view.conditionsPanel.getTextAreas()[3].getText());
      assertEquals(graphNames(), String.join(" ", names(graphs.getRows())));
      // Typing into the area is enough to change plan.doc and mark the plan modified, as checked
      // after the block.
      view.documentationPanel.textArea.setText("Answers every request.");
      return null;
    });
    assertEquals("Answers every request.", plan.doc.val);
    assertTrue(plan.isModified());

    // Posted rather than waited for, so this thread is free to answer the dialog the click shows.
    SwingUtilities.invokeLater(() -> graphs.createButton.doClick());
    answer("retry", "OK");
    // The new graph is appended last and becomes the selected one.
    assertTrue(graphNames().endsWith(" retry"));
    assertEquals("retry", onEdt(() -> graphs.getSelectedGraphName()));

    // A name that a graph has already is refused with its message, and asked for again.
    SwingUtilities.invokeLater(() -> graphs.renameButton.doClick());
    // "body" is an existing graph name, so a refusal dialog follows and then the rename dialog
    // again.
    answer("body", "OK");
    JDialog refused = dialog();
    assertTrue(onEdt(() -> find(refused.getContentPane(), javax.swing.JLabel.class).getText()).contains("body"));
    answer(null, "Dismiss");
    answer("again", "OK");
    assertTrue(graphNames().endsWith(" again"));
    assertFalse(graphNames().contains("retry"));

    // Delete acts on the selected graph, which after the rename is "again".
    SwingUtilities.invokeLater(() -> graphs.deleteButton.doClick());
    answer(null, "OK");
    assertFalse(graphNames().contains("again"));
    // The table has exactly one row per graph in the plan.
    assertEquals(plan.graphs.getSize(), (int) onEdt(() -> graphs.getRows().length));

    onEdt(() -> {
      // Row 0 is the variable "count"; column 2 holds its default value, which applyChanges writes
      // into plan.variables.
      view.variablesPanel.table.setValueAt("5", 0, 2);
      window.applyChanges();
      return null;
    });
    assertEquals("5", ((aos.jack.dicts.BAPI_Variable) plan.variables.elementAt(0)).defaultValue);
  }

  static String[] names(String[][] rows) {
    String[] n = new String[rows.length];
    for (int i = 0; i < rows.length; i++) n[i] = rows[i][0];
    return n;
  }

  @Test(timeout = 30000)
  public void printingGivesACoverAndAPageAGraph() throws Exception {
    PlanPrintDialog print = onEdt(() -> new PlanPrintDialog(window));
    // Two graphs are chosen, "body" and "report"; the boolean flags are passed as they stand.
    print.setPrintOptions(new Object[] {"body", "report"}, true, false, false, true, true, true,
                          true, true, true, true, true, true, false, false);
    PageFormat format = format(400, 500);
    int pages = 0;
    BufferedImage page = new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB);
    // Each page is cleared to white and printed by index until print stops answering PAGE_EXISTS;
    // pages then counts the pages that exist.
    while (true) {
      Graphics2D g = page.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 400, 500);
      if (print.print(g, format, pages) != Printable.PAGE_EXISTS) break;
      pages++;
    }
    // Three pages: a cover and one for each of the two chosen graphs.
    assertEquals(3, pages);
    // the print system may ask again from the first page (another copy)
    assertEquals(Printable.PAGE_EXISTS, print.print(page.createGraphics(), format, 0));

    File file = File.createTempFile("plan", ".ps");
    file.deleteOnExit();
    StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript");
    FileOutputStream out = new FileOutputStream(file);
    // The printer job writes to the temporary file through that service, not to a real printer.
    print.printUtils.getPrinterJob().setPrintService(factories[0].getPrintService(out));
    print.setPrintOptions(new Object[] {"body"}, true, false, false, true, true, true,
                          true, true, true, true, true, true, false, false);
    assertTrue(print.printUtils.print(print, false, format));
    // Closed before the length is read, so everything written has reached the file.
    out.close();
    assertTrue(file.length() > 0);
  }

  @Test(timeout = 30000)
  public void exportWritesTheGraphAsAnImageOfTheChosenSizeOrToTheClipboard() throws Exception {
    PlanExportDialog export = onEdt(() -> new PlanExportDialog(window));
    // show is posted so this thread can wait for the export dialog.
    SwingUtilities.invokeLater(() -> export.show(null));
    JDialog d = dialog();
    File file = File.createTempFile("graph", ".png");
    file.deleteOnExit();
    onEdt(() -> {
      JList list = find(d.getContentPane(), JList.class);
      // Selecting in the dialog's list picks the graph to export.
      list.setSelectedValue("body", false);
      export.imageWidth.setText("320");
      export.imageHeight.setText("200");
      // The same size is used for both targets; "clipboard" is given in place of a path.
      assertTrue(export.exportTo(file.getPath()));
      assertTrue(export.exportTo("clipboard"));
      // the links' labels are drawn: spelt backwards (the same sizes) they give another image
      list.setSelectedValue("report", false);
      assertTrue(export.exportTo(file.getPath()));
      // The bytes of the "report" image with its labels as drawn.
      byte[] labelled = java.nio.file.Files.readAllBytes(file.toPath());
      for (Enumeration e = plan.graphs.elements(); e.hasMoreElements(); )
        for (Enumeration f = ((BAPI_PlanGraph) e.nextElement()).links.elements(); f.hasMoreElements(); ) {
          aos.jack.dicts.BAPI_PlanGraphLink l = (aos.jack.dicts.BAPI_PlanGraphLink) f.nextElement();
          // Reversing keeps each label's length, so any difference in the new image comes from the
          // characters drawn.
          if (l.label != null) l.label = new StringBuilder(l.label).reverse().toString();
        }
      assertTrue(export.exportTo(file.getPath()));
      assertFalse(java.util.Arrays.equals(labelled, java.nio.file.Files.readAllBytes(file.toPath())));
      // Cancel closes the dialog; the file and the clipboard keep what was exported.
      button(d.getContentPane(), "Cancel").doClick();
      return null;
    });
    // The file now holds the second "report" image, still 320 by 200.
    BufferedImage image = ImageIO.read(file);
    assertEquals(320, image.getWidth());
    assertEquals(200, image.getHeight());
    // The clipboard still holds the "body" image; only its height is checked.
    Image copied = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
    assertEquals(200, copied.getHeight(null));
  }
}
