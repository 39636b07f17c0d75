/*
 * Plan run when an InternalInitializeEvent is handled; its body reads the roles from the agent,
 * which must be a Team because the constructor casts it. With no roles it posts StartTeamEvent at
 * once; otherwise it pushes a TeamFormationEvent subtask for the roles and waits, posting
 * StartTeamEvent after a pass whether or not every role was set up, but not after a failure. A
 * Throwable raised in body states 10 to 18 is caught, logged as a warning and ends the body. The
 * prototype's init_sentinel binds the three event templates that per-task copies reuse.
 */
package aos.simpleteam.core;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.simpleteam.rt.RoleInfo;
import aos.simpleteam.rt.Team;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

/** One of the plans of team-based behaviour. It attempts to form a team by
 *  posting a TeamFormationEvent for the team's roles, then posts a
 *  StartTeamEvent.
 */

public class InternalInitializePlan extends Plan {

	/**
	 * Exception class of the single ExMap entry, so that entry matches any Throwable.
	 */
	static private Class throwableClass = aos.jack.jak.fsm.FSM.loadClass("java.lang.Throwable");

/** File name, name of section, then line numbers. */
	private static String bodyInfo[] = {
	"aos/simpleteam/core/InternalInitializePlan.plan",
	"body",
	"17",
	"18",
	"19",
	"20",
	"21",
	"21",
	"23",
	"24",
	"26",
	"28",
	"29",
	"14"};

	public aos.simpleteam.core.InternalInitializeEvent handled;
	public aos.simpleteam.core.TeamFormationEvent ite;
	public StartTeamEvent ste;
	/**
	 * The agent viewed as a Team; set only by the per-task constructor, not in the prototype.
	 */
	private Team team;

	// any Throwable raised in states 10..18 continues at state 19
	private static ExMap[] exMaps = {new ExMap(10,18,19,throwableClass),};


	public InternalInitializePlan() {}

	/**
	 * The cast of __agent to Team throws ClassCastException when this plan runs on an agent that
	 * is not a Team.
	 */
	private InternalInitializePlan(Task t, InternalInitializePlan plan) {
		__agent = plan.__agent;
		__ns = plan.__ns;
		__planTask = t;
		__logic = t.logic;
		handled = plan.handled;
		ite = plan.ite;
		ste = plan.ste;
		team = (Team)__agent;
	}

	/**
	 * Binds handled, ite and ste in that order, stopping at the first event the namespace lacks
	 * and returning false after a warning.
	 */
	public boolean init_sentinel(NameSpace _ns_) {
		this.handled = (aos.simpleteam.core.InternalInitializeEvent)(_ns_.findEvent("aos.simpleteam.core.InternalInitializeEvent"));
		if (this.handled == null) {
			warning("InternalInitializeEvent handled: is not found in the capability/agent this plan comes from");
			return false;
		}
		this.ite = (aos.simpleteam.core.TeamFormationEvent)(_ns_.findEvent("aos.simpleteam.core.TeamFormationEvent"));
		if (this.ite == null) {
			warning("TeamFormationEvent ite: is not found in the capability/agent this plan comes from");
			return false;
		}
		this.ste = (StartTeamEvent)(_ns_.findEvent("aos.simpleteam.core.StartTeamEvent"));
		if (this.ste == null) {
			warning("StartTeamEvent ste: is not found in the capability/agent this plan comes from");
			return false;
		}
		return true;
	}

	public Plan freeze() {
		return this;
	}

	public Plan unfreeze() {
		return this;
	}
	public Object genObject(int _method_index_) {
		switch (_method_index_) {
		default: {
			Jak.error("illegal Object Construction");
			return null;
		}
		}
	}

	public Cursor genCursor(int _method_index_) throws Exception
	{
		switch (_method_index_) {
		default: {
			Jak.error("illegal Cursor Construction");
			return null;
		}
		}
	}

	public FSM genFSM(int _method_index_) throws Exception
	{
		switch (_method_index_) {
		default: {
			Jak.error("illegal FSM Construction");
			return null;
		}
		}
	}

	public boolean testCondition(int _method_index_) throws Exception {
		switch (_method_index_) {
		default: {
			Jak.error("illegal test Construction");
			return false;
		}
		}
	}

class __bodyFSM extends PlanFSM implements Generator {

	private final InternalInitializePlan outer;

