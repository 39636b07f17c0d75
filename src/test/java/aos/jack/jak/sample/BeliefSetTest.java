/*
 * Tests the Friends closed-world belief set, the OldFriends set and the open-world Ages set by
 * asserting and retracting facts, reading them back through cursors that bind logic variables, and
 * checking the callback counts and the Greet events that newfact posts. Some tests take the set
 * from a running Greeter, or attach it to the shared AgentRuntimeTest.greeter, so the runtime
 * started before the class must be up first. Others use unattached sets, whose newfact posts
 * nothing. The tests also write sets to temporary files and read them back into fresh sets.
 */
package aos.jack.jak.sample;

import aos.jack.jak.beliefset.CursorInvalidException;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Variable;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.TreeMap;

import static org.junit.Assert.*;

/**
 * The generated-style closed-world belief set Friends, attached to the Greeter agent behind the
 * licence gate: asserts, retracts and cursor queries that bind logic variables, its callbacks
 * and posted events, and the round trip through an object file.
 */
public class BeliefSetTest {

    @BeforeClass
    public static void startRuntime() {
        // Runs once before every test in the class; the tests that build a Greeter or attach to
        // AgentRuntimeTest.greeter depend on it having run first.
        AgentRuntimeTest.startRuntime();
    }

    /**
     * Collects every fact by running get with both fields free, which Friends answers by scanning
     * table 0; each successful next binds n and a, which are read before the next call. The
     * TreeMap sorts by name, so toString is stable, e.g. "{ann=31, bob=40}".
     */
    static TreeMap<String, Integer> all(Friends f) throws Exception {
        LogicEnv env = new LogicEnv();
        Variable n = env.new_variable(String.class), a = env.new_variable(int.class);
        TreeMap<String, Integer> m = new TreeMap<>();
        Cursor c = f.get(n, a);
        while (c.next()) m.put(n.as_string(), a.as_int());
        return m;
    }

    @Test(timeout = 20000)
    public void assertRetractQueryCallbacksEventsAndFileRoundTrip() throws Exception {
        // The friends set of a Greeter has a handler, so its newfact posts a Greet to that agent.
        Friends f = new Greeter("keeper").friends;
        f.add("ann", 30);
        f.add("bob", 40);
        f.add("ann", 31);                 // same key: replaces ann's fact
        f.add("bob", 40);                 // already there: no change
        assertEquals(2, f.nFacts());
        assertEquals("{ann=31, bob=40}", all(f).toString());
        // Counts in the order add/new/end/del/mod/moddb: four asserts give addfact 4, ann 30, bob
        // 40 and ann 31 are new (3), ann 31 ends ann 30 (1), nothing is deleted (0), and the three
        // real changes give modfact and moddb 3 each, the duplicate assert adding neither.
        assertArrayEquals(new int[] {4, 3, 1, 0, 3, 3}, f.calls);

        LogicEnv env = new LogicEnv();
        Variable age = env.new_variable(int.class);
        // A ground name makes the cursor search the key table, index 1.
        Cursor c = f.get("ann", age);
        assertTrue(c.next());
        assertEquals(31, age.as_int());
        assertFalse(c.next());
        assertFalse(age.isBound());       // the failed next undoes its binding
        // An absent key yields a cursor whose first next already fails.
        assertFalse(f.get("eve", env.new_variable(int.class)).next());

        // the posted Greet for the newest friend is handled by the agent's plans
        long end = System.currentTimeMillis() + 5000;
        while (!f.posted.isPassed() && System.currentTimeMillis() < end) Thread.sleep(10);
        // posted holds the last Greet newfact posted, here for ann 31; newfact posts it with false
        // as its second argument, and the expected reply is CasualGreeting's "Hi " form.
        assertEquals("Hi ann", f.posted.reply);

        f.remove("bob", 40);
        f.remove("bob", 40);              // absent: still calls delfact
        assertEquals("{ann=31}", all(f).toString());
        // calls[3] counts delfact: one for each of the two removes, whether or not bob was there.
        assertEquals(2, f.calls[3]);

        File file = File.createTempFile("friends", ".apb");
        file.deleteOnExit();
        f.add("cy", 5);
        // write returns the number of facts stored: ann 31 and cy 5.
        assertEquals(2, f.write(file.getPath()));
        Friends g = new Friends();
        // The fresh set reads the same two facts back from the file.
        assertEquals(2, g.read(file.getPath()));
        assertEquals("{ann=31, cy=5}", all(g).toString());
    }

    @Test(timeout = 20000)
    public void aResetSetIsEmptyAndTakesNewFacts() throws Exception {
        Friends f = new Greeter("resetter").friends;
        for (int i = 0; i < 40; i++) f.add("a" + i, i);   // the tables grow past their first size
        // Reset must leave the set empty and still able to take facts after its tables have grown.
        f.reset();
        assertEquals(0, f.nFacts());
        for (int i = 0; i < 40; i++) f.add("b" + i, i);
        assertEquals(40, f.nFacts());
        assertEquals(40, all(f).size());
    }

