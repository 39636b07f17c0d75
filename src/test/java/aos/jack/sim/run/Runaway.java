package aos.jack.sim.run;

import aos.jack.util.thread.Semaphore;

/**
 * Test agent in the generated style: a simulation entity that never settles.
 * Two of them ("...1" and "...2") wake each other through their semaphores,
 * which their Poke plans wait on, so that at every pass one of them is active
 * again at the same simulated time.
 */
public class Runaway extends SimAgent {
    Semaphore mine = new Semaphore();
    Tick tick;

    public Runaway(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.sim.run.Runaway")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    /** The other one of the pair. */
    String partner() {
        String n = getBasename();
        return n.substring(0, n.length() - 1) + (n.endsWith("1") ? "2" : "1");
    }

    /** Readied behind the gate: the poking starts when the dispatcher first releases it. */
    public void initialize(aos.jack.jak.agent.InitialData data) {
        postEvent(tick.start(0));
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.sim.run.Runaway")) : agentClass;
    }

    public void __init2() {
        super.__init2();
        tick = (Tick) findEvent("aos.jack.sim.run.Tick");
    }

    private synchronized void declareEvents() {
        addEvent("aos.jack.sim.run.Tick", 1);
        addEvent("aos.jack.sim.run.Tick", 2);
        addPlan("aos.jack.sim.run.Poke", 0);
    }

    public void init_desc() {
        newAgentDesc("Runaway");
        super.init_desc();
        declareEvents();
    }

    static Class agentClass;
}
