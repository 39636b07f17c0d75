/*
 * Handles a TeamPropagation event as a plan whose body runs as a resumable state machine. If the
 * trigger has a subevent, it first runs that subevent's propagation as a subtask, then sends a
 * PropagationMessage to the event's team carrying the event's reference and trigger. init_sentinel
 * binds the two event prototypes ev and m from the namespace, and createPlan copies them into a
 * fresh instance per task, replacing ev with the concrete event. The body and userFilter inner
 * classes share one run-loop pattern: states below 10 go to the base class's stdrun, states 10 and
 * up are this plan's own steps, and a subtask is pushed by returning 6 with pass and fail targets
 * set.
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

/**
 * This plan performs the source side propagation procedure for a single target team.
 * @doctarget userapi
 */

public class TeamPropagationHandler extends Plan implements GCodeProvider {

    /**
     * Encoded plan description, returned verbatim by getGCodeString and decoded against a TypeDict
     * by getGCode.
     */
    private static final String gCodeData =
            "H4sIAAAAAAAAAHWSTW/TQBCGnbRpwaXlG8pH6ZZySKLKucAFStWWggC1qFQRV7SNJ46pY5vddUoEPfMXuCDEEYkD4oQEFyTOiD/DgVN511knJi0rPfFk5p3Zmd290b1mWdZY0bIKb2Fc38eyeqtgKBrfiPkWtQ1GQcloxqzB0vFxcGTfrCxQyP/JFdDJ4wVd5qg1tPZzS5c0GhtMGJ9tGeOYrjAJpgqmg+PgRErmOQlOpRQOKX8anAFnc+UntO4cOK8zprMRdLEL4GK/d+25BC73PEY4kzU3NNjk8JSZdihvClwBs4CBOWPPGvuqYd7EmbE1uNnic/AafATfwHfwE/e3angMYgDNyBvwDrwHn8AX8Kd3TaPToArWgQt2wSuwB5BbwlmUZgBySx/AZ/AV/AC/wG/9yDYDHtaJtzdFFHOPKz8K7/PQDUjwSNYUIrXDw44XIxUi5xlv7DjkOrrUWtS4yfCTtClUqbxWrdrLbtRQXHikWCJROfZtVmX1li+ZLsJiEs1ItCVTLWIySkQDH98lFg+21XaD3EQQg5ZxXUH6oRcQM6V1sw7cNXuo4/9N4njUQZutdCDJDmb1R7ub01HnEW+Tm7ocF3pBAXV4qKQeuMG2oyggDJW5y4uLvSOT9W5MS0uMOhX7pc2wBKlEhEyJhG7Ze3YjChW9UOZTzlRZONfbBknJPeoPdjBkZpMUupIdDOu7SidY96VyuFJCptK2vp97fqBIDKzyHYyOnPxlZM0ty2RbcblTjh1Y6Z5OdmtUpo6j+1uInZB260kcEMwd6q75ssGFm/q1cPAfw6rWEx4kWrnL5Qr6EqpS0QewHbldTf9k/CZLtxC+5+FFZg2wudssTIKgwlKVXrlhBgko2hsBk/dbbf/bvqDmQi4j7UO/DK1dXdl88FSfZGrUcWep8ZB3eGpgQ9qiZj86n39SW8RlFOIBb5BqRW5ftO6H9Bc2sgciAgYAAA==";

    public TeamPropagationHandler() {}
    /**
     * Copies agent, namespace and both event prototypes from the prototype plan p, and takes the
     * task and its logic from the task argument.
     */
    private TeamPropagationHandler(Task task, TeamPropagationHandler p) {
        __agent = p.__agent;
        __ns = p.__ns;
        __planTask = task;
        __logic = task.logic;
        ev = p.ev;
        m = p.m;
    }

    /**
     * Event prototypes found by init_sentinel; ev is replaced with the concrete handled event by
     * the three-argument constructor, while m is used to build the outgoing message.
     */
    public aos.team.TeamPropagation ev;
    public aos.team.PropagationMessage m;

    /**
     * Looks both events up by full class name and returns false with a warning on the first one
     * missing, so m is not looked up when ev is absent; returns true only when both are found.
     */
    public boolean init_sentinel(NameSpace space) {
        ev = (aos.team.TeamPropagation) space.findEvent("aos.team.TeamPropagation");
        if (ev == null) {
            warning("TeamPropagation ev: is not found in the capability/agent this plan comes from");
            return false;
        }
        m = (aos.team.PropagationMessage) space.findEvent("aos.team.PropagationMessage");
        if (m == null) {
            warning("PropagationMessage m: is not found in the capability/agent this plan comes from");
            return false;
        }
        return true;
    }

