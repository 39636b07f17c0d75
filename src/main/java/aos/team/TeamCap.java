/*
 * Capability that groups three nested capabilities with its own events and plans, and brings them
 * up in a fixed order. __init_desc registers external event names, builds and describes the three
 * children, and declares events and plans. __init1 creates any child still null and initialises
 * each one. __init2 finishes the children, resolves the four event fields from class-name strings
 * and calls autorun. start and connection post through fields set in __init2, so they need __init2
 * to have run first.
 */
package aos.team;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;

public class TeamCap extends Capability {

    public RolesUsed ru_cap;
    public RolesPerformed rp_cap;
    public BeliefPropagation bp_cap;

    public AchieveEvent ac;

    public ProtocolEvent pev;

    public InternalInitializeEvent initialize;

    public ConnectionCallbacksEvent ce;

    /**
     * Posts the event built from initialize; if called before __init2 has resolved that field,
     * this throws NullPointerException.
     */
    public void start() {
        postEvent(initialize.post());
    }

    // Connection Callback
    public void connection(boolean connection, String myrole, SynthInterface[] rspec) {
        // A null role specification posts nothing, so the callback event never receives a null
        // array.
        if (rspec == null) {
            return;
        }

        postEvent(ce.callback(connection, myrole, rspec));
    }

    public String getDocumentation() {
        return "/**\n * \n */\n";
    }

    /**
     * Each child is built only when still null, so children already made by __init_desc are kept
     * and still receive __init1.
     */
    public void __init1() {
        if (ru_cap == null) {
            ru_cap = new RolesUsed(this);
            ru_cap.__initCapability(this, "ru_cap");
        }
        ru_cap.__init1();

        if (rp_cap == null) {
            rp_cap = new RolesPerformed(this);
            rp_cap.__initCapability(this, "rp_cap");
        }
        rp_cap.__init1();

        if (bp_cap == null) {
            bp_cap = new BeliefPropagation(this);
            bp_cap.__initCapability(this, "bp_cap");
        }
        bp_cap.__init1();
    }

    /**
     * Dereferences all three children without a null check, so __init1 or __init_desc must have
     * created them first.
     */
    public void __init2() {
        ru_cap.__init2();
        rp_cap.__init2();
        bp_cap.__init2();

        // Each lookup uses the full class name string, and the cast fails with ClassCastException
        // if the returned object is of another class.
        ac = (AchieveEvent) findEvent("aos.team.AchieveEvent");

        pev = (ProtocolEvent) findEvent("aos.team.ProtocolEvent");

        initialize = (InternalInitializeEvent) findEvent("aos.team.InternalInitializeEvent");

        ce = (ConnectionCallbacksEvent) findEvent("aos.team.ConnectionCallbacksEvent");

        // autorun comes last, after every event field has been resolved.
        autorun();
    }

    public synchronized void __init_desc() {
        externals.put("aos.team.StartTeamEvent", "aos.team.StartTeamEvent");
        externals.put("aos.team.TeamFormationEvent", "aos.team.TeamFormationEvent");
        externals.put("aos.team.PropagationMessage", "aos.team.PropagationMessage");
        externals.put("aos.team.ChangePropagation", "aos.team.ChangePropagation");
        externals.put("aos.team.RoleEvent", "aos.team.RoleEvent");
        externals.put("aos.team.RoleControl", "aos.team.RoleControl");
        externals.put("aos.team.SubteamProtocol", "aos.team.SubteamProtocol");
        externals.put("aos.team.StartTeamEvent", "aos.team.StartTeamEvent");
        externals.put("aos.team.TeamFormationEvent", "aos.team.TeamFormationEvent");
        externals.put("aos.team.AchieveEvent", "aos.team.AchieveEvent");
        externals.put("aos.team.ProtocolEvent", "aos.team.ProtocolEvent");
        externals.put("aos.team.AchieveEvent", "aos.team.AchieveEvent");
        // Children are created here unconditionally, each named and given its own description pass
        // before this capability declares its events and plans.
        ru_cap = new RolesUsed(this);
        ru_cap.__initCapability(this, "ru_cap");
        ru_cap.init_desc();

        rp_cap = new RolesPerformed(this);
        rp_cap.__initCapability(this, "rp_cap");
        rp_cap.init_desc();

        bp_cap = new BeliefPropagation(this);
        bp_cap.__initCapability(this, "bp_cap");
        bp_cap.init_desc();

        addEvent("aos.team.AchieveEvent", 1);
        addEvent("aos.team.ProtocolEvent", 1);
        addEvent("aos.team.AchieveEvent", 2);
        addEvent("aos.team.TeamFormationEvent", 2);
        addEvent("aos.team.StartTeamEvent", 2);
        addEvent("aos.team.ProtocolEvent", 4);
        addEvent("aos.team.SubteamProtocol", 1);
        addEvent("aos.team.RoleControl", 1);
        addEvent("aos.team.RoleEvent", 2);
        addEvent("aos.team.ChangePropagation", 1);
        addEvent("aos.team.PropagationMessage", 1);
        addEvent("aos.team.TeamFormationEvent", 1);
        addEvent("aos.team.StartTeamEvent", 1);
        addEvent("aos.team.InternalInitializeEvent", 1);
        addEvent("aos.team.InternalInitializeEvent", 2);
        addEvent("aos.team.ConnectionCallbacksEvent", 2);
        addPlan("aos.team.AchievePlan", 0);
        addPlan("aos.team.ServerPlan", 0);
        addPlan("aos.team.InternalInitializePlan", 0);
        addPlan("aos.team.DefStartTeamPlan", 0);
        addPlan("aos.team.DefInitTeamPlan", 0);
    }

    public TeamCap(NameSpace ns) {
        super(ns);
    }

    /**
     * Binds the parent's names first, then each child's, then this capability's five plans.
     */
    public synchronized void __bindNames() {
        super.__bindNames();

        ru_cap.__bindNames();
        rp_cap.__bindNames();
        bp_cap.__bindNames();
        __bindToPlan("aos.team.AchievePlan");
        __bindToPlan("aos.team.ServerPlan");
        __bindToPlan("aos.team.InternalInitializePlan");
        __bindToPlan("aos.team.DefStartTeamPlan");
        __bindToPlan("aos.team.DefInitTeamPlan");
    }

    /**
     * The same switch is applied to every child, so they are enabled or disabled together with
     * this capability.
     */
    public void setEnabled(boolean switchEnabled) {
        super.setEnabled(switchEnabled);
        ru_cap.setEnabled(switchEnabled);
        rp_cap.setEnabled(switchEnabled);
        bp_cap.setEnabled(switchEnabled);
    }

}
