package aos.jack.sim.run;

import aos.jack.jak.agent.Agent;

/**
 * Base of the agents of a simulation run. The loader readies it behind a gate
 * that the time dispatcher opens at each turn. readyAtStart false marks an agent
 * that joins a run already under way (Loader.deploy), which is dropped from the
 * entities at the end of the run; stopAtEnd false lets its tasks survive the
 * end of a run.
 */
public class SimAgent extends Agent {

    private boolean readyAtStart = true;
    private boolean stopAtEnd = true;

    public SimAgent(String agentName) {
        super(agentName);
        // As in the generated agents, the init steps and the start run only when the runtime
        // type is exactly SimAgent; a subclass runs them in its own constructor.
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.sim.run.SimAgent")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public boolean isReadyAtStart() {
        return readyAtStart;
    }

    public void setReadyAtStart(boolean readyAtStart) {
        this.readyAtStart = readyAtStart;
    }

    public boolean isStopAtEnd() {
        return stopAtEnd;
    }

    public void setStopAtEnd(boolean stopAtEnd) {
        this.stopAtEnd = stopAtEnd;
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.sim.run.SimAgent")) : agentClass;
    }

    public void init_desc() {
        newAgentDesc("SimAgent");
        super.init_desc();
    }

    static Class agentClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
