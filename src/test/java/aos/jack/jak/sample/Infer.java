package aos.jack.jak.sample;

import aos.jack.jak.event.InferenceGoalEvent;
import aos.util.ToObject;

/**
 * Test inference goal in the generated style: every applicable NoteFriend plan instance (one per
 * friend) runs in turn, each adding its friend's name to log.
 */
public class Infer extends InferenceGoalEvent {
   public StringBuffer log = new StringBuffer();

   private static final String[] variableNames = { "log"};
   private static final String[] variableTypes = { "StringBuffer"};

   /** #posted as infer() */
   public Infer infer() {
      Infer i = new Infer();
      i.init(this);
      return i;
   }

   public Infer() {}

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int which) {
        if (which == 0) return ToObject.box(log);
        throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
    }
}
