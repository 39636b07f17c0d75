package aos.jack.jak.sample;

import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

/**
 * Test goal event in the generated style: visit a friend who is older than age, making them a
 * friend first if they are not one (an achieve goal posts a Visit in "achieve" mode for that),
 * then waiting up to patience seconds until the belief set says they are older. The plan
 * VisitFriend stores the age it saw in seen.
 */
public class Visit extends BDIGoalEvent {
   public String who;
   public int age;
   public double patience;
   public int seen;

   private static final String[] variableNames = { "who", "age", "patience", "seen"};
   private static final String[] variableTypes = { "String", "int", "double", "int"};

   /** #posted as visit(String who, int age, double patience) */
   public Visit visit(String who, int age, double patience) {
      Visit v = new Visit();
      v.init(this);
      v.who = who;
      v.age = age;
      v.patience = patience;
      return v;
   }

   public Visit() {}

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int which) {
        switch(which) {
        case 0: { return ToObject.box(who); }
        case 1: { return ToObject.box(age); }
        case 2: { return ToObject.box(patience); }
        case 3: { return ToObject.box(seen); }
        default:throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
        }
    }
}
