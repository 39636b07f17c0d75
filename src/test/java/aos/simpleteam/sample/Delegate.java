package aos.simpleteam.sample;

import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

/**
 * Test goal event of the Boss: have workers 0 and 1 do jobs a and b in parallel, all of them
 * (ALL) or any (ANY); result holds their answers.
 */
public class Delegate extends BDIGoalEvent {
   public int a, b;
   public boolean any;
   public String result;

   private static final String[] variableNames = { "a", "b", "any", "result"};
   private static final String[] variableTypes = { "int", "int", "boolean", "String"};

   public Delegate delegate(int a, int b, boolean any) {
      Delegate d = new Delegate();
      d.init(this);
      d.a = a;
      d.b = b;
      d.any = any;
      return d;
   }

   public Delegate() {}

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int which) {
        switch(which) {
        case 0: { return ToObject.box(a); }
        case 1: { return ToObject.box(b); }
        case 2: { return ToObject.box(any); }
        case 3: { return ToObject.box(result); }
        default:throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
        }
    }
}
