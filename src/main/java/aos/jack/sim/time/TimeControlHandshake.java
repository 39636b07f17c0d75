/*
 * Handles a TimeControl event by forwarding it as one or two RuntimeControl subtasks, then
 * replying to the event with tc.ready for the same mode. The instance that init_sentinel fills
 * with the namespace's event templates acts as a factory. createPlan copies its agent, namespace
 * and templates into a fresh instance bound to the posted event. body returns a __bodyFSM whose
 * run method resumes at __state on each call, hands states below 10 to the shared stdrun, and
 * steps through states 10 to 16 for this plan's own work.
 */
package aos.jack.sim.time;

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
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

/**
 * The TimeControlHandshake plan handles the TimeControl event for a time
 * managed entity (implementing TimeSyncManaged), by subtasking a
 * RuntimeControl event.
**/
public class TimeControlHandshake extends Plan implements GCodeProvider
{
	/**
	 * Returned as it stands by getGCodeString, and decoded against a TypeDict by getGCode.
	 */
	private static final String encodedPayload =
		"H4sIAAAAAAAAAJWTSW/TQBTHndIF3JUdyjZtKUo3R0ggoW4qpYEWdYnScOCEJvZrY+rYkT"+
		"2psKp+Cm58DK4cuXLmAAKuICQkOHIp/3Em6aQLiJF+8ZuZ9/7z5s3L3fimYRgd9wwj9Q"+
		"vGnT0MozZSiha1dkJ9W6QNWkGbmrdLEWN/yLiTe2o0FvWJJpAEp2TIKS3cVLa1pw0pq/"+
		"zkfqda6zSU0SUju0FPSmXUC/oS6iunwZmE1F/kz2ryXTKPc+C8jLhQv8bB0IvgErishXb"+
		"XQ/tl6JV6qMzjKrhWu7pavq6J3VDfHqN59B6Y9+mTI3QO2aoCDAyAQTCk7AFlS2RbDCs"+
		"GNYY1buHxP4AfaIh+MAoyYBp8VnzDO6MIrTiv9TZAp7VOgiWQBy/BK/AavAXvwUfwCXxH"+
		"f+Cl2nBO2xiYANBofwPegS/gK/gJfqOQaKSOMdnNOY/7BbdMDwJfhIG3yH0nKvEt4kGUec"+
		"7trUzkljMCDpmjvKzNCuLha0lfixxL6i0E9iTDT7VMvuDCDfzM6KhZKBE7SoNJCVbC1KOI"+
		"iWYvRtvQYBtByDiTaZhlnLdJDsOyK2KWdssVj+RBrr+ZRK7Hvr1ScxoZZ8WYRdWi4NGW3O"+
		"dmvuqLg/KWOarf7q9XtzaTkHq6zWGNKmQ1H9pe5WVykiXLCYNKnjza5r5NkSyOzYpB4BFK"+
		"ENbWRXp6erEWWogrNDuLJEfMHZNhhCSqoc9EWKUpc9eUJ9MLYdc+6bpXfTsilFhPUT5Oks"+
		"eyGwmLCxFGiY+wm8tyuALN+6oIlSASEWveStZCuxg4sUTLKWY1Sw53g6VxLascOMRmZvQc"+
		"rYVsbnntKRvR3OXIZFhhbWGNTcgWiYhFpaDqOaxIjIug7NpNznPqzdMstC07JC4o3XTIer"+
		"bwJDcuU3C44DhsZOr/BOazj5ZWjxHYZeQhw51/K6oSHKdj7v9uuD73PL2GcyFVvFhqjDNh"+
		"W1B04v2iNoR20QiN1sR7WvKx5EJVuJ6VQz9SKFyK5u/nlp7JBkmMAvopMR7zbZ4YD12P8r"+
		"TR2B3S+z1PPAp8/MNWSJQCp+G07Pr0B6SKh+o4BwAA";
	
