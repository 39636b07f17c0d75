package aos.jack.jak.rvt.agents;

import aos.jack.jak.agent.Agent;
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
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.task.Task;
import aos.jack.util.cursor.Action;
import aos.util.logging.LogMsg;

public class InspectHandler extends Plan 
{
  InspectEvent postedEvent;
  RvtMonitorHub monitor;
  private void inspect()
  {
    // Reads the request from the handled event and stores the answer on the event being replied
    // with.
    postedEvent.result = monitor.executeInspector(ev.id, ev.cls, ev.data);
  }

  /**
        Create an initial unapplicable instance for this plan
  */
  public InspectHandler() { }
  private InspectHandler(InspectEvent ev, Task T, InspectHandler samegoal)
  {
    // Copies agent, namespace and logic from the template plan, then binds the event actually
    // being handled.
    this(T, samegoal);
    this.ev = ev;
  }
  private InspectHandler(Task T, InspectHandler base)
  {
    this.__agent = base.__agent;
    this.__ns = base.__ns;
    this.__planTask = T;
    this.__logic = T.logic;

    this.ev = base.ev;
    this.pr = base.pr;
  }
  protected Signature eventSignature(int n) {
    return ev.getSignature(n);
  }
  /**
  * Return the name of the event handled by this plan.
  */
  public String handledEvent() 
  { 
    return "aos.jack.jak.rvt.agents.InspectEvent";
  }
  private static ExMap[] exMaps;
  private static String[] planInfo = {"aos/jack/jak/rvt/agents/InspectHandler.plan","body","14","15","16","1","20","21","12"};
  /**
  * Return a boolean indicating whether an instance of this plan is relevant
  * to the event initially posted.
  */
  public boolean __relevant(Event e) 
  { 
    // Relevance depends only on the namespace being enabled; the event itself is not examined.
    return __ns.isEnabled();
  }

  /**
  * Create an instance of InspectHandler for a specific plan execution, where
  * the relevant event e and the state of this plan will be used to
  * initialize the plan instance.
  */
  public Plan createPlan(Event e, Task T)
  {
    // Any other event type yields no plan.
    if (!(e instanceof InspectEvent)) return null;
    InspectEvent ev = (InspectEvent)e;
      return new InspectHandler(ev, T, this);
  }
  /**
  * Declare ev - valid throughout the body of this plan <br>
  * Declare pr - valid throughout the body of this plan <br>
  */
  public InspectEvent ev;
  public InspectEvent pr;
    /**
     * The first two names belong to postedEvent and monitor, in the order used by getVariable().
     */
    private static final String[] variableNameList = { "ise", "mon", "ev", "pr" };
    private static final String[] variableTypeList = { "InspectEvent", "aos.jack.jak.rvt.KernelMonitor", "aos.jack.jak.rvt.agents.InspectEvent", "aos.jack.jak.rvt.agents.InspectEvent" };
    /**
    * Return the names of the variables in this Plan.
    */
    public String[] variableNames() { return variableNameList; }

    /**
    * Return the types of the variables in this Plan. These are in the
    * same order as variableNames.
    */
    public String[] variableTypes() { return variableTypeList; }

