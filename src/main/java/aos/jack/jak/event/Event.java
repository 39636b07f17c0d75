package aos.jack.jak.event;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.RVTTraceable;
import aos.jack.jak.rvt.ReflectionMonitor;
import aos.jack.jak.rvt.TraceData;
import aos.jack.jak.rvt.EventInfo;
import aos.jack.jak.rvt.TraceableBase;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.Documented;
import aos.jack.jak.trace.EventIntrospection;
import aos.jack.jak.trace.Trace;
import aos.jack.jak.trace.Traceable;
import aos.jack.util.JACKRuntimeError;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.io.PrintWriter;

/**
 *  An event is used by an agent to identify occurrences of interest.
 *  It may be posted or sent to another agent.
 */

public class Event extends FSM implements MonitoredInterface, Traceable, Documented, EventIntrospection, RVTTraceable {
  /**
   * Created on first use by getMonitor; idHex relies on this, so monitor is never read before
   * getMonitor has run.
   */
  ReflectionMonitor monitor;
  public MonitorID getMonitor () {
    if (monitor==null) {
      monitor = new ReflectionMonitor(this,"RVT.EVENT",null,null);
    }
    return monitor;
  }

  /**
   *  Task currently being used to process this event.
   */
  public transient Task task;
  /**
   *  Plans which may be relevant to this event.
   */
  public transient Plan[] relevant;
  /**
   * The execution state of the event.
   */
  protected transient int state = START_STATE;

  /**
   * Notify caller that event should be scheduled for later dispatch
   */
  protected transient boolean requeue = false;
  /**
   * These values index STATE_NAMES, so the order and numbering must stay in step with that array.
   */
  protected static final int START_STATE = 0,
                             FILTERED_STATE = 1,
                             PICKPLAN_STATE = 2,
                             PASSED_STATE = 3,
                             FAILED_STATE = 4,
                             SUBTASK_STATE = 5,
                             PICKBEHAVIOR_STATE = 6,
                             EXCEPTION_STATE=7;
  /**
   * Dump the state of this event for debugging purposes.
   */
  public void dump(PrintWriter writer) {
    writer.println("      EVENT: " + this);
    writer.println("         State: " + state + " = " + stateInfo());
    int count = relevant==null? 0 : relevant.length;
    writer.println("         Plans: " + count);
    for (int i=0; i<count; i++) {
      writer.println("             "+i+":"+relevant[i]);
    }
  }
  protected static Object  failedLabel = "Failed",
                          passedValue = "Passed";
  /**
   * Entry n names state n; a new state needs a name here, or stateInfo reports it as "UNKNOWN:n".
   */
  private static final String[] STATE_NAMES = {
    "START", "FILTERED", "PICKPLAN", "PASSED", "FAILED", "SUBTASK",
    "PICKBEHAVIOR", "EXCEPTION"};
  public String stateInfo() {
    // Out-of-range states are reported rather than thrown, e.g. state 9 gives "UNKNOWN:9".
    if (state >= START_STATE && state < STATE_NAMES.length)
      return STATE_NAMES[state];
    return "UNKNOWN:"+(state);
  }