	/**
	 * The event being handled; in the factory instance it holds the namespace template until
	 * createPlan binds the posted event.
	 */
	public TimeControl ev;
	/**
	 * Template for the reply built in state 14; filled by init_sentinel and copied into each
	 * handling instance.
	 */
	public TimeControl tc;
	/**
	 * Template from which states 11, 12 and 13 create the RuntimeControl subtask.
	 */
	public RuntimeControl rc;

	/**
	 * Accepts every TimeControl, so __relevant turns only on whether the namespace is enabled.
	 */
	static boolean isRelevantControl(TimeControl ev)
	{
		return true;
	}

	/**
	 * Passed to handleException when any state of body throws.
	 */
	private static ExMap[] exMapBody = 
	{
		new ExMap(10, 13, 14, null), 
	};

	/**
	 * Location table read by stateInfo: entries 0 and 1 are the file and the method, and state s
	 * maps to entry s - 8, so states 10 to 16 use entries 2 to 8.
	 */
	private static String[] bodyTable =
	{
		"aos/jack/sim/time/TimeControlHandshake.plan", 
		"body", 
		"39", 
		"41", 
		"42", 
		"44", 
		"48", 
		"47", 
		"35", 
		
	};

	/**
	 * Index-aligned with variableTypeArray and with the cases of getVariable.
	 */
	private static final String[] variableNameArray =
	{
		"ev", 
		"tc", 
		"rc", 
	};

	private static final String[] variableTypeArray =
	{
		"aos.jack.sim.time.TimeControl", 
		"TimeControl", 
		"aos.jack.sim.time.RuntimeControl", 
	};

	private static final String[] reasoningMethodArray =
	{
		"body", 
	};

	public String getGCodeString() { return encodedPayload; }

