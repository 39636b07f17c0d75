package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.jak.trace.PlanIntrospection;
import app.other.PlanEditor;

import java.awt.Component;

/**
 * The tracer session of a plan's reasoning method or of an event: besides the graph, the
 * variables, the applicable plans (plan sets) and the failed ones (alternate plan sets) traced,
 * and the plan chosen.
 */
public class PlanGraphSession extends TracerSession {

	/** The applicable plans are shown anew when the next one is added. */
	public boolean plansNeedReset = false;

	/** The failed plans are shown anew when the next one is added. */
	public boolean eventsNeedReset = false;

	/** The plan chosen last, marked in the plan table when the session is shown. */
	public PlanIntrospection currentIntrospection = null;

	public PlanGraphSession(Component frame, PlanEditor tracer, BAPI_PlanGraph graph) {
		super(frame, tracer, graph);
	}
}
