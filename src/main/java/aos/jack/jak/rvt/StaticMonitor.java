/*
 * A DefaultMonitor whose isTriggered always returns true, whatever object it wraps.
 */
package aos.jack.jak.rvt;

public class StaticMonitor extends DefaultMonitor {
   public StaticMonitor(Object ob, String value) {
      super(ob,value);
   }

   public StaticMonitor(Object ob) {
      super(ob);
   }

   public boolean isTriggered() {
      return true;
   }
}
