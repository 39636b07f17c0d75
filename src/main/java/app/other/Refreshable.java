package app.other;

/**
 * A component that redraws itself when the execution controller's display settings change
 * (registered with AgentExecutionController.addListener).
 */
public interface Refreshable {
  public void refresh();
}
