/*
 * Handles a TimeSync event by waiting on a cursor built from the event's next_time and then
 * passing, so the plan finishes only once that wait ends. The prototype instance is bound to the
 * namespace's TimeSync event in init_sentinel, and createPlan then makes a per-task copy that
 * carries the triggering event, agent, namespace, task and logic. The plan applies to every
 * TimeSync while its namespace is enabled, and its context is always true. Execution is the body()
 * state machine: states below 10 go to the shared runner, state 10 starts the wait, and state 11
 * finishes or rethrows a pending error.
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

import java.io.IOException;

public class TimeSyncDelay extends Plan implements GCodeProvider {

  //-----------------------------------------------------------------------

  private static final String encodedBody = "H4sIAAAAAAAAAJWRy27TQBSGnQRKYy6FAuUuRqISiVSNV2xoVXEpCBCgKI3EMkztk9TgzAR7YmpQ1ogtK7Zs2fIAvAQSayRegCcI/9iD41aw4EifzvG5/DM+cyNbdRyn8ctxamsI+AzmFFaz1G2uYX3dxOAQOOzsN9O/MLNWJqsflcEFQ82MHDkgw2cVs/VF0ASuzS06NjhqFI6B4zUregIsgZPOn8wpsAxOl5kz4GxxAauzYn2zepMDNRecA+fBBXDRxoZL4LLNG38Ff/4N/MDKcGJ9BaC/ft3igQ54Dl6BPfAGvAcfwHesGbqNq2AdbINn4B34CD6Bz+AL+Ap+mnfsREL2whFtZ9LfokhkQiXeC+G/9JJw5GlUvH1lPhxjAk3cNHEKuFHYUv5NMBmR1EKHqpT8txofUoruXSGDiBJWGSiV71UaKH0qRhTkKR7EatyliFIhfUrMiT7bUSoiIVlc5HVrY+NBMdrLxrS5yShtu4y9BQxNehJLpuMJrSMxdf9H5C8SU/eukpr2tF+41vyo+RnzWrUydXdUkBnyQvPWaxHq/kDFLSYGmuAo5RJzfbM+1mZtM1OuCXvlpnDndudh3zxFHvTQnwePRCry4H4YUZcGZfVaddFdEomSoRw+Ib2rgrLpcSjpN/KiuW/xAwAA";

  /**
   * The event this plan instance handles; the prototype holds the namespace's event from
   * init_sentinel, and each created plan holds the event that triggered it.
   */
  public TimeSync ev;

  private static ExMap[] exMapBody;

  /**
   * Read by stateInfo: entry 0 is the plan name, entry 1 the method name, and entries 2 and 3 are
   * shown for body states 10 and 11.
   */
  private static String[] bodyTable = { 
    "aos/jack/sim/time/TimeSyncDelay.plan",  
    "body",  
    "32",  
    "29",  
  };

  //-----------------------------------------------------------------------

  static boolean acceptsSync(TimeSync e) {
    // Accepts every TimeSync, so relevance depends only on whether the namespace is enabled.
    return true;
  }

  public String getGCodeString() {
    return encodedBody;
  }

  /**
   * Decodes the embedded body string against the given type dictionary; a read failure prints the
   * stack trace and yields null.
   */
  public Base getGCode(TypeDict td) {
    try {
      return JacobUtils.decodeFromString(encodedBody,td); 
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  //-----------------------------------------------------------------------

  public String getDocumentation() { 
    return "/**\n * \n */\n";
  }

  //-----------------------------------------------------------------------

  /** dummy constructor. */
  public TimeSyncDelay() { 
    super();
  }

  /** Copy constructor. */
  private TimeSyncDelay(Task Jackte, TimeSyncDelay New) {
    super();
    // Shares agent and namespace with the prototype, takes the given task and that task's logic,
    // and copies the prototype's event, which the three-argument constructor then replaces.
    __agent = New.__agent;
    __ns = New.__ns;
    __planTask = Jackte;
    __logic = Jackte.logic;

    // actual creation parameters.
    ev = New.ev; 
  }

  public boolean init_sentinel(NameSpace NS) { 
    // Looks the event up by its full type name; without it the plan cannot be set up and returns
    // false after a warning.
    ev = (TimeSync)NS.findEvent("aos.jack.sim.time.TimeSync");
    if (ev==null) { 
      warning("TimeSync ev: is not found in the capability/agent this plan comes from");
      return false;
    }

    return true;
  }

  /**
   * Freezing and unfreezing keep no separate state, so both return this same plan.
   */
  public Plan freeze() {
    return this;
  }

  public Plan unfreeze() {
    return this;
  }

  /**
   * The plan itself builds no objects, cursors, FSMs or tests; every index reports an error
   * through Jak.error and then null or false is returned, while the body FSM has its own versions.
   */
  public Object genObject(int methodNumber) {
    switch (methodNumber) {
      default: {
        Jak.error("illegal Object Construction");
      }
    }
    return null;
  }

  public Cursor genCursor(int methodNumber) throws Exception {
    switch (methodNumber) {
      default: {
        Jak.error("illegal Cursor Construction");
      }
    }
    return null;
  }

  public FSM genFSM(int methodNumber) throws Exception {
    switch (methodNumber) {
      default: {
        Jak.error("illegal FSM Construction");
      }
    }
    return null;
  }

  public boolean testCondition(int methodNumber) throws Exception {
    switch (methodNumber) {
      default: {
        Jak.error("illegal test Construction");
      }
    }
    return false;
  }

  //-----------------------------------------------------------------------

  public PlanFSM body() { 
    return new __bodyFSM(); 
  }

  class __bodyFSM extends PlanFSM implements Generator { 
    private int __breakLevel;

    /* INSTANTIATE THE BODY 
          The guts of the plan comes next. It states what you do.
        --------------
    */
    public int run(int CODE) throws Throwable {
    do { try {
        // An error stored by state 11 is thrown here at the top of the next pass, so it goes
        // through the catch and handleException with this body's exception map.
        if (__tothrow!=null) { throw __tothrow; }
        if ((Jak.debugging & 0x80) != 0) 
          LogMsg.log(this,
            128,
            __task+"-TimeSyncDelay.body:"+Integer.toString(__state));
        // Counts down the task's step budget when it is positive; on reaching zero the agent is
        // asked to change focus, and the loop below runs only while agent.changing_focus is false.
        if (__task.nsteps > 0) {
          __task.nsteps--;
          if (__task.nsteps==0) { 
            agent.changeFocus(); 
          }
        }
        // States below 10 are the shared plan states handled by stdrun; its code is returned
        // unless it is 5 and no focus change is underway, in which case the loop goes on.
        if (__state<10) {
          CODE = super.stdrun(TimeSyncDelay.this,CODE);
          if(CODE!=5 || agent.changing_focus) return CODE;
        } else {
          // plan body states 10 and 11
          __curstate = __state;
        switch (__state) {
        // Pushes a wait sub-FSM for cursor index 0, then negates the state and sets 11 as the
        // state on success and 4 on failure before returning 6.
        case 10: {
          __breakLevel = 0;
          __task.push(new WaitForFSM(getAgent(),__task,this,0));
          __state = -__state;
          __subtask_pass = 11;
          __subtask_fail = 4;
          return 6;
        }
        case 11: {
          // With no pending error the state becomes 1 and __tothrow becomes null; otherwise the
          // state stays 11 and the pending error is thrown on the next pass.
          if (__pending == null) {
            __state = 1;
          }
          __tothrow=__pending;
          break;
        }
        default: {
          Jak.error("TimeSyncDelay.body: Illegal state");
          return 5;
        }
        } // switch
        } // else
    } catch (Throwable T) {
      // Exceptions, including a rethrown __tothrow, go to handleException, and the loop repeats
      // unless a focus change is underway, in which case 5 is returned.
      handleException(T, getExMapBody());
    } } while (!agent.changing_focus); // try and while
    return 5;
    }

      public void enter() {
        this.__trace = agent.trace("aos.jack.sim.time.TimeSyncDelay.body");
      }

    

     public Object genObject(int m) {
        switch (m) {
        default: {
          Jak.error("illegal Object Construction");
        }
        }
        return null;
      }

     public Cursor genCursor(int m) throws Exception {
        switch (m) {
        case 0: {
          // Index 0 is the only cursor the body builds: after(...) applied to the event's
          // next_time, the value this plan waits on.
          return TimeSyncDelay.this.after(TimeSyncDelay.this.ev.next_time);
        }
        default: {
          Jak.error("illegal Cursor Construction");
        }
        }
        return null;
      }

     public FSM genFSM(int m) throws Exception {
        switch (m) {
        default: {
          Jak.error("illegal FSM Construction");
        }
        }
        return null;
      }

      public boolean testCondition(int m) throws Exception {
        switch (m) {
        default: {
          Jak.error("illegal test Construction");
        }
        }
        return false;
      }

      public Plan getPlan() {
        return TimeSyncDelay.this;
      }

      /**
       * Pass and fail delegate to the enclosing plan, so the FSM ends with the plan's own outcome.
       */
      protected FSM pass() {
        return getPlan().pass();
      }

      protected FSM fail() {
        return getPlan().fail();
      }

      public String methodName() {
        return "body";
      }

      /**
       * Maps the state to a bodyTable entry as its absolute value minus 8, so state 10 or -10
       * gives index 2 and 11 gives index 3; smaller states keep "??". The result reads plan:method
       * body [state].
       */
      public String stateInfo() {
        String methodName = "??";
        int sabs = __curstate;
        if (sabs<0) sabs=-sabs;
        sabs=sabs-8;
        if (sabs >= 2) {
          methodName = bodyTable[sabs];
        }
        String planName = bodyTable[0];
        String defMethodName = bodyTable[1];
        return planName+":"+methodName+" "+defMethodName+" ["+__curstate+"]";
      }

    } // __bodyFSM class

  //-----------------------------------------------------------------------

  private TimeSyncDelay(TimeSync ev, Task Jackte, TimeSyncDelay New) {
    // Copies agent, namespace, task and logic first, then replaces the copied event with the
    // triggering one.
    this(Jackte,New);
    // Initialize the instance variables
    this.ev=ev;
  }

  protected Signature eventSignature(int i) {
    return ev.getSignature(i);
  }

  public String handledEvent() {
    return "aos.jack.sim.time.TimeSync";
  }

  public boolean __relevant(Event e) {
    // Relevant only while the namespace is enabled, since acceptsSync accepts every event.
    if (__ns.isEnabled() && acceptsSync((TimeSync)e)) {
      return true;
    } else {
      return false;
    }
  }

  public Plan createPlan(Event e, Task Jackte) {
    // Returns null for any event that is not a TimeSync; otherwise builds a per-task copy bound to
    // that event.
    if (!(e instanceof TimeSync)) return null;
    TimeSync ev = (TimeSync)e;
    return new TimeSyncDelay(ev,Jackte,this);
  }

  //-----------------------------------------------------------------------

  private static final String[] variableNameList = 
    { "ev"
    };

  private static final String[] variableTypeList =  
    { "aos.jack.sim.time.TimeSync"
    };

 
  public Object getVariable(int index) {
    switch (index) {
      case 0:
        return ToObject.box(ev);
      default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+index);
    }
  }

  
  public String[] variableNames() {
    return variableNameList;
  }

  
  public String[] variableTypes() {
    return variableTypeList;
  }

  //-----------------------------------------------------------------------

  private static final String[] reasoningMethodNames =  {
    "body" 
    };

  public String[] reasoningMethods() {
    // Adds body to the superclass's reasoning method names through mergeReasoningMethods.
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
  }

  //-----------------------------------------------------------------------

  public Cursor context() {
    try {
      // The context is always the true cursor, so every relevant TimeSync can start this plan.
      return Cursor.trueCursor;
    } catch (Exception ex) { 
      ex.printStackTrace();
    }
    return Cursor.falseCursor;
  }

  //-----------------------------------------------------------------------
  // STATIC METHODS, ETC.
  //-----------------------------------------------------------------------

  static ExMap[] getExMapBody() { 
    return exMapBody;
  }

  static String[] getBodyTable() { 
    return bodyTable;
  }

  //-----------------------------------------------------------------------

}
