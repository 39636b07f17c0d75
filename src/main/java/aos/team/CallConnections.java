/*
 * Handles a ConnectionCallbacksEvent by calling connection(added, team) on each SynthInterface in
 * the event's sis array, one at a time and in array order. The body runs as a state machine. It
 * first waits on the semaphore held in sequence, then steps an index through sis, pushing each
 * returned task and resuming only when that task passes, and finally signals the semaphore. A
 * prototype instance is set up through init_sentinel, and createPlan makes a per-event copy that
 * shares the prototype's agent, namespace and semaphore. Runs that share that semaphore therefore
 * do their callbacks one after another.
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

/**
 * The CallConnections plan invokes all connection methods for a
 * given synthInterface[].
 */
public class CallConnections extends Plan implements GCodeProvider
{
  private static final String encodedData = "H4sIAAAAAAAAAH2TSU8UQRTHG2TRRnDft2LRDKA9HuQiSJDFiAFDkIQDIaRm+s1MSU/12FUzOjF48DsYD3rTeFFj/AIePPgRvHr16gcw+K+e6qbFpZLf1Ou39Vt6xppDjuN05R2n7TmEa9s4Tuu0Wdqtbo+9240MOkCns3OMb5e9u7ftSY3Zh0ywCehuMyF7M2n2JW7bmWN9jM0FPVbnOlbYbyJ7QV9cATgADsYkmkPgcEzbX9IfAUfBMXDc6nqM3wlw0kScStowyU6DM636rfqsvY31XFKW8/vpzT5k46x83t594AJgoB8MWJlZeRAMWfotyfNFbCkET8BL8A58BJ+wuTHLIqiDZ+ANeA8+AOPzBQtCDx2ooeMSwOfRsQaq4Cl4AV6BtwAxnXhH52vwGXwF38B38AP8xJIHzCe2FHA5w4NgJpSSilqEUvFQ5TXxan6X3ivX4Ayrd58XNz3yPRM8GxavM/zUqyQ1N475kRF3yg+Lmkdl0qyuKOI14bIRtlIhtispMzmZkI1wkxSDjRVTI6uSroS+YqUwYtwkKIsGSaaaUlfmpaaoxIu0tu7BlHd3kppXFFCimmuYmtJ2/uHglclcFS79ADX8J0/a+FwmgBp3eZX8Vio/CmsRBdTgUiszjiIrhGFA6DFR5yYmbrciV5o1mpxk1Bh2H7sMJyJdjyTTUZ3G3S0Xk9D0SNsrl3gl5ntU5bVKGJHp0FSWr2sR5HUFGj+fWjeuKHpQJ1kkryz9auiLkkCb2ei0r7iTWa75MlKsRgJzKwQ0O70glPa41pFK4pOchdBvGjLVNVlLMmfqIRd6A/vLpUWYha9CmxseHk/9zIZzQmom2A12dRzXBObiKaG8gGRZV6AaHWXDmdRxelUvaK42cy3fNbHu7Xw+Rsl9n/zLEMwXkH3hlrvzWxISm86WnRarRBm2nA3cwtTNuEyydGxm6F5r6N6fQ81Yp28uzW+Yv0wsrGClsXCHN3gs3BIBLVMptQ5mN4OFqFAKWV6M/xOp04KQ9AuO7dGMLwYAAA==";
  /**
   * Exception map handed to handleException whenever the body state machine catches a Throwable.
   */
  private static ExMap exMaps[]=
  {
    new ExMap(0x0a,0x0e,0x0f,null),
  };
  /**
   * Entry 0 is the source file and entry 1 the method name; stateInfo subtracts 8 from states 10
   * to 17 to read entries 2 to 9, so state 13 reads entry 5.
   */
  private static String[] debugInfo=
  {
    "aos/team/CallConnections.plan",
    "body",
    "38",
    "39",
    "39",
    "40",
    "39",
    "44",
    "43",
    "34",
  };

  /**
   * Bound per instance by createPlan; the body reads its sis, added and team fields.
   */
  public ConnectionCallbacksEvent ev;
  /**
   * Found by name in init_sentinel and copied into each per-event instance; the body waits on it
   * before the callbacks and signals it after them.
   */
  public Semaphore sequence;
  
