/*
 * Handles an InspectEvent by posting a request built from the triggering event's portal, id, cls
 * and data, sending it to an address formed from the portal, and waiting until either a reply
 * arrives or a timeout elapses. On a reply, the reply's result is copied into the triggering
 * event. If the wait fails, the fail method prints a message naming the portal to standard error.
 * A prototype instance gets ev and req from init_sentinel, and createPlan then builds a per-task
 * instance from the prototype. Each reasoning method runs as a resumable state machine whose
 * integer state selects the next step.
 */
package aos.jack.jak.rvt.agents;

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
import aos.util.Properties;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

public class InspectRequest extends Plan {
  private static final int DEFAULT_TIMEOUT = 10;
  /**
   * Read once when the class loads, with DEFAULT_TIMEOUT passed as the fallback value; genCursor
   * case 1 passes it to elapsed as the wait limit.
   */
  private static final int TIMEOUT = Properties.getIntProperty("jde.tracing.timeout", DEFAULT_TIMEOUT);
  /**
   * The event being handled: the prototype gets it from init_sentinel, and a per-task instance
   * gets the triggering event; body reads its fields and writes its result.
   */
  public InspectEvent ev;
  /**
   * Template used only to post the outgoing request in body state 10; a per-task instance shares
   * it with the prototype.
   */
  public InspectEvent req;

  /** Default constructor: builds a blank instance. */
  public InspectRequest() {
  }

  /** Copies agent, namespace and event bindings from the given plan for a new task. */
  private InspectRequest(Task task, InspectRequest copy) {
    // The new instance shares agent, namespace and both event references with the prototype, while
    // task and logic come from the new task.
    this.__agent = copy.__agent;
    this.__ns = copy.__ns;
    this.__planTask = task;
    this.__logic = task.logic;
    this.ev = copy.ev;
    this.req = copy.req;
  }

  /**
   * Both fields are found by the same type name; the method returns false at the first failed
   * lookup, so req is never looked up when ev is missing.
   */
  public boolean init_sentinel(NameSpace sentinel) {
    this.ev = (aos.jack.jak.rvt.agents.InspectEvent)sentinel.findEvent("aos.jack.jak.rvt.agents.InspectEvent");
    if (this.ev == null) {
      warning("InspectEvent ev: is not found in the capability/agent this plan comes from");
      return false;
    }
    this.req = (aos.jack.jak.rvt.agents.InspectEvent)sentinel.findEvent("aos.jack.jak.rvt.agents.InspectEvent");
    if (this.req == null) {
      warning("InspectEvent req: is not found in the capability/agent this plan comes from");
      return false;
    }
    return true;
  }

  /**
   * No separate snapshot is made: the same instance serves as both frozen and unfrozen form.
   */
  public Plan freeze() {
    return this;
  }

  public Plan unfreeze() {
    return this;
  }

  /**
   * None of the plan-level generator hooks produce anything; only the body state machine answers
   * genCursor, for ids 0 and 1.
   */
  public Object genObject(int genid) {
    Jak.error("illegal Object Construction");
    return null;
  }

  public Cursor genCursor(int genid) throws Exception {
    Jak.error("illegal Cursor Construction");
    return null;
  }

  public FSM genFSM(int ikey) throws Exception {
    Jak.error("illegal FSM Construction");
    return null;
  }

  public boolean testCondition(int ikey) throws Exception {
    Jak.error("illegal test Construction");
    return false;
  }

  /** The body method is the entry point for the plan's logic. */
  public PlanFSM body() {
    return new __bodyFSM();
  }
  /** Reports the missing reply when the plan fails. */
  public PlanFSM fail() {
    return new __failFSM();
  }

  /** Constructor used by createPlan() to initialize the new plan
    * and bind it to the trigger event.
    */
  private InspectRequest(InspectEvent ev, Task task, InspectRequest copy) {
    // After copying from the prototype, ev is replaced by the trigger, so body reads and writes
    // the event that started this task while req stays shared.
    this(task, copy);
    this.ev = ev;
  }

  protected Signature eventSignature(int init) {
    // Because ev is replaced in createPlan, the signature follows the triggering event rather than
    // the prototype's.
    return ev.getSignature(init);
  }

