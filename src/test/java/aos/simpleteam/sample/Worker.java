package aos.simpleteam.sample;

import aos.jack.jak.event.Event;
import aos.simpleteam.rt.Role;

/**
 * Test role of the simple team runtime: a worker does Job events for the team that uses it.
 */
public class Worker extends Role {
    public Worker(boolean mirror) { super(null, mirror); }

    public boolean canHandle(Event ev) { return ev instanceof Job; }

    public boolean canPost(Event ev) { return ev instanceof Job; }

    public Role cloneRole() {
        Worker w = new Worker(mirror);
        w.actor = actor;
        return w;
    }
}
