package aos.jack.jak.plan;

import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.rvt.ArrayMonitor;
import aos.jack.jak.rvt.ContextProvider;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.Documented;
import aos.jack.jak.trace.Trace;
import aos.jack.jak.trace.Traceable;
import aos.jack.jak.trace.VariableIntrospection;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/**
 * The Abstract Superclass of all Plan FSMs, Implementation of Plan,
 * should <b>NEVER</b> be explicitly referred to in a JACK program.
 */

public abstract class PlanFSM extends FSM
  implements Generator, Documented, Traceable, VariableIntrospection,
  MonitoredInterface, ContextProvider {

  /**
   * Runtime monitor node for this plan. It is built lazily, with two children (the plan's monitor
   * and a VariableMonitor), added on the first getContents call.
   */
  class MyMonitor extends ArrayMonitor {

    private final PlanFSM owner;

    public MyMonitor() {
      super("RVT.PRM",
          new StringBuffer(String.valueOf(PlanFSM.this.getPlan().getClass().getName()))
              .append(".")
              .append(PlanFSM.this.methodName())
              .toString(), PlanFSM.this, null);
      owner = PlanFSM.this;
      childrenAdded = false;
      setTriggered(true);
    }

    boolean childrenAdded;

    public int nChildren() {
      return 2;
    }

    public String getContents() {
      // The flag keeps repeated calls from adding duplicate children.
      if (!childrenAdded) {
        childrenAdded = true;
        add(owner.getPlan().getMonitor());
        add(new VariableMonitor(owner));
      }
      return super.getContents();
    }
  }

  private MonitorID monitor;

  public MonitorID getMonitor() {
    // Created on first request and reused after that; no locking is done here.
    if (monitor == null) {
      monitor = new MyMonitor();
    }
    return monitor;
  }

  public String getContext() {
    return getPlan().getContext();
  }


  // model FSM states
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int START_STATE = 0;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int PASSED_STATE = 1;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int PASSED_STATE1 = 2;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int PASSED_DONE_STATE = 3;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int FAIL_PLAN_STATE = 4;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int FAILED_STATE = 5;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int FAILED_STATE1 = 6;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int FAILED_DONE_STATE = 7;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int SUBTASK_STATE = 8;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int NSTD_STATES = 9;
  /**
   * Numerical code used by the plan FSM, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final int FIRST_STATE = 10;

  /**
   * Exception thrown when fail action is called in a plan, SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public static final PlanFailure planfailed = new PlanFailure();

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected Throwable __current;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected Throwable __pending;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected Throwable __tothrow;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected int __curstate = START_STATE;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected int __state = START_STATE;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected int __subtask_pass;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected int __subtask_fail;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected FSM __subtask;
  // Trace Stuff

  /**
   * Volatile Reference - will change during a multi-threaded computation.
   * SHOULD NEVER BE
   * EXPLICITLY ACCESSED IN A JACK PROGRAM.
   */
  protected volatile Trace __trace;
  private boolean traceEnabled = true;

  /**
   * Both this flag and the task's flag must be on.
   */
  public boolean isTraceEnabled() {
    if (traceEnabled && __task.isTraceEnabled()) {
      return true;
    } else {
      return false;
    }
  }

  public void setTraceEnabled(boolean b) {
    traceEnabled = b;
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public void setTraceState(String phase, String seq, String name) {}

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public abstract Plan getPlan();

  public String describe() {
    return new StringBuffer("PlanFSM:")
      .append(toString())
      .toString();
  }

  public String name() {
    return new StringBuffer("PlanFSM:")
      .append(toString())
      .toString();
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public abstract String methodName();

  private static String[] EMPTY_NAMES = new String[0];

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public String[] variableNames() {
    return EMPTY_NAMES;
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public String[] variableTypes() {
    return EMPTY_NAMES;
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public String[] variableLocalNames() {
    return EMPTY_NAMES;
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public String getVariableValue(int i) {
    // An index out of range gives "NOT FOUND"; a null value gives "null".
    Object obj = null;
    try {
      obj = getVariable(i);
    } catch (IndexOutOfBoundsException e) {
      return "NOT FOUND";
    }
    return obj == null ? "null" : obj.toString();
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public String getVariableValue(String name) {
    Object obj = null;
    try {
      obj = getVariable(name);
    } catch (IllegalArgumentException e) {
      return "NOT FOUND";
    }
    return obj == null ? "null" : obj.toString();
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public Object getVariable(int i) {
    // By default no variables exist; subclasses override this together with variableNames().
    throw new IndexOutOfBoundsException(new StringBuffer("Reasoning Method ")
        .append(methodName())
        .append(" does not have variable number ")
        .append(i)
        .toString());
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public Object getVariable(String name) {
    String[] names = variableNames();
    // Linear search by exact name; the first match wins. A null name throws NullPointerException
    // whenever any names exist.
    for (int i = 0; i < names.length; i++) {
      if (name.equals(names[i])) {
        return getVariable(i);
      }
    }
    throw new IllegalArgumentException(new
        StringBuffer("Plan ")
        .append(this)
        .append(" does not have variable ")
        .append(name)
        .toString());
  }

  public String getDocumentation() {
    return "";
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public String stateInfo() {
    return stateInfo(__state);
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public String stateInfo(int state) {
    return new StringBuffer("state: ")
      .append(state)
      .toString();
  }

  /**
   * Always returns true and stores t for a later step to throw.
   */
  public boolean thrownAnException(Task task, Throwable t) {
    __tothrow = t;
    return true;
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public abstract void enter();

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public void leave(boolean passed) {}

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public int run(int status) throws Throwable {
    Jak.error(new StringBuffer(toString())
        .append(" Doesn't reimplement FSM:run").toString());
    return -1;
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected FSM pass() {
    return null;
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  protected FSM fail() {
    return null;
  }

  /**
   * Drives the standard pass and fail sequence; a negative __state is treated as SUBTASK_STATE.
   * Return codes: 1 on pass, 2 on fail, 6 after pushing a subtask on the task, 5 to keep stepping
   * this FSM.
   */
  public int stdrun(Object proposition, int status) throws Throwable {
    // the standard model sequence for passing and failing a plan
    switch (__state < 0 ? SUBTASK_STATE : __state) {
      case START_STATE:
        enter();
        if (__trace != null) {
          getAgent().blockForTrace(
            __trace.enterMethod(this));
          // The state is set before returning so the next step resumes at FIRST_STATE once the
          // trace call unblocks.
          __state = FIRST_STATE;
          return 5;
        }
        __state = FIRST_STATE;
        return 5;

      case PASSED_STATE:
        // The plan has passed; run the pass() subtask first, if any
        __subtask = pass();
        if (__subtask != null) {
          __task.push(__subtask);
          // Both outcomes of the pass() subtask lead to PASSED_STATE1, so a failing pass() subtask
          // cannot turn a passed plan into a failed one.
          __state = SUBTASK_STATE;
          __subtask_fail = PASSED_STATE1;
          __subtask_pass = PASSED_STATE1;
          return 6;
        }
        // fall through

      case PASSED_STATE1:
        // leave(true) runs exactly once per pass: either here, or after the trace wait, when the
        // step resumes at PASSED_DONE_STATE.
        leave(true);
        if (__trace != null) {
          getAgent().blockForTrace(__trace.leaveMethod(this, true));
          __state = PASSED_DONE_STATE;
          return 5;
        }
        // fall through

      case PASSED_DONE_STATE:
        // The trace is dropped so that a later run does not report into a finished plan's trace.
        __trace = null;
        if (Logger.logging
            && (Jak.debugging & 0x100000) != 0) {
          LogMsg.log(this, 1048576,
              new StringBuffer(String.valueOf(agent))
                .append(": Plan ").append(this)
                .append(" PASSED")
                .toString());
        }
        return 1;

      case FAIL_PLAN_STATE:
        if (Logger.logging
            && (Jak.debugging & 0x1000) != 0) {
          LogMsg.log(this, 4096,
              new StringBuffer("FAIL_PLAN_STATE throwing ")
                .append(planfailed).toString());
        }
        // This does not fail directly; it sets __tothrow, so the failure travels through the
        // normal exception path and can be caught by a plan-level handler.
        __tothrow = planfailed;
        return 5;

      case FAILED_STATE:
        __subtask = fail();
        if (__subtask != null) {
          __task.push(__subtask);
          __state = SUBTASK_STATE;
          // As on the pass side, a fail() subtask leads to FAILED_STATE1 whatever its outcome.
          __subtask_fail = FAILED_STATE1;
          __subtask_pass = FAILED_STATE1;
          return 6;
        }
        // fall through
      case FAILED_STATE1:
        leave(false);
        if (__trace != null) {
          getAgent().blockForTrace(__trace.leaveMethod(this, false));
          __state = FAILED_DONE_STATE;
          return 5;
        }
        // fall through
      case FAILED_DONE_STATE:
        __trace = null;
        if (Logger.logging
            && (Jak.debugging & 0x40000) != 0) {
          LogMsg.log(this, 262144,
              new StringBuffer(String.valueOf(agent))
                .append(": Plan ").append(this)
                .append(" FAILED")
                .toString());
        }
        return 2;


      case SUBTASK_STATE:
        // status 1 is read as the subtask passing; any other value is read as failing.
        if (status == 1) {
          __state = __subtask_pass;
        } else {
          __state = __subtask_fail;
        }
        return 5;

      default:
        return 5;
    }
  }

  /**
   * Returns the first mapping whose range [low, high] holds the state, so array order sets
   * priority. A null excep matches any throwable. A negative state is mirrored, so -12 matches a
   * range holding 12. Returns null when nothing matches.
   */
  public ExMap findExMap(ExMap[] mappings, int state, Throwable t) {
    int nmaps = mappings.length;
    if (state < 0) {
      state = -state;
    }
    for (int i = 0; i < nmaps; i++) {
      ExMap map = mappings[i];
      if (map.low <= state && map.high >= state) {
        if (map.excep == null) {
          return map;
        }
        if (map.excep.isInstance(t)) {
          return map;
        }
      }
    }

    return null;
  }

  /**
   * When a handler is found, it moves __state to the handler's state; a PlanFailure with no
   * handler moves it to FAILED_STATE; anything else is rethrown to the caller. __tothrow and
   * __pending are cleared first, so an earlier exception is not thrown twice.
   */
  protected void handleException(Throwable t, ExMap[] mappings)
      throws Throwable {
    if (Logger.logging
        && (Jak.debugging & 0x1000) != 0) {
      LogMsg.log(this, 4096,
          new StringBuffer(String.valueOf(this))
            .append(": handleException ").append(t)
            .append(" @ ").append(__curstate)
            .toString());
    }
    __tothrow = null;
    __pending = null;
    ExMap map = null;
    if (mappings != null
        && (map = findExMap(mappings, __curstate, t)) != null) {
      if (Logger.logging
          && (Jak.debugging & 0x1000) != 0) {
        LogMsg.log(this, 4096,
            new StringBuffer("  Handler found @").append(map.state)
              .toString());
      }
      // The throwable is reported as handled before the state jump, so the task does not also
      // propagate it.
      __task.handled(t);
      __current = t;
      if (map.excep == null) {
        // It is an interrupt handler not an exception handler, keep
        // exception so that program blocks can check *< at end of
        // blocks.
        __pending = t;
      }
      __state = map.state;
      return;
    }
    if (t instanceof PlanFailure) {
      if (Logger.logging
          && (Jak.debugging & 0x1000) != 0) {
        LogMsg.log(this, 4096, "  No Handler found: "
            + "PlanFailure Caught");
      }
      // A PlanFailure is not expected in the standard states;
      // either way the plan moves on to failing.
      if (__curstate < NSTD_STATES) {
        Jak.error("Unexpected PlanFailure in standard states");
      }
      __task.handled(t);
      __state = FAILED_STATE;
      return;
    }
    if (Logger.logging
        && (Jak.debugging & 0x1000) != 0) {
      LogMsg.log(this, 4096, "  No Handler found");
    }
    throw t;
  }

  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public abstract Object genObject(int which) throws Exception;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public abstract Cursor genCursor(int which) throws Exception;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public abstract boolean testCondition(int which) throws Exception;
  /**
   * SHOULD NEVER BE
   * EXPLICITLY USED IN A JACK PROGRAM.
   */
  public abstract FSM genFSM(int which) throws Exception;
}
