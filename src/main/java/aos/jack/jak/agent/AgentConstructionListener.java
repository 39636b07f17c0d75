package aos.jack.jak.agent;

/**
 * Interface for things which wish to be notified when agents are
 * constructed.
 */
public interface AgentConstructionListener {
  /**
   * Called with the agent that has been constructed.
   */
  public void agentConstructed(Agent agent);
}
