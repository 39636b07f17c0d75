/*
 * Capability that declares the TimeControl and RuntimeControl events and the TimeControlHandshake
 * plan in __init_desc and binds that plan in __bindNames. In the second init phase it looks up the
 * TimeControl event into tc and then calls autorun.
 */
package aos.jack.sim.time;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;

public class SimulationTiming extends Capability {

  public TimeControl tc;
  public String getDocumentation() { return "/**\n* The SimulationTiming capability wraps the essential simulation\n * timing elements that a time managed entitiy needs.\n*/\n"; }
  public void __init1() {
  }
  public void __init2() {
    // tc stays null until this phase runs, so code that reads it earlier sees null.
    tc = (TimeControl) findEvent("aos.jack.sim.time.TimeControl");
    autorun();
  }
  public synchronized void __init_desc() {
    externals.put("aos.jack.sim.time.RuntimeControl", "aos.jack.sim.time.RuntimeControl");
    externals.put("aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl");
    addEvent("aos.jack.sim.time.TimeControl" , 1);
    addEvent("aos.jack.sim.time.RuntimeControl" , 2);
    addEvent("aos.jack.sim.time.TimeControl" , 4);
    addPlan("aos.jack.sim.time.TimeControlHandshake" , 0);
  }
  public SimulationTiming(NameSpace parent) {
    super(parent);
  }

  public synchronized void __bindNames() {
    super.__bindNames();
    __bindToPlan("aos.jack.sim.time.TimeControlHandshake");
  }

}//end of SimulationTiming.java
