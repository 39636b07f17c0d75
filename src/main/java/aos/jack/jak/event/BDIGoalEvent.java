package aos.jack.jak.event;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.bdi.BDIGoalBehavior;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.ReflectionMonitor;

/**
 * Monitored event labelled RVT.BDIGOALEVENT, handled by a BDIGoalBehavior.
 */

public class BDIGoalEvent extends Event {

    public MonitorID getMonitor(){ 
        ReflectionMonitor m = (ReflectionMonitor) super.getMonitor();
        m.setLabel("RVT.BDIGOALEVENT");
        return m;
    } 

   /**
     * Sets the mode of this goal event.
     * @param m the mode
     */

    public boolean setMode(String m){ 
        // Accepts any value, including null, and always reports success.
        mode = m;
        return true;
    } // setMode

   /**
    * Every instance gets its own new BDIGoalBehavior.
    */
   protected Behavior createBehavior(){
       return new BDIGoalBehavior();
   } //createBehavior

   /**
    * Evaluated once at class load by building a throwaway BDIGoalBehavior.
    */
   static java.lang.Class behaviorClass = new BDIGoalBehavior().getClass();
   protected static Class getMyBehavior(){
       return behaviorClass;
   } //getMyBehavior
   
   public String mode;


} // class BDIGoalEvent
