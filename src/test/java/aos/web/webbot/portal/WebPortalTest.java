package aos.web.webbot.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aos.other.LicenceManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1 over HTTP on loopback: WebPortal servlets in a Jetty container (WebContainer, in its own
 * JVM) hand GET and POST to the agent named by "name", created with class "type" if absent.
 */
public class WebPortalTest {

    static WebContainer.Instance web;

    @BeforeClass
    public static void startContainer() throws Exception {
        web = new WebContainer.Instance(
            "/echo/*", "type=aos.web.webbot.portal.EchoAgent", "name=echo",
            "/again/*", "type=aos.jack.jak.sample.Greeter", "name=echo",
            "/greet/*", "type=aos.web.webbot.portal.WebGreeter", "name=greeter",
            "/plain/*", "type=aos.jack.jak.sample.Greeter", "name=plain",
            "/missing/*", "type=aos.web.webbot.portal.NoSuchAgent", "name=nobody");
        StringBuilder log = new StringBuilder();
        assertTrue(log.toString(), web.awaitReady(log));
    }

    @AfterClass
    public static void stopContainer() {
        web.stop();
    }

    /** A WebRequestHandler agent answers GET and POST; a servlet naming it again finds it. */
    @Test(timeout = 30000)
    public void handlerAgentAnswersGetAndPost() throws Exception {
        assertEquals("200 echo@%portal GET /a/b text=hi", web.request("/echo/a/b?text=hi", null));
        assertEquals("200 echo@%portal POST /x text=posted", web.request("/echo/x", "text=posted"));
        assertEquals("200 echo@%portal GET /y text=null", web.request("/again/y", null));
    }

    /** Without a handler interface, a WebRequest event is posted and a plan answers it. */
    @Test(timeout = 30000)
    public void postedWebRequestIsAnsweredByPlan() throws Exception {
        assertEquals("200 Hello Ann from greeter@%portal by GET", web.request("/greet/?who=Ann", null));
        assertEquals("200 Hello Bob from greeter@%portal by POST", web.request("/greet/", "who=Bob"));
    }

    /** An agent that neither handles WebRequest nor is a handler, or none at all: 503. */
    @Test(timeout = 30000)
    public void noHandlerGives503() throws Exception {
        assertEquals("503 ", web.request("/plain/", null));
        assertEquals("503 ", web.request("/missing/", "x=1"));
    }

    /** A handler that reports failure, or a WebRequest that no plan applies to: 500. */
    @Test(timeout = 30000)
    public void failingHandlerGives500() throws Exception {
        assertEquals("500 ", web.request("/echo/?fail=1", null));
        assertEquals("500 ", web.request("/greet/", "nobody=1"));
    }

    /** With "port", init starts the runtime through Kernel.init, whose licence check refuses. */
    @Test(timeout = 30000)
    public void portParameterStartsRuntimeThroughLicenceGate() throws Exception {
        WebContainer.Instance gated = new WebContainer.Instance(
            "/web/*", "type=aos.web.webbot.portal.EchoAgent", "name=echo", "port=0", "portal=web");
        StringBuilder log = new StringBuilder();
        assertFalse(log.toString(), gated.awaitReady(log));
        assertEquals(1, gated.process.waitFor());
        assertTrue(log.toString(), log.toString().contains(LicenceManager.expiredLicenceMessage));
    }

    /** A file sent as the HTML answer is closed once it has been copied. */
    @Test(timeout = 30000)
    public void htmlResponseClosesTheFileItSends() throws Exception {
        File page = File.createTempFile("page", ".html");
        page.deleteOnExit();
        Files.write(page.toPath(), "<p>hi</p>".getBytes());
        StringWriter body = new StringWriter();
        WebRequest req = new WebRequest();
        req.response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { HttpServletResponse.class },
            (proxy, m, args) -> m.getName().equals("getWriter") ? new PrintWriter(body) : null);
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++)
            req.htmlResponse(page.getPath());
        assertEquals(open, new File("/proc/self/fd").list().length);
        assertTrue(body.toString().startsWith("<p>hi</p><p>hi</p>"));
    }
}
