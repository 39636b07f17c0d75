/*
 * Holds the team role a task acts in: initRole gives this task its own copy of an active role from
 * the owning team, and process, on its first step, may instead share the role of the team task
 * behind an enclosing parallel event.
 */
package aos.team;

import aos.extension.parallel.ParallelEvent;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;

/**
 * A Task responsible for a specific role.
 */

public class TeamTask extends Task {
  public Role role;

  public TeamTask(Agent agent) {
    super(agent);
  }

  /**
   * Throws Error for a non-team agent, a missing container, or a role absent or not in state 1.
   * For a send, container "c" and role "r" give "c r".
   */
  public void initRole(String container, String rolename, boolean is_send, String name) {
    if (!(agent instanceof Team)) throw new Error("Team request sent to non-team.");
    Team team = (Team) agent;
    if (is_send) {
      container += " " + rolename;
    }
    RoleContainer C = team.findContainer(container);
    if (C == null) {
      throw new Error("Role container " + container + " not found in team " + team.name());
    }
    String tag = C.roleTag(name, rolename, !is_send);
    Role R = C.find(tag);
    if (R == null || R.state != 1) {
      throw new Error("Role " + container + " [" + tag + "] not active in team " + team.name());
    } else {
      // The copy records sends as mirror, the actor name, and the original role as peer.
      role = R.cloneRole();
      role.mirror = is_send;
      role.actor = name;
      role.peer = R;
    }
  }

  private boolean needsRoleSync = true;

  // On the first step, takes over the role of the team task that owns the
  // FSM of an enclosing parallel event.
  public void process() {
    if (needsRoleSync) {
      FSM fsm = getStack().last();
      if (fsm instanceof ParallelEvent) {
        FSM pfsm = ((ParallelEvent)fsm).parallelFsm;
        if (pfsm != null && pfsm.__task instanceof TeamTask) {
          role = ((TeamTask)pfsm.__task).role;
        }
      }
      // Cleared even when nothing matched, so the check runs once per task.
      needsRoleSync = false;
    }
    super.process();
  }
}
