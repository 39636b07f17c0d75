/*
 * Answers a TimeControl event in STEP mode by computing the next time from the shared
 * TimeFlowProperties and replying to the event with a ready message that carries that time. The
 * prototype instance first binds ev and timeflow in init_sentinel. __relevant then keeps only
 * events that are in STEP mode and arrive while the namespace is enabled, and context admits the
 * plan only while timeflow.getAlways() is true. createPlan builds a per-task copy that shares the
 * agent, namespace and timeflow but holds the incoming event. The body FSM takes that copy through
 * states 10, 11 and 12, then hands control back to the base states below 10.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.jack.jak.core.Jak;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.logging.LogMsg;

/**
This plan makes an appropriate time flow response for a STEP time controls, 
in mode always.
*/
public class TimeFlowTickStepResponse extends aos.jack.jak.plan.Plan implements GCodeProvider
{
	// GCode encoded definition
	private static final String encodedGCodeData = "H4sIAAAAAAAAAJ2Su24TQRSGN4ATvAn3+32SALKtsK7SkItISCJAAVmOJUQVTbwTZ5P1zmp27GChNAjBC0CHaKlooaCgQzwALS9BB034z+z4gkMaRvo0Z+f8c+ZcdrJ13XGcwUHHGXgFw9vFctI1YDlgzw7a/QDZ4BDION1F2kG7D+3a1XH2fvRcpgtDA3TlsNO3dnuW9WeBC4btWdaxxghFOAKOmtfBMXAcnHDaJyfBKXDanPSHPwPOgnPgvD2jp5wL4CLduAQuOzbYFXA1zd2Kr9l9uK+Mkf6a2tq+e5Q9A6NgDIxbe9TaNKcb1jdmbeImJrIKtsF78Al8Bt8wpYJlEjwBIdgBL8BL8Aa8A78xkCkwDzbBc/AafAU/wE8MC3Vl0NQMGpTBu5k8eAs+gI/gC8Cbme/gF/1SpZBHlaAulkK5XQmqWytaxGWRxDJKBJdJcZNXt4pJUC9qiIr7Kb1ajDjQe6T3hO9R3AVZvQ0adRFprgMZFQsFt7IRJIzUrM63RMJg8DhWMlYB14LRM2wdTzBlY7N1qRhnK5XFUuqtykgrGSYTboAg0heMh9u8lXhuwSR4N/X/O3vr9Gqiiaw2eOSHSOLva50iFns0ovmI14Vvjjwf+ZZFKJo8qoqEiquyNSlDgWpUeq5z09P30quVVixmZ5lo5t1nLsNSQjdUhAPPpD8zw/q0HlU75e64/x1bq4agAFSVeKqr6ZZrq6gf1GX0Qc+Z7uXyJN+js2Hagy+hcKF0IJL9f46uZvVW953IbyS203sCdRpuWrzANS8L7j9WgRZ8LRQL88tBoj2utUooSDtoR23msSb9FmFyz4YyqrEIpbCZbrH0TQnkGJVdwyRzeY+8ivpgPHmGPmTvKBGHrRzaOkFTUsjGfJl5TaRxjXLH7aSPPphY83Ol+6v0+xujAqkxHvAmN8ZSEIqyWO94x3sbgLoTGQVR7aHQG9LviJaDSPwBXtwNAgYGAAA=";

	/**
	 * Event being answered: on the prototype it is the event found by init_sentinel, and on a task
	 * copy it is the actual incoming event set by the three-argument constructor.
	 */
	public aos.jack.sim.time.TimeControl ev;
	/**
	 * Time flow settings bound once by init_sentinel and copied by reference into each task copy;
	 * both context and the body read them.
	 */
	public TimeFlowProperties timeflow;
	
	/**
	 * Exception maps handed to handleException by the body FSM; nothing in this class assigns
	 * them.
	 */
	private static aos.jack.jak.plan.ExMap[] exMaps = null;
	
