package aos.team;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.task.SimpleRRTaskManager;
import aos.jack.jak.task.Task;
import aos.jack.jak.task.TaskManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/*
 * Base class for teams.
 * Teams are agents with roles, membership and task management
 */

public class Team extends Agent
{
    static
    {
        System.out.println("[Uses JACK Team Extension, Copyright 2001-2008, AOS]");
    }

    // defaults to TeamManager.defaultTeamManager when not set
    protected TeamManager       manager;

    public TeamCap              __teamcap;

    /*
     * The team's formation states
     */
    public final static int INITIAL_STATE = 0;
    public final static int FORMED_STATE = 1;
    public final static int STARTED_STATE = 2;

    public OperationState  state = new OperationState();
    // a team observable reflecting its state

    public Hashtable        containers; // role containers, by name

    private BeliefConnections
                            beliefConnections;
    // created on first use by getBC()

    // this inner class notifies observers of changes in the team's state

    public class OperationState extends Observable
    {
        public int number;

        public void setState(int i)
        {
            number = i;
            setChanged();
            notifyObservers();
        }

        public int getState()
        {
            return number;
        }
    }

    // this inner class holds an event until the team's state is set
    // the event is posted once, then the observer removes itself

    class PendingEvent implements Observer
    {
        Event   event;

        /**
         * The observer is registered before the state is read, so a state change in between still
         * fires it. If the team is already past INITIAL_STATE, the state is set again to its
         * current value, which notifies at once.
         */
        PendingEvent(Event ev)
        {
            event = ev;
            state.addObserver(this);
            int thisState = getState();
            // if the team has already left its initial state, fire right away
            if (thisState != INITIAL_STATE)
                setState(thisState);
        }

        /**
         * The event is posted at most once, and the observer detaches on the first notification.
         */
        public void update(Observable observable, Object object)
        {
            if (event != null)
            {
                postEvent(event);
                event = null;
            }
            state.deleteObserver(this);
        }
    }

    public TeamManager getManager()
    {
        if (manager == null)
            manager = TeamManager.defaultTeamManager;
        return manager;
    }

    public void setState(int i)
    {
        state.setState(i);
    }

    public int getState()
    {
        return state.getState();
    }

    // Post an event once the team's state is set

    public void postWhenFormed(Event ev)
    {
        new PendingEvent(ev);
    }

    /** Collects the targets of a beliefset change from all role containers
     *
     * @param     context object passed on to each container
     * @return    targets that need to be notified of the change
     */
        
    public Vector propagationTargets(Object context)
    {
        Vector out = new Vector();
        if (containers == null)
            return out; // no members
        for (Enumeration e = containers.elements(); e.hasMoreElements();)
            ((RoleContainer) e.nextElement()).notifyRoles(out, context);
        return out;
    }

    public BeliefConnections getBC()
    {
        if (beliefConnections == null)
            beliefConnections = new BeliefConnections();
        return beliefConnections;
    }

    public void warning(String s)
    {
        Jak.warning("Team " + name() + ":\n    " + s);
    }

    public Team(String tname)
    {
        super(tname);
    }

    public void __init1()
    {
        super.__init1();

        if (__teamcap == null)
        {
            __teamcap = new TeamCap(this);
            __teamcap.__initCapability(this, "__teamcap");
        }
        __teamcap.__init1();
    }

    public void __init2()
    {
        super.__init2();

        __teamcap.__init2();

        __teamcap.start();
    }

    public void init_desc()
    // Initialize description, including the team capability
    {
        super.init_desc();

        // The capability is always rebuilt here. __init1 only creates one when none exists.
        __teamcap = new TeamCap(this);
        __teamcap.__initCapability(this, "__teamcap");
        __teamcap.init_desc();
    }

    public synchronized void __bindNames()
    {
        super.__bindNames();

        __teamcap.__bindNames();
    }

    /*
     * Create a team task - override to use another task type
     */
    public Task createTask()
    {
        return new TeamTask(this);
    }

    public TaskManager createTaskManager()
    {
        // Tasks are scheduled round robin; the number 20 is passed to the task manager
        // constructor.
        return new SimpleRRTaskManager(20);
    }

    public void addContainer(String roleName, RoleContainer roleContainer)
    {
        if (containers == null)
            containers = new Hashtable();
        containers.put(roleName, roleContainer);
    }

    public RoleContainer findContainer(String typeName, String roleName)
    {
        return findContainer(typeName + " " + roleName);
    }

    public RoleContainer findContainer(String roleContainer)
    {
        if (containers == null)
            return null;
        return (RoleContainer) containers.get(roleContainer);
    }

    public void addPerformedRole(String role, String typeName, String team)
    // add / retract performed roles
    {
        // findContainer(typeName) must already exist; a null here throws NullPointerException.
        findContainer(typeName).add(role, team, true).__init2(this);
        SynthInterface[] prev = getBC().current(role);
        getBC().enterRole(role, typeName);
        // Arguments are swapped compared with removal: here it passes the connections gained by
        // entering the role, and on removal the connections lost.
        __teamcap.connection(true, role, reduce(getBC().current(role), prev));
    }

