package aos.jack.jak.rvt;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The tracing jobs, each in its own JVMs (TraceNode) behind the licence gate: the debug agent
 * and its viewer in one and in two processes, the stdout tracer, the interaction displays and
 * the plan tracing set-up.
 */
public class RuntimeTracingTest {

    /** The processes a test started; any still running when it ends are stopped. */
    static List<Node> started = new ArrayList<Node>();

    @After
    public void stopProcesses() {
        for (Node n : started)
            n.stop();
        started.clear();
    }

    /** Job 1, one process: agents, their tasks, held trace records, stop, step and continue. */
    @Test(timeout = 60000)
    public void viewerBesideAgentsTracesAndHoldsThem() throws Exception {
        Node n = new Node(new String[] {"-Djack.tracing.enabled=true"},
                          "greeter:ann", "viewer:%portal", "details:ann", "trace:ann:sync",
                          "greet:ann:Bob", "untrace:ann", "discard:ann", "greetloop:ann:100", "sleep:500",
                          "stop", "sleep:1000", "step", "sleep:1500", "cont", "sleep:1000");
        assertEquals("AGENT ann@%portal", n.next("AGENT"));
        assertEquals("AGENTS GUIAGENT@%portal,ann@%portal", n.next("AGENTS"));
        String tasks = n.next("TASKS");
        assertTrue(tasks, tasks.matches("TASKS RVT.AGENT ann \\[[0-9]+ Tasks?, [0-9]+ Blocked\\] [0-9]+ [0-9a-f:]+"));
        // the sync records hold the greeting until the viewer releases them
        assertTrue(n.next("TRACE").matches("TRACE [0-9a-f]+ design post held"));
        assertTrue(n.next("TRACE").matches("TRACE [0-9a-f]+ design handled held"));
        assertEquals("GREETED Hi Bob", n.next("GREETED"));
        assertEquals("UNTRACED", n.next("UNTRACED"));
        assertEquals("DISCARDED ann", n.next("DISCARDED"));
        assertHeldWhileStopped(n, n, true);
        assertEquals(0, n.exit());
        // every command reached the hub in a form it reads
        for (String line : n.seen)
            assertFalse(line, line.startsWith("changeState"));
    }

    /**
     * Job 1, two processes: the viewer polls another process's debug agent over the portals, and
     * traces a goal and a plan.
     */
    @Test(timeout = 60000)
    public void viewerInSecondProcessTracesAndHoldsAgents() throws Exception {
        int port = freePort();
        Node a = new Node(new String[] {"-Djack.tracing.enabled=true"},
                          "-dci.new:alpha=localhost:" + port, "greeter:ann", "greetloop:ann:100", "wait");
        try {
            assertEquals("READY", a.next("READY"));
            Node b = new Node(new String[0], "-dci.new:beta=localhost:" + freePort(),
                              "-dci.con:alpha=localhost:" + port, "viewer:alpha", "details:ann",
                              "trace:ann:async", "trace:ann:async:CasualGreeting", "sleep:1000",
                              "untrace:ann", "discard", "sleep:300",
                              "stop", "sleep:1500", "cont", "sleep:1000");
            assertEquals("AGENTS ann@alpha", b.next("AGENTS"));
            String tasks = b.next("TASKS");
            assertTrue(tasks, tasks.matches("TASKS RVT.AGENT ann \\[[0-9]+ Tasks?, [0-9]+ Blocked\\] [0-9]+ [0-9a-f:]+"));
            assertTrue(b.next("TRACE").matches("TRACE [0-9a-f]+ design (post|handled|relevant) free"));
            // the plan's context, traced through the plan's hub records
            String applicable;
            do applicable = b.next("TRACE"); while (!applicable.contains("applicable") && applicable.startsWith("TRACE"));
            assertTrue(applicable, applicable.matches("TRACE [0-9a-f]+ design applicable free"));
            assertEquals("UNTRACED", b.next("UNTRACED"));
            assertEquals("DISCARDED", b.next("DISCARDED"));
            assertHeldWhileStopped(b, a, false);
            assertEquals(0, b.exit());
        } finally {
            a.stop();
        }
    }

