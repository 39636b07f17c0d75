/*
 * Monitors one object that never reports itself triggered, giving its toString as value and, by
 * default, its class name as label.
 */
package aos.jack.jak.rvt;

public class DefaultMonitor extends MonitorID {
  Object obj;
  String label;

  public DefaultMonitor(Object obj,String label) {
    this.obj = obj;
    this.label = label;
  }

  /**
   * A null obj throws NullPointerException here.
   */
  public DefaultMonitor(Object obj) {
    this.obj = obj;
    label = obj.getClass().getName();
  }

  public Object getObj() {return obj;}
  public boolean isTriggered() {return false;}
  public String getLabel() {return label;}
  public String getValue() {return obj.toString();}
}
