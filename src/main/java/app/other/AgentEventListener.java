package app.other;

/**
 * Receives notifications from an AgentExecutionController. Each call carries the sender, so one
 * listener can serve several controllers.
 */
public interface AgentEventListener {

	/**
	 * Called when the run state changes.
	 * 
	 * @param running
	 *            the new run flag
	 * @param aec
	 *            the controller sending this notification
	 */
	public void onRunChanged(boolean running, AgentExecutionController aec);

	/**
	 * Called when the pause state changes.
	 * 
	 * @param paused
	 *            the new pause flag
	 * @param aec
	 *            the controller sending this notification
	 */
	public void onPauseChanged(boolean paused, AgentExecutionController aec);

	/**
	 * Called when the state value changes.
	 * 
	 * @param memory
	 *            the new state value
	 * @param aec
	 *            the controller sending this notification
	 */
	public void onStateChanged(int memory, AgentExecutionController aec);

	/**
	 * Called when an agent changes.
	 * 
	 * @param agent
	 *            the agent which has changed
	 * @param change
	 *            the integer denoting the change
	 * @param aec
	 *            the controller sending this notification
	 */
	public void onAgentChanged(AgentExecutionController.AgentInfo agent, int change, AgentExecutionController aec);

}