    /**
     * Both return this same instance unchanged.
     */
    public Plan freeze() { return this; }
    public Plan unfreeze() { return this; }
    /**
     * This plan declares no objects, cursors, FSMs or test conditions, so every index reports an
     * error through Jak.error and returns null or false.
     */
    public Object genObject(int n) {
        switch (n) {
        default:
            Jak.error("illegal Object Construction");
            return null;
        }
    }
    public Cursor genCursor(int n) throws Exception {
        switch (n) {
        default:
            Jak.error("illegal Cursor Construction");
            return null;
        }
    }
    public FSM genFSM(int n) throws Exception {
        switch (n) {
        default:
            Jak.error("illegal FSM Construction");
            return null;
        }
    }
    public boolean testCondition(int n) throws Exception {
        switch (n) {
        default:
            Jak.error("illegal test Construction");
            return false;
        }
    }

    /**
     * Wraps a ChangePropagation in a fresh state machine; body pushes it as a subtask when the
     * trigger has a subevent.
     */
    public PlanFSM userFilter(aos.team.ChangePropagation p) {
        return new __userFilterFSM(p);
    }
    private static ExMap[] userFilterHandlers;
    /**
     * Entry 0 is the source file, entry 1 the method name, and later entries are labels that
     * stateInfo picks by state number.
     */
    private static String[] userFilterStateNames = {
        "aos/team/TeamPropagationHandler.plan",
        "userFilter", "35", "32"
    };
    class __userFilterFSM extends PlanFSM implements Generator {
        private final TeamPropagationHandler owner = TeamPropagationHandler.this;
        aos.team.ChangePropagation p;
        __userFilterFSM(aos.team.ChangePropagation p) {
            this.p = p;
        }
        public String methodName() { return "userFilter"; }
        /**
         * Maps the current state to a label by taking its absolute value and subtracting 8: state
         * 10 or -10 gives n = 2, the first label, and 11 gives n = 3. Results below 2 would land
         * on the file and name entries, so they print ??.
         */
        public String stateInfo() {
            int n = __curstate;
            String f = getUserFilterStateNames()[0];
            String m = getUserFilterStateNames()[1];
            if (n < 0) n = -n;
            n -= 8;
            String p = (n < 2) ? "??" : getUserFilterStateNames()[n];
            return (f + ":" + p + " " + m +" [" + __curstate + "]");
        }
        public Object genObject(int n) {
            switch (n) {
            default:
                Jak.error("illegal Object Construction");
                return null;
            }
        }
        public Cursor genCursor(int n) throws Exception {
            switch (n) {
            default:
                Jak.error("illegal Cursor Construction");
                return null;
            }
        }
        public FSM genFSM(int n) throws Exception {
            switch (n) {
            default:
                Jak.error("illegal FSM Construction");
                return null;
            }
        }
        public boolean testCondition(int n) throws Exception {
            switch (n) {
            default:
                Jak.error("illegal test Construction");
                return false;
            }
        }
        public Plan getPlan() { return owner; }
        private int p_s;
        public void enter() {
            __trace = agent.trace("aos.team.TeamPropagationHandler.userFilter");
        }
        public Object getVariable(int i) {
            switch (i) {
            case 0: return ToObject.box(p);
            default:
                throw new IndexOutOfBoundsException("Reasoning Method " + methodName() +
                    " does not have variable number " + i);
            }
        }
        public String[] variableNames() { return getUserFilterVariableNames(); }
        public String[] variableTypes() { return getUserFilterVariableTypes(); }
        public String[] variableLocalNames() { return getUserFilterLocalNames(); }
        /**
         * Loops until it must yield: rethrows any pending exception at the top, logs the state
         * when debug bit 0x80 is set, and counts down the task's step budget, asking the agent to
         * change focus when it reaches zero.
         */
        public int run(int __result) throws Throwable {
         for (;;) {
            try {
                if (__tothrow != null) throw __tothrow;
                if ((Jak.debugging & 0x80) != 0)
                    LogMsg.log(this, 128,
                               __task + "-TeamPropagationHandler.userFilter:" + Integer.toString(__state));
                if (__task.nsteps > 0) {
                    if (--__task.nsteps == 0)
                        agent.changeFocus();
                }
                // Framework states below 10 are run by stdrun; the loop continues only when it
                // returns 5 and no focus change is pending, otherwise its result goes back to the
                // caller.
                if (__state < 10) {
                    __result = super.stdrun(owner, __result);
                    if (__result != 5 || agent.changing_focus)
                        return __result;
                } else {
		    __curstate = __state;
                    switch (__state) {
                    default:
                        Jak.error("TeamPropagationHandler." + "userFilter" + ": Illegal state");
                        return 5;

                    case 10:
                        p_s = 0;
      // Runs the subevent's propagation toward ev's team as a subtask, passing the change's tuple,
      // discard flags, truth value and assert flag.
      __task.push(p.subevent.propagate(owner.ev.team, p.newTuple,p.keyDiscard,p.negateDiscard, p.truthValue, p.wasAssert));
                        // Negating the state and returning 6 hands control to the pushed subtask;
                        // success continues at 11, failure at state 4.
                        __state = - __state;
                        __subtask_pass = 11;
                        __subtask_fail = 4;
                        return 6;
         case 11:
      // With no pending exception the machine moves to state 1 for stdrun to finish; otherwise the
      // exception is stored in __tothrow and rethrown at the top of the next loop pass.
      if (__pending == null) __state = 1;
      __tothrow = __pending;
      break;
                    }
                }
            } catch (Throwable __t) {
                // Exceptions from any step are given to handleException with this method's handler
                // table.
                handleException(__t, getUserFilterHandlers());
            }
            // Yields with 5 after each pass if the agent is switching focus, for example after the
            // step budget ran out above.
            if (agent.changing_focus)
                return 5;
        }
        }
    }
    public PlanFSM body() {
        return new __bodyFSM();
    }
    private static ExMap[] bodyHandlers;
    /**
     * Same layout as userFilterStateNames, with one label for each of states 10 to 13.
     */
    private static String[] bodyStateNames = {
        "aos/team/TeamPropagationHandler.plan",
        "body", "41", "42", "43", "38"
    };
    class __bodyFSM extends PlanFSM implements Generator {
        private final TeamPropagationHandler owner = TeamPropagationHandler.this;
        __bodyFSM() {
        }
        public String methodName() { return "body"; }
        public String stateInfo() {
            int n = __curstate;
            String f = getBodyStateNames()[0];
            String m = getBodyStateNames()[1];
            if (n < 0) n = -n;
            n -= 8;
            String p = (n < 2) ? "??" : getBodyStateNames()[n];
            return (f + ":" + p + " " + m +" [" + __curstate + "]");
        }
        public Object genObject(int n) {
            switch (n) {
            default:
                Jak.error("illegal Object Construction");
                return null;
            }
        }
        public Cursor genCursor(int n) throws Exception {
            switch (n) {
            default:
                Jak.error("illegal Cursor Construction");
                return null;
            }
        }
        public FSM genFSM(int n) throws Exception {
            switch (n) {
            default:
                Jak.error("illegal FSM Construction");
                return null;
            }
        }
        public boolean testCondition(int n) throws Exception {
            switch (n) {
            default:
                Jak.error("illegal test Construction");
                return false;
            }
        }
        public Plan getPlan() { return owner; }
        protected FSM fail() { return getPlan().fail(); }
        protected FSM pass() { return getPlan().pass(); }
        private int body_s;
        public void enter() {
            __trace = agent.trace("aos.team.TeamPropagationHandler.body");
        }
        public int run(int __result) throws Throwable {
         for (;;) {
            try {
                if (__tothrow != null) throw __tothrow;
                if ((Jak.debugging & 0x80) != 0)
                    LogMsg.log(this, 128,
                               __task + "-TeamPropagationHandler.body:" + Integer.toString(__state));
                if (__task.nsteps > 0) {
                    if (--__task.nsteps == 0)
                        agent.changeFocus();
                }
                if (__state < 10) {
                    __result = super.stdrun(owner, __result);
                    if (__result != 5 || agent.changing_focus)
                        return __result;
                } else {
		    __curstate = __state;
                    switch (__state) {
                    default:
                        Jak.error("TeamPropagationHandler." + "body" + ": Illegal state");
                        return 5;

                    case 10:
                        body_s = 0;

  // A trigger without a subevent skips the filter subtask and goes straight to sending the
  // message.
  if (owner.ev.trigger.subevent == null) __state = 12;
else
  __state = 11;
break;


case 11:
// Runs userFilter on the trigger as a subtask; success continues at 12 to send, failure goes to
// state 4 instead.
__task.push(owner.userFilter(owner.ev.trigger));
                        __state = - __state;
                        __subtask_pass = 12;
                        __subtask_fail = 4;
                        return 6;


case 12:
// Sends a message built from m with ev's reference and trigger to ev's team; state 13 then ends
// the body.
__state = 13; agent.send(owner.ev.team,owner.m.propagate(owner.ev.ref,owner.ev.trigger));
break;

         case 13:
      if (__pending == null) __state = 1;
      __tothrow = __pending;
      break;
                    }
                }
            } catch (Throwable __t) {
                handleException(__t, getBodyHandlers());
            }
            if (agent.changing_focus)
                return 5;
        }
        }
    }

