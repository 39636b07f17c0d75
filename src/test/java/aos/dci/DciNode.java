/*
 * Runs as a child process for tests: ArgsHandler strips the -dci.* arguments,
 * Portal.findPortal(null) supplies the portal, and each remaining command runs in order. Every
 * command reports through say, which flushes each line so a reader on the pipe gets it at once.
 * After the last command the process ends with exit code 0.
 */
package aos.dci;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * A test process. Its -dci.* arguments go to ArgsHandler.processAndStrip, as a program hands
 * them; the arguments left over are commands run in order, each printing one line on stdout:
 * <pre>
 *   echo              register "echo", which answers every Text with "echo:" + text
 *   ping:T[:ms]       PING code buffer            (Portal.pingStatus)
 *   send:D[:n]        REPLY text from             (Handle.sendRouted "hello", or n x's, to D
 *                                                 and wait for the answer; long texts as len=)
 *   jndi:L:N          JNDI list... lookup=...     (InitialPortalContext list L, lookup N)
 *   connect:N=S       CONNECT result millis       (Portal.connect)
 *   wait              READY, then run until stdin closes
 * </pre>
 */
public class DciNode {

    /**
     * The echo and client receivers cast every incoming message to this type.
     */
    public static class Text extends Message {
        public String text;

        public Text(String text) {
            this.text = text;
        }
    }

    public static void main(String[] args) throws Exception {
        String[] commands = ArgsHandler.processAndStrip(args);
        Portal portal = Portal.findPortal(null);
        for (int i = 0; i < commands.length; i++) {
            String c = commands[i];
            if (c.equals("echo")) {
                // A one-element array lets the anonymous receiver reach the handle, which is
                // assigned only after the receiver is built.
                final Handle[] echo = new Handle[1];
                echo[0] = new Handle("echo", new Addressable() {
                    public Object receive(Message msg) {
                        // The answer goes back to msg.msgfrom, the sender's name.
                        echo[0].sendRouted(new Text("echo:" + ((Text) msg).text), msg.msgfrom);
                        return null;
                    }
                }, portal);
                say("ECHO " + echo[0].getFullName());
            } else if (c.startsWith("ping:")) {
                String[] a = c.substring(5).split(":");
                // With more than one part the last is the timeout and the target is everything
                // before the last colon: "ping:x@localhost:4711:1500" gives timeout 1500 and
                // target "x@localhost:4711". With one part the timeout is 5000.
                int timeout = a.length > 1 ? Integer.parseInt(a[a.length - 1]) : 5000;
                String target = a.length > 1 ? c.substring(5, c.lastIndexOf(':')) : a[0];
                StringBuffer buffer = new StringBuffer();
                // pingStatus returns the code and fills the buffer with the text printed after it.
                int code = portal.pingStatus(target, timeout, buffer);
                say("PING " + code + " " + buffer);
            } else if (c.startsWith("send:")) {
                // Shared by the receiving thread and the main thread; both synchronize on it.
                final Vector got = new Vector();
                Handle client = new Handle("client", new Addressable() {
                    public Object receive(Message msg) {
                        synchronized (got) {
                            String text = ((Text) msg).text;
                            // Texts over 50 characters are printed as their length only.
                            got.addElement((text.length() > 50 ? "len=" + text.length() : text)
                                           + " from " + msg.msgfrom);
                            got.notifyAll();
                        }
                        return null;
                    }
                }, portal);
                String[] a = c.substring(5).split(":");
                // With a count the text is that many x's instead of "hello":
                // "send:echo@alpha:20000" sends 20000 x's.
                StringBuffer text = new StringBuffer(a.length > 1 ? "" : "hello");
                for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 0; n > 0; n--) {
                    text.append('x');
                }
                client.sendRouted(new Text(text.toString()), a[0]);
                synchronized (got) {
                    // Waits at most 10 seconds in 500 ms steps, rechecking after each wakeup; with
                    // nothing received it prints "none".
                    long end = System.currentTimeMillis() + 10000;
                    while (got.isEmpty() && System.currentTimeMillis() < end) {
                        got.wait(500);
                    }
                }
                say("REPLY " + (got.isEmpty() ? "none" : got.firstElement()));
            } else if (c.startsWith("jndi:")) {
                String[] a = c.substring(5).split(":");
                Hashtable env = new Hashtable();
                env.put(Context.INITIAL_CONTEXT_FACTORY, "aos.dci.jndi.InitialPortalContext");
                // The provider URL names this process's own portal.
                env.put(Context.PROVIDER_URL, "dci://" + portal.getName());
                Context context = new InitialContext(env);
                StringBuffer line = new StringBuffer("JNDI");
                // a[0] is listed and a[1] looked up.
                NamingEnumeration names = context.list(a[0]);
                while (names.hasMore()) {
                    line.append(" ").append(((NameClassPair) names.next()).getName());
                }
                say(line + " lookup=" + context.lookup(a[1]));
            } else if (c.startsWith("connect:")) {
                int eq = c.indexOf('=');
                long start = System.currentTimeMillis();
                // The name is the text between "connect:" and '=', the spec the text after it.
                boolean ok = portal.connect(c.substring(8, eq), c.substring(eq + 1));
                say("CONNECT " + ok + " " + (System.currentTimeMillis() - start));
            } else if (c.equals("wait")) {
                say("READY");
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                // Blocks until stdin reaches end of input.
                while (in.readLine() != null) {
                }
            }
        }
        System.exit(0);
    }

    static void say(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
