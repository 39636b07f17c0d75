package aos.simpleteam.core;

import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.event.Event;
import aos.simpleteam.rt.Role;
import aos.simpleteam.rt.UnifiableEvent;
import aos.util.ToObject;

/**
 * Goal event of a team_achieve: the event to be achieved by the actor of a role.
 */
public class AchieveEvent extends BDIGoalEvent implements UnifiableEvent {
	public String to;
	public Event event;
	public Role role;

	public String getDocumentation() {
		String doc = "/**\n * \n */\n";
		return doc;
	}

	/**
	 * Matches any AchieveEvent and takes over its fields.
	 */
	public boolean unify(Event ev) {
		if (!(ev instanceof AchieveEvent))
			return false;
		AchieveEvent other = (AchieveEvent) ev;
		to = other.to;
		event = other.event;
		role = other.role;
		return true;
	}

	/**
	 * Builds a new goal from this template with init, then sets role and event on the copy.
	 */
	public AchieveEvent process( Role to , Event e  ) {
		AchieveEvent goal = new AchieveEvent();
		goal.init( this );
		return goal.withRoleAndEvent( to , e  );
	}
	private AchieveEvent withRoleAndEvent( Role to , Event e  ) {
		this.role = to;
		this.event = e ;
		return this;
	}

	protected boolean initBehavior() {
		// With no behaviour attached there is nothing to initialise, so this counts as success.
		if (behavior == null)
			return true;
		if (!super.initBehavior())
			return false;
		Class eventBehaviour;
		if ((eventBehaviour = BDIGoalEvent.getMyBehavior()) == null)
			return true;
		if (eventBehaviour.isAssignableFrom(behavior.getClass())) {
			if (!behavior.setAttribute("Recover","never")) return false;  // default recovery
		}
		return true;
	}

	public String stateInfo() {
		return new StringBuffer("aos/simpleteam/core/AchieveEvent.event [").append(super.stateInfo()).append("]").toString();
	}

	private static final String[] _variableNames={"to", "event", "role"};

	private static final String[] _variableTypes={"String", "Event", "Role"};

	public String[] variableNames() { return _variableNames; }

	public String[] variableTypes() { return _variableTypes; }

	public Object getVariable( int i ) {
	  switch (i) {
		case 0: { return ToObject.box(to); }
		case 1: { return ToObject.box(event); }
		case 2: { return ToObject.box(role); }
		default: { throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+i); }
	  }
	}
}