  public boolean isPassed() {
    if (state==PASSED_STATE) return true;
    return false;
  }
  public boolean isFailed() {
    if (state==FAILED_STATE) return true;
    return false;
  }
  public boolean gotException() {
    if (state==EXCEPTION_STATE) return true;
    return false;
  }
  /**
   * Any state other than passed, failed or exception counts as running, including START and
   * unrecognised values.
   */
  public boolean isRunning() {
    switch (state) {
      case PASSED_STATE:
      case FAILED_STATE:
      case EXCEPTION_STATE:
        return false;
      default:
        return true;
    }
  }
  public String traceGoal () {
    return getClass().getName();
  }
  private boolean traceEnabled=true;
  /**
   * Returns true if the trace is on and the enclosing task's is trace is
   * enabled.
   */
  public boolean isTraceEnabled () {
    // Reads __task, which init(Task) sets, so this must not be called before the event is bound to
    // a task.
    if (traceEnabled && __task.isTraceEnabled()) {
      return true;
    }
    return false;
  }
  public void setTraceEnabled(boolean traceOn) {
    traceEnabled=traceOn;
  }
  /**
   *  Return the current behavior of this Event.
   */
  public transient Behavior behavior;
  /**
   * The sentinel event of this event class. May be null.
   */
  public transient Event __sentinel; // should not be persisted anyway
  /**
   * Holder for a trace instance that reports on this event.
   */
  protected transient Trace __tracer;
  public int priority;
  public String getDocumentation()  {
    return "";
  }
  /**
   * Record another plan as possibly relevant to this event.
   */
  public void addRelevant (Plan plan) {
    // Grows the array by exactly one per call and does not check for duplicates; the old array is
    // left as it is, since events initialised from this one share it.
    if (relevant==null) {
      relevant = new Plan[1];
      relevant[0] = plan;
    } else {
      Plan[] old = relevant;
      relevant = new Plan[relevant.length+1];
      int i;
      for (i=0; i<old.length; i++) {
        relevant[i] = old[i];
      }
      relevant[i] = plan;
    }
  }
  /**
   * Initializes the event for the given agent: resets the state,
   * creates and initializes any behavior, then calls initAgent.
   */
  public final boolean init(Agent agent) {
    // The agent is set before createBehavior so the behavior hooks can see it; initAgent runs only
    // if initBehavior accepted, and initBehavior is skipped when no behavior was created.
    this.agent = agent;
    state = START_STATE;
    task = null;
    behavior = createBehavior();
    if (behavior!=null && !initBehavior()) {
      return false;
    }
    return initAgent(agent);
  }
  /**
   * Override this if you need to create a behavior instance, which is returned.
   */
  protected Behavior createBehavior() {
    return null;
  }
  /**
   * Sets up the behavior created by createBehavior().
   * Returns false to reject the initialization.
   */
  protected boolean initBehavior() {
    return true;
  }
  /**
   * Allows further initialization once the agent and behavior are set.
   */
  public boolean initAgent(Agent agent) {
    return true;
  }
  /**
   * Initialise the event from the sent event: copies its relevant plans
   * (through {@link #pruneRelevant}), agent and behavior, and records it
   * as the sentinel.
   */
  public void init(Event sent) {
    // The default pruneRelevant returns the sent event's own array, so both events then refer to
    // the same array.
    relevant = pruneRelevant(sent);
    agent = sent.agent;
    behavior = sent.behavior;
    __sentinel = sent;
    task = null;
    state = START_STATE;
  }
  /**
   * Allows the enclosing class to specify which relevant plans are to
   * be inherited from the sent event.
   */
  protected Plan[] pruneRelevant(Event sent) {
    return sent.relevant;
  }
  /**
   * Binds the event to the task processing it and returns the result
   * of {@link #bindTask}.
   */
  public FSM init(Task task) {
    this.task = task;
    // Both fields are set because isTraceEnabled reads __task.
    __task = task;
    return bindTask(task);
  }
  /**
   * Such methods should return <code>this</code> in their subclass.
   */
  public Event bindTask(Task task) {
    return this;
  }
  /**
   * Returns a new signature for the given mask.
   */
  public Signature getSignature(int mask) {
    return Signature.newSignature(mask);
  }
  /**
   * @return true if the event has a default handler.
   */
  public boolean hasDefaultHandler()  {
    return false;
  }
  /**
   * Override this method to do something other than return false.
   * Represents the actual handler, not a mere indicator.
   * @return true if a failed event has been reliably handled.
   */
  public boolean defaultHandler()  {
    return false;
  }
  public int preProcess() {
    // 5 tells run to carry on to behavior or plan selection; any other value is returned to the
    // caller with the state left at FILTERED.
    return 5;
  }
  /**
   * Allows subclasses to adjust the final status; returns it unchanged
   * by default.
   */
  public int postProcess (int status) {
    return status;
  }
  /**
   * Moves the event from the start state to the filtered state.
   */
  public int filter() {
    if (state == START_STATE) {
      state = FILTERED_STATE;
    }
    // The value 5 is the code run treats as "carry on"; overrides returning anything else stop run
    // at this point.
    return SUBTASK_STATE; // i.e, call preProcess next
  }
  /**
   * Schedules the event: unblocks its task if it already has one,
   * otherwise creates a new task for it on the agent.
   */
  public void process() {
    // agent is set only by the init methods, so a null agent means neither was called.
    if (agent==null) {
      throw new JACKRuntimeError(getClass().getName()+" created without using a posting method");
    }
    // An event that already has a task is only unblocked; a new task is created only on the first
    // call.
    if (task!=null) {
      agent.removeBlocked (task);
      return;
    }
    requeue = false;
    task = agent.createTask();
    task.push(this);
    // The task inherits this event's priority when it is created.
    task.priority = priority;
    agent.addTask(task);
    return;
  }
  /**
   * Advances the event's state machine and returns the resulting
   * status code.
   */
  public int run (int status) throws Throwable {
    // The tracer is created at most once, on the first run with tracing enabled.
    if (__tracer==null && isTraceEnabled())
      __tracer = agent.trace(getClass().getName());
    try {
      while (true) {
        if (Logger.logging && (Jak.debugging&2)!=0) {
          LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo());
        }
        // Checked on every pass of the loop: the event goes back on the agent's queue and run
        // returns 3 without changing state.
        if (requeue) {
          requeue = false;
          agent.addEvent(this);
          return 3;
        }
        switch (state) {
          case START_STATE:
            if (__sentinel!=null && __sentinel.traceOn) {
              traceEvent(agent,"design","handled");
            }
            int code = filter();
            // With a tracer, run returns after entering the trace with the state already FILTERED,
            // so the next call resumes at preProcess whatever filter returned.
            if (__tracer!=null) {
              agent.blockForTrace(__tracer.enterEvent(this));
              state = FILTERED_STATE;
              return code;
            }
            if (code!=5) {
              return code;
            }
            state = FILTERED_STATE;
            if (Logger.logging && (Jak.debugging&2)!=0) {
              LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo());
            }
          // Each case deliberately falls through to the next, so one call can move from START to
          // plan selection without returning.
          case FILTERED_STATE:
            code = preProcess();
            if (code!=5) {
              return code;
            }
            state = PICKBEHAVIOR_STATE;
            if (Logger.logging && (Jak.debugging&2)!=0) {
              LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo());
            }
          case PICKBEHAVIOR_STATE:
            if (behavior != null) {
              // run a fresh behavior instance as a subtask
              behavior = behavior.newInstance(this);
              task.push(behavior);
              state = SUBTASK_STATE;
              return 6;
            }
            state = PICKPLAN_STATE;
            if (Logger.logging && (Jak.debugging&2)!=0) {
              LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo());
            }
          case PICKPLAN_STATE:
            Plan plan = pickPlan();
            if (plan == null) {
              // break only leaves the switch; the loop then goes round again into FAILED_STATE.
              state = FAILED_STATE;
              break;
            }
            task.push(plan.getBody());
            state = SUBTASK_STATE;
            if (__tracer!=null) {
              __tracer.applicablePlan(this, plan);
              agent.blockForTrace(__tracer.chosePlan(this, plan));
              return 5;
            }
            return 6;
          case SUBTASK_STATE:
            // status is the subtask's result: 1 means it passed; anything else falls through to
            // failure handling.
            if (status == 1) {
              state = PASSED_STATE;
              continue;
            }
            state = FAILED_STATE;
            if (Logger.logging && (Jak.debugging&2)!=0) {
              LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo());
            }
          case FAILED_STATE:
            if (Logger.logging && (Jak.debugging&0x80000)!=0) {
              LogMsg.log(this, 0x80000,
                agent+": Event "+this+" FAILED");
            }
            // A default handler that succeeds reports a pass to observers and postProcess, but the
            // state stays FAILED, so isFailed still returns true.
            if (defaultHandler()) {
              if (Logger.logging && (Jak.debugging&2)!=0) {
                LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo()+" PASSED by its defaultHandler");
              }
              Event.this.notifyObservers(Event.this.passedValue);
              return postProcess(1);
            }
            if (Logger.logging && (Jak.debugging&2)!=0) {
              LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo());
            }
            Event.this.notifyObservers(Event.this.failedLabel);
            if (__tracer!=null) {
              agent.blockForTrace(__tracer.leaveEvent(this,false));
            }
            return postProcess(2);
          case PASSED_STATE:
            if (Logger.logging && (Jak.debugging&0x200000)!=0) {
              LogMsg.log(this, 0x200000,
                 agent+": Event "+this+" PASSED");
            }
            if (Logger.logging && (Jak.debugging&2)!=0) {
              LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo());
            }
            Event.this.notifyObservers(Event.this.passedValue);
            if (__tracer!=null) {
              agent.blockForTrace(__tracer.leaveEvent(this,true));
            }
            return postProcess(1);
          default:
            // Thrown inside the try, so it ends in EXCEPTION_STATE like any other error.
            throw new Error("Illegal event state "+state);
        }
      }
    } catch (Throwable t) {
      // Any Throwable, including one from postProcess or an observer, sets EXCEPTION_STATE,
      // notifies failure and is rethrown; observers may already have been told of a pass.
      state = EXCEPTION_STATE;
      if (Logger.logging && (Jak.debugging&2)!=0) {
        LogMsg.log(this, 2, "  Event "+toString()+" at "+stateInfo());
      }
      Event.this.notifyObservers(Event.this.failedLabel);
      throw t;
    }
  }
  /**
   * Determines the first applicable plan for this event.
   */
  public Plan pickPlan() {
    // Returns the first plan in array order whose relevance and context both hold, or null when
    // there are no relevant plans.
    Plan[] plans;
    if (relevant==null) return null;
    plans = relevant;
    int plansSize = plans.length;
    if (plansSize==0) return null;
    for (int i=0; i<plansSize; i++) {
      Plan plan = plans[i];
      if (plan.checkRelevance(this)) {
        Plan instance = plan.createPlanInstance(this, task);
        Cursor context = instance.checkContext();
        // A null or always-true context accepts the plan without evaluating a cursor.
        if (context==null || context==Cursor.trueCursor) return instance;
        if (context==Cursor.falseCursor) continue;
        try {
          // Only the first binding is used; a context with no binding, or one that throws, is
          // finished and the next plan is tried.
          if (!context.next()) {
            context.finished();
            continue;
          }
        } catch (Exception e) {
          Jak.log.log("Context for plan "+instance.describe()+'\n'+"threw "+e.toString());
          context.finished();
          continue;
        }
        context.finished(); // dont need to keep further values
        return instance;
      }
    }
    return null;
  }
  /**
   * Delegates attribute checking to Behavior.
   */
  public static String checkAttribute(String name, String value) {
    return Behavior.checkAttribute(name, value);
  }
  /**
   * Called when an exception is thrown while processing the given task.
   * Notifies observers of the failure and returns false.
   */
  public boolean thrownAnException(Task task, Throwable cause)  {
    notifyObservers(failedLabel);
    return false;
  }
  protected static Class getMyBehavior () {
    return null;
  }
  private static final String[] noVariableNames = new String[0];
  /**
   * This method supports reflection on arbitrary event.
   */
  public String[] variableNames() {
    return noVariableNames;
  }
  /**
   * This method supports reflection on arbitrary event.
   */
  public String[] variableTypes() {
    return noVariableNames;
  }
  /**
   * This method supports reflection on arbitrary event.
   */
  public String getVariableValue(int index)  {
    try {
      // String.valueOf turns a null variable into "null"; only a missing index gives "NOT FOUND".
      return String.valueOf(getVariable(index));
    } catch (IndexOutOfBoundsException e) {
      return "NOT FOUND";
    }
  }
  /**
   * This method supports reflection on arbitrary event.
   */
  public String getVariableValue(String name) {
    try {
      return String.valueOf(getVariable(name));
    } catch (IllegalArgumentException e) {
      return "NOT FOUND";
    }
  }
  /**
   * This method supports reflection on arbitrary event.
   */
  public Object getVariable(int index) {
    throw new IndexOutOfBoundsException("Event "+this+
      " does not have variable number "+index);
  }
  /**
   * This method supports reflection on arbitrary event.
   */
  public Object getVariable(String name) {
    // Linear search; the first matching name wins, and a null name throws NullPointerException.
    String[] names=variableNames();
    for (int i=0; i<names.length; i++)
      if (name.equals(names[i]))
        return getVariable(i);
    throw new IllegalArgumentException("Event "+this+
      " does not have variable "+name);
  }
  public String getEventName () {
    return getClass().getName();
  }
  private boolean traceOn=false;
  public static final String TRACE_STATE_OPTIONS = "design:off:sync:async";
  public void setTraceState(String type, String context, String value) {
    // Only type is consulted; context and value are ignored.
    traceOn = RvtMonitorHub.instance.isTraceEnabled(type);
  }
  protected transient EventLinkedList container;
  protected transient Event parentEvent;
  protected transient Event nextEvent;
  protected transient Event followingEvent;

  /**
   * Hex form of this event's monitor id.
   */
  public String idHex () {
    if (monitor==null) getMonitor();
    return Long.toHexString(monitor.id);
  }
  public EventInfo getTraceableInfo (TraceableBase par) {
    EventInfo info = new EventInfo();
    info.parent = par.id;
    info.par = par;
    info.type = getClass().getName();
    info.id = idHex();
    // Registers this event under its hex id on every call.
    RvtMonitorHub.instance.putPendingValue(info.id,this);
    info.traceTypes = TRACE_STATE_OPTIONS;
    return info;
  }
  public void tracePost(Agent sender) {
    // Only sent from an event with a sentinel, and only while that sentinel's tracing is on.
    if (__sentinel!=null && __sentinel.traceOn) {
      traceEvent(sender,"design","post");
    }
  }
  public void traceSent2 (Agent sender) {
    if (__sentinel!=null && __sentinel.traceOn) {
      traceEvent(sender,"design","sent");
    }
  }
  public void traceRecv (Agent sender) {
    if (__sentinel!=null && __sentinel.traceOn) {
      traceEvent(sender,"design","recv");
    }
  }
  public void traceSubtask (Agent sender) {
     if (__sentinel!=null && __sentinel.traceOn) {
       traceEvent(sender,"design","subtask");
     }
  }
  /**
   * Sends a design trace message for this event unless tracing of the
   * sentinel is switched off.
   */
  private void traceEvent (Agent sender, String type, String typeOn) {
    // Uses the sentinel's id, so every caller checks that __sentinel is non-null first.
    String idHex = __sentinel.idHex();
    String traceType = RvtMonitorHub.instance.getTraceOption(idHex,type);
    // Nothing is sent when no option is recorded or the option is "off".
    if (traceType!=null && !traceType.equals("off")) {
      TraceData emsg = new TraceData();
      emsg.type = typeOn;
      RvtMonitorHub.instance.fillTraceRecord(sender,this,idHex,type,traceType,emsg);
    }
  }

  public void remove() {
     // Does nothing for an event that is not held in a container.
     if (container!=null) container.remove(this);
  }
}