	/**
	 * Labels read by stateInfo: index 0 is the plan source path, 1 the method name, and 2 to 4
	 * label FSM states 10 to 12 once stateInfo subtracts 8.
	 */
	private static String stateNames[] = 
	{
		"aos/jack/sim/time/TimeFlowTickStepResponse.plan",
		"body",
		"34",
		"35",
		"31"
	};
	/**
	 * Names and types of the plan variables, in the same order as the indices getVariable accepts:
	 * 0 is ev and 1 is timeflow.
	 */
	private static final String [] variableNames =
	{
		"ev",
		"timeflow",
	};
	private static final String [] variableTypes =
	{
		"TimeControl",
		"aos.jack.sim.time.TimeFlowProperties",
	};
	private static final String [] reasoningMethodNames =
	{
		"body",
	};
	/**
	 * Describe the body's single reasoning variable, which __bodyFSM.getVariable(0) exposes from
	 * the field nextTime.
	 */
	private static final String [] reasoningVariableNames =
	{
		"next",
	};
	private static final String [] reasoningVariableTypes =
	{
		"long",
	};
	private static final String [] reasoningLocalVariableNames =
	{
		"__local__12_0",
	};

	/**
	 * Returns the same encoded text as encodedGCodeData but as a separate literal, so a change to
	 * one must be copied to the other.
	 */
	@Override
	public String getGCodeString()
	{
      return "H4sIAAAAAAAAAJ2Su24TQRSGN4ATvAn3+32SALKtsK7SkItISCJAAVmOJUQVTbwTZ5P1zmp27GChNAjBC0CHaKlooaCgQzwALS9BB034z+z4gkMaRvo0Z+f8c+ZcdrJ13XGcwUHHGXgFw9vFctI1YDlgzw7a/QDZ4BDION1F2kG7D+3a1XH2fvRcpgtDA3TlsNO3dnuW9WeBC4btWdaxxghFOAKOmtfBMXAcnHDaJyfBKXDanPSHPwPOgnPgvD2jp5wL4CLduAQuOzbYFXA1zd2Kr9l9uK+Mkf6a2tq+e5Q9A6NgDIxbe9TaNKcb1jdmbeImJrIKtsF78Al8Bt8wpYJlEjwBIdgBL8BL8Aa8A78xkCkwDzbBc/AafAU/wE8MC3Vl0NQMGpTBu5k8eAs+gI/gC8Cbme/gF/1SpZBHlaAulkK5XQmqWytaxGWRxDJKBJdJcZNXt4pJUC9qiIr7Kb1ajDjQe6T3hO9R3AVZvQ0adRFprgMZFQsFt7IRJIzUrM63RMJg8DhWMlYB14LRM2wdTzBlY7N1qRhnK5XFUuqtykgrGSYTboAg0heMh9u8lXhuwSR4N/X/O3vr9Gqiiaw2eOSHSOLva50iFns0ovmI14Vvjjwf+ZZFKJo8qoqEiquyNSlDgWpUeq5z09P30quVVixmZ5lo5t1nLsNSQjdUhAPPpD8zw/q0HlU75e64/x1bq4agAFSVeKqr6ZZrq6gf1GX0Qc+Z7uXyJN+js2Hagy+hcKF0IJL9f46uZvVW953IbyS203sCdRpuWrzANS8L7j9WgRZ8LRQL88tBoj2utUooSDtoR23msSb9FmFyz4YyqrEIpbCZbrH0TQnkGJVdwyRzeY+8ivpgPHmGPmTvKBGHrRzaOkFTUsjGfJl5TaRxjXLH7aSPPphY83Ol+6v0+xujAqkxHvAmN8ZSEIqyWO94x3sbgLoTGQVR7aHQG9LviJaDSPwBXtwNAgYGAAA=";
	}

	/**
	 * Decodes encodedGCodeData against the given type dictionary; an IOException is printed and
	 * becomes a null return, so callers must handle null.
	 */
	public Base getGCode(final aos.apib.TypeDict dict)
	{
		try
		{
			return JacobUtils.decodeFromString(encodedGCodeData,dict);
		}
		catch (final java.io.IOException e)
		{
			e.printStackTrace();		
		}
		return null;
	}

	public String getDocumentation()
	{
		return "/**\nThis plan makes an appropriate time flow response for a STEP time controls,\nin mode always.\n*/\n";
	}

