/*
 * Handles a team-formation event by filling each role it lists with members that the team's
 * manager supplies. A prototype instance resolves the event templates in init_sentinel, and
 * createPlan clones it for each event through the private constructors. The body reasoning method
 * fetches the manager into m, then pushes one fillRole subtask per entry in ev.roles, in order.
 * Each fillRole asks the manager for fillers by increasing index until it gets null, and pushes an
 * rc.assign event for each one. fillRole reads plan.m, so it relies on body having set m first;
 * both state machines also share ev, rc and team through the outer plan.
 */
package aos.team;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.plan.PlanInstanceInfo;
import aos.jack.jak.task.Task;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

public class DefInitTeamPlan extends aos.jack.jak.plan.Plan implements aos.jack.util.GCodeProvider {
	/**
	 * Left unset by both constructors; state 10 of the body method assigns it, and fillRole reads
	 * it afterwards.
	 */
	TeamManager m;
	
	private Team team; 
	public TeamFormationEvent ev; 
	public RoleControl rc; 
	
	private static ExMap[] fillRoleExMaps;
	
	private static String[] 
		fillRoleStateTable = {
			"aos/team/DefInitTeamPlan.plan",
			"fillRole",
			"44",
			"45",
			"46",
			"47",
			"48",
			"44",
			"41"
		};
	
	private static ExMap[] bodyExMaps;
	
	private static String[] 
		bodyStateTable = {
			"aos/team/DefInitTeamPlan.plan",
			"body",
			"55",
			"56",
			"56",
			"57",
			"56",
			"52"
		};
	
	/**
	 * Constants for Variables
	 */
	private final static String[]
		planVariableNames = {
		      "m",
		      "team",
		      "ev",
		      "rc",
		    }
		;
	private final static String[]
		planVariableTypes = {
		      "aos.team.TeamManager",
		      "aos.team.Team",
		      "aos.team.TeamFormationEvent",
		      "aos.team.RoleControl",
		    }
		;

	/**
	 * Constants for reasoning-methods.
	 */
	private final static String[]
		reasoningMethodNames = {
		      "body",
		      "fillRole",
		    }
		;
	/**
	 * Accepts every event, so relevance turns only on the checks in __relevant.
	 */
	static boolean relevantEvent(aos.team.TeamFormationEvent ev) {
		return true; 
	}
	public PlanInstanceInfo getInstanceInfo() {
		return PlanInstanceInfo.def[0];
	}

    private static final String  encodedPayload = 
		"H4sIAAAAAAAAAH2TSW/TQBTHHboAZt93mFIWuwQXCSEk0lasFUWUpZQDQghNkklq6sxE40mgQkicQNw4coMj4gZHPgBHLnwABCckTty4lf+zx8YNFU/6ZcbvvXnLzMuphUOO4wz+dpzSV2yCRYiTSsmywur67LqC9qAfDFifQeevkH0lWLVoJTOUih+FAHR4sERhVheslMIFa8BaUiwWJEthz7hWt86xmzUle2pdVt16sCEh02wEmxJKy4TfDLaArYXwFMPZBrbTiR1ZOxRsJ9iV90Ga3WBPqrGOe+1K1n1g/xL/A4At0QyBg7lmg7NUNhY/ihl6slGLw4De+TA4YveH7P6oxSvoM9/DVk/4eNkv4Hv6NH3I34fL6RuynAS3gQJPwXPwArwCb8A38CN99H68aT9y958GV8B1cBPcwUAg10AZvAMfwGfwyw7JM/ASvAZvwXvwEXwCP2mMb0RcXhSNKRmaWcFb9MlVPGqwH+3RB812ag0e8Np8IOpBcljVzoBOS0jDTagkuU8q3Uo+LnVJnQX81xQ0BS1zXNYjEbNlz+bpLhVcRfcab4l6GqSuVVuLSHS5NDFVUWNVpSLBJcvU3tjY5fTk7EJbTEww0fXdxy6DaGE6WjKjO6LiPnFrShrxyNjFy7wy8wziXoBNqyjvq6CzDbVVbGJW0NNVJcVeDWMTcGN0nPjoWiOMInLMVo9+pmRDMZ3lbijNvFAaFrJxdqLCKiw8doz5LLWS3DI6lE1GMYSGUwt1mMnky6MSy7oc+pXcPWwwL/MdZ7ITRT7LjSRVLfj8X/+zcadqeDzv6VrA4zhsSk8HBhdZ1oHEO5TTYL5N8QT3VFX1BSK/QK+FuqgWKm0ag9REbb7PhtICKst2GrIxvFSACxRxEAnZNHO2+by2/N4yv7vhPZ9eikaH8nViTBayUdRWOxI0qXRZNGzD/zMm1VZQ7ZTEVMla8iqjIyNZ6mk+L1hoGGeResgwgTVRF3Bj9D8JUq+RUddtd6oRRpJGoBiJ9UT2egay1z+oi8bdE/eoNVcqeTyddCrU3iZrVdzz525M3aeTyWYWE5xsrvAuTzaYCTEjGrl1uPgHmxE8VhLtTwszp+q509VQij/OnpVk+AYAAA==";
    
