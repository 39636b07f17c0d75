/*
 * Default plan for StartTeamEvent: when the namespace is enabled, createPlan binds the posted
 * event to a per-task copy of the prototype, and the body state machine finishes without taking
 * further action. The prototype's init_sentinel must succeed first so that ev holds the
 * namespace's StartTeamEvent, which eventSignature reads. The inner __bodyFSM is stepped by run(),
 * which hands states below 10 to the standard plan machinery and handles its own states 10 and 11.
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
import aos.jack.jak.plan.PlanInstanceInfo;
import aos.jack.jak.task.Task;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

public class DefStartTeamPlan extends Plan {

/** File name, name of section, then line numbers. */
	private static String bodyInfo[] = {
	"aos/simpleteam/core/DefStartTeamPlan.plan",
	"body",
	"15",
	"15"};

	public aos.simpleteam.core.StartTeamEvent ev;

	private static ExMap[] exMaps;

	public PlanInstanceInfo getInstanceInfo() {
		return PlanInstanceInfo.def[0];
	}


	public DefStartTeamPlan() {}

	/**
	 * Copies the prototype's agent, namespace and bound event, and takes the task and its logic
	 * from t, so each task gets its own instance.
	 */
	private DefStartTeamPlan(Task t, DefStartTeamPlan plan) {
		__agent = plan.__agent;
		__ns = plan.__ns;
		__planTask = t;
		__logic = t.logic;
		ev = plan.ev;
	}

	/**
	 * Called on the prototype: binds ev to the namespace's StartTeamEvent, and returns false after
	 * a warning when the namespace has none.
	 */
	public boolean init_sentinel(NameSpace _ns_) {
		this.ev = (aos.simpleteam.core.StartTeamEvent)(_ns_.findEvent("aos.simpleteam.core.StartTeamEvent"));
		if (this.ev == null) {
			warning("StartTeamEvent ev: is not found in the capability/agent this plan comes from");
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

	private final DefStartTeamPlan outer;
	private int step;

	__bodyFSM() {
		this.outer = DefStartTeamPlan.this;
	}

	public String methodName() {
		return "body";
	}

/**
 * Maps the current state to a source line: state 10 gives 10-8=2 and bodyInfo[2]="15"; a negative
 * state is first made positive, and any result below 2 prints "??".
 */
public String stateInfo() {
/** Process bodyInfo to give current state */
	int tno = __curstate;
	String filename = DefStartTeamPlan.getBodyInfo()[0];
	String section = DefStartTeamPlan.getBodyInfo()[1];
	if (tno < 0)
		tno = -tno;
	tno -= 8;
	String msg;
	if (tno < 2) msg = "??"; else msg = DefStartTeamPlan.getBodyInfo()[tno];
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
		__trace = agent.trace("aos.simpleteam.core.DefStartTeamPlan.body");
	}


		/**
		 * Steps the body until it returns an action code; each pass first rethrows any exception
		 * left in __tothrow, so the catch below routes it through handleException.
		 */
		public int run(int _action_) throws Throwable 
		{
			while (true) {
				try {
					if (__tothrow != null)
						throw __tothrow;
if ((Jak.debugging&0x80)!=0)
	LogMsg.log(this, 128,__task+"-DefStartTeamPlan.body:"+Integer.toString(__state));
// When a step budget is set, counting it down to zero asks the agent to change focus, which ends
// this call at the check after the try.
if (__task.nsteps>0) {
	__task.nsteps--;
	if (__task.nsteps == 0)
		agent.changeFocus();
}
					// states below 10 are handled by the standard plan machinery
					if (__state < 10) {
						_action_ = super.stdrun(outer,_action_);
						// Only action 5 with no pending focus change keeps looping; any other code
						// from the standard machinery goes back to the caller.
						if (_action_ != 5 || agent.changing_focus)
							return _action_;
					} else {
						__curstate = __state;
						switch (__state) {
					case 10:
						step = 0;
						__state = 11;
						break;
					// With nothing pending the machine moves to state 1 for the standard ending; a
					// pending Throwable is copied to __tothrow and rethrown at the top of the next
					// pass.
					case 11:
if(__pending == null) 
	__state = 1;

						__tothrow = __pending;
						break;
					default:
						Jak.error("DefStartTeamPlan.body: Illegal state");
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

}

	static String[] getBodyInfo() {
		return bodyInfo;
	}

	private DefStartTeamPlan(aos.simpleteam.core.StartTeamEvent ev, Task t, DefStartTeamPlan plan) {
		this(t, plan);
		this.ev = ev;
	}

	protected Signature eventSignature(int index) {
		return ev.getSignature(index);
	}

	public String handledEvent() {
		return "aos.simpleteam.core.StartTeamEvent";
	}

	/**
	 * Relevance depends only on whether the namespace is enabled, not on the event's contents.
	 */
	public boolean __relevant(Event e) {
		return __ns.isEnabled();
	}

	/**
	 * Returns null for any other event type; otherwise builds a per-task instance bound to the
	 * posted event.
	 */
	public Plan createPlan(Event e, Task t) {
		if (!(e instanceof aos.simpleteam.core.StartTeamEvent))
			return (Plan)null;
		aos.simpleteam.core.StartTeamEvent ev = (aos.simpleteam.core.StartTeamEvent)e;
		return new DefStartTeamPlan(ev,t,this);
	}

	public PlanFSM body() 
	{
		return new __bodyFSM();
	}

	private static final String[] varNames = {"ev"};

	public String[] variableNames() {
		return varNames;
	}

	private static final String[] varTypes = {"StartTeamEvent"};

	public String[] variableTypes() {
		return varTypes;
	}

	/**
	 * Index 0 returns the boxed ev, matching varNames; any other index throws
	 * IndexOutOfBoundsException.
	 */
	public Object getVariable(int index) {
		switch (index) {
		case 0: // ev
			return ToObject.box(ev);
		default:
			throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+index);
		}

	}

//Methods	
	private static final String[] reasoningNames = {"body"};

	/**
	 * Adds "body" to the reasoning methods reported by the superclass.
	 */
	public String[] reasoningMethods() {
		return mergeReasoningMethods(reasoningNames, super.reasoningMethods());
	}
	static ExMap[] getExMaps() {
		return exMaps;
	}


}
