/*
 * Handles SubteamProtocol requests whose operation is 1 or 5 by deciding whether this agent's team
 * will take the requested role, then replying with the outcome. createPlan copies a prototype
 * instance bound to a namespace into a per-event plan that also looks up the Team interface. body
 * runs willPerformRole as a subtask, which fails unless the team has an active container for the
 * role, has no recorded role for the same sender, role and container, and a posted RoleEvent query
 * passes. body replies with sp.result(accepted) on both outcomes; for operation 1 an accepted
 * request is also recorded on the team and announced with a RoleEvent post. Both methods are state
 * machines resumed through run, sharing the plan's fields through the enclosing instance.
 */
package aos.team;

import aos.jack.jak.event.Event;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

public class AssignmentRequest extends aos.jack.jak.plan.Plan implements aos.jack.util.GCodeProvider
{
	/**
	 * Stays false unless willPerformRole passes; body sends it back in the reply.
	 */
	boolean accepted=false;
	/**
	 * In a per-event plan this is the triggering request; in the prototype it is the template
	 * found by init_sentinel.
	 */
	public SubteamProtocol ev;
	/**
	 * Template used only to build the result reply.
	 */
	public SubteamProtocol sp;
	/**
	 * Template used to build both the RoleEvent query and the RoleEvent post.
	 */
	public RoleEvent re;
/**
 * Set only by the copy constructor, so it is null in the prototype.
 */
public Team team; 

	/**
	 * Entries 0 and 1 name the plan and method; stateInfo reads the rest at index state minus 8.
	 */
	static private aos.jack.jak.plan.ExMap[] WILL_PERFORM_ROLE_EX_MAPS; 
	static private String[] WILL_PERFORM_ROLE_STRINGS = {"aos/team/AssignmentRequest.plan","willPerformRole",
		/* 39*/"39",
		/* 40*/"40",
		/* 41*/"41",
		/* 45*/"45",
		/* 46*/"46",
		/* 34*/"34"};


	/**
	 * Passed to handleException when body's run catches a Throwable.
	 */
	static private aos.jack.jak.plan.ExMap[] BODY_EX_MAPS={
		new aos.jack.jak.plan.ExMap(10,13,14,null)
		}; 
	static private String[] BODY_STRINGS = {"aos/team/AssignmentRequest.plan","body",
		/* 53*/"53", /* 54*/"54", /* 55*/"55", /* 56*/"56", /* 60*/"60", /* 61*/"61", /* 62*/"62", /* 59*/"59", /* 49*/"49"};
	/**
	 * getGCodeString returns this text as is, and getGCode decodes it with the given TypeDict.
	 */
	private static final String ENCODED_PLAN="H4sIAAAAAAAAAJ2Uz28bRRTH14EavJSW/uB3gakDqR07u0XAAVJXSUspQaUKTjggqNBkd+wsXe8sM2O3FskdDkjAkQMSggviwIVz7xzggDgiIcSBP4JD+L717GbjNOXHSh/7vZn33rz39s2+MH7acZza744zE0F4fgePM3kqlhm7dpf9nyEZ3A0OWb0K7rH291p/Wq8Bd8c+Th64rJQCZUEqFOK+0i7ph0nYKT32mCw82du1+x0rHK5kmuMcqdjMjoIHwDEnXzkOTmRU7hD+ZCn8EbJ7EDxEHg8XZUy5PgIeBY+VXI/mro+T66mDXJ8AT4KnALNrlLVzGtTJdTZ3pRLo3T1TdI1W5sCZyYo1bNh/2m2C+cL+mLP3OT6ln5jST5aVcvR/I9vyW6ANFoBn5baVc3zL2ZJtmbNTPIt5/Bh8AW6Bn8DP4DeM1nOWC4CDm+Aj8An4DHwJvsH4nQLXQAi2wKfga0B734LvwY/gV4DLcugP8Cf4C2OL+a2iN9U6QP+r6HD1RTT5BwCf2jsAcWsJ+BAgdu1z8BX4DvxCF3A15smy1lE/GYjEdMX7Q6ENl9o3gg/8fTteP4UD9r33eHDdE6FHAV6WwUtgSIbcRDLx5+fdpVAGhqu+MGyoheJp5DLG1jcjzSgG2+RJGAvNzKZgvSiOhWI6CgWTPaZkLBgvzvZcNu+7a8MNymlVSSMDGRc5Tq17fTGCTx59v1eR+aWSnRhd5QMRZkteqGSqRCxGPDGaCgrYhkRKSDpfbpw79+rEc32civPnmRg13Q+oQJiYoUqw4MkUZVM7WKdD+vLa2srlq2xr63abb7x5qfvWorvtuv/7SKOGgiIEMjHiprF/jdwq39YiCfc1hl5jVv2VCG+ZG6N0ZqfTLtLIdoqOFyu216nURrNiNVOVWIfpQuFDmtcnEcOgGanld0H6RZ4u9ylqdjqZkfkNjMaqUD2pBnTClFoU5/s3uEqipN+o+z5bYQE6lwoyywZMTcZXhJPZqrfQcZKai27mTrEuol88SjCHKmAdRod7vSgJi/XGrlPW9YCd7rBkGMe57vHARCOxyG6bUiiTM4bxWAkejpGcOjg71/dr9rBW/e0s256Sg1Z9NpODPKNW/Vo9L6HI17ZHhFmDrGvbhmuX3Zs0e7sFLGnMBNfXG0p4SEiN7+zcpGHakOGYKE3ZmE0keqIea+x7Zc2SQW504HVpsj22RaU8/C+FLu4JwoNApNTujr0U+ca2u/uLVvI4LhezpEQaU1PaOvWU0MPYNPJQzdIRVE9xxNzcwZ+CqdqW6OZQ87P/3Vs2MW7/08uYpL7t0r2iFiUyWZh8S/JPSanuHo81Cr+wvLryLt39TFjH5yITXuMjngmvRLHoil6xO1u+tF3BtaQBf12YTRkWRleQ0d/p+rp94QkAAA==";

