/*
 * Implements a plan that handles RoleControl events whose ctrl is 1 and tries to revoke a role
 * held by the event's actor. The plan is set up in order: init_sentinel fills ev, re and sp from
 * the namespace on a prototype, and createPlan copies that prototype for one task and binds the
 * incoming event. The body FSM finds the member for the event's role, container and actor, then
 * pushes the acceptedByActor FSM as a subtask. That subtask sends a revoke request to the actor,
 * waits for the reply and calls team.revokeRole only when the reply operation is 2. The body then
 * posts a RoleEvent carrying plan.status, and the plan fails unless status is 7.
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
   The RevokeRole plan performs the tenderer side of the standard
   protocol for revoking role.
*/

public class RevokeRole extends Plan implements GCodeProvider {
    /**
     * Returns a fixed encoded string; getGCode is the only reader shown.
     */
    public String getGCodeString() {
	return "H4sIAAAAAAAAAJ2Uz4/bRBTHnaUEakpLf/AbypQWcLZZB2i5sN2qaTaoW9ruyo1WgsvKa0+ypo7HGk9SIlQQJ+7cOIHEBSEkxBU4gQRC4sKNC0ic+QPgtnzfeOz1miBVjPSJZ9689+a9N2/yyuyMZVkH/7ashQiT87sYVj4ahgUju8d8F2gODoB7zboJ7jP69xt7kh8E9q4ZVuG4uqg40k4a5OKByi6tD9FktzLMMdo96RvZg5aZHGrolWUdbpjIjoCHwFGrkBwDxzWNOe5PgIfBIxX3h0nvUfAYWTxeplEzfQI8CZ6qmB4pTJ8m05P/ZfoMYOAUeNbIKGrrNDhDps+B5y2TwgvAKatGkhZYzCXG/Kz50m4bLJX6R63941htfby2PlFdVL3fzdyU0wUd8CJ4ycw7Zl7wsuFcRbfKuRrn0Y8fgU/Bt+Bn8Av4Ha31hiEE74EPAfQOfA6+AN+A79F+J8EWGIJ3wQfgE/Al+A78CH4Cv4K/0KroyCbq10SNmrjW5lmAOJqrwAOb4E0wAlMU/DfwBxpWgNvgffAx+Ax8Bb4GP4A/6TFuxH7i8am4xT0Rc19kHcX9cWdP5I5SqGDDfcsPbrk8dMlkVQSvMvxMxjxRvopE0llctC+FIlC+HHHFJhmXfhrZjLHBDmd7/hi5YymXQyHHGVPYVDwJueSSZVHImRhqYab8JPRlSB5SKZQIRMxgwyS5ipIRkxSdvdixyW1PJAqCvQT2ZO6ITxHlDvzFPGP7tcus+hUdPr3hj3moRW4oRSp5zKd+ojLKNWDbgmqVsELsXLhwJbcczFJ+8SLj05b9DkUOFTWRCQRuoGTMVlaq57tef3P99f6yfce2/7drJSecPATwyd9W5uMUWsU2HasT2leiPMW8QKnIVF4eLaVr1pNrUaZcXymZaQ3Jb062ycGGuZXSYU1u3Ga43YzV9rQwSwcQLZX2tHJHNEX3ZIyW1Ruidc9PuyMKWcdDaqoqpbvyg4CnioeXZ91ACVlbOroHZfumkkUPFZWqhchStsKy1NX9xh3SbNM1or5+lHDZWtZWlygVBxs+uW+nhfi2H6kt9KtDHtI44qHTMnv1g2Qaz3CWU5O3WIoSKg/WM8eYFudAnazcoRTjfMfRa4GHpZ8jdVr9Prq9Xn9jYDzRjsmNSkIZ/CvFdnGcsZEudSlneRO7aze6vcHapu7fbRHOiLLvijbXjpgMYKSPHEZJWMrnnmoOyy+KEg20kVMLJhoiZ3ZqhSWTGLXKT50T5Wp/0O1d6a8ulwpkWW8L2cYxuhtarFSkQb4mmXGWPxevf319s+qQcTT0XZhd7fcGhd2dvE3oSTmSu/qbG5VVb8+tjknfKU6YE1mLboSeDlU8EclS/ucSJWpeXH3PW/eW7cvdjbUtevR6MsB/iJ5c9ae+nrwWxdzjw3L3dPVtetzPRIIXdZ2rHRGWStcQ8j8zulOG+AkAAA==";
    }