    /**
     * Accepts every TeamPropagation, so relevance depends only on whether the namespace is
     * enabled.
     */
    static boolean accepts(TeamPropagation ev) { return true; }
    /**
     * Used by createPlan to bind the concrete event after copying the prototype's fields, since
     * the copy constructor alone would leave ev as the prototype's.
     */
    private TeamPropagationHandler(aos.team.TeamPropagation ev, Task task, TeamPropagationHandler p) {
        this(task, p);
        this.ev = ev;
    }
    protected Signature eventSignature(int n) {
        return ev.getSignature(n);
    }
    public String handledEvent() { return "aos.team.TeamPropagation"; }
    public boolean __relevant(Event ev) {
        if (__ns.isEnabled() && accepts((TeamPropagation)ev)) {
            return true;
        }
        return false;
    }
    /**
     * Returns null for any event that is not a TeamPropagation; otherwise a new instance bound to
     * that event and task.
     */
    public Plan createPlan(Event ev, Task task) {
        if (!(ev instanceof aos.team.TeamPropagation)) return null;
        return new TeamPropagationHandler((aos.team.TeamPropagation)ev,task,this);
    }

    /**
     * Order matches the indices in getVariable: 0 is ev, 1 is m.
     */
    private static final String[] variableNames = {
        "ev","m"
    };
    private static final String[] variableTypes = {
        "aos.team.TeamPropagation","PropagationMessage"
    };
    private static final String[] reasoningMethodNames = {
        "body","userFilter"
    };
    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    public Object getVariable(int i) {
        switch (i) {
        case 0: return ToObject.box(ev);
        case 1: return ToObject.box(m);
        default:
            throw new IndexOutOfBoundsException("Plan " + this +
                " does not have variable number " + i);
        }
    }
    /**
     * Adds body and userFilter to the base class's reasoning method names.
     */
    public String[] reasoningMethods() {
        return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
    }
    /**
     * The context cursor is always true, so no condition limits when this plan applies.
     */
    public Cursor context() {
        try {
            return Cursor.trueCursor;
        } catch (Exception e) { e.printStackTrace(); return Cursor.falseCursor; }
    }
    static ExMap[] getBodyHandlers() {
        return bodyHandlers;
    }
    static String[] getBodyStateNames() {
        return bodyStateNames;
    }
    static ExMap[] getUserFilterHandlers() {
        return userFilterHandlers;
    }
    static String[] getUserFilterStateNames() {
        return userFilterStateNames;
    }
    static String[] getUserFilterVariableNames() {
        return userFilterVariableNames;
    }
    static String[] getUserFilterVariableTypes() {
        return userFilterVariableTypes;
    }
    static String[] getUserFilterLocalNames() {
        return userFilterLocalNames;
    }
    /**
     * Variable tables for userFilter; its single variable p is returned by
     * __userFilterFSM.getVariable at index 0.
     */
    private static final String[] userFilterVariableNames = {
        "p"
    };
    private static final String[] userFilterVariableTypes = {
        "ChangePropagation"
    };
    private static final String[] userFilterLocalNames = {
        "p"
    };
    public String getGCodeString() {
        return gCodeData;
    }
    
    /**
     * Decodes gCodeData with the given TypeDict; on IOException it prints the stack trace and
     * returns null.
     */
    public Base getGCode(TypeDict td) {
        try {
            Base b = JacobUtils.decodeFromString(gCodeData, td);
            return b;
        } catch (IOException e) { e.printStackTrace(); }
        return null;
    }
    public String getDocumentation() {
        return "/**\n" +
               "@doctarget userapi\n" +
               " * This plan performs the source side propagation procedure for a\n" +
               " * single target team.\n" +
               " */\n";
    }
}
