package aos.jack.jak.sample;

import aos.jack.jak.agent.Agent;

/**
 * Test agent in the generated style of aos.jack.jak.rvt.agents.GUIAgent: it handles Greet with
 * the plans FormalGreeting and CasualGreeting, tried in that order.
 */
public class Greeter extends Agent {
    public Greeter(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.jak.sample.Greeter")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    /**
     * The example's start, run through the launcher (aos.jack.jak.core.Jak), which calls it
     * after Jak.initialize: a friend joins the belief set, which posts a Greet for them, then
     * the agent greets each name given (a leading "+" asks for a formal greeting) and exits.
     */
    public static void main(String[] args) throws Exception {
        Greeter g = new Greeter("greeter");
        g.friends.add("Ann", 30);
        for (String a : args)
            System.out.println(g.greet(a.replaceFirst("^[+]", ""), a.startsWith("+")).reply);
        System.exit(0);
    }

    /**
     * Posts a Greet and blocks until it has been handled; returns the event.
     */
    public Greet greet(String who, boolean formal) {
        Greet ev = greet.greet(who, formal);
        postEventAndWait(ev);
        return ev;
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.jak.sample.Greeter")) : agentClass;
    }

    public void __init1() {
        super.__init1();
    }

    public void __init2() {
        super.__init2();
        greet = (Greet) findEvent("aos.jack.jak.sample.Greet");
        friends = new Friends();
        friends.attach(this);
    }

    private Greet greet;

    /** The agent's belief set of friends; it posts a Greet for each new friend. */
    public Friends friends;

    private synchronized void declareEvents() {
        addEvent("aos.jack.jak.sample.Greet", 1);
        addEvent("aos.jack.jak.sample.Greet", 2);

        addPlan("aos.jack.jak.sample.FormalGreeting", 0);
        addPlan("aos.jack.jak.sample.CasualGreeting", 0);

        addEvent("aos.jack.jak.sample.Ask", 1);
        addEvent("aos.jack.jak.sample.Ask", 4);
        addPlan("aos.jack.jak.sample.Answer", 0);

        addEvent("aos.jack.jak.sample.Visit", 1);
        addEvent("aos.jack.jak.sample.Visit", 2);
        addPlan("aos.jack.jak.sample.VisitFriend", 0);

        addEvent("aos.jack.jak.sample.Infer", 1);
        addEvent("aos.jack.jak.sample.Infer", 2);
        addPlan("aos.jack.jak.sample.NoteFriend", 0);

        addEvent("aos.jack.jak.sample.Seek", 1);
        addEvent("aos.jack.jak.sample.Seek", 2);
        addPlan("aos.jack.jak.sample.SeekFriend", 0);
    }

    public void init_desc() {
        newAgentDesc("Greeter");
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