    /**
    * Return the value of the variable with number ix. The variable numbering is of
    * the same order as that in variableNames() and variableTypes.
    */
    public Object getVariable(int ix)
    {
      switch(ix) {
        case 0: return aos.util.ToObject.box(postedEvent);
        case 1: return aos.util.ToObject.box(monitor);
        case 2: return aos.util.ToObject.box(ev);
        case 3: return aos.util.ToObject.box(pr);
        default: throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + ix);
      }
    }

    private static final String[] reasoningNameList = { "body" };
    /**
    * Return the names of the reasoning methods in this Plan.
    */
    public String[] reasoningMethods() { return mergeReasoningMethods(reasoningNameList,  super.reasoningMethods()); }

  /**
        Bind ev and pr to the events found in the name space; fails if either is missing
  */
    public boolean init_sentinel(NameSpace nameSpace)
    {
      // ev and pr are looked up by the same event type. createPlan later replaces ev with the
      // incoming event, while pr remains the template used to post.
      ev = ((InspectEvent)(nameSpace.findEvent("aos.jack.jak.rvt.agents.InspectEvent")));
      if (ev == null) {
        warning("InspectEvent ev: is not found in the capability/agent this plan comes from");
        return false;
      }
      pr = ((InspectEvent)(nameSpace.findEvent("aos.jack.jak.rvt.agents.InspectEvent")));
      if (pr == null) {
        warning("InspectEvent pr: is not found in the capability/agent this plan comes from");
        return false;
      }
      return true;
    }

  /**
        Return this plan unchanged
  */
     public Plan freeze() { return this; }

  /**
        Return this plan unchanged
  */
     public Plan unfreeze() { return this; }

    /**
     * This plan has no such constructs, so any code is an error.
     */
    public Object genObject(int ob_code) { Jak.error("illegal Object Construction"); return null; }
    public Cursor genCursor(int cu_code) throws Exception
    {
      Jak.error("illegal Cursor Construction"); return null;
    }
    public FSM genFSM(int fsm_code) throws Exception
    {
      Jak.error("illegal FSM Construction"); return null;
    }
    public boolean testCondition(int tc_code) throws Exception
    {
      Jak.error("illegal test Construction"); return false;
    }

    public PlanFSM body() { return new __bodyFSM(); }

    class __bodyFSM extends PlanFSM implements Generator
    {
      final private InspectHandler plan;
      public Plan getPlan() { return plan; }
      Agent bodyAgent;
      private int stepCount;
        public String methodName() { return "body"; }
        __bodyFSM()
        {
          plan = InspectHandler.this;
          stepCount = 0;
        }
    
        static InspectHandler planOf(__bodyFSM x) { return x.plan; }
        protected FSM fail() { return getPlan().fail(); }
        protected FSM pass() { return getPlan().pass(); }
        public void enter()
        {
          __trace = agent.trace("aos.jack.jak.rvt.agents.InspectHandler.body");
        }

        public String stateInfo()
        {
          int n = __curstate;
          String planName = InspectHandler.getPlanInfo()[0];
          String methodName = InspectHandler.getPlanInfo()[1];
          int row;
          // Negative states mark a step that is waiting on a subtask; the absolute value is used.
          // For example, -13 gives row 5.
          if (n < 0) n = -n;
          row = n - 8;
          // Rows 0 and 1 hold the plan and method names, so states below 10 have no entry and show
          // "??".
          String stateString = row<2?"??":InspectHandler.getPlanInfo()[row];
          return planName + ":" + stateString + " " + methodName + " [" + __curstate + "]";
        }
        public Object getVariable(int ix)
        {
          switch(ix) {
            case 0: return aos.util.ToObject.box(bodyAgent);
            default: throw new IndexOutOfBoundsException("Reasoning Method " + methodName() + " does not have variable number " + ix);
          }
        }
        public String[] variableNames() { return InspectHandler.getBodyVariableNames(); }
        public String[] variableTypes() { return InspectHandler.getBodyVariableTypes(); }
        public String[] variableLocalNames() { return InspectHandler.getBodyLocalNames(); }
        public Object genObject(int ob_code) { Jak.error("illegal Object Construction"); return null; }
        public Cursor genCursor(int cu_code)
          throws Exception
        {
          switch(cu_code) {
            case 0: return new Action(getAgent().thread_pool) {
              private final __bodyFSM owner;
              { owner = __bodyFSM.this; }
              protected void action() { runInspect(__bodyFSM.planOf(owner)); } };
            default: Jak.error("illegal Cursor Construction"); return null;
          }
        }
        public FSM genFSM(int fsm_code) throws Exception
        {
          Jak.error("illegal FSM Construction"); return null;
        }
        public boolean testCondition(int tc_code) throws Exception
        {
          Jak.error("illegal test Construction"); return false;
        }
        public int run(int __rc)
          throws Throwable
        {
          do {
            try {
              if (__tothrow != null) throw __tothrow;
              // Bit 0x80 of the debug mask logs every state visited.
              if ((Jak.debugging&0x80) != 0) LogMsg.log(this, 128, __task + "-InspectHandler.body:" + Integer.toString(__state));
                // see if it is time for a (slow) watched step
                //
                if (__task.nsteps > 0)
                {
                  __task.nsteps--;
                  // In a watched run, focus changes once the step budget reaches zero.
                  if (__task.nsteps == 0) agent.changeFocus();
                }

                // states below 10 are handled by the generic plan machinery
                if (__state < 10) {
                  __rc = super.stdrun(plan, __rc);
                  // Result 5 loops again at once, unless the agent is changing focus.
                  if (__rc == 5 && !agent.changing_focus) continue;
                  return __rc;
                }
              __curstate = __state;
              switch(__state){
            case 10:
            // : Process: __local__3_0 = 
            stepCount = 0;
            bodyAgent = getAgent();
            __state = 11;
            continue;
            case 11:
            // : Process: monitor = 
            __state = 12;
            plan.monitor = RvtMonitorHub.getMonitor(bodyAgent);
            continue;
            case 12:
            // : Process: postedEvent = 
            __state = 13;
            // Sends a new event built from the handled event's fields; its result starts out null.
            plan.postedEvent = plan.pr.post(plan.ev.portal,plan.ev.id,plan.ev.cls,plan.ev.data);
            continue;
            case 13:
            // : Subtask (14) EndState 4
            __task.push(new WaitForFSM(getAgent(), __task,this, 0));
            // Negating the state marks this FSM as suspended until the subtask ends: pass resumes
            // at 14, fail goes to 4.
            __state = -__state;
            __subtask_pass = 14; __subtask_fail = 4;
            // Leaves the switch and returns 6, yielding control while the subtask runs.
            break;
            case 14:
            // : Reply
            __state = 15;
            // Replies to the original request with the posted event, which now carries the result.
            agent.reply(plan.ev,plan.postedEvent);
            continue;
            case 15:
            __state = 16;
            // Traces are released only after the reply has been sent.
            plan.monitor.releaseAgentTraces();
            continue;
            case 16:
            // : EndState -> PASS or FAIL
            if (__pending == null)
            __state = 1;
            __tothrow = __pending;
            continue;
              default:
                Jak.error("InspectHandler.body: Illegal state");
                return 5;
              }
            return 6;

            } catch (Throwable t) {
              handleException(t, getExMaps());
            }
          } while (!agent.changing_focus);
          // Reached only when the agent changes focus; 5 hands control back.
          return 5;
        }
    }

  static ExMap[] getExMaps() { return exMaps; }
  static String[] getPlanInfo() { return planInfo; }

  static void runInspect(InspectHandler ag) { ag.inspect(); }

  private static final String[] bodyVariableNames = { "ag" };
  private static final String[] bodyVariableTypes = { "Agent" };
  private static final String[] bodyLocalNames = { "__local__3_0" };
  /**
  * Return the names of the variables in the reasoning method "body".
  */
  static String[] getBodyVariableNames() { return bodyVariableNames; };

  /**
  * Return the types of the variables in the reasoning method "body".
  */
  static String[] getBodyVariableTypes() { return bodyVariableTypes; };

  /**
  * Return the initial global variable names of the variables in the reasoning method "body".
  */
  static String[] getBodyLocalNames() { return bodyLocalNames; };

}
