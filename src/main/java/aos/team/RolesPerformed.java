/*
 * Capability for the side that performs roles. It declares the RoleEvent and SubteamProtocol
 * events it deals with and the AssignmentRequest, DefShouldPerform and RevokeRequest plans.
 * __init2 looks up the registered SubteamProtocol event, stores it in assign and then calls
 * autorun, so assign is null until __init2 has run.
 */
package aos.team;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;

public class RolesPerformed extends Capability {
	
	/* =================== Documentation ================= */
	public String getDocumentation() {
		return "/**\n * \n */\n";
	}
	
	
	/* =============== Environment Initialization =============== */
	public void __init1() {
	}
	
	public void __init2() {
		assign = (SubteamProtocol)findEvent("aos.team.SubteamProtocol");
		autorun();
	}
	
	/**
	 * The three plans added here are the same three bound by name in __bindNames.
	 */
	public synchronized void __init_desc() {
		
		externals.put("aos.team.RoleEvent", "aos.team.RoleEvent");
		
		externals.put("aos.team.RoleEvent", "aos.team.RoleEvent");
		
		externals.put("aos.team.SubteamProtocol", "aos.team.SubteamProtocol");
		
		addEvent("aos.team.SubteamProtocol", 1);
		
		addEvent("aos.team.SubteamProtocol", 4);
		
		addEvent("aos.team.RoleEvent", 2);
		
		addEvent("aos.team.RoleEvent", 1);
		
		addPlan("aos.team.AssignmentRequest", 0);
		
		addPlan("aos.team.DefShouldPerform", 0);
		
		addPlan("aos.team.RevokeRequest", 0);
	}
	
	public RolesPerformed(NameSpace parent) {
		super(parent);
	}
	
	public synchronized void __bindNames() {
		super.__bindNames();
		
		__bindToPlan("aos.team.AssignmentRequest");
		
		__bindToPlan("aos.team.DefShouldPerform");
		
		__bindToPlan("aos.team.RevokeRequest");
		
	}
	
	
	/* =============== Capability Data =============== */
	
	
	
	public SubteamProtocol assign;
	
	
}
