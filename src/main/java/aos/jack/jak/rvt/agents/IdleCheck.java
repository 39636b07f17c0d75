/*
 * Goal event that DebugAgent posts to request an idle check; post copies this template into a new
 * instance for each posting.
 */
package aos.jack.jak.rvt.agents;

import aos.jack.jak.event.BDIGoalEvent;

public class IdleCheck extends BDIGoalEvent {
    public IdleCheck post() {
        IdleCheck e = new IdleCheck();
        e.init(this);
        return e.self();
    }

    private IdleCheck self() {
        return this;
    }

    public String stateInfo() {
        return "aos/jack/jak/rvt/agents/IdleCheck.event [" + super.stateInfo() + "]";
    }
}
