/*
 * Handles TimeControl events in STEP mode by working out the next simulated time, waiting out the
 * real-time delay to it when that delay is over 10, and then replying to the event with a ready
 * answer for that time. The prototype instance binds ev and timeflow in init_sentinel, and
 * createPlan copies it into a per-task instance that carries the triggering event. __relevant
 * accepts the event when the namespace is enabled and the mode is STEP. context further requires
 * that the time flow is not "always" and that the agent timer has nothing pending. body() then
 * starts BodyFSM, whose run loop steps through states 10 to 15.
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
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;
import aos.util.timer.RTClock;

import java.io.IOException;

/**
 * This plan makes an appropriate time flow response for a STEP time controls,
 * in mode non-always, when there is no timer event pending.
 */

public class TimeFlowIdleStepResponse extends Plan implements GCodeProvider {
    /**
     * Serialized plan form. getGCodeString returns it as is, and getGCode decodes it against a
     * type dictionary.
     */
    static private final String serializedPlan = "H4sIAAAAAAAAAJ2TzW8UNxjGJ4QAGQoU+v0FDoF0N9rMQqVeIIn4CKhBgKJlJW5Ezs6bXRevPRp7d1lBTu0VVT1UPfTYa9Vbr+2tqrhwqNRe+xeUfwApfezxbiZpuGDpp/HYz/uM3/f1fD48F0XRoZdRNPE9Jsk2RlSMicCBsDYZngfcHBwEU9HOcNpD4Xl4O4zxZvmlFOwCDk+4kCMlm+mRbLs0gsbtxeBoWIujMHnDRR4Dx/0JwAnwJjgZjVZOgbfA235lr/074F3wHng/rB11ug/Ahy7iI/BxFMw+AaeL8wfxmZIZGx0r2j2OlV/2iTsTnsfBDDgLZsG5MD8b5ufBXGA2MHr/FF0agG/Ab+A5+BP8g87JAPYnfwA/A2gmfwd/gL8BdAcXwRb4GvwF/i0aNvUZWAUPADymHoOvwLfgOzT0CXgKfgQ/gV/Ar+AZeOGu2prkqim6dFPqwWoq6Z6lrEEm08oQ16b+JW89rBvRrVuI6q9SJu0MPtAnTp9QmjjfFd26BHpdUpZboVV9fj5udoRhTs26/CEZhgnPslxnueCWmPsM28QnWB682abOGWf3mjfWit2WVjbX0tRiAROdElNaLXA54ENTY4MOKWY7lBPDh5T2MTmjPg7BMlKpUO0knvepXC+c9s8zbCZtH9rhCjkbtjtsnO6Nkob6d3mXUr+UpMisQZL6XLXIuDK02IbWkpB3XqzbyuLiF0Voc5jR8jIOW40fxwwjJ9vLFRYSn+jSEtujTVxdLsdb8Wt727xHzsBlRY9sq3hURqoZX0DXEVTCXvVVrlTZ3Bxzr23kWKkmvsZu/y5C76MDUOCsCxed8V7H0QdHl2kNJaLcCjKvvnA7mvWFnfOotGdCT/5nNG6Nb8YKt7xBPL2fC0t8Q9LKtdvC2IRbmxtnMjIdq33nNnQ6dPizT0ut2kwhFba0UxT37g5Q2bcefqfKqpdDdEqSD8vhfqFSuEIVT4tNVgmyZXbxAqvG065oVwZc2HX8ChWGvcxQekdIKUzQ1lijeV1qZFxc92phdiWnTMKe+jV3h3JUwL/521QLX3XSrXhcMtTem7iFnhUyJBP8r11dW113P7efNGHgJ7d4n/vJTSGpQZvj3dlyK9ABoxV+wDtkOzodi24LRf8BJ8JK6PwGAAA=";

