/*
 * Message event subclass that labels its reflection monitor RVT.BDIMESSAGEEVENT and creates a
 * BDIBehavior. initBehavior defers to the superclass first and, only if that succeeds and the
 * behavior has attributes, sets recover to 1.
 */
package aos.jack.jak.event;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.bdi.BDIBehavior;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.ReflectionMonitor;

/**
 * Monitored message event labelled RVT.BDIMESSAGEEVENT, handled by a BDIBehavior.
 *
 * @see BDITracedMessageEvent
 */

public class BDIMessageEvent extends MessageEvent {

public MonitorID getMonitor(){ 
   ReflectionMonitor m = (ReflectionMonitor) super.getMonitor();
   m.setLabel("RVT.BDIMESSAGEEVENT");
   return m;
   } // getMonitor()

   protected Behavior createBehavior(){
       return new BDIBehavior();
   } //createBehavior

   protected boolean initBehavior(){
       if (behavior == null) return true;
       if (!super.initBehavior()) return false;
       // A behavior of another type, or one without attributes, is left as the superclass set it
       // and still counts as success.
       if (!(behavior instanceof BDIBehavior)) return true;
       BDIBehavior b = (BDIBehavior) behavior;
       if (b.attributes == null) return true; 
       b.attributes.recover = 1;
       return true;
   }// initBehavior

   /**
    * The class object comes from one BDIBehavior built when this class loads.
    */
   static java.lang.Class behaviorClass = new BDIBehavior().getClass();
   protected static Class getMyBehavior(){
       return behaviorClass;
   } // getMyBehavior

} // class BDIMessageEvent