    /**
     * Decodes getGCodeString against the given TypeDict; an IOException is printed and turned into
     * a null result, so callers must handle null.
     */
    public Base getGCode(TypeDict typedict) {
	try {
	    return aos.util.JacobUtils.decodeFromString(getGCodeString(), typedict);
	} catch (IOException e) {
	    e.printStackTrace();
	    return null;
	}
    }

    /**
     * Returns the class Javadoc text with a doctarget tag added.
     */
    public String    getDocumentation() {
	return "/**\n@doctarget userapi\n   The RevokeRole plan performs the tenderer side of the standard\n   protocol for revoking role.\n*/\n";
    }

    /* Execution State Variables */

    int status = 8;

    /* Event Fields */

    public RoleControl ev;
    
    /**
     * Prototype of the RoleEvent posted at the end of the body, set by init_sentinel.
     */
    public RoleEvent re;
    
    /**
     * Prototype used to build the revoke request in acceptedByActor, set by init_sentinel.
     */
    public SubteamProtocol sp;
    
    /* Belief Fields */

    public Team team;
    
     /**
      * Relevance filter used by __relevant.
      */
     static boolean isRelevantControl(RoleControl arg_ev){
	// only control code 1 is handled by this plan
	if(arg_ev.ctrl != 1)  return false;
	
	// Control code 1 passed the check above, so the event is relevant.
	return true;
    }
    
     /**
      * Shared by the event-binding constructor: it takes agent and namespace from the prototype,
      * and the logic from the task. The Team is fetched from the namespace through a Class object
      * cached in teamClass, so the class lookup runs at most once per class load.
      */
     private RevokeRole ( Task        task, RevokeRole proto){
	this.__agent = proto.__agent;
	this.__ns    = proto.__ns;
	this.__planTask = task;
	this.__logic = task.logic;
	this.ev = proto.ev;
	this.re = proto.re;
	this.sp = proto.sp;
	this.team = (Team)__ns.getIF((teamClass != null ? teamClass : (teamClass = classForName("aos.team.Team"))));
    }
    
     /**
      * Checks run in the order ev, re, sp, and each stops at the first missing event with a
      * warning and false. A plan created by createPlan copies these three fields from its
      * prototype, so this must succeed on the prototype first.
      */
     public boolean init_sentinel(NameSpace __ns){
	
	ev = (RoleControl)	__ns.findEvent("aos.team.RoleControl");
	
	if(ev==null) { 
	    warning("RoleControl ev: is not found in the capability/agent this plan comes from"); 
	    return false; 
	}	    
	re = (RoleEvent)	__ns.findEvent("aos.team.RoleEvent");
	
	if(re==null) { 
	    warning("RoleEvent re: is not found in the capability/agent this plan comes from"); 
	    return false; 
	}	    
	sp = (SubteamProtocol)	__ns.findEvent("aos.team.SubteamProtocol");
	
	if(sp==null) { 
	    warning("SubteamProtocol sp: is not found in the capability/agent this plan comes from"); 
	    return false; 
	}	    
	return true;
    }
    
    /**
     * Both freeze and unfreeze return this plan unchanged.
     */
    public Plan freeze(){ return this;}
    
    public Plan unfreeze(){ return this;}
    
    /**
     * No-argument constructor leaves every field unset except status; init_sentinel fills the
     * event fields.
     */
    public RevokeRole(){}

    // --- Support for Construction of Anonymous Objects ---

    public Object genObject(int idx){
	// This plan builds no anonymous objects, so every index reports an error and gives null.
	switch(idx) {
	default: Jak.error("illegal Object Construction");
	    return null;
	}
    }    

    public Cursor genCursor(int idx) throws Exception {
	switch(idx) {
	default: Jak.error("illegal Cursor Construction");
	    return null;
	}
    }    

    public FSM genFSM(int idx) throws Exception {
	switch(idx) {
	default: Jak.error("illegal FSM Construction");
	    return null;
	}
    }    

    public boolean testCondition(int idx) throws Exception {
	switch(idx) {
	default: Jak.error("illegal test Construction");
	    return false;
	}
    }   

    public PlanFSM acceptedByActor(Role role,String name){
	return new __acceptedByActorFSM(role,name);
    }
    
    public PlanFSM body(){
	return new __bodyFSM();
    }
    
