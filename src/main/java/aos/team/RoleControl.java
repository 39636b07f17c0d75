/*
 * Event requesting that a role assignment be added or revoked, carrying role, container and actor
 * names plus a ctrl code of ASSIGN (0) or REVOKE (1). assign and revoke act as factories on a
 * template instance: each builds a fresh RoleControl, sets it up with init(this) and fills it
 * through populate. set copies the four fields from another RoleControl. The name, type and
 * getVariable tables expose the fields and constants by a shared index.
 */
package aos.team;

import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class RoleControl extends Event implements SettableEvent {
	public static final int ASSIGN = 0;
	public static final int REVOKE = 1;
	
	/* =================== Variables ================= */
	
	
	public String role;
	
	
	
	public String container;
	
	
	
	public String actor;
	
	
	
	public int ctrl;
	
	
	
	
	/* =============== Variable Routines =============== */
	
	void populate(int ctrl, String role, String container, String actor) {
		
		this.role = role;
		this.container = container;
		this.actor = actor;
		this.ctrl = ctrl;
		
	}
	
	/* =================== Documentation ================= */
	public String getDocumentation() {
		return "/**\n@doctarget userapi\n   The RoleControl event is posted by the application to demand\n   addition or revocation of role assignments.\n*/\n";
	}
	
	
	/* =============== Variable Constructors =============== */
	public boolean set(Event mval) {
		RoleControl myval;
		// Any event that is not a RoleControl is refused with false, and no field is changed.
		if(!(mval instanceof RoleControl)) return false;
		myval = (RoleControl)mval;
		
		role = myval.role;
		
		container = myval.container;
		
		actor = myval.actor;
		
		ctrl = myval.ctrl;
		
		return true;
	}
	
	public RoleControl assign(String role, String container, String actor) {
		RoleControl mval = new RoleControl();
		mval.init(this);
		// populate stores ASSIGN, so the returned event has ctrl 0, while revoke's has ctrl 1.
		return mval.makeAssign(role, container, actor);
	}
	
	private RoleControl makeAssign(String role, String container, String actor) {
		populate(ASSIGN, role, container, actor);
		
		return this;
	}
	
	
	public RoleControl revoke(String role, String container, String actor) {
		RoleControl mval = new RoleControl();
		mval.init(this);
		return mval.makeRevoke(role, container, actor);
	}
	
	private RoleControl makeRevoke(String role, String container, String actor) {
		populate(REVOKE, role, container, actor);
		
		return this;
	}
	
	
	
	/* =============== Info & Tables =============== */
	public String stateInfo() {
		return "aos/team/RoleControl.event ["+super.stateInfo()+"]";
	}
	public String[] variableNames() { return variableNameTable; }
	/**
	 * The order must match getVariable's switch: indexes 0 to 3 are the instance fields and 4 and
	 * 5 the constants, and variableTypeTable follows the same order.
	 */
	private static final String[] variableNameTable = {
		
		"role",
		
		"container",
		
		"actor",
		
		"ctrl",
		
		"ASSIGN",
		
		"REVOKE",
		
	};
	public String[] variableTypes() { return variableTypeTable; }
	private static final String[] variableTypeTable = {
		
		"String",
		
		"String",
		
		"String",
		
		"int",
		
		"int",
		
		"int",
		
	};
	/* =============== Variable Access =============== */
	public Object getVariable(int n) {
		switch(n) {
			
			case 0: return ToObject.box(role);
			
			case 1: return ToObject.box(container);
			
			case 2: return ToObject.box(actor);
			
			case 3: return ToObject.box(ctrl);
			
			case 4: return ToObject.box(ASSIGN);
			
			case 5: return ToObject.box(REVOKE);
			
			
			// Only indexes 0 to 5 exist; any other value, including a negative one, throws.
			default: throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+n);
		}
	}
	
	
	
}
