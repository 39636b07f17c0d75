package aos.jack.jak.sample;

import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

/**
 * Test event in the generated style: asks the agent to greet someone, formally or not. The plan
 * that handles it stores its answer in reply.
 */
public class Greet extends BDIGoalEvent {
   public String who;
   public boolean formal;
   public String reply;
   /** Seconds the plan sleeps before it answers. */
   public double nap;

   private static final String[] variableNames = { "who", "formal", "reply", "nap"};
   private static final String[] variableTypes = { "String", "boolean", "String", "double"};

   /**
    * Builds a fresh event initialised from this one, which works as the template.
    */
   public Greet greet(String who, boolean formal) {
      Greet g = new Greet();
      g.init(this);
      g.who = who;
      g.formal = formal;
      return g;
   }

   public Greet() {}

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int which) {
        switch(which) {
        case 0: { return ToObject.box(who); }
        case 1: { return ToObject.box(formal); }
        case 2: { return ToObject.box(reply); }
        case 3: { return ToObject.box(nap); }
        default:throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
        }
    }
}