     /**
      * Runs the shared constructor first, then replaces the prototype's ev with the event that
      * triggered this task.
      */
     private RevokeRole ( RoleControl arg_ev	, Task task,  RevokeRole proto){
	this(task, proto);
	this.ev = arg_ev;
    }
    
    protected Signature eventSignature(int index){
	return ev.getSignature(index);
    }
    
    public String    handledEvent(){
	return "aos.team.RoleControl";
    }
    
    /**
     * Needs both an enabled namespace and a control code of 1; the cast assumes the caller passes
     * a RoleControl.
     */
    public boolean __relevant(Event e){
	if(!__ns.isEnabled() || ! isRelevantControl((RoleControl)e) )  return false;
	return true;
    }
    
    /**
     * Non-RoleControl events give null, so no plan instance is made for them.
     */
    public Plan createPlan(Event e, Task task){
	if(!(e instanceof RoleControl)){
	    return null;
	}
	RoleControl arg_ev = (RoleControl)e;
	return (Plan) new RevokeRole(arg_ev, task, this);
    }
    
    public String[] variableNames(){
	return planVariableNames;
    }
    
    public String[] variableTypes(){
	return planVariableTypes;
    }
    
    /**
     * Index order matches planVariableNames: status, ev, re, sp, team.
     */
    public Object getVariable(int idx){
	switch(idx){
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
	default: 
	    throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+idx); 
	}
    }
    
    /**
     * Adds acceptedByActor and body to the reasoning methods the superclass already reports.
     */
    public String[] reasoningMethods(){
	return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
    }
    
    /**
     * Has no applicability condition, so it always yields the true cursor.
     */
    public Cursor context(){
	try{
	    return Cursor.trueCursor;
	}catch (Exception e){
	    e.printStackTrace();
	    return Cursor.falseCursor; }
    }
    
    private static ExMap[] acceptedByActorMaps;
    
    /**
     * Index 0 holds the plan path and index 1 the method name. stateInfo reads entry |state| - 8,
     * so states 10 through 18 map to indices 2 through 10; for example, state 12 gives index 4,
     * "40".
     */
    private static String[] acceptedByActorStateNames =
    {
	 "aos/team/RevokeRole.plan","acceptedByActor","38","39","40","41","42","43","44","45","35"
    };
    
    /**
     * Sub-FSM that asks one actor to give up a role. role is the member being revoked and name is
     * the role string passed in the request.
     */
    class __acceptedByActorFSM extends PlanFSM implements Generator {
	 Role role;
	 String name;
	 SubteamProtocol revokeRequest;
	 SubteamProtocol reply;
	private int attempts;
	
	/**
	 * Each loop step first rethrows any pending throwable, counts down the task's step budget and
	 * shifts focus when it reaches zero. It then runs one case for states of 10 or above and
	 * leaves states below 10 to stdrun. The loop ends when the agent changes focus.
	 */
	public int run(int status) throws Throwable {
	    do {
		try {
		    if(__tothrow!=null)		throw __tothrow;
		    if((Jak.debugging&0x80)!=0) LogMsg.log(this,128,__task+"-"+"RevokeRole.acceptedByActor:"+Integer.toString(__state));
		    if(__task.nsteps > 0){
			__task.nsteps--;
			if(__task.nsteps==0)
			    agent.changeFocus();
		    }
		    if(__state>=10){
			__curstate = __state;
			switch(__state){
			case 10:
			    attempts = 0;
			    // The request names the role and the event's container; it is built once, before
			    // any send.
			    revokeRequest = plan.sp.revoke(name,plan.ev.container);
			    __state = 11;
			    break;
			case 11:
			    __state = 12;
			    // The state advances before sending, so an exception from send is handled with the
			    // state already at 12.
			    agent.send(plan.ev.actor,revokeRequest);
			    break;
			case 12:
			    // wait for the reply to the revoke request
			    __task.push(new WaitForFSM(getAgent(),__task,this,0));
			    // Negating the state hands control to stdrun while the wait runs. Afterwards it
			    // resumes at 13 on success or at 4 on failure. Index 0 matches the only cursor
			    // genCursor builds, revokeRequest.replied().
			    __state = -__state; 
			    __subtask_pass=13; __subtask_fail=4;       
			    return 6;
			case 13:
			    reply = (SubteamProtocol)revokeRequest.getReply();
			    __state = 14;
			    break;
			case 14:
			    __state = 15;
			    // Overwrites the shared event's actor with the reply sender. The later revokeRole
			    // call and the body's RoleEvent post then both use that sender.
			    plan.ev.actor = reply.from;
			    break;
			case 15:
			    // any reply operation other than 2 fails the plan
			    if(reply.operation == 2){
				__state = 16;
				break;
			    }
			    throw planfailed;
			case 16:
			    __state = 17;
			    // Runs only after a reply with operation 2, with the possibly updated actor.
			    plan.team.revokeRole(plan.ev.role,plan.ev.container,plan.ev.actor);
			    break;
			case 17:
			    __state = 18;
			    // Resets the state that the body set to 4 before pushing this FSM.
			    role.state = 0;
			    break;
			case 18:
			    // State 1 is set only when no throwable is pending; otherwise the next loop step
			    // rethrows it.
			    if(__pending==null) __state = 1;
			    __tothrow = __pending;
			    break;
			default:
			    Jak.error("RevokeRole.acceptedByActor: Illegal state");
			    return 5;
			}
		    } else{
			status=super.stdrun(plan, status);
			// Returns whenever stdrun gives anything other than 5, or when focus is changing.
			if(status != 5 || agent.changing_focus) return status;
		    }
		} catch (Throwable ex) {
		    // Exceptions, including planfailed, go to handleException with this method's exception
		    // maps.
		    handleException(ex,getAcceptedByActorMaps());
		}
	    } while(!agent.changing_focus);
	    return 5;
	}
	
	public String methodName(){ return "acceptedByActor"; }
	
	 private RevokeRole plan;
	/**
	 * Captures the member and role name the body passes through plan.acceptedByActor.
	 */
	__acceptedByActorFSM(Role role, String name){
	    this.plan = RevokeRole.this;
	    this.plan = RevokeRole.this;
	    this.role = role;
	    this.name = name;
	}
	
	/**
	 * Uses the absolute state so that a negated waiting state still maps to a label; results below
	 * 2 after subtracting 8 show "??".
	 */
	public String    stateInfo(){
	    int cs = __curstate;
	    String authpln = getAcceptedByActorStateNames()[0];
	    String mthd = getAcceptedByActorStateNames()[1];
	    if(cs < 0) cs = -cs;
	    cs = cs-8;
	    String stnam = (cs < 2) ? "??" : getAcceptedByActorStateNames()[cs];
	    return authpln + ":" + stnam+" "+mthd+" ["+__curstate+"]";
	}
	
	// --- Support for Construction of Anonymous Objects ---
	
	public Object genObject(int idx){
	    switch(idx) {
	    default: Jak.error("illegal Object Construction");
		return null;
	    }
	}    
	
	/**
	 * Index 0 yields the cursor over replies to the revoke request.
	 */
	public Cursor genCursor(int idx) throws Exception {
	    switch(idx) {
	    case 0:	return revokeRequest.replied();
	    default: Jak.error("illegal Cursor Construction");
		return null;
	    }
	}    
	
	public FSM genFSM(int idx) throws Exception {
	    switch(idx) {
	    default: Jak.error("illegal FSM Construction");
		return null;
	    }
	}    
	
	public boolean testCondition(int idx) throws Exception {
	    switch(idx) {
	    default: Jak.error("illegal test Construction");
		return false;
	    }
	}   
	
	public Plan getPlan(){
	    return plan;
	}
	
	public void  enter() {
	    __trace = agent.trace("aos.team.RevokeRole.acceptedByActor"); }
	
	/**
	 * Exposed names differ from field names: role appears as "r" and name as "role", per
	 * acceptedByActorVariableNames.
	 */
	public Object getVariable(int idx){
	    switch(idx){
	    case 0: 
		return ToObject.box(role);
	    case 1: 
		return ToObject.box(name);
	    case 2: 
		return ToObject.box(revokeRequest);
	    case 3: 
		return ToObject.box(reply);
	    default: 
		throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+idx); 
	    }
	}
	
	public String[] variableNames(){
	    return getAcceptedByActorVariableNames();
	}
	
	public String[] variableTypes(){
	    return getAcceptedByActorVariableTypes();
	}
	
	public String[] variableLocalNames(){
	    return getAcceptedByActorLocalNames();
	}
    }
    
    /**
     * Debugger names for role, name, revokeRequest and reply, in getVariable's index order.
     */
    private static final String [] acceptedByActorVariableNames = 
    {
	"r",	"role",	"p",	"rply"
    };
    
    private static final String [] acceptedByActorVariableTypes = 
    {
	"Role",	"String",	"SubteamProtocol",	"SubteamProtocol"
    };
    
    /**
     * Same order as above, with the last two slots under their local names.
     */
    private static final String [] acceptedByActorLocalNames = 
    {
	"r",	"role",	"__local__15_2",	"__local__15_3"
    };
    
    private static ExMap[] bodyMaps;
    
    /**
     * Labels for body states 10 through 19, read at |state| - 8; for example, state 17 gives index
     * 9, "60".
     */
    private static String[] bodyStateNames =
    {
	 "aos/team/RevokeRole.plan","body","51","52","53","54","55","56","58","60","61","48"
    };
    
    /**
     * Main FSM of the plan: it locates the member, delegates the revocation, then reports the
     * outcome.
     */
    class __bodyFSM extends PlanFSM implements Generator {
	 RoleContainer container;
	 Role member;
	private int stage;
	
	/**
	 * Uses the same loop structure as the acceptedByActor run loop; only the switch cases differ.
	 */
	public int run(int status) throws Throwable {
	    do {
		try {
		    if(__tothrow!=null)		throw __tothrow;
		    if((Jak.debugging&0x80)!=0) LogMsg.log(this,128,__task+"-"+"RevokeRole.body:"+Integer.toString(__state));
		    if(__task.nsteps > 0){
			__task.nsteps--;
			if(__task.nsteps==0)
			    agent.changeFocus();
		    }
		    if(__state>=10){
			__curstate = __state;
			switch(__state){
			case 10:
			    stage = 0;
			    // Looks up the container from the event's role and container. The member search
			    // next uses the event's actor.
			    container = plan.team.findContainer(plan.ev.role,plan.ev.container);
			    __state = 11;
			    break;
			case 11:
			    member = container.find(plan.ev.actor);
			    __state = 12;
			    break;
			case 12:
			    // With no member, the flow jumps to 17 and posts with status still at its initial
			    // 8, so step 18 fails the plan.
			    if(member!=null){
				__state = 13;
				break;
			    }
			    __state = 17;
			    break;
			case 13:
			    stage = 2;
			    __state = 14;
			    // Marks the member before the subtask; in this class only the success path of
			    // acceptedByActor sets it back, to 0.
			    member.state = 4;
			    break;
			case 14:
			    // Passes the container's role as the name put in the revoke request.
			    __task.push(plan.acceptedByActor(member,container.role));
			    __state = -__state; 
			    // Subtask success resumes at 15 and failure at 16, the only places the status
			    // changes.
			    __subtask_pass=15; __subtask_fail=16;       
			    return 6;
			case 15:
			    // revocation accepted by the actor
			    __state = 17;
			    // Status 7 is the only value that lets step 18 pass.
			    plan.status = 7;  
			    break;
			case 16:
			    // revocation subtask failed
			    __state = 17;
			    // Status becomes 2, so the post still happens but step 18 then fails the plan.
			    plan.status = 2;  
			    break;
			case 17:
			    __state = 18;
			    // Posts on every path, including a missing member or a failed subtask, so
			    // listeners see each outcome before a plan failure.
			    agent.postEvent(plan.re.post(plan.status,plan.ev.actor,plan.ev.role,plan.ev.container));
			    break;
			case 18:
			    // Status 7 goes on to 19; any other value, 2 or the initial 8, throws planfailed.
			    if(plan.status == 7){
				__state = 19;
				break;
			    }
			    throw planfailed;
			case 19:
			    if(__pending==null) __state = 1;
			    __tothrow = __pending;
			    break;
			default:
			    Jak.error("RevokeRole.body: Illegal state");
			    return 5;
			}
		    } else{
			status=super.stdrun(plan, status);
			if(status != 5 || agent.changing_focus) return status;
		    }
		} catch (Throwable ex) {
		    handleException(ex,getBodyMaps());
		}
	    } while(!agent.changing_focus);
	    return 5;
	}
	
	public String methodName(){ return "body"; }
	
	 private RevokeRole plan;
	/**
	 * A body FSM keeps no inputs of its own; it reads the event, team and status through plan.
	 */
	__bodyFSM(){
	    this.plan = RevokeRole.this;
	    this.plan = RevokeRole.this;
	}
	
	public String    stateInfo(){
	    int cs = __curstate;
	    String authpln = getBodyStateNames()[0];
	    String mthd = getBodyStateNames()[1];
	    if(cs < 0) cs = -cs;
	    cs = cs-8;
	    String stnam = (cs < 2) ? "??" : getBodyStateNames()[cs];
	    return authpln + ":" + stnam+" "+mthd+" ["+__curstate+"]";
	}
	
	// --- Support for Construction of Anonymous Objects ---
	
	public Object genObject(int idx){
	    switch(idx) {
	    default: Jak.error("illegal Object Construction");
		return null;
	    }
	}    
	
	public Cursor genCursor(int idx) throws Exception {
	    switch(idx) {
	    default: Jak.error("illegal Cursor Construction");
		return null;
	    }
	}    
	
	public FSM genFSM(int idx) throws Exception {
	    switch(idx) {
	    default: Jak.error("illegal FSM Construction");
		return null;
	    }
	}    
	
	public boolean testCondition(int idx) throws Exception {
	    switch(idx) {
	    default: Jak.error("illegal test Construction");
		return false;
	    }
	}   
	
	public Plan getPlan(){
	    return plan;
	}
	
	/**
	 * Both fail and pass delegate to the owning plan instance.
	 */
	protected FSM fail(){ return getPlan().fail(); }
	
	protected FSM    pass() { return getPlan().pass();}
	
	public void  enter() {
	    __trace = agent.trace("aos.team.RevokeRole.body"); }
	
	/**
	 * Index 0 is the container and 1 the member, matching bodyVariableNames "rc" and "r".
	 */
	public Object getVariable(int idx){
	    switch(idx){
	    case 0: 
		return ToObject.box(container);
	    case 1: 
		return ToObject.box(member);
	    default: 
		throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+idx); 
	    }
	}
	
	public String[] variableNames(){
	    return getBodyVariableNames();
	}
	
	public String[] variableTypes(){
	    return getBodyVariableTypes();
	}
	
	public String[] variableLocalNames(){
	    return getBodyLocalNames();
	}
    }
    
    private static final String [] bodyVariableNames = 
    {
	"rc",	"r"
    };
    
    private static final String [] bodyVariableTypes = 
    {
	"RoleContainer",	"Role"
    };
    
    private static final String [] bodyLocalNames = 
    {
	"__local__16_0",	"__local__16_1"
    };
    
    /**
     * Lazily filled by the shared constructor and then reused by every later plan instance.
     */
    static Class teamClass;
    
    private static final String[] planVariableNames = 
    {
	 "status","ev","re","sp","team" 
    };
    
    private static final String[] planVariableTypes = 
    {
	 "int","aos.team.RoleControl","RoleEvent","aos.team.SubteamProtocol","aos.team.Team" 
    };
    
    /**
     * Method names that reasoningMethods merges with the superclass list.
     */
    private static final String[] reasoningMethodNames = 
    {
	 "acceptedByActor","body" 
    };
    
    /**
     * Turns a missing class into NoClassDefFoundError, so the team lookup fails loudly instead of
     * yielding null.
     */
    static Class classForName(String name){
	try{
	    return Class.forName(name); 
	}catch(ClassNotFoundException e){
	    throw new NoClassDefFoundError(e.getMessage()); 
	} 
    }
    
    /**
     * Static accessors that let the inner FSMs reach the per-class maps and name tables.
     */
    static ExMap[] getBodyMaps() {
	return bodyMaps;
    }
    
    static String[] getBodyStateNames() {
	return bodyStateNames;
    }
    
    static String[] getBodyVariableNames() {
	return bodyVariableNames;
    }
    
    static String[] getBodyVariableTypes() {
	return bodyVariableTypes;
    }
    
    static String[] getBodyLocalNames() {
	return bodyLocalNames;
    }
    
    static ExMap[] getAcceptedByActorMaps() {
	return acceptedByActorMaps;
    }
    
    static String[] getAcceptedByActorStateNames() {
	return acceptedByActorStateNames;
    }
    
    static String[] getAcceptedByActorVariableNames() {
	return acceptedByActorVariableNames;
    }
    
    static String[] getAcceptedByActorVariableTypes() {
	return acceptedByActorVariableTypes;
    }
    
    static String[] getAcceptedByActorLocalNames() {
	return acceptedByActorLocalNames;
    }
}
