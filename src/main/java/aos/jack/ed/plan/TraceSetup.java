package aos.jack.ed.plan;

import aos.other.AgentRegistrar;

/**
 * The design environment's side of plan tracing, created by name by
 * aos.jack.jak.trace.TraceSetup when jack.plan.tracing.enabled is set: from now on every agent
 * constructed gets a TextualTracer on the plans and events the tracing configuration names,
 * and the Agent Execution Controller is shown (AgentRegistrar).
 */
public class TraceSetup {
  public TraceSetup() {
    new AgentRegistrar();
  }
}