	/**
	 * Order must match the cases of getVariable, where index 0 is accepted and index 4 is team.
	 */
	private static final String[] VARIABLE_NAMES={
		"accepted"
		,"ev"
		,"sp"
		,"re"
		,"team"
	};
	private static final String[] VARIABLE_TYPES={
		"boolean"
		,"aos.team.SubteamProtocol"
		,"SubteamProtocol"
		,"aos.team.RoleEvent"
		,"aos.team.Team"
	};
	/**
	 * Combined with the superclass's names in reasoningMethods.
	 */
	private static final String[] REASONING_METHODS={
		"body"
		,"willPerformRole"
	};
	/**
	 * willPerformRole's single variable, served by case 0 of that machine's getVariable.
	 */
	private static final String[] WILL_PERFORM_ROLE_VARIABLE_NAMES={
		"rc"
	};
	private static final String[] WILL_PERFORM_ROLE_VARIABLE_TYPES={
		"RoleContainer"
	};
	private static final String[] WILL_PERFORM_ROLE_LOCAL_NAMES={
		"__local__3_0"
	};

	/**
	 * Accepts only operations 1 and 5; any other value makes __relevant reject the event. ev must
	 * not be null.
	 */
	static boolean isRelevantProtocol(SubteamProtocol ev)
	{
		if ((ev.operation!=1)&&
			(ev.operation!=5))
			return false;
		return true;
	}

        public String getGCodeString()
        {
                return ENCODED_PLAN;
        }
        /**
         * On IOException it prints the stack trace and returns null, so callers must handle a null
         * result.
         */
        public aos.apib.Base getGCode(aos.apib.TypeDict dict)
        {
                try
                {
                        return aos.util.JacobUtils.decodeFromString(ENCODED_PLAN, dict);
                }
                catch(java.io.IOException e)
                {
                        e.printStackTrace();
                        return null;
                }
        }
	public String getDocumentation()
	{
return 
"/**\n@doctarget userapi\n"+

"   This plan handles the filler side of role assignment.\n"+
" */\n";
	}

	public AssignmentRequest()
	{
	}

	/**
	 * Shares the prototype's agent and namespace and takes its logic from the task; the Team
	 * interface is fetched from the namespace, with the Class object cached in teamClass after the
	 * first call.
	 */
	private AssignmentRequest(aos.jack.jak.task.Task planTask, AssignmentRequest from)
	{
		super.__agent=from.__agent;
		super.__ns=from.__ns;
		super.__planTask=planTask;
		super.__logic=planTask.logic;
		ev=from.ev;
		sp=from.sp;
		re=from.re;
		team= (Team) __ns.getIF((teamClass != null ? teamClass : (teamClass = classForName("aos.team.Team"))));
	
	}

