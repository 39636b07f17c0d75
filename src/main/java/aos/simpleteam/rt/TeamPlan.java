/*
 * Abstract plan for team agents. It rejects events whose role does not match, lets subclasses set
 * up a role on each new instance from its task, starts team achieve through the team's TeamCap,
 * and checks at load time that a role is declared by the team.
 */
package aos.simpleteam.rt;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.task.Task;
import aos.simpleteam.core.TeamCap;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

public abstract class TeamPlan extends Plan {

    public boolean checkRelevance(Event e) {
	// The role check runs first; on failure, the rejection is logged only when the 0x10000 bit is
	// set in both Jak.logging and Jak.debugging and Logger.logging is on.
	if (checkRole(e))
	    return super.checkRelevance(e);
	if ((Jak.logging&0x10000) != 0 && Logger.logging && (Jak.debugging&0x10000) != 0)
	    LogMsg.log(this, 0x10000, "Team checkRelevance of plan "+getClass().getName()
		+" for event "+e.getClass().getName()+"\n   failed as plan is not applicable for role ");
	return false;
    }

    public boolean checkRole (Event e) {
	return true;
    }

    public Plan createPlanInstance (Event e, Task task) {
	Plan p = super.createPlanInstance(e, task);
	((TeamPlan)p).initRole(task);
	return p;
    }

    public void initRole (Task task) {
    }

    public FSM teamAchieve (Agent agent, Generator gen, Role role, int state) throws Exception {
	// A non-team agent raises an Error, not a checked exception.
	if (!(agent instanceof Team)) throw new Error("Attempt to run @team_achieve when not in a team");
	TeamCap tc = ((Team)agent).__teamcap;
	// The FSM generated for state is cast to Event and passed with the role to ac.process, whose
	// FSM is returned.
	return tc.ac.process (role, (Event)gen.genFSM(state));
    }

    public boolean isHandledRole (NameSpace ns, String name, boolean mirror) {
	Agent a = ns.getAgent();
	if (a instanceof Team && ((Team)a).findHandledRole(name, mirror) != null)
	    return true;
	a.warning("Can't load Team Plan "+getClass().getName()+"\n"+
		  "    because it is only applicable for role "+
		  name+(mirror ? "(mirror)" : "")+"\n"+
		  "    which is not declared to be "+(mirror ? "used" : "handled")+" by this team");
	return false;
    }
}
