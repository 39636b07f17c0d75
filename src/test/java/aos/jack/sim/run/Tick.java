/*
 * Event carrying a run number: start builds a new Tick from this prototype through init and sets
 * its run, and getVariable gives that number back by index.
 */
package aos.jack.sim.run;

import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

/**
 * Test event in the generated style: starts a Ticker's ticking for one run.
 */
public class Tick extends BDIGoalEvent {
   public int run;

   private static final String[] variableNames = { "run" };
   private static final String[] variableTypes = { "int" };

   public Tick start(int run) {
      Tick t = new Tick();
      t.init(this);
      t.run = run;
      return t;
   }

   public Tick() {}

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int which) {
        switch(which) {
        // Index 0 is the only variable; any other index throws.
        case 0: { return ToObject.box(run); }
        default:throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
        }
    }
}
