package aos.jack.jak.rvt;

import aos.apib.Base;

/**
 * A monitor or monitored object that can describe one of its members for the ClassInspector.
 */
public interface Describable {
  /** Returns a streamable description of the named member, or null. */
  public Base describeMember(String member);
}
