/*
 * Handles every ChangeRequest while its namespace is enabled by passing the request's config to
 * the agent's RvtMonitorHub and then releasing the agent's traces. The instance prepared by
 * init_sentinel is a prototype, and createPlan copies it for each event, binding the request and
 * the task. On the copy, body() returns a __bodyFSM whose run method walks states 10 to 14: it
 * fetches the agent, looks up its monitor, calls changeState and then releaseAgentTraces, and
 * finally either finishes or rethrows a pending throwable. The remaining methods expose variables
 * by index and reject generator calls.
 */
package aos.jack.jak.rvt.agents;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.task.Task;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

// agent Definition for plan aos.jack.jak.rvt.agents.Controller
public class Controller extends Plan
{
    // Plan data

  public ChangeRequest ev;

  public Controller() { }

  /**
   * Copies the agent and namespace from the prototype and binds the new task and its logic; the
   * event constructor relies on it.
   */
  private Controller(Task task, Controller old) {
        __agent = old.__agent;
        __ns = old.__ns;
        __planTask = task;
        __logic = task.logic;

        ev = old.ev;

  }

  /**
   * Fails with a warning if the namespace has no ChangeRequest. The event found here remains ev
   * only on the prototype.
   */
  public boolean init_sentinel(NameSpace ns) {

        ev = (ChangeRequest) ns.findEvent("aos.jack.jak.rvt.agents.ChangeRequest");
        if (ev == null) {
          warning("ChangeRequest ev: is not found in the capability/agent this plan comes from");
          return false;
        }


	return true;
  }

  /**
   * freeze and unfreeze both return this instance unchanged.
   */
  public Plan freeze()
    { /* Do Nothing */ return this;}

  public Plan unfreeze()
    { /* Do Nothing */ return this;}

  // Generator support not provided
  public Object genObject(int code)
    { Jak.error("illegal Object Construction"); return null; }

  /**
   * These Generator hooks are unsupported: each reports through Jak.error and returns null or
   * false.
   */
  public Cursor genCursor(int code) throws Exception
    { Jak.error("illegal Cursor Construction"); return null; }

  public FSM genFSM(int code) throws Exception
    { Jak.error("illegal FSM Construction"); return null; }

  public boolean testCondition(int code) throws Exception
    { Jak.error("illegal test Construction"); return false; }

  // Declaration of plan's body.
  public PlanFSM body() {
	// Each call builds a new state machine, so separate runs share only the outer plan's fields.
	return new __bodyFSM();
    }

    // Constructor - Only the event used to generate the unifies 
    // must be an argument. The rest should be accessed as fields of
    // the event.

    private Controller(/* aos.jack.jak.rvt.agents.ChangeRequest */ ChangeRequest v,
	    Task task, Controller old)
    { this(task, old); 
      // Binds the triggering request, so the body reads its config and not the prototype's.
      ev = v;
    }

    // Rule Support methods
    protected/* aos.jack.jak.logic.Signature */  Signature eventSignature(int n){
	// Signatures follow the event currently held in ev.
	return ev.getSignature(n);
    }
  
    public String handledEvent() 
    { return "aos.jack.jak.rvt.agents.ChangeRequest"; }

    /**
     * Unlike a plan with a static relevant test, this accepts any event while the namespace is
     * enabled; createPlan is what rejects events that are not ChangeRequest.
     */
    public boolean __relevant(/* aos.jack.jak.event.Event */ Event e) 
    {   return __ns.isEnabled();
    }

    public Plan createPlan(Event e, Task task)
    {
        if (! (e instanceof ChangeRequest)) return null;
        ChangeRequest v = (ChangeRequest) e;
        // Returns null for other event types instead of throwing.
        return new Controller(v, task, this);
    }

    /**
     * Its single entry is index 0 in getVariable.
     */
    private static final String[] varNames = {
        "ev"
    };

    private static final String[] varTypes = {
        "aos.jack.jak.rvt.agents.ChangeRequest"
    };

    public String[] variableNames() {
 	return varNames;
     }

    public String[] variableTypes() {
 	return varTypes;
    }

