/*
 * Handles a ProtocolEvent by running the event it wraps as a subtask of the current team task and
 * replying to the sender with the result. createPlan binds ev to the incoming event, while pev
 * stays the namespace's ProtocolEvent and is used only to create the reply. The body is a state
 * machine in __bodyFSM. States 10 to 25 look up the wrapped event's class in the agent, prepare a
 * reply, set the task's role, push the subtask, then reply and clean up. exMapArray routes
 * TeamAbort, TeamException and other throwables raised in that range to handler states that reply
 * differently, and each path finishes at state 38, which resets the machine.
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
import aos.simpleteam.rt.TeamAbort;
import aos.simpleteam.rt.TeamException;
import aos.simpleteam.rt.TeamTask;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

/**
 * The plan that handles the incoming protocol events for the team
 * <br>
 * Plan Description: Reply to the event using the sender as the
 * 		receipant, as we have nowhere else to send it to.
 *
 */
public class ServerPlan extends aos.jack.jak.plan.Plan {
    /**
     * Exception classes loaded by name for use in exMapArray below.
     */
    private static Class throwableClass = FSM.loadClass("java.lang.Throwable");
    private static Class teamExceptionClass = FSM.loadClass("aos.simpleteam.rt.TeamException");
    private static Class teamAbortClass = FSM.loadClass("aos.simpleteam.rt.TeamAbort");
    /**
     * The incoming event this plan instance handles; createPlan overwrites the value init_sentinel
     * bound.
     */
    public aos.simpleteam.core.ProtocolEvent ev;
    /**
     * Bound by init_sentinel and then used only as the factory for reply events through create.
     */
    public aos.simpleteam.core.ProtocolEvent pev;
    /**
     * Each entry pairs an exception class with the body state that handles it: 26 for TeamAbort,
     * 28 for TeamException and 33 for any other Throwable. The first two numbers match states 11
     * to 25, which form the guarded part of the body.
     */
    private static ExMap[] exMapArray = new ExMap[] {
        new ExMap(11, 25, 26, teamAbortClass),
        new ExMap(11, 25, 28, teamExceptionClass),
        new ExMap(11, 25, 33, throwableClass),
    };

    /**
     * Read by stateInfo: entry 0 is the plan file and entry 1 the method name, and state s uses
     * entry s minus 8, so states 10 to 38 use entries 2 to 30.
     */
    private static String[] stateNameArray = new String[] {
        "aos/simpleteam/core/ServerPlan.plan",
        "body",
        "12",
        "14",
        "15",
        "16",
        "17",
        "19",
        "20",
        "27",
        "29",
        "30",
        "31",
        "32",
        "33",
        "36",
        "37",
        "39",
        "40",
        "44",
        "45",
        "46",
        "47",
        "48",
        "49",
        "50",
        "51",
        "52",
        "53",
        "54",
        "10",
    };

    /**
     * Plan-level variable names in the index order getVariable uses: 0 is ev, 1 is pev.
     */
    private static final String[] variableNameArray = {
        "ev",
        "pev",
    };

    private static final String[] variableTypeArray = {
        "aos.simpleteam.core.ProtocolEvent",
        "aos.simpleteam.core.ProtocolEvent",
    };

    private static final String[] reasoningMethodArray = {
        "body",
    };

    /**
     * Display names for the body's variables, matching __bodyFSM.getVariable by position: "res" is
     * reply, "evn" is eventName, "sentinel" is achieveEvent, then teamTask, teamAbort,
     * teamException and failure.
     */
    private static final String[] bodyVariableNameArray = {
        "res",
        "evn",
        "sentinel",
        "t",
        "ta",
        "te",
        "th",
    };

    private static final String[] bodyVariableTypeArray = {
        "ProtocolEvent",
        "String",
        "Event",
        "TeamTask",
        "TeamAbort",
        "TeamException",
        "Throwable",
    };

    /**
     * One local name per body variable, in the same order as the two arrays above.
     */
    private static final String[] bodyLocalNameArray = {
        "__local__4_0",
        "__local__4_1",
        "__local__4_2",
        "__local__4_3",
        "__local__4_4",
        "__local__4_5",
        "__local__4_6",
    };

    /**
     * Creates the unbound instance; createPlan later makes the instances that handle events from
     * it.
     */
    public ServerPlan() { }

    // construct a new plan with bindings copied
    private ServerPlan ( Task task, ServerPlan bp ) {
        // Shares the agent and namespace of the template plan and the logic of the given task, and
        // carries over both event bindings; the three-argument constructor then replaces ev.
        __agent = bp.__agent;
        __ns = bp.__ns;
        __planTask = task;
        __logic = task.logic;
        ev = bp.ev;
        pev = bp.pev;
    }

