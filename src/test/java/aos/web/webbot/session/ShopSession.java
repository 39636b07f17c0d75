package aos.web.webbot.session;

/**
 * Test session agent in the generated style: its WebSessionRequest events go to the plan
 * ShowCart.
 */
public class ShopSession extends WebSessionAgent {
    public ShopSession(String agentName) {
        super(agentName);
        __init1();
        __init2();
        startAgent();
    }

    private synchronized void declareEvents() {
        addEvent("aos.web.webbot.session.WebSessionRequest", 1);
        addEvent("aos.web.webbot.session.WebSessionRequest", 2);

        addPlan("aos.web.webbot.session.ShowCart", 0);
    }

    public void init_desc() {
        newAgentDesc("ShopSession");
        super.init_desc();
        declareEvents();
    }
}
