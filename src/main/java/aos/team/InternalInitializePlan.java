/*
 * Runs a team's internal initialization: it fetches the team's roles and, when there are any,
 * posts a team-formation event carrying them as a subtask, then checks that every role was
 * established. When formation passes, or there are no roles, it sets the team state to 1 and posts
 * the start-team event; a formation failure or a caught throwable only logs a warning.
 * init_sentinel binds the three events from the agent's namespace, createPlan makes a per-task
 * copy, and the inner __bodyFSM steps through numbered states, reaching the team through getTeam
 * on that copy.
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
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.StringUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

public class InternalInitializePlan extends Plan implements GCodeProvider
{

   /**
    * Returned as is by getGCodeString and decoded against a type dictionary by getGCode.
    */
   private static final String encodedSource =
    "H4sIAAAAAAAAAIWU328bRRDHz00ojqE/KL8pPzZOG84CXUAIITVtlVS4wiiUyHHFQ1VVa9/YPnK+M7t7CQEF/gdekJB454k33njmhUfekEBCQvwNiJfwnbs9Z+047Uof3dzMzuzM7Ny9e3DF87zqV55X+RdCcITlFatiOWN1C/Z5hmWwCB6z72fB497xYr/qkV0TpfviBGDnsxV2WZoJUWPhyFn2mKrdW7O6J7xSYK8nwbmKDXweXMgpNRfBUzmVOeEvgafBM054Dug9C55jj+cnZcy4vgBeBC85ruemXC+XrpzHy+CVonSrftU+2foaEJPGnPem14WZ94vuixvtNNn2YBnUwQq4YuW6lZmrYNXZU7Lq8DpG4G/wH8YCWS+sgXfAhuUTgPla+B78CH4CP4NfwW+YAnR68TKAz2ITDMDX4BvwLfgO/AB+Ab+DP8BfmIM/wT+YBcxfFXlWA/AewJnVLfAZz/V2LJNWYkglMm4lkYlkHH1BrJWpXjMkR2vzzcFgXGwKPpW93YDCgLXvp71rIBtRYqSJ0jmxm3tsOz14bg8GxI+hTMKYtDg9yuT0prO/eIR35IjCIlyo0rGimPZkYjRn1hPdNI1JJqJU+9evf1C4dw7GdPOmoL1G7cuawFJkMpUIozJarx3WeinS+dzYh1/uKs0d1HU7VaO8/ulqT5psoeNUGy1OmrmnubAVaRNIY5TOt0aGdoxUhj2mj5hWT4WfNmlD3TQ8YJwSDkQh8WqjQa2kn967L5S4ITg84hlWa7+xPtkX9YWvxPINkWRxLFZXhQpiSgZmyLq3Gk7Ecvfyhs66RupdH4UEnJ2vGo3ZnXlGfOi+VEmUDPz6yQaJvoxw1XUnnXJN3ZprOKwtLe0YhYi3sn6flCDF9SW0L1y1PxMzTzzPR3EHjmcx9NWbHAMFPDz/E1Ze84oaS60pFN3MiCQ1QqKt+ZmCMLzdONJDCq/V54Z7Q/BXkZkoDopi7kLUwVbrTvPBTnN7s73Z+bh9iidqCExauGEmXKPTi8NjA8WanEs7tuRlazIYOUP+2473Rn7burz2hjUVrj1pekPhd4Yq3UedJMidiUfOwgC9qnMdznk4B+VwIr3djpI98icnHta4VRw10+itHHCMaDSOiX9fOCT/IFceZsxzWr+1ud16wJ9qLnTwU8iFD+WezIXbGNE29SfWFffH1SapUy7pIzLDNJxs2ooS+h9QX8skfggAAA==";

   private static Class throwableClass = FSM.loadClass("java.lang.Throwable");

    private Team	team;
    public InternalInitializeEvent	handled;
    public TeamFormationEvent	ite;
    public StartTeamEvent	ste;

    /**
     * The single entry pairs states 10 to 21 with state 22, which is the state that reads the
     * caught throwable into failure.
     */
    private static ExMap[] exMaps = {
	new ExMap(10, 21, 22, throwableClass),
    };

    /**
     * Entries 0 and 1 hold the plan file and method name; stateInfo reads the rest at index state
     * minus 8, so state 10 maps to index 2, "36".
     */
    private static String[] sourceInfo = {
        "aos/team/InternalInitializePlan.plan",
        "body",
        "36",
        "37",
        "38",
        "39",
        "40",
        "40",
        "42",
        "43",
        "44",
        "32",
        "52",
        "53",
        "55",
        "56",
        "57",
        "32",
    };

    /**
     * Order matches the indices of the outer getVariable: team, handled, ite, ste.
     */
    private static final String[] variableNameArray = {
        "team",
        "handled",
        "ite",
        "ste",
    };
    private static final String[] variableTypeArray = {
        "aos.team.Team",
        "InternalInitializeEvent",
        "aos.team.TeamFormationEvent",
        "StartTeamEvent",
    };


    private static final String[] reasoningMethodNames = {
        "body",
    };

    /**
     * This array, variableTypeNames and localVariableNames run in parallel, in the index order of
     * __bodyFSM.getVariable: roles, rolesReport, failure.
     */
    private static final String[] localNameArray = {
        "r",
        "err",
        "e",
    };

    private static final String[] variableTypeNames = {
        "RoleInfo[]",
        "StringBuffer",
        "Throwable",

    };
    private static final String[] localVariableNames = {
        "__local__11_0",
        "__local__11_1",
        "__local__11_2",
    };

    /**
     * Always true, so relevance turns only on whether the namespace is enabled.
     */
    static boolean acceptsEvent(InternalInitializeEvent dm) {
        return (true);
    }

       
    public String getGCodeString() {
	return (encodedSource);
    }

    /**
     * On IOException the stack trace is printed and null is returned, so callers must handle a
     * null result.
     */
    public Base getGCode(TypeDict dict) {
	try {
	    return JacobUtils.decodeFromString(encodedSource, dict);
	}
	catch (IOException e) {
	    e.printStackTrace();
	    return (null);
	}
    }

    public String getDocumentation() {
	return "/**\n * \n */\n";
    }

   public InternalInitializePlan() {
   }

   /**
    * Builds a per-task copy sharing agent, namespace and bound events; the cast to Team means the
    * owning agent must be a Team.
    */
   private InternalInitializePlan(Task ti, InternalInitializePlan iinitPlan) {
       __agent = iinitPlan.__agent;
       __ns = iinitPlan.__ns;
       __planTask = ti;
       __logic = ti.logic;
       team = (Team) __agent;
       handled = iinitPlan.handled;
       ite = iinitPlan.ite;
       ste = iinitPlan.ste;
   }


    /**
     * Binds the events in the order handled, ite, ste and returns false with a warning at the
     * first one missing, leaving any later field unbound.
     */
    public boolean init_sentinel(NameSpace ns) {

	handled = (InternalInitializeEvent) ns.findEvent("aos.team.InternalInitializeEvent");
	if (handled == null) {
	    warning("InternalInitializeEvent handled: is not found in the capability/agent this plan comes from");
	    return false;
	}
	ite = (TeamFormationEvent) ns.findEvent("aos.team.TeamFormationEvent");
	if (ite == null) {
	    warning("TeamFormationEvent ite: is not found in the capability/agent this plan comes from");
	    return false;
	}
	ste = (StartTeamEvent) ns.findEvent("aos.team.StartTeamEvent");
	if (ste == null) {
	    warning("StartTeamEvent ste: is not found in the capability/agent this plan comes from");
	    return false;
	}
	return true;
   }
    /**
     * Freezing and unfreezing return this same instance, so no copy is made.
     */
    public Plan freeze() {
	return (this);
    }
    public Plan unfreeze() {
	return (this);
    }

    /**
     * No case is defined, so every value reports an error and yields null; the same holds for
     * genCursor, genFSM and testCondition (false) below and in __bodyFSM.
     */
    public Object genObject(int val) {
	switch(val) {
	default: 
	    Jak.error("illegal Object Construction");
	    return null;
	}
    }

    public Cursor genCursor(int val) throws Exception {
	switch(val) {
	default: 
	    Jak.error("illegal Cursor Construction");
	    return null;
	}
    }

    public FSM genFSM(int val) throws Exception {
	switch(val) {
	default: 
	    Jak.error("illegal FSM Construction");
	    return null;
	}
    }

    public boolean testCondition(int val) throws Exception {
	switch(val) {
	default: 
	    Jak.error("illegal test Construction");
	    return false;
	}
    }

    /**
     * Each call gives a new state machine with its own roles, rolesReport and failure.
     */
    public PlanFSM body()  { 
	return new __bodyFSM();
    }


    /**
     * Replaces the namespace-bound handled with the actual posted event instance.
     */
    private InternalInitializePlan(InternalInitializeEvent x_, Task ti, InternalInitializePlan iinitPlan) {
     	this(ti,iinitPlan);
	this.handled = x_;
    }

    /**
     * Depends on handled being set, by init_sentinel or createPlan, before it is called.
     */
    protected Signature eventSignature(int overload) { 
	return handled.getSignature(overload);
   }

    public String handledEvent() { 
	return ("aos.team.InternalInitializeEvent" );
    }

    /**
     * The cast throws ClassCastException for an event of any other type.
     */
    public boolean __relevant(Event x_) {
	if (this.__ns.isEnabled() && 
	    (acceptsEvent((InternalInitializeEvent)x_))) {
	    return (true);
	}
	else {
	    return (false);
	}
    }

    /**
     * Returns null for events that are not InternalInitializeEvent instead of throwing.
     */
    public Plan createPlan(Event x_, Task ti) {
	if (!(x_ instanceof InternalInitializeEvent)) {
	    return (null);
	}
	InternalInitializeEvent x__ = (InternalInitializeEvent)x_;
	return new InternalInitializePlan(x__,ti,this);
    }

    public String[] variableNames() {
       return  variableNameArray;
   }

    public String[] variableTypes() {
       return  variableTypeArray;
   }

    /**
     * Any index other than 0 to 3 throws IndexOutOfBoundsException.
     */
    public Object getVariable(int i) { 
        switch(i) {
            case 0:
                return ToObject.box(team);
            case 1:
                return ToObject.box(handled);
            case 2:
                return ToObject.box(ite);
            case 3:
                return ToObject.box(ste);
            default:
                throw new IndexOutOfBoundsException("Plan " + this +
                    " does not have variable number " + i);
        }
    }


    /**
     * Adds "body" to the reasoning method names of the superclass.
     */
    public String[] reasoningMethods() {
        return mergeReasoningMethods(reasoningMethodNames,
                                     super.reasoningMethods());
    }


   /**
    * Always returns the true cursor, so the plan is applicable in any context.
    */
   public Cursor context() {
	try {
	    return Cursor.trueCursor;
	} catch (Exception x) {
	    x.printStackTrace();
	    return (Cursor.falseCursor);
	}
    }

    static Team getTeam(InternalInitializePlan iinitplan) {
	return iinitplan.team;
    }

    static ExMap[] getExMaps() {
	return exMaps;
    }

    static String[] getStateNames() {
	return sourceInfo;
    }

    static String[] getVariableLocalNameArray() {
	return localNameArray;
    }

    static String[] getVariableTypeNames() {
	return variableTypeNames;
    }

    static String[] getVariableLocalNames() {
	return localVariableNames;
    }


    class __bodyFSM extends PlanFSM implements Generator
    {
	RoleInfo[] roles;		// declare local variables

	StringBuffer rolesReport;		// declare local variables

	Throwable failure;		// declare local variables

        private final InternalInitializePlan outerPlan;

	private int phase;

        /**
         * Loops one state per pass until the agent changes focus, returning 5 then; a subtask post
         * returns 6 instead.
         */
        public int run(int firstarg) throws java.lang.Throwable
        {
	    do {
	      try {
                // Rethrowing inside the try lets handleException route a pending throwable through
                // the exception maps.
                if (__tothrow != null) {
                    throw __tothrow;
                }
                if ((Jak.debugging & 128) != 0) {
                    LogMsg.log(this, 128, __task + "-InternalInitializePlan.body:" + Integer.toString(__state));
                }


		// When the task's step budget drops to zero the agent changes focus, which ends the loop.
		if (__task.nsteps > 0) {
		    __task.nsteps--; if (__task.nsteps==0) {agent.changeFocus();}
		}

                // States below 10 belong to the base class; it returns unless stdrun gives 5 and
                // focus is not changing.
                if (__state < 10) {
		    firstarg = super.stdrun(outerPlan, firstarg);
		    if (firstarg != 5 || agent.changing_focus) {
			return firstarg;
		    }
		}
		else {
		    __curstate = __state;
		    switch (__state) {
		 case 10:
			phase = 0x2;
			roles = getTeam(outerPlan).getRoles();
			__state = 11;
			break;
		 case 11:
			// A null or empty role array, such as length 0, skips formation and goes through 19 to
			// 20, still setting state and posting start-team.
			if (roles != null && roles.length != 0) {
			    __state = 12;
			    break;
			}
			__state = 19;
			break;
		 case 12:
			phase = 0x4;
			// Pushes the formation event as a subtask; the negated state marks it as waiting, and
			// the outcome resumes at 16 on pass or 13 on fail.
			__task.push(outerPlan.ite.post(roles));
			__state = -__state;
			__subtask_pass = 16;
			__subtask_fail = 13;
			return 6;
		 case 13:
			phase = 0x6;
			__state = 14;
			getTeam(outerPlan).warning ("TeamFormationEvent failed");
			break;
		 case 14:
			__state = 15;
			break;
		 case 15:
			phase = 0x0;
			// After a failed formation the flow goes straight to 25, so setState and the
			// start-team post are skipped.
			__state = 25;
			break;
		 case 16:
			rolesReport = new StringBuffer();
			__state = 17;
			break;
		 case 17:
			// rolesInitialized fills rolesReport, which state 18 appends to the warning when any
			// role is missing.
			if (!getTeam(outerPlan).rolesInitialized(roles, rolesReport)) {
			    __state = 18;
			    break;
			}
			__state = 20;
			break;
		 case 18:
			__state = 20;
			getTeam(outerPlan).warning ("TeamFormationEvent passed but not all roles established:" + StringUtils.LINE_SEPARATOR + rolesReport.toString());
			break;
		 case 19:
			phase = 0x4;
			__state = 20;
			break;
		 case 20:
			__state = 21;
			getTeam(outerPlan).setState (1);
			break;
		 case 21:
			__state = 25;
			// Posted to the agent rather than pushed as a subtask, so the body does not wait for
			// it to finish.
			agent.postEvent(outerPlan.ste.post());
			break;
		 case 22:
			phase = 0x2;
			__state = 23;
			// Reached through the exception map from states 10 to 21; __current holds the caught
			// throwable.
			failure = __current;
			break;
		 case 23:
			phase = 0x4;
			__state = 24;
			getTeam(outerPlan).warning ("TeamFormationEvent got " + failure);
			break;
		 case 24:
			__state = 25;
			failure.printStackTrace();
			break;
		 case 25: 		// throw exception...
			// With nothing pending the state becomes 1 and the null __tothrow leaves the base
			// class to finish; otherwise the pending throwable is rethrown on the next pass.
			if (__pending == null) {
			    __state = 1;
			}
			__tothrow = __pending;
			break;
			default:
			    Jak.error("InternalInitializePlan.body: Illegal state");
			    return 5;
		    }
		}
	    } catch (Throwable _x) {
		// Maps the throwable to a handler state with getExMaps; the loop then goes on from the
		// state it chooses.
		handleException(_x, getExMaps());
	    }
	  } while (!agent.changing_focus);
	  return 5;
	}






	public String methodName() {
	    return "body";
	}





	__bodyFSM() {
	    outerPlan = InternalInitializePlan.this;
	}

	/**
	 * A negative (waiting) state is made positive first; for example -12 becomes 12, then 4,
	 * giving "38", while a state below 10 gives "??".
	 */
	public String stateInfo() {
            int curstate = __curstate;
	    String planName = getStateNames()[0];
	    String lineInfo = getStateNames()[1];
	    String stateName;
	    if (curstate < 0) {
		curstate = -curstate;
	    }
	    curstate -= 8;

	    if (curstate < 2) {
		stateName = "??";
	    }
	    else {
		stateName = getStateNames()[curstate];
	    }
	
	    return planName + ":" + stateName + " " + lineInfo + " [" + __curstate + "]";
	}

	public Object genObject(int val) {
	    switch(val) {
	    default: 
		Jak.error("illegal Object Construction");
		return null;
	    }
	}

	public Cursor genCursor(int val) throws Exception {
	    switch(val) {
	    default: 
		Jak.error("illegal Cursor Construction");
		return null;
	    }
	}

	public FSM genFSM(int val) throws Exception {
	    switch(val) {
	    default: 
		Jak.error("illegal FSM Construction");
		return null;
	    }
	}

	public boolean testCondition(int val) throws Exception {
	    switch(val) {
	    default: 
		Jak.error("illegal test Construction");
		return false;
	    }
	}






	public Plan getPlan() { return outerPlan; }


	/**
	 * Pass and fail are delegated to the outer plan.
	 */
	protected FSM fail() {
	    return getPlan().fail();
	}

	protected FSM pass() {
	    return getPlan().pass();
	}

  /**
   * Stores the agent's trace handle for this body method on entry.
   */
  public void enter() { __trace = agent.trace("aos.team.InternalInitializePlan.body");
   }

	/**
	 * Indices follow localNameArray; any other index throws IndexOutOfBoundsException.
	 */
	public Object getVariable(int i) { 
	    switch(i) {
                case 0:
                    return ToObject.box(roles);
                case 1:
                    return ToObject.box(rolesReport);
                case 2:
                    return ToObject.box(failure);
               default:
		    throw new IndexOutOfBoundsException("Reasoning Method "
			+ methodName() + " does not have variable number " + i);
	    }
	}


        public String[] variableNames() {
            return getVariableLocalNameArray();

        }


        public String[] variableTypes() {
            return getVariableTypeNames();
        }


        public String[] variableLocalNames() {
             return getVariableLocalNames();

        }

    }
}
