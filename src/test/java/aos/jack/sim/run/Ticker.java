package aos.jack.sim.run;

import aos.jack.sim.time.SimulationTiming;
import aos.jack.sim.time.TimeManaged;

/**
 * Test agent in the generated style: a timer-driven simulation agent. Its
 * SimulationTiming capability answers the time handshakes; at each run's
 * BEGIN its plan TickStart posts a Tick, whose plan Ticking prints a tick
 * every 'interval' ms of simulated time, 'count' times.
 */
public class Ticker extends SimAgent implements TimeManaged {
    long interval = 1000;
    int count = 3;

    public SimulationTiming timing;

    public Ticker(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.sim.run.Ticker")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.sim.run.Ticker")) : agentClass;
    }

    public void __init1() {
        if (timing == null) {
            timing = new SimulationTiming(this);
            timing.__initCapability(this, "timing");
        }
        super.__init1();
        timing.__init1();
    }

    public void __init2() {
        super.__init2();
        timing.__init2();
        tick = (Tick) findEvent("aos.jack.sim.run.Tick");
    }

    Tick tick;

    private synchronized void declareEvents() {
        addEvent("aos.jack.sim.time.RuntimeControl", 1);
        addEvent("aos.jack.sim.run.Tick", 1);
        addEvent("aos.jack.sim.run.Tick", 2);

        addPlan("aos.jack.sim.run.TickStart", 0);
        addPlan("aos.jack.sim.run.Ticking", 0);
    }

    public void init_desc() {
        newAgentDesc("Ticker");
        super.init_desc();
        declareEvents();
        timing = new SimulationTiming(this);
        timing.__initCapability(this, "timing");
        timing.init_desc();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
        timing.__bindNames();
    }

    static Class agentClass;
}
