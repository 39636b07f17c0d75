package aos.web.webbot.session;

import aos.jack.jak.agent.Agent;
import aos.web.webbot.portal.WebPortal;
import aos.web.webbot.portal.WebRequest;
import aos.web.webbot.portal.WebRequestHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Test agent that hands each web request to the session agent named by its jsessionid, and
 * starts a new ShopSession when the request names none (or one that does not exist).
 */
public class ShopDispatcher extends Agent implements WebRequestHandler {

    private int sessions;

    public ShopDispatcher(String agentName) {
        super(agentName);
        __init1();
        __init2();
        startAgent();
    }

    public boolean handle(WebPortal servlet, HttpServletRequest request, HttpServletResponse response) {
        WebRequest web = ((WebRequest) findEvent("aos.web.webbot.portal.WebRequest"))
            .get(servlet, request, response);
        Agent found = Agent.findLocalAgent(web.sessionId());
        WebSessionAgent session;
        if (found instanceof WebSessionAgent) {
            session = (WebSessionAgent) found;
        } else {
            synchronized (this) {
                session = new ShopSession("shop" + (++sessions));
            }
            web.id = session.getId();
        }
        WebSessionRequest sr = session.createSessionRequest(web);
        return sr != null && session.postEventAndWait(sr);
    }

    public void init_desc() {
        newAgentDesc("ShopDispatcher");
        super.init_desc();
        addEvent("aos.web.webbot.portal.WebRequest", 2);
    }
}