  /** <p>This method returns the type name of the event
    * handled by this plan. It is used by the plan execution mechanism to
    * match plans to events.</p>
    */
  public String handledEvent() {
    return "aos.jack.jak.rvt.agents.InspectEvent";
  }

  public boolean __relevant(Event e) {
    // Relevance ignores the event's content: the plan applies whenever its namespace is enabled.
    return this.__ns.isEnabled();
  }

  /** Creates a plan instance bound to the triggering event,
    * or returns null if the event is not an InspectEvent.
    */
  public Plan createPlan(Event event, Task task) {
    // Any other event type gives null, so no plan instance is made for it.
    if(!(event instanceof InspectEvent))
      return null;
    InspectEvent evt = (InspectEvent)event;
    return new InspectRequest(evt,task,this);
  }

  private static final java.lang.String[] VARIABLE_NAMES = {
    "DEFAULT_TIMEOUT", "TIMEOUT", "ev", "req"
  };
  public java.lang.String[] variableNames() {
    return VARIABLE_NAMES;
  }
  private static final java.lang.String[] VARIABLE_TYPES = {
    "int", "int", "aos.jack.jak.rvt.agents.InspectEvent", "aos.jack.jak.rvt.agents.InspectEvent"
  };
  public java.lang.String[] variableTypes() {
    return VARIABLE_TYPES;
  }
  /**
   * Indices follow VARIABLE_NAMES order, from 0 for DEFAULT_TIMEOUT to 3 for req; any other index
   * throws.
   */
  public Object getVariable(int __i__) {
    switch (__i__) {
    case 0:
      return ToObject.box(DEFAULT_TIMEOUT);
    case 1:
      return ToObject.box(TIMEOUT);
    case 2:
      return ToObject.box(ev);
    case 3:
      return ToObject.box(req);
    default:
      throw new IndexOutOfBoundsException( "Plan " + this +
                                           " does not have variable number "
                                           + __i__ );
    }
  }
  private static final java.lang.String[] REASONING_METHODS = {
    "body", "fail"
  };
  public java.lang.String[] reasoningMethods() {
    return mergeReasoningMethods(REASONING_METHODS,
                                 super.reasoningMethods());
  }
  /**
   * States 10 to 15 are this method's steps; lower states go to stdrun, and each case sets the
   * next state and loops.
   */
  class __bodyFSM extends PlanFSM implements Generator {

    private final InspectRequest owner;
    InspectEvent sent;
    InspectEvent reply;
    public String methodName() {
      return "body";
    }

