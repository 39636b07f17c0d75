package aos.jack.jak.rvt;

/**
  Implemented by objects whose trace state can be changed.
*/
public interface RVTTraceable {

  /**
    Sets the trace state of this object.
   */
  public void setTraceState(String facet, String ownerCode,String sessLabel);
}
