/*
 * Runs the sending side of a team achieve as a step-by-step plan body. A prototype instance binds
 * the achieve and protocol events from the namespace in init_sentinel, and createPlan makes one
 * instance per task. The body returns a state machine whose run method checks the role, creates
 * the outgoing protocol event, sends it to the role's actor and waits on its reply cursor. After
 * the wait, storeReply records the reply and unifies its event into the achieved one, and the
 * reply type decides whether the plan passes, fails or throws.
 */
package aos.simpleteam.core;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.simpleteam.rt.TeamError;
import aos.simpleteam.rt.UnifiableEvent;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

/**
 * The tenderer side of a team_achieve: sends the event in a ProtocolEvent to the actor of the
 * role, waits for the reply and passes, fails or throws as the reply says.
 */
public class AchievePlan extends Plan {

/** File name, name of section, then line numbers. */
	private static String bodyInfo[] = {
	"aos/simpleteam/core/AchievePlan.plan",
	"body",
	"14", "16", "18", "19", "20", "21", "23", "25", "27", "10"};

	/**
	 * Bound by init_sentinel on the prototype; each per-task instance replaces ev with the event
	 * being handled.
	 */
	public aos.simpleteam.core.AchieveEvent ev;
	public aos.simpleteam.core.ProtocolEvent pev;

	/**
	 * Set in state 12 and read by genCursor case 0, so the wait in state 14 watches the reply to
	 * this exact event.
	 */
	ProtocolEvent outgoing;
	/**
	 * Null until state 15 runs storeReply; states 16 to 18 read its type.
	 */
	ProtocolEvent incoming;

	private static ExMap[] exMaps;

	public AchievePlan() {}

	/**
	 * Builds a per-task instance sharing the agent, namespace and events with the prototype.
	 */
	private AchievePlan(Task t, AchievePlan plan) {
		__agent = plan.__agent;
		__ns = plan.__ns;
		__planTask = t;
		__logic = t.logic;
		ev = plan.ev;
		pev = plan.pev;
	}

