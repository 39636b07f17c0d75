/*
 * Event subclass that labels its reflection monitor RVT.BDIFACTEVENT and creates a BDIBehavior as
 * its behavior. initBehavior runs the superclass initialization and then sets recover to 1 on the
 * behavior's attributes.
 */
package aos.jack.jak.event;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.bdi.BDIBehavior;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.ReflectionMonitor;

/**
 * Monitored event labelled RVT.BDIFACTEVENT, handled by a BDIBehavior.
 */

public class BDIFactEvent extends Event {

public MonitorID getMonitor(){ 
   ReflectionMonitor m = (ReflectionMonitor) super.getMonitor();
   m.setLabel("RVT.BDIFACTEVENT");
   return m;
   } // getMonitor()

   protected Behavior createBehavior(){
       return new BDIBehavior();
   } //createBehavior

   protected boolean initBehavior(){
       // No behavior is treated as success, while a failing superclass init is passed on as false.
       if (behavior == null) return true;
       if (!super.initBehavior()) return false;
       if (!(behavior instanceof BDIBehavior)) return true;
       BDIBehavior b = (BDIBehavior) behavior;
       if (b.attributes == null) return true; 
       b.attributes.recover = 1;
       return true;
   }

   /**
    * Built once at class load by instantiating a BDIBehavior.
    */
   static java.lang.Class behaviorClass = new BDIBehavior().getClass();
   protected static Class getMyBehavior(){
       return behaviorClass;
   }

} // class BDIFactEvent
