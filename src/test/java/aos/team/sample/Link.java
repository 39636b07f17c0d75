/*
 * Connects a role filler's belief changes to a team's Facts. synthesis picks the inserted tuple
 * when isdoa is true and the removed tuple otherwise, and returns a one-step FSM that adds or
 * removes that name and number in the given Facts and then passes. connection returns a plan body
 * that passes at once and does nothing.
 */
package aos.team.sample;

import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.team.SynthInterface;

/**
 * Test belief connection "link" of Boss: a fact that the worker team asserts or retracts in its
 * Facts is asserted or retracted in the Boss's Facts.
 */
public class Link implements SynthInterface {
    final Facts facts;

    public Link(Facts facts) { this.facts = facts; }

    public FSM synthesis(String role, boolean isdoa, BeliefState nodes, final Tuple in, final Tuple out, Tuple cxt) {
        // Only Facts tuples are expected here; any other tuple type throws ClassCastException.
        final Facts.__Tuple t = (Facts.__Tuple) (isdoa ? in : out);
        final boolean add = isdoa;
        return new FSM() {
            public int run(int result) throws Throwable {
                // Facts.add replaces the fact with the same name, so asserting apples 4 drops
                // apples 3, as BeliefPropagationTest checks.
                if (add) facts.add(t.name, t.n); else facts.remove(t.name, t.n);
                return PASSED;
            }
        };
    }

    public PlanFSM connection(boolean isdoa, String role) {
        return new PlanFSM() {
            public int run(int result) { return PASSED; }
            public Plan getPlan() { return null; }
            public String methodName() { return "connection"; }
            public void enter() { }
            public Object genObject(int which) { return null; }
            public Cursor genCursor(int which) { return null; }
            public boolean testCondition(int which) { return false; }
            public FSM genFSM(int which) { return null; }
        };
    }
}
