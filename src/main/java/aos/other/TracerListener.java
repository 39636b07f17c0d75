package aos.other;

import app.other.AgentExecutionPanel;

/**
 * Told of a plan-graph tracer when it is created and when its window is closed, and asked to
 * raise it; its settings panel says whether graphs show documentation (trace descriptive).
 */
public abstract class TracerListener {

	/** The tracing settings: the Agent Execution Controller's panel. */
	public AgentExecutionPanel settings;

	public abstract void registerController(PlanGraphTracerController controller);

	public abstract void controllerClosed(PlanGraphTracerController controller);

	public abstract void raiseRequested();
}