    public void canPerformRole(String name, boolean can)
    {
        findContainer(name).active = can;
    }

    public Role findPerformedRole(String role, String typeName, String team)
    {
        RoleContainer rc = findContainer(typeName);
        if (rc == null)
            return null;
        return rc.find(role, team);
    }

    public void removePerformedRole(String role, String typeName, String team)
    {
        RoleContainer rc = findContainer(typeName);
        if (rc != null)
        {
            Role r = rc.find(role, team);
            if (r != null)
            {
                r.detachConnections();
                rc.remove(role, team);
            }
        }
        SynthInterface[] prev = getBC().current(role);
        getBC().leaveRole(role, typeName);
        __teamcap.connection(false, role, reduce(prev, getBC().current(role)));
    }

    public Role findRequiredRole(String role, String typeName, String team)
    {
        // The lookup key here is built from typeName and team, unlike in findPerformedRole.
        RoleContainer rc = findContainer(typeName, team);
        if (rc == null)
            return null;
        return rc.find(role);
    }

    // returns the entries of prev that are not in next (clearing matches in prev);
    // prev itself if nothing matched, null if everything matched

    public SynthInterface[] reduce(SynthInterface[] prev, SynthInterface[] next)
    {
        // Matching is by reference. Matched entries of prev are set to null in place, so the
        // caller's array is modified. With 3 entries prev and 1 match, a new array of 2 entries is
        // returned.
        if (next != null && prev != null)
        {
            int rc = 0;
            for (int i = 0; i < next.length; i++)
                for (int k = 0; k < prev.length; k++)
                    if (prev[k] == next[i])
                    {
                        prev[k] = null;
                        rc++;
                    }
            // Returns prev unchanged when nothing matched, and null when every entry matched.
            if (rc == 0)
                return prev; // previous set fully intact
            if (rc >= prev.length)
                return null; // previous role set entirely dropped
            SynthInterface[] reduced = new SynthInterface[prev.length - rc];
            int out = 0;
            for (int i = 0; i < prev.length; i++)
                if (prev[i] != null)
                    reduced[out++] = prev[i];
            return reduced;
        }
        return prev;
    }

    public void attachRole(String typeName, String roleName, String team)
    // team member declares role performance
    {
        // The key is "type name", matching how addContainer is keyed through findContainer(String,
        // String).
        RoleContainer rc = findContainer(typeName, roleName);
        if (rc == null)
        {
            System.err.println("Unable to attach role " + typeName + " " + roleName + " to " + team);
            return;
        }

        // A missing container only logs and returns, with no connections changed.
        rc.add(team, false).__init1(this);
        SynthInterface[] prev = getBC().current(team);
        getBC().enterRole(team, roleName);
        __teamcap.connection(true, team, reduce(getBC().current(team), prev));
    }

    public void revokeRole(String typeName, String roleName, String team)
    {
        RoleContainer rc = findContainer(typeName, roleName);
        if (rc == null)
        {
            System.err.println("Unable to resign role " + typeName + " " + roleName + " by " + team);
            return;
        }
        rc.remove(team);
        SynthInterface[] prev = getBC().current(team);
        getBC().leaveRole(team, roleName);
        __teamcap.connection(false, team, reduce(prev, getBC().current(team)));
    }

    public RoleInfo[] getRoles()
    {
        return null;
    }

    public void attachRoles(RoleInfo[] roles)
    {
        // Entries that are null or have no team are skipped.
        for (int i = 0; i < roles.length; i++)
            if (roles[i] != null && roles[i].team != null)
                attachRole(roles[i].type, roles[i].name, roles[i].team);
    }

    public boolean rolesInitialized(RoleInfo[] info)
    {
        return rolesInitialized(info, null);
    }

    /**
     * Checks that every given role has an initialized container; the buffer, if given, is cleared first
     */
    
    public boolean rolesInitialized(RoleInfo[] roles, StringBuffer out)
    {
        if (out != null)
            out.setLength(0);
        // Returns false on the first null entry, missing container or uninitialised container.
        for (int i = 0; i < roles.length; i++)
        {
            if (roles[i] == null)
                return false;
            RoleContainer rc = findContainer(roles[i].type, roles[i].name);
            if (rc == null)
                return false;
            if (!rc.rolesInitialized(out))
                return false;
        }
        return true;
    }

    /**
     * Add this container, and its parent containers, to this team
     * @param container container to add, along with any names required to support its role inheritance chain
     */
    public void addHandledRole(RoleContainer container)
    {
        // Recurses up the role hierarchy until it reaches the base Role class or a parent that is
        // already registered. That stops it re-adding shared ancestors.
        addContainer(container.role, container);
        String parentRole = container.getParentRoleName();
        if (parentRole.equals((roleClass != null ? roleClass : (roleClass = loadClass("aos.team.Role"))).getName()))
            return; // end of inheritance chain
        if (containers.get(parentRole) != null)
            return; // parent already present
        addHandledRole(RoleContainer.createContainer(parentRole, this));
    }

    static Class roleClass;

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
