package aos.jack.gui.idnew;

import aos.dci.Handle;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.messages.MessageTracer;

/**
 * Trace sender to work with the InteractionDisplay.
 *
 * Installs itself as the {@link MessageEvent#tracer} so that all messages can
 * be traced. Turns the traced events into IDTraceInfo messages and sends them
 * to a trace viewing agent, then passes them on to any previous tracer.
 *
 */
public class InteractionDisplayProxy implements MessageTracer {
  /**
   * Each proxy keeps the tracer that was installed before it, so proxies created one after another
   * form a chain.
   */
  MessageTracer previousTracer;
  String destination;
  Handle listener;

  public boolean shouldTrace(Agent a, String msg, Object data) { return true; }

  /**
   * The new proxy stays reachable through MessageEvent.tracer, so the reference need not be kept.
   */
  public static void create(String destination) {
    new InteractionDisplayProxy(destination);
  }

  public InteractionDisplayProxy(String destination) {
    this.destination = destination;
    // The previous tracer is read before this proxy replaces it. Reversing these two lines would
    // make the proxy forward to itself.
    previousTracer = MessageEvent.tracer;
    MessageEvent.tracer = this;
  }

  private void sendTraceInfo(Agent a, IDTraceInfo i) {
    a.send(destination, i);
  }

  public void goal(Agent a, String cap, String goal) {
    // Every event is first sent as an IDTraceInfo to destination, then handed on to the previous
    // tracer, if one exists.
    sendTraceInfo(a, new IDTraceInfo(5, a.name(), cap, goal));
    if (previousTracer != null) {
      previousTracer.goal(a, cap, goal);
    }
  }

  public void send(Agent a, String cap, String msg) {
    sendTraceInfo(a, new IDTraceInfo(1, a.name(), cap, msg));
    if (previousTracer != null) {
      previousTracer.send(a, cap, msg);
    }
  }

  public void recv(Agent a, String msg, String cap) {
    sendTraceInfo(a, new IDTraceInfo(2, a.name(), msg, cap));
    if (previousTracer != null) {
      previousTracer.recv(a, msg, cap);
    }
  }

  public void start(Agent a) {
    sendTraceInfo(a, new IDTraceInfo(3, a.name()));
    if (previousTracer != null) {
      previousTracer.start(a);
    }
  }

  public void end(Agent a) {
    // No trace info is sent for the end of an agent
    if (previousTracer != null) {
      previousTracer.end(a);
    }
  }

}
