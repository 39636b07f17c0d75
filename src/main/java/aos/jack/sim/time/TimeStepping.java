package aos.jack.sim.time;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.util.timer.DilatedClock;
import aos.jack.sim.run.Loader;

/**
 * The TimeStepping capability holds the settings of a time source and its
 * TimeControlLoop plan, which steps the simulation clock run by run.
 */
public class TimeStepping extends Capability {

  /** Name of the time dispatcher agent the handshakes go to. */
  public String dispatcher;
  /** 0: quiet; 1: report each new simulated time with the sim/real ratios; 2: also the pacing. */
  public int verbose;
  /** Pace the steps against the real timer (true), or by a fixed delay (false). */
  public boolean realtime;
  /** Delay in real ms after each step when not in real time. */
  public long delay;
  /** Keep stepping when there is nothing more to do, instead of ending the run. */
  public boolean keep_alive;

  public TimeControl tc;

  /**
   * Starts the given run: posts the TimeControl BEGIN that the TimeControlLoop handles. A
   * dilated real timer (see TimeSource), which the console sets to the simulated time, counts
   * the run's time from its start; the console shows it anew.
   */
  public void start(int run) {
    if (Loader.timer instanceof DilatedClock) {
      Loader.timer.setTime(Loader.start_time);
      ((UserTimeConsole) getAgent().getNamedObject("user", "aos.jack.sim.time.UserTimeConsole")).expired(null, null);
    }
    postEvent(tc.begin(getAgent().timer.getTime(), run));
  }

  public String getDocumentation() { return "/**\n* The TimeStepping capability drives the simulation clock\n * through the handshakes with the time dispatcher.\n*/\n"; }
  public void __init1() {
  }
  public void __init2() {
    tc = (TimeControl) findEvent("aos.jack.sim.time.TimeControl");
    autorun();
  }
  public synchronized void __init_desc() {
    externals.put("aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl");
    externals.put("user", "user");
    externals.put("loader", "loader");
    addEvent("aos.jack.sim.time.TimeControl" , 1);
    addEvent("aos.jack.sim.time.TimeControl" , 2);
    addEvent("aos.jack.sim.time.TimeControl" , 4);
    addPlan("aos.jack.sim.time.TimeControlLoop" , 0);
  }
  public TimeStepping(NameSpace parent) {
    super(parent);
  }

  public synchronized void __bindNames() {
    super.__bindNames();
    __bindToPlan("aos.jack.sim.time.TimeControlLoop");
  }

}//end of TimeStepping.java
