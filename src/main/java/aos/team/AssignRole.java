/*
 * Handles a RoleControl event whose ctrl value is 0 by asking an actor to take a role, then posts
 * a RoleEvent with the outcome. The body state machine looks up a role container on the Team. If
 * one is found, it pushes the acceptedByActor state machine as a subtask. That subtask sends a
 * SubteamProtocol assignment request to the event's actor and waits for the reply. It then records
 * the replier as the actor and, when the reply's operation is 2, attaches the role on the Team.
 * Subtask success sets status 3, failure sets 2, and a missing container leaves the initial 8;
 * each path posts the RoleEvent, and the plan fails unless status is 3.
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
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

/**
   The AssignRole plan performs the tenderer side of the standard
   protocol for role assignment.
*/

public class AssignRole extends Plan implements GCodeProvider
{

  /**
   * Returns true only when ctrl is 0, so __relevant rejects RoleControl events carrying any other
   * control value.
   */
  static boolean ctrlIsZero( RoleControl control ) {
    if ( control.ctrl != 0 ) return false;
    return true;
  }

  /**
   * Encoded form of the plan, returned unchanged by getGCodeString and decoded against a TypeDict
   * by getGCode.
   */
  private final static String encodedData="H4sIAAAAAAAAAJ2Tz4/bRBTHnYWEJpSW/uA3hSkt4CxZBwoIqdutmqahtCrtKhuEOKBq1p5kDY7HGk8CEdoDV05cOCOEhBBHTnCthIQQ/QfgH0G9bL9vPPZ6TRAIS59k5v2a9968eXNx1nGc5ueOsxJi8cYePif7apYVK3vA/q/QGjwI6nbfAA9Z+0PWn+RN0Nqzn5MHLm9KgUyQGoV4uKSl/WFa7JU+e4wJT/ZW9ohjF4drZuc4R2o2s6PgUXDMySXHwQlDbUn4k+Ax8Hgp/BGyewI8SR5PFWVUXJ8Gz4BnS65Hc9dT5PrcP7k+Dxg4DV6wMsraOQPOkuuLuSuV8BJ4uegaSVzQziTWcNX+k/YV0CnsjzkHv+OV/YnK/mR5U47+X9a2nWvAA13wql17dp3zmuVcybbMuQqvYx6/Al+Dn8Cv4C74A6P1vmUb7IIvwTfge/AD+Bncwfih4XXY1PEI6ngM9S/At+BH8Av4DfwO/gT3MKq4zwb60cB4NHDfDeTZeAtcBe+BD8CHIEKzvwM469Bf2cA2MbFN3FMTNTbPgz64BTQ9xM2Ix700DSfxUEaCy7SrBZ9290XeJIEJFN5H3P/YE4FHLlekf57hZzYVseY6lHF3dbV1KZC+5moiNJulQvEkbDHGRjuC7cdjFI4lQo2lmqZMQ6lFHAglFEvDQDA5NsJU8zjgKqAIiZJa+jJi8GGKgnATjw73WqvdFgXuy1hDV5RQknkTMYfpDiJGImUHrYu6BiUbMb/JpyIwIi9QMhmKSMx57IuUyvXZtqR2xUxlcu1euPBO5jpaJOLiRSbm7dZnlDxM9EzFEHi+VhHb2GAVW6+3tXXt6k223tpt/e/wWs0EBfBRmPhU2z83t8rVVLup6kCfsjqzLiUy1VmPjJRu2yxuhKn2uNYqNRZKbM22KcCmvZwiYEVuw6a45JRVdEaYJiOI1gp/2nkTWmKIUkbb8jXRvs+T3oRSNvmQGZlz3xeJFsHlRc/XUlW27pZWYTwx85N3pZIOS9gGSxMvmy6XLDt0beglD2Oh2uvG6xKl7ULBKW4nycWf8FDfxoi6iadEEoUicNtWVz1I4SC3ImyzBL3SQ7guXOuXHwJz5Y2VnGZiV3kST8g8PBqoast7/f5gc2RjkIYaxf0dulVK/G+VdfKD2jQk2zJYEMX05C/G2DLlIx0TdRzGQSFfGtjmEI6Rs89Ob7B4FqHSLGyuqd6U8k2gdpsVZvTR25ilOHt/ZLOXM7iyvm8oMFX/6jccXB/0R7nfbnZ/NNeuEp75z5yKvnSWFmerc/MTlqVmOkoDTB2LZbyWPfEw1ssSGwyHt4brrcu9zWu36emZxQgv2Syu8zk3i7fDSAzFuNCeKb+QoeCpjDHr7wq9I4PC6AZyvg+DSwALgQkAAA==";

