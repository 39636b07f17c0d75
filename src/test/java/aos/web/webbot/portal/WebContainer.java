package aos.web.webbot.portal;

import aos.dci.ArgsHandler;
import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Jak;
import aos.util.timer.RTClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Test runner, not part of the product: a Jetty servlet container on a loopback port that starts
 * WebPortal servlets with the given init parameters. The agent runtime starts behind the licence
 * gate, the way Jak.initialize goes on after its check: the -dci.* arguments go to
 * ArgsHandler.processAndStrip, then the timer and Environment.newEnvironment() are set up.
 * <p>
 * Usage: <code>WebContainer HTTP_PORT [-dci.* ...] /PATH [name=value ...] [/PATH2 ...]</code>.
 * Each path (a servlet mapping such as <code>/hello/*</code>) starts a WebPortal servlet, loaded at
 * start-up, and the name=value pairs after it are its init parameters. Port 0 takes a free one.
 * Prints <code>READY port</code> once the servlets run.
 */
public class WebContainer {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                                                         Integer.parseInt(args[0])));
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder holder = null;
        List<String> dci = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            int eq = arg.indexOf('=');
            if (arg.startsWith("-dci")) {
                dci.add(arg);
            } else if (arg.startsWith("/")) {
                holder = new ServletHolder(WebPortal.class);
                holder.setInitOrder(1);
                context.addServlet(holder, arg);
            } else if (holder != null && eq > 0) {
                holder.setInitParameter(arg.substring(0, eq), arg.substring(eq + 1));
            } else {
                System.err.println("Usage: WebContainer HTTP_PORT [-dci.* ...] /PATH [name=value ...] ...");
                System.exit(2);
            }
        }
        ArgsHandler.processAndStrip(dci.toArray(new String[0]));
        if (RTClock.timer == null) RTClock.timer = new RTClock();
        if (Jak.timer == null) Jak.timer = RTClock.timer;
        Environment.newEnvironment();

        server.setHandler(context);
        server.start();
        System.out.println("READY " + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        server.join();
    }

    /** The container in its own JVM, as the tests start it; its output is read line by line. */
    public static class Instance {
        public final Process process;
        public final BufferedReader out;
        public int port;

        public Instance(String... args) throws IOException {
            List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                WebContainer.class.getName(), "0"));
            cmd.addAll(Arrays.asList(args));
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        }

        /** Reads the output up to the READY line (true) or to its end (false); keeps the port. */
        public boolean awaitReady(StringBuilder log) throws IOException {
            for (String line; (line = out.readLine()) != null; ) {
                log.append(line).append('\n');
                if (line.startsWith("READY ")) {
                    port = Integer.parseInt(line.substring(6));
                    return true;
                }
            }
            return false;
        }

        /** Sends GET (body null) or a form POST to the path; returns the status and the body. */
        public String request(String path, String body) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            return status + " " + (status < 400 ? text.trim() : "");
        }

        public void stop() {
            process.destroy();
        }
    }
}
