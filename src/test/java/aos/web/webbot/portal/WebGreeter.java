package aos.web.webbot.portal;

import aos.jack.jak.agent.Agent;

/**
 * Test agent in the generated style that handles posted WebRequest events with the plan
 * AnswerWebRequest.
 */
public class WebGreeter extends Agent {
    public WebGreeter(String agentName) {
        super(agentName);
        __init1();
        __init2();
        startAgent();
    }

    private synchronized void declareEvents() {
        addEvent("aos.web.webbot.portal.WebRequest", 1);
        addEvent("aos.web.webbot.portal.WebRequest", 2);

        addPlan("aos.web.webbot.portal.AnswerWebRequest", 0);
    }

    public void init_desc() {
        newAgentDesc("WebGreeter");
        super.init_desc();
        declareEvents();
    }
}
