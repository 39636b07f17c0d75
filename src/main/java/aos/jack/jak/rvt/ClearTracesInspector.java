package aos.jack.jak.rvt;

import aos.apib.Base;

/**
 * Ignores its arguments, wakes the remote cursor named by the id field it inherits, and returns a
 * new RvtResult.
 */
public class ClearTracesInspector extends TurnRemoteGate implements Inspector {
  // Ignore object id and parameters 
  public Base process(Object id, Base parameters) {
    RvtMonitorHub.getInstance().wakeRemoteCursor(this.id);
    return new RvtResult();
  }
}
