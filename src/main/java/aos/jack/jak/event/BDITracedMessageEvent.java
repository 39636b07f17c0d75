/*
 * Traced message event subclass that labels its reflection monitor RVT.BDITRACEDMESSAGEEVENT and
 * creates a BDIBehavior. After the superclass initialization succeeds, initBehavior sets recover
 * to 1 and clears planChoice on the behavior's attributes.
 */
package aos.jack.jak.event;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.bdi.BDIBehavior;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.ReflectionMonitor;

/**
 * Monitored traced message event labelled RVT.BDITRACEDMESSAGEEVENT, handled by a BDIBehavior.
 *
 * @see BDIMessageEvent
 */

public class BDITracedMessageEvent extends TracedMessageEvent {

public MonitorID getMonitor(){ 
   ReflectionMonitor m = (ReflectionMonitor) super.getMonitor();
   m.setLabel("RVT.BDITRACEDMESSAGEEVENT");
   return m;
   } // getMonitor()  

   protected Behavior createBehavior(){
       return new BDIBehavior();
   } //createBehavior

   protected boolean initBehavior(){
       if (behavior == null) return true;
       // A false result from the superclass is returned before any attribute is touched.
       if (!super.initBehavior()) return false;
       if (!(behavior instanceof BDIBehavior)) return true;
       BDIBehavior b = (BDIBehavior) behavior;
       if (b.attributes == null) return true; 
       b.attributes.recover = 1;
       // Unlike the fact and untraced message events, this one also resets planChoice to null.
       b.attributes.planChoice = null;
       return true;
   }//initBehavior 

   /**
    * Held once per class, from a BDIBehavior instance built at class load.
    */
   static java.lang.Class behaviorClass = new BDIBehavior().getClass();
   protected static Class getMyBehavior(){
       return behaviorClass;
   } // getMyBehavior

} // class BDITracedMessageEvent
