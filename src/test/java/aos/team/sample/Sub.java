package aos.team.sample;

import aos.team.Team;

/**
 * Test sub-team in the generated-agent style: it performs the Worker role and handles Job with
 * the plan DoJob; changes to its Facts propagate to the team it works for.
 */
public class Sub extends Team {
    public Sub(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.team.sample.Sub")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.team.sample.Sub")) : agentClass;
    }

    public void __init1() {
        super.__init1();
        facts = new Facts();
        facts.attach(this);
        addHandledRole(new WorkerContainer(null, this));
    }

    public void __init2() {
        super.__init2();
    }

    private synchronized void declareEvents() {
        addNamedObject("facts", "aos.team.sample.Facts", 0);

        addEvent("aos.team.sample.Job", 1);

        addPlan("aos.team.sample.DoJob", 0);
    }

    /** Named data facts. */
    public Facts facts;

    public void init_desc() {
        newAgentDesc("Sub");
        super.init_desc();
        declareEvents();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
        setNamedObject("facts", "aos.team.sample.Facts", facts);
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
