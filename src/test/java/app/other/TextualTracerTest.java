package app.other;

import aos.jack.dicts.BAPI_PlanToTrace;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.AgentConstructionListener;
import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Jak;
import aos.jack.jak.sample.Greet;
import aos.jack.jak.trace.TraceSetup;
import aos.util.timer.RTClock;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import static org.junit.Assert.*;

/**
 * Plan tracing as jack.plan.tracing.enabled turns it on, behind the licence gate (the runtime
 * set up the way Jak.initialize does after its check, then its TraceSetup step): a traced agent
 * shows in the Agent Execution Controller, is held while stopped, stepped, released by Run at
 * the transition delay's pace, and its task's trace window shows the event, the chosen plan, the
 * graph's nodes and links and the changed variables.
 */
public class TextualTracerTest {

  static final String HEADER = "Event aos.jack.jak.sample.Greet\n";

  @BeforeClass
  public static void startRuntimeWithTracing() {
    System.setProperty("jack.plan.tracing.enabled", "true");
    if (RTClock.timer == null) RTClock.timer = new RTClock();
    if (Jak.timer == null) Jak.timer = RTClock.timer;
    Environment.newEnvironment();
    TraceSetup.initialize();
  }

  /** Agents made by later tests in this JVM are not traced: the registrar's listener goes. */
  @AfterClass
  public static void stopTracingNewAgents() throws Exception {
    System.clearProperty("jack.plan.tracing.enabled");
    Field f = Agent.class.getDeclaredField("constructionListeners");
    f.setAccessible(true);
    for (Object l : ((Vector) f.get(null)).toArray())
      if (l.getClass().getName().startsWith("aos.other.AgentRegistrar"))
        Agent.removeAgentConstructionListener((AgentConstructionListener) l);
  }

  /** The window's text, read under the document's lock: the traced agent appends meanwhile. */
  static String text(TraceWindow w) {
    final javax.swing.text.Document d = w.textArea.getDocument();
    final String[] t = new String[1];
    d.render(new Runnable() {
      public void run() {
        try { t[0] = d.getText(0, d.getLength()); }
        catch (BadLocationException e) { throw new IllegalStateException(e); }
      }
    });
    return t[0];
  }

  static String waitFor(TraceWindow w, String part) throws Exception {
    while (!text(w).contains(part)) Thread.sleep(20);
    return text(w);
  }

  static AgentExecutionController.AgentInfo last(AgentExecutionController aec) {
    return (AgentExecutionController.AgentInfo)
        aec.view.agentComboBox.getItemAt(aec.view.agentComboBox.getItemCount() - 1);
  }

