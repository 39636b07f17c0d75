package aos.web.webbot.portal;

import aos.jack.jak.agent.Agent;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Test agent that answers web requests itself, as a WebRequestHandler: it writes the method, the
 * path and the parameter "text" back, and reports failure when the parameter "fail" is given.
 */
public class EchoAgent extends Agent implements WebRequestHandler {

    public EchoAgent(String name) {
        super(name);
        __init1();
        __init2();
        startAgent();
    }

    public void init_desc() {
        newAgentDesc("EchoAgent");
        super.init_desc();
    }

    public boolean handle(WebPortal servlet, HttpServletRequest request, HttpServletResponse response) {
        if (request.getParameter("fail") != null)
            return false;
        try {
            response.setContentType("text/plain");
            PrintWriter out = response.getWriter();
            out.println(name() + " " + request.getMethod() + " " + request.getPathInfo()
                        + " text=" + request.getParameter("text"));
            out.flush();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
