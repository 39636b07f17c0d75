/*
 * Configures events of this type to be handled by a rule behavior rather than by Event's own plan
 * search: Event.init calls createBehavior and then initBehavior, and because the behavior is
 * non-null, Event.run pushes a fresh instance of it as a subtask.
 */
package aos.jack.jak.event;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.RuleBehavior;
import aos.jack.jak.rvt.ArrayMonitor;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.ReflectionMonitor;

/**
 * <code>InferenceGoalEvent</code> is handled by a <code>RuleBehavior</code>
 * with the settings
 * <table width="100%">
 <tr><th>attribute</th><th>argument</th></tr>
 <tr><td>recover</td><td>0</td></tr>
 <tr><td>ApplicableSet</td><td>"once"</td></tr>
 <tr><td>ApplicableChoice</td><td>"first"</td></tr>
 <tr><td>ApplicableExclusion</td><td>"failed"</td></tr>
 <tr><td>PlanBindings</td><td>"all"</td></tr>
 <tr><td>OnError</td><td>"propagate"</td></tr>
 <tr><td>PostPlanChoice</td><td>"never"</td></tr>
</table>
 */

public class InferenceGoalEvent extends Event {
  public MonitorID getMonitor() {
    // Event.getMonitor creates the monitor lazily, so the label is set again on every call.
    ArrayMonitor amonitor = (ReflectionMonitor)super.getMonitor();
    amonitor.setLabel("RVT.INFERENCE_GOAL");
    return amonitor;
  }
  protected Behavior createBehavior() {
    return new RuleBehavior();
  }
  protected boolean initBehavior () {
    if (behavior==null) return true;
    if (!super.initBehavior()) return false;
    // A subclass whose createBehavior returns another behavior type is accepted without these
    // attribute settings.
    if (!(behavior instanceof RuleBehavior)) return true;
    RuleBehavior rb = (RuleBehavior)behavior;
    rb.attributes.recover = 0;
    rb.setAttribute("ApplicableSet","once");
    rb.setAttribute("ApplicableChoice","first");
    rb.setAttribute("ApplicableExclusion","failed");
    rb.setAttribute("PlanBindings","all");
    rb.setAttribute("OnError","propagate");
    rb.setAttribute("PostPlanChoice","never");
    return true;
  }
  /**
   * A RuleBehavior is built once at class load only to take its class; getMyBehavior hides Event's
   * static version, which returns null.
   */
  static Class behaviorClass = new RuleBehavior().getClass();
  protected static Class getMyBehavior () {
    return behaviorClass;
  }
}
