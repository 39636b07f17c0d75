package aos.jack.sim.time;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;

/**
 * The TimeDispatching capability holds the state of a time dispatcher and its
 * TimeControlPropagate plan, which hands each time step to the simulation
 * entities.
 */
public class TimeDispatching extends Capability {

  /** Set during a pass when an entity still had work at this time. */
  public boolean again;
  /** The simulated time of the last pass. */
  public long loop_time;
  /** Passes at loop_time after the first one. */
  public int loop_count;
  /** Passes at one time after which the run is stopped as a runaway (0: no limit). */
  public int loop_limit;
  /** Passes at one time after which each agent still active is reported. */
  public int loop_edge;
  /** End the process when the run is done. */
  public boolean exit_on_idle;

  public String getDocumentation() { return "/**\n* The TimeDispatching capability propagates each time step\n * to the simulation entities.\n*/\n"; }
  public void __init1() {
  }
  public void __init2() {
    autorun();
  }
  public synchronized void __init_desc() {
    externals.put("aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl");
    externals.put("aos.jack.sim.time.TimeSync", "aos.jack.sim.time.TimeSync");
    externals.put("loader", "loader");
    externals.put("sync", "sync");
    addEvent("aos.jack.sim.time.TimeControl" , 1);
    addEvent("aos.jack.sim.time.TimeControl" , 4);
    addEvent("aos.jack.sim.time.TimeSync" , 1);
    addPlan("aos.jack.sim.time.TimeControlPropagate" , 0);
  }
  public TimeDispatching(NameSpace parent) {
    super(parent);
  }

  public synchronized void __bindNames() {
    super.__bindNames();
    __bindToPlan("aos.jack.sim.time.TimeControlPropagate");
  }

}//end of TimeDispatching.java
