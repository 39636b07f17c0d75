package aos.jack.jak.sample;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * BDI behaviours behind the licence gate: the event's behaviour attributes decide whether a
 * failed plan is followed by the next applicable one; an achieve goal posts its subgoal when
 * its condition does not hold, and a wait_for wakes the plan when its belief-set cursor fires,
 * or fails it when its time is up; a maintenance condition that stops holding fails the plan.
 */
public class BDIBehaviorTest {

    static Greeter agent(String name) {
        AgentRuntimeTest.startRuntime();
        return new Greeter(name);
    }

    @Test(timeout = 20000)
    public void failedPlanIsRetriedUnlessRecoverIsNever() {
        Greeter g = agent("retrier");
        // FormalGreeting fails for "!Bob"; the behaviour then takes CasualGreeting
        assertEquals("Hi !Bob", g.greet("!Bob", true).reply);
        assertEquals("Good day, Bob", g.greet("Bob", true).reply);

        Greeter strict = agent("strict");
        // as a generated event sets its behaviour attributes on the agent's sentinel event
        assertTrue(strict.findEvent("aos.jack.jak.sample.Greet").behavior.setAttribute("Recover", "never"));
        Greet ev = strict.greet("!Bob", true);
        assertTrue(ev.isFailed());
        assertNull(ev.reply);
        assertFalse(strict.findEvent("aos.jack.jak.sample.Greet").behavior.setAttribute("Recover", "sometimes"));
    }

    @Test(timeout = 20000)
    public void metaLevelPlanChoosesAmongSeveralApplicablePlans() {
        Chooser c = new Chooser("chooser");
        // two plans apply to a formal greeting: the PlanChoice plan ChooseLast takes the last one
        assertEquals("Hi Bob", c.greet("Bob", true).reply);
        assertEquals("Good day, Bob", AgentRuntimeTest.greeter.greet("Bob", true).reply);
        // with the meta-level choice switched off the first applicable plan is taken again
        assertTrue(c.findEvent("aos.jack.jak.sample.Greet").behavior.setAttribute("PostPlanChoice", "never"));
        assertEquals("Good day, Bob", c.greet("Bob", true).reply);
    }

    static String infer(Greeter g) {
        Infer i = ((Infer) g.findEvent("aos.jack.jak.sample.Infer")).infer();
        g.postEventAndWait(i);
        return (i.isPassed() ? "passed " : "failed ") + i.log;
    }

    @Test(timeout = 20000)
    public void ruleBehaviourRunsEveryApplicablePlanAsRuleFailureSays() throws Exception {
        Greeter g = agent("inferrer");
        g.friends.add("ann", 30);
        g.friends.add("bob", 40);
        String all = infer(g);
        assertTrue(all, all.startsWith("passed ") && all.contains("ann;") && all.contains("bob;"));
        g.friends.add("!cy", 50);
        assertTrue(infer(g).startsWith("passed "));          // RuleFailure ignore (default)
        assertTrue(g.findEvent("aos.jack.jak.sample.Infer").behavior.setAttribute("RuleFailure", "delay"));
        String delayed = infer(g);
        assertTrue(delayed, delayed.startsWith("failed ") && delayed.contains("ann;") && delayed.contains("bob;"));
        g.friends.remove("!cy", 50);
        // PlanBindings single: only the first binding of the plan's context becomes applicable
        assertTrue(g.findEvent("aos.jack.jak.sample.Infer").behavior.setAttribute("PlanBindings", "single"));
        String single = infer(g);
        assertTrue(single, single.equals("passed ann;") || single.equals("passed bob;"));
    }

    static Seek seek(Greeter g, String form, String who) {
        Seek s = ((Seek) g.findEvent("aos.jack.jak.sample.Seek")).seek(form, who);
        g.postEvent(s);
        return s;
    }

