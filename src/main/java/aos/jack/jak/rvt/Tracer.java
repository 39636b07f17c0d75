package aos.jack.jak.rvt;

/**
 * Receives the trace transitions a VisualData dispatches for an event, either for one traceable
 * (VisualData.swapTracer) or for the whole portal (VisualData.setPortalTracer).
 */
public interface Tracer {
  /**
   * Handles one transition of the named event for the child traceable (null for the portal).
   * @return 1 when the transition is consumed, so no other tracer is asked
   */
  public int handleEvent(VisualData vd, TraceableBase child, String event, TraceData transition);
}