  /**
   * Index-aligned with variableTypeTable and getVariable: 0 is ev, 1 is sequence.
   */
  private static final String variableNameTable[]=
  {
    "ev",
    "sequence",
  };
  private static final String variableTypeTable[]=
  {
    "aos.team.ConnectionCallbacksEvent",
    "aos.jack.util.thread.Semaphore",
  };
  
  // The methods that are of interest for reasoning during execution.
  private static final String[] reasoningMethodNames = {
      "body",
  };

  // The parameters to a body method.
  private static final String[] paramNameTable = {
     "i",
  };
  private static final String[] paramTypeTable = {
     "int",
  };
  
  // The local variables inside a body method.
  private static final String[] localNameTable = {
    "__local__6_0",
  };

  

  /**
   * Approves every event, so the namespace being enabled is the only condition __relevant applies.
   */
  static boolean accepts(ConnectionCallbacksEvent ev)
  {
    return true;
    
  }
  public String getGCodeString() {return encodedData;}
  /**
   * Decodes encodedData against dict; on an IOException the stack trace is printed and null is
   * returned, so callers must handle null.
   */
  public Base getGCode(TypeDict dict) 
  {
    try{
      return JacobUtils.decodeFromString(encodedData, dict);
    }
    catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
  
  public String getDocumentation()
{
    return "/**\n" +
           "@doctarget userapi\n" +
           " * The CallConnections plan invokes all connection methods for a\n" +
           " * given synthInterface[].\n" +
           " */\n" +
           "";
  }

  public CallConnections()
  {
    super();
  }

  /**
   * Per-event copy: agent, namespace, event and semaphore come from the prototype old, while the
   * task and its logic come from pt, so copies of one prototype share one semaphore object.
   */
  private CallConnections(Task pt,CallConnections old)
  {
    super();
    this.__agent=old.__agent;
    this.__ns=old.__ns;
    __planTask=pt;
    __logic=pt.logic;
    this.ev=old.ev;
    this.sequence=old.sequence;
  }

  // Initialise all variables based on the name space.
  @Override
  public boolean init_sentinel(NameSpace ns)
  {
    // Both lookups must succeed for the plan to be usable; a missing event type or a missing named
    // semaphore logs a warning and returns false.
    ev = (ConnectionCallbacksEvent)ns.findEvent("aos.team.ConnectionCallbacksEvent");
    if(ev==null)
    {
      warning("ConnectionCallbacksEvent ev: is not found in the capability/agent this plan comes from");
      return false;
    }
    
    
    sequence = (Semaphore)lookupNamedObject("sequence","aos.jack.util.thread.Semaphore",16);
    if(sequence==null)
    {
      warning("Semaphore sequence: is not found in the capability/agent this plan comes from");
      return false;
    }
    
    
    return true;
  }
  
  @Override
  public Plan freeze() {
    // No state is snapshotted: freeze and unfreeze both hand back this same instance.
    return this;
  }
  @Override
  public Plan unfreeze() {
    return this;
  }

  /**
   * Generate the required Object.
   * @param index The index of the Object to generate.
   * @return The Object required.
   */
  public Object genObject(int index)
  {
    // No objects, cursors, FSMs or tests are generated at plan level, so every index reports an
    // error and yields null or false.
    switch(index)
    {
      default:
        Jak.error("illegal Object Construction");
        return null;
    }
  }

  /**
   * Generate the required Cursor.
   * @param index The index of the cursor to generate.
   * @return The Cursor required.
   *
   */
  @Override
  public Cursor genCursor(int index) throws Exception
  {
    switch(index)
    {
      default:
        Jak.error("illegal Cursor Construction");
        return null;
    }
  }
  
  /**
   * Generate the required FSM.
   * @param number   The index of the FSM to generate.
   * @return The FSM required.
   */
  @Override
  public FSM genFSM(int number) throws Exception
  {
    switch(number)
    {
      default:
        Jak.error("illegal FSM Construction");
        return null;
    }
  }

  /**
   * Generate the required test.
   * @param number   The index of the test to generate.
   * @return The test required.
   */
  public boolean testCondition(int number) throws Exception
  {
    switch(number)
    {
      default:
        Jak.error("illegal test Construction");
        return false;
    }
  }

  @Override
  public PlanFSM body()
  {
    return new __bodyFSM();
  }

  /**
   * Runs the body as numbered states: states below 10 go to stdrun, states 10 to 17 hold this
   * plan's steps, and a state is negated right after a subtask has been pushed.
   */
  class __bodyFSM extends PlanFSM implements Generator
  {
    /**
     * Position in plan.ev.sis; reset to 0 in state 11 and exposed as variable 0 by getVariable.
     */
    int index;
    private final CallConnections plan;
    private int returnCode;
    __bodyFSM()
    {
      super();
      this.plan=CallConnections.this;
    }
    @Override
    public String methodName() 
    {
      return "body";
    }
    @Override
    public Plan getPlan()
    {
      return plan;
    }
    @Override
    protected FSM fail(){return getPlan().fail();}
    @Override
    protected FSM pass(){return getPlan().pass();}

    /**
     * Generate the required Object.
     * @param index The index of the Object to generate.
     * @return The Object required.
     */
    @Override
    public Object genObject(int index)
    {
      switch(index)
      {
        default:
          Jak.error("illegal Object Construction");
          return null;
      }
    }

    /**
     * Generate the required Cursor.
     * @param index The index of the cursor to generate.
     * @return The Cursor required.
     *
     */
    @Override
    public Cursor genCursor(int index) throws Exception
    {
      switch(index)
      {
        case 0:
          // Cursor 0 is the one the WaitForFSM pushed in state 10 waits on, here the planWait of
          // the sequence semaphore.
          return plan.sequence.planWait();
          
        default:
          Jak.error("illegal Cursor Construction");
          return null;
      }
    }
    
    /**
     * Generate the required FSM.
     * @param number   The index of the FSM to generate.
     * @return The FSM required.
     */
    @Override
    public FSM genFSM(int number) throws Exception
    {
      switch(number)
      {
        default:
          Jak.error("illegal FSM Construction");
          return null;
      }
    }

    /**
     * Generate the required test.
     * @param number   The index of the test to generate.
     * @return The test required.
     */
    public boolean testCondition(int number) throws Exception
    {
      switch(number)
      {
        default:
          Jak.error("illegal test Construction");
          return false;
      }
    }

    @Override
    public void enter()
    {
      // Starts tracing under the body's qualified name when the method is entered.
      __trace=agent.trace("aos.team.CallConnections.body");
    }

    @Override
    public String stateInfo()
    {
      // A state whose subtask is running is stored negated, so the absolute value is taken; for
      // example -13 becomes 13, then 5 after subtracting 8, reading debugInfo entry 5, while
      // anything below 2 (states under 10) prints ??.
      int fslot=__curstate;
      String file=CallConnections.getDebugInfo()[0];
      String meth=CallConnections.getDebugInfo()[1];
      if (fslot<0)
      {
        fslot=-fslot;
      }
      fslot-=8;
      String line=(fslot<2)?"??":CallConnections.getDebugInfo()[fslot];
      return file+":"+line+" "+meth+" ["+__curstate+"]";
    }

    @Override
    public int run(int status) throws Throwable
    {
       do {
         
         try{
           // A throwable stored by states 16 or 17 from __pending is rethrown here so that it
           // reaches handleException.
           if (__tothrow!=null)
           {
             throw __tothrow;
           }
           if ((Jak.debugging&0x80)!=0)
           {
             LogMsg.log(this,128,""+__task+"-CallConnections.body:"+Integer.toString(__state));
           }
           // When a positive step budget counts down to zero the agent is asked to change focus.
           if (__task.nsteps>0)
           {
             __task.nsteps--;
             if (__task.nsteps==0)
             {
               agent.changeFocus();
             }
           }
           // States under 10 are the generic ones run by stdrun; a status of 5 loops again unless
           // the agent is changing focus, and any other status is returned to the caller.
           if (__state<10)
           {
             status=stdrun(plan,status);
             if ((status==5)&&(!agent.changing_focus))
             {
               continue;
             }
             return status;
           }
           // Records the state being run so stateInfo can report it.
           __curstate=__state;
           switch(__state)
           {
           
            case 10:
              returnCode = 2;
              // Pushes a wait on cursor 0 and suspends with status 6; on pass the body resumes in
              // state 11, on failure in state 4.
              __task.push(new WaitForFSM(getAgent(), __task, this, 0));
              __state=-__state;
              __subtask_pass=11;
              __subtask_fail=4;
              return 6;  // Possible pass return: 11
              
              
            case 11:
              index = 0;
              __state = 12;
              break;
                  
            
            case 12:
              // An empty sis skips straight to state 15, so the semaphore is still signalled.
              if (index < plan.ev.sis.length)
              {
                __state = 13;
              }
              else
              {
                __state = 15;
              }
              break;
             
            
            case 13:
              returnCode = 6;
              // Each connection call yields a task pushed as a subtask, and the next interface is
              // called only after this one passes, while failure goes to state 4; with three
              // entries states 13 and 14 each run three times before index reaches 3 and state 12
              // moves on.
              __task.push(plan.ev.sis[index].connection(plan.ev.added, plan.ev.team));
              __state=-__state;
              __subtask_pass=14;
              __subtask_fail=4;
              return 6;  // Possible pass return: 14
              
              
            case 14:
              index++;
              __state = 12;
              break;
                  
            
            case 15:
              returnCode = 2;
              __state = 16;
              // Releasing the semaphore after the last callback lets another run waiting in its
              // state 10 continue.
              plan.sequence.signal();
              break;
                  
            
            case 16:
              __state = 17;
              if (returnCode < 2)
              {
                __state = 17;
              }
              // Any pending throwable is rethrown on the next pass of the loop.
              __tothrow=__pending;
              break;
            case 17:
              if (__pending == null)
              {
                // With nothing pending, control returns to stdrun through state 1; otherwise the
                // pending throwable is rethrown next pass.
                __state = 1;
              }
              __tothrow=__pending;
              break;
            default:
              Jak.error("CallConnections.body: Illegal state");
              // An unknown state logs an error and returns 5.
              return 5;
           }
         }  // try
         
         catch(Throwable exception)
         {
           // After handleException processes the throwable with this plan's exception map, the
           // loop carries on.
           handleException(exception,CallConnections.getExMaps());
         }
       } while (!agent.changing_focus);
       return 5;
    }
    
    @Override
    public Object getVariable(int number)
    {
      switch(number)
      {
        case 0:
          // Only the loop index is exposed, as variable 0.
          return ToObject.box(index);
        default:
          throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+number);
      }
    }
    
    @Override
    public String[] variableNames()
    {
      return CallConnections.getParamNames();
    }
    
    @Override
    public String[] variableTypes()
    {
      return CallConnections.getParamTypes();
    }
    
    @Override
    public String[] variableLocalNames()
    {
      return CallConnections.getLocalNames();
    }
    
  }

