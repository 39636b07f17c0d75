package aos.jack.jak.rvt;

/** 
  Provides traceable information.
 */
public interface TraceInfoProvider {

  /**
    Returns the traceable info for the given info object.
  */
  public TraceableBase getTraceableInfo(TraceableBase info);
}
