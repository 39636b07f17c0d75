/*
 * Goal event that carries a target, either a name in to or a Role in role, together with an inner
 * Event to achieve. Each process method works as a factory: it builds a fresh goal, calls init
 * with this instance, then fills either to or role along with event. set copies all three fields
 * from another AchieveEvent, and the variable tables expose them by index in the order to, event,
 * role.
 */
package aos.team;

import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class AchieveEvent  extends BDIGoalEvent implements SettableEvent {
	public String to;
	public Event event;
	public Role role;
	
	public String getDocumentation() {
		String doc = "/**\n * \n */\n";
		return doc;
	}
	/**
	 * Returns false and leaves this event unchanged when ev is not an AchieveEvent; otherwise all
	 * three fields are copied as they stand, nulls included.
	 */
	public boolean set(Event ev) {
		if (ev instanceof AchieveEvent) {
			AchieveEvent other = (AchieveEvent) ev;
			to = other.to;
			event = other.event; 
			role = other.role; 
			return true;
		}
		return false;
	}

	public AchieveEvent process( String to , Event e  ) { 
		AchieveEvent goal = new AchieveEvent(); 
		goal.init( this ); 
		return goal.withToAndEvent( to , e  ); 
	}
	private AchieveEvent withToAndEvent( String to , Event e  ) { 
		this.to = to; 
		this.event = e ; 
		return this;
	}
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

	/**
	 * With no behavior attached this succeeds at once. Otherwise, when the behavior is an instance
	 * of the class from BDIGoalEvent.getMyBehavior(), its Recover attribute defaults to never, and
	 * a refused setting makes initialization fail.
	 */
	protected boolean initBehavior() {
		if (behavior == null) 
			return true;
		
		if (!super.initBehavior())
			return false;
		
		if (!super.initBehavior())
			return false;
            
        Class eventBehaviour;
		if ((eventBehaviour = BDIGoalEvent.getMyBehavior()) == null) { // no behaviour class for this event
			return true;			
		}
		
		if (eventBehaviour.isAssignableFrom(behavior.getClass())) {
			if (!behavior.setAttribute("Recover","never")) return false;  // default recovery
		}
		return true;			

	}
	
	public String stateInfo() {
		return new StringBuffer("aos/team/AchieveEvent.event [").append(super.stateInfo()).append("]").toString();
	}
	private static final String[] _variableNames={"to", "event", "role"};

	private static final String[] _variableTypes={"String", "Event", "Role"};

	public String[] variableNames() { return _variableNames; }

	public String[] variableTypes() { return _variableTypes; }

	/**
	 * Index i follows the order of _variableNames, and any index outside 0 to 2 throws
	 * IndexOutOfBoundsException.
	 */
	public Object getVariable( int i ) {
	  switch (i) {
		case 0: { return ToObject.box(to); }
		case 1: { return ToObject.box(event); }
		case 2: { return ToObject.box(role); }
		default: { throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+i); }
	  }
	}  
}