    // initialization of unbound sentinels at the top of the name space
    public boolean init_sentinel( NameSpace generator ) {
        // Both fields look up the same event type, and a failed lookup for either returns false
        // after a warning.
        ev = ( ProtocolEvent )generator.findEvent( "aos.simpleteam.core.ProtocolEvent" );
        if ( ev == null ) {
            warning( "ProtocolEvent ev: is not found in the capability/agent this plan comes from" );
            return false;
        }
        pev = ( ProtocolEvent )generator.findEvent( "aos.simpleteam.core.ProtocolEvent" );
        if ( pev == null ) {
            warning( "ProtocolEvent pev: is not found in the capability/agent this plan comes from" );
            return false;
        }

        return true;
    }

    /**
     * Both methods return this instance unchanged, so no separate frozen copy is made.
     */
    public Plan freeze() {
        return this;
    }

    public Plan unfreeze() {
        return this;
    }

    /**
     * This plan has nothing to build by id, so each of these four methods reports an error for any
     * id and returns null or false.
     */
    public Object genObject( int genId ) {
        switch ( genId ) {
        default:
            aos.jack.jak.core.Jak.error( "illegal Object Construction" );
        }
        return null;
    }

    public Cursor genCursor( int genId ) throws Exception  {
        switch ( genId ) {
        default:
            aos.jack.jak.core.Jak.error( "illegal Cursor Construction" );
        }
        return null;
    }

    public FSM genFSM( int genId ) throws Exception  {
        switch ( genId ) {
        default:
            aos.jack.jak.core.Jak.error( "illegal FSM Construction" );
        }
        return null;
    }

    public boolean testCondition( int genId ) throws Exception  {
        switch ( genId ) {
        default:
            aos.jack.jak.core.Jak.error( "illegal test Construction" );
        }
        return false;
    }

    /**
     * Each call returns a new state machine, so every run of the body starts with its own locals.
     */
    public aos.jack.jak.plan.PlanFSM body() {
        return new __bodyFSM();
    }

    /**
     * Its fields are the body's locals and keep their values while run returns and is re-entered
     * at the saved state, for example across the subtask wait.
     */
    class __bodyFSM extends aos.jack.jak.plan.PlanFSM implements Generator {
        final private ServerPlan plan;
        ProtocolEvent reply;
        String eventName;
        Event achieveEvent;
        TeamTask teamTask;
        TeamAbort teamAbort;
        TeamException teamException;
        Throwable failure;
        /**
         * Set to 0 on entry, 2 while a step or handler is under way, and 4 once the reply or
         * failure is decided.
         */
        private int outcome;