  // member variables

  /** outcome status posted with the RoleEvent */
  int status = 8;
  /**
   * Bound to the namespace's RoleControl by init_sentinel, then replaced by the incoming event in
   * the event-handling constructor; its actor, role and container drive both state machines.
   */
  public RoleControl ev;
  /**
   * Used only as a factory: body calls re.post with the final status to build the outcome event.
   */
  public RoleEvent re;
  /**
   * Its assign method builds the request message that acceptedByActor sends to the actor.
   */
  public SubteamProtocol sp;
  /**
   * Team interface taken from the namespace; supplies findContainer for body and attachRole for
   * acceptedByActor.
   */
  public Team team;

  /**
   * Fields stay null until init_sentinel binds them from a namespace.
   */
  public AssignRole()
  {
  }

  /** helper constructor */
  private AssignRole( Task t, AssignRole from )
  {
    // Each handled event gets its own instance bound to its task and logic, while agent and
    // namespace come from the template instance.
    __agent = from.__agent;
    __ns = from.__ns;
    __planTask = t;
    __logic = t.logic;
    //
    ev = from.ev;
    re = from.re;
    sp = from.sp;
    // The Team class object is resolved once and cached in the static teamClass; a missing class
    // surfaces as NoClassDefFoundError.
    team = (Team) __ns.getIF( (teamClass != null ? teamClass : (teamClass = classForName("aos.team.Team"))));
  }

  /**
     return true if we can initialize all instance/class variables
     that bind the plan to its namespace.
  */
  public boolean init_sentinel( NameSpace _ns )
  {
    // Lookups run in order and the method returns false, after a warning, at the first missing
    // event, so a false result can leave earlier fields set and later ones null.
    ev = (RoleControl) _ns.findEvent("aos.team.RoleControl");
    if (ev == null) {
      warning("RoleControl ev: "
              +("is not found in the capability/agent this plan comes from"));
      return false;
      }
    re = (RoleEvent) _ns.findEvent("aos.team.RoleEvent");
    if (re == null) {
      warning("RoleEvent re: "
              +("is not found in the capability/agent this plan comes from"));
      return false;
      }
    sp = (SubteamProtocol) _ns.findEvent("aos.team.SubteamProtocol");
    if (sp == null) {
      warning("SubteamProtocol sp: "
              +("is not found in the capability/agent this plan comes from"));
      return false;
      }
    return true;
  }
  
  /**
     to be used for inspecting/saved plan.
     To satisfy the abstract methods of Plan.
  */
  public Plan freeze() {
    // No separate frozen copy is made; inspection works on this same instance.
    return this;
  }

  /**
     to be used for inspecting plan by the debugger.
     To satisfy the abstract methods of Plan.
  */
  public Plan unfreeze() {
    return this;
  }

  // method declarations
  /**body for dependency acceptedByActor in aos/team/AssignRole.plan*/
  public PlanFSM acceptedByActor(String role){
    // Each call builds a fresh state machine, so role and the request/reply pair p and r never
    // carry over between runs.
    return (new __acceptedByActorFSM(role));}
  /**body for dependency body in aos/team/AssignRole.plan*/
  public PlanFSM body(){
    // A new body state machine per call; it holds its own rc.
    return (new __bodyFSM());}

  /**
     called to genObject the initialized variable 'var'.
     (not for the plan variables)
     */
  public Object genObject(int __skeleton_var0) {
    // The plan itself has no initialized variables, so every index reaches the error branch and
    // yields null; the three methods below behave the same way.
    switch (__skeleton_var0) {
    default: Jak.error("illegal Object Construction"); return null;
    }
  }

  /**
     called to genObject the 'cursor' definition #N in 'method'.
     */
  public Cursor genCursor(int cursorno) throws Exception {
    switch (cursorno) {
    default: Jak.error("illegal Cursor Construction"); return null;
    }
  }

  /**
     called to genObject the 'fsm' definition #N in 'method'.
     */
  public FSM genFSM(int fsmno) throws Exception {
    switch (fsmno) {
    default: Jak.error("illegal FSM Construction"); return null;
    }
  }

