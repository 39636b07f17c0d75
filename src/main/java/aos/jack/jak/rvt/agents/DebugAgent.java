/*
 * Debug-side agent that pairs with an RvtMonitorHub monitor and decides when it may give up focus.
 * Each received message blocks the monitor's agent traces. canReleaseFocus agrees only once the
 * agent has no pending work; otherwise it posts an IdleCheck goal, whose IdleChecker plan later
 * calls checkIdle to release the traces. The checkingIdle flag lets that single checking task
 * count as idle.
 */
package aos.jack.jak.rvt.agents;

import aos.dci.Message;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.rvt.DebugInterface;
import aos.jack.jak.rvt.RvtMonitorHub;

public class DebugAgent extends Agent implements DebugInterface {
    RvtMonitorHub monitor;

    public DebugAgent(String agentName) {
        super("JACK%");
        // Initialisation and start run only when the runtime class is exactly DebugAgent, so for a
        // subclass both steps are skipped here; the monitor is fetched between the two steps.
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.jak.rvt.agents.DebugAgent")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        monitor = RvtMonitorHub.getMonitor(this);

        if (__init) {
            startAgent();
        }
    }

    private boolean checkingIdle = false;
    private IdleCheck idleCheckEvent;

    public Object receive(Message message) {
        Object obj = super.receive(message);
        monitor.blockAgentTraces();
        return obj;
    }

// called by the IdleChecker plan while its own task is still running

    synchronized void checkIdle() {
        // This method and canReleaseFocus share the object lock, so while the flag is set only
        // calls made on this same thread during the release can see it.
        checkingIdle = true;
        monitor.releaseAgentTraces();
        checkingIdle = false;
    }

    public synchronized boolean canReleaseFocus() {
        // State 3 permits release whatever work is still queued.
        if (state == 3) {
            return true;
        }

        if (nTodo() == 0 && nMessages() == 0 && nEvents() == 0) {
            if (nTasks() == 0) {
                return true;
            }
            if (checkingIdle && nTasks() == 1) {
                // the idle checker is checking
                return true;
            }
        }
        postEvent(idleCheckEvent.post());
        return false;
    }


    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.jak.rvt.agents.DebugAgent")) : agentClass;
    }

    public void __init1() {
        super.__init1();
    }

    public void __init2() {
        super.__init2();

        // Event templates are found by name; canReleaseFocus needs idleCheckEvent to be set before
        // its first call.
        idleCheckEvent = (IdleCheck) findEvent("aos.jack.jak.rvt.agents.IdleCheck");
        inspectEvent = (InspectEvent) findEvent("aos.jack.jak.rvt.agents.InspectEvent");
        pollResultEvent = (PollResult) findEvent("aos.jack.jak.rvt.agents.PollResult");
    }

    private InspectEvent inspectEvent;
    private PollResult pollResultEvent;

    private synchronized void declareEvents() {
        addEvent("aos.jack.jak.rvt.agents.PollRequest", 1);
        addEvent("aos.jack.jak.rvt.agents.InspectEvent", 1);
        addEvent("aos.jack.jak.rvt.agents.IdleCheck", 1);
        addEvent("aos.jack.jak.rvt.agents.IdleCheck", 2);
        addEvent("aos.jack.jak.rvt.agents.InspectEvent", 4);
        addEvent("aos.jack.jak.rvt.agents.ChangeRequest", 1);
        addEvent("aos.jack.jak.rvt.agents.PollResult", 4);

        addPlan("aos.jack.jak.rvt.agents.InspectHandler", 0);
        addPlan("aos.jack.jak.rvt.agents.Updater", 0);
        addPlan("aos.jack.jak.rvt.agents.Controller", 0);
        addPlan("aos.jack.jak.rvt.agents.IdleChecker", 0);


    }

    public void init_desc() {
        newAgentDesc("DebugAgent");
        super.init_desc();
        declareEvents();
    }


    public synchronized void __bindNames() {
        super.__bindNames();
    }

    static Class agentClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public Object idle_checker = null;
}
