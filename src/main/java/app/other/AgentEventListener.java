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
	 * Called when the transition delay changes.
	 * 
	 * @param limit
	 *            the new delay, in seconds
	 * @param aec
	 *            the controller sending this notification
	 */
	public void onLimitChanged(int limit, AgentExecutionController aec);

	/**
	 * Called when the user sets an agent's state.
	 * 
	 * @param agent
	 *            the agent whose state is set
	 * @param change
	 *            the new state (AgentInfo.STATE_*)
	 * @param aec
	 *            the controller sending this notification
	 */
	public void onAgentStateChanged(AgentExecutionController.AgentInfo agent, int change, AgentExecutionController aec);

}
