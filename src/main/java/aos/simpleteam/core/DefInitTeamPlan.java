/*
 * Forms a team on a TeamFormationEvent by asking the team's manager to attach an actor to every
 * role the event lists. A prototype instance binds the event type from the namespace in
 * init_sentinel. createPlan builds one instance per task holding the handled event and the owning
 * agent as a Team. Its body returns a state machine whose run method makes the single attach call
 * and passes or fails on its result.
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
import aos.simpleteam.rt.Team;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

/**
 * Default team formation: the team manager attaches an actor to each role of the
 * TeamFormationEvent from the team map; the plan fails when a role cannot be established.
 */
public class DefInitTeamPlan extends Plan {

/** File name, name of section, then line numbers. */
	private static String bodyInfo[] = {
	"aos/simpleteam/core/DefInitTeamPlan.plan",
	"body",
	"15", "17"};

	public aos.simpleteam.core.TeamFormationEvent ev;

	/**
	 * Set from the owning agent in the per-task constructor; the prototype leaves it null, so only
	 * per-task instances can run the body.
	 */
	private Team team;

	private static ExMap[] exMaps;

	public DefInitTeamPlan() {}

	/**
	 * Builds a per-task instance; the cast requires the owning agent to be a Team.
	 */
	private DefInitTeamPlan(Task t, DefInitTeamPlan plan) {
		__agent = plan.__agent;
		__ns = plan.__ns;
		__planTask = t;
		__logic = t.logic;
		ev = plan.ev;
		// The cast throws ClassCastException when the plan belongs to an agent that is not a Team.
		team = (Team)__agent;
	}

	/**
	 * Fails setup, with a warning, when TeamFormationEvent is not in the namespace.
	 */
	public boolean init_sentinel(NameSpace _ns_) {
		this.ev = (aos.simpleteam.core.TeamFormationEvent)(_ns_.findEvent("aos.simpleteam.core.TeamFormationEvent"));
		if (this.ev == null) {
			warning("TeamFormationEvent ev: is not found in the capability/agent this plan comes from");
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
		Jak.error("illegal Object Construction");
		return null;
	}

	public Cursor genCursor(int _method_index_) throws Exception {
		Jak.error("illegal Cursor Construction");
		return null;
	}

	public FSM genFSM(int _method_index_) throws Exception {
		Jak.error("illegal FSM Construction");
		return null;
	}

	public boolean testCondition(int _method_index_) throws Exception {
		Jak.error("illegal test Construction");
		return false;
	}

class __bodyFSM extends PlanFSM implements Generator {

	private final DefInitTeamPlan outer;

	__bodyFSM() {
		this.outer = DefInitTeamPlan.this;
	}

	public String methodName() {
		return "body";
	}

	public String stateInfo() {
		int tno = __curstate;
		if (tno < 0)
			tno = -tno;
		// Maps state 10 to bodyInfo[2] ("15") and state 11 to bodyInfo[3] ("17"). Any other state,
		// including the standard ones below 10, prints "??": state 1 gives -7, which is below 2.
		tno -= 8;
		String msg = (tno < 2 || tno >= bodyInfo.length) ? "??" : bodyInfo[tno];
		return bodyInfo[0] +":"+msg+" "+bodyInfo[1]+" ["+__curstate+"]";
	}

	public Object genObject(int _method_index_) {
		Jak.error("illegal Object Construction");
		return null;
	}

	public Cursor genCursor(int _method_index_) throws Exception {
		Jak.error("illegal Cursor Construction");
		return null;
	}

	public FSM genFSM(int _method_index_) throws Exception {
		Jak.error("illegal FSM Construction");
		return null;
	}

	public boolean testCondition(int _method_index_) throws Exception {
		Jak.error("illegal test Construction");
		return false;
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
		__trace = agent.trace("aos.simpleteam.core.DefInitTeamPlan.body");
	}

		/**
		 * Each pass rethrows any deferred throwable, counts down the task's step budget, then
		 * either lets stdrun handle states below 10 or runs one of this body's two states.
		 */
		public int run(int _action_) throws Throwable
		{
			while (true) {
				try {
					if (__tothrow != null)
						throw __tothrow;
if ((Jak.debugging&0x80)!=0)
	LogMsg.log(this, 128,__task+"-DefInitTeamPlan.body:"+Integer.toString(__state));
if (__task.nsteps>0) {
	__task.nsteps--;
	// When the step budget reaches zero the agent is asked to change focus, and the loop returns 5
	// at its end while changing_focus is set.
	if (__task.nsteps == 0)
		agent.changeFocus();
}
					// states below 10 are handled by the standard plan machinery
					if (__state < 10) {
						// The body returns unless stdrun gives 5 with no focus change pending, in
						// which case the loop goes on.
						_action_ = super.stdrun(outer,_action_);
						if (_action_ != 5 || agent.changing_focus)
							return _action_;
					} else {
						__curstate = __state;
						switch (__state) {
					case 10:	// if (!team.getManager().attachRoles(team, ev.roles)) fail;
						// A false result from attachRoles fails the plan through planfailed.
						// __state stays 10 here because it is advanced only after the check
						// passes.
						if (!outer.team.getManager().attachRoles(outer.team, outer.ev.roles))
							throw PlanFSM.planfailed;
						__state = 11;
						break;
					case 11:
// With nothing pending the machine goes back to standard state 1; a pending throwable is instead
// rethrown at the top of the next pass.
if(__pending == null)
	__state = 1;
						__tothrow = __pending;
						break;
					default:
						Jak.error("DefInitTeamPlan.body: Illegal state");
						return 5;
					}
				}
			} catch (Throwable t) {
				// Failures from either state, planfailed included, go to handleException with this
				// class's exception maps.
				handleException(t,outer.getExMaps());
			}
			if (agent.changing_focus)
				return 5;
		}
	}

}

	/**
	 * Used by createPlan: takes agent, namespace and the Team cast from the prototype, then
	 * replaces ev with the handled event.
	 */
	private DefInitTeamPlan(aos.simpleteam.core.TeamFormationEvent ev, Task t, DefInitTeamPlan plan) {
		this(t, plan);
		this.ev = ev;
	}

	protected Signature eventSignature(int index) {
		return ev.getSignature(index);
	}

	public String handledEvent() {
		return "aos.simpleteam.core.TeamFormationEvent";
	}

	public boolean __relevant(Event e) {
		return __ns.isEnabled();
	}

	/**
	 * Any event that is not a TeamFormationEvent gets no plan instance: the method returns null.
	 */
	public Plan createPlan(Event e, Task t) {
		if (!(e instanceof aos.simpleteam.core.TeamFormationEvent))
			return (Plan)null;
		return new DefInitTeamPlan((aos.simpleteam.core.TeamFormationEvent)e,t,this);
	}

	public PlanFSM body()
	{
		return new __bodyFSM();
	}

	private static final String[] varNames = {"ev"};

	public String[] variableNames() {
		return varNames;
	}

	private static final String[] varTypes = {"TeamFormationEvent"};

	public String[] variableTypes() {
		return varTypes;
	}

	/**
	 * Only index 0 exists, matching the single entry in varNames and varTypes; any other index
	 * throws IndexOutOfBoundsException.
	 */
	public Object getVariable(int index) {
		switch (index) {
		case 0: return ToObject.box(ev);
		default:
			throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+index);
		}
	}

	private static final String[] reasoningNames = {"body"};

	public String[] reasoningMethods() {
		return mergeReasoningMethods(reasoningNames, super.reasoningMethods());
	}
	static ExMap[] getExMaps() {
		return exMaps;
	}
}
