package aos.jack.util;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

/**
 * Test event in the generated style: asks a Worker to wait on a cursor; the
 * plan WaitJob sets done once the cursor has let it through.
 */
public class Job extends BDIGoalEvent {
   public Cursor cursor;
   public volatile boolean done;

   private static final String[] variableNames = { "cursor", "done" };
   private static final String[] variableTypes = { "Cursor", "boolean" };

   public Job waitFor(Cursor cursor) {
      Job j = new Job();
      j.init(this);
      j.cursor = cursor;
      return j;
   }

   public Job() {}

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int which) {
        switch(which) {
        case 0: { return ToObject.box(cursor); }
        case 1: { return ToObject.box(done); }
        default:throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
        }
    }
}
