package app.other;

import aos.gw.GEntity;
import aos.jack.jak.event.Event;
import aos.other.PlanGraphSession;
import aos.other.PlanGraphTracerController;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JComboBox;

import static org.junit.Assert.*;

/**
 * The plan-graph tracer window of a traced task, behind the licence gate (the runtime set up
 * as Jak.initialize does after its check, then its TraceSetup step): it shows the event's graph
 * and the running plan's graph, the nodes' states, the variables and the applicable plans.
 */
public class PlanGraphTracerTest {

  @BeforeClass
  public static void startRuntimeWithTracing() {
    TextualTracerTest.startRuntimeWithTracing();
  }

  @AfterClass
  public static void stopTracingNewAgents() throws Exception {
    TextualTracerTest.stopTracingNewAgents();
  }

  static PlanGraphSession session(PlanGraphTracerController t, boolean plan) {
    JComboBox stack = t.controlPanel.graphComboBox;
    for (int i = 0; i < stack.getItemCount(); i++) {
      PlanGraphTracerController.StackElement e =
          (PlanGraphTracerController.StackElement) stack.getItemAt(i);
      if ((e.plan != null) == plan)
        return (PlanGraphSession) t.findSession(e.plan, plan ? e.graph.name : null, e.fsm);
    }
    return null;
  }

  static Object state(PlanGraphSession s, String id, String state) {
    GEntity node = s.getEntity(id);
    return node == null ? null : node.getData(state);
  }

  @Test(timeout = 30000)
  public void graphTracerShowsTheRunningPlanGraphWithNodeStatesAndVariables() throws Exception {
    AgentExecutionController aec = AgentExecutionController.getInstance();
    TracedGreeter g = new TracedGreeter("graphed");
    AgentExecutionController.AgentInfo info = TextualTracerTest.last(aec);
    aec.view.transitionDelayField.setText("0");
    TextualTracerTest.click(aec.view.runButton);
    assertTrue(info.toString().endsWith("- running"));
    assertEquals("Hi Eve", g.greet("Eve").reply);

    TraceWindow w = (TraceWindow) info.plan.windows.elements().nextElement();
    PlanGraphTracerController t = w.graphTracer;
    assertTrue("the graph tracer window is shown", t.frame.isShowing());
    // by default (jack.plan.tracing.initialpanels 0001000) only the graph panel is shown
    assertTrue(t.controlPanel.graphPanel.isVisible());
    assertFalse(t.controlPanel.documentationPanel.isVisible());
    assertFalse(t.controlPanel.applicablePlansCheckBox.isSelected());
    PlanGraphSession event = session(t, false);
    while (state(event, "2", "PASSED") == null) Thread.sleep(20);
    // the event graph: posted (1), the plan chosen (4), passed (2); the fail end untouched
    assertEquals("true", state(event, "1", "PASSED"));
    assertEquals("true", state(event, "4", "PASSED"));
    assertNull(state(event, "3", "FAILED"));
    assertNull("a node has one state", state(event, "1", "CURRENT"));
    PlanGraphSession.PlanSet applicable =
        (PlanGraphSession.PlanSet) event.planSets.elements().nextElement();
    assertEquals("app.other.TracedGreeting", applicable.planName);

    // the plan's graph Start (1) -> Code (2) -> End (3), all passed, and its variable
    PlanGraphSession plan = session(t, true);
    assertEquals("body", plan.graph.name);
    for (String id : new String[] {"1", "2", "3"})
      assertEquals("node " + id, "true", state(plan, id, "PASSED"));
    assertEquals("Hi Eve", ((PlanGraphSession.Variable) plan.variables.get("reply")).value);
    assertEquals("String", ((PlanGraphSession.Variable) plan.variables.get("reply")).type);
  }
}