	/**
	 * True exactly when the event's mode equals TimeControl.STEP; __relevant uses it to turn away
	 * every other mode.
	 */
	static boolean isStepMode(aos.jack.sim.time.TimeControl ev)
	{
		if ((ev.mode != TimeControl.STEP))
			return false;
		return true;
	}
	public TimeFlowTickStepResponse()
	{		
	}
	/**
	 * Task copy: agent and namespace come from the prototype, the running task and its logic come
	 * from t, and ev and timeflow are shared by reference.
	 */
	private TimeFlowTickStepResponse(final aos.jack.jak.task.Task t, TimeFlowTickStepResponse plan)
	{
		this.__agent = plan.__agent;
		this.__ns = plan.__ns;
		this.__planTask = t;
		this.__logic = t.logic;
		ev = plan.ev;
		timeflow = plan.timeflow;
	}
	/**
	 * Binds ev to the namespace's TimeControl event and timeflow to the named object "timeflow".
	 * It stops with a warning and false at the first binding that is missing, so timeflow is not
	 * looked up when the event is absent.
	 */
	public boolean init_sentinel(final aos.jack.jak.agent.NameSpace ns)
	{
		if((ev = (aos.jack.sim.time.TimeControl)ns.findEvent("aos.jack.sim.time.TimeControl")) == null)
		{
			warning("TimeControl ev: is not found in the capability/agent this plan comes from");
			return false;
		}
		if((timeflow = (aos.jack.sim.time.TimeFlowProperties)lookupNamedObject("timeflow","aos.jack.sim.time.TimeFlowProperties",0)) == null)
		{
			warning("TimeFlowProperties timeflow: is not found in the capability/agent this plan comes from");
			return false;
		}
			return true;
	}
	/**
	 * Both return the instance itself, so freezing keeps no separate snapshot of the variables.
	 */
	public aos.jack.jak.plan.Plan freeze()
	{
		return this;
	}
	public aos.jack.jak.plan.Plan unfreeze()
	{
		return this;
	}
	/**
	 * This plan defines no numbered objects, cursors, sub-FSMs or tests, so any index falls to the
	 * default branch, reports an error and returns null or false.
	 */
	public Object genObject(int i) {
		switch(i) {
		default:
			aos.jack.jak.core.Jak.error("illegal Object Construction");
			return null;
		}
	}
	public aos.jack.jak.cursor.Cursor genCursor(int i) throws Exception {
		switch(i) {
		default:
			aos.jack.jak.core.Jak.error("illegal Cursor Construction");
			return null;
		}
	}
	public aos.jack.jak.fsm.FSM genFSM(int i) throws Exception {
		switch(i) {
		default:
			aos.jack.jak.core.Jak.error("illegal FSM Construction");
			return null;
		}
	}
	public boolean testCondition(int i) throws Exception {
		switch(i) {
		default:
			aos.jack.jak.core.Jak.error("illegal test Construction");
			return false;
		}
	}
	/**
	 * Each call creates a new FSM bound to this instance, so nextTime and the state position
	 * belong to that single run.
	 */
	public aos.jack.jak.plan.PlanFSM body()
	{
		return new __bodyFSM();
	}
	/**
	 * Used by createPlan: copies the prototype, then replaces ev with the event that triggered
	 * this task.
	 */
	private TimeFlowTickStepResponse(aos.jack.sim.time.TimeControl ev, aos.jack.jak.task.Task t, TimeFlowTickStepResponse plan)
	{
		this(t,plan);
		this.ev = ev;
	}
	protected aos.jack.jak.logic.Signature eventSignature(int i)
	{
		return ev.getSignature(i);
	}
	public String handledEvent()
	{ 
		return "aos.jack.sim.time.TimeControl";
	}
	/**
	 * Both conditions must hold, so a disabled namespace rejects even STEP events; the cast
	 * assumes e is a TimeControl.
	 */
	public boolean __relevant( aos.jack.jak.event.Event e )
	{
		
		if (this.__ns.isEnabled() && isStepMode((aos.jack.sim.time.TimeControl)e))
			return true;
		else
			return false;
	}
	/**
	 * Returns null for any event that is not a TimeControl; otherwise returns a new task instance
	 * that holds that event and the prototype's bindings.
	 */
	public aos.jack.jak.plan.Plan createPlan(aos.jack.jak.event.Event e, aos.jack.jak.task.Task parent)
	{
		if(! (e instanceof aos.jack.sim.time.TimeControl))
			return null;
		aos.jack.sim.time.TimeControl ev = (aos.jack.sim.time.TimeControl)e;
		
		return new aos.jack.sim.time.TimeFlowTickStepResponse(ev, parent,this);
	}
	public String [] variableNames()
	{
		return variableNames;
	}
	public String [] variableTypes()
	{
		return variableTypes;
	}
	/**
	 * Index 0 returns ev and 1 returns timeflow, matching variableNames; any other index throws
	 * IndexOutOfBoundsException naming this plan.
	 */
	public Object getVariable(int i)
	{
		switch(i) {
		case 0:
			return aos.util.ToObject.box(ev);
		case 1:
			return aos.util.ToObject.box(timeflow);
		default:
			throw new IndexOutOfBoundsException(new StringBuffer("Plan ").append(this).append(" does not have variable number ").append(i).toString());
		}
	}
	/**
	 * Adds "body" to the reasoning methods reported by the base plan.
	 */
	public String[] reasoningMethods()
	{
		return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
	}
	
	
	/**
	 * Selects the plan only when timeflow.getAlways() is true; any exception, including one from a
	 * null timeflow, is printed and treated as false rather than propagated.
	 */
	public aos.jack.jak.cursor.Cursor context()
	{
		try
		{
			if(timeflow.getAlways())
				return aos.jack.jak.cursor.Cursor.trueCursor;
			else
				return aos.jack.jak.cursor.Cursor.falseCursor;
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			return aos.jack.jak.cursor.Cursor.falseCursor;
		}
	}
	
