package aos.team;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/**
 * Plan that screens events by role before normal relevance checking.
 */
public abstract class TeamPlan extends Plan {

    // test that the team that this is being run in is comoing to me! TeamID
    // pre-screening.
    public boolean checkRelevance(Event e) {
        if (checkRole(e)) {
            return super.checkRelevance(e);
        }

        // Logs only when the 0x10000 bit is set in both the logging and debugging masks.
        if ((Jak.logging & 0x10000) != 0 && Logger.logging && (Jak.debugging & 0x10000) != 0)
            LogMsg.log(this, 0x10000, "Team checkRelevance of plan "+getClass().getName()+" for event "+e.getClass().getName()+"\n   failed as plan is not applicable for role ");
        return false;
    }

    public boolean checkRole(Event ev) {
        return true;
    }

    // Task relation...
    Role assignedRole;

    public Plan createPlanInstance(Event parent, Task task) {
        TeamPlan p = (TeamPlan) super.createPlanInstance(parent, task);
        p.initRole(task);
        return p;
    }

    public void initRole(Task t) {
    }

    public FSM teamAchieve(Agent ag, Generator gen, Role role, int genid)
        throws Exception {
        // Team achievement goes through the team capability's AchieveEvent, so it requires a Team
        // agent.
        if (!(ag instanceof Team)) {
            throw new Error("Attempt to run @teamAchieve when not in a team");
        }
        return ( (Team) ag).__teamcap.ac.process(role, (Event) gen.genFSM(genid));
    }

    public boolean isHandledRole(NameSpace ns, String role, boolean peer) {

        Agent ag = ns.getAgent();

        // Roles a team requires of peers are stored under the role name with "(peer)" appended.
        String lookup_name = role + (peer ? "(peer)" : "");

        if (ag instanceof Team) {
            Team team = (Team) ag;

            // generate the team name for looking up the role...
            if (team.findContainer(lookup_name) != null) {
                return true;
            }
        }

        ag.warning(
            "Can't load Team Plan " + this.getClass().getName() +
            "\n    because it is only applicable for role " + lookup_name +
            "\n    which is not declared to be " +
            (peer ? "required" : "performed") + " by this team");

        return false;
    }

    // Each plan goes through this state-machine when initialised.
    public PlanFSM getBody() {
        // Every team plan runs inside the wrapper, which runs establish before the body.
        return new TeamPlanWrapper(this);
    }

    // overridable...
    public PlanFSM establish() {
        return null;
    }

    // overridable: called after establish, just before the body is pushed.
    public void setupBody() {
    }

    public void __setTaskTeam() {
        // for the teaming stuff... needs to be set by the plan pre-processor
    }

    /**
     * A NullPointerException from __setTaskTeam counts as failure to establish, not as a crash.
     */
    public boolean defaultEstablish() {
        // functions if there is assignemnt but no actual team assigned.
        try {
            this.__setTaskTeam();
            return true;
        }
        catch (NullPointerException x) {
            System.err.println(x);
            return false;
        }
    }

    // Rejects assigning the same role to this plan twice.
    public Role __checkCycle(Role role) {
        // Only the first role is stored; passing that same role again throws.
        if (assignedRole == null) {
            assignedRole = role;
        }
        else if (assignedRole == role) {
            // NullPointerException is thrown so that defaultEstablish, which catches it, reports a
            // failed establish.
            throw new NullPointerException(
                "Duplicate task team assignmemt for " + role.actor);
        }

        return role;
    }

}