    public java.lang.Object getVariable(int i) {
	switch (i) {
		case 0: return ToObject.box(ev); }
         // Any index other than 0 ends here.
         throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + i);
    }

    private static final String[] reasoningMethodNames = {
"body"
    };

    public String[] reasoningMethods() {
         return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
    }

    // Exception Maps. Methods with no Exception Maps are null.
    private static /* aos.jack.jak.plan.ExMap */ ExMap[] exMaps;

    static /* aos.jack.jak.plan.ExMap */ ExMap[] exMaps() {
        return exMaps;
    }

    // File/line number info for the states of the body.
    private static String[] bodyInfo = {"aos/jack/jak/rvt/agents/Controller.plan", "body", "10", "11", "13", "14", "8"};
    static String[] bodyInfo() { return bodyInfo; }
    /**
     * These arrays line up with the inner getVariable: 0 is ag and 1 is mon.
     */
    static private final String[] bodyVarNames = {"ag", "mon"};
    static private final String[] bodyVarTypes = {"Agent", "KernelMonitor"};
    static private final String[] bodyLocalNames = {"__local__1_0", "__local__1_1"};

    static String[] bodyVarNames() { return bodyVarNames; }
    static String[] bodyVarTypes() { return bodyVarTypes; }
    static String[] bodyLocalNames() { return bodyLocalNames; }



    // Auxiliary class for reasoning method body
    class __bodyFSM extends PlanFSM implements Generator {
        Agent ag;
        RvtMonitorHub mon;
        private int index;
        public String methodName() { return "body"; }
        __bodyFSM()
 	{ super(); index = 0; 
	}

        // auxiliary methods
	private final Controller outer = Controller.this;

        public int run(int code)
            throws Throwable { 
        do {

	    try {
                // Rethrows inside the try a throwable left by state 14, so handleException deals
                // with it.
                if (__tothrow != null) throw __tothrow;  // rethrow after popping up the fsm stack.
		if ((Jak.debugging & 0x80) != 0)
                    LogMsg.log(this, 128, __task+"-"+"Controller"+"."+"body"
                       +":"+Integer.toString(__state));
		// When the step budget runs out, the agent is asked to change focus, which stops the loop.
		if (__task.nsteps>0)
                    if (--__task.nsteps==0) agent.changeFocus();
		// States below 10 are delegated to PlanFSM.stdrun. A result of 5 while the focus is not
		// changing keeps looping, and any other result is returned at once.
		if (__state<10) {
                   code = super.stdrun(Controller.this, code);
		   if (code == 5 && !agent.changing_focus) 
		       continue;
		   else return code;
		}
		// Kept before the switch because each case advances __state, and stateInfo shows
		// __curstate.
		__curstate = __state;
		// Standard State Machine
                switch (__state) {
                    case 10:
                         index = 0;
	                 ag = getAgent();
					
						  __state = 11;
                         continue;
                    case 11:
			

						// The monitor is looked up for the agent fetched in state 10, so the two
						// states must run in this order.
						mon = (RvtMonitorHub.getMonitor(ag));
					
						  __state = 12;
                         continue;
                    case 12:
                        
			// The next state is set before the call, so re-entering run moves on rather than
			// applying the config again.
			__state = 13;
			mon.changeState(outer.ev.config);
                        continue;
                    case 13:
                        
			// Traces are released only after changeState has returned, because state 13 cannot be
			// reached from 12 otherwise.
			__state = 14;
			mon.releaseAgentTraces();
                        continue;
                    case 14:
                        // With no pending throwable the machine goes to state 1 and __tothrow is
                        // cleared. Otherwise the throwable is rethrown on the next pass.
                        if (__pending == null) __state = 1;
			__tothrow = __pending;
			continue;		
                    default:
                         Jak.error("Controller.body: Illegal state");
                         break;
	         }
		 // Only the default case falls through to here.
		 return 5;
		 } catch (java.lang.Throwable __t) { handleException (__t, exMaps);}
	         } while (!agent.changing_focus);  // keep running until the focus changes
		 return 5;       
	    }
        // Auxiliary and local methods
        public String stateInfo()
        { int x=__curstate;
	  String majstate = bodyInfo()[0];
	  String label    = bodyInfo()[1];
	  if (x<0) x = -x; // Derecursed states
	  // For example, __curstate 14 gives x 6, the last bodyInfo entry, and state 10 gives index 2.
	  // Anything under 10 shows "??".
	  x -= 8;
	  String minstate = (x<2) ? 
            "??" : bodyInfo()[x];
	  return majstate+":"+minstate+" "+label+" ["+__curstate+"]";
	}

        public Plan getPlan() {
            return outer;
        }

        /**
         * Both pass and fail go through getPlan to the owning plan copy.
         */
        protected FSM fail() {
            return getPlan().fail();
        }

        protected FSM pass() {
            return getPlan().pass();
        }

        public void enter() {
            __trace = agent.trace("aos.jack.jak.rvt.agents.Controller.body");
        }

        /**
         * mon is null until state 11 has run, and ag until state 10.
         */
        public Object getVariable(int i) {
            switch (i) {
		    case 0: return ToObject.box(ag);
		    case 1: return ToObject.box(mon); }
            throw new IndexOutOfBoundsException("Reasoning Method " + methodName() +
              " does not have variable number " + i);
        }

        public String[] variableNames() {
  	    return bodyVarNames();
	  }

        public String[] variableTypes() {
  	    return bodyVarTypes();
        }

        public String[] variableLocalNames() {
  	    return bodyLocalNames();
        }
        public Object genObject(int code)
        { Jak.error("illegal Object Construction"); return null; }

        public Cursor genCursor(int code) throws Exception
        { Jak.error("illegal Cursor Construction"); return null; }

        public FSM genFSM(int code) throws Exception
        { Jak.error("illegal FSM Construction"); return null; }

        public boolean testCondition(int code) throws Exception
        { Jak.error("illegal test Construction"); return false; }

    }
}