  /**
   * Builds the per-event copy from the prototype, then binds the triggering event.
   */
  private CallConnections(ConnectionCallbacksEvent ev,Task pt,CallConnections old)
  {
    this(pt,old);
    this.ev=ev;
  }

  @Override
  protected Signature eventSignature(int index)
  {
    return ev.getSignature(index);
  }
  public String handledEvent()
  {
    return "aos.team.ConnectionCallbacksEvent";
  }
  @Override
  public boolean __relevant(Event e)
  {
    // A disabled namespace makes the plan irrelevant to every event.
    if (__ns.isEnabled())
    {
      if (accepts((ConnectionCallbacksEvent)e))
      {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public Plan createPlan(Event e,Task pt)
  {
     // Events of another type get no plan: null is returned.
     if(!(e instanceof ConnectionCallbacksEvent))
     {
        return null;
     }
     ConnectionCallbacksEvent f=(ConnectionCallbacksEvent)e;
     return new CallConnections(f,pt,this);
  }
  
  //------------ Reflection interface ------------
  @Override
  public String[] variableNames()
  {
    return variableNameTable;
  }
  @Override
  public String[] variableTypes()
  {
    return variableTypeTable;
  }
  @Override
  public Object getVariable(int number) 
{
    switch(number)
    {
      case 0: return ToObject.box(ev);
      case 1: return ToObject.box(sequence);
      default:
        throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+number);
    }
  }
  @Override
  public String[] reasoningMethods()
  {
    // Adds body to the reasoning methods inherited from Plan.
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods() );
  }


  //Construct the cursor from the context expression.
  @Override
  public Cursor context()
  {
    try
    {
      // The plan has no context condition, so the true cursor is returned.
      return Cursor.trueCursor;
    }
    catch(Exception ce)
    {
      ce.printStackTrace();
    }
    return Cursor.falseCursor;
  }
  
  static ExMap[] getExMaps() {
    return exMaps;
  }

  static String[] getDebugInfo() {
    return debugInfo;
  }

  static String[] getParamNames() {
    return paramNameTable;
  }

  static String[] getParamTypes() {
    return paramTypeTable;
  }

  static String[] getLocalNames() {
    return localNameTable;
  }

  
}
