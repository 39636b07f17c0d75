/*
 * Handles an incoming ProtocolEvent by achieving the event it carries as a subtask and then
 * sending a ProtocolEvent reply back. A template instance finds ev and pev in the event namespace
 * in init_sentinel. createPlan then builds one instance per incoming event, sharing the template's
 * agent, namespace and pev. The body state machine first calls achieveTask to prepare the reply,
 * the team role and the inner event, then pushes that event as a subtask and replies with the
 * outcome. The normal path and the handler states for TeamAbort, TeamException and other
 * throwables all end in states 26 to 30, which end the role task and clean up the event.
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
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

// This is a Team level plan to receive team protocol events and
// achieve them.

public class ServerPlan extends Plan implements GCodeProvider {
    /**
     * Encoded form of the plan, returned as is by getGCodeString and decoded against a TypeDict by
     * getGCode.
     */
    private static final String encodedGCodeData = "H4sIAAAAAAAAAJVVzY/bRBR3ukvZuFBaKN9f020LzjZyhBAX0q4auqm6aGmjbA6VelhN7Eli6nis8cTb1WoP3BD/AUeuHLlyhCtXJG6IGxIcERIHlt/z2I69VSs60i/z/L7mvTfvTT46uGxZln3Gshp/gXCPsSyzGjlO5byVfD9FNLAKPJPrnLaWi76fPc5Xyax+VIzJ8HSDTNYqUpI0KS4AoVnPAc+T4Liy6JjcLtPNeWetnDjTKCyLCM8CL2QoOOeA8xkaT3D/YsU92VsvARfI4uUiLXL2CvCqySdnv5bvJH0deKPMljhvAm/VOG8D79Q47wKsxrkIrJecc1Z9na9+VKM4ERGldAmg278CvJfTl3P6fcCp8Kq4ksPJ0UJP/An8jb5APCuIdwV6Kx/k2ATuAzHwBfAl8BXwNfAN8BvwO1oC+axeAHD2ahvoAB/iFr4FvgN+AH4GfgX+AP7B7aBD1nAba6ja2lU0AvSa3wM/Aj8BvwD/UoMPQh7tCpUKRRSXSUcLPu8sWe40NgL3c+49cIXvEndLeh8Di7mINNeBjAZKaunJsJ8Sp3BT47pTQduMR34oEnbSovTfr2iJ9A6fC9/Y+0rGSoQi5ZFO6FiPjaUMBY9YwXauXbttLEcHsdjcZCJt2Yc2w1JCL1TEtFqIrn1kezLS4qHON6fQKsSJiPwTMVLeGbETJNrlWqsk04pFOpb+AaHi5oAd2k0iETKfj0PhMGcEasSTBy22t6exs1Y306YVTJhzI1mMie+I1M1q1Wqxw1LDJJEYCbvOCqWljyMmwkScMOl0WKKDMEQgMg18wfRMsMywnW1MRmzCg3ChRJslEmKuH3XAtWATJedsLCZSGSe5FQsSxlPQHFkyLTOZx8NQqKeIvdDQuDco1DvnVm97p79VSbSkbigRhwcoWBvGeTmN1OPam5ma98ZSaaZ5tZqdjQ1zP2yD3RbIYh+JoBcU9zTbD/TM1OmhJ2Lqb2YaUiVQIklp2/NmAVLJRqVgduzlMR1KN1qE4WNi65cnaFGN77G16N+72R+Mtu/e6dZ0l5Feh6fuUxRopuS+ubrZ/wtgOLw7fPIBtDT5xW/1yEkQoS/K0aCeZ7EQil00NWItu9kkhovBoklxKg7RMx4N+yJ2yjyObHo56K2pxUjBP8Lo2rtaBdEUjqIl1bWNAkZZB5EI619de4gHJouxJLp2KgO/nOtYBSlNR41ZjjrT9CQ0cVCl6/ES6pshTxKnRSQ9cZRSszgVqmD3pviEBopmHkDUOCI15AKNmOqB47Rw6vcz6O3u9rfaVM9c28XYF2OXkWBT7ZfnmfK3iosxdxeJfdZXSipnnSrMuGl183iwdXaV6offdRZJnQ+Iv05nHtlN7QZRoKlo9Jop7G3smk9pmwfklih6U8iiLA1ZlYGRJOsP9HTmwzUXYHqE+2WPHNmf9AbbezSFGTHCm54Rn+JlyohbQSiGYlJKL1X/coaCJzJCR3wm9Ez6pdIOgvgPXZQOLQsKAAA=";

    /**
     * Reply to the incoming event; achieveTask creates it, and the body machine fills it in and
     * sends it.
     */
    ProtocolEvent reply;
    String eventClassName;
    Event achieveEvent;
    Role role;
    /**
     * Incoming event; the template finds it by name in init_sentinel, and the constructor used by
     * createPlan replaces it with the event being handled.
     */
    public ProtocolEvent ev;
    /**
     * Event from the same namespace lookup, kept from the template and used only to create the
     * reply.
     */
    public ProtocolEvent pev;

    /**
     * Accepts every ProtocolEvent, so relevance turns only on whether the namespace is enabled.
     */
    static boolean acceptsEvent(ProtocolEvent ev) {
        return true;
    }
    

    public String getGCodeString() { return encodedGCodeData; }

    /**
     * Prints the stack trace and returns null when decoding fails, so callers must handle a null
     * result.
     */
    public Base getGCode(TypeDict types) { 
        try { 
            return JacobUtils.decodeFromString(encodedGCodeData, types);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String getDocumentation() { 
        return 
	"/**\n"+
        " * \n"+
	" */\n";
    }

    public ServerPlan() { 
    } 
    
    /**
     * Copies agent, namespace and both events from the template so the new instance runs on the
     * given task with that task's logic.
     */
    private ServerPlan(Task planTask, ServerPlan outer) {
	super();
	this.__agent = outer.__agent;
	this.__ns = outer.__ns;
	this.__planTask = planTask;
	this.__logic = planTask.logic;
	this.ev=outer.ev;
	this.pev=outer.pev;
    }
    
    
    /**
     * Both fields are looked up under the same event name; a miss on either returns false, so the
     * plan cannot be set up in that namespace.
     */
    public boolean init_sentinel(NameSpace eventNS) {
	this.ev = (ProtocolEvent)eventNS.findEvent("aos.team.ProtocolEvent");
	if (this.ev == null) {
	    warning("ProtocolEvent ev: is not found in the capability/agent this plan comes from");
	    return false;
	}
	this.pev = (ProtocolEvent)eventNS.findEvent("aos.team.ProtocolEvent");
	if (this.pev == null) {
	    warning("ProtocolEvent pev: is not found in the capability/agent this plan comes from");
	    return false;
	}
	return true;
    }
    
    /**
     * No state is saved, so freeze and unfreeze both hand back the same instance.
     */
    public Plan freeze() {
	return this;
    };
    
    public Plan unfreeze() {
	return this;
    };
    
    /**
     * No object, cursor, FSM or test indices are defined for this plan, so each of these four
     * generators reports an error for any index and returns null or false.
     */
    public Object genObject(int index) {
	switch(index) {
	default: Jak.error("illegal Object Construction");
	return null;
	}
    }
    
    public Cursor genCursor(int index) throws Exception {
	switch(index) {
	default: Jak.error("illegal Cursor Construction");
	return null;
	}
    }
    
    public FSM genFSM(int index) throws Exception {
	switch(index) {
	default: Jak.error("illegal FSM Construction");
	return null;
	}
    }
    
    public boolean testCondition(int index) throws Exception {
	switch(index) {
	default: Jak.error("illegal test Construction");
	return false;
	}
    }
   
    /**
     * Each call returns a fresh state machine bound to this plan instance.
     */
    public PlanFSM body() {
	return new __bodyFSM();
    }
    
    
    class __bodyFSM extends PlanFSM implements Generator {
	private final ServerPlan outerPlan;
        /**
         * Causes recorded by the handler states, kept as fields so getVariable can expose them at
         * indices 0 to 2.
         */
        TeamAbort abortCause;
        TeamException teamExceptionCause;
        Throwable throwableCause;

	__bodyFSM() {
	    super();
	    outerPlan = ServerPlan.this;
	}
	

	
	public Plan getPlan() {
	    return outerPlan;
	}
	
	/**
	 * Pass and fail are delegated to the enclosing plan, so its outcome decides the machine's
	 * result.
	 */
	protected FSM fail() {
	    return getPlan().fail();
	}
	
	protected FSM pass() {
	    return getPlan().pass();
	}
	
	public Object genObject(int index) {
	    switch(index) {
	    default: Jak.error("illegal Object Construction");
	    return null;
	    }
	}
	
	public Cursor genCursor(int index) throws Exception {
	    switch(index) {
	    default: Jak.error("illegal Cursor Construction");
	    return null;
	    }
	}
	
	public FSM genFSM(int index) throws Exception {
	    switch(index) {
	    default: Jak.error("illegal FSM Construction");
	    return null;
	    }
	}
	
	public boolean testCondition(int index) throws Exception {
	    switch(index) {
	    default: Jak.error("illegal test Construction");
	    return false;
	    }
	}
	
	public void enter() {
	    __trace = agent.trace("aos.team.ServerPlan.body");
	}
	
	private int resumeState;
	/**
	 * Steps the body one state per loop turn until the agent starts changing focus, then returns
	 * 5. Returning 6 hands a pushed subtask to the task. Exceptions from any state go to
	 * handleException with the plan's exception maps.
	 */
	public int run(int __code) throws Throwable {
	    do { try {
	    // An exception left in __tothrow by states 29 and 30 is raised here, at the start of the
	    // next turn, so handleException can map it.
	    if (__tothrow != null) throw __tothrow;
	    if ((Jak.debugging & 0x80) != 0) 
		LogMsg.log(this,128,__task+"-ServerPlan"+".body"+":"+Integer.toString(__state));
	    // Counts down the task's step budget; when it reaches zero the agent is asked to change
	    // focus, which also ends the loop.
	    if (__task.nsteps > 0) {
		__task.nsteps--;
		if (__task.nsteps == 0)
		    agent.changeFocus();
	    }
	    // The base class handles states below 10; the loop continues only when it returns 5 and no
	    // focus change is under way.
	    if (__state < 10) { 
		__code = super.stdrun(outerPlan,__code);
		if (__code != 5 || agent.changing_focus) return __code;
	    } else {
	    // Recorded before the switch, so stateInfo and exception mapping see the state in which
	    // the step began.
	    __curstate = __state;
	    switch (__state) { // begin switch
	    // main body: achieve the event and reply
	    case 10: resumeState = 2; __state = 11;
			runAchieveTask(outerPlan,(TeamTask)__task);
			break;
	    // Negating the state marks the machine as waiting on the pushed event; the task resumes at
	    // 12 when the subtask passes and at 13 when it fails.
	    case 11:  __task.push(outerPlan.ev.event); __state = -__state; __subtask_pass=12; __subtask_fail=13; return 6;  // subtask
	    // On success the reply carries the inner event back and keeps the type it was created
	    // with.
	    case 12: resumeState = 4; __state = 15;
			outerPlan.reply.event = outerPlan.ev.event;
			break;
	    // On failure the same event is copied, then state 14 sets reply type 4 before the shared
	    // send in state 15.
	    case 13: resumeState = 4; __state = 14;
			outerPlan.reply.event = outerPlan.ev.event;
			break;
	    case 14: __state = 15;
			outerPlan.reply.type = 4;
			break;
	    // After replying, the normal path goes straight to cleanup at 26.
	    case 15: __state = 26;
			agent.reply(outerPlan.ev,outerPlan.reply);
			break;
	    // catch TeamAbort
	    case 16: resumeState = 2; __state = 17;
			abortCause = (TeamAbort)__current;
			break;
	    case 17: resumeState = 4; __state = 26;
			break;
	    // catch TeamException
	    case 18: resumeState = 2; __state = 19;
			teamExceptionCause = (TeamException)__current;
			break;
	    case 19: resumeState = 4; __state = 20;
			outerPlan.reply.type = 5;
			break;
	    case 20: __state = 21;
			outerPlan.reply.exception = teamExceptionCause;
			break;
	    case 21: __state = 26;
			agent.reply(outerPlan.ev,outerPlan.reply);
			break;
	    // catch Throwable: reply, then rethrow
	    case 22: resumeState = 2; __state = 23;
			throwableCause = __current;
			break;
	    case 23: resumeState = 4; __state = 24;
			outerPlan.reply.type = 6;
			break;
	    case 24: __state = 25;
			agent.reply(outerPlan.ev,outerPlan.reply);
			break;
	    case 25: __state = 26;
			throw throwableCause;
	    // finally: release the role and clean up the event
	    case 26: resumeState = 2;
			if (outerPlan.role != null) {
			    __state = 27;
			    break;
			}
			__state = 28;
			break;
	    case 27: __state = 28;
			outerPlan.role.endTask();
			break;
	    case 28: __state = 29;
			outerPlan.ev.cleanup();
			break;
	    // Passes any pending exception to the top of the loop through __tothrow; if none is
	    // pending, state 30 moves to state 1 to finish.
	    case 29: __state = 30;
			if (resumeState < 2) {
			    __state = 30;
			}
			__tothrow = __pending;
			break;
	    case 30: if (__pending == null) {
			    __state = 1;
			}
			__tothrow = __pending;
			break;
	    default: Jak.error("ServerPlan.body: Illegal state");
			return 5;
	    }  // end switch
	    }
	    } 
	    catch(Throwable e) { handleException(e,ServerPlan.getExMaps()); }
	    } while (!agent.changing_focus);
	    return 5;
	} // method run(int)

        public String methodName() { 
            return "body"; 
        }

        /**
         * state name 0 gives the main label and name 1 the sub label; the step label is taken at
         * abs(__curstate) minus 8. For example, __curstate -11 while the subtask runs gives index
         * 3, "54", and 30 gives index 22, the last entry. Any value from -9 to 9 gives "??".
         */
        public String stateInfo() {
            int intrans = __curstate;
            String mainstate = getStateNames()[0];
            String substate = getStateNames()[1];

            String indetail;
            if (intrans < 0) intrans = -intrans;
            intrans = intrans - 8;
            if (intrans < 2) {
                indetail = "??";
            } else {
                indetail = getStateNames()[intrans];
            }

            return mainstate+":"+indetail+" "+substate+" ["+__curstate+"]";
        }

        /**
         * Indices 0 to 2 follow the order of reasoningVariableNames, types and locals; any other
         * index throws.
         */
        public Object getVariable(int idx) {
            switch (idx) {
// BEGIN DATA
            case 0: return ToObject.box(abortCause);
            case 1: return ToObject.box(teamExceptionCause);
            case 2: return ToObject.box(throwableCause);
// END DATA
            default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+idx);
            }
        }

        public String[] variableNames() {
            return getReasoningVariableNames();
        }

        public String[] variableTypes() {
            return getReasoningVariableTypes();
        }

        public String[] variableLocalNames() {
            return getReasoningLocalNames();
        }
    } // inner class __bodyFSM


    
    /**
     * Used by createPlan, so each new instance handles its own incoming event while keeping the
     * template's pev.
     */
    private ServerPlan(ProtocolEvent ev,Task planTask, ServerPlan outer) {
	this(planTask,outer);
	this.ev=ev;
    }
    
    protected Signature eventSignature(int index) {
	return ev.getSignature(index);
    }
    
    public String handledEvent () {
	return "aos.team.ProtocolEvent";
    }
    
    /**
     * Returns false while the namespace is disabled; otherwise the event is cast and acceptsEvent
     * decides.
     */
    public boolean __relevant(Event eve) {
	if (!__ns.isEnabled()) return false;
	return acceptsEvent((ProtocolEvent)eve);
    }
    
    /**
     * Any event that is not a ProtocolEvent gets null instead of a plan.
     */
    public Plan createPlan(Event eve, Task planTask) {
	if (!(eve instanceof ProtocolEvent)) return null;
	ProtocolEvent ev = (ProtocolEvent) eve;
	return new ServerPlan(ev,planTask,this);
    }
    
// BEGIN REASONING
    
    public Cursor context() {
        // The context is a cursor that is always true; if building it threw, the false cursor
        // would be returned instead.
        try {
// BEGIN CURSOR
	    return Cursor.trueCursor;
// END CURSOR
        } catch(Exception ex) {
            ex.printStackTrace();
            return Cursor.falseCursor;
        }
    }
    
    /**
     * Adds "body" to the reasoning methods the base plan reports.
     */
    public String[] reasoningMethods() {
        return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
    }
    
    /**
     * Static bridge that lets the inner state machine call the private achieveTask on its plan.
     */
    static void runAchieveTask(ServerPlan plan, TeamTask teamTask) {
	plan.achieveTask(teamTask);
    }

    /**
     * Index order matches variableNameList and variableTypeList, so entry i of those arrays names
     * and types the value returned for i.
     */
    public Object getVariable(int idx) {
	switch (idx) {
	case 0: return ToObject.box(reply);
	case 1: return ToObject.box(eventClassName);
	case 2: return ToObject.box(achieveEvent);
	case 3: return ToObject.box(role);
	case 4: return ToObject.box(ev);
	case 5: return ToObject.box(pev);
	default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+idx);
	}
    }
    
    static String[] getReasoningVariableNames() {
	return reasoningVariableNames;
    }
    
    static String[] getReasoningVariableTypes() {
	return reasoningVariableTypes;
    }
    
    static String[] getReasoningLocalNames() {
	return reasoningLocalNames;
    }
    
    static String[] getStateNames() {
	return stateNames;
    }
    
    static ExMap[] getExMaps() {
	return exMaps;
    }
    