    { counter = 0; owner = InspectRequest.this; }
    int counter;
    public int run(int __return_value) throws java.lang.Throwable {
      do {
        try {
          // A pending throwable set by state 15 is rethrown here on the next pass, so it reaches
          // handleException.
          if (__tothrow != null) throw __tothrow;
          // 0x80: plan state tracing flag
          if ( (Jak.debugging & 0x80) != 0)
            LogMsg.log(this, 128, __task + "-InspectRequest.body:" + Integer.toString(__state));
          // Counts down the task's step budget; when it reaches zero, focus changes, the do-while
          // ends and run returns 5.
          if (__task.nsteps > 0 && --__task.nsteps==0) agent.changeFocus();
          // states below 10 are handled by the generic plan machinery
          if (__state < 10) {
        __return_value = super.stdrun(owner,
                                                   __return_value);
    // A result of 5 without a focus change keeps looping, and any other result goes back to the
    // caller.
    if (__return_value == 5 && !agent.changing_focus) continue;
    else return __return_value;
  }
  __curstate = __state;
  switch(__state) {
    case 10: {
      counter = 0;
      // Builds the outgoing event from the trigger's portal, id, cls and data and keeps it, so
      // state 12 can wait on its reply.
      this.sent = owner.req.post(owner.ev.portal, owner.ev.id, owner.ev.cls, owner.ev.data);
      __state = 11;
      continue;
    }
    case 11: {
      __state = 12;
      // The state is already 12 when send runs, so the next pass starts the wait.
      agent.send("JACK%@" + owner.ev.portal, sent);
      continue;
    }
  case 12: {
  // wait until a reply arrives or the timeout elapses
  __task.push(new WaitForFSM(getAgent(), __task, this, 0, 1));
// Negated while the wait runs (12 becomes -12); success resumes at 13 and failure goes to state 4,
// which stdrun handles; returning 6 yields control.
__state = -(__state);
__subtask_pass = 13;
__subtask_fail = 4;
  return 6;
  }
  case 13: {
    // Only reached after the wait passes, so the posted event has a reply to read.
    this.reply = (InspectEvent)sent.getReply();
    __state = 14;
    continue;
  }
  case 14: {
    __state = 15;
    // The result travels back on the triggering event itself, not on a new event.
    owner.ev.result = reply.result;
    continue;
  }
  case 15: {
    // With nothing pending, state 1 hands completion to stdrun; otherwise the pending throwable is
    // rethrown on the next pass.
    if (__pending == null)
      __state = 1;
__tothrow=__pending;
    continue;
  }
        default:
          Jak.error("InspectRequest.body: Illegal state");
          return 5;
        }
      } catch (java.lang.Throwable throwable) {
    handleException(throwable,
                    InspectRequest.getBodyExMaps());
      }
      } while (!agent.changing_focus);
      return 5;
  }
  public String stateInfo() {
    int __local_curstate = __curstate;
    // Entries 0 and 1 label the method, and state minus 8 picks the step entry: state 13 or -13
    // gives index 5, "25"; states below 10 give "??".
    java.lang.String a = InspectRequest.getBodyNames()[0];
    java.lang.String b = InspectRequest.getBodyNames()[1];
    if (__local_curstate < 0)
        __local_curstate = -__local_curstate;
    int __local_c = __local_curstate - 8;
    java.lang.String item = __local_c < 2 ? "??"
      : InspectRequest.getBodyNames()[__local_c];
    return a + ":" + item + " " + b + " [" + __curstate + "]";
  }
  public Object genObject(int genid) {
    Jak.error("illegal Object Construction");
    return null;
  }
  public Cursor genCursor(int genid) throws Exception {
    switch(genid) {
      // These two ids are the ones the wait pushed in state 12 asks for.
      case 0: return sent.replied();
      case 1: return owner.elapsed(InspectRequest.getTimeout());
    }
    Jak.error("illegal Cursor Construction");
    return null;
  }
  public FSM genFSM(int ikey) throws Exception {
    Jak.error("illegal FSM Construction");
    return null;
  }
  public boolean testCondition(int ikey) throws Exception {
    Jak.error("illegal test Construction");
    return false;
  }
  public Plan getPlan() {
    return owner;
  }
  /**
   * Failure of body runs the plan's fail method, which builds a __failFSM.
   */
  protected FSM fail() {
    return getPlan().fail();
  }
  protected FSM pass() {
    return getPlan().pass();
  }
  public void enter() {
    this.__trace = agent.trace( "aos.jack.jak.rvt.agents.InspectRequest.body");
  }
  public Object getVariable(int __i__) {
    switch (__i__) {
    case 0:
      return ToObject.box(sent);
    case 1:
      return ToObject.box(reply);
    default:
      throw new IndexOutOfBoundsException( "Reasoning Method " +
                                           methodName() +
                                           " does not have variable number "
                                           + __i__ );
    }
  }
  public java.lang.String[] variableNames() {
    return InspectRequest.getBodyVariableNames();
  }
  public java.lang.String[] variableTypes() {
    return InspectRequest.getBodyVariableTypes();
  }
  public java.lang.String[] variableLocalNames() {
    return InspectRequest.getBodyLocalNames();
  }
}

  /** FSM for the fail reasoning method */

  class __failFSM extends PlanFSM implements Generator {
    private final InspectRequest owner;

    public String methodName() {
      return "fail";
    }

