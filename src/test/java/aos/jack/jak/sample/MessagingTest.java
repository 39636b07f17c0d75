package aos.jack.jak.sample;

import aos.jack.jak.cursor.Cursor;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Messages between two agents of one process behind the licence gate: send, the receiver's
 * plan replies, and the sender reads the reply through replied() and getReply().
 */
public class MessagingTest {

    static Ask askAndWait(Greeter from, String to, String text) throws Exception {
        Ask q = ((Ask) from.findEvent("aos.jack.jak.sample.Ask")).ask(text);
        from.send(to, q);
        Cursor replied = q.replied();
        long end = System.currentTimeMillis() + 5000;
        while (!replied.next() && System.currentTimeMillis() < end) Thread.sleep(10);
        return q;
    }

    @Test(timeout = 20000)
    public void sendReplyAndGetReplyBetweenTwoAgents() throws Exception {
        AgentRuntimeTest.startRuntime();
        Greeter a = new Greeter("asker"), b = new Greeter("answerer");
        Ask q = askAndWait(a, "answerer", "how are you?");
        Ask r = (Ask) q.getReply();
        assertNotNull("no reply came", r);
        assertEquals("re: how are you?", r.text);
        assertEquals(b.name(), r.from);
        assertEquals(q.mid, r.rmid);
        assertNull("each reply is read once", a.getReply(q));
    }
}
