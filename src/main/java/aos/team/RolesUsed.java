/*
 * Capability for the side that uses roles. It registers the RoleControl, RoleEvent and
 * SubteamProtocol events together with the AssignRole and RevokeRole plans. __init2 stores the
 * registered SubteamProtocol event in sp and then calls autorun, so sp is null until __init2 has
 * run.
 */
package aos.team;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;

public class RolesUsed extends Capability {
	
	/* =================== Documentation ================= */
	public String getDocumentation() {
		return "/**\n * \n */\n";
	}
	
	
	/* =============== Environment Initialization =============== */
	public void __init1() {
	}
	
	public void __init2() {
		sp = (SubteamProtocol)findEvent("aos.team.SubteamProtocol");
		autorun();
	}
	
	public synchronized void __init_desc() {
		
		externals.put("aos.team.RoleEvent", "aos.team.RoleEvent");
		
		externals.put("aos.team.RoleControl", "aos.team.RoleControl");
		
		externals.put("aos.team.SubteamProtocol", "aos.team.SubteamProtocol");
		
		addEvent("aos.team.SubteamProtocol", 1);
		
		addEvent("aos.team.RoleControl", 1);
		
		addEvent("aos.team.RoleEvent", 2);
		
		addEvent("aos.team.SubteamProtocol", 4);
		
		addPlan("aos.team.AssignRole", 0);
		
		addPlan("aos.team.RevokeRole", 0);
	}
	
	public RolesUsed(NameSpace parent) {
		super(parent);
	}
	
	public synchronized void __bindNames() {
		super.__bindNames();
		
		// Binds the same two plans that __init_desc adds.
		__bindToPlan("aos.team.AssignRole");
		
		__bindToPlan("aos.team.RevokeRole");
		
	}
	
	
	/* =============== Capability Data =============== */
	
	
	
	public SubteamProtocol sp;
	
	
}
