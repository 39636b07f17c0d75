package aos.jack.jak.sample;

import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

/**
 * Test goal event in the generated style for the determine, insist and test forms, handled by
 * SeekFriend: form is "determine", "insist" or "test"; who names the friend the insist and test
 * forms ask about; found is the friend a passed determine greeted; tries counts the subgoals.
 */
public class Seek extends BDIGoalEvent {
   public String form, who, found;
   public int tries;

   private static final String[] variableNames = { "form", "who", "found", "tries"};
   private static final String[] variableTypes = { "String", "String", "String", "int"};

   /** #posted as seek(String form, String who) */
   public Seek seek(String form, String who) {
      Seek s = new Seek();
      s.init(this);
      s.form = form;
      s.who = who;
      return s;
   }

   public Seek() {}

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int which) {
        switch (which) {
        case 0: return ToObject.box(form);
        case 1: return ToObject.box(who);
        case 2: return ToObject.box(found);
        case 3: return ToObject.box(tries);
        }
        throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
    }
}
