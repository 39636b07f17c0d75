package aos.team.sample;

import aos.jack.jak.event.Event;
import aos.team.Role;

/**
 * Test role: a worker does Job events for the team that uses it.
 */
public class Worker extends Role {
    public Worker(boolean mirror) { super(mirror); }

    public boolean canHandle(Event ev) { return ev instanceof Job; }

    public boolean canPost(Event ev) { return ev instanceof Job; }

    public Role cloneRole() {
        Worker w = new Worker(mirror);
        w.name = name;
        w.actor = actor;
        w.state = state;
        return w;
    }
}