    /**
     * After STOP no greeting ends until STEP (when the viewer asks for one) or CONT; a step runs
     * the agents only to the next change the viewer sees (a greeting or so), and greetings go on
     * after CONT.
     */
    static void assertHeldWhileStopped(Node viewer, Node agents, boolean step) throws Exception {
        long stop = Long.parseLong(viewer.next("STOP").substring(5));
        long stepped = step ? Long.parseLong(viewer.next("STEP").substring(5)) : -1;
        long cont = Long.parseLong(viewer.next("CONT").substring(5));
        int duringStep = 0;
        for (boolean after = false; !after; ) {
            String g = agents.next("GREETED");
            assertNotEquals("greetings go on after cont", "<no output>", g);
            long t = Long.parseLong(g.substring(g.lastIndexOf(' ') + 1));
            assertFalse("greeting during stop: " + g, t > stop + 300 && t < (step ? stepped : cont));
            if (step && t > stepped && t < cont) duringStep++;
            after = t > cont;
        }
        if (step)
            assertTrue("greetings during the step: " + duringStep, duringStep <= 2);
    }

    /** Job 2: the stdout tracer, over replies that carry the cyclic agent/plan graph. */
    @Test(timeout = 60000)
    public void stdoutTracerPrintsMessagesGoalsAndStarts() throws Exception {
        Node n = new Node(new String[] {"-Djack.tracing.enabled=true", "-Djack.tracing.idisplay.type=stdout"},
                          "greeter:ann", "greet:ann:Bob", "viewer:%portal", "finish:ann");
        assertEquals("Starting ann", n.next("Starting ann"));
        assertEquals("beg(\"ann\")", n.next("beg(\"ann\")"));
        assertEquals("goal(\"ann\",\"Finished [true] aos.jack.jak.sample.Greet T10\")",
                     n.next("goal(\"ann\",\"Finished"));
        assertEquals("snd(\"GUIAGENT\",\"<ChangeRequest", n.next("snd(\"GUIAGENT\""));
        assertEquals("rcv(\"JACK%\",\"<ChangeRequest", n.next("rcv(\"JACK%\""));
        // the inspect reply: each agent info is written once, its plans point back to it
        n.next("<AgentInfo =");
        assertTrue(n.next("<&").trim().startsWith("<&"));
        assertEquals("AGENTS GUIAGENT@%portal,ann@%portal", n.next("AGENTS"));
        assertEquals("end(\"ann\")", n.next("end("));
        assertEquals(0, n.exit());
    }

    /** Job 3: the interaction displays, local and fed by a proxy in a second process. */
    @Test(timeout = 90000)
    public void interactionDisplaysShowAgentsAndMessages() throws Exception {
        checkDisplay("id", "idproxy", "aos.jack.gui.idnew.InteractionDisplay");
        checkDisplay("idold", "idoldproxy", "aos.jack.gui.id.InteractionDisplay");
    }

    /** A display's name pattern that ends with the escape character matches that character. */
    @Test
    public void aNamePatternMayEndWithItsEscapeCharacter() {
        assertTrue(new aos.jack.gui.idnew.NamePattern("ann\\").matches("ann\\"));
    }

    /** A display proxy hands each record on to the tracer installed before it, as it came. */
    @Test(timeout = 30000)
    public void proxiesHandRecordsOnToThePreviousTracer() throws Exception {
        for (String proxy : new String[] {"idproxy", "idoldproxy"}) {
            Node n = new Node(new String[0], "stdout", proxy + ":IDTRACER", "greeter:bob", "greet:bob:Ann");
            assertEquals("beg(\"bob\")", n.next("beg("));
            assertEquals("goal(\"bob\",\"Handle START Tb\")", n.next("goal(\"bob\"").replaceAll("T[0-9a-f]+\"", "Tb\""));
            assertEquals(0, n.exit());
        }
    }

