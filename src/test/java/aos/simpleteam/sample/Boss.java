package aos.simpleteam.sample;

import aos.simpleteam.rt.RoleInfo;
import aos.simpleteam.rt.Team;

/**
 * Test team of the simple team runtime in the generated-agent style: it uses the Worker roles
 * "w" 0 and 1, filled from the team map, and handles Delegate with the team plan BossPlan.
 */
public class Boss extends Team {
    public Boss(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.simpleteam.sample.Boss")) : agentClass);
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
    public Delegate delegate(int a, int b, boolean any) {
        Delegate ev = delegate.delegate(a, b, any);
        postEventAndWait(ev);
        return ev;
    }

    public RoleInfo[] getRoles() {
        return new RoleInfo[] { new RoleInfo("w", 0, "aos.simpleteam.sample.Worker"),
                                new RoleInfo("w", 1, "aos.simpleteam.sample.Worker") };
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.simpleteam.sample.Boss")) : agentClass;
    }

    public void __init1() {
        super.__init1();
        addUsedRole("w", 0, new Worker(false));
        addUsedRole("w", 1, new Worker(false));
    }

    public void __init2() {
        super.__init2();
        delegate = (Delegate) findEvent("aos.simpleteam.sample.Delegate");
    }

    private Delegate delegate;

    private synchronized void declareEvents() {
        addEvent("aos.simpleteam.sample.Delegate", 1);
        addEvent("aos.simpleteam.sample.Delegate", 2);
        addEvent("aos.simpleteam.sample.Job", 4);

        addPlan("aos.simpleteam.sample.BossPlan", 0);
    }

    public void init_desc() {
        newAgentDesc("Boss");
        super.init_desc();
        declareEvents();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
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