// END REASONING
    
    
    public String[] variableNames() {
        return variableNameList;
    }
    
    public String[] variableTypes() {
        return variableTypeList;
    }

    /**
     * Read in parallel with getVariable and variableTypeList, so all three must keep the same
     * length and order.
     */
    private static final String[] variableNameList = new String[] {
// BEGIN VARIABLES
	"res",
	"evn",
	"sentinel",
	"peer",
	"ev",
	"pev",
// END VARIABLES
    };

    private static final String[] variableTypeList = new String[] {
// BEGIN VARTYPES
	"aos.team.ProtocolEvent",
	"String",
	"Event",
	"aos.team.Role",
	"aos.team.ProtocolEvent",
	"ProtocolEvent",
// END VARTYPES
    };
    private static final String[] reasoningMethodNames = new String[] {
// BEGIN REASONINGMETHODS
        "body",
// END REASONINGMETHODS
    };

    /**
     * Parallel to the body machine's getVariable: ta, te and th stand for abortCause,
     * teamExceptionCause and throwableCause, in that order.
     */
    private static final String[] reasoningVariableNames = new String[] {
// BEGIN REASONINGVARIABLES
        "ta",
        "te",
        "th",
// END REASONINGVARIABLES
    };

    private static final String[] reasoningVariableTypes = new String[] {
// BEGIN REASONINGVARTYPES
        "TeamAbort",
        "TeamException",
        "Throwable",
// END REASONINGVARTYPES
    };
    private static final String[] reasoningLocalNames = new String[] {
// BEGIN REASONINGLOCALS
        "__local__17_0",
        "__local__17_1",
        "__local__17_2",
// END REASONINGLOCALS
    };

    private static Class throwableClass = FSM.loadClass("java.lang.Throwable");
    private static Class teamExceptionClass = FSM.loadClass("aos.team.TeamException");
    private static Class teamAbortClass = FSM.loadClass("aos.team.TeamAbort");

    /**
     * Read by handleException in the body machine. The three class entries share the range 10 to
     * 15, ordered from TeamAbort to Throwable, while the classless last entry spans 10 to 25 and
     * so also covers the handler states.
     */
    private static ExMap[] exMaps = {
	new ExMap(10,15,16,teamAbortClass),
	new ExMap(10,15,18,teamExceptionClass),
	new ExMap(10,15,22,throwableClass),
	new ExMap(10,25,26,null)
    };
    
    
    /**
     * stateInfo indexes this at abs(state) minus 8, so entries 2 to 22 label body states 10 to 30;
     * reordering or trimming it shifts those labels.
     */
    private static String[] stateNames = {
        // 0
        "aos/team/ServerPlan.plan","body","53","54","55","59","60","62","64",
        // 9
        "49","72","73","74","75","77","78","79","80","83",
        // 19
        "84","85","82","49"
    };

    /**
     * Prepares everything before the subtask is pushed; the reply is created before the handler
     * check, so the Throwable path still has a reply to send.
     */
    private void achieveTask(TeamTask teamTask) { 
	eventClassName = ev.event.getClass().getName();
	achieveEvent = getAgent().findEvent(eventClassName);
	// The reply gets the incoming ident, so it carries the same ident as the request.
	reply = (ProtocolEvent)pev.create(3,null);
	reply.ident=ev.ident;
	// An inner event class with no handler in the agent stops here, before any role is set, so
	// cleanup at state 26 skips endTask.
	if (achieveEvent == null) {
	    throw new Error("team achieve event "+eventClassName+" not handled");
	}
	// Sets up the team role from the incoming event's role, tag, mirror and sender, then binds the
	// inner event to the agent's matching event.
	teamTask.initRole(ev.role,ev.tag,ev.mirror,ev.from);
	ev.event.init(achieveEvent);
	// The peer role gets a task added here; state 27 ends it during cleanup.
	role = teamTask.role.peer;
	role.addTask();
    }
    
} // class ServerPlan