  /**
     called to test the 'test'.
     */
  public boolean testCondition(int testno) throws Exception {
    switch ( testno ) {
    default: Jak.error("illegal test Construction"); return false;
    }
  }

  /** event handling */
  private AssignRole( RoleControl e, Task t, AssignRole from )
  {
    // The helper constructor copies the template's ev, which is then overwritten with the event
    // actually being handled.
    this(t,from);
    ev = e;
  }
  /** to be used by the interpreter and debugger */
  protected Signature eventSignature( int i )
  {
    // Signatures come from the bound event ev.
    return this.ev.getSignature( i );
  }
  public String handledEvent()
  {
    return "aos.team.RoleControl";
  }
  public boolean __relevant( Event event )
  {
    // The cast assumes the event is a RoleControl; a disabled namespace makes the plan irrelevant
    // regardless of ctrl.
    if (__ns.isEnabled() && ctrlIsZero((RoleControl) event))
      return true;
    return false;
  }
  public Plan createPlan( Event event, Task t )
  {
    // Any other event type yields null rather than an exception.
    if (!(event instanceof RoleControl))
      return null;
    RoleControl control = (RoleControl) event;
    return new AssignRole(control, t, this);
  }
  /** event methods */
  private static final String[] variableNames =
  {"status",
   "ev",
   "re",
   "sp",
   "team"};
  /**
   * Parallel to variableNames and getVariable: index 3, for example, is sp in all three.
   */
  private static final String[] variableTypes =
  {"int",
   "aos.team.RoleControl",
   "RoleEvent",
   "aos.team.SubteamProtocol",
   "aos.team.Team"};
  // following is for the reasoning methods
  private static final String[] reasoningMethodNames =
  {"acceptedByActor",
   "body"};
  /** define the variables needed for the reasoning method */
  private static final String[] acceptedByActorVariableNames =
  {"role",
   "p",
   "r"};
  /**
   * Parallel to acceptedByActorVariableNames: role is the parameter, p the outgoing request and r
   * the reply.
   */
  private static final String[] acceptedByActorVariableTypes =
  {"String",
   "SubteamProtocol",
   "SubteamProtocol"};
  /**
   * Local names used for role, p and r in that order.
   */
  private static final String[] acceptedByActorVariableLocalNames =
  {"role",
   "__local__1_1","__local__1_2"};
  /** define the variables needed for the reasoning method */
  private static final String[] bodyVariableNames =
  {"rc"};
  private static final String[] bodyVariableTypes =
  {"RoleContainer"};
  private static final String[] bodyVariableLocalNames =
  {"__local__2_0"};
  /** source location info and exception maps of the reasoning methods */
  private static String[] acceptedByActorStrings = {"aos/team/AssignRole.plan","acceptedByActor","38","39","40","41","42","43","44","35"};
  /**
   * Exception maps passed to handleException by the acceptedByActor run loop; the strings array
   * before it holds the file, the method name, then state labels indexed by stateInfo.
   */
  private static ExMap[] acceptedByActorExMaps;
  private static String[] bodyStrings = {"aos/team/AssignRole.plan","body","50","51","52","53","55","57","58","47"};
  private static ExMap[] bodyExMaps;
  /** variable getter and setter functions */
  public String[] variableNames() 
  {
    return variableNames;
  }
  public String[] variableTypes()
  {
    return variableTypes;
  }
  /** plan variable getter and setter method */
        public Object getVariable(int i)
        {
          // Index order matches variableNames; status is boxed from int, and any index outside 0
          // to 4 throws IndexOutOfBoundsException.
          switch (i) {
          case 0:
            return ToObject.box(status); 
          case 1:
            return ToObject.box(ev); 
          case 2:
            return ToObject.box(re); 
          case 3:
            return ToObject.box(sp); 
          case 4:
            return ToObject.box(team); 
          default: throw new IndexOutOfBoundsException( "Plan "+this+" does not have variable number "+i );}}
  /** return the names of this plan's reasoning methods merged with the inherited ones */
  public String[] reasoningMethods()
  {
    // This plan's two reasoning methods are combined with those the base Plan reports.
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
  }
  public Cursor context()
  {
    try
    {
      // The context always yields the true cursor, so the plan applies whenever __relevant accepts
      // the event.
      return Cursor.trueCursor;
    }
    catch (Exception e) 
    {
      e.printStackTrace();
      return Cursor.falseCursor;
    }
  }
  /**
   * Request/reply exchange with the actor; states below 10 go to stdrun, while states 10 to 17 are
   * this method's own steps.
   */
  class __acceptedByActorFSM extends PlanFSM implements Generator{
    //
    private final AssignRole plan;
    // Reasoning Method parameters
    String role;
    // non-parameter Reasoning Method member variables
    SubteamProtocol p;
    /**
     * Reply taken from p in state 13; its from and operation fields decide the new actor and
     * success.
     */
    SubteamProtocol r;
    //state
    private int count;