        /**
         * Loops through steps until the agent changes focus and then returns 5. It returns 6 to
         * wait on a subtask, and for states below 10 it returns stdrun's result unless that result
         * is 5 and focus is unchanged. Any throwable from a step goes to handleException with
         * exMapArray.
         */
        public int run(  int returnState  ) throws Throwable {
            do {
                try {
                    // a pending throwable? throw it back into
                    // the body.
                    if ( __tothrow != null ) throw __tothrow;

                    if ( (Jak.debugging & 0x80) != 0 )
                        LogMsg.log( this, 128,
                        __task + "-ServerPlan.body:" + Integer.toString( __state ) );

                    // Counts down the task's step budget; reaching zero asks the agent to change
                    // focus, which ends the loop at its next test.
                    if ( __task.nsteps > 0 && --( __task.nsteps ) == 0 ) agent.changeFocus();
                    // States below 10 are run by PlanFSM itself; the body's own states start at
                    // 10.
                    if ( __state < 10 ) {
                        returnState = super.stdrun( plan, returnState );
                        if ( returnState != 5 || agent.changing_focus ) return returnState;
                    } else {
                        // Saved so that stateInfo can report the state being run.
                        __curstate = __state;
                        switch( __state ) {
                        case 10: outcome = 0;
                            __state = 11;
                            break;
                        case 11: outcome = 2;
                            // The lookup key is the wrapped event's runtime class name, not a name
                            // carried in the message.
                            eventName = plan.ev.event.getClass().getName();
                            __state = 12;
                            break;
                        // Null when the agent has no event of that class; state 15 branches on
                        // this.
                        case 12: achieveEvent = agent.findEvent( eventName );
                            __state = 13;
                            break;
                        // the reply starts out as type 3 until the outcome is known
                        case 13: __state = 14;
                            reply = plan.pev.create( 3, null );
                            break;
                        case 14: __state = 15;
                            reply.ident = plan.ev.ident;
                            break;
                        case 15: if ( achieveEvent == null ) {
                                __state = 16;
                                break;
                            }
                            __state = 17;
                            break;
                        case 16: outcome = 4;
                            __state = 17;
                            // Thrown inside the guarded range 11 to 25, so exMapArray sends it to
                            // the Throwable handler at state 33, which replies with type 6 and
                            // then rethrows.
                            throw new Error( "team achieve event " + eventName + " not handled" );
                        // The current task must be a TeamTask; if it is not, the cast throws
                        // ClassCastException, which is handled as a Throwable at state 33.
                        case 17: teamTask = ( TeamTask )__task;
                            __state = 18;
                            break;
                        case 18: __state = 19;
                            // Sets the task's role from the request's role, mirror and sender
                            // before the subtask is pushed at state 20.
                            teamTask.initRole( plan.ev.role, plan.ev.mirror, plan.ev.from );
                            break;
                        case 19: __state = 20;
                            // Initialises the wrapped event from the agent's own event of the same
                            // class, found at state 12.
                            plan.ev.event.init( achieveEvent );
                            break;
                        // run the wrapped event as a subtask
                        case 20: __task.push( plan.ev.event );
                            // A negative state marks the machine as suspended. The subtask's
                            // result resumes it at 21 on pass or 23 on fail, and returning 6 gives
                            // up control while the subtask runs.
                            __state = -__state;
                            __subtask_pass = 21;
                            __subtask_fail = 23;
                            return 6;
                        // subtask passed: reply with ref to results
                        case 21: outcome = 4;
                            __state = 22;
                            // The type is still 3 from state 13, so a type 3 reply with this event
                            // attached signals success.
                            reply.event = plan.ev.event;
                            break;
                        case 22: __state = 25;
                            agent.reply( plan.ev, reply );
                            break;
                        // subtask failed
                        case 23: outcome = 4;
                            __state = 24;
                            // Type 4 marks a failed subtask, and no event is attached.
                            reply.type = 4;
                            break;
                        case 24: __state = 25;
                            agent.reply( plan.ev, reply );
                            break;
                        case 25: __state = 38;
                            // The request is cleaned up on every path (states 25, 27, 32 and 36)
                            // before the reset at 38.
                            plan.ev.cleanup();
                            break;
                        // catch TeamAbort ta
                        case 26: outcome = 2;
                            __state = 27;
                            teamAbort = ( TeamAbort )__current;
                            break;
                        // A TeamAbort sends no reply; this handler only cleans up.
                        case 27: outcome = 4;
                            __state = 38;
                            plan.ev.cleanup();
                            break;
                        // catch TeamException te
                        case 28: outcome = 2;
                            __state = 29;
                            teamException = ( TeamException )__current;
                            break;
                        case 29: outcome = 4;
                            __state = 30;
                            // Type 5 returns the TeamException to the sender in reply.exception.
                            reply.type = 5;
                            break;
                        case 30: __state = 31;
                            reply.exception = teamException;
                            break;
                        // reply with an exception
                        case 31: __state = 32;
                            agent.reply( plan.ev, reply );
                            break;
                        case 32: __state = 38;
                            plan.ev.cleanup();
                            break;
                        // catch Throwable th
                        case 33: outcome = 2;
                            __state = 34;
                            // Kept so that state 37 can rethrow it after the reply and cleanup.
                            failure = __current;
                            break;
                        case 34: outcome = 4;
                            __state = 35;
                            // Type 6 reports any other failure, and the throwable itself is not
                            // attached.
                            reply.type = 6;
                            break;
                        case 35: __state = 36;
                            agent.reply( plan.ev, reply );
                            break;
                        case 36: __state = 37;
                            plan.ev.cleanup();
                            break;
                        case 37: __state = 38;
                            // Rethrown after replying so the failure still leaves the body;
                            // __state was set to 38 first.
                            throw failure;
                        // reset state
                        case 38: if ( __pending == null ) __state = 1;
                            __tothrow = __pending;
                            break;
                        // An unknown state is reported, and the method returns 5.
                        default: Jak.error( "ServerPlan.body: Illegal state" );
                            return 5; }
                    }
                } catch ( Throwable __t__ ) { handleException( __t__, exceptionMaps() ); }
            } while ( !agent.changing_focus );
            return 5;
        }

        public String methodName() { return reasoningMethodArray[ 0 ]; }

        __bodyFSM() { plan = ServerPlan.this; }