	/**
	 * Runs on the prototype and binds the three event templates; if any is missing it warns and
	 * returns false. ev and sp are both looked up under the same event name.
	 */
	public boolean  init_sentinel(aos.jack.jak.agent.NameSpace __ns)
	{
		this.ev =(SubteamProtocol)  __ns.findEvent("aos.team.SubteamProtocol"); 
		if (this.ev==null)
		{
			warning("SubteamProtocol ev:"+" is not found in the capability/agent this plan comes from");
			return false;
		}
		this.sp =(SubteamProtocol)  __ns.findEvent("aos.team.SubteamProtocol"); 
		if (this.sp==null)
		{
			warning("SubteamProtocol sp:"+" is not found in the capability/agent this plan comes from");
			return false;
		}
		this.re =(RoleEvent)  __ns.findEvent("aos.team.RoleEvent"); 
		if (this.re==null)
		{
			warning("RoleEvent re:"+" is not found in the capability/agent this plan comes from");
			return false;
		}


		return true;
	}
		public aos.jack.jak.plan.Plan  freeze()
	{
		return this;
	}

	public aos.jack.jak.plan.Plan   unfreeze()
	{
		return this;
	}


	/**
	 * No objects, cursors, FSMs or tests are built by index, so any call reports an error and
	 * returns null or false.
	 */
	public Object genObject(int i) 
	{
		switch(i)
		{
			default:aos.jack.jak.core.Jak.error("illegal Object Construction");return null;
		}
	}
	public aos.jack.jak.cursor.Cursor genCursor(int i) throws Exception
	{
		switch(i)
		{
			default:aos.jack.jak.core.Jak.error("illegal Cursor Construction");return null;
		}
	}
	public aos.jack.jak.fsm.FSM genFSM(int i) throws Exception
	{
		switch(i)
		{
			default:aos.jack.jak.core.Jak.error("illegal FSM Construction");return null;
		}
	}
	public boolean testCondition(int i) throws Exception
	{
		switch(i)
		{
			default:aos.jack.jak.core.Jak.error("illegal test Construction");return false;
		}
	}

	/**
	 * Each call returns a new machine, so no step state carries over between calls.
	 */
	public PlanFSM willPerformRole()
	{
		return new __willPerformRoleFSM();
	}

	public PlanFSM body()
	{
		return new __bodyFSM();
	}

	/**
	 * Replaces the ev copied from the prototype with the event that triggered this plan.
	 */
	private AssignmentRequest(SubteamProtocol ev, Task planTask, AssignmentRequest from)
	{
		this(planTask, from);
		this.ev = ev;
	}
	/**
         Returns a signature containing the variables in the invocation. 
    */
    protected  Signature eventSignature( int i)
    {
        return this.ev.getSignature(i);
    }

	public String handledEvent()
	{
		return "aos.team.SubteamProtocol";
	}
	/**
	 * The cast assumes ev is a SubteamProtocol; relevance also needs the namespace to be enabled.
	 */
	public boolean __relevant(Event ev)
	{
		if (__ns.isEnabled()) 
		{
			if (isRelevantProtocol(((SubteamProtocol)ev)))
				return true;
		}
		return false;
	}
	/**
	 * Any other event type yields null instead of a plan.
	 */
	public Plan createPlan(Event ev,aos.jack.jak.task.Task planTask)
	{
		if (!(ev instanceof SubteamProtocol)) return null;
		SubteamProtocol _ev= ((SubteamProtocol) ev);
		return new AssignmentRequest(_ev,planTask,this);
	}
	public String[] variableNames()
	{
		return VARIABLE_NAMES;
	}