    @Test(timeout = 20000)
    public void aRetractedTupleAssertedAgainIsFound() throws Exception {
        // An unattached set, so newfact finds no handler and posts nothing.
        Friends f = new Friends();
        Friends.__Tuple t = new Friends.__Tuple("ann", 30);
        // The same tuple object is asserted, retracted and asserted again; the cursor's match
        // skips slots marked isFree, so the re-asserted fact must still be found.
        f.assertTuple(t, Cursor.TRUE);
        f.retractTuple(t, Cursor.TRUE);
        f.assertTuple(t, Cursor.TRUE);
        assertEquals("{ann=30}", all(f).toString());
        OldFriends g = new OldFriends();
        OldFriends.__Tuple u = new OldFriends.__Tuple("ann", 30);
        g.assertTuple(u, Cursor.TRUE);
        g.retractTuple(u, Cursor.TRUE);
        g.assertTuple(u, Cursor.TRUE);
        assertTrue(g.get("ann", new LogicEnv().new_variable(int.class)).next());
    }

    @Test(timeout = 20000)
    public void olderDatabasePackageDoesTheSame() throws Exception {
        OldFriends f = new OldFriends();
        // Attached to the shared greeter, so its newfact posts Greet events that the agent
        // handles.
        f.attach(AgentRuntimeTest.greeter);
        f.add("ann", 30);
        f.add("ann", 31);
        f.add("bob", 40);
        f.remove("bob", 40);
        LogicEnv env = new LogicEnv();
        Variable n = env.new_variable(String.class), a = env.new_variable(int.class);
        Cursor c = f.get(n, a);
        assertTrue(c.next());
        assertEquals("ann 31", n.as_string() + " " + a.as_int());
        assertFalse(c.next());
        // The expected callback counts for three adds, one replacement and one remove.
        assertEquals("[3, 3, 2, 1, 4, 4]", java.util.Arrays.toString(f.calls));
        long end = System.currentTimeMillis() + 5000;
        while (!f.posted.isPassed() && System.currentTimeMillis() < end) Thread.sleep(10);
        // bob 40 was the newest new fact, so the last posted Greet is for bob.
        assertEquals("Hi bob", f.posted.reply);

        File file = File.createTempFile("oldfriends", ".apb");
        file.deleteOnExit();
        // Only ann 31 is left after bob's removal, so one fact is written.
        assertEquals(1, f.write(file.getPath()));
        OldFriends g = new OldFriends();
        assertEquals(1, g.read(file.getPath()));
        assertTrue(g.get("ann", env.new_variable(int.class)).next());
    }

    /**
     * Reads a three-valued answer: a match of the positive query gives "true" with the age,
     * otherwise a match of the negated query gives "false" with the age, otherwise "unknown". The
     * test above expects the failed next to leave age unbound, which leaves it free for the
     * negated query.
     */
    static String truth(Ages a, String name) throws Exception {
        Variable age = new LogicEnv().new_variable(int.class);
        if (a.get(name, age).next()) return "true " + age.as_int();
        Cursor neg = a.get(name, age).negate();
        return neg.next() ? "false " + age.as_int() : "unknown";
    }

    @Test(timeout = 20000)
    public void openWorldKeepsTrueFalseAndUnknownFacts() throws Exception {
        Ages a = new Ages();
        a.add(true, "ann", 30);
        a.add(false, "bob", 40);
        assertEquals("true 30", truth(a, "ann"));
        assertEquals("false 40", truth(a, "bob"));
        assertEquals("unknown", truth(a, "cy"));
        a.add(true, "bob", 40);           // ends the false fact
        a.add(true, "ann", 31);           // same key: ends ann's true fact
        assertEquals("true 40", truth(a, "bob"));
        assertEquals(2, a.nFacts());
        // The expected record of ended facts: the false bob 40 ended by the true assert, then the
        // true ann 30 replaced by ann 31.
        assertEquals("Friends(bob,40)-Friends(ann,30)+", a.ended.toString());
        a.add(false, "cy", 5);
        // Removing the false fact returns cy to unknown and leaves the count at 2.
        a.remove(false, "cy", 5);
        assertEquals("unknown", truth(a, "cy"));
        assertEquals(2, a.nFacts());
        a.remove(true, "ann", 31);
        assertEquals("unknown", truth(a, "ann"));
        assertEquals(1, a.nFacts());
    }

    @Test(timeout = 20000)
    public void aResetOpenWorldSetIsEmptyAndTakesNewFacts() throws Exception {
        Ages a = new Ages();
        // Even i asserts true facts and odd i false ones, so b39 reads back as "false 39".
        for (int i = 0; i < 40; i++) a.add(i % 2 == 0, "a" + i, i);   // both tables grow
        a.reset();
        assertEquals(0, a.nFacts());
        for (int i = 0; i < 40; i++) a.add(i % 2 == 0, "b" + i, i);
        assertEquals(40, a.nFacts());
        assertEquals("false 39", truth(a, "b39"));
    }

    @Test(timeout = 20000)
    public void cursorIsInvalidatedByAChangeDuringItsScan() throws Exception {
        Friends f = new Friends();
        for (int i = 0; i < 5; i++) f.add("p" + i, i);
        LogicEnv env = new LogicEnv();
        Cursor c = f.get(env.new_variable(String.class), env.new_variable(int.class));
        assertTrue(c.next());
        // Asserting while the cursor is mid-scan changes the set, so the cursor's following next
        // must throw CursorInvalidException.
        f.add("q", 9);
        try {
            c.next();
            fail("cursor went on over a changed belief set");
        } catch (CursorInvalidException expected) { }
        try {
            // A closed-world set takes no facts asserted with Cursor.FALSE and throws
            // BeliefSetException.
            f.assertTuple(f.newTuple(), Cursor.FALSE);
            fail("closed world asserted a false fact");
        } catch (aos.jack.jak.beliefset.BeliefSetException expected) { }
    }
}