	__bodyFSM() {
		this.outer = InternalInitializePlan.this;
	}

	public String methodName() {
		return "body";
	}

/**
 * State 10 maps to bodyInfo[2]="17" and state 21 to bodyInfo[13]="14"; while waiting on the
 * subtask the state is -12, which is made positive and shows "19".
 */
public String stateInfo() {
/** Process bodyInfo to give current state */
	int tno = __curstate;
	String filename = InternalInitializePlan.getBodyInfo()[0];
	String section = InternalInitializePlan.getBodyInfo()[1];
	if (tno < 0)
		tno = -tno;
	tno -= 8;
	String msg;
	if (tno < 2) msg = "??"; else msg = InternalInitializePlan.getBodyInfo()[tno];
	return filename +":"+msg+" "+section+" ["+__curstate+"]";
}
public Object genObject(int _method_index_) {
		switch (_method_index_) {
		default: {
			Jak.error("illegal Object Construction");
			return null;
		}
		}
	}

	public Cursor genCursor(int _method_index_) throws Exception
	{
		switch (_method_index_) {
		default: {
			Jak.error("illegal Cursor Construction");
			return null;
		}
		}
	}

	public FSM genFSM(int _method_index_) throws Exception
	{
		switch (_method_index_) {
		default: {
			Jak.error("illegal FSM Construction");
			return null;
		}
		}
	}

	public boolean testCondition(int _method_index_) throws Exception {
		switch (_method_index_) {
		default: {
			Jak.error("illegal test Construction");
			return false;
		}
		}
	}

	public Plan getPlan() {
		return outer;
	}

	protected FSM fail() {
		return getPlan().fail();
	}

	protected FSM pass() {
		return getPlan().pass();
	}

	public void enter() {
		__trace = agent.trace("aos.simpleteam.core.InternalInitializePlan.body");
	}

	/**
	 * Body locals r and e: the roles read in state 10 and the Throwable caught in state 19.
	 */
	RoleInfo[] roles;
	Throwable exception;
	private int step;

		/**
		 * Same stepping loop as the other plan bodies: states below 10 go to stdrun, 10 to 21 are
		 * this body's steps, and returning 6 in state 12 suspends the body until the subtask ends.
		 */
		public int run(int _action_) throws Throwable 
		{
			while (true) {
				try {
					if (__tothrow != null)
						throw __tothrow;
if ((Jak.debugging&0x80)!=0)
	LogMsg.log(this, 128,__task+"-InternalInitializePlan.body:"+Integer.toString(__state));
if (__task.nsteps>0) {
	__task.nsteps--;
	if (__task.nsteps == 0)
		agent.changeFocus();
}
					// states below 10 are handled by the standard plan machinery
					if (__state < 10) {
						_action_ = super.stdrun(outer,_action_);
						if (_action_ != 5 || agent.changing_focus)
							return _action_;
					} else {
						__curstate = __state;
						switch (__state) {
					case 10:
						step = 2;
						roles = InternalInitializePlan.this.team.getRoles();
						__state = 11;
						break;
					case 11:
						// A null or empty role array skips formation and goes straight to posting
						// StartTeamEvent.
						if ((!(roles == null || roles.length == 0))) {
							__state = 12;
							break;
						}
						__state = 18;
						break;
					case 12:
						step = 4;
						// Pushes a TeamFormationEvent for the roles as a subtask; the negated
						// state marks this step as waiting, and the machinery resumes at 16 on
						// pass or 13 on fail.
						__task.push(outer.ite.post(roles));
						__state = -__state;
						__subtask_pass = 16;
						__subtask_fail = 13;
						// wait for the pushed subtask to finish
						return 6;
					case 13:
						step = 6;
						__state = 14;
						// On failure the body ends through states 14 and 15 without posting
						// StartTeamEvent.
						team.warning("TeamFormationEvent failed");
						break;
					case 14:
						__state = 15;
						break;
					case 15:
						step = 0;
						__state = 21;
						break;
					case 16:
						// A pass alone does not show every role was filled, so rolesInitialized is
						// checked and a shortfall only produces a warning.
						if((!(team.rolesInitialized(roles)))) {
							__state = 17;
							break;
						}
						__state = 18;
						break;
					case 17:
						__state = 18;
						team.warning("TeamFormationEvent passed but not all roles established.");
						break;
					case 18:
						__state = 21;
						// Reached after no roles, a full pass or a partial pass; the event is
						// posted to the agent rather than pushed, so the body does not wait for
						// it.
						agent.postEvent(outer.ste.post());
						break;
					case 19:
						step = 2;
						__state = 20;
						// Entered through the ExMap after a Throwable in states 10 to 18;
						// __current holds what was caught.
						exception = ((Throwable) __current);
						break;
					case 20:
						step = 4;
						__state = 21;
						team.warning("TeamFormationEvent got "+ exception);
						break;
					case 21:
// Shared exit of every path: finish through state 1 unless something is pending, which is rethrown
// instead.
if(__pending == null) 
	__state = 1;

						__tothrow = __pending;
						break;
					default:
						Jak.error("InternalInitializePlan.body: Illegal state");
						return 5;
					}
				}
			} catch (Throwable t) {
				handleException(t,outer.getExMaps());
			}
			if (agent.changing_focus)
				return 5;
		}
	}
	/**
	 * Index 0 is the roles and 1 the caught Throwable, in the same order as bodyVarNames.
	 */
	public Object getVariable(int index) {
			switch (index) {
				case 0:
					return ToObject.box(roles);
				case 1:
					return ToObject.box(exception);
				default:
					throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+index);
			}
		}