	public String getGCodeString() { return encodedPayload; } 
	
	/**
	 * Decodes the embedded payload against the given dictionary; if decoding throws IOException,
	 * the trace is printed and null is returned.
	 */
	public Base getGCode(TypeDict dict) {
		try {
			return JacobUtils.decodeFromString(encodedPayload, dict);
		} catch (IOException e) { e.printStackTrace(); return null; } } 

	public String getDocumentation() {
		return "/**\n * \n */\n";
	}

	public DefInitTeamPlan() { } 
	/**
	 * A full plan constructor.
	 * @param task
	 * @param plan A prototype plan instance, from which to clone.
	 */
	private DefInitTeamPlan(Task task, DefInitTeamPlan plan) {
		super();
        __agent             = plan.__agent;
        __ns                = plan.__ns;
		__planTask			= (Task) task;
		__logic				= task.logic;
		team=(Team)__agent;
		ev=plan.ev; 
		rc=plan.rc; 
	} 
	/**
	 * Determines if the symbolic references to agent/capability events can be resolved.
	 */
	public boolean init_sentinel(aos.jack.jak.agent.NameSpace ns) {
		// Both templates must be found in the namespace; a missing one logs a warning and returns
		// false before any later lookup.
		ev = (TeamFormationEvent) ns.findEvent("aos.team.TeamFormationEvent"); 
		if (ev == null) {
			warning("TeamFormationEvent ev: is not found in the capability/agent this plan comes from"); 
			return false; 
		} 
		rc = (RoleControl) ns.findEvent("aos.team.RoleControl"); 
		if (rc == null) {
			warning("RoleControl rc: is not found in the capability/agent this plan comes from"); 
			return false; 
		} 
		return true; 
	} 
	public Plan freeze() { 
		return(this); 
	} 
	public Plan unfreeze() {
		return(this);
	} 
	
    /**
     * No object slots exist, so any slot reports an error and yields null; the genCursor, genFSM
     * and testCondition methods below work the same way.
     */
    public Object genObject(int slot) {
    	switch(slot) {
        default: 
        	Jak.error("illegal Object Construction"); return(null); 
        }
    }
    
    public Cursor genCursor(int slot) throws Exception {
    	switch(slot) {
        default: 
        	Jak.error("illegal Cursor Construction"); return(null); 
        }
    }
    
    public FSM genFSM(int slot)  throws Exception {
    	switch(slot) {
        default: 
        	Jak.error("illegal FSM Construction"); return(null); 
        }
    }
    
