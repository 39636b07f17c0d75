/*
 * Defines a sub-team agent that registers itself as able to perform the Worker role, declares the
 * Job event and the DoJob plan in its description, and starts. The constructor runs both init
 * phases and startAgent only when the runtime type is exactly Sub, so a subclass constructor is
 * left to do these steps itself.
 */
package aos.simpleteam.sample;

import aos.simpleteam.rt.Team;

/**
 * Test sub-team of the simple team runtime in the generated-agent style: it performs the Worker
 * role and handles Job with the plan DoJob.
 */
public class Sub extends Team {
    public Sub(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.simpleteam.sample.Sub")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.simpleteam.sample.Sub")) : agentClass;
    }

    public void __init1() {
        super.__init1();
        addHandledRole("aos.simpleteam.sample.Worker", false, new Worker(false));
    }

    public void __init2() {
        super.__init2();
    }

    private synchronized void declareEvents() {
        addEvent("aos.simpleteam.sample.Job", 1);

        addPlan("aos.simpleteam.sample.DoJob", 0);
    }

    public void init_desc() {
        newAgentDesc("Sub");
        super.init_desc();
        declareEvents();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
    }

    static Class agentClass;

    /**
     * Turns a missing class into an error, so the constructor and getAgentType fail with
     * NoClassDefFoundError instead of a checked exception.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
