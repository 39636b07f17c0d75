/*
 * Reads and sets a per-object flag saying whether tracing is on.
 */
package aos.jack.jak.trace;

public interface Traceable {
  public boolean isTraceEnabled();
  public void setTraceEnabled(boolean flag);
}
