/*
 * Goal event for the role exchange, carrying team, container and role names and a mode drawn from
 * the QUERY through ERROR constants. query, post and result are factories on a template instance:
 * each builds a fresh RoleEvent with init(this) and fills it. query and post also construct a
 * Monitor on the new event; result does not. initBehavior sets the behaviour's Recover attribute
 * to "never" when that behaviour derives from the base goal behaviour class.
 */
package aos.team;

import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.event.Event;
import aos.jack.util.thread.Monitor;
import aos.util.ToObject;

public class RoleEvent extends BDIGoalEvent implements SettableEvent {
	/**
	 * The mode codes are not contiguous, since 4 and 6 are unused, and QUERY is the only negative
	 * one.
	 */
	public static final int QUERY = -1;
	public static final int REJECT = 0;
	public static final int ASSIGN = 1;
	public static final int REJECTED = 2;
	public static final int ASSIGNED = 3;
	public static final int REMOVE = 5;
	public static final int REMOVED = 7;
	public static final int ERROR = 8;
	
	/* =================== Variables ================= */
	
	
	public String team;
	
	
	
	public String container;
	
	
	
	public String role;
	
	
	
	public int mode;
	
	
	
	
	/* =================== Documentation ================= */
	public String getDocumentation() {
		return "/**\n * \n */\n";
	}
	
	
	/* =============== Variable Constructors =============== */
	public boolean set(Event mval) {
		RoleEvent myval;
		if(!(mval instanceof RoleEvent)) return false;
		myval = (RoleEvent)mval;
		
		team = myval.team;
		
		container = myval.container;
		
		role = myval.role;
		
		mode = myval.mode;
		
		return true;
	}
	
	public RoleEvent query(String team, String role, String container) {
		RoleEvent mval = new RoleEvent();
		mval.init(this);
		return mval.initQuery(team, role, container);
	}
	
	private RoleEvent initQuery(String team, String role, String container) {
		this.team = team;
		this.role = role;
		this.container = container;
		// The mode is fixed to QUERY here, whereas post accepts any mode without checking it
		// against the constants.
		this.mode = QUERY;
		new Monitor(this);
		return this;
	}
	
	public RoleEvent post(int mode, String team, String role, String container) {
		RoleEvent mval = new RoleEvent();
		mval.init(this);
		return mval.initPost(mode, team, role, container);
	}
	
	private RoleEvent initPost(int mode, String team, String role, String container) {
		this.team = team;
		this.role = role;
		this.container = container;
		this.mode = mode;
		new Monitor(this);
		return this;
	}
	
	public RoleEvent result(int mode, String role, String fillername) {
		RoleEvent mval = new RoleEvent();
		mval.init(this);
		return mval.initResult(mode, role, fillername);
	}
	
	/**
	 * Because of result's argument order, the caller's fillername ends up in team and its role in
	 * container, and the role field is cleared.
	 */
	private RoleEvent initResult(int mode, String fillername, String role) {
		this.team = role;
		this.role = null;
		this.container = fillername;
		this.mode = mode;
		return this;
	}
	
	
	
	protected boolean initBehavior() {
		java.lang.Class baseClass;
		
		// Having no behaviour to configure counts as success.
		if (behavior == null) return true;
		if (!super.initBehavior ()) return false;
		
		if (!super.initBehavior ()) return false;
		
		baseClass = BDIGoalEvent.getMyBehavior();
		// If there is no base behaviour class, or the behaviour does not derive from it, the
		// behaviour is left as it is and the call succeeds.
		if (baseClass == null) return true;
		
		if (!baseClass.isAssignableFrom(behavior.getClass())) return true;
		
		
		// Disable recovery
		if(!(behavior.setAttribute("Recover", "never"))) {
			// If the attribute is refused, the whole behaviour initialisation fails.
			return false;
		}
		
		
		return true;
	}
	/* =============== Info & Tables =============== */
	public String stateInfo() {
		return "aos/team/RoleEvent.event ["+super.stateInfo()+"]";
	}
	public String[] variableNames() { return variableNameTable; }
	/**
	 * Indexes 0 to 3 are the fields and 4 to 11 the mode constants, matching getVariable and
	 * variableTypeTable.
	 */
	private static final String[] variableNameTable = {
		
		"team",
		
		"container",
		
		"role",
		
		"mode",
		
		"QUERY",
		
		"REJECT",
		
		"ASSIGN",
		
		"REJECTED",
		
		"ASSIGNED",
		
		"REMOVE",
		
		"REMOVED",
		
		"ERROR",
		
	};
	public String[] variableTypes() { return variableTypeTable; }
	private static final String[] variableTypeTable = {
		
		"String",
		
		"String",
		
		"String",
		
		"int",
		
		"int",
		
		"int",
		
		"int",
		
		"int",
		
		"int",
		
		"int",
		
		"int",
		
		"int",
		
	};
	/* =============== Variable Access =============== */
	public Object getVariable(int n) {
		switch(n) {
			
			case 0: return ToObject.box(team);
			
			case 1: return ToObject.box(container);
			
			case 2: return ToObject.box(role);
			
			case 3: return ToObject.box(mode);
			
			case 4: return ToObject.box(QUERY);
			
			case 5: return ToObject.box(REJECT);
			
			case 6: return ToObject.box(ASSIGN);
			
			case 7: return ToObject.box(REJECTED);
			
			case 8: return ToObject.box(ASSIGNED);
			
			case 9: return ToObject.box(REMOVE);
			
			case 10: return ToObject.box(REMOVED);
			
			case 11: return ToObject.box(ERROR);
			
			
			default: throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+n);
		}
	}
	
	
	
}
