package aos.jack.jak.sample;

import aos.dci.Portal;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Jak;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.task.PriorityTaskManager;
import aos.jack.jak.task.Task;
import aos.util.timer.RTClock;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A generated-style agent behind the licence gate: the runtime is set up the way Jak.initialize
 * does it after its licence check (the timer, then Environment.newEnvironment() with its
 * scheduler), and the agent is built, joins the default portal and handles Greet events.
 */
public class AgentRuntimeTest {

    public static Greeter greeter;

    @BeforeClass
    public static synchronized void startRuntime() {
        if (greeter != null) return;      // one runtime per test process
        if (RTClock.timer == null) RTClock.timer = new RTClock();
        if (Jak.timer == null) Jak.timer = RTClock.timer;
        if (Environment.getEnvironment() == null) Environment.newEnvironment();
        greeter = new Greeter("greeter");
    }

    @Test(timeout = 20000)
    public void agentStartsOnDefaultPortalAndHandlesPostedEvent() {
        Portal portal = Portal.findPortal(null);
        assertNotNull("default portal created for the first agent", portal);
        assertEquals("aos.dci.inet.udp.UDPPortal", portal.getClass().getName());
        assertEquals("greeter@" + portal.getName(), greeter.name());
        assertSame(greeter, Agent.findLocalAgent("greeter"));
        assertTrue(Agent.liveAgents.contains(greeter));

        Greet ev = greeter.greet("Ann", false);
        assertTrue(ev.isPassed());
        assertEquals("Hi Ann", ev.reply);
    }

    @Test(timeout = 20000)
    public void planChoiceTakesFirstRelevantApplicablePlan() {
        // Both plans are relevant to a formal greeting: the first declared one is chosen.
        assertEquals("Good day, Bob", greeter.greet("Bob", true).reply);
        // FormalGreeting is not relevant to an informal one, so CasualGreeting handles it.
        assertEquals("Hi Bob", greeter.greet("Bob", false).reply);
        // CasualGreeting's context fails without a name: no plan applies and the event fails.
        Greet none = greeter.greet(null, false);
        assertTrue(none.isFailed());
        assertNull(none.reply);
    }

    @Test(timeout = 20000)
    public void aPlanAddedToATemplateLeavesTheEventsMadeFromItWhole() {
        Plan first = ((Greet) greeter.findEvent(Greet.class.getName())).relevant[0];
        Greet template = new Greet();
        template.addRelevant(first);
        Greet posted = template.greet("Ann", false);
        template.addRelevant(first);
        assertSame(first, posted.relevant[0]);
        assertEquals(2, template.relevant.length);
    }

    @Test(timeout = 20000)
    public void priorityTasksGoFirstAndKeepTheRoundRobinCount() {
        PriorityTaskManager tasks = new PriorityTaskManager(5);
        Task low = new Task(greeter);
        Task high = new Task(greeter);
        high.priority = 2;
        tasks.add(low);
        tasks.add(high);
        assertEquals(5, tasks.getCount());
        assertArrayEquals(new Task[] { high, low }, tasks.getTasks());
    }

    @Test(timeout = 20000)
    public void anAgentOffersOnlyTheInterfacesItHas() {
        assertSame(greeter, greeter.getIF(Agent.class));
        assertNull(greeter.getIF(java.util.List.class));
    }

    /** With exit on error set, an agent whose plan cannot be loaded ends the process. */
    @Test(timeout = 30000)
    public void initializationErrorsEndTheProcessWhenExitOnErrorIsSet() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djack.run.exit.on.error=true", "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), Unloadable.class.getName())
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 1, p.waitFor());
        assertTrue(out, out.contains("JACK Exiting because of initialization errors"));
        assertFalse(out, out.contains("created"));
    }

    /** An agent that declares a plan class that does not exist. */
    public static class Unloadable extends Agent {
        public Unloadable() {
            super("unloadable");
            __init1();
            __init2();
        }

        protected void init_desc() {
            newAgentDesc("Unloadable");
            super.init_desc();
            addPlan("aos.jack.jak.sample.NoSuchPlan", 0);
        }

        public static void main(String[] args) {
            startRuntime();
            new Unloadable();
            System.out.println("created");
            System.exit(0);
        }
    }
}
