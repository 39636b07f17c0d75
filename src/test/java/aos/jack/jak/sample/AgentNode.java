package aos.jack.jak.sample;

import aos.dci.ArgsHandler;
import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Jak;
import aos.util.timer.RTClock;

/**
 * A test process behind the licence gate: it does what Jak.initialize does after its check for
 * these arguments (the -dci.* ones go to ArgsHandler, then the timer and the environment), then
 * runs its commands, one line of output each:
 * <tt>agent:NAME</tt> starts a Greeter; <tt>ask:NAME:TO:TEXT</tt> starts a Greeter that sends an
 * Ask to TO and prints the reply; <tt>wait</tt> prints READY and runs until stdin closes.
 */
public class AgentNode {
    public static void main(String[] args) throws Exception {
        String[] commands = ArgsHandler.processAndStrip(args);
        RTClock.timer = new RTClock();
        Jak.timer = RTClock.timer;
        Environment.newEnvironment();
        for (String c : commands) {
            String[] a = c.split(":", 4);
            if (a[0].equals("agent")) {
                System.out.println("AGENT " + new Greeter(a[1]).name());
            } else if (a[0].equals("ask")) {
                Ask r = (Ask) MessagingTest.askAndWait(new Greeter(a[1]), a[2], a[3]).getReply();
                System.out.println(r == null ? "NO REPLY" : "REPLY " + r.text + " from " + r.from);
            } else if (a[0].equals("wait")) {
                System.out.println("READY");
                System.out.flush();
                while (System.in.read() >= 0) { }
            }
            System.out.flush();
        }
        System.exit(0);
    }
}
