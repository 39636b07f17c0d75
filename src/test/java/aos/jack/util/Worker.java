/*
 * An agent that declares the Job event and the arbitration event, with the plans WaitJob and
 * Arbitration, and keeps the Job prototype it finds after setup. The constructor does the two init
 * steps and starts the agent only when getAgentType gives Worker itself.
 */
package aos.jack.util;

import aos.jack.jak.agent.Agent;

/**
 * Test agent in the generated style: waits on cursors for its Jobs (plan
 * WaitJob), runs durational actions, and arbitrates for a reasoned action
 * group (plan Arbitration).
 */
public class Worker extends Agent {
    public Worker(String agentName) {
        super(agentName);
        // A subclass whose getAgentType gives another class skips both init steps and the start
        // here.
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.util.Worker")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.util.Worker")) : agentClass;
    }

    public void __init1() {
        super.__init1();
    }

    public void __init2() {
        super.__init2();
        // Looked up after super.__init2, and cast to Job for use as this agent's Job prototype.
        job = (Job) findEvent("aos.jack.util.Job");
    }

    Job job;

    private synchronized void declareEvents() {
        // Job is added twice, with 1 and 2.
        addEvent("aos.jack.util.Job", 1);
        addEvent("aos.jack.util.Job", 2);
        addEvent("aos.jack.util.ca.Arbitrate", 1);

        addPlan("aos.jack.util.WaitJob", 0);
        addPlan("aos.jack.util.Arbitration", 0);
    }

    public void init_desc() {
        newAgentDesc("Worker");
        super.init_desc();
        declareEvents();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
    }

    static Class agentClass;

    /**
     * The checked ClassNotFoundException becomes an Error, so the static lookup needs no throws
     * clause.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
