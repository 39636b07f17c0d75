/*
 * Goal event posted to Boss asking for job n: delegate(n) builds a fresh event initialised from
 * this template instance, and BossPlan writes the worker's answer into result, which stays null
 * when the plan fails.
 */
package aos.team.sample;

import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

/**
 * Test goal event of the Boss: have the worker team do job n; result holds its answer.
 */
public class Delegate extends BDIGoalEvent {
   public int n;
   public String result;

   private static final String[] variableNames = { "n", "result"};
   private static final String[] variableTypes = { "int", "String"};

   public Delegate delegate(int n) {
      Delegate d = new Delegate();
      d.init(this);
      d.n = n;
      return d;
   }

   public Delegate() {}

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    /**
     * Index 0 is n and index 1 is result, in the order of variableNames; any other index throws.
     */
    public Object getVariable(int which) {
        switch(which) {
        case 0: { return ToObject.box(n); }
        case 1: { return ToObject.box(result); }
        default:throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
        }
    }
}