    /**
     the acceptedByActor PlanFSM constructor
    */
    __acceptedByActorFSM( String role ) {
      this.plan = AssignRole.this;
      this.role = role;
    }

    /**
       acceptedByActor PlanFSM state access
    */
    public String stateInfo() {
      // While a subtask runs __curstate is negated, so its absolute value is used; state 12 gives
      // k = 4 and label acceptedByActorStrings[4], "40", and any k below 2 gives "??".
      int k = __curstate;
      String prefix = acceptedByActorStrings[0];
      String context = acceptedByActorStrings[1];
      if (k < 0) k = -k;
      k = k - 8;
      String stateid = k < 2 ? "??" : acceptedByActorStrings[k];
      return prefix + ":" + stateid + " " + context + " [" + __curstate + "]";
    }
    /** called to genObject the initialized variable 'var'. */
    public Object genObject(int __skeleton_var0) {
      switch (__skeleton_var0) {
      default: Jak.error("illegal Object Construction"); return null;
      }
    }

    /**
       called to genObject the 'cursor' definition #N in 'method'.
    */
    public Cursor genCursor(int cursorno) throws Exception {
      switch (cursorno) {
      case 0:
        {
          // Cursor 0 is the one the wait in state 12 is created with; it is the replied cursor of
          // request p.
          return (p.replied());}
      default: Jak.error("illegal Cursor Construction"); return null;
      }
    }

    /**
       called to genObject the 'fsm' definition #N in 'method'.
    */
    public FSM genFSM(int fsmno) throws Exception {
      switch (fsmno) {
      default: Jak.error("illegal FSM Construction"); return null;
      }
    }

    /**
       called to test the 'test'.
     */
    public boolean testCondition(int testno) throws Exception
    {
      switch ( testno )
      {
      default: Jak.error("illegal test Construction"); return false;
      }
    }

    /** special duty methods */
    public Plan getPlan()
    {
      return plan;
    }

