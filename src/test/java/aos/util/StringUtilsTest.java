package aos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StringUtilsTest {

    /** The self-test main prints the replacements and the sorted class names. */
    @Test
    public void selfTestMainPrintsResults() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldOut = System.out, oldErr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            StringUtils.main(new String[0]);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        String e = err.toString();
        assertTrue(e, e.contains("(foo,w) => BAR foobar BAR fooXfoo yippe!BAR"));
        assertTrue(e, e.contains("(foo,2) => XXX BARXX barBARfooXfooAAA"));
        assertTrue(e, e.contains("with __ => __foo__bar__baz"));
        assertTrue(e, e.contains("Hello\nFoo bar\n\nBooger Ficker\n"));
        String sorted = "aos.jack.jak.event.EventRecipient\naos.jack.jak.event.EventSource\naos.team.Team\n";
        assertEquals(sorted + "-------\n" + sorted, out.toString());
    }

    /** Lines after a closed block comment are no longer treated as part of it. */
    @Test
    public void commentCharsAfterClosedBlockComment() {
        assertEquals("Doc\nmore\n*x",
                     StringUtils.stripJavaCommentChars("/** Doc */\n// more\n*x"));
    }

    /** Names made in quick succession from the same prefix differ. */
    @Test
    public void uniqueNamesDifferWithinHalfASecond() {
        assertNotEquals(Support.genUniqueName("run"), Support.genUniqueName("run"));
    }
}