	static aos.jack.jak.plan.ExMap[] getExMaps() 
	{
		return exMaps;
	}
	static String[] getStateNames()
	{
		return stateNames;
	}
	static String[] getReasoningVariableNames()
	{
		return reasoningVariableNames;
	}
	
	static String[] getReasoningVariableTypes()
	{
		return reasoningVariableTypes;
	}
	
	static String[] getReasoningLocalVariableNames()
	{
		return reasoningLocalVariableNames;
	}
	
	/**
	 * Runs the body as a state machine: 10 computes nextTime, 11 sends the reply, and 12 either
	 * returns to base state 1 or queues a pending throwable.
	 */
	class __bodyFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator
	{
		private final TimeFlowTickStepResponse plan;
		/**
		 * Set in state 10 and sent in state 11; also exposed as reasoning variable 0.
		 */
		long nextTime;
		private int stepCount;
		/**
		 * Keeps stepping states until the agent starts changing focus, then returns 5; any
		 * Throwable goes to handleException with getExMaps() and the loop goes on.
		 */
		public int run(int c) throws Throwable
		{
			do
			try 
			{
				// A throwable stored by state 12 is rethrown at the top of the next pass, so
				// handleException sees it.
				if (__tothrow != null)
					throw __tothrow;
				if ((Jak.debugging & 0x80) != 0)
				{
					LogMsg.log(this,128,String.valueOf(__task)+"-TimeFlowTickStepResponse.body:"+Integer.toString(this.__state));
				}

				// Counts down the task's step budget: the pass that takes nsteps from 1 to 0 asks
				// the agent to change focus, which ends the loop after this pass, and a value of 0
				// or less is left as it is.
				if (this.__task.nsteps > 0 && --this.__task.nsteps == 0)
					agent.changeFocus();

				// States below 10 belong to the base PlanFSM; a result other than 5, or a focus
				// change, is returned at once, and otherwise the loop runs again.
				if (this.__state < 10)
				{
					c = super.stdrun(this.plan ,c);
					if (c != 5 || agent.changing_focus)
						return c;
					continue;
				}
				// Saved so stateInfo can report the last state entered.
				this.__curstate = this.__state;
				// 10: compute the next time, 11: reply ready, 12: finish
				switch(this.__state)
				{
				case 10:
					stepCount = 0; 
					// Passes the agent timer's current time to timeflow, which chooses the time
					// that follows it.
					nextTime = plan.timeflow.nextTime( getAgent().timer.getTime());
					this.__state = 11;
					break;
				case 11:
					// The state moves to 12 before the reply is sent, so if reply throws,
					// handleException runs with the FSM already past the reply.
					this.__state = 12;
					// The reply goes to the original event and carries that event's own mode with
					// nextTime; for example, a STEP event is answered with ready(STEP, nextTime).
					agent.reply(plan.ev, plan.ev.ready(plan.ev.mode, nextTime));
					break;
				case 12:
					// With nothing pending, state 1 hands control back to the base machine.
					// __tothrow takes __pending in both cases, so it is null when nothing is
					// pending and otherwise is rethrown on the next pass.
					if(__pending == null)
						this.__state = 1;
					__tothrow = __pending;
					break;
				default:
					// Any state from 13 upward is an error; returning 5 leaves the loop.
					Jak.error("TimeFlowTickStepResponse.body: Illegal state");
					return 5;
				}
			}
			catch (final Throwable e1)
			{
				handleException(e1,getExMaps());
			}
			while (!agent.changing_focus);
			return 5;
		}
		public String methodName()
		{ 
			return "body";
		}
		__bodyFSM()
		{
			plan = TimeFlowTickStepResponse.this;
		}
		/**
		 * Makes a negative state positive, then subtracts 8: state 10 gives index 2 and label
		 * "34", 12 gives "31", and 9 or less gives "??". The result reads "path:label body
		 * [state]".
		 */
		public String stateInfo()
		{
			int index = this.__curstate;
			String plan = getStateNames()[0];
			String method = getStateNames()[1];
			if(index < 0) index = -index;
			index -= 8;
			String state = (index < 2) ? "??": getStateNames()[index];
			return new StringBuffer(plan).append(":").append(state).append(" ").append(method).append(" [").append(this.__curstate).append("]").toString();
		}
		public Object genObject(int i) {
		switch(i) {
		default:
			aos.jack.jak.core.Jak.error("illegal Object Construction");
			return null;
		}
	}
	public aos.jack.jak.cursor.Cursor genCursor(int i) throws Exception {
		switch(i) {
		default:
			aos.jack.jak.core.Jak.error("illegal Cursor Construction");
			return null;
		}
	}
	public aos.jack.jak.fsm.FSM genFSM(int i) throws Exception {
		switch(i) {
		default:
			aos.jack.jak.core.Jak.error("illegal FSM Construction");
			return null;
		}
	}
	public boolean testCondition(int i) throws Exception {
		switch(i) {
		default:
			aos.jack.jak.core.Jak.error("illegal test Construction");
			return false;
		}
	}
		public aos.jack.jak.plan.Plan getPlan()
		{
			return this.plan;
		}
		/**
		 * Failure and success are delegated to the enclosing plan's fail and pass.
		 */
		protected aos.jack.jak.fsm.FSM fail()
		{
			return getPlan().fail();
		}
		protected aos.jack.jak.fsm.FSM pass()
		{
			return getPlan().pass();
		}
		/**
		 * Fetches the agent's trace handle for this body when the FSM is entered.
		 */
		public void enter()
		{
			this.__trace = agent.trace("aos.jack.sim.time.TimeFlowTickStepResponse.body");
		}
		/**
		 * Only index 0 exists and returns nextTime boxed; any other index throws an exception
		 * naming this method.
		 */
		public Object getVariable(int i)
		{
			switch(i) {
			case 0:
				return aos.util.ToObject.box(nextTime);
			default:
				throw new IndexOutOfBoundsException(new StringBuffer("Reasoning Method ").append(this.methodName()).append(" does not have variable number ").append(i).toString());
			}
		}
		public String[] variableNames()
		{
			return getReasoningVariableNames();
		}
		public String[] variableTypes()
		{
			return getReasoningVariableTypes();
		}
		public String[] variableLocalNames()
		{
			return getReasoningLocalVariableNames();
		}
	}
}