	/**
	 * Returns null, after printing the stack trace, when decoding fails with an IOException.
	 */
	public Base getGCode(TypeDict dict)
	{
		try
		{
			return JacobUtils.decodeFromString(encodedPayload, dict);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public String getDocumentation()
	{
		return
		"/**\n"+
		"The TimeControlHandshake plan handles the TimeControl event for a time\n"+
		"managed entity (implementing TimeSyncManaged), by subtasking a\n"+
		"RuntimeControl event.\n"+
		"*/\n";
	}

	/**	
	 *	Plan Default Constructor 
	**/

	public TimeControlHandshake()
	{

	}

	/**
	 * Shares the factory's agent and namespace, takes its logic from the task, and starts with the
	 * factory's three templates.
	 */
	private TimeControlHandshake(Task task, TimeControlHandshake from)
	{
		__agent = from.__agent;
		__ns    = from.__ns;
		__planTask = task;
		__logic = task.logic;

		this.ev	 = from.ev;
		this.tc	 = from.tc;
		this.rc	 = from.rc;

	}

	/**
	 * Resolves the three templates by event name, and returns false with a warning at the first
	 * one missing, leaving any later fields unset. ev and tc are looked up under the same name.
	 */
	public boolean init_sentinel(NameSpace __ns)
	{
		ev	 = (TimeControl)__ns.findEvent("aos.jack.sim.time.TimeControl");
		if (ev == null)
		{
			warning("TimeControl ev: is not found in the capability/agent this plan comes from");
			return false;
		}
		tc	 = (TimeControl)__ns.findEvent("aos.jack.sim.time.TimeControl");
		if (tc == null)
		{
			warning("TimeControl tc: is not found in the capability/agent this plan comes from");
			return false;
		}
		rc	 = (RuntimeControl)__ns.findEvent("aos.jack.sim.time.RuntimeControl");
		if (rc == null)
		{
			warning("RuntimeControl rc: is not found in the capability/agent this plan comes from");
			return false;
		}

		return true;
	}

	public Plan freeze() { return this; }
	public Plan unfreeze() { return this; }

	/**
	 * Each gen and test method here has no cases, so any number reports an error and yields null
	 * or false.
	 */
	public Object genObject(int num)
	{
		switch (num)
		{
			default:
				Jak.error("illegal Object Construction");
		}
		return null;
	}

	public Cursor genCursor(int num) throws Exception
	{
		switch (num)
		{
			default:
				Jak.error("illegal Cursor Construction");
		}
		return null;
	}

	public FSM genFSM(int num) throws Exception
	{
		switch (num)
		{
			default:
				Jak.error("illegal FSM Construction");
		}
		return null;
	}

	public boolean testCondition(int num) throws Exception
	{
		switch (num)
		{
			default:
				Jak.error("illegal test Construction");
		}
		return false;
	}

	public PlanFSM body()
	{
		return new __bodyFSM();
	}
	/**
	 * Used by createPlan: like the copy constructor, but replaces the ev template with the posted
	 * event.
	 */
	private TimeControlHandshake(TimeControl _ev, Task _task, TimeControlHandshake from)
	{
		this(_task, from);
		this.ev	 =  _ev;
	}

	protected Signature eventSignature(int num)
	{
		return ev.getSignature(num);
	}

	public String handledEvent()
	{
		return "aos.jack.sim.time.TimeControl";
	}


	/**
	 * Checks the namespace first, so a disabled namespace rejects the event before the cast to
	 * TimeControl.
	 */
	public boolean __relevant(Event _ev)
	{
		if (!__ns.isEnabled())
			return false;
		if (isRelevantControl((TimeControl)_ev))
			return true;
		return false;
	}

	/**	Factory Method	**/

	public Plan createPlan(Event _ev, Task _task)
	{
		// Returns null rather than throwing for events of any other type.
		if (!(_ev instanceof TimeControl))
			return null;
		TimeControl _ev_ = (TimeControl)_ev;
		return new TimeControlHandshake(_ev_, _task, this);
	}

	public String[] variableNames() { return variableNameArray; }
	public String[] variableTypes() { return variableTypeArray; }
	/**
	 * Boxes the variable at index 0 to 2, in the order of variableNameArray; any other index
	 * throws IndexOutOfBoundsException.
	 */
	public Object getVariable(int index)
	{
		switch(index)
		{
			case 0:
				return ToObject.box(ev);
			case 1:
				return ToObject.box(tc);
			case 2:
				return ToObject.box(rc);
		}
		throw new IndexOutOfBoundsException("Plan "+ this + " does not have variable number "+ index);
	}

	public String[] reasoningMethods()
	{
		return mergeReasoningMethods(reasoningMethodArray, super.reasoningMethods());
	}
	/**
	 * Always yields the true cursor, so the plan has no context condition beyond relevance.
	 */
	public Cursor context()
	{
		try
		{
			return Cursor.trueCursor;
		}
		catch (Exception err)
		{
			err.printStackTrace();
			return Cursor.falseCursor;
		}
	}
	static ExMap[] exMapBody() { return exMapBody; }
	static String[] bodyTable() { return bodyTable; }


	class __bodyFSM extends aos.jack.jak.plan.PlanFSM implements Generator
	{
		private int __breakLevel;

		/**
		 * Loops until the agent starts changing focus. It leaves early when stdrun returns
		 * anything but 5, or with 6 once a subtask is pushed. Each pass first rethrows any
		 * __tothrow so that the catch below handles it.
		 */
		public int run(int returnCode) throws Throwable
		{
			do
			{
				try
				{
					if (__tothrow != null)
						throw __tothrow;
					if ((Jak.debugging & 0x80) != 0)
						LogMsg.log(this, 128, __task+"-"+"TimeControlHandshake.body:"+Integer.toString(__state));
					// Counts down the task's step budget; reaching zero asks the agent to change
					// focus, which ends the loop after this pass.
					if (__task.nsteps > 0)
					{
						__task.nsteps--;
						if (__task.nsteps == 0)
							agent.changeFocus();
					}

					if (__state < 10)
					{
						returnCode = super.stdrun(TimeControlHandshake.this, returnCode);
						if (returnCode  != 5 || agent.changing_focus	)
							return returnCode;
					}
					else
					{
						__curstate = __state;

						switch (__state)
						{
							case	10: __breakLevel = 2;
								 // The DEPLOY mode takes two subtasks, SETUP then BEGIN. Every
								 // other mode is forwarded once as it stands (state 13). Both
								 // paths meet at state 14.
								 if (ev.mode == TimeControl.DEPLOY) {__state = 11; break;}
								 else __state = 13;
								 break;
							case	11: __breakLevel = 4;
								 // Leaves run with the SETUP subtask pushed and __state negated. A
								 // pass resumes at 12, so BEGIN is sent only after SETUP passes; a
								 // failure of either goes to state 4.
								 __task.push(rc.create(TimeControl.SETUP, ev.data));
								 __state = -__state;
								 __subtask_pass = 12;
								 __subtask_fail = 4;
								 return 6;
							case	12: __task.push(rc.create(TimeControl.BEGIN, ev.data));
								 __state = -__state;
								 __subtask_pass = 14;
								 __subtask_fail = 4;
								 return 6;
							case	13: __breakLevel = 4;
								 // Forwards the original mode and data unchanged.
								 __task.push(rc.create(ev.mode, ev.data));
								 __state = -__state;
								 __subtask_pass = 14;
								 __subtask_fail = 4;
								 return 6;
							case	14: __breakLevel = 2;
								 __state = 15;
								 // Reached only through a subtask pass, so the reply goes out only
								 // once every subtask has succeeded.
								 agent.reply(ev, tc.ready(ev.mode));
								 break;
							case	15: __state = 16;
								 if (__breakLevel < 2)
								 {
									 
									 __state = 16;
								 }
								 // A pending throwable is rethrown at the top of the next pass.
								 __tothrow = __pending;
								 break;
							// With nothing pending, the next pass hands state 1 to stdrun.
							case	16: if (__pending == null)
								 {
									 __state = 1;
								 }
								 __tothrow = __pending;
								 break;
							default: Jak.error("TimeControlHandshake.body: Illegal state"); return 5;
						}
					}
				}
				catch (Throwable t)
				{
					// Exceptions from any state, including rethrown pending ones, go to
					// handleException with this plan's exception map.
					handleException(t, TimeControlHandshake.this.exMapBody());
				}
			} while (!agent.changing_focus	);

			return 5;
	}


		public String methodName()
		{
			return "body";
		}


		public String stateInfo()
		{

			int state = __curstate;

			String sourceFile = bodyTable()[0];
			String name       = bodyTable()[1];
			// Worked example: __curstate 11, recorded while pushing SETUP, gives 11 - 8 = 3 and
			// entry "41". State 14 gives 6 and "44". Any state below 10 gives "??".
			if (state   <0  ) state = -state;
			state -= 8;

			String location   = state < 2 ? "??" : bodyTable()[state];

			String info = sourceFile +":"+ location +" "+name+" ["+ __curstate + "]";
			return info;
		}

		public __bodyFSM()
		{
		}

		public Object genObject(int num)
		{
			switch (num)
			{
				default:
					Jak.error("illegal Object Construction");
			}
			return null;
		}

		public Cursor genCursor(int num) throws Exception
		{
			switch (num)
			{
				default:
					Jak.error("illegal Cursor Construction");
			}
			return null;
		}

		public FSM genFSM(int num) throws Exception
		{
			switch (num)
			{
				default:
					Jak.error("illegal FSM Construction");
			}
			return null;
		}

		public boolean testCondition(int num) throws Exception
		{
			switch (num)
			{
				default:
					Jak.error("illegal test Construction");
			}
			return false;
		}

		public Plan getPlan() { return TimeControlHandshake.this; }
		/**
		 * Both pass and fail defer to the enclosing plan.
		 */
		protected FSM fail() { return TimeControlHandshake.this.fail(); }
		protected FSM pass() { return TimeControlHandshake.this.pass(); }
		public void enter()
		{
			// Fetches the trace handle under this body's qualified name each time the state
			// machine is entered.
			__trace = agent.trace("aos.jack.sim.time.TimeControlHandshake.body");
		}
	}

}