	/**
	 * Fails setup, with a warning, when either event is not in the namespace.
	 */
	public boolean init_sentinel(NameSpace _ns_) {
		this.ev = (aos.simpleteam.core.AchieveEvent)(_ns_.findEvent("aos.simpleteam.core.AchieveEvent"));
		if (this.ev == null) {
			warning("AchieveEvent ev: is not found in the capability/agent this plan comes from");
			return false;
		}
		this.pev = (aos.simpleteam.core.ProtocolEvent)(_ns_.findEvent("aos.simpleteam.core.ProtocolEvent"));
		if (this.pev == null) {
			warning("ProtocolEvent pev: is not found in the capability/agent this plan comes from");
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

	/**
	 * The reply's event is unified back into the achieved event, so results come home.
	 */
	private void storeReply(Event e) {
		// Only a PASSED or FAILED reply that carries an event is unified into ev.event, and only
		// when that event implements UnifiableEvent; otherwise the reply is kept but nothing is
		// copied back.
		incoming = (ProtocolEvent) e;
		if ((incoming.type == ProtocolEvent.PASSED || incoming.type == ProtocolEvent.FAILED)
			&& incoming.event != null && ev.event instanceof UnifiableEvent)
			((UnifiableEvent) ev.event).unify(incoming.event);
	}

class __bodyFSM extends PlanFSM implements Generator {

	private final AchievePlan outer;

	__bodyFSM() {
		this.outer = AchievePlan.this;
	}

	public String methodName() {
		return "body";
	}

	public String stateInfo() {
		int tno = __curstate;
		if (tno < 0)
			tno = -tno;
		// States start at 10 and the bodyInfo entries after the file and section names start at
		// index 2, so subtracting 8 maps state 10 to bodyInfo[2]. A waiting state is stored
		// negated, hence the sign flip first: state -14 gives index 6, entry "20".
		tno -= 8;
		String msg = (tno < 2 || tno >= bodyInfo.length) ? "??" : bodyInfo[tno];
		return bodyInfo[0] +":"+msg+" "+bodyInfo[1]+" ["+__curstate+"]";
	}

	public Object genObject(int _method_index_) {
		Jak.error("illegal Object Construction");
		return null;
	}

	public Cursor genCursor(int _method_index_) throws Exception {
		switch (_method_index_) {
		case 0: // replied
			// This is the cursor the wait in state 14 asks for with index 0; it needs outgoing to
			// have been set in state 12.
			return outer.outgoing.replied();
		default:
			Jak.error("illegal Cursor Construction");
			return null;
		}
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
		__trace = agent.trace("aos.simpleteam.core.AchievePlan.body");
	}

		/**
		 * Each pass of the loop rethrows any deferred throwable, counts down the task's step
		 * budget, then runs one state. Most states set the next __state before acting; state 18
		 * sets it only after its check passes.
		 */
		public int run(int _action_) throws Throwable
		{
			while (true) {
				try {
					if (__tothrow != null)
						throw __tothrow;
if ((Jak.debugging&0x80)!=0)
	LogMsg.log(this, 128,__task+"-AchievePlan.body:"+Integer.toString(__state));
// When the step budget reaches zero the agent is asked to change focus, and the loop then returns
// 5 at its end while changing_focus is set.
if (__task.nsteps>0) {
	__task.nsteps--;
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
					case 10:	// if (ev.role.actor == null) throw ...
						__state = 11;
						if (outer.ev.role.actor == null)
							throw new TeamError("Role "+outer.ev.role.name+" not established");
						break;
					case 11:	// the role must accept the event
						__state = 12;
						if (!outer.ev.role.isValidEvent(outer.ev.event))
							throw new TeamError("Role "+outer.ev.role.name+(outer.ev.role.mirror?"(mirror)":"")+" is not declared to handle event "+outer.ev.event.getClass().getName());
						break;
					case 12:	// outgoing = pev.create(agent, ev.role.name, ev.role.mirror, INITIALIZE, ev.event);
						__state = 13;
						outer.outgoing = outer.pev.create(agent, outer.ev.role.name, outer.ev.role.mirror, ProtocolEvent.INITIALIZE, outer.ev.event);
						break;
					case 13:	// send(ev.role.actor, outgoing);
						__state = 14;
						agent.send(outer.ev.role.actor, outer.outgoing);
						break;
					case 14:	// wait for the reply to outgoing (cursor 0)
						// The body pauses here: WaitForFSM is pushed onto the task with cursor
						// index 0, the state is negated to mark it waiting, and the task continues
						// at 15 if the wait passes or at 4 if it fails.
						__task.push( new WaitForFSM(getAgent(), __task, this, 0));
						__state = -__state;
						__subtask_pass = 15; __subtask_fail = 4;
						return 6;
					case 15:	// storeReply(outgoing.getReply());
						__state = 16;
						outer.storeReply(outer.outgoing.getReply());
						break;
					case 16:	// a remote exception is rethrown
						__state = 17;
						// Remote outcomes are checked in order: EXCEPTION rethrows the carried
						// throwable, ERROR throws a TeamError, and any type other than PASSED
						// fails the plan, so only PASSED reaches state 19.
						if (outer.incoming.type == ProtocolEvent.EXCEPTION && outer.incoming.exception != null)
							throw outer.incoming.exception;
						break;
					case 17:
						__state = 18;
						if (outer.incoming.type == ProtocolEvent.ERROR)
							throw new TeamError("TeamAchieve: Error on remote side");
						break;
					case 18:	// only PASSED completes the plan
						if (outer.incoming.type != ProtocolEvent.PASSED)
							throw PlanFSM.planfailed;
						__state = 19;
						break;
					case 19:
// With nothing pending the machine returns to standard state 1; otherwise the pending throwable is
// rethrown at the top of the next pass.
if(__pending == null)
	__state = 1;
						__tothrow = __pending;
						break;
					default:
						Jak.error("AchievePlan.body: Illegal state");
						return 5;
					}
				}
			} catch (Throwable t) {
				// Exceptions from any state, including TeamError and planfailed, go to
				// handleException with this class's exception maps.
				handleException(t,outer.getExMaps());
			}
			if (agent.changing_focus)
				return 5;
		}
	}

}

	/**
	 * Used by createPlan: shares agent, namespace and pev with the prototype, then replaces ev
	 * with the event being handled.
	 */
	private AchievePlan(aos.simpleteam.core.AchieveEvent ev, Task t, AchievePlan plan) {
		this(t, plan);
		this.ev = ev;
	}

	protected Signature eventSignature(int index) {
		return ev.getSignature(index);
	}

	public String handledEvent() {
		return "aos.simpleteam.core.AchieveEvent";
	}

	public boolean __relevant(Event e) {
		return __ns.isEnabled();
	}

	/**
	 * Returns null for any event that is not an AchieveEvent, so only that event type yields a
	 * plan instance.
	 */
	public Plan createPlan(Event e, Task t) {
		if (!(e instanceof aos.simpleteam.core.AchieveEvent))
			return (Plan)null;
		return new AchievePlan((aos.simpleteam.core.AchieveEvent)e,t,this);
	}

	public PlanFSM body()
	{
		return new __bodyFSM();
	}

	private static final String[] varNames = {"root", "res", "ev", "pev"};

	public String[] variableNames() {
		return varNames;
	}

	private static final String[] varTypes = {"ProtocolEvent", "ProtocolEvent", "AchieveEvent", "ProtocolEvent"};

	public String[] variableTypes() {
		return varTypes;
	}

	public Object getVariable(int index) {
		switch (index) {
		// The names in varNames do not match the fields: index 0, "root", returns outgoing and
		// index 1, "res", returns incoming.
		case 0: return ToObject.box(outgoing);
		case 1: return ToObject.box(incoming);
		case 2: return ToObject.box(ev);
		case 3: return ToObject.box(pev);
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
