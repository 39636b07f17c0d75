package aos.jack;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.jak.core.Jak;
import aos.util.timer.Timer;

/**
 * Entry points of the agent runtime for code outside it: starting the
 * runtime, creating agents by class name, and the default timer.
 */
public class Kernel {

  /**
   * Initializes the runtime (see Jak.initialize) and returns the arguments
   * that are not DCI arguments.
   */
  public static String[] init(String[] args) {
    return Jak.initialize(args);
  }

  /**
   * Creates an agent of the named class through its (String name)
   * constructor, and hands it the initial data when there is any.
   */
  public static Agent createAgent(String className, String name, InitialData init)
    throws Exception {
    Class agentClass = Class.forName(className);
    Agent agent = (Agent) agentClass.getConstructor(new Class[] { String.class })
      .newInstance(new Object[] { name });
    if (init != null)
      agent.initialize(init);
    return agent;
  }

  /** The timer that agents created from now on use. */
  public static Timer getDefaultTimer() {
    return Jak.timer;
  }

  public static void setDefaultTimer(Timer timer) {
    Jak.timer = timer;
  }
}
