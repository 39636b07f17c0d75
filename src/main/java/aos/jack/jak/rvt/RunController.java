package aos.jack.jak.rvt;

import aos.apib.Base;

/**
  A simple inspector that handles string requests:
  "stop", "step" and "cont" set the state of the clock.
*/
public class RunController implements Inspector {
  public Base process(Object Object,Base req) {
    if(!(req instanceof RVTString)) return null;
    RVTString str = (RVTString)req;
    // Matching ignores case; unknown text leaves the state as it is, and a null val would throw.
    if(str.val.equalsIgnoreCase("stop"))
      RvtMonitorHub.instance.setState(2);
    else if(str.val.equalsIgnoreCase("step"))
      RvtMonitorHub.instance.setState(1);
    else if(str.val.equalsIgnoreCase("cont"))
      RvtMonitorHub.instance.setState(0);
    return null;
  }

}