    // trace entry
    public void enter()
    {
      // Trace handle named after this reasoning method, for the agent's tracing.
      __trace = agent.trace("aos.team.AssignRole.acceptedByActor");
    }
    public Object getVariable(int i) {
      switch (i) {
      case 0:
        return ToObject.box(role);
      case 1:
        return ToObject.box(p);
      case 2:
        return ToObject.box(r);
      default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+i);}}
    public String methodName() {
      return "acceptedByActor";
    }
    public String[] variableNames() {
      return acceptedByActorVariableNames;
    }
    public String[] variableTypes() {
      return acceptedByActorVariableTypes;}
    public String[] variableLocalNames() {
      return acceptedByActorVariableLocalNames;}
    /** body of plan action method. */
    public int run(int pass) throws Throwable
    {
      // Steps through states until a subtask is pushed, stdrun returns something other than 5, or
      // the agent starts changing focus, in which case 5 is returned.
      do
      {
        try {
          //
          // setups
          //
          if (__tothrow != null)
            throw __tothrow;
          if ((Jak.debugging & 0x80) != 0)
            LogMsg.log(this,128, "" + 
                       this.__task + "-" + 
                       "AssignRole.acceptedByActor:" + 
                       Integer.toString(
                                        __state));
          // check for focus shift
          if (__task.nsteps > 0) { 
            // nsteps counts down a step budget; reaching zero requests a focus change, which ends
            // the loop after this pass.
            __task.nsteps--; 
            if (__task.nsteps == 0) agent.changeFocus(); 
          }
          //
          // dispatch state
          //
          if (__state < 10)
          {
            // States below 10 belong to the framework; a result of 5 keeps looping unless focus is
            // changing.
            pass = super.stdrun(plan, pass);
            // keep looping only while stdrun reports 5 and focus stays
            if ((pass == 5) && !agent.changing_focus)
              continue;
            return pass;
          }
          __curstate = __state;
          switch (__state)
          {
          case 10: 
            {
              count = 0;
              // Builds the assignment request for the role in the triggering event's container.
              p = plan.sp.assign(role,plan.ev.container);
              __state = 11;
              continue;
            }
          case 11: 
            {
              __state = 12;
              // Sends the request to the actor named in the triggering event.
              agent.send(plan.ev.actor,p);
              continue;
            }
          case 12: 
            {
              // wait for the reply to the assignment request
              __task.push(new WaitForFSM(getAgent(),__task,this,0));
              // Returning 6 with the state negated suspends this machine while the wait runs; a
              // reply resumes at 13, failure at 4, which stdrun handles.
              pass = 6;
              __state = -__state;
              __subtask_pass = 13;
              __subtask_fail = 4;
              return pass;
            }
          case 13: 
            {
              // The reply is cast to SubteamProtocol and read in the next two states.
              r = (SubteamProtocol) p.getReply();
              __state = 14;
              continue;
            }
          case 14: 
            {
              __state = 15;
              // The replier becomes the recorded actor, so a different agent answering replaces
              // the one originally asked.
              plan.ev.actor = r.from;
              continue;
            }
          case 15: 
            {
              // Only operation 2 continues to attachment; any other value fails the method through
              // planfailed, which body turns into status 2.
              if (r.operation == 2)
              {
                __state = 16;
                continue;
              }
              throw PlanFSM.planfailed;
            }
          case 16: 
            {
              __state = 17;
              // Attaches using the event's role and container and the actor that replied.
              plan.team.attachRole(plan.ev.role,plan.ev.container,plan.ev.actor);
              continue;
            }
          case 17: 
            {
              // With nothing pending the state drops to 1, below 10, so the next pass goes to
              // stdrun; otherwise the pending throwable is rethrown at the top of the loop.
              if (__pending == null)
                __state = 1;
              __tothrow = __pending;
              continue;
            }

          // An unknown state reports an error and returns 5.
          default: Jak.error("AssignRole.acceptedByActor: Illegal state"); return 5;
          }} catch ( Throwable t ) {
          // Exceptions, including planfailed, go to handleException with this method's exception
          // maps.
          handleException( t, acceptedByActorExMaps );
        }
      } while (!agent.changing_focus);
      return 5;
    }
  }
  /**
   * Top-level plan logic: find the container, run the exchange if one exists, set status, post the
   * RoleEvent, then pass or fail.
   */
  class __bodyFSM extends PlanFSM implements Generator{
    //
    private final AssignRole plan;
    // non-parameter Reasoning Method member variables
    RoleContainer rc;
    //state
    private int phase;

    /**
     the body PlanFSM constructor
    */
    __bodyFSM( ) {
      this.plan = AssignRole.this;
    }

    /**
       body PlanFSM state access
    */
    public String stateInfo() {
      // Same decoding as acceptedByActor: state 15 gives k = 7 and label bodyStrings[7], "57".
      int k = __curstate;
      String prefix = bodyStrings[0];
      String context = bodyStrings[1];
      if (k < 0) k = -k;
      k = k - 8;
      String stateid = k < 2 ? "??" : bodyStrings[k];
      return prefix + ":" + stateid + " " + context + " [" + __curstate + "]";
    }
    /** called to genObject the initialized variable 'var'. */
    public Object genObject(int __skeleton_var0) {
      switch (__skeleton_var0) {
      default: Jak.error("illegal Object Construction"); return null;
      }
    }

    /**
       called to genObject the 'cursor' definition #N in 'method'.
    */
    public Cursor genCursor(int cursorno) throws Exception {
      switch (cursorno) {
      default: Jak.error("illegal Cursor Construction"); return null;
      }
    }

    /**
       called to genObject the 'fsm' definition #N in 'method'.
    */
    public FSM genFSM(int fsmno) throws Exception {
      switch (fsmno) {
      default: Jak.error("illegal FSM Construction"); return null;
      }
    }

    /**
       called to test the 'test'.
     */
    public boolean testCondition(int testno) throws Exception
    {
      switch ( testno )
      {
      default: Jak.error("illegal test Construction"); return false;
      }
    }

    /** special duty methods */
    public Plan getPlan()
    {
      return plan;
    }

    /**
      access to the failure state of the enclosing plan
    */
    protected FSM fail() {
      // Failure and return states are those of the enclosing plan, not of this machine.
      return getPlan().fail();
    }

    /**
      access to the return state of the enclosing plan
    */
    protected FSM pass() {
      return getPlan().pass();
    }

    // trace entry
    public void enter()
    {
      __trace = agent.trace("aos.team.AssignRole.body");
    }
    public Object getVariable(int i) {
      switch (i) {
      case 0:
        return ToObject.box(rc);
      default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+i);}}
    public String methodName() {
      return "body";
    }
    public String[] variableNames() {
      return bodyVariableNames;
    }
    public String[] variableTypes() {
      return bodyVariableTypes;}
    public String[] variableLocalNames() {
      return bodyVariableLocalNames;}
    /** body of plan action method. */
    public int run(int pass) throws Throwable
    {
      do
      {
        try {
          //
          // setups
          //
          if (__tothrow != null)
            throw __tothrow;
          if ((Jak.debugging & 0x80) != 0)
            LogMsg.log(this,128, "" + 
                       this.__task + "-" + 
                       "AssignRole.body:" + 
                       Integer.toString(
                                        __state));
          // check for focus shift
          if (__task.nsteps > 0) { 
            __task.nsteps--; 
            if (__task.nsteps == 0) agent.changeFocus(); 
          }
          //
          // dispatch state
          //
          if (__state < 10)
          {
            pass = super.stdrun(plan, pass);
            // keep looping only while stdrun reports 5 and focus stays
            if ((pass == 5) && !agent.changing_focus)
              continue;
            return pass;
          }
          __curstate = __state;
          switch (__state)
          {
          case 10: 
            {
              // phase is set to 0 here and to 2 when the subtask is pushed.
              phase = 0;
              // Looks up the container for the event's role and container.
              rc = plan.team.findContainer(plan.ev.role, plan.ev.container);
              __state = 11;
              continue;
            }
          case 11: 
            {
              // A null container skips the exchange and goes straight to posting, with status
              // still at its initial 8.
              if (rc != null)
              {
                __state = 12;
                continue;
              }
              __state = 15;
              continue;
            }
          case 12: 
            {
              {
                {
                  // run acceptedByActor as a subtask; pass -> 13, fail -> 14
                  phase = 2;
                  // The role passed to the subtask is rc.role; pass resumes at 13, fail at 14.
                  __task.push(plan.acceptedByActor(rc.role));
                  pass = 6;
                  __state = -__state;
                  __subtask_pass = 13;
                  __subtask_fail = 14;
                  return pass;
                }
              }
            }
          case 13: 
            {
              __state = 15;
              // Status 3 marks that the actor accepted.
              plan.status = 3;
              continue;
            }
          case 14: 
            {
              __state = 15;
              // Status 2 marks that the exchange failed.
              plan.status = 2;
              continue;
            }
          case 15: 
            {
              __state = 16;
              // ev.actor may already be the replier set in acceptedByActor, and that value is what
              // gets posted.
              agent.postEvent(plan.re.post(plan.status,plan.ev.actor,plan.ev.role,plan.ev.container));
              continue;
            }
          case 16: 
            {
              // Only status 3 lets the plan succeed; 2 or the initial 8 fail it, but only after
              // the event has been posted.
              if (plan.status == 3)
              {
                __state = 17;
                continue;
              }
              throw PlanFSM.planfailed;
            }
          case 17: 
            {
              // Same completion step as in acceptedByActor: state 1 if nothing is pending,
              // otherwise rethrow.
              if (__pending == null)
                __state = 1;
              __tothrow = __pending;
              continue;
            }

          default: Jak.error("AssignRole.body: Illegal state"); return 5;
          }} catch ( Throwable t ) {
          // Exceptions from body's states go to handleException with body's exception maps.
          handleException( t, bodyExMaps );
        }
      } while (!agent.changing_focus);
      return 5;
    }
  }

  /**
   * Returns the plan's documentation comment text, with its userapi target tag.
   */
  public String getDocumentation()
  {
    return 
      "/**\n"
      +"@doctarget userapi\n" 
      +"   The AssignRole plan performs the tenderer side of the standard\n"
      +"   protocol for role assignment.\n"
      +"*/\n";
  }

  public String getGCodeString()
  {
    // The raw encoded string, without decoding.
    return encodedData;
  }
  public Base getGCode( TypeDict dict )
  {
    try{
      // Decoding failure prints the stack trace and makes the method return null.
      return JacobUtils.decodeFromString(encodedData,dict);
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
    return null;
  }
  /**
   * Cache for the Team class, filled on the first helper-constructor call.
   */
  static Class teamClass;

  static Class classForName( String s )
  {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      // A missing class becomes an Error carrying the original message.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
