/*
 * Defines an event that carries one long value, next_time, and exposes it to generic inspection by
 * index, name and type.
 */
package aos.jack.sim.time;

import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class TimeSync extends Event  {

  //-----------------------------------------------------------------------

  public String getDocumentation() { 
    return "/**\n * \n */\n";
  }

  //-----------------------------------------------------------------------

  //-----------------------------------------------------------------------

  public long next_time;

  /**
   * Builds a fresh TimeSync set up by init from this event and then stores next_time on it; the
   * value goes on the new event, not on this one.
   */
  public TimeSync sync(long next_time) {
    TimeSync ret = new TimeSync();
    ret.init(this);
    return ret.sync_body(next_time);
  }

  private TimeSync sync_body(long next_time) {
    this.next_time = next_time;
    return this;
  }

  //-----------------------------------------------------------------------

  public String stateInfo() {
    return "aos/jack/sim/time/TimeSync.event ["+super.stateInfo()+"]";
  }

  //-----------------------------------------------------------------------

  private static final String[] variableNameList = 
    { "next_time"
    };

  private static final String[] variableTypeList =  
    { "long"
    };

 
  /**
   * Index 0 returns the boxed next_time, matching variableNameList and variableTypeList; any other
   * index throws IndexOutOfBoundsException.
   */
  public Object getVariable(int index) {
    switch (index) {
      case 0:
        return ToObject.box(next_time);
      default: throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+index);
    }
  }

  
  public String[] variableNames() {
    return variableNameList;
  }

  
  public String[] variableTypes() {
    return variableTypeList;
  }

  //-----------------------------------------------------------------------

  //-----------------------------------------------------------------------

}
