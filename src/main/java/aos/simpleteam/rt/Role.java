/*
 * Describes a team role: its peer, whether it is the mirror side, and the actor bound to it; the
 * base class accepts no events and cannot be cloned.
 */
package aos.simpleteam.rt;

import aos.jack.jak.event.Event;

public class Role {
    public String name;
    public Role   peer;
    public boolean mirror = false;
    public String actor;

    public boolean isValidEvent (Event e) {
	// A mirror role checks what it may post and a plain role checks what it may handle; both
	// return false here, so only overrides admit any event.
	return mirror ? canPost(e) : canHandle(e);
    }
    public boolean canHandle (Event e) {
	return false;
    }
    public boolean canPost (Event e) {
	return false;
    }
    public Role(String name, boolean m) {
	this.name = this.getClass().getName();
	this.peer = null;
	this.actor = null;
	this.mirror = m;
    }
    public void attach(String a) {
	actor = a;
    }
    public Role cloneRole() {
        return null;
    }
}