  static void click(final javax.swing.AbstractButton b) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
  }

  @Test(timeout = 30000)
  public void tracedAgentIsHeldSteppedAndRunInItsTraceWindow() throws Exception {
    assertTrue("the design side of tracing was created", TraceSetup.traceEnabled);
    AgentExecutionController aec = AgentExecutionController.getInstance();
    assertTrue(aec.getFrame().isShowing());

    final TracedGreeter g = new TracedGreeter("tracee");
    AgentExecutionController.AgentInfo info = last(aec);
    assertEquals(g.name(), info.name);
    assertEquals(g.name() + " (app.other.TracedGreeter) - stopped", info.toString());

    final Greet ev = g.greet.greet("Ann", false);
    Thread poster = new Thread() { public void run() { g.postEventAndWait(ev); } };
    poster.start();

    while (info.plan.windows.isEmpty()) Thread.sleep(20);
    TraceWindow w = (TraceWindow) info.plan.windows.elements().nextElement();
    waitFor(w, HEADER);
    // the task is named as in its plan-graph tracer window, in decimal
    assertTrue(w.getTitle(), w.getTitle().endsWith(" - task " + w.monitorId));
    assertTrue(text(w), text(w).contains("), task " + w.monitorId + "\n"));
    Thread.sleep(300);
    assertTrue("stopped: held on entering the event", poster.isAlive());
    assertFalse(text(w).contains("Chose plan"));

    // a step releases the event; its BDI behaviour enters it again and is held in turn
    click(aec.view.stepButton);
    while (text(w).indexOf(HEADER) == text(w).lastIndexOf(HEADER)) Thread.sleep(20);
    Thread.sleep(300);
    assertFalse("one step only", text(w).contains("Chose plan"));
    click(aec.view.stepButton);
    waitFor(w, "Chose plan app.other.TracedGreeting");
    Thread.sleep(300);
    assertFalse("one step only", text(w).contains("node 1"));

    // in descriptive mode the window names nodes by their documentation
    click(aec.view.traceDescriptiveBox);
    aec.view.transitionDelayField.setText("1");
    long start = System.currentTimeMillis();
    click(aec.view.runButton);
    assertTrue(info.toString().endsWith("- running"));
    poster.join();
    click(aec.view.traceDescriptiveBox);
    // five holds left (3 nodes entered, the event left by its behaviour and by itself), each
    // at least the 1 s delay
    assertTrue(System.currentTimeMillis() - start >= 4500);
    assertEquals("Hi Ann", ev.reply);

    String t = waitFor(w, "aos.jack.jak.sample.Greet step 2 PASSED");
    // the applicable plans under their header, before the plan chosen from them
    int applicable = t.indexOf("  Applicable plans:\n    app.other.TracedGreeting (");
    assertTrue(t, applicable >= 0 && applicable < t.indexOf("Chose plan"));
    assertTrue(t, t.contains("TracedGreeting.body entered"));
    assertTrue(t, t.contains("TracedGreeting.body node 1 \"start here\" CURRENT"));
    assertTrue(t, t.contains("TracedGreeting.body link 4 (pass) PASSED"));
    assertTrue(t, t.contains("String reply = Hi Ann"));
    assertTrue(t, t.contains("TracedGreeting.body node 3 \"done\" PASSED"));
    // a variable is written when it changed, not again when the event is left unchanged
    assertEquals(t.indexOf("String who = Ann"), t.lastIndexOf("String who = Ann"));
  }

  @Test(timeout = 20000)
  public void aFailedPlanIsWrittenUnderItsHeader() throws Exception {
    AgentExecutionController aec = AgentExecutionController.getInstance();
    TracedGreeter g = new TracedGreeter("failing");
    AgentExecutionController.AgentInfo info = last(aec);
    aec.view.transitionDelayField.setText("0");
    click(aec.view.runButton);
    // with no plan left the event fails, and is not held on the missing choice
    assertFalse("the only plan fails for an empty name", g.postEventAndWait(g.greet.greet("", false)));
    TraceWindow w = (TraceWindow) info.plan.windows.elements().nextElement();
    assertTrue(text(w), text(w).contains("  Failed plans:\n    app.other.TracedGreeting ("));
  }

  @Test(timeout = 20000)
  public void agentsRunUntracedWhenTheConfigurationNamesOthersOrTracingIsOff() throws Exception {
    AgentExecutionController aec = AgentExecutionController.getInstance();
    BAPI_PlanToTrace others = new BAPI_PlanToTrace();
    others.planType = "*";
    others.agentType = "*";
    others.agentName = "someoneElse";
    TraceSetup.tracedPlansList = new Vector();
    TraceSetup.tracedPlansList.addElement(others);
    try {
      TracedGreeter g = new TracedGreeter("unnamed");
      assertNotEquals(g.name(), last(aec).name);
      assertEquals("stopped, but not traced: not held", "Hi Bo", g.greet("Bo").reply);
    } finally {
      TraceSetup.tracedPlansList = null;
    }

    TracedGreeter g = new TracedGreeter("switchedOff");
    AgentExecutionController.AgentInfo info = last(aec);
    assertEquals(g.name(), info.name);
    click(aec.view.planTracingBox);
    try {
      assertFalse(aec.isTracing());
      assertEquals("Hi Cy", g.greet("Cy").reply);
      assertTrue(info.plan.windows.isEmpty());
    } finally {
      click(aec.view.planTracingBox);
    }
  }
}