		 public String[] variableNames() { 
			return InternalInitializePlan.bodyVarNames;
			}
		 public String[] variableTypes() { 
			return InternalInitializePlan.bodyVarTypes;
			}
		 public String[] variableLocalNames() { 
			return InternalInitializePlan.bodyVarLocalNames;
			}
	}

	/**
	 * Names, types and local slots of the body variables, kept index-aligned with getVariable in
	 * the body machine.
	 */
	private static final String bodyVarNames[] = {"r", "e"};
	private static final String bodyVarTypes[] = {"RoleInfo[]", "Throwable"};
	private static final String bodyVarLocalNames[] = {"__local__3_0", "__local__3_1"};

	static Team getTeam(InternalInitializePlan plan) {
		return plan.team;
	}

	static String[] getBodyInfo() {
		return bodyInfo;
	}

	static ExMap[] getExMaps() {
		return exMaps;
	}

	static String[] getBodyVarNames() {
		return bodyVarNames;
	}

	static String[] getBodyVarTypes() {
		return bodyVarTypes;
	}

	static String[] getBodyVarLocalNames() {
		return bodyVarLocalNames;
	}

	private InternalInitializePlan(aos.simpleteam.core.InternalInitializeEvent handled, Task t, InternalInitializePlan plan) {
		this(t, plan);
		this.handled = handled;
	}

	protected Signature eventSignature(int index) {
		return handled.getSignature(index);
	}

	public String handledEvent() {
		return "aos.simpleteam.core.InternalInitializeEvent";
	}

	public boolean __relevant(Event e) {
		return __ns.isEnabled();
	}

	/**
	 * Returns null for other event types; otherwise a per-task copy bound to the posted event.
	 */
	public Plan createPlan(Event e, Task t) {
		if (!(e instanceof aos.simpleteam.core.InternalInitializeEvent))
			return (Plan)null;
		aos.simpleteam.core.InternalInitializeEvent handled = (aos.simpleteam.core.InternalInitializeEvent)e;
		return new InternalInitializePlan(handled,t,this);
	}

	public PlanFSM body() 
	{
		return new __bodyFSM();
	}

	private static final String[] varNames = {"handled", "ite", "ste", "team"};

	public String[] variableNames() {
		return varNames;
	}

	private static final String[] varTypes = {"InternalInitializeEvent", "aos.simpleteam.core.TeamFormationEvent", "StartTeamEvent", "aos.simpleteam.rt.Team"};

	public String[] variableTypes() {
		return varTypes;
	}

	/**
	 * Indices follow varNames: handled, ite, ste, team; any other index throws.
	 */
	public Object getVariable(int index) {
		switch (index) {
		case 0: // handled
			return ToObject.box(handled);
		case 1: // ite
			return ToObject.box(ite);
		case 2: // ste
			return ToObject.box(ste);
		case 3: // team
			return ToObject.box(team);
		default:
			throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+index);
		}

	}

//Methods	
	private static final String[] reasoningNames = {"body"};

	public String[] reasoningMethods() {
		return mergeReasoningMethods(reasoningNames, super.reasoningMethods());
	}
}
