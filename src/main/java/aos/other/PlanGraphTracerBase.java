package aos.other;

import aos.jack.ed.plan.PlanNode;
import app.other.PlanEditor;
import app.other.Refreshable;
import app.other.TraceControlPanel;

import java.awt.Window;

/**
 * The common part of the plan-graph tracer: its frame, the trace panel in it and the session
 * shown. It is the edit context of the graphs it shows (plan nodes ask it whether to show their
 * documentation), and the trace panel refreshes it when a setting changes.
 */
public abstract class PlanGraphTracerBase extends PlanEditor implements Refreshable {

	/** The tracer window, created on the first trace. */
	public Window frame;

	/** The trace panel in the frame. */
	public TraceControlPanel controlPanel;

	/** The session whose graph is shown. */
	public TracerSession currentSession;

	/** Whether graph nodes show their documentation; set through setEnabled. */
	public boolean isDocumentationEnabled() {
		return enabled;
	}

	/** Plan nodes show their documentation when documentation is enabled. */
	public boolean isEnabled() {
		return isDocumentationEnabled();
	}

	/** Shows every session again with the current documentation setting. */
	public abstract void refreshSessions();

	public void refresh() {
		refreshSessions();
	}
}
