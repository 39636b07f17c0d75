/*
 * Plans the team's response to a StartTeamEvent: a prototype instance, built with the no-argument
 * constructor and bound by init_sentinel, answers every relevance and context test with true and
 * creates a per-task copy through createPlan. Each copy takes the prototype's agent and namespace,
 * the triggering event and the task's logic, and casts the agent to Team. Its body FSM hands
 * states below 10 to the framework's stdrun. State 10 sets the team's state to 2, and state 11
 * either rethrows a pending throwable or returns to state 1 so stdrun can finish. The static
 * accessors let the inner FSM read the plan's private tables and team.
 */
package aos.team;

import aos.apib.Base;
import aos.apib.TypeDict;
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
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

public class DefStartTeamPlan extends Plan implements GCodeProvider {

	/**
	 * Encoded plan data; getGCodeString returns it unchanged and getGCode decodes it against a
	 * TypeDict.
	 */
	private static final String serializedPlanData = "H4sIAAAAAAAAAH2S227TQBCGnaYUcDlTjuWwUrlIc+EgDkKipQhEK4IordpcIFUINvYkNXV2I3sTiACJB4BnQOIBuOEO8QZc8kDhH3tt3CAx0qeds2d2fXt0zXGc6c+OU3kOxRtDnEwqlinrq9pzinUuAgec/cL5M2MrhbNslApnmAqXHCxFuf0hcJiNcUlsXh5zrc91rDLLnY6AoxXb/Bg4npJ7ToCTKbnnFDidDWL7zNmTo2fA2WJM9pwD5wvPbHn5iXoe5QK4CObBJaszl8GVkj1v7avYHzNOCXAfbIBt8MqiwCfwFXwHP8BP8Av8xrPMAfSq3gR3AN60irrqe/AFfMPt3wL3wBpA/+kd8JH/gc1IqkfU2TYyNi2SPbalThoGemMy4HX7Wdh7Lf09jwIvLdf+XTDokTLShFoVNatDduXd9ru9LvGxK1UQUSL+qSk+sVpKo+Ez2aMgaxDEuh9TREOpTMJf9kVb64ikErm7trz8OKtsjfq0siJouOi+cwUkJjOIlTDxgJbcD66vlaG3xh61PCsPt3UwYv4GMKqXkMHchmo3FjmJp2b/IMFCsosZRdjrR8QXE6qu4PUW/hdMuy51yTQVFlI+NVVHN+r19IuQdblHIjRCiki/EVjep4CQJvhZvCyr3nDd/qAd4Tb4ccqdxETn2sRdTOZ7AXV2rr/g1dyHDzabLzkhVVq4o1R5IocyVdbCiLaoU0QXyk+4RTLRCluuk9nVQZH0NFT0B4z1HxyNBAAA";

	private static ExMap[] exMaps;

	public PlanInstanceInfo getInstanceInfo() {
		return PlanInstanceInfo.def[0];
	}
	/**
	 * Index 0 is the plan's source name and index 1 the method name; stateInfo maps state 10 to
	 * index 2 and state 11 to index 3.
	 */
	private static String[] stateNames = { "aos/team/DefStartTeamPlan.plan",
			"body", "42", "39" };

	/**
	 * Accepts every StartTeamEvent, so __relevant depends only on whether the namespace is
	 * enabled.
	 */
	static boolean isRelevantEvent(StartTeamEvent ev) {
		return true;

	}
	public String getGCodeString() {
		return serializedPlanData;
	}