        /**
         * Formats "file:line method [state]". For example, __curstate 20 or -20 maps to entry 12,
         * "31", giving aos/simpleteam/core/ServerPlan.plan:31 body [20]. States below 10 give
         * index below 2 and show "??".
         */
        public String stateInfo() { int i = __curstate; String n = stateNameArray[ 0 ];
        String m = stateNameArray[ 1 ];

        // suspended states are stored negated
        if ( i < 0 ) i = -i;

        // map the state number onto its source line entry
        i -= 8;

        String t = ( i < 2 ) ?
        "??" : stateNameArray[ i ];

        return n + ":" + t + " " + m + " [" + __curstate + "]"; }

        // should never be called.
        public Object genObject( int genId ) {
            switch ( genId ) {
            default:
                aos.jack.jak.core.Jak.error( "illegal Object Construction" );
            }
            return null;
        }

        // should never be called.
        public Cursor genCursor( int genId ) throws Exception  {
            switch ( genId ) {
            default:
                aos.jack.jak.core.Jak.error( "illegal Cursor Construction" );
            }
            return null;
        }

        // should never be called.
        public FSM genFSM( int genId ) throws Exception  {
            switch ( genId ) {
            default:
                aos.jack.jak.core.Jak.error( "illegal FSM Construction" );
            }
            return null;
        }

        // should never be called.
        public boolean testCondition( int genId ) throws Exception  {
            switch ( genId ) {
            default:
                aos.jack.jak.core.Jak.error( "illegal test Construction" );
            }
            return false;
        }

        /**
         * Pass and fail delegate to the enclosing plan.
         */
        public aos.jack.jak.plan.Plan getPlan() { return plan; }
        protected aos.jack.jak.fsm.FSM fail() { return getPlan().fail(); }
        protected aos.jack.jak.fsm.FSM pass() { return getPlan().pass(); }
        /**
         * Each entry into the body fetches the agent's trace setting under this body's qualified
         * name.
         */
        public void enter() { __trace = agent.trace( "aos.simpleteam.core.ServerPlan.body" ); }
        /**
         * Index order matches bodyVariableNameArray, and an unknown index throws.
         */
        public Object getVariable( int pos ) { switch( pos ) {
        case 0: return ToObject.box( reply );
        case 1: return ToObject.box( eventName );
        case 2: return ToObject.box( achieveEvent );
        case 3: return ToObject.box( teamTask );
        case 4: return ToObject.box( teamAbort );
        case 5: return ToObject.box( teamException );
        case 6: return ToObject.box( failure );
        default: throw new IndexOutOfBoundsException( "Reasoning Method " + methodName() + " does not have variable number " + pos );
        } }
        public String[] variableNames() { return bodyVariableNames(); }
        public String[] variableTypes() { return bodyVariableTypes(); }
        public String[] variableLocalNames() { return bodyLocalNames(); }
    }

    /**
     * Used by createPlan: copies bindings from the template, then binds ev to the actual incoming
     * event.
     */
    private ServerPlan ( ProtocolEvent ev, Task task, ServerPlan bp ) { this( task, bp ); this.ev = ev; }

    /**
     * Signature queries are answered by the bound event.
     */
    protected Signature eventSignature( int position ) { return ev.getSignature( position ); }

    public String handledEvent() { return "aos.simpleteam.core.ProtocolEvent"; }

    /**
     * Relevance ignores the event's contents and depends only on whether the plan's namespace is
     * enabled.
     */
    public boolean __relevant( Event event ) {
        return __ns.isEnabled();
    }

    /**
     * Returns null for any event that is not a ProtocolEvent, so no plan instance is made for it.
     */
    public Plan createPlan( Event event, Task task ) {
        if ( !( event instanceof ProtocolEvent ) ) return null;
        ProtocolEvent ev = ( ProtocolEvent )event;
        return new ServerPlan( ev, task, this );
    }

    public String[] variableNames() { return variableNameArray; }

    public String[] variableTypes() { return variableTypeArray; }

    public Object getVariable( int i ) {
        switch ( i ) {
        case 0: return ToObject.box( ev );
        case 1: return ToObject.box( pev );
        default: throw new IndexOutOfBoundsException( "Plan " + this + " does not have variable number " + i );
        }
    }

    /**
     * Adds body to the reasoning methods of the base class.
     */
    public String[] reasoningMethods() {
        return mergeReasoningMethods( reasoningMethodArray, super.reasoningMethods() );
    }

    /**
     * run passes this table to handleException.
     */
    static ExMap[] exceptionMaps() { return exMapArray; }

    static String[] stateNames() { return stateNameArray; }

    static String[] bodyVariableNames() { return bodyVariableNameArray; }

    static String[] bodyVariableTypes() { return bodyVariableTypeArray; }

    static String[] bodyLocalNames() { return bodyLocalNameArray; }

}
