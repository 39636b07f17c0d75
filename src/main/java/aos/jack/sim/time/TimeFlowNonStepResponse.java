/*
 * Plan that answers TimeControl events whose mode is anything but STEP by replying with
 * ev.ready(ev.mode); for a BEGIN event it first copies the agent timer's current time into the
 * shared TimeFlowProperties object. The default constructor yields a prototype. init_sentinel
 * binds the TimeControl event and the named "timeflow" object from the namespace, __relevant
 * filters events, and createPlan clones the prototype per event, carrying over the agent,
 * namespace and timeflow. The work runs in __bodyFSM, a state machine stepped by run: states below
 * 10 are left to PlanFSM.stdrun, and states 10 to 13 carry this plan's steps.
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

/*------------------------------------------------------------------+
 | File: TimeFlowNonStepResponse                                            |
 |    This plan for TimeFlowNonStepResponse is suitable for nonstep time control		|
 +------------------------------------------------------------------*/
public class TimeFlowNonStepResponse extends Plan implements GCodeProvider {

	/** Same value as returned by getGCodeString(). */
	private static final String gcodeString =
		"H4sIAAAAAAAAAJ2Sz2sTQRTHN220Zlt/a/2tE1sxKXZz8mKbYmtTrdQS0oCChzLNvqRrNzvL7CQaxIMgCIJXr+LZkwf9A/wHFDyKV8GDf0P9zmayjbG9OPBh3775vjdv3pvrnUnLsvb9sKzUSxjONpbVXSnDkPENm++QtkFaB1o7S2v3m+/ItlnJZv9PX7AOGEnpkAPWwNruW2Y/A2wwanwZyxhjOsNBcCg+HRwGR8BRq+c5Bo7HpHZJfwKcBOPglPHpo6zT4IyOOAvOWSbZeXChW7sRXzTf0YFrjA3eqacdiNPVXwIMZMFlYzNjT4BJs5c1tuYKJvIQSPAOfAAfwWdMadwA/XAJPAAeCAH0w8/BK/ATA7kKHLAEoEvDn0a+9CfwBXwD38Ev8BvDi8AL8Bq8AW/Be/BVP6eyz4Oq16QlXzxeFcGaorBCUSiCiLiICo94basQec2Cgqawh9BphMgCuaPlDrmOzrooajdAq0mB4soTQWFqyq5uehHTatbkWxQxGDwMpQilxxUxfQqr4wQmTW5WF5IFIpheq5bK3f2aCJQUfuTYU3FFt7r/u5drNp0GtVHHJg9cH8f+HZaUXerTUHuVN8mNXY6LCivkU5sHNYr0dWpsQwifUL/s+lVudvZON7TaCWlujlE7bz+1GZYk1ZIBHE5TuMSyRTagdfTtZuxn9n/nVrJFOoG+FT1Rte4n11P1tnsTLONCJJVH0d5T3tGsT+sNPRenEbityHTwn0RJI+PWLXLFK8Td+9JTxDd8WlxY8SLlcKVkpJP0kibquM8bwu1o4tozXp3lksYVi/2TcxZKt5dXWd7OxDfsVRi/kSJrkJpvYHa5fOyReAFKB+fyM7aduSkp9Ds68zWdXaLMzs45eZbXzUpuhNbESRbmy8vr+m3HRhUNjo27vM1jY8nzqUL1ZHeivydoRSQCL2jcI7Up3ES04gX0B73TqhTdBQAA"
		;
	/** The handled time control event. */
	public aos.jack.sim.time.TimeControl ev;

	/** The time flow properties of the agent. */
	public aos.jack.sim.time.TimeFlowProperties timeflow;


	/**
	 * Exception-handling table passed to handleException when a body step throws.
	 */
	private static ExMap[] exMaps;

