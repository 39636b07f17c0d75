/*
 * Builds an agent that handles Greet events with the TracedGreeting plan. greet is a blocking call
 * that posts a Greet and returns it once handled. The constructor runs both init steps and starts
 * the agent only when getAgentType returns this class. main sets up the clock, environment and
 * tracing, then makes one agent and prints the reply for each argument.
 */
package app.other;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Jak;
import aos.jack.jak.sample.Greet;
import aos.jack.jak.trace.TraceSetup;
import aos.util.timer.RTClock;

/**
 * Test agent in the generated style of aos.jack.jak.sample.Greeter: it handles Greet with the
 * traceable plan TracedGreeting.
 */
public class TracedGreeter extends Agent {
    public TracedGreeter(String agentName) {
        super(agentName);
        // agentClass is loaded once and cached; a subclass that overrides getAgentType makes this
        // false and skips the init and start below.
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("app.other.TracedGreeter")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    /**
     * Posts a Greet and blocks until it has been handled; returns the event.
     */
    public Greet greet(String who) {
        Greet ev = greet.greet(who, false);
        postEventAndWait(ev);
        return ev;
    }

    public static void main(String[] names) {
        RTClock.timer = new RTClock();
        Jak.timer = RTClock.timer;
        Environment.newEnvironment();
        TraceSetup.initialize();
        TracedGreeter g = new TracedGreeter("greeter");
        for (int i = 0; i < names.length; i++) {
            System.out.println(g.greet(names[i]).reply);
        }
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("app.other.TracedGreeter")) : agentClass;
    }

    public void __init2() {
        super.__init2();
        // Finds the Greet that declareEvents registered, and runs after super.__init2 so that
        // greet(String) has an event to build from.
        greet = (Greet) findEvent("aos.jack.jak.sample.Greet");
    }

    Greet greet;

    private synchronized void declareEvents() {
        addEvent("aos.jack.jak.sample.Greet", 1);
        addEvent("aos.jack.jak.sample.Greet", 2);
        addPlan("app.other.TracedGreeting", 0);
    }

    public void init_desc() {
        newAgentDesc("TracedGreeter");
        super.init_desc();
        declareEvents();
    }

    static Class agentClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so callers handle no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
