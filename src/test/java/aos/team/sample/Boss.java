package aos.team.sample;

import aos.team.RoleInfo;
import aos.team.Team;

/**
 * Test team in the generated-agent style: it uses one Worker role named "w", filled from the
 * team map, and handles Delegate with the team plan BossPlan; the worker's Facts reach its own through
 * the belief connection "link".
 */
public class Boss extends Team {
    public Boss(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.team.sample.Boss")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    /**
     * Posts a Delegate and blocks until it has been handled; returns the event.
     */
    public Delegate delegate(int n) {
        Delegate ev = delegate.delegate(n);
        postEventAndWait(ev);
        return ev;
    }

    public RoleInfo[] getRoles() {
        return new RoleInfo[] { new RoleInfo("w", "aos.team.sample.Worker") };
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.team.sample.Boss")) : agentClass;
    }

    public void __init1() {
        super.__init1();
        facts = new Facts();
        facts.attach(this);
        addContainer("aos.team.sample.Worker w", new WorkerContainer("w", this));
        getBC().addConnection("w", "link", new Link(facts));
    }

    public void __init2() {
        super.__init2();
        delegate = (Delegate) findEvent("aos.team.sample.Delegate");
    }

    private Delegate delegate;

    private synchronized void declareEvents() {
        addNamedObject("facts", "aos.team.sample.Facts", 0);

        addEvent("aos.team.sample.Delegate", 1);
        addEvent("aos.team.sample.Delegate", 2);
        addEvent("aos.team.sample.Job", 4);

        addPlan("aos.team.sample.BossPlan", 0);
    }

    /** Named data facts. */
    public Facts facts;

    public void init_desc() {
        newAgentDesc("Boss");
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
