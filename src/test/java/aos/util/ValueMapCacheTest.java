package aos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

/** Uses the value map files a.prop, b.prop and c.prop of the test resources. */
public class ValueMapCacheTest {

    /** The self-test main finds its files a.prop and b.prop and builds its maps silently. */
    @Test
    public void selfTestMainReadsItsTables() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldErr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            ValueMapCache.main(new String[0]);
        } finally {
            System.setErr(oldErr);
        }
        assertEquals("", err.toString());
    }

    /**
     * Conditions are compared ignoring case, the first table to assign a name wins, included
     * files count, %{key}% is expanded, and equal properties share one cached table.
     */
    @Test
    public void mapsFollowConditionsOrderAndExpansion() {
        ValueMapCache cache = new ValueMapCache("a.prop:b.prop");
        Hashtable h = new Hashtable();
        h.put("kjas", "kjahsd");
        h.put("assa", "ahsd");
        ValueMap m = cache.createMap(h);
        assertEquals("kjas", m.get("user"));
        assertEquals("hello kjas, see c.prop", m.get("greeting"));
        assertNull(m.get("other"));
        m.put("user", "x");
        assertEquals("hello x, see c.prop", m.get("greeting"));

        h = new Hashtable();
        h.put("assa", "zzz");
        h.put("kjas", "other");
        m = cache.createMap(h);
        assertEquals("c", m.get("user"));
        assertEquals("c", m.get("other"));
        assertNull(m.get("greeting"));

        Hashtable h2 = new Hashtable();
        h2.put("kjas", "other");
        h2.put("assa", "zzz");
        assertSame(m.baseTable, cache.createMap(h2).baseTable);
    }

    /** A table with conditions but no assignments adds nothing to the map. */
    @Test
    public void tableWithoutAssignmentsAddsNothing() throws Exception {
        File f = File.createTempFile("noassign", ".prop");
        f.deleteOnExit();
        Files.write(f.toPath(), ("<ValueMapTable :conditions ( <Condition :name \"kjas\""
                                 + " :value \"x\" :type :CanBe> ) >\n").getBytes("ISO-8859-1"));
        ValueMap m = new ValueMapCache(f.getPath() + File.pathSeparator + "c.prop")
            .createMap(new Hashtable());
        assertEquals("c", m.get("user"));
    }
}
