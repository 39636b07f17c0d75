/*
 * Each test builds its own LogicEnv, creates typed variables and binds them with unify. It then
 * checks what a choice point marks: backtrack undoes later bindings, cut and prune drop choice
 * points, and a BindingSet captures and replays bindings. No state is shared between tests.
 */
package aos.jack.jak.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The rules of unification, backtracking, cut and binding replay. */
public class UnificationRulesTest {

    @Test
    public void unifyBindsThroughChainsAndChecksValuesAndTypes() throws Exception {
        LogicEnv env = new LogicEnv();
        Variable a = env.new_variable(int.class), b = env.new_variable(int.class);
        // Linking two unbound variables forms a chain, so binding b to 7 is also seen through a.
        assertTrue(a.unify(b));
        assertTrue(b.unify(7));
        assertEquals(7, a.as_int());
        assertTrue(a.unify(7));
        // A value clash makes unify return false. A type clash, as with the String and int
        // variables below, throws LogicException instead.
        assertFalse(a.unify(8));
        Variable s = env.new_variable(String.class);
        try {
            s.unify(env.new_variable(int.class));
            fail("String variable unified with int variable");
        } catch (LogicException expected) { }
        try {
            // Reading an unbound variable throws rather than returning a default.
            env.new_variable(int.class).as_int();
            fail("unbound variable read");
        } catch (LogicException expected) { }
    }

    @Test
    public void boundVariableUnifiesWithBoxedValues() throws Exception {
        LogicEnv env = new LogicEnv();
        Variable a = env.new_variable(int.class);
        a.unify(7);
        // The Object cast selects the Object overload, so the boxed Integer is compared by value
        // with the bound 7.
        assertTrue(a.unify((Object) Integer.valueOf(7)));
        assertFalse(a.unify((Object) Integer.valueOf(8)));
    }

    @Test
    public void backtrackUndoesLaterBindingsAndDropsNewerChoicePoints() throws Exception {
        LogicEnv env = new LogicEnv();
        Variable a = env.new_variable(int.class), b = env.new_variable(int.class);
        a.unify(1);
        // cp0 is taken after a is bound to 1, so backtracking to it keeps a and undoes b and c.
        ChoicePoint cp0 = env.newChoicePoint();
        b.unify(2);
        ChoicePoint cp1 = env.newChoicePoint();
        Variable c = env.new_variable(int.class);
        c.unify(b);
        // Backtracking to the older point also drops cp1: its env becomes null and a later
        // backtrack through it throws Error.
        cp0.backtrack();
        assertEquals(1, a.as_int());
        assertFalse(b.isBound());
        assertFalse(c.isBound());
        assertNull(cp1.env);
        try {
            cp1.backtrack();
            fail("backtrack through a dropped choice point");
        } catch (Error expected) { }
        b.unify(3);                       // cp0 stays usable
        cp0.backtrack();
        assertFalse(b.isBound());
    }

    @Test
    public void cutKeepsBindingsButRemovesTheChoicePoints() throws Exception {
        LogicEnv env = new LogicEnv();
        ChoicePoint cp0 = env.newChoicePoint();
        Variable a = env.new_variable(int.class);
        a.unify(4);
        ChoicePoint cp1 = env.newChoicePoint();
        Variable b = env.new_variable(int.class);
        b.unify(5);
        // A cut keeps b bound to 5 but removes cp1. cp0 was taken before a was bound, so
        // backtracking to it undoes both a and b.
        cp1.cut();
        assertNull(cp1.env);
        assertEquals(5, b.as_int());
        cp0.backtrack();                  // reaches past the cut bindings
        assertFalse(a.isBound());
        assertFalse(b.isBound());
    }

    @Test
    public void pruneRemovesOnlyNewerChoicePoints() throws Exception {
        LogicEnv env = new LogicEnv();
        Variable a = env.new_variable(int.class);
        ChoicePoint cp0 = env.newChoicePoint();
        ChoicePoint cp1 = env.newChoicePoint();
        // prune removes only the newer cp1; cp0 itself stays usable.
        cp0.prune();
        assertNull(cp1.env);
        a.unify(1);
        cp0.prune();                      // newest point: nothing newer to remove
        cp0.backtrack();
        assertFalse(a.isBound());
    }

    @Test
    public void bindingSetCapturesBindingsAfterItsChoicePointAndReplaysThem() throws Exception {
        LogicEnv env = new LogicEnv();
        Variable a = env.new_variable(int.class), b = env.new_variable(int.class);
        a.unify(1);
        ChoicePoint cp = env.newChoicePoint();
        b.unify(2);
        // The set holds only the bindings made after cp: b=2 is one binding. a was bound before
        // cp, so findBinding(a) returns a itself.
        BindingSet set = new BindingSet(env, cp);
        assertEquals(1, set.nBindings());
        assertEquals("2", set.findBinding(b).as_string());
        assertTrue(set.findBinding(a) == a);
        cp.backtrack();
        // Replays b=2 after the backtrack undid it.
        set.restore();
        assertEquals(2, b.as_int());
        cp.backtrack();
        b.unify(9);                       // bound in between: the replay must fail
        try {
            set.restore();
            fail("replay over a conflicting binding");
        } catch (Error expected) { }
        // After release, b is no longer recorded, so findBinding(b) returns b itself.
        set.releaseBindings();
        assertTrue(set.findBinding(b) == b);
    }
}
