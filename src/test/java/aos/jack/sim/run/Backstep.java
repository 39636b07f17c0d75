package aos.jack.sim.run;

import aos.jack.sim.time.TimeSyncManaged;

/**
 * Test agent in the generated style: a handshaking simulation entity whose
 * plan BackReply asks for a time step of 1000 ms up to 2000 ms, then once
 * for the earlier time 500 ms, then for nothing more.
 */
public class Backstep extends SimAgent implements TimeSyncManaged {
    boolean steppedBack;

    public Backstep(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.sim.run.Backstep")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.sim.run.Backstep")) : agentClass;
    }

    private synchronized void declareEvents() {
        addEvent("aos.jack.sim.time.TimeControl", 1);
        addEvent("aos.jack.sim.time.TimeControl", 4);
        addPlan("aos.jack.sim.run.BackReply", 0);
    }

    public void init_desc() {
        newAgentDesc("Backstep");
        super.init_desc();
        declareEvents();
    }

    static Class agentClass;
}
