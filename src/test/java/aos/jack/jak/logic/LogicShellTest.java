package aos.jack.jak.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job: LogicShell's main reads commands from stdin until end of input. */
public class LogicShellTest {

    @Test
    public void commandsUnifyPrintBacktrackAndReplay() throws Exception {
        String input = "nv 0\nnv 1\nnv 2\nnc 0\nb 0 2\na 1 2\nnb 3 0\np\n"
            + "\nzz\na 1 1\nB 0\np\nR 3\np\nnv 4\na 4 42\np\n";
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out, oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
            System.setOut(new PrintStream(out, true));
            System.setErr(new PrintStream(err, true));
            LogicShell.main(new String[0]);
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        String o = out.toString("UTF-8"), e = err.toString("UTF-8");
        // one chunk per command, after its prompt
        String[] c = o.split("Enter command: ", -1);
        assertEquals(20, c.length);
        String v2 = c[8].substring(c[8].indexOf("2:"));
        assertTrue(v2, v2.matches("2:Variable\\(\\d+\\)\n"));
        assertEquals("Unify v0 with v2\n", c[5]);
        assertEquals("0:" + v2.substring(2) + "1:2\n" + v2, c[8]);
        // empty and unknown lines are reported, and the loop goes on
        assertTrue(e, e.contains("Caught java.util.NoSuchElementException"));
        assertTrue(e, e.contains("Unknown command"));
        assertEquals("Unify v1 with 1\nUNIFY FAILED\n", c[11]);
        // backtracking to choice point 0 unbinds v0 and v1; the replay binds them again
        assertTrue(c[13], c[13].matches("0:Variable\\(\\d+\\)\n1:Variable\\(\\d+\\)\n" + v2.replace("(", "\\(").replace(")", "\\)")));
        assertTrue(c[13], !c[13].startsWith("0:" + v2.substring(2)));
        assertEquals(c[8], c[15]);
        // "a x n" takes n as the integer itself, not as a slot
        assertEquals("Unify v4 with 42\n", c[17]);
        assertEquals(c[8] + "4:42\n", c[18]);
    }
}