	/**
	 * Prints the stack trace and returns null when decoding throws IOException.
	 */
	public Base getGCode(TypeDict dict) {
		try {
			return JacobUtils.decodeFromString(serializedPlanData, dict);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getDocumentation() {
		return "/**\n * \n */\n";
	}

	/**
	 * Per-task constructor: the agent, namespace and event come from the prototype uplan and the
	 * logic from the task; the agent must be a Team, or the cast throws ClassCastException.
	 */
	private DefStartTeamPlan(Task ptask, DefStartTeamPlan uplan) {
		__agent = uplan.__agent;
		__ns = uplan.__ns;
		__planTask = ptask;
		__logic = ptask.logic;

		team = (Team) __agent;
		ev = uplan.ev;

	}
	public DefStartTeamPlan() {
		super();
	}
	/**
	 * Binds ev to the namespace's StartTeamEvent, and returns false with a warning when the
	 * namespace has none.
	 */
	public boolean init_sentinel(NameSpace _ns) {
		this.ev = (StartTeamEvent) _ns
				.findEvent("aos.team.StartTeamEvent");
		if (this.ev == null) {
			warning(
					"StartTeamEvent ev: is not found in the capability/agent this plan comes from");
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

	/**
	 * The plan builds no objects, cursors, FSMs or tests by serial, so each of these four
	 * factories reaches only its default, reports an error and returns null or false.
	 */
	public Object genObject(int serial) {
		switch (serial) {
		default:
			Jak.error("illegal Object Construction");
			return null;
		}
	}

	public Cursor genCursor(int serial) throws Exception {
		switch (serial) {
		default:
			Jak.error("illegal Cursor Construction");
			return null;
		}
	}

	public FSM genFSM(int serial) throws Exception {
		switch (serial) {
		default:
			Jak.error("illegal FSM Construction");
			return null;
		}
	}

	public boolean testCondition(int serial) throws Exception {
		switch (serial) {
		default:
			Jak.error("illegal test Construction");
			return false;
		}
	}

	public PlanFSM body() {
		return new __bodyFSM();
	}

	class __bodyFSM extends PlanFSM implements Generator {
		/**
		 * States from 10 up belong to this body; lower states are run by the framework's stdrun.
		 */
		static final int outerstate_0 = 10;

		private final DefStartTeamPlan outer;

		/* needed for Generator interface */

		public Object genObject(int serial) {
			switch (serial) {
			default:
				Jak.error("illegal Object Construction");
				return null;
			}
		}

		public Cursor genCursor(int serial) throws Exception {
			switch (serial) {
			default:
				Jak.error("illegal Cursor Construction");
				return null;
			}
		}

		public FSM genFSM(int serial) throws Exception {
			switch (serial) {
			default:
				Jak.error("illegal FSM Construction");
				return null;
			}
		}

		public boolean testCondition(int serial) throws Exception {
			switch (serial) {
			default:
				Jak.error("illegal test Construction");
				return false;
			}
		}

		private int savedIndex;

		public Plan getPlan() {
			return outer;
		}

		/**
		 * Loops until the agent starts changing focus and then returns 5; a non-null __tothrow is
		 * rethrown at the top of each pass and routed to handleException.
		 */
		public int run(int release_mask) throws Throwable {
			do {
				try {
					if (__tothrow != null)
						throw __tothrow;

					if ((Jak.debugging & 0x80) != 0)
						LogMsg.log(this, 128, "" + __task
								+ "-DefStartTeamPlan.body:" + Integer.toString(__state));
					// A positive step budget is counted down once per pass, and when it reaches 0
					// agent.changeFocus is called.
					if (__task.nsteps > 0 && --__task.nsteps == 0)
						agent.changeFocus();

					if (__state < outerstate_0) {
						release_mask = super.stdrun(outer,
								release_mask);

						// Any mask other than 5, or a focus change in progress, goes straight back
						// to the caller.
						if (release_mask != 5
								|| agent.changing_focus)
							return release_mask;
					}

					else
						switch (__curstate = __state) {

						default:
							Jak.error("DefStartTeamPlan.body: Illegal state");
							return 5;

						case outerstate_0 + 0:
							savedIndex = 0;
							// __state moves to 11 before the team call, so the next pass checks
							// for a pending throwable.
							__state = 11;
							DefStartTeamPlan.getTeam(outer).setState(2);

							break;

						case outerstate_0 + 1:
							// A non-null __pending becomes __tothrow and is rethrown on the next
							// pass; otherwise state 1 hands control back to stdrun.
							__tothrow = __pending;
							if (__pending != null)
								break;
							__state = 1;
						}

				} // try
				catch (Throwable throwable) {
					handleException(throwable, DefStartTeamPlan.getExMaps());
				}
			} while (!agent.changing_focus);
			return 5;

		} // run

		public String methodName() {
			return "body";
		}

		protected FSM fail() {
			return getPlan().fail();
		}

		protected FSM pass() {
			return getPlan().pass();
		}

		public void enter() {
			__trace = agent.trace("aos.team.DefStartTeamPlan.body");
		}

		__bodyFSM() {
			outer = DefStartTeamPlan.this;
		}

		/**
		 * Builds "plan:state method [n]" from the absolute state minus 8: __curstate 11 gives
		 * index 3, while 8, 9 or 0 give an index under 2 and print "??".
		 */
		public String stateInfo() {
			int dne = __curstate;
			String plname = DefStartTeamPlan.getStateNames()[0];
			String metname = DefStartTeamPlan.getStateNames()[1];

			if (dne < 0)
				dne = -dne;
			dne -= 8;
			String statename;
			if (dne < 2)
				statename = "??";
			else
				statename = DefStartTeamPlan.getStateNames()[dne];

			return plname + ":" + statename + " " + metname + " ["
					+ __curstate + "]";
		}
	} // class: __bodyFSM

	private Team team;

	public StartTeamEvent ev;

	protected Signature eventSignature(int idx) {
		return ev.getSignature(idx);
	}

	public String handledEvent() {
		return "aos.team.StartTeamEvent";
	}

	/**
	 * False whenever the namespace is disabled; otherwise the cast assumes _e is a StartTeamEvent
	 * and isRelevantEvent decides.
	 */
	public boolean __relevant(Event _e) {
		if (!__ns.isEnabled())
			return false;
		StartTeamEvent ev = (StartTeamEvent) _e;
		if (isRelevantEvent(ev))
			return true;
		return false;
	}

	/**
	 * Returns null for an event of any other type; otherwise builds a per-task plan with this
	 * instance as the prototype.
	 */
	public Plan createPlan(Event _e, Task ptask) {
		if (!(_e instanceof StartTeamEvent))
			return null;
		StartTeamEvent ev = (StartTeamEvent) _e;
		return new DefStartTeamPlan(ev, ptask, this);

	}

	/**
	 * Names and types line up by index with getVariable, which returns team for 0 and ev for 1 and
	 * throws for any other index.
	 */
	private static final String variableNameTable[] = { "team", "ev" };
	private static final String variableTypeTable[] = { "aos.team.Team",
			"StartTeamEvent" };
	public String[] variableNames() {
		return variableNameTable;
	}
	public String[] variableTypes() {
		return variableTypeTable;
	}

	public Object getVariable(int which) {
		switch (which) {

		case 0:
			return ToObject.box(team);
		case 1:
			return ToObject.box(ev);

		default:
			throw new IndexOutOfBoundsException("Plan " + this
					+ " does not have variable number " + which);
		}
	}
	private static final String reasoningMethodNames[] = { "body" };
	/**
	 * Adds body to the reasoning methods the superclass reports.
	 */
	public String[] reasoningMethods() {
		return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
	}

	/**
	 * Always applicable: returns the true cursor.
	 */
	public Cursor context() {
		try {
			return Cursor.trueCursor;

		} catch (Exception e) {
			e.printStackTrace();
			return Cursor.falseCursor;
		}

	}

	static Team getTeam(DefStartTeamPlan outer_1) {

		return outer_1.team;
	}

	static ExMap[] getExMaps() {
		return exMaps;
	}

	static String[] getStateNames() {
		return stateNames;
	}

	/**
	 * Chains to the per-task constructor, then replaces the prototype's event with the triggering
	 * one.
	 */
	private DefStartTeamPlan(StartTeamEvent _ev, Task ptask, DefStartTeamPlan uplan) {
		this(ptask, uplan);
		this.ev = _ev;

	}
}
