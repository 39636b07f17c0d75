package aos.team.sample;

import aos.jack.jak.event.Event;
import aos.team.Role;
import aos.team.Team;

/**
 * Test role: a worker does Job events for the team that uses it, and its Facts are connected to
 * that team's.
 */
public class Worker extends Role {
    public Worker(boolean mirror) { super(mirror); }

    public boolean canHandle(Event ev) { return ev instanceof Job; }

    public boolean canPost(Event ev) { return ev instanceof Job; }

    /** On the performing team, the role connects the team's named data facts as "link". */
    public void __init2(Team team) { addConnection(team, "link", "facts"); }

    public Role cloneRole() {
        Worker w = new Worker(mirror);
        w.name = name;
        w.actor = actor;
        w.state = state;
        return w;
    }
}
