/*
 * GUI-side agent that implements MonitorAgent by turning each call into a posted event for its
 * plans. poll and stepping changeState post asynchronously and return at once. Non-stepping
 * changeState and inspect block the caller until the event has been handled. Event templates are
 * looked up in __init2, so these methods need initialisation to have run.
 */
package aos.jack.jak.rvt.agents;

import aos.apib.Base;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.rvt.MonitorAgent;
import aos.jack.jak.rvt.VisualData;

public class GUIAgent extends Agent implements MonitorAgent {
    public GUIAgent(String agentName) {
        super("GUIAGENT");
        // Setup and start run only when the runtime class is exactly GUIAgent; for a subclass both
        // are skipped here.
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.jak.rvt.agents.GUIAgent")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public void poll(VisualData data) {
        postEvent(visualPoll.post(data));
    }


    public void changeState(VisualData data, String label, boolean stepping) {
        // In stepping mode the control event is posted and the call returns immediately; otherwise
        // the caller is held until the event is processed.
        if (stepping) {
            postEvent(visualPoll.control(data, label));
        } else {
            postEventAndWait(visualPoll.control(data, label));
        }
    }

    public Base inspect(VisualData data, long id, String name, Base base) {
        // A fresh event carries the visual data's portal together with the id, name and base. The
        // result field is read only after postEventAndWait returns, so whatever the handling left
        // there is what comes back.
        InspectEvent ev = inspectEvent.post(data.getPortal(), id, name, base);
        postEventAndWait(ev);
        return ev.result;
    }


    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.jak.rvt.agents.GUIAgent")) : agentClass;
    }

    public void __init1() {
        super.__init1();
    }

    public void __init2() {
        super.__init2();

        visualPoll = (VisualPoll) findEvent("aos.jack.jak.rvt.agents.VisualPoll");
        pollRequest = (PollRequest) findEvent("aos.jack.jak.rvt.agents.PollRequest");
        inspectEvent = (InspectEvent) findEvent("aos.jack.jak.rvt.agents.InspectEvent");
        pollResult = (PollResult) findEvent("aos.jack.jak.rvt.agents.PollResult");
        changeRequest = (ChangeRequest) findEvent("aos.jack.jak.rvt.agents.ChangeRequest");
    }

    private VisualPoll visualPoll;
    private PollRequest pollRequest;
    private InspectEvent inspectEvent;
    private PollResult pollResult;
    private ChangeRequest changeRequest;

    private synchronized void declareEvents() {
        // VisualPoll and InspectEvent are each registered here under more than one flag value, as
        // are the events listed below.
        addEvent("aos.jack.jak.rvt.agents.VisualPoll", 1);
        addEvent("aos.jack.jak.rvt.agents.InspectEvent", 1);
        addEvent("aos.jack.jak.rvt.agents.VisualPoll", 2);

        addEvent("aos.jack.jak.rvt.agents.PollRequest", 4);
        addEvent("aos.jack.jak.rvt.agents.InspectEvent", 4);
        addEvent("aos.jack.jak.rvt.agents.PollResult", 4);
        addEvent("aos.jack.jak.rvt.agents.ChangeRequest", 4);

        addPlan("aos.jack.jak.rvt.agents.Pollster", 0);
        addPlan("aos.jack.jak.rvt.agents.InspectRequest", 0);
        addPlan("aos.jack.jak.rvt.agents.Changer", 0);
    }

    public void init_desc() {
        newAgentDesc("GUIAgent");
        super.init_desc();
        declareEvents();
    }


    public synchronized void __bindNames() {
        super.__bindNames();
    }

    static Class agentClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