    public boolean testCondition(int slot)  throws Exception {
    	switch(slot) {
        default: 
        	Jak.error("illegal test Construction"); return(false); 
        }
    }
	/**
	 * Invoke Reasoning Method fillRole.
	 */
	public PlanFSM fillRole(RoleInfo r) {
		return new __fillRoleFSM(r);
	}
	/**
	 * Invoke Reasoning Method body.
	 */
	public PlanFSM body() {
		return new __bodyFSM();
	}
	/**
	 * Construct a posted plan instance.
	 * @param ev The handled event.
	 * @param task
	 * @param plan The prototypical plan, for cloning from.
	 */
	private DefInitTeamPlan(TeamFormationEvent ev, Task task, DefInitTeamPlan plan) {
		// Replaces the prototype's ev template with the actual event being handled, so body
		// iterates over that event's roles.
		this(task,plan);
		this.ev=ev; 
	} 
	protected Signature eventSignature(int i) { return ev.getSignature(i); } 	
	public String  handledEvent()	{ return "aos.team.TeamFormationEvent"; }
	public boolean __relevant(aos.jack.jak.event.Event e) {
		// A disabled namespace makes the plan irrelevant regardless of the event.
		if (! __ns.isEnabled()) return false; 
		if (! relevantEvent((TeamFormationEvent)e)) return false; 
        return true;	 
	}
	public Plan createPlan(aos.jack.jak.event.Event e, Task t) {
		// Any other event type gets null and so no plan instance.
		if (!(e instanceof TeamFormationEvent)) return null;
        TeamFormationEvent pe = (TeamFormationEvent)e;
        return new DefInitTeamPlan(pe,t,this);
	}
    /**
     * @return the names of the Plan's logical variables
     */
	public String[] variableNames() { 
		return planVariableNames; 
	}
    /**
    * @return the types of the Plan's logical variables
    */
	public String[] variableTypes() { 
		return planVariableTypes; 
	}
	/**
     * @return the value of the variable whose value is encoded by argument value.
     * @param variable An integer identifier for the variable.
     */
	public Object getVariable(int variable) {
		// Indices follow the order of planVariableNames: 0 m, 1 team, 2 ev, 3 rc.
		switch (variable) {
			case 0: return ToObject.box(m);
			case 1: return ToObject.box(team);
			case 2: return ToObject.box(ev);
			case 3: return ToObject.box(rc);
			default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+variable);
		} 
	}
	public String[] reasoningMethods() {
		return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
	}
	
	/**
	 * @return The plan's context condition (which must be true for the plan to be considered in rsn. cycle).
	 */
	public aos.jack.jak.cursor.Cursor context() { 
		// The context is always the true cursor, so the plan is applicable whenever it is
		// relevant.
		try { return aos.jack.jak.cursor.Cursor.trueCursor; } catch (Exception e) { e.printStackTrace(); return aos.jack.jak.cursor.Cursor.falseCursor; } 
	} 
	
	/**
	 * Static accessors used by the reasoning-method FSM classes.
	 */
	static Team getTeam(DefInitTeamPlan p) {
  		return p.team; 
  	}

	static ExMap[] getBodyExMaps() {
		return bodyExMaps;
	}

	static String[] getBodyStateNames() {
		return bodyStateTable;
	}

	static String[] getBodyVariableNames() {
		return bodyVarNameArray;
	}

	static String[] getBodyVariableTypes() {
		return bodyVarTypeArray;
	}
	static String[] getBodyLocalNames() {
		return bodyLocalNameArray;
	}
	static ExMap[] getFillRoleExMaps() {
		return fillRoleExMaps;
	}

	static String[] getFillRoleStateNames() {
		return fillRoleStateTable;
	}

	static String[] getFillRoleVariableNames() {
		return fillRoleVarNameArray;
	}

	static String[] getFillRoleVariableTypes() {
		return fillRoleVarTypeArray;
	}
	static String[] getFillRoleLocalNames() {
		return fillRoleLocalNameArray;
	}
	/**
	 * Runs one fillRole call as a state machine. The fields r, i and filler keep its locals alive
	 * between calls to run.
	 */
	class __fillRoleFSM extends aos.jack.jak.plan.PlanFSM implements Generator {
		
		private final DefInitTeamPlan plan;
		
		RoleInfo r;
		int i;
		String filler;

		private int phaseCode; 
	    /**
	     * Each call to run executes states until it pushes a subtask, finishes, or the agent
	     * changes focus. States below 10 go to the base class's stdrun, and the loop only carries
	     * on when that returns 5 with no focus change. A Throwable from any state goes to
	     * handleException with the fillRole exception maps.
	     */
	    public int run(int width) throws Throwable { 
	    	do { try { 
	    		// A pending exception staged by state 16 is rethrown here at the start of the next
	    		// pass, which routes it into handleException.
	    		if (__tothrow != null) { 
	    			throw __tothrow; 
	    		} 
	  			if ((aos.jack.jak.core.Jak.debugging & 0x80) != 0) LogMsg.log(this, 128, __task+"-DefInitTeamPlan.fillRole:"+Integer.toString(__state));
	    // When the task has a step budget, each pass uses one step, and reaching zero asks the
	    // agent to change focus, which then ends the loop.
	    if (__task.nsteps > 0) { 
	    	__task.nsteps--; 
	    	if (__task.nsteps==0) { 
	    		agent.changeFocus(); 
	    	} 
	    } 
	        if (__state < 10) {
	        	width = super.stdrun(plan, width); 
	        	if (width != 5 || agent.changing_focus) { 
	        		return width; 
	        	} 
	        } else { 	__curstate = __state; 
	
	switch (__state) {
		case 10:
			phaseCode=0; 
			i=0; 
			__state=11; 
			continue; 
		case 11:
			phaseCode=4; 
			// Asks the manager for filler number i of role r; a null result ends the loop at state
			// 13.
			filler=plan.m.getFiller(getTeam(plan),r,i); 
			__state=12; 
			continue; 
		case 12:
			if (filler == null) {
				__state=13; 
				continue; 
			} 
			__state=14; 
			continue; 
		case 14:
			// Pushes the assign event as a subtask and returns 6. The negated state, together with
			// the pass state 15 and the fail state 4, tells the engine where to resume. A failed
			// assignment therefore leaves the loop rather than trying the next filler.
			__task.push(plan.rc.assign(r.type,r.name,filler)); 
			__state=-__state; 
			__subtask_pass=15; 
			__subtask_fail=4; 
			return 6; 
		case 15:
			// Moves on to the next filler index, so with fillers A and B the calls run for i = 0,
			// 1 and then stop when i = 2 returns null.
			i++; 
			__state=11; 
			continue; 
		case 13:
			phaseCode=2; 
			__state=16; 
			continue; 
		case 16:
			// Any exception left pending is raised instead of finishing normally; otherwise state
			// 1 hands completion to stdrun.
			if (__pending != null) { 
				__tothrow=__pending; 
				continue; 
			} 
			__state=1; 
			continue; 
		
		default:
			aos.jack.jak.core.Jak.error("DefInitTeamPlan.fillRole: Illegal state");
			return 5;
	}}} catch (Throwable e) { handleException(e,DefInitTeamPlan.getFillRoleExMaps()); }
	    	} while (!agent.changing_focus);
	    	return 5;
	    }
	    public String methodName() {
	    	return "fillRole";
	    }
	    /**
	     * The reasoning method closes over the outer plan instance, which owns m, rc and team.
	     */
	    __fillRoleFSM (RoleInfo r) {
	        super();
	        this.plan = DefInitTeamPlan.this;
			this.r=r;
	}
		/**
		 * Maps the absolute current state onto the state table by subtracting 8. For example,
		 * state 12 becomes index 4 and -14 becomes index 6. Results below 2 would hit the name and
		 * method entries, so they print "??".
		 */
		public String stateInfo() {
		      int cs = __curstate;
		      String name = getFillRoleStateNames()[0];
		      String method = getFillRoleStateNames()[1];
		      if (cs < 0) cs = -cs;
		      cs = cs - 8;
		      String state = (cs < 2 ? "??" : getFillRoleStateNames()[cs]);
		      return(name+":"+state+" "+method+" ["+__curstate+"]");
		}
		
	    public Object genObject(int slot) {
	    	switch(slot) {
	        default: 
	        	Jak.error("illegal Object Construction"); return(null); 
	        }
	    }
	    
	    public Cursor genCursor(int slot) throws Exception {
	    	switch(slot) {
	        default: 
	        	Jak.error("illegal Cursor Construction"); return(null); 
	        }
	    }
	    
	    public FSM genFSM(int slot)  throws Exception {
	    	switch(slot) {
	        default: 
	        	Jak.error("illegal FSM Construction"); return(null); 
	        }
	    }
	    
	    public boolean testCondition(int slot)  throws Exception {
	    	switch(slot) {
	        default: 
	        	Jak.error("illegal test Construction"); return(false); 
	        }
	    } 	
	    public Plan getPlan() { 
	    	return plan; 
	    } 	
	    public void enter() {
	        __trace = agent.trace("aos.team.DefInitTeamPlan.fillRole");	
		} 
	    /**
	     * @return the value of the variable whose value is encoded by argument value.
	     * @param variable An integer identifier for the variable.
	     */
		public Object getVariable(int variable) {
			// Indices follow fillRoleVarNameArray: 0 r, 1 i, 2 filler.
			switch (variable) {
				case 0: return ToObject.box(r);
				case 1: return ToObject.box(i);
				case 2: return ToObject.box(filler);
				default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+variable);
			} 
		}
		/**
		 * @return the names of the ReasoningMethod's variables
		 */
		public String[] variableNames() {
			return getFillRoleVariableNames(); 
		}
		public String[] variableTypes() {
			return getFillRoleVariableTypes(); 
		}
		/**
		 * @return the local names of the ReasoningMethod's variables
		 */
		public String[] variableLocalNames() {
			return getFillRoleLocalNames(); 
		}
	}
	private final static String[]
	 fillRoleVarNameArray = {
			"r",
			"i",
			"filler",
		};
	
	private final static String[]
	 fillRoleVarTypeArray = {
			"RoleInfo",
			"int",
			"String",
		};
	
	private final static String[]
	 fillRoleLocalNameArray = {
			"r",
			"__local__7_1",
			"__local__7_2",
		};
	/**
	 * Runs the body reasoning method as a state machine. It walks ev.roles with roleIndex and
	 * fills one role per subtask.
	 */
	class __bodyFSM extends aos.jack.jak.plan.PlanFSM implements Generator {
		
		private final DefInitTeamPlan plan;
		
		int roleIndex;

		private int phase; 
	    /**
	     * Uses the same stepping, delegation and exception-handling loop as fillRole's run, but
	     * with the body exception maps.
	     */
	    public int run(int width) throws Throwable { 
	    	do { try { 
	    		if (__tothrow != null) { 
	    			throw __tothrow; 
	    		} 
	  			if ((aos.jack.jak.core.Jak.debugging & 0x80) != 0) LogMsg.log(this, 128, __task+"-DefInitTeamPlan.body:"+Integer.toString(__state));
	    if (__task.nsteps > 0) { 
	    	__task.nsteps--; 
	    	if (__task.nsteps==0) { 
	    		agent.changeFocus(); 
	    	} 
	    } 
	        if (__state < 10) {
	        	width = super.stdrun(plan, width); 
	        	if (width != 5 || agent.changing_focus) { 
	        		return width; 
	        	} 
	        } else { 	__curstate = __state; 
	
	switch (__state) {
		case 10:
			phase=0; 
			// Stores the manager in plan.m for the fillRole subtasks to use; if there is no
			// manager, the plan fails before any role is touched.
			if ((plan.m=getTeam(plan).getManager())==null) {
				throw PlanFSM.planfailed; 
			} 
			__state=11; 
			continue; 
		case 11:
			roleIndex=0; 
			__state=12; 
			continue; 
		case 12:
			// An empty roles array goes straight to state 15, so the plan completes without
			// pushing any subtask.
			if (roleIndex < plan.ev.roles.length) {
				__state=13; 
				continue; 
			} 
			__state=15; 
			continue; 
		case 13:
			phase=2; 
			// Pushes fillRole for the current role and suspends, resuming at 14 on success; a
			// failure goes to state 4 and stops the remaining roles. With three roles, the
			// subtasks run for indices 0, 1 and 2 in order.
			__task.push(plan.fillRole(plan.ev.roles[roleIndex])); 
			__state=-__state; 
			__subtask_pass=14; 
			__subtask_fail=4; 
			return 6; 
		case 14:
			// Returns to the bounds test with the next index, so each role is filled only after
			// the previous subtask has passed.
			__state=12; 
			roleIndex++; 
			continue; 
		case 15:
			if (__pending != null) { 
				__tothrow=__pending; 
				continue; 
			} 
			__state=1; 
			continue; 
		
		
		default:
			aos.jack.jak.core.Jak.error("DefInitTeamPlan.body: Illegal state");
			return 5;
	}}} catch (Throwable e) { handleException(e,DefInitTeamPlan.getBodyExMaps()); }
	    	} while (!agent.changing_focus);
	    	return 5;
	    }
	    public String methodName() {
	    	return "body";
	    }
	    __bodyFSM () {
	        super();
	        this.plan = DefInitTeamPlan.this;
	}
		public String stateInfo() {
		      int cs = __curstate;
		      String name = getBodyStateNames()[0];
		      String method = getBodyStateNames()[1];
		      if (cs < 0) cs = -cs;
		      cs = cs - 8;
		      String state = (cs < 2 ? "??" : getBodyStateNames()[cs]);
		      return(name+":"+state+" "+method+" ["+__curstate+"]");
		}
		
	    public Object genObject(int slot) {
	    	switch(slot) {
	        default: 
	        	Jak.error("illegal Object Construction"); return(null); 
	        }
	    }
	    
	    public Cursor genCursor(int slot) throws Exception {
	    	switch(slot) {
	        default: 
	        	Jak.error("illegal Cursor Construction"); return(null); 
	        }
	    }
	    
	    public FSM genFSM(int slot)  throws Exception {
	    	switch(slot) {
	        default: 
	        	Jak.error("illegal FSM Construction"); return(null); 
	        }
	    }
	    
	    public boolean testCondition(int slot)  throws Exception {
	    	switch(slot) {
	        default: 
	        	Jak.error("illegal test Construction"); return(false); 
	        }
	    } 		
		/**
		 * Routes failure and success through the outer plan's own fail and pass handling, so
		 * body's outcome is the plan's outcome.
		 */
		protected FSM fail() { 
			return getPlan().fail();  
		} 
		protected FSM pass() { 
			return getPlan().pass();  
		} 
	    public Plan getPlan() { 
	    	return plan; 
	    } 	
	    public void enter() {
	        __trace = agent.trace("aos.team.DefInitTeamPlan.body");	
		} 
	    /**
	     * @return the value of the variable whose value is encoded by argument value.
	     * @param variable An integer identifier for the variable.
	     */
		public Object getVariable(int variable) {
			// Exposes roleIndex as variable 0, the only variable of this method.
			switch (variable) {
				case 0: return ToObject.box(roleIndex);
				default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+variable);
			} 
		}
		/**
		 * @return the names of the ReasoningMethod's variables
		 */
		public String[] variableNames() {
			return getBodyVariableNames(); 
		}
		public String[] variableTypes() {
			return getBodyVariableTypes(); 
		}
		/**
		 * @return the local names of the ReasoningMethod's variables
		 */
		public String[] variableLocalNames() {
			return getBodyLocalNames(); 
		}
	}
	/**
	 * Names the body's single loop variable in the variable tables; its value is what
	 * getVariable(0) returns.
	 */
	private final static String[]
	 bodyVarNameArray = {
			"i",
		};
	
	private final static String[]
	 bodyVarTypeArray = {
			"int",
		};
	
	private final static String[]
	 bodyLocalNameArray = {
			"__local__8_0",
		};
}
