/*
 * Task that carries the Role under which its team work runs.
 */
package aos.simpleteam.rt;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.task.Task;

public class TeamTask extends Task {
    public Role role;

    public TeamTask(Agent agent) {
        super (agent);
    }

    /**
     * Looks up the handled role, keeps a clone of it, and makes a second clone its peer with the
     * mirror flag flipped and the given actor; throws an Error for a non-team agent, an unknown
     * role, or a null clone.
     */
    public void initRole(String name, boolean m, String actor) {
	if (!(agent instanceof Team)) throw new Error("Team request sent to non-team.");
	Team t = (Team)agent;
	role = t.findHandledRole(name, m);
	if (role == null)
	    throw new Error("Role "+name+(m?"(mirror)":"")+
		" not "+(m?"(used)":"handled")+
		" by team "+t.name());
	role = role.cloneRole();
	if (role == null)
	    throw new Error("Role "+name+" could not be cloned");
	role.peer = role.cloneRole();
	role.peer.mirror = !m;
	role.peer.actor = actor;
    }
}