    static void waitUntil(Greeter g, Seek s) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !s.isPassed() && !s.isFailed()
                 && System.currentTimeMillis() < end; ) Thread.sleep(10);
    }

    @Test(timeout = 20000)
    public void determineInsistAndTestForms() throws Exception {
        Greeter g = agent("seeker");
        g.findEvent("aos.jack.jak.sample.Greet").behavior.setAttribute("Recover", "never");
        g.friends.add("!ann", 1);
        g.friends.add("!ben", 2);
        Seek none = seek(g, "determine", null);  // a formal greeting fails for every friend
        waitUntil(g, none);
        assertTrue(none.isFailed());
        assertEquals(2, none.tries);
        g.friends.add("cal", 3);
        Seek one = seek(g, "determine", null);   // the binding whose subgoal passes
        waitUntil(g, one);
        assertTrue(one.isPassed());
        assertEquals("cal", one.found);

        Seek test = seek(g, "test", "dee");      // false in a closed world: fails, no subgoal
        waitUntil(g, test);
        assertTrue(test.isFailed());
        assertEquals(0, test.tries);
        Seek known = seek(g, "test", "cal");     // holds: no subgoal
        waitUntil(g, known);
        assertTrue(known.isPassed());
        assertEquals(0, known.tries);

        Seek insist = seek(g, "insist", "dee");  // greets dee again and again until dee is a friend
        Thread.sleep(300);
        assertFalse(insist.isPassed());
        g.friends.add("dee", 4);
        waitUntil(g, insist);
        assertTrue(insist.isPassed());
        assertTrue("tries " + insist.tries, insist.tries > 2);
    }

    static Visit visit(Greeter g, String who, int age, double patience) {
        Visit v = ((Visit) g.findEvent("aos.jack.jak.sample.Visit")).visit(who, age, patience);
        g.postEvent(v);
        return v;
    }

    static void waitUntil(Greeter g, Visit v) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !v.isPassed() && !v.isFailed()
                 && System.currentTimeMillis() < end; ) Thread.sleep(10);
    }

    @Test(timeout = 20000)
    public void achievePostsSubgoalAndWaitForWakesWhenItsCursorFires() throws Exception {
        Greeter g = agent("visitor");
        Visit v = visit(g, "dan", 20, 10);
        Thread.sleep(300);
        // the achieve goal's subgoal made dan a friend of age 20; the wait for an older dan holds
        assertEquals("{dan=20}", BeliefSetTest.all(g.friends).toString());
        assertFalse(v.isPassed() || v.isFailed());
        g.friends.add("dan", 25);
        waitUntil(g, v);
        assertTrue(v.isPassed());
        assertEquals(25, v.seen);

        Visit again = visit(g, "dan", 21, 10);      // holds at once: no subgoal, no wait
        waitUntil(g, again);
        assertTrue(again.isPassed());
        assertEquals(25, again.seen);
    }

    @Test(timeout = 20000)
    public void maintenanceConditionThatStopsHoldingFailsThePlan() throws Exception {
        Greeter g = agent("maintainer");
        g.friends.add("fay", 50);
        Visit kept = visit(g, "fay", 0, -0.2);      // holds throughout the sleep: passes
        waitUntil(g, kept);
        assertTrue(kept.isPassed());
        Visit v = visit(g, "fay", 0, -10);
        Thread.sleep(200);
        assertFalse(v.isPassed() || v.isFailed());
        long start = System.currentTimeMillis();
        g.friends.remove("fay", 50);
        waitUntil(g, v);
        assertTrue(v.isFailed());
        assertTrue(System.currentTimeMillis() - start < 2000);
    }

    @Test(timeout = 20000)
    public void waitForFailsThePlanWhenItsTimeIsUp() throws Exception {
        Greeter g = agent("impatient");
        long start = System.currentTimeMillis();
        Visit v = visit(g, "eve", 30, 0.3);
        waitUntil(g, v);
        assertTrue(v.isFailed());
        assertTrue(System.currentTimeMillis() - start >= 280);
        assertEquals(0, v.seen);
    }
}
