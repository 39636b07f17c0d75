package app.other;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.trace.PlanIntrospection;
import aos.other.PlanGraphTracerController;
import aos.other.TracerListener;
import aos.util.PropertyResources;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The textual trace of one task of a traced agent, written by TextualTracer: the methods
 * entered, the graph nodes and links entered and left with their state (CURRENT, PASSED,
 * FAILED), the variables whose value changed, and for each event the applicable, failed and
 * chosen plans. In descriptive mode (the controller's "trace descriptive" box) a node is shown
 * by its documentation instead of its type. Beside it, the task's plan-graph tracer window shows
 * the graph being run with its current, passed and failed nodes, the variables, the applicable
 * and failed plans and the call stack.
 */
public class TraceWindow extends JFrame implements Refreshable {

  static PropertyResources resources = AgentExecutionController.resources;

  protected String agentName;
  protected String agentClass;
  protected long monitorId;
  protected AgentExecutionController controller;
  protected boolean descriptive = false;

  /** The lines written so far. */
  protected JTextArea textArea = new JTextArea(25, 80);

  /** The plan-graph tracer of the task; null once its window is closed. */
  protected PlanGraphTracerController graphTracer;

  /** The last value written of each variable, by traced object and variable name. */
  protected IdentityHashMap lastValues = new IdentityHashMap();

  /** The event whose applicable plans are listed under the last header; null once cleared. */
  protected Event applicableHeaded;

  /** The event whose failed plans are listed under the last header; null once cleared. */
  protected Event failedHeaded;

  public TraceWindow(String agentName, String agentClass, long monitorId,
                     AgentExecutionController controller) {
    this.agentName = agentName;
    this.agentClass = agentClass;
    this.monitorId = monitorId;
    this.controller = controller;
    setTitle(MessageFormat.format(resources.getStringProperty("trace.title.template"),
        new Object[] {agentName, agentClass, String.valueOf(monitorId)}));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    textArea.setEditable(false);
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    getContentPane().add(new JScrollPane(textArea));
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        if (TraceWindow.this.controller != null)
          TraceWindow.this.controller.removeListener(TraceWindow.this);
      }
    });
    TracerListener listener = new TracerListener() {
      public void registerController(PlanGraphTracerController c) {
        graphTracer = c;
      }
      public void controllerClosed(PlanGraphTracerController c) {
        graphTracer = null;
      }
      public void raiseRequested() {
        if (graphTracer != null) graphTracer.frame.toFront();
      }
    };
    if (controller != null) listener.settings = controller.view;
    new PlanGraphTracerController(agentName, agentClass, monitorId, listener);
  }

  public void open() {
    pack();
    setVisible(true);
  }

  /** Writes the header and follows the controller's descriptive mode from now on. */
  public void initialise() {
    append(MessageFormat.format(resources.getStringProperty("trace.header.template"),
        new Object[] {agentName, agentClass, String.valueOf(monitorId)}));
    if (controller != null) {
      controller.addListener(this);
      refresh();
    }
  }

  public void refresh() {
    descriptive = controller.view.traceDescriptiveBox.isSelected();
    PlanGraphTracerController g = graphTracer;
    if (g != null && g.frame != null) g.refreshSessions();
  }

  /**
   * Returns the graph of the plan that the method draws, or null when the method is a textual
   * reasoning method (which is then traced as the single step "1").
   */
  public static BAPI_PlanGraph findMarker(BAPI_Plan plan, String method) {
    if (plan == null || plan.graphs == null) return null;
    for (Enumeration e = plan.graphs.elements(); e.hasMoreElements(); ) {
      BAPI_PlanGraph g = (BAPI_PlanGraph) e.nextElement();
      if (g.name != null && g.name.equals(method)) return g;
    }
    return null;
  }

  public void enterMethod(BAPI_Plan plan, String method, PlanFSM fsm) {
    append(planName(plan) + "." + method + " " + resources.getStringProperty("trace.entered.text"));
    PlanGraphTracerController g = graphTracer;
    if (g != null) {
      g.trace(plan, method, fsm);
      g.restoreWindow();
    }
  }

  /** Writes the state of a node or link ("1" stands for the whole method or event). */
  public void writeLine(BAPI_Plan plan, String method, Object obj, String id, String state) {
    String where = (plan == null) ? obj.getClass().getName() : planName(plan) + "." + method;
    append("  " + where + " " + describe(findMarker(plan, method), id) + " " + state);
    PlanGraphTracerController g = graphTracer;
    if (g != null) g.setNodeState(plan, method, (FSM) obj, id, state);
  }

  /** Ends a step: the last line is brought into view. */
  public void writeTrailer(BAPI_Plan plan, String method, Object obj) {
    endUpdate();
  }

  /** Writes a variable when its value differs from the one last written for this object. */
  public void writeVariable(BAPI_Plan plan, String method, Object obj, String name, String type,
                            String value) {
    Hashtable values;
    synchronized (lastValues) {
      values = (Hashtable) lastValues.get(obj);
      if (values == null) lastValues.put(obj, values = new Hashtable());
    }
    String shown = String.valueOf(value);
    if (shown.equals(values.put(name, shown))) return;
    append("    " + type + " " + name + " = " + shown);
    PlanGraphTracerController g = graphTracer;
    if (g != null) g.updateVariable(plan, method, (FSM) obj, type, name, shown);
  }

  public void writeEventHeader(Event e) {
    append(MessageFormat.format(resources.getStringProperty("trace.event.template"),
        new Object[] {e.getClass().getName()}));
    PlanGraphTracerController g = graphTracer;
    if (g != null) {
      g.traceFsm(e);
      g.restoreWindow();
    }
  }

  /** The header goes before the next applicable plan (the graph tracer resets its table then). */
  public void writeCleared(Event e) {
    applicableHeaded = null;
    PlanGraphTracerController g = graphTracer;
    if (g != null) g.markPlansChanged(e);
  }

  public void writeApplicable(PlanIntrospection pi, String summary, Event e) {
    if (applicableHeaded != e)
      append("  " + resources.getStringProperty("trace.applicable.text"));
    applicableHeaded = e;
    append("    " + pi.getPlanName() + " (" + summary + ")");
    PlanGraphTracerController g = graphTracer;
    if (g != null) g.addPlan(pi, summary, e);
  }

  /** The header goes before the next failed plan (the graph tracer resets its table then). */
  public void writeClearedFailure(Event e) {
    failedHeaded = null;
    PlanGraphTracerController g = graphTracer;
    if (g != null) g.markEventsChanged(e);
  }

  public void writeFailedPlan(PlanIntrospection pi, String summary, Event e) {
    if (failedHeaded != e)
      append("  " + resources.getStringProperty("trace.failed.text"));
    failedHeaded = e;
    append("    " + pi.getPlanName() + " (" + summary + ")");
    PlanGraphTracerController g = graphTracer;
    if (g != null) g.addEvent(pi, summary, e);
  }

  public void writeChosen(PlanIntrospection pi, Event e) {
    append("  " + (pi == null ? resources.getStringProperty("trace.nochoice.text")
        : resources.getStringProperty("trace.chosen.text") + " " + pi.getPlanName()));
    PlanGraphTracerController g = graphTracer;
    if (g != null) g.setIntrospection(pi, e);
  }

  /** Brings the last line into view. */
  public void endUpdate() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        textArea.setCaretPosition(textArea.getDocument().getLength());
      }
    });
  }

  protected synchronized void append(String line) {
    textArea.append(line + "\n");
  }

  protected String planName(BAPI_Plan plan) {
    if (plan.java != null && plan.java.pkg != null && plan.java.pkg.val != null
        && !plan.java.pkg.val.equals(""))
      return plan.java.pkg.val + "." + plan.name;
    return plan.name;
  }

  /** "node 3 (Achieve)" or "link 5 (pass)"; in descriptive mode the node's documentation. */
  protected String describe(BAPI_PlanGraph graph, String id) {
    if (graph != null) {
      for (Enumeration e = graph.objects.elements(); e.hasMoreElements(); ) {
        Object o = e.nextElement();
        if (!(o instanceof BAPI_PlanGraphObject)) continue;
        BAPI_PlanGraphObject node = (BAPI_PlanGraphObject) o;
        if (!id.equals(node.id)) continue;
        if (descriptive && node.doc != null && !node.doc.equals(""))
          return "node " + id + " \"" + node.doc.replace('\n', ' ') + "\"";
        return "node " + id + " (" + node.type + ")";
      }
      for (Enumeration e = graph.links.elements(); e.hasMoreElements(); ) {
        BAPI_PlanGraphLink link = (BAPI_PlanGraphLink) e.nextElement();
        if (id.equals(link.id))
          return "link " + id + " (" + link.label + ")";
      }
    }
    return "step " + id;
  }
}