    { counter = 0; owner = InspectRequest.this; }
    int counter;
    public int run(int __return_value) throws java.lang.Throwable {
      do {
        try {
          if (__tothrow != null) throw __tothrow;
          // 0x80: plan state tracing flag
          if ( (Jak.debugging & 0x80) != 0)
            LogMsg.log(this, 128, __task + "-InspectRequest.fail:" + Integer.toString(__state));
          if (__task.nsteps > 0 && --__task.nsteps==0) agent.changeFocus();
          // states below 10 are handled by the generic plan machinery
          if (__state < 10) {
        __return_value = super.stdrun(owner,
                                                   __return_value);
    if (__return_value == 5 && !agent.changing_focus) continue;
    else return __return_value;
  }
  __curstate = __state;
  switch(__state) {
    case 10: {
      counter = 0;
      __state = 11;
       // Names the portal the request went to, read from the triggering event.
       System.err.println("Timed out waiting for reply from " + owner.ev.portal);
      continue;
    }
    case 11: {
      if (__pending == null)
        __state = 1;
__tothrow=__pending;
      continue;
  }
        default:
          Jak.error("InspectRequest.fail: Illegal state");
          return 5;
        }
      } catch (java.lang.Throwable throwable) {
    handleException(throwable,
                    InspectRequest.getFailExMaps());
      }
      } while (!agent.changing_focus);
      return 5;
  }
  public String stateInfo() {
    int __local_curstate = __curstate;
    java.lang.String a = InspectRequest.getFailNames()[0];
    java.lang.String b = InspectRequest.getFailNames()[1];
    if (__local_curstate < 0)
        __local_curstate = -__local_curstate;
    int __local_c = __local_curstate - 8;
    java.lang.String item = __local_c < 2 ? "??"
      : InspectRequest.getFailNames()[__local_c];
    return a + ":" + item + " " + b + " [" + __curstate + "]";
  }
  public Object genObject(int genid) {
    Jak.error("illegal Object Construction");
    return null;
  }
  public Cursor genCursor(int genid) throws Exception {
    Jak.error("illegal Cursor Construction");
    return null;
  }
  public FSM genFSM(int ikey) throws Exception {
    Jak.error("illegal FSM Construction");
    return null;
  }
  public boolean testCondition(int ikey) throws Exception {
    Jak.error("illegal test Construction");
    return false;
  }
  public Plan getPlan() {
    return owner;
  }

  public void enter() {
    this.__trace = agent.trace( "aos.jack.jak.rvt.agents.InspectRequest.fail");
  }
}

  private static ExMap bodyExMaps[];
  static ExMap[] getBodyExMaps() { return bodyExMaps; }
  /**
   * Indexed by state minus 8 in stateInfo: states 10 to 15 map to indices 2 to 7, so state 10
   * gives "22" and state 15 gives "20".
   */
  private static java.lang.String bodyNames[] = {
    "aos/jack/jak/rvt/agents/InspectRequest.plan",
    "body",
    "22",
    "23",
    "24",
    "25",
    "26",
    "20"
  };
  static java.lang.String[] getBodyNames() { return bodyNames; }
  private static ExMap failExMaps[];
  static ExMap[] getFailExMaps() { return failExMaps; }
  /**
   * States 10 and 11 of the fail method map to indices 2 and 3.
   */
  private static java.lang.String failNames[] = {
    "aos/jack/jak/rvt/agents/InspectRequest.plan",
    "fail",
    "36",
    "34"
  };
  static java.lang.String[] getFailNames() { return failNames; }
  /**
   * Lets the body state machine read the private TIMEOUT when it builds the elapsed cursor.
   */
  static int getTimeout() {
    return TIMEOUT;
  }
  /**
   * Paired by index with the body's getVariable: 0 with sent and 1 with reply.
   */
  private static final java.lang.String[] BODY_VARIABLE_NAMES = {
    "e", "p1"
  };
  static java.lang.String[] getBodyVariableNames() {
    return BODY_VARIABLE_NAMES;
  }
  private static final java.lang.String[] BODY_VARIABLE_TYPES = {
    "InspectEvent", "InspectEvent"
  };
  static java.lang.String[] getBodyVariableTypes() {
    return BODY_VARIABLE_TYPES;
  }
  private static final java.lang.String[] BODY_LOCAL_NAMES = {
    "__local__4_0", "__local__4_1"
  };
  static java.lang.String[] getBodyLocalNames() {
    return BODY_LOCAL_NAMES;
  }
}
