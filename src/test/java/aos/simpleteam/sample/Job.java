package aos.simpleteam.sample;

import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.event.Event;
import aos.simpleteam.rt.UnifiableEvent;
import aos.util.ToObject;

/**
 * Test goal event, achieved by a Sub for its Boss: do job n and put the outcome in result. The
 * reply of a team_achieve unifies the result back into the sender's event.
 */
public class Job extends BDIGoalEvent implements UnifiableEvent, java.io.Serializable {
   public int n;
   public String result;

   private static final String[] variableNames = { "n", "result"};
   private static final String[] variableTypes = { "int", "String"};

   public Job job(int n) {
      Job j = new Job();
      j.init(this);
      j.n = n;
      return j;
   }

   public Job() {}

   public boolean unify(Event ev) {
      if (!(ev instanceof Job)) return false;
      result = ((Job) ev).result;
      return true;
   }

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int which) {
        switch(which) {
        case 0: { return ToObject.box(n); }
        case 1: { return ToObject.box(result); }
        default:throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
        }
    }
}
