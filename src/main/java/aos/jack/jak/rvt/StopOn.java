package aos.jack.jak.rvt;

import aos.apib.Base;

/**
  A simple inspector that stops the clock whenever it processes anything.
*/
public class StopOn implements Inspector {

  OnCmd onCmd;
  Inspector next;

  /**
   * Every event stops the clock (state 2), unless no clock instance exists yet.
   */
  public Base process(Object Object,Base anEvent) {
    RvtMonitorHub mc = RvtMonitorHub.instance;
    if(mc == null) return null;
    mc.setState(2);
    return null;
  }
}
