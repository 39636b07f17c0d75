/*
 * Drives the rule extension with a hand-written RuleHandler, AdultFriends, that works over a
 * Greeter agent's friends belief set. Cursor 0 is a BinaryBoolOp AND built on the handler itself,
 * and cursor 1 queries friends, binding name and age. testCondition keeps ages over 17. Each post
 * goes through __auto_post, which records "name:age" in posted and posts a Greet. The first test
 * attaches a RuleMonitor and polls posted through waitFor; the second checks the negated rule
 * condition.
 */
package aos.extension.rule;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BinaryBoolOp;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.logic.Variable;
import aos.jack.jak.sample.AgentRuntimeTest;
import aos.jack.jak.sample.Greet;
import aos.jack.jak.sample.Greeter;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The rule extension behind the licence gate: a rule over the Greeter's Friends belief set,
 * "friends(name, age) with age over 17", posts a Greet for each new binding its cursor finds.
 */
public class RuleMonitorTest {

    /** The rule handler as the rule compiler would generate it for the rule above. */
    static class AdultFriends implements RuleHandler {
        final Greeter agent;
        /**
         * One logic environment owns both variables; the friends query binds them, and
         * testCondition, __auto_post and getSignature read them.
         */
        final LogicEnv env = new LogicEnv();
        final Variable name = env.new_variable(String.class), age = env.new_variable(int.class);
        /**
         * Every access is synchronized on the list itself, because waitFor reads it from the test
         * thread.
         */
        final List<String> posted = new ArrayList<>();

        AdultFriends(Greeter agent) { this.agent = agent; }

        public Agent getAgent() { return agent; }

        /**
         * n picks the cursor: 0 is the rule's conjunction and 1 is the belief-set query. Any other
         * number goes to Jak.error and yields null.
         */
        public Cursor genCursor(int n) throws Exception {
            switch (n) {
            case 0: return new BinaryBoolOp(this, env, BinaryBoolOp.AND, (short) 1, true, (short) 2, false);
            case 1: return agent.friends.get(name, age);
            }
            Jak.error("illegal Cursor Construction");
            return null;
        }

        /**
         * pc is ignored; kid at 5 fails this check and ann at 30 passes.
         */
        public boolean testCondition(int pc) throws Exception { return age.as_int() > 17; }

        public Event __auto_post(int monitorId) throws aos.jack.jak.logic.LogicException {
            // The Greet comes from the agent's event found by class name and carries the bound
            // name; the "ann:30" style record is what the tests compare.
            Greet g = ((Greet) agent.findEvent("aos.jack.jak.sample.Greet")).greet(name.as_string(), true);
            synchronized (posted) { posted.add(name.as_string() + ":" + age.as_int()); }
            agent.postEvent(g);
            return g;
        }

        public void backtrack() {}

        public Signature getSignature(int monitorId) {
            // Both variables make up the signature, so a binding that differs in either is new,
            // and ann:31 posts even after ann:30.
            return Signature.newSignature(new Variable[] {name, age});
        }

        /**
         * This rule builds no objects or FSMs; either call reports an error and returns null.
         */
        public Object genObject(int pc) { Jak.error("illegal Object Construction"); return null; }
        public FSM genFSM(int pc) { Jak.error("illegal FSM Construction"); return null; }
    }

    /**
     * Polls every 10 ms for up to 5 s until n records exist, then returns the list's text, such as
     * "[ann:30]".
     */
    static String waitFor(AdultFriends h, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (h.posted) { if (h.posted.size() >= n) break; }
            Thread.sleep(10);
        }
        // The extra 100 ms gives an unwanted post time to show up in the returned string.
        Thread.sleep(100);               // nothing more may come
        synchronized (h.posted) { return h.posted.toString(); }
    }

    @Test(timeout = 20000)
    public void postsOnceForEachNewSignatureItsCursorFinds() throws Exception {
        AgentRuntimeTest.startRuntime();
        Greeter g = new Greeter("ruler");
        g.friends.add("ann", 30);
        AdultFriends h = new AdultFriends(g);
        // No further call is made before ann's post appears, so constructing the monitor is enough
        // to start it.
        RuleMonitor m = new RuleMonitor(h, 0);
        assertEquals("[ann:30]", waitFor(h, 1));
        g.friends.add("kid", 5);          // fails the rule
        g.friends.add("bob", 40);         // new: posted; ann stays active and is not posted again
        assertEquals("[ann:30, bob:40]", waitFor(h, 2));
        g.friends.add("ann", 31);         // a changed binding is a new signature
        assertEquals("[ann:30, bob:40, ann:31]", waitFor(h, 3));
        // After detach, cy at 50 would pass the condition yet must not be posted; the 300 ms sleep
        // gives a wrongful post time to arrive.
        m.detach();
        g.friends.add("cy", 50);
        Thread.sleep(300);
        assertEquals("[ann:30, bob:40, ann:31]", waitFor(h, 3));
    }

    @Test(timeout = 20000)
    public void negatedRuleConditionFailsWhileAnAdultFriendExists() throws Exception {
        AgentRuntimeTest.startRuntime();
        Greeter g = new Greeter("negator");
        AdultFriends h = new AdultFriends(g);
        // With no friends the negated conjunction succeeds; once ann at 30 exists, it fails.
        assertTrue(h.genCursor(0).negate().next());      // no friends: "no adult friend" holds
        g.friends.add("ann", 30);
        assertFalse(h.genCursor(0).negate().next());
    }
}
