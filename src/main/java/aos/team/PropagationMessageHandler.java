/*
 * Handles PropagationMessage events on the target side of a belief connection as a JACK-style plan
 * driven by two resumable state machines. createPlan binds a fresh instance to each event and
 * task, copying the agent, namespace and semaphore from the prototype that init_sentinel prepared.
 * The body machine normalizes the event's truth value, waits on the shared sequence semaphore,
 * runs doPropagate as a subtask, and then signals the semaphore. doPropagate fetches the team's
 * connections for the event's sender and source and pushes one synthesis subtask per connection in
 * array order. Both machines keep their progress in fields, because every subtask push returns out
 * of run and later resumes at a recorded state.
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
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.jack.util.thread.Semaphore;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

public class PropagationMessageHandler extends Plan implements
    GCodeProvider 
{

  /**
   * Accepts every PropagationMessage, so __relevant depends only on whether the namespace is
   * enabled.
   */
  static boolean               relevant(PropagationMessage ev)
  {
    return true;
  }

  /**
   * The encoded gcode string for the original plan.
   */
  public String getGCodeString()
  {
    return this.encodedGCode;
  }

  /**
   * Decodes encodedGCode against the given type dictionary; an IOException is printed and becomes
   * a null result, so callers must handle null.
   */
  public Base getGCode(TypeDict dict) 
  {
  // Decoding the GCode string
    try{
        return JacobUtils.decodeFromString(this.encodedGCode, dict);
    }catch(IOException e){
        e.printStackTrace();
        return null;
    }
  }
  
  /**
   * The source documentation for this plan
   */
  public String getDocumentation()
  {
    return "/**\n" +
           "@doctarget userapi\n" +
           " * This plan performs the target side propagation procedure for a\n" +
           " * belief connection.\n" +
           " */\n";
  }
  /**
   * ev, team and sequence are the plan variables, exposed in this order by variableNames,
   * variableTypes and getVariable.
   */
  public PropagationMessage ev;
  public Team team;
  public Semaphore sequence;

  public PropagationMessageHandler() {
      super();
  }

  /**
   * Per-event constructor: it shares the prototype's agent, namespace and semaphore, takes its
   * logic from the task, and resolves team through the namespace interface lookup, loading the
   * Team class once and caching it in teamClass.
   */
  private PropagationMessageHandler (Task t, PropagationMessageHandler me) {
      __agent         = me.__agent;
      __ns            = me.__ns;
      __planTask      = t;
      __logic      = t.logic;
      ev = me.ev;
      team = (Team)__ns.getIF (teamClass != null ? teamClass : (teamClass = loadClass ("aos.team.Team")));
      sequence = me.sequence;
  }

  /**
   * Prepares the prototype inside the capability or agent it belongs to; if either the
   * PropagationMessage event or the named sequence semaphore is absent, it warns and returns
   * false.
   */
  public boolean init_sentinel (NameSpace called) 
  {
      ev = (PropagationMessage)called.findEvent("aos.team.PropagationMessage");
      if (ev==null) {
  warning ("PropagationMessage ev: is not found in the capability/agent this plan comes from");
  return false;
      }
      sequence = (Semaphore)lookupNamedObject ("sequence", "aos.jack.util.thread.Semaphore", 0);
      if (sequence == null) {
  warning ("Semaphore sequence: is not found in the capability/agent this plan comes from");
  return false;
      }
      return true;
    }

  public Plan freeze(){ 
      return this;
   }

  public Plan unfreeze(){
         return this;
      } 

  /**
   * The plan itself has no indexed objects, cursors, state machines or tests, so every index here
   * reports an error and yields null or false.
   */
  public Object genObject(int i) {
   switch(i) {
    default:
            Jak.error("illegal Object Construction");
            return null;
   }
  }

  public Cursor genCursor(int i) throws  Exception{
   switch(i) {
    default:
            Jak.error("illegal Cursor Construction");
            return null;
   }
  }

  public FSM genFSM(int i) throws  Exception{
   switch(i) {
    default:
            Jak.error("illegal FSM Construction");
            return null;
   }
  }

  public boolean testCondition(int i) throws  Exception{
   switch(i) {
    default:
            Jak.error("illegal test Construction");
            return false;
   }
  }

  /**
   * Each call builds a new state machine, so every push starts with its own connections array and
   * index.
   */
  public PlanFSM doPropagate() {
    PlanFSM me = new __doPropagateFSM();
    return me;
  }

  public PlanFSM body() {
    PlanFSM me = new __bodyFSM();
    return me;
  }

  /**
   * Runs the shared-field copy first, then binds the instance to event e; createPlan is the only
   * caller.
   */
  private PropagationMessageHandler (PropagationMessage e, Task t, PropagationMessageHandler me) {
      this (t,me);
      ev = e;
    }

  protected Signature eventSignature(int index){
      return ev.getSignature(index);
    }

  public String handledEvent(){
       return "aos.team.PropagationMessage";
    }

  public boolean __relevant (Event evt)
    {
      if (__ns.isEnabled() && relevant((PropagationMessage) evt)) {
       return true;
      }
      return false;
    }

  /**
   * Anything other than a PropagationMessage yields null instead of a plan.
   */
  public Plan createPlan(Event pe, aos.jack.jak.task.Task t)
    {
      if (!(pe instanceof PropagationMessage)) {
  return null;
      }
      PropagationMessage e = (PropagationMessage)pe;

      Plan newp = new PropagationMessageHandler(e, t, this);
      return newp;
    }

  private static final String[] planVariableNames = 
      { "ev", "team", "sequence" };
  private static final String[] planVariableTypes = 
      { "aos.team.PropagationMessage", "aos.team.Team", "aos.jack.util.thread.Semaphore" };

  public String[] variableNames() {
      return planVariableNames;
  }

  public String[] variableTypes() {
      return planVariableTypes;
  }

  /**
   * Indices 0, 1 and 2 follow planVariableNames; any other index throws IndexOutOfBoundsException.
   */
  public Object getVariable (int num)
  {
    switch (num) {
                case 0: return ToObject.box(ev);
    case 1: return ToObject.box(team);
    case 2: return ToObject.box(sequence);
    default:  throw new IndexOutOfBoundsException ("Plan " + this + " does not have variable number " + num);
    }
  }

  private static final String[] reasoningMethodNames = { "body", "doPropagate" };

  /**
   * Adds body and doPropagate to the reasoning method names inherited from Plan.
   */
  public String[] reasoningMethods() { 
      return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods()); 
  }

  // For the execution context condition.
  public  Cursor context() {
    try {
          // There is no context condition, so a relevant plan is always applicable.
          return Cursor.trueCursor;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return Cursor.falseCursor;
  }

  static Class teamClass;

  /**
   * Turns a missing class into NoClassDefFoundError, so a failed lookup in the constructor
   * surfaces as an Error rather than a checked exception.
   */
  static Class loadClass (String str) {
   try {
    Class cls = Class.forName (str);
    return cls;
   } catch (ClassNotFoundException e) {
    throw new java.lang.NoClassDefFoundError (e.getMessage());
   }
  }

  class __doPropagateFSM extends PlanFSM implements Generator {

    private final PropagationMessageHandler plan;

    /**
     * connections and index carry the loop's progress between run calls, since each synthesis push
     * leaves run and resumes later.
     */
    SynthInterface[] connections;
    int index;

    private int phase;

 /**
  * Each pass spends one step of the task's budget and yields focus when it reaches zero; states
  * below 10 go to the base stdrun, and states from 10 upward are this method's steps, chained with
  * continue startover until a subtask is pushed or the agent changes focus.
  */
 public int run(int pass) throws java.lang.Throwable {

   startover:do {

    try {
    if (__tothrow != null) throw __tothrow;
    if ((Jak.debugging & 0x80) != 0) LogMsg.log(this, 0x80, __task +"-PropagationMessageHandler.doPropagate:" + Integer.toString(__state));
          if (__task.nsteps > 0&&(--__task.nsteps==0)) { agent.changeFocus(); }

    if (__state < 10) {
     pass = super.stdrun(plan,pass);
     if (pass != 5 || agent.changing_focus) return pass;
    } else {
          __curstate = __state;
     switch(__state) {
         case 10:
   {
           phase = 0;
           // Looks up the connections for the message's sender and source through the team's
           // belief connection object.
           connections = plan.team.getBC().connections(plan.ev.from,plan.ev.source);
           __state = 11;
          continue startover;
   }
         case 11: 
    { 
              // A null lookup fails the plan, while an empty array passes through states 12 and 13
              // straight to the end with nothing to synthesize.
              if (connections != null) {__state = 12; continue startover;} 
      throw PlanFSM.planfailed;
    }
         case 12:
   {
           index = 0;
           __state = 13;
          continue startover;
   }
         case 13: 
    { 
              
            // With two connections, states 13, 14 and 15 run for index 0 and then index 1, and
            // index 2 moves on to state 16.
            if (index < connections.length) { __state = 14; continue startover;}
            __state = 16;
            continue startover; 
          }
         case 14:  // push a subtask.
   {
           phase = 2;
    // Passes the message's assertion flag, truth value, new tuple and discard settings to the
    // connection; negating __state suspends this state, recording 15 to resume at on success and 4
    // on failure, so one failing synthesis ends the loop.
    __task.push(connections[index].
synthesis(plan.ev.from,plan.ev.wasAssert,plan.ev.truthValue,plan.ev.newTuple,plan.ev.keyDiscard,plan.ev.negateDiscard));
           __state = -__state;
           __subtask_pass = 15; __subtask_fail = 4;
   }
          return 6;
         case 15:  // from __subtask_pass.
   {
           index++;
           __state = 13;
          continue startover;
   }
         case 16: 
    {
       // Finishes by moving to state 1 when nothing is pending; otherwise the pending throwable is
       // thrown on the next pass.
       if (__pending == null) __state = 1;
       __tothrow = __pending;
       continue startover;
    }
     default: Jak.error("PropagationMessageHandler.doPropagate: Illegal state"); return 5;
     }
    }
    }catch(Throwable thr) {handleException(thr, PropagationMessageHandler.doPropagateExceptionMaps()); }
    } while (!agent.changing_focus); return 5;
 }
    public String methodName() {return "doPropagate"; }
    __doPropagateFSM() { plan = PropagationMessageHandler.this;}
    /**
     * Maps the state to a source line: a negative suspended state is flipped, then 8 is
     * subtracted, so state 14 or -14 gives entry 6, "41"; states below 10 give "??".
     */
    public String stateInfo() {int ecode = __curstate;
       String p=PropagationMessageHandler.doPropagateNames()[0];
       String n=PropagationMessageHandler.doPropagateNames()[1];
    if (ecode < 0) ecode = -ecode;
           ecode -= 8;
    String s=ecode < 2 ? "??" : PropagationMessageHandler.doPropagateNames()[ecode];
    return p + ":" + s + " " + n + " " + "[" + __curstate + "]";
    }
    public  Object genObject(int i) {
      switch(i) {
    default:
        Jak.error("illegal Object Construction");
        return null;
      }
    }
    
    public  Cursor genCursor(int i) throws Exception {
      switch(i) {
    default:
        Jak.error("illegal Cursor Construction");
        return null;
      }
    }
    
    public  FSM genFSM(int i) throws Exception {
      switch(i) {
    default:
        Jak.error("illegal FSM Construction");
        return null;
      }
    }
    
    public  boolean testCondition(int i) throws Exception {
      switch(i) {
    default:
        Jak.error("illegal test Construction");
                    return false;
      }
    }
    
    public Plan getPlan() { return plan; }
    public void enter() {
     __trace = agent.trace("aos.team.PropagationMessageHandler.doPropagate");
    }
    /**
     * Indices follow doPropagateVariableNames, where sis is connections and i is index.
     */
    public Object getVariable (int num)
      {
            switch (num) {
                case 0: return ToObject.box(connections);
                case 1: return ToObject.box(index);
                  default: throw new IndexOutOfBoundsException ("Reasoning Method " + methodName() +
                                       " does not have variable number " + num);
            }
        }
    public String[] variableNames() { return PropagationMessageHandler.doPropagateVariableNames(); }
    public String[] variableTypes() { return PropagationMessageHandler.doPropagateVariableTypes(); }
    public String[] variableLocalNames() { return PropagationMessageHandler.doPropagateVariableLocalNames(); }
    }

  private static ExMap doPropagateExceptionMaps[];
  // Source file, method name, then one source line per state from 10 upwards.
  private static String doPropagateNames[] = {
        "aos/team/PropagationMessageHandler.plan",
        "doPropagate",
    "37","39","40","40","41","40","34",
     };
  /**
   * Debugger names for the doPropagate locals, parallel to doPropagateVariableTypes and
   * doPropagateVariableLocalNames.
   */
  private static final String[] doPropagateVariableNames = 
      { "sis", "i" };
  private static final String[] doPropagateVariableTypes = 
      { "SynthInterface[]", "int" };
  private static final String[] doPropagateVariableLocalNames = 
      { "__local__12_0", "__local__12_1" };
  /**
   * Static accessors the inner state machines use to reach the shared tables.
   */
  static  ExMap[]  doPropagateExceptionMaps()  {return doPropagateExceptionMaps;}
  static  String[] doPropagateNames()  { return doPropagateNames;}
  static  String[] doPropagateVariableNames()  { return doPropagateVariableNames;}
  static  String[] doPropagateVariableTypes()  { return doPropagateVariableTypes;}
  static  String[] doPropagateVariableLocalNames()  { return doPropagateVariableLocalNames;}
    class __bodyFSM extends PlanFSM implements Generator {

    private final PropagationMessageHandler plan;

    
 private int signalCount;
 /**
  * Follows the same run loop as doPropagate: step budget, base handling below state 10, then its
  * own states until a subtask is pushed.
  */
 public int run(int pass) throws java.lang.Throwable {

   startover:do {

    try {
    if (__tothrow != null) throw __tothrow;
    if ((Jak.debugging & 0x80) != 0) LogMsg.log(this, 0x80, __task +"-PropagationMessageHandler.body:" + Integer.toString(__state));
          if (__task.nsteps > 0&&(--__task.nsteps==0)) { agent.changeFocus(); }

    if (__state < 10) {
     pass = super.stdrun(plan,pass);
     if (pass != 5 || agent.changing_focus) return pass;
    } else {
          __curstate = __state;
     switch(__state) {
         case 10:
   {
           signalCount = 0;
           __state = 11;
           // The truth value is normalized before the semaphore wait, so it happens even if the
           // wait later fails.
           plan.ev.
normalizeTruthValue
();
continue startover;
   }
         case 11:  // wait on the sequence semaphore.
    { 
  signalCount = 2;
    // The wait uses cursor 0 from genCursor, which is the sequence semaphore's planWait; if the
    // wait fails, the machine resumes at 4 and state 14's signal is skipped.
    __task.push(new WaitForFSM(getAgent(),__task,this,0));
            {__state = -__state; __subtask_pass = 12; __subtask_fail = 4;}
          return 6;
    }
         case 12:  // from __subtask_pass.
   {
    // A failed doPropagate also resumes at 14, so once the wait has passed, the semaphore is
    // signaled after both success and failure.
    __task.push(plan.doPropagate());
             {__state = -__state; __subtask_pass = 13; __subtask_fail = 14;}
   }
          return 6;
         case 13:  // from __subtask_pass.
   {
           __state = 14;
          continue startover;
   }
         case 14:
   {
           signalCount = 2;
           __state = 15;
           // Releases the semaphore taken in state 11 before the body finishes.
           plan.sequence.signal();
continue startover;
   }
         case 15: 
         
          {
          __state = 16;
                  if (signalCount < 2) { __state = 16; }
          __tothrow = __pending;
          continue startover;
          }
         case 16: 
    {
       // Ends in state 1 only when nothing is pending; a pending throwable is rethrown instead.
       if (__pending == null) __state = 1;
       __tothrow = __pending;
       continue startover;
    }
     default: Jak.error("PropagationMessageHandler.body: Illegal state"); return 5;
     }
    }
    }catch(Throwable thr) {handleException(thr, PropagationMessageHandler.bodyExceptionMaps()); }
    } while (!agent.changing_focus); return 5;
 }
    public String methodName() {return "body"; }
    __bodyFSM() { plan = PropagationMessageHandler.this;}
    /**
     * Uses the same mapping as doPropagate over bodyNames, for example state 12 giving entry 4,
     * "55".
     */
    public String stateInfo() {int ecode = __curstate;
       String p=PropagationMessageHandler.bodyNames()[0];
       String n=PropagationMessageHandler.bodyNames()[1];
    if (ecode < 0) ecode = -ecode;
           ecode -= 8;
    String s=ecode < 2 ? "??" : PropagationMessageHandler.bodyNames()[ecode];
    return p + ":" + s + " " + n + " " + "[" + __curstate + "]";
    }
    public  Object genObject(int i) {
      switch(i) {
    default:
        Jak.error("illegal Object Construction");
        return null;
      }
    }
    
    public  Cursor genCursor(int i) throws Exception {
      switch(i) {
    case 0:
        // Cursor 0 is the one that state 11 waits on through WaitForFSM.
        return plan.sequence.planWait();
    default:
        Jak.error("illegal Cursor Construction");
        return null;
      }
    }
    
    public  FSM genFSM(int i) throws Exception {
      switch(i) {
    default:
        Jak.error("illegal FSM Construction");
        return null;
      }
    }
    
    public  boolean testCondition(int i) throws Exception {
      switch(i) {
    default:
        Jak.error("illegal test Construction");
                    return false;
      }
    }
    
    public Plan getPlan() { return plan; }
    /**
     * Passing and failing of the body are delegated to the plan's own pass and fail.
     */
    protected  FSM fail() { return getPlan().fail(); }
    protected  FSM pass() { return getPlan().pass();}  
    public void enter() {
     __trace = agent.trace("aos.team.PropagationMessageHandler.body");
    }
    }

  private static ExMap bodyExceptionMaps[] = new ExMap[] {
    new ExMap(11,13,14,null),
  };
  // Source file, method name, then one source line per state from 10 upwards.
  private static String bodyNames[] = {
        "aos/team/PropagationMessageHandler.plan",
        "body",
    "52","54","55","55","58","57","49",
     };
  static  ExMap[]  bodyExceptionMaps()  {return bodyExceptionMaps;}
  /**
   * Static accessors the body state machine uses for its exception map and source-line table.
   */
  static  String[] bodyNames()  { return bodyNames;}

    //The gcode string for this class
    private static final String encodedGCode = "H4sIAAAAAAAAAH2US3PcRBDH5XgdxwokgfB+TggPrR1rOZALdkxsLxShYsrES3JIpVyzUq9WRCstMyObLZdPfAIunOATcKQ48Ak4UcWJKq4cKE6cOHCgyvxbGsnyYpiqn6enp7vV3dPr65NXHcc5Jxxn5i8Ibx1hOeWasZyxulm7n2EZtMBcw/as3eetzTmwcGSXUxk2D40g7Dw/w+6uM7WOGqsKa+3OW915xwqPcIRHwYUqk4vgUkGleQw8XjBzSvjL4AnwJHiqisp2T4Nn2ONZ8NxpmT0PXgAvgpesjnNxXq5c0WbnimPzeAVcrctmDT/Fa6XGur9u9wtTPbk4db403bDK9xT5DbtzHzzQBotgycptKzPXLMvWpmK5gV+Owyz6MrsOPgJ3QQB+tvyOl8aDtVBh6zpYBWtgC3wMvgRfg+/A9+BHAL/Wb+BPgNls/Y1JwcPP4e3m3gHwneuDA/A5+AJ8hUmC7VnYzn8DvgU/gJ/AL+BX8Adm6DLP/HYi022VjWUkTZylW6S1jOh9mYYJKZnpjiE56vynhR+NEQB2/icyeOhT6HPAbha8LfAnH1FqCq/O4qJ7M8wCI1VERuQawcexKxZFbxhrwUHEmNQgUyMtzJCENdRxSGJ8/HWWAwpzRQK2QnKEPiUxDUSQpSkFbORD23H/nfP/lONHtIdch0VVWpzqW5f4bsOU9j6UIwoLlR/CTVFCezI1mgsPRD/LEkJxldpbXS1bp3uTMa2tCdpruweuwFJkcpUKo3JacQ9d1GPoM2M3r7KqrnsoZLmuiE9+xCJaqwUfmxnzeVOO1yPOUhqjNJuZppZz36GRHA8zRUVgdu7kJk46ZqhIhp36endZ06c5pQH6lobFF+u75meL1nSlkXfgfk/F+GA/oe7G7VjbNKo4tWWRR5hVD0ANsW7BzgTtv4W2qIEM6P4DTIkWN4QpekBmY9Nr+8fToD302B+obHSNBZ3lKiDRXilCdTqiSwg0itN65kKk0ZdclO8XRh7Hv3JDpHmSWD8ePi9OjYjx4TdXsK1yFn5CaWSGOC8tiXZhyQs39+MHvua8CYfjjNyFhYXSBpp9qdfREWVOqvHiZnhXJjmd1Ke038vHyZT2IU26sQ6kCqetuYf2iss/dPtZOGHqxsKs/DHtYHhpM1OqbKFnqzZqIg7qqm7uy9jsohNePQ38O74Hrde2HrzigfBOPGNblJeHZSvjVCZJM3AdTscR7qqvHyJlni7THG6eT7+cz4317Vu7/O+nEHr40RTCB3JPFsJ7cUJ3aFDfXm2OKiZUZ2mcRltkhllYG93GYPwDIjHtBCAIAAA=";

}