	/**
	 * Entry 0 is the plan source path, entry 1 the reasoning method name, and entries 2 to 5 label
	 * body states 10 to 13, as indexed by stateInfo.
	 */
	private static String[] stateNames  =  new String[] {
		"aos/jack/sim/time/TimeFlowNonStepResponse.plan"
		,"body"
		,"33"
		,"34"
		,"36"
		,"30"
		};


/**
 * Only STEP mode is excluded; every other mode, BEGIN included, makes the plan applicable.
 */
static boolean isNonStep(aos.jack.sim.time.TimeControl ev)
{
   if(ev.mode == TimeControl.STEP)return false;
   return true;
}




public String
getGCodeString() {
	return "H4sIAAAAAAAAAJ2Sz2sTQRTHN220Zlt/a/2tE1sxKXZz8mKbYmtTrdQS0oCChzLNvqRrNzvL7CQaxIMgCIJXr+LZkwf9A/wHFDyKV8GDf0P9zmayjbG9OPBh3775vjdv3pvrnUnLsvb9sKzUSxjONpbVXSnDkPENm++QtkFaB1o7S2v3m+/ItlnJZv9PX7AOGEnpkAPWwNruW2Y/A2wwanwZyxhjOsNBcCg+HRwGR8BRq+c5Bo7HpHZJfwKcBOPglPHpo6zT4IyOOAvOWSbZeXChW7sRXzTf0YFrjA3eqacdiNPVXwIMZMFlYzNjT4BJs5c1tuYKJvIQSPAOfAAfwWdMadwA/XAJPAAeCAH0w8/BK/ATA7kKHLAEoEvDn0a+9CfwBXwD38Ev8BvDi8AL8Bq8AW/Be/BVP6eyz4Oq16QlXzxeFcGaorBCUSiCiLiICo94basQec2Cgqawh9BphMgCuaPlDrmOzrooajdAq0mB4soTQWFqyq5uehHTatbkWxQxGDwMpQilxxUxfQqr4wQmTW5WF5IFIpheq5bK3f2aCJQUfuTYU3FFt7r/u5drNp0GtVHHJg9cH8f+HZaUXerTUHuVN8mNXY6LCivkU5sHNYr0dWpsQwifUL/s+lVudvZON7TaCWlujlE7bz+1GZYk1ZIBHE5TuMSyRTagdfTtZuxn9n/nVrJFOoG+FT1Rte4n11P1tnsTLONCJJVH0d5T3tGsT+sNPRenEbityHTwn0RJI+PWLXLFK8Td+9JTxDd8WlxY8SLlcKVkpJP0kibquM8bwu1o4tozXp3lksYVi/2TcxZKt5dXWd7OxDfsVRi/kSJrkJpvYHa5fOyReAFKB+fyM7aduSkp9Ds68zWdXaLMzs45eZbXzUpuhNbESRbmy8vr+m3HRhUNjo27vM1jY8nzqUL1ZHeivydoRSQCL2jcI7Up3ES04gX0B73TqhTdBQAA"
	;
}

/**
 * Decodes the embedded string against the given type dictionary; on an IOException it prints the
 * stack trace and returns null, so callers get null rather than an exception.
 */
public Base
getGCode(TypeDict dict) {
	try { return JacobUtils.decodeFromString("H4sIAAAAAAAAAJ2Sz2sTQRTHN220Zlt/a/2tE1sxKXZz8mKbYmtTrdQS0oCChzLNvqRrNzvL7CQaxIMgCIJXr+LZkwf9A/wHFDyKV8GDf0P9zmayjbG9OPBh3775vjdv3pvrnUnLsvb9sKzUSxjONpbVXSnDkPENm++QtkFaB1o7S2v3m+/ItlnJZv9PX7AOGEnpkAPWwNruW2Y/A2wwanwZyxhjOsNBcCg+HRwGR8BRq+c5Bo7HpHZJfwKcBOPglPHpo6zT4IyOOAvOWSbZeXChW7sRXzTf0YFrjA3eqacdiNPVXwIMZMFlYzNjT4BJs5c1tuYKJvIQSPAOfAAfwWdMadwA/XAJPAAeCAH0w8/BK/ATA7kKHLAEoEvDn0a+9CfwBXwD38Ev8BvDi8AL8Bq8AW/Be/BVP6eyz4Oq16QlXzxeFcGaorBCUSiCiLiICo94basQec2Cgqawh9BphMgCuaPlDrmOzrooajdAq0mB4soTQWFqyq5uehHTatbkWxQxGDwMpQilxxUxfQqr4wQmTW5WF5IFIpheq5bK3f2aCJQUfuTYU3FFt7r/u5drNp0GtVHHJg9cH8f+HZaUXerTUHuVN8mNXY6LCivkU5sHNYr0dWpsQwifUL/s+lVudvZON7TaCWlujlE7bz+1GZYk1ZIBHE5TuMSyRTagdfTtZuxn9n/nVrJFOoG+FT1Rte4n11P1tnsTLONCJJVH0d5T3tGsT+sNPRenEbityHTwn0RJI+PWLXLFK8Td+9JTxDd8WlxY8SLlcKVkpJP0kibquM8bwu1o4tozXp3lksYVi/2TcxZKt5dXWd7OxDfsVRi/kSJrkJpvYHa5fOyReAFKB+fyM7aduSkp9Ds68zWdXaLMzs45eZbXzUpuhNbESRbmy8vr+m3HRhUNjo27vM1jY8nzqUL1ZHeivydoRSQCL2jcI7Up3ES04gX0B73TqhTdBQAA",
dict); }
	catch(IOException e) {
		e.printStackTrace();
	        return null;
	} }

public String
getDocumentation() {
	return "/**\nThis plan makes an appropriate time flow response for non-STEP time controls.\n*/\n";
}




/**
 * Builds the prototype instance; its ev and timeflow stay null until init_sentinel binds them.
 */
public
TimeFlowNonStepResponse() {
}


/** Constructor taking a task and an existing instance.
*/
private
TimeFlowNonStepResponse(Task task, TimeFlowNonStepResponse old) {
	super();
	// The clone shares agent and namespace with the prototype but takes its logic from the new
	// task.
	__agent = old.__agent;
	__ns = old.__ns;
	__planTask = task;
	__logic = task.logic;
   	// ev is replaced right after by the three-argument constructor. timeflow stays the object the
   	// prototype found, so every clone updates one shared state.
   	this.ev = old.ev;
  	this.timeflow = old.timeflow;
}

/** Initialize self with unbound variables from the plan's sentinel.
*/
public boolean
init_sentinel(NameSpace ns) {
	// Both lookups must succeed. On a miss a warning is logged and false is returned, and timeflow
	// is not looked up at all when the event is missing.
	ev = (aos.jack.sim.time.TimeControl)ns.findEvent("aos.jack.sim.time.TimeControl");
	if(ev == null)
	{
		warning("TimeControl ev: is not found in the capability/agent this plan comes from");
		return false;
	}
	timeflow = (aos.jack.sim.time.TimeFlowProperties)lookupNamedObject("timeflow","aos.jack.sim.time.TimeFlowProperties",0);
	if(timeflow == null)
	{
		warning("TimeFlowProperties timeflow: is not found in the capability/agent this plan comes from");
		return false;
	}
	return true;
}

/**
 * No copy is made: freezing and unfreezing return the same plan object.
 */
public Plan
freeze() {
	return this;
}

public Plan
unfreeze() {
	return this;
}

/**
 * This plan has no generated objects, cursors, sub-machines or tests, so each factory here and in
 * the body reports any index through Jak.error and returns null or false if that call returns.
 */
public java.lang.Object
genObject(int i) {
	switch(i) {
		default:
			Jak.error("illegal Object Construction");
	}
	return null;
}

public Cursor
genCursor(int i) throws java.lang.Exception {
	switch(i) {
		default:
			Jak.error("illegal Cursor Construction");
	}
	return null;
}

public FSM
genFSM(int i) throws java.lang.Exception {
	switch(i) {
		default:
			Jak.error("illegal FSM Construction");
	}
	return null;
}

public boolean
testCondition(int i) throws java.lang.Exception {
	switch(i) {
		default:
			Jak.error("illegal test Construction");
	}
	return false;
}



public PlanFSM
body() {
	return new __bodyFSM();
}

static ExMap[]
getExMaps() {
	return exMaps;
}

static String[]
getStateNames() {
	return stateNames;
}

/**
 * Inner class, so plan refers to the enclosing plan whose ev and timeflow the states read.
 */
class
__bodyFSM extends PlanFSM implements Generator {

	private final TimeFlowNonStepResponse plan;
	private int loopCount;
	
	__bodyFSM() {
		super();
		plan = TimeFlowNonStepResponse.this;



	}
	public Plan
	getPlan() {
		return plan;
	}

	protected FSM
	fail() {
		return getPlan().fail();
	}

	protected FSM
	pass() {
		return getPlan().pass();
	}

	
	public void
	enter() {
		// Stores the agent's trace handle for this body under its qualified name.
		__trace = agent.trace("aos.jack.sim.time.TimeFlowNonStepResponse.body");
	}

	/**
	 * Loops until a step returns. A pending exception is rethrown inside the try, so
	 * handleException sees it with exMaps. Each pass counts down the task's step budget and, when
	 * it reaches zero, asks the agent to change focus, which then ends the call with 5.
	 */
	public int
	run(int sig) throws java.lang.Throwable {
		for (;;) {
			try {
				// bridge for exception propagation
				if (__tothrow != null) {
					throw __tothrow;
					}
				if ((Jak.debugging & 0x80) != 0) {
					LogMsg.log(this, 128, __task + "-TimeFlowNonStepResponse.body:" + Integer.toString(__state));
				}
				if(__task.nsteps > 0 && --(__task.nsteps) == 0) {
					agent.changeFocus();
				}
				// States 0 to 9 are the generic plan states handled by stdrun; a signal other than
				// 5, or a focus change, hands control back to the caller.
				if (__state < 10) {
					sig = super.stdrun(plan, sig);
					if (sig != 5 || agent.changing_focus) {
						return sig;
					}
				} else {
					// Recorded for stateInfo before the state is advanced.
					__curstate = __state;
					switch (__state) {
					case  10 : 
						loopCount = 0;
						// A BEGIN event passes through state 11 to record the start time; other
						// modes go straight to the reply.
						if(plan.ev.mode == TimeControl.BEGIN) { __state = 11; 	break; }
						__state = 12;
						break;

					case  11 : 
						__state = 12;
						// Sets the simulated base time in the shared properties, from which
						// TimeFlowProperties.delay and nextTime measure.
						plan.timeflow.time = getAgent().timer.getTime();
						break;

					case  12 : 
						__state = 13;
						// Replies to the triggering event with the value ev.ready returns for the
						// event's own mode.
						agent.reply(plan.ev,plan.ev.ready(plan.ev.mode));
						break;

					case  13 : 
						// With no pending exception the machine moves to state 1, which stdrun
						// handles; otherwise the pending exception moves to __tothrow and is
						// thrown at the top of the next pass.
						if (__pending == null) { __state = 1; }
						__tothrow = __pending;
						break;

					default :
						// Any other state of 10 or more is an internal error: it is reported and
						// the call ends with 5.
						Jak.error("TimeFlowNonStepResponse.body: Illegal state");
						return 5;
					}
				}
			} catch (Throwable e) { 
				handleException(e, exMaps); 
			}
			if(agent.changing_focus) {
				return 5;
			}
		} 
	}

	public String
	methodName() {
		return "body";
	}

	public java.lang.Object
	genObject(int i) {
		switch(i) {
			default:
				Jak.error("illegal Object Construction");
		}
		return null;
	}

	public Cursor
	genCursor(int i) throws java.lang.Exception {
		switch(i) {
			default:
				Jak.error("illegal Cursor Construction");
		}
		return null;
	}

	public FSM
	genFSM(int i) throws java.lang.Exception {
		switch(i) {
			default:
				Jak.error("illegal FSM Construction");
		}
		return null;
	}

	public boolean
	testCondition(int i) throws java.lang.Exception {
		switch(i) {
			default:
				Jak.error("illegal test Construction");
		}
		return false;
	}

	/**
	 * The absolute state minus 8 indexes stateNames, so state 12 gives index 4 and the text
	 * "aos/jack/sim/time/TimeFlowNonStepResponse.plan:36 body [12]"; indexes below 2 print "??".
	 */
	public String
	stateInfo() {
		int st = __curstate;
		String mn = TimeFlowNonStepResponse.getStateNames()[0];
		String mc = TimeFlowNonStepResponse.getStateNames()[1];
		if(st < 0) st = -st;
		st -= 8;
		String sn = st < 2 ? "??" : TimeFlowNonStepResponse.getStateNames()[st];
		return mn+":"+sn+" "+mc+" ["+__curstate+"]";
	}

}

/**
 * Used by createPlan to bind the actual event to the clone.
 */
private
TimeFlowNonStepResponse(TimeControl ev, Task task, TimeFlowNonStepResponse old) {
	this(task, old);
	this.ev = ev;
}

protected Signature
eventSignature(int i) {
	return ev.getSignature(i);
}

public String
handledEvent() {
	return "aos.jack.sim.time.TimeControl";
}

/**
 * The cast assumes the event is a TimeControl; the plan is relevant only while its namespace is
 * enabled and the mode is not STEP.
 */
public boolean
__relevant(Event ev) {
	if(__ns.isEnabled() && isNonStep((TimeControl) ev))
          return true;
     return false;
}

/**
 * Returns null instead of a plan for any other event type.
 */
public Plan
createPlan(Event ev, Task task) {
	if (!(ev instanceof aos.jack.sim.time.TimeControl)) {
		return null;
	}
  	 aos.jack.sim.time.TimeControl trueev = (aos.jack.sim.time.TimeControl)ev;
	return new TimeFlowNonStepResponse(trueev, task, this);
}

/**
 * Order matches variableTypeList and the indexes of getVariable: 0 is ev, 1 is timeflow.
 */
private static final String[] variableNameList = new String[] {
	"ev",
	"timeflow",
	};

public String[]
variableNames() {
	return variableNameList;
}

private static final String[] variableTypeList = new String[] {
	"aos.jack.sim.time.TimeControl",
	"aos.jack.sim.time.TimeFlowProperties",
	};

public String[]
variableTypes() {
	return variableTypeList;
}

public java.lang.Object
getVariable(int n) {
	switch (n) {
	case 0 : 
		return ToObject.box(ev);
	case 1 : 
		return ToObject.box(timeflow);
		// Any other index is rejected with an IndexOutOfBoundsException that names the plan.
		default : throw 
		new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+n);
	}
}

private static final String[] reasoningMethodNames = new String[] { 
	"body", 
};

/**
 * Adds "body" to the reasoning methods inherited from Plan.
 */
public String[]
reasoningMethods() {
	return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
}
/**
 * The plan has no context condition, so it always offers the true cursor.
 */
public Cursor
context() {
	try {
		return Cursor.trueCursor;
	} catch (Exception x) { x.printStackTrace(); return Cursor.falseCursor; }
}

}