    /**
     * On an IOException the stack trace is printed and null is returned, so callers receive null
     * rather than an exception.
     */
    public Base getGCode(TypeDict gDict) {
        try {
            return JacobUtils.decodeFromString(TimeFlowIdleStepResponse.serializedPlan, gDict);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getGCodeString() {
        return TimeFlowIdleStepResponse.serializedPlan;
    }

    /**
     * Returns the class description text, including its comment delimiters.
     */
    public String getDocumentation() {
        return "/**\nThis plan makes an appropriate time flow response for a STEP time controls,\nin mode non-always, when there is no timer event pending.\n*/\n";
    }

    /**
     * True only when the event's mode equals TimeControl.STEP; every other mode makes the plan
     * irrelevant.
     */
    static boolean isStepMode(TimeControl ev) {
        if (ev.mode != TimeControl.STEP) return false;
        return true;
    }

    /**
     * On the prototype this holds the namespace's TimeControl event found by init_sentinel. On
     * per-task instances it is replaced by the event that triggered the plan.
     */
    public TimeControl ev;
    /**
     * Looked up by the name "timeflow" in init_sentinel and shared by reference with every
     * instance copied from the prototype.
     */
    public TimeFlowProperties timeflow;

//------------- EXTERNALLY REACHABLE METHODS -------------------------------------------

    public TimeFlowIdleStepResponse() {
    }

    /**
     * Builds a per-task instance: the agent, namespace and bindings come from the prototype, while
     * the task and its logic come from the new task.
     */
    private TimeFlowIdleStepResponse(Task task, TimeFlowIdleStepResponse old) {
        __agent  = old.__agent;
        __ns     = old.__ns;
        __planTask = task;
        __logic = task.logic;
        this.ev = old.ev;
        this.timeflow = old.timeflow;
    }

    /**
     * The lookups run in order. If ev is missing, the method warns and returns false before
     * timeflow is looked up. Success needs both objects to be found.
     */
    public boolean init_sentinel(NameSpace ns) {
        ev = (TimeControl)ns.findEvent("aos.jack.sim.time.TimeControl");
        if (ev == null) {
            warning("TimeControl ev: is not found in the capability/agent this plan comes from");
            return false;
        }
        timeflow = (TimeFlowProperties)lookupNamedObject("timeflow", "aos.jack.sim.time.TimeFlowProperties", 0);
        if (timeflow == null) {
            warning("TimeFlowProperties timeflow: is not found in the capability/agent this plan comes from");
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

//----------------- Local Plan Code--------------------------------------------------------

    static private ExMap[] exMaps;

    /**
     * Index 0 is the plan file and index 1 is the reasoning method. Indices 2 to 7 name body
     * states 10 to 15, in that order, which stateInfo relies on.
     */
    static private String[] stateNames = new String[]{
        "aos/jack/sim/time/TimeFlowIdleStepResponse.plan", // Plan file
        "body",                             // Body method
        "36",
        "37",
        "39",
        "40",
        "42",
        "33",
        };

    /**
     *  Generate an object (variable, expansion prep or event) of a particular index.
     **/
    public Object genObject(int __obj) {
        switch (__obj) {
        default:
            Jak.error("illegal Object Construction");
            return null;
        }
    }

    /**
     *  Generate a cursor (expansion prep or event) of a particular index.
     **/
    public Cursor genCursor (int __cursor) throws Exception  {
        switch (__cursor) {
        default:
            Jak.error("illegal Cursor Construction");
            return null;
        }
    }

    /**
     *  Generate an FSM object (expansion prep or event) of a particular index.
     **/
    public FSM genFSM(int __fsm) throws Exception {
        switch (__fsm) {
        default:
            Jak.error("illegal FSM Construction");
            return null;
        }
    }

    /**
     * The plan-level generators and tests have no cases, so any index reaching them reports an
     * error and yields null or false.
     */
    public boolean testCondition(int __cexpr) throws Exception {
        switch (__cexpr) {
        default:
            Jak.error("illegal test Construction");
            return false;
        }
    }

    public String[] variableNames() {
        return planVariableNames;
    }
    
    public String[] variableTypes() {
        return planVariableTypes;
    }

    /**
     * Index 0 is ev and index 1 is timeflow, matching planVariableNames. Any other index throws.
     */
    public Object getVariable(int index) {
        switch (index) {
        case 0: return ToObject.box(ev);
        case 1: return ToObject.box(timeflow);
        }
        throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + index);
    }

    /**
     * Each call returns a new BodyFSM bound to this instance through the inner-class reference.
     */
    public PlanFSM body() {
        return new BodyFSM();
    }
 
    /**
     * Runs the copy constructor first and then overwrites ev, so the copied instance answers the
     * event it was created for, not the prototype's binding.
     */
    private TimeFlowIdleStepResponse(TimeControl ev, Task task, TimeFlowIdleStepResponse old) {
        this(task, old);
        this.ev = ev;
    }

    protected Signature eventSignature(int __index) {
        return ev.getSignature(__index);
    }

    public String handledEvent () {
        return "aos.jack.sim.time.TimeControl";
    }

    /**
     * Relevance needs an enabled namespace and STEP mode. The context check against timeflow and
     * the timer happens later, in context().
     */
    public boolean __relevant(Event e) {
        if (!__ns.isEnabled()) return false;
        if (isStepMode((TimeControl)e)) return true;
        return false;
    }

    /**
     * Any event that is not a TimeControl gets null, meaning no plan instance is created.
     */
    public Plan createPlan(Event e, Task task) {
        if (!(e instanceof TimeControl)) return null;
        TimeControl event = (TimeControl)e;
        return new TimeFlowIdleStepResponse(event, task, this);
    }

    /**
     * Name and type order must match the cases in getVariable: position 0 is ev, position 1 is
     * timeflow.
     */
    final static private String[] planVariableNames = new String[] {"ev","timeflow",};
    final static private String[] planVariableTypes = new String[] {"TimeControl","aos.jack.sim.time.TimeFlowProperties",};

    final static private String[] bodyReasoningMethods =
    new String[]{"body" };
    /**
     * These entries line up with BodyFSM.getVariable: "next" is index 0 (nextTime) and "delay" is
     * index 1.
     */
    final static private String[] bodyVariableNames = new String[]{    "next","delay",
    };
    final static private String[] bodyVariableTypes = new String[]{    "long","long",
    };
    final static private String[] bodyVariableLocalNames = new String[]{    "__local__10_0","__local__10_1",
    };

    /**
     * Get the reasoning methods of the plan.
     */
    public String[] reasoningMethods() {
        return mergeReasoningMethods(bodyReasoningMethods, super.reasoningMethods());
    }

    /**
     * Applicable only when the time flow is not "always" and no timer event is pending.
     */
    public Cursor context() {
        try {
            // Example: with getAlways() false and getNextWhen() returning -1 the plan applies. If
            // a timer event is queued at, say, 5000, the plan does not apply. An exception during
            // the check also yields the false cursor.
            if (!timeflow.getAlways() && getAgent().timer.getNextWhen() == -1L) {
                return Cursor.trueCursor;
            } else {
                return Cursor.falseCursor;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Cursor.falseCursor;
        }
    }

    static ExMap[] exMaps() {
        return TimeFlowIdleStepResponse.exMaps;
    }

    static String[] stateNames() {
        return TimeFlowIdleStepResponse.stateNames;
    }

    static String[] bodyVariableNames() {
        return TimeFlowIdleStepResponse.bodyVariableNames;
    }

    static String[] bodyVariableTypes() {
        return TimeFlowIdleStepResponse.bodyVariableTypes;
    }

    static String[] bodyVariableLocalNames() {
        return TimeFlowIdleStepResponse.bodyVariableLocalNames;
    }

/**
 * Runs the plan body as a state machine. nextTime and delay live in fields so they persist across
 * the suspension while the wait subtask runs.
 */
class BodyFSM extends PlanFSM implements Generator {
      private final TimeFlowIdleStepResponse __plan;
    public Plan getPlan() {
        return __plan;
    }

    BodyFSM() {
        this.__plan = TimeFlowIdleStepResponse.this;
    }

    protected FSM fail() {
        return getPlan().fail();
    }

    protected FSM pass() {
        return getPlan().pass();
    }

    public String methodName() {
        return "body";
    }

    public void enter() {
        __trace = agent.trace("aos.jack.sim.time.TimeFlowIdleStepResponse.body");
    }

    public String stateInfo() {
        int idx = __curstate;
        String planFile = TimeFlowIdleStepResponse.stateNames()[0];
        String method = TimeFlowIdleStepResponse.stateNames()[1];
        if (idx < 0) idx = -idx;
        // states start at 10, names at index 2
        idx -= 8;
        // Example: __curstate of -13 (suspended in the wait) becomes 13, then 5, which selects
        // stateNames[5]. A state below 10, such as 1, gives a negative index and is shown as "??".
        String stateName = idx < 2 ? "??" : TimeFlowIdleStepResponse.stateNames()[idx];
        return planFile + ":" + stateName + " " + method + " [" + __curstate + "]";
    }

    public Object genObject(int __obj) {
        switch (__obj) {
        default:
            Jak.error("illegal Object Construction");
            return null;
        }
    }

    public Cursor genCursor(int __cursor) throws Exception {
        switch (__cursor) {
        case 0:
            // Cursor 0 completes once delay has elapsed on RTClock.timer. State 13 requests it by
            // pushing a WaitForFSM with index 0.
            return __plan.elapsedMillis(delay, RTClock.timer);
        default:
            Jak.error("illegal Cursor Construction");
            return null;
        }
    }

    public FSM genFSM(int __fsm) throws Exception {
        switch (__fsm) {
        default:
            Jak.error("illegal FSM Construction");
            return null;
        }
    }

    public boolean testCondition(int __cexpr) throws Exception {
        switch (__cexpr) {
        default:
            Jak.error("illegal test Construction");
            return false;
        }
    }

    public Object getVariable(int __index) {
        switch (__index) {
        case 0: return ToObject.box(nextTime);
        case 1: return ToObject.box(delay);
        }
        throw new IndexOutOfBoundsException("Reasoning Method " + methodName() + " does not have variable number " + __index);
    }
    public String[] variableNames() {
        return TimeFlowIdleStepResponse.bodyVariableNames();
    }
    public String[] variableTypes() {
        return TimeFlowIdleStepResponse.bodyVariableTypes();
    }
    public String[] variableLocalNames() {
        return TimeFlowIdleStepResponse.bodyVariableLocalNames();
    }
    long nextTime;
    long delay;

    private int count;

    /**
     * Loops until the agent changes focus. Exceptions go to handleException with the plan's
     * exMaps, and the loop then continues with whatever state that leaves.
     */
    public int run(int r) throws Throwable {
        do {
        try {

            // State 15 stores a pending exception in __tothrow, and this check rethrows it on the
            // next pass.
            if (__tothrow!=null) throw __tothrow; // Propogate any exception thrown away from the plan
            if ((Jak.debugging & 0x80)!=0)
                LogMsg.log(this,128,__task+"-TimeFlowIdleStepResponse.body:"+Integer.toString(__state)); //debug
            // Counts down the task's step budget. When it reaches zero, a focus change is
            // requested, which ends the loop after this step.
            if (__task.nsteps>0) {
                __task.nsteps--;
                if (__task.nsteps==0) agent.changeFocus();
            }
            // States below 10 are the standard plan states, such as the pass state 1 and the fail
            // state 4, handled by stdrun. The loop continues only when stdrun returns 5 and no
            // focus change is under way.
            if (__state < 10) {
                r = super.stdrun(__plan, r);
                if (r != 5 || agent.changing_focus) return r;
            } else {
            __curstate = __state; // Allow debugging info to show correct state
            switch (__state) {
                // *** ACTION ***
                case 10:
                count = 0;
                // The next simulated time is computed from the agent timer's current time, and
                // count is reset.
                nextTime = __plan.timeflow.nextTime(getAgent().timer.getTime());
                __state = 11;
                break;

                // *** DELAY ***
                case 11:
                // Converts the target time into a real-time delay by way of timeflow.
                delay = __plan.timeflow.delay(nextTime);
                __state = 12;
                break;

                case 12:
                // Example: a delay of 250 goes to the wait in state 13, while 10 or less goes
                // straight to the reply in state 14.
                if ( delay > 10L) {
                    __state = 13;
                    break;
                }
                __state = 14;
                break;

                // wait for the delay to elapse before replying
                case 13:
                __task.push(new WaitForFSM(getAgent(), __task, this, 0));
                // A negated state marks the FSM as suspended on its subtask. Passing resumes at 14
                // and failing goes to the standard state 4. Returning 6 hands control to the
                // pushed WaitForFSM.
                __state = -__state;
                __subtask_pass = 14;
                __subtask_fail = 4;
                return 6;

                // *** ACTION ***
                case 14:
                __state = 15;
                // The state moves to 15 before the reply is sent. The reply carries the original
                // mode and the computed nextTime back to the sender of ev.
                agent.reply(__plan.ev, __plan.ev.ready(__plan.ev.mode, nextTime));
                break;

                // Propagate any pending exception.
                case 15:
                // With nothing pending the body finishes through state 1. Otherwise __tothrow is
                // set, and the check at the top of the loop throws it.
                if (__pending == null) __state = 1;
                __tothrow = __pending;
                break;

                default:
                Jak.error("TimeFlowIdleStepResponse.body: Illegal state");
                return 5;
            }
        }
        } catch (Throwable __temp_throwable) { handleException(__temp_throwable,exMaps()); }
        } while (!agent.changing_focus);
        // Reached once a focus change stops the loop, so the task can be rescheduled.
        return 5;
    }
}

}
