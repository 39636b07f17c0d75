package aos.jack.jak.rvt;

import aos.dci.ArgsHandler;
import aos.dci.Portal;
import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Jak;
import aos.jack.jak.sample.Greeter;
import aos.jack.jak.trace.TraceSetup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A test process for the tracing jobs, behind the licence gate: it runs what Jak.initialize runs
 * after its licence check (the -dci.* arguments, TraceSetup, the Jak singleton with its timer and
 * interaction display, the environment, and the debug agent when jack.tracing.enabled is set),
 * then the commands, in order, each printing lines on stdout:
 * <pre>
 *   greeter:N         AGENT full-name          (a Greeter agent named N)
 *   greet:N:W         GREETED reply            (N greets W, waiting for the plan)
 *   stdout, idproxy:D, idoldproxy:D  add a stdout tracer or a display proxy to the tracers
 *   finish:N          FINISHED N               (N finishes)
 *   greetloop:N:ms    GREETED reply time, every ms (in the background)
 *   viewer:P          AGENTS a,b,...           (a VisualData on portal P polls its debug agent,
 *                                               then keeps polling every 200 ms)
 *   details:N         TASKS label value         (trace and watch agent N until its fields come)
 *   trace:N:state[:T] TRACE id tag type held|free  (trace agent N's Greet goals, or its event
 *                                               or plan of type T, with design=state; the viewer
 *                                               releases the sync records)
 *   untrace:N         UNTRACED                 (switch that tracing off again)
 *   stop|step|cont    STOP|STEP|CONT time (the viewer's run control)
 *   discard           DISCARDED                (the viewer drops all monitors)
 *   discard:N         DISCARDED N              (the viewer drops agent N's monitor)
 *   display:NAME      DISPLAY columns=.. messages=.. names=..  (the interaction display NAME)
 *   sleep:ms
 *   wait              READY, then run the commands read from stdin until it closes
 * </pre>
 */
public class TraceNode {

    static Hashtable greeters = new Hashtable();
    static VisualData vd;
    static Vector records = new Vector();

    static synchronized void say(String s) {
        System.out.println(s);
        System.out.flush();
    }

    public static void main(String[] args) throws Exception {
        // Jak.initialize after ensureLicensed: DCI arguments, plan tracing, the singleton (timer
        // and interaction display), the environment, and the debug agent.
        String[] commands = ArgsHandler.processAndStrip(args);
        TraceSetup.initialize();
        Constructor c = Jak.class.getDeclaredConstructor();
        c.setAccessible(true);
        c.newInstance();
        Environment.newEnvironment();
        if (Boolean.getBoolean("jack.tracing.enabled"))
            RvtMonitorHub.getAgent();
        for (int i = 0; i < commands.length; i++)
            run(commands[i]);
        System.exit(0);
    }

    static void run(String c) throws Exception {
        String[] a = c.split(":");
        if (a[0].equals("greeter")) {
            Greeter g = new Greeter(a[1]);
            greeters.put(a[1], g);
            say("AGENT " + g.name());
        } else if (a[0].equals("greet")) {
            say("GREETED " + ((Greeter) greeters.get(a[1])).greet(a[2], false).reply);
        } else if (a[0].equals("stdout")) {
            new app.other.ExecMessageTracer();
        } else if (a[0].equals("idproxy")) {
            aos.jack.gui.idnew.InteractionDisplayProxy.create(a[1]);
        } else if (a[0].equals("idoldproxy")) {
            new aos.jack.gui.id.InteractionDisplayProxy(a[1]);
        } else if (a[0].equals("finish")) {
            ((Greeter) greeters.get(a[1])).finish();
            Thread.sleep(300);
            say("FINISHED " + a[1]);
        } else if (a[0].equals("greetloop")) {
            final Greeter g = (Greeter) greeters.get(a[1]);
            final long ms = Long.parseLong(a[2]);
            Thread t = new Thread() {
                public void run() {
                    for (int n = 0; ; n++) {
                        say("GREETED " + g.greet("n" + n, false).reply + " " + System.currentTimeMillis());
                        try { Thread.sleep(ms); } catch (InterruptedException e) { return; }
                    }
                }
            };
            t.setDaemon(true);
            t.start();
        } else if (a[0].equals("viewer")) {
            vd = new VisualData(a[1]);
            Tracer quiet = new Tracer() {
                public int handleEvent(VisualData data, TraceableBase t, String event, TraceData td) {
                    return 1;
                }
            };
            vd.setPortalTracer("transitions", quiet);
            vd.setPortalTracer("agent_changes", quiet);
            for (int n = 0; n < 100 && vd.agents.isEmpty(); n++) {
                vd.poll();
                Thread.sleep(200);
            }
            TreeSet names = new TreeSet();
            for (Enumeration e = vd.getAgents(); e.hasMoreElements(); )
                names.add(((AgentInfo) e.nextElement()).name);
            say("AGENTS " + String.join(",", names));
            // keep polling, as a viewer does, so changes and trace records come
            Thread t = new Thread() {
                public void run() {
                    for (;;) {
                        vd.poll();
                        try { Thread.sleep(200); } catch (InterruptedException e) { return; }
                    }
                }
            };
            t.setDaemon(true);
            t.start();
        } else if (a[0].equals("details")) {
            AgentInfo info = find(a[1]);
            long id = Long.parseLong(info.id, 16);
            vd.watchChildren(1, true);
            vd.trace(id, true);
            vd.watchChildren(id, true);
            for (int n = 0; n < 100; n++) {
                vd.poll();
                Thread.sleep(200);
                Hashtable ch = vd.getChanged().changedObjects;
                FieldInfo f = (FieldInfo) ch.get(new Long(id));
                if (f != null && f.desc != null) {
                    say("TASKS " + f.label + " " + f.value + " " + f.nchildren + " " + f.desc);
                    return;
                }
            }
            say("TASKS none");
        } else if (a[0].equals("trace")) {
            AgentInfo info = find(a[1]);
            String suffix = "." + (a.length > 3 ? a[3] : "Greet");
            TraceableBase[] all = new TraceableBase[info.events.length + info.plans.length];
            System.arraycopy(info.events, 0, all, 0, info.events.length);
            System.arraycopy(info.plans, 0, all, info.events.length, info.plans.length);
            for (int i = 0; i < all.length; i++) {
                if (!all[i].type.endsWith(suffix)) continue;
                vd.swapTracer(all[i], "design", new Tracer() {
                    public int handleEvent(VisualData data, TraceableBase t, String event, TraceData td) {
                        say("TRACE " + td.id + " " + td.tag + " " + td.type + " " + (td.cursor != null ? "held" : "free"));
                        data.sendPendingMessage(td);
                        return 1;
                    }
                });
                vd.setTraceState(all[i], "design", a[2]);
            }
            vd.flushTraceChanges();
        } else if (a[0].equals("untrace")) {
            AgentInfo info = find(a[1]);
            for (int i = 0; i < info.events.length; i++)
                if (info.events[i].type.endsWith(".Greet"))
                    vd.setTraceState(info.events[i], "design", null);
            vd.flushTraceChanges();
            say("UNTRACED");
        } else if (a[0].equals("stop")) {
            vd.stop();
            say("STOP " + System.currentTimeMillis());
        } else if (a[0].equals("step")) {
            say("STEP " + System.currentTimeMillis());
            vd.step();
        } else if (a[0].equals("cont")) {
            say("CONT " + System.currentTimeMillis());
            vd.cont();
        } else if (a[0].equals("discard") && a.length > 1) {
            vd.discard(new long[] { Long.parseLong(find(a[1]).id, 16) });
            say("DISCARDED " + a[1]);
        } else if (a[0].equals("discard")) {
            vd.discardAll();
            say("DISCARDED");
        } else if (a[0].equals("display")) {
            Object d = Portal.findAddressable(a[1]);
            TreeSet names = new TreeSet();
            int ncolumns, nmessages = 0;
            if (d.getClass().getName().startsWith("aos.jack.gui.idnew.")) {
                Vector columns = (Vector) field(d, "columns");
                for (int i = 0; i < columns.size(); i++)
                    names.add(String.valueOf(field(columns.elementAt(i), "name")));
                ncolumns = columns.size();
                nmessages = ((Vector) field(d, "messages")).size();
            } else {
                // the older display: agent names by column, entries in a linked list
                Vector agents = (Vector) field(d, "agents");
                names.addAll(agents);
                ncolumns = agents.size();
                for (Object e = field(d, "first"); e != null; e = field(e, "next"))
                    nmessages++;
            }
            say("DISPLAY " + d.getClass().getName() + " columns=" + ncolumns
                + " messages=" + nmessages + " names=" + String.join(",", names));
        } else if (a[0].equals("sleep")) {
            Thread.sleep(Long.parseLong(a[1]));
        } else if (a[0].equals("wait")) {
            say("READY");
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; )
                run(line.trim());
        } else {
            say("UNKNOWN " + c);
        }
    }

    static AgentInfo find(String name) {
        for (Enumeration e = vd.getAgents(); e.hasMoreElements(); ) {
            AgentInfo info = (AgentInfo) e.nextElement();
            if (info.name.startsWith(name + "@")) return info;
        }
        throw new IllegalArgumentException("no agent " + name);
    }

    static Object field(Object o, String name) throws Exception {
        for (Class k = o.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(name);
    }
}
