/*
 * Agent with a TeamCap capability, TeamTask tasks and two role tables. Used roles are keyed by
 * name and index, and actor names are bound to them singly or from RoleInfo arrays. Handled roles
 * are keyed by name, with mirror roles kept apart by a prefix.
 */
package aos.simpleteam.rt;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.task.SimpleRRTaskManager;
import aos.jack.jak.task.Task;
import aos.jack.jak.task.TaskManager;
import aos.simpleteam.core.TeamCap;

import java.util.Hashtable;

public class Team extends Agent {

    protected TeamManager manager;

    public TeamManager getManager () {
	// Falls back to the shared TeamManager.defaultTeamManager on first use if no manager was set.
	if (manager == null)
	    manager = TeamManager.defaultTeamManager;
	return manager;
    }

    public void warning (String msg) {
	Jak.warning("Team "+name()+":\n    "+msg);
    }

    // Add the fields for the capabilities
    public TeamCap __teamcap;

    public Hashtable __handledRoles;
    public Hashtable __usedRoles;

    public Team(String name) {
        super(name);
    }

    public void __init1 () {
        super.__init1();
        // Builds the capability only if init_desc has not already done so; init_desc always
        // replaces it with a fresh one.
        if (__teamcap == null) {
            __teamcap = new TeamCap(this);
            __teamcap.__initCapability(this, "__teamcap");
        }
        __teamcap.__init1();
    }

    public void __init2 () {
        super.__init2();
        // Relies on __init1 having set __teamcap; the capability is started only after its own
        // __init2.
        __teamcap.__init2();
        __teamcap.start();
    }

    public void init_desc () {
	super.init_desc();
	__teamcap = new TeamCap(this);
	__teamcap.__initCapability(this, "__teamcap");
	__teamcap.init_desc();
    }

    public synchronized void __bindNames () {
        super.__bindNames();
        __teamcap.__bindNames();
    }

    public Task createTask() {
	return new TeamTask(this);
    }

    public TaskManager createTaskManager () {
	return new SimpleRRTaskManager(20);
    }

    public void addUsedRole (String name, Role role) {
	addUsedRole(name, 0, role);
    }

    public void addUsedRole (String name, int index, Role role) {
	// Example: name "scout", index 2 gives key "__N_2_scout"; the short overloads use index 0, and
	// a second put under the same key replaces the role.
	name = "__N_"+index+"_"+name;
	if (__usedRoles == null)
	    __usedRoles = new Hashtable();
	__usedRoles.put(name, role);
    }

    public Role findUsedRole (String name) {
	return findUsedRole(name, 0);
    }

    public Role findUsedRole (String name, int index) {
	if (__usedRoles == null) return null;
	name = "__N_"+index+"_"+name;
	return (Role)__usedRoles.get(name);
    }

    public void attachRole (String name, String actor) {
        attachRole (name, 0, actor);
    }

    public void attachRole (String name, int index, String actor) {
        Role role = findUsedRole(name, index);
        if (role == null) {
            // A missing role is only reported on stderr; nothing is thrown and no actor is bound.
            System.err.println("Unable to attach role "+name+" - "+index);
            return;
        }
        role.attach(actor);
    }

    public RoleInfo[] getRoles () {
	return null;
    }

    public void attachRoles (RoleInfo[] roles) {
	// Null entries and entries without an actor are skipped.
	for (int i=0; i<roles.length; ++i)
	    if (roles[i] != null && roles[i].actor != null)
		attachRole (roles[i].roleName, roles[i].roleIndex, roles[i].actor);
    }

    public boolean rolesInitialized (RoleInfo[] roles) {
	// True only if every entry is non-null and has a found role with an actor; an empty array
	// gives true.
	for (int i=0; i<roles.length; ++i) {
	    if (roles[i] == null) return false;
	    Role role = findUsedRole(roles[i].roleName, roles[i].roleIndex);
	    if (role == null || role.actor == null)
		return false;
	}
	return true;
    }

    //! Methods used by TeamTask.

    public void addHandledRole (String name, boolean mirror, Role role) {
	if (__handledRoles == null)
	    __handledRoles = new Hashtable();
	// The prefix lets a mirror and a plain handled role share one name without overwriting each
	// other.
	if (mirror) name = "__MR_"+name;
	__handledRoles.put(name, role);
    }

    public Role findHandledRole (String name, boolean mirror) {
	if (__handledRoles == null) return null;
	if (mirror) name = "__MR_"+name;
	return (Role)__handledRoles.get(name);
    }
}
