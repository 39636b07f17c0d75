package aos.team;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;
import aos.jack.util.thread.Semaphore;

/**
 * Capability for belief propagation between a team and its members: a change to a connected
 * belief set (ChangePropagation) is sent to each target team (TeamPropagation, PropagationMessage)
 * and applied there through the team's belief connections; connection callbacks
 * (ConnectionCallbacksEvent) are run one at a time, in the order of the named data sequence.
 */
public class BeliefPropagation extends Capability {

    /* =================== Documentation ================= */
    public String getDocumentation() {
        return "/**\n * \n */\n";
    }

    /* =============== Environment Initialization =============== */
    public void __init1() {
    }

    public void __init2() {
        // Depends on __init_desc having registered the events; otherwise the lookups return null.
        cp = (ChangePropagation)findEvent("aos.team.ChangePropagation");
        tp = (TeamPropagation)findEvent("aos.team.TeamPropagation");
        pm = (PropagationMessage)findEvent("aos.team.PropagationMessage");
        ce = (ConnectionCallbacksEvent)findEvent("aos.team.ConnectionCallbacksEvent");
        autorun();
    }

    public synchronized void __init_desc() {

        externals.put("aos.team.ChangePropagation", "aos.team.ChangePropagation");

        externals.put("aos.team.PropagationMessage", "aos.team.PropagationMessage");

        externals.put("aos.team.ConnectionCallbacksEvent", "aos.team.ConnectionCallbacksEvent");

        addEvent("aos.team.ChangePropagation", 1);

        addEvent("aos.team.TeamPropagation", 1);

        addEvent("aos.team.TeamPropagation", 2);

        addEvent("aos.team.PropagationMessage", 1);

        addEvent("aos.team.PropagationMessage", 4);

        addEvent("aos.team.ConnectionCallbacksEvent", 1);

        addNamedObject("sequence", "aos.jack.util.thread.Semaphore", 16);

        addPlan("aos.team.BeliefPropagateSource", 0);

        addPlan("aos.team.TeamPropagationHandler", 0);

        addPlan("aos.team.PropagationMessageHandler", 0);

        addPlan("aos.team.CallConnections", 0);
    }

    public BeliefPropagation(NameSpace parent) {
        super(parent);
    }

    public synchronized void __bindNames() {
        super.__bindNames();

        // The plans wait on sequence before their work and signal it after, so it starts with one
        // signal: the first waiter goes ahead.
        sequence = new Semaphore();
        sequence.signal();
        setNamedObject("sequence", "aos.jack.util.thread.Semaphore", sequence);

        __bindToPlan("aos.team.BeliefPropagateSource");

        __bindToPlan("aos.team.TeamPropagationHandler");

        __bindToPlan("aos.team.PropagationMessageHandler");

        __bindToPlan("aos.team.CallConnections");
    }

    /* =============== Capability Data =============== */

    public ChangePropagation cp;

    public TeamPropagation tp;

    public PropagationMessage pm;

    public ConnectionCallbacksEvent ce;

    public Semaphore sequence;
}