	public String[] variableTypes()
	{
		return VARIABLE_TYPES;
	}
	/**
	 * Any index outside 0–4 throws IndexOutOfBoundsException.
	 */
	public Object getVariable(int nth)
	{
		switch(nth)
		{
			case 0:
			return ToObject.box( accepted);
			case 1:
			return ToObject.box( ev);
			case 2:
			return ToObject.box( sp);
			case 3:
			return ToObject.box( re);
			case 4:
			return ToObject.box( team);
			default:
			throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+nth);
		}
	}
	/**
	Return the names of all specified reasoning methods.
	*/
	public String[] reasoningMethods()
	{
		return mergeReasoningMethods(REASONING_METHODS,super.reasoningMethods());
	}

	/**
	 * Always applicable; the false cursor is returned only if an exception is caught.
	 */
	public aos.jack.jak.cursor.Cursor context() 
	{
		try
		{
			return aos.jack.jak.cursor.Cursor.trueCursor;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return aos.jack.jak.cursor.Cursor.falseCursor;
		}
	}
	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, so a missing class fails as an
	 * Error.
	 */
	static Class classForName(String name) 
	{
        	try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static aos.jack.jak.plan.ExMap[] getBodyExMaps(){return BODY_EX_MAPS;}
	static String[] getBodyStrings(){return BODY_STRINGS;}

	static aos.jack.jak.plan.ExMap[] getWillPerformRoleExMaps(){return WILL_PERFORM_ROLE_EX_MAPS;}
	static String[] getWillPerformRoleStrings(){return WILL_PERFORM_ROLE_STRINGS;}
	static String[] getWillPerformRoleVariableNames(){return WILL_PERFORM_ROLE_VARIABLE_NAMES;}
	static String[] getWillPerformRoleVariableTypes(){return WILL_PERFORM_ROLE_VARIABLE_TYPES;}
	static String[] getWillPerformRoleLocalNames(){return WILL_PERFORM_ROLE_LOCAL_NAMES;}

/**
 * Passes only if all three checks hold and the query subtask passes; each failed check throws
 * planfailed, which fails the method.
 */
class __willPerformRoleFSM extends 		PlanFSM implements aos.jack.jak.core.Generator 
	{
		private final AssignmentRequest plan;
		RoleContainer roleContainer;
		private int counter;
		

		public int run(int __input)
			throws Throwable
		{do
		{
		try
	{
			// Rethrows an exception saved at the previous step, such as one left pending by a
			// subtask.
			if (__tothrow!=null) 
			{
				Throwable tt=__tothrow;
				throw tt;
			}
			if ((aos.jack.jak.core.Jak.debugging & 0x80) != 0)
			{
				LogMsg.log(this,128,__task + "-AssignmentRequest.willPerformRole:"+Integer.toString(__state));
			}
			// The step budget counts down only while positive; when it reaches 0 the agent changes
			// focus.
			if (__task.nsteps > 0)
			{
				__task.nsteps--;
				if (__task.nsteps == 0) agent.changeFocus();
			}
			// States below 10 go to stdrun; the loop continues only if it returns 5 and focus is
			// not changing.
			if (__state < 10)
			{
				__input= super.stdrun(plan,__input);//std. rule execution
				if ((__input != 5) || (agent.changing_focus))
					return __input;

			}
			else
			{
				__curstate=__state;
				switch (__state)
				{

					case 10:
						counter = 0; 

						// The container for the requested role; a null result fails the method at
						// state 11.
						roleContainer = plan.team.findContainer(plan.ev.role);
						__state = 11;
						break;

				case 11:
						if (roleContainer == null) 
							throw PlanFSM.planfailed;
						__state = 12;
						break;

				case 12:
						if (roleContainer.active == false) 
							throw PlanFSM.planfailed;
						__state = 13;
						break;

				// Stops the same sender, role and container from being accepted twice.
				case 13:
						if (plan.team.findPerformedRole(plan.ev.from, plan.ev.role, plan.ev.container) != null) 
							throw PlanFSM.planfailed;
						__state = 14;
						break;

				case 14:
						// posting event
						aos.jack.jak.event.Event postedRE = plan.re.query(plan.ev.from,plan.ev.role,plan.ev.container);
						// Negating __state marks the wait; a passed query resumes at 15, a failed
						// one at 4, and returning 6 hands control to the task.
						__task.push(postedRE);
						__state = -__state;
						__subtask_pass=15;__subtask_fail=4;
						return 6;

				case 15:
						// event posted
					if (__pending == null)
					{
						// With no pending exception the method moves to state 1; otherwise the
						// next pass rethrows it.
						__state = 1;
					}
					__tothrow=__pending;
					break;

				default: 
						aos.jack.jak.core.Jak.error("AssignmentRequest.willPerformRole: Illegal state");
						return 5;
						
				}
		}
	}
			catch (Throwable t)
				{
				// planfailed and every other Throwable go to handleException with this method's
				// maps.
				handleException(t,AssignmentRequest.getWillPerformRoleExMaps());
				}
			// Yields with 5 when focus is changing, so run is entered again later.
			if (agent.changing_focus)  return 5;
		}while (true);
		}
		
		public String methodName(){ return "willPerformRole";};
		__willPerformRoleFSM()
		{
			plan=AssignmentRequest.this;

		}

	/**
	 * Example: __curstate 14 gives 14 − 8 = 6, so the result is
	 * "aos/team/AssignmentRequest.plan:46 willPerformRole [14]"; a negative state is flipped
	 * first, and any result below 2 gives "??".
	 */
	public String stateInfo()
	{
		int line=__curstate;
		String planName=getWillPerformRoleStrings()[0];
		String methodName=getWillPerformRoleStrings()[1];
		if (line<0) line=-line;
		String lineName;
			line=line-8;
			if (line<2)
			lineName="??";
			else
			lineName=getWillPerformRoleStrings()[line];
		StringBuffer sb=new StringBuffer();
		sb.append(planName);
		sb.append(':');
		sb.append(lineName);
		sb.append(' ');
		sb.append(methodName);
		sb.append(" [");
		sb.append(__curstate);
		sb.append("]");
		return sb.toString();
	}

			public Object genObject(int i) 
			{
				switch(i)
				{
			default:aos.jack.jak.core.Jak.error("illegal Object Construction");return null;
				}
			}
			public aos.jack.jak.cursor.Cursor genCursor(int i) throws Exception
			{
				switch(i)
				{
					default:aos.jack.jak.core.Jak.error("illegal Cursor Construction");return null;
				}
			}
			public aos.jack.jak.fsm.FSM genFSM(int i) throws Exception
			{
				switch(i)
				{
					default:aos.jack.jak.core.Jak.error("illegal FSM Construction");return null;
				}
			}
			public boolean testCondition(int i) throws Exception
			{
				switch(i)
				{
					default:aos.jack.jak.core.Jak.error("illegal test Construction");return false;
				}
			}

		public Plan getPlan()
		{
			return plan;
		}

			public void enter()
			{
				__trace=agent.trace("aos.team.AssignmentRequest.willPerformRole");
			}

		public Object getVariable(int nth)
		{
			switch(nth)
			{
			case 0:
			return ToObject.box( roleContainer);
			default:
			throw new IndexOutOfBoundsException( "Reasoning Method "+methodName()+" does not have variable number "+nth);
			}
		}
		public String[] variableNames()
		{
			return AssignmentRequest.getWillPerformRoleVariableNames();
		}

		public String[] variableTypes()
		{
			return AssignmentRequest.getWillPerformRoleVariableTypes();
		}

		public String[] variableLocalNames()
		{
			return AssignmentRequest.getWillPerformRoleLocalNames();
		}
	}

/**
 * Runs willPerformRole, records and accepts on success, replies in every outcome, then may
 * announce the role.
 */
class __bodyFSM extends 		PlanFSM implements aos.jack.jak.core.Generator 
	{
		private final AssignmentRequest plan;
		/**
		 * Set to 2 or 4 along the way and read only at state 17.
		 */
		private int phase;
		

		public int run(int __input)
			throws Throwable
		{do
		{
		try
	{
			if (__tothrow!=null) 
			{
				Throwable tt=__tothrow;
				throw tt;
			}
			if ((aos.jack.jak.core.Jak.debugging & 0x80) != 0)
			{
				LogMsg.log(this,128,__task + "-AssignmentRequest.body:"+Integer.toString(__state));
			}
			if (__task.nsteps > 0)
			{
				__task.nsteps--;
				if (__task.nsteps == 0) agent.changeFocus();
			}
			if (__state < 10)
			{
				__input= super.stdrun(plan,__input);//std. rule execution
				if ((__input != 5) || (agent.changing_focus))
					return __input;

			}
			else
			{
				__curstate=__state;
				switch (__state)
				{

					case 10:
						// A passed willPerformRole resumes at 11; a failed one skips to 14 with
						// accepted still false.
						phase = 2; 
						// doing reasoning method
						PlanFSM willPerformRole0 = plan.willPerformRole();
						__task.push(willPerformRole0);
						__state = -__state;
						__subtask_pass=11;__subtask_fail=14;
						return 6;

				// Operation 1 goes to 12 to record the role; operation 5 goes straight to 13 and
				// is accepted without recording.
				case 11:
						// method success
						phase=4;
						if (plan.ev.operation == 1)
							__state = 12;else __state = 13;
						break;

				case 12:
						// Record Performed Role
						__state = 13;

					// The role is recorded before accepted is set, so a later operation 1 request
					// for the same triple fails at state 13 of willPerformRole.
					plan.team.addPerformedRole(plan.ev.from,plan.ev.role,plan.ev.container);
				 	break;
					

				case 13:
						__state = 14;
						plan.accepted = true;
						break;

				// The reply goes to the triggering event whether or not the request was accepted.
				case 14:
						phase = 2;
						__state = 15;
					agent.reply(plan.ev, plan.sp.result(plan.accepted)); 
						break;

				case 15:
						// The RoleEvent post happens only for an accepted operation 1 request.
						if ((plan.accepted == false) || (plan.ev.operation != 1))
							__state = 17;else __state = 16;
						break;

				case 16:
						__state = 17;
						agent.postEvent(plan.re.post(1,plan.ev.from,plan.ev.role,plan.ev.container)); 
						break;

				// Both branches lead to 18; a pending exception is saved so the next pass rethrows
				// it.
				case 17:
						__state = 18;
						if (phase < 2) 
							__state = 18;
						__tothrow=__pending;
						break;

				case 18:
					if (__pending == null)
					{
						// With nothing pending the plan moves to state 1, ending body.
						__state = 1;
					}
					__tothrow=__pending;
					break;

				default: 
						aos.jack.jak.core.Jak.error("AssignmentRequest.body: Illegal state");
						return 5;
						
				}
		}
	}
			catch (Throwable t)
				{
				handleException(t,AssignmentRequest.getBodyExMaps());
				}
			if (agent.changing_focus)  return 5;
		}while (true);
		}
		
		public String methodName(){ return "body";};
		__bodyFSM()
		{
			plan=AssignmentRequest.this;

		}

	/**
	 * Example: __curstate 12 gives 12 − 8 = 4, which labels the step with BODY_STRINGS[4], "56".
	 */
	public String stateInfo()
	{
		int line=__curstate;
		String planName=getBodyStrings()[0];
		String methodName=getBodyStrings()[1];
		if (line<0) line=-line;
		String lineName;
			line=line-8;
			if (line<2)
			lineName="??";
			else
			lineName=getBodyStrings()[line];
		StringBuffer sb=new StringBuffer();
		sb.append(planName);
		sb.append(':');
		sb.append(lineName);
		sb.append(' ');
		sb.append(methodName);
		sb.append(" [");
		sb.append(__curstate);
		sb.append("]");
		return sb.toString();
	}

			public Object genObject(int i) 
			{
				switch(i)
				{
			default:aos.jack.jak.core.Jak.error("illegal Object Construction");return null;
				}
			}
			public aos.jack.jak.cursor.Cursor genCursor(int i) throws Exception
			{
				switch(i)
				{
					default:aos.jack.jak.core.Jak.error("illegal Cursor Construction");return null;
				}
			}
			public aos.jack.jak.fsm.FSM genFSM(int i) throws Exception
			{
				switch(i)
				{
					default:aos.jack.jak.core.Jak.error("illegal FSM Construction");return null;
				}
			}
			public boolean testCondition(int i) throws Exception
			{
				switch(i)
				{
					default:aos.jack.jak.core.Jak.error("illegal test Construction");return false;
				}
			}

		public Plan getPlan()
		{
			return plan;
		}

			/**
			 * Pass and fail are taken from the plan, so body's outcome is the plan's outcome.
			 */
			protected aos.jack.jak.fsm.FSM fail()
			{
			return getPlan().fail();
			}
			protected aos.jack.jak.fsm.FSM pass()
			{
			return getPlan().pass();
			}

			public void enter()
			{
				__trace=agent.trace("aos.team.AssignmentRequest.body");
			}
	}

	/**
	 * Cache for the Team class, filled by the first copy construction.
	 */
	static Class teamClass;
}