    static void checkDisplay(String type, String proxy, String cls) throws Exception {
        int port = freePort();
        Node a = new Node(new String[] {"-Djack.tracing.enabled=true", "-Djack.tracing.idisplay.type=" + type},
                          "-dci.new:alpha=localhost:" + port, "greeter:ann", "greet:ann:Bob",
                          "viewer:alpha", "sleep:500", "display:IDTRACER", "wait");
        try {
            // ann's goal, and the messages between the viewer's agent and the debug agent
            String d = a.next("DISPLAY");
            assertTrue(d, d.matches("DISPLAY " + cls + " columns=3 messages=[1-9][0-9]* "
                                    + "names=GUIAGENT@alpha,JACK%@alpha,ann@alpha"));
            a.next("READY");
            Node b = new Node(new String[] {"-Djack.tracing.idisplay.type=" + proxy,
                                            "-Djack.tracing.idisplay.name=IDTRACER@alpha"},
                              "-dci.new:beta=localhost:" + freePort(), "-dci.con:alpha=localhost:" + port,
                              "greeter:bob", "greet:bob:Ann", "sleep:500");
            assertEquals(0, b.exit());
            a.send("display:IDTRACER");
            d = a.next("DISPLAY");
            assertTrue(d, d.endsWith(",bob@beta"));
        } finally {
            a.stop();
        }
    }

    /** Job 4: plan tracing reads its configuration and loads the plan tracer by name. */
    @Test(timeout = 30000)
    public void planTracingLoadsItsTracerByName() throws Exception {
        File config = File.createTempFile("trace", ".cfg");
        config.deleteOnExit();
        FileWriter w = new FileWriter(config);
        w.write("# plan agentType agentName\naos.jack.jak.sample.CasualGreeting * *\n");
        w.close();
        Node n = new Node(new String[] {"-Djack.plan.tracing.enabled=true",
                                        "-Djack.plan.tracing.config=" + config},
                          "greeter:ann", "greet:ann:Bob");
        assertEquals("Tracing plans/events/diagrams as found in " + config,
                     n.next("Tracing plans"));
        // the plan tracer is loaded; the configured plan was not generated traceable
        assertEquals("WARNING: Unable to trace plan 'aos.jack.jak.sample.CasualGreeting'.",
                     n.next("WARNING: Unable to trace"));
        assertEquals("GREETED Hi Bob", n.next("GREETED"));
        assertEquals(0, n.exit());
    }

    static int freePort() throws IOException {
        DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** A TraceNode process; its stdout and stderr lines are read as they come. */
    static class Node {
        final Process process;
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

        Node(String[] props, String... args) throws IOException {
            List<String> command = new ArrayList<String>();
            command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            command.addAll(Arrays.asList(props));
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            command.add(TraceNode.class.getName());
            command.addAll(Arrays.asList(args));
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Thread reader = new Thread() {
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                        for (String line; (line = in.readLine()) != null; )
                            lines.add(line);
                    } catch (IOException e) {
                    }
                }
            };
            reader.setDaemon(true);
            reader.start();
            started.add(this);
        }

        /** Every line read so far. */
        List<String> seen = new ArrayList<String>();

        /** The next line that starts with the prefix (after blanks); the lines before are skipped. */
        String next(String prefix) throws InterruptedException {
            for (;;) {
                String line = lines.poll(20, TimeUnit.SECONDS);
                if (line == null) return "<no output>";
                seen.add(line);
                if (line.trim().startsWith(prefix)) return line;
            }
        }

        void send(String command) throws IOException {
            OutputStream out = process.getOutputStream();
            out.write((command + "\n").getBytes());
            out.flush();
        }

        int exit() throws InterruptedException {
            assertTrue("process did not end", process.waitFor(20, TimeUnit.SECONDS));
            Thread.sleep(100);
            lines.drainTo(seen);
            return process.exitValue();
        }

        void stop() {
            process.destroy();
        }
    }
}
