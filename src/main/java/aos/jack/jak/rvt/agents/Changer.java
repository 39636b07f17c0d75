/*
 * Reacts to VisualPoll events of type CHANGE by building a ChangeRequest and handing it to
 * agent.send with an address made from the poll's portal. The instance set up by init_sentinel
 * acts as a prototype: it finds the VisualPoll and ChangeRequest in the namespace, and createPlan
 * copies it for each matching event, binding that event and its task. On the copy, body() returns
 * a __bodyFSM whose run method steps through states 10 to 13: it computes the request, builds the
 * address, sends, and then either finishes or rethrows a pending throwable. The other methods
 * expose variables by index and reject generator calls.
 */
package aos.jack.jak.rvt.agents;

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
import aos.jack.jak.task.Task;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

// agent Definition for plan aos.jack.jak.rvt.agents.Changer
public class Changer extends Plan
{
    // Plan methods

    public static boolean relevant(VisualPoll v)
    {
	// Only polls of type CHANGE select this plan; __relevant also requires the namespace to be
	// enabled.
	return v.type == VisualPoll.CHANGE;
    }

    // Plan data

  public VisualPoll ev;
  /**
   * pr keeps the value init_sentinel found in the namespace, and every copy shares it through the
   * private constructor, while ev is replaced by the triggering poll.
   */
  public ChangeRequest pr;

  public Changer() { }

  /**
   * Copies the agent and namespace from the prototype and binds the new task and its logic; only
   * the event constructor below calls it.
   */
  private Changer(Task task, Changer old) {
        __agent = old.__agent;
        __ns = old.__ns;
        __planTask = task;
        __logic = task.logic;

        ev = old.ev;
        pr = old.pr;

  }

  /**
   * Both lookups must succeed. The first missing event logs a warning and returns false, and a
   * field found before that stays set.
   */
  public boolean init_sentinel(NameSpace ns) {

        ev = (VisualPoll) ns.findEvent("aos.jack.jak.rvt.agents.VisualPoll");
        if (ev == null) {
          warning("VisualPoll ev: is not found in the capability/agent this plan comes from");
          return false;
        }

        pr = (ChangeRequest) ns.findEvent("aos.jack.jak.rvt.agents.ChangeRequest");
        if (pr == null) {
          warning("ChangeRequest pr: is not found in the capability/agent this plan comes from");
          return false;
        }


	return true;
  }

  /**
   * freeze and unfreeze both return this same instance unchanged.
   */
  public Plan freeze()
    { /* Do Nothing */ return this;}

  public Plan unfreeze()
    { /* Do Nothing */ return this;}

  // Generator support not provided
  public Object genObject(int code)
    { Jak.error("illegal Object Construction"); return null; }

  /**
   * None of these Generator hooks is supported: each reports through Jak.error and returns null or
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
	// Each call gives a fresh state machine, with index set to 0.
	return new __bodyFSM();
    }

    // Constructor - Only the event used to generate the unifies 
    // must be an argument. The rest should be accessed as fields of
    // the event.

    private Changer(/* aos.jack.jak.rvt.agents.VisualPoll */ VisualPoll v,
	    Task task, Changer old)
    { this(task, old); 
      // Replaces the ev copied from the prototype, so the body reads the poll that triggered it.
      ev = v;
    }

    // Rule Support methods
    protected/* aos.jack.jak.logic.Signature */  Signature eventSignature(int n){
	// Signatures come from whichever VisualPoll ev holds, so on the prototype they belong to the
	// namespace's event.
	return ev.getSignature(n);
    }
  
    public String handledEvent() 
    { return "aos.jack.jak.rvt.agents.VisualPoll"; }

    /**
     * The cast assumes e is a VisualPoll, so any other event raises ClassCastException here,
     * whereas createPlan returns null for it.
     */
    public boolean __relevant(/* aos.jack.jak.event.Event */ Event e) 
    {   return __ns.isEnabled() && relevant(
        (VisualPoll) e);
    }

    public Plan createPlan(Event e, Task task)
    {
        if (! (e instanceof VisualPoll)) return null;
        VisualPoll v = (VisualPoll) e;
        return new Changer(v, task, this);
    }

    /**
     * Order must match getVariable's switch: index 0 is ev and index 1 is pr.
     */
    private static final String[] varNames = {
        "ev",
        "pr"
    };

    private static final String[] varTypes = {
        "aos.jack.jak.rvt.agents.VisualPoll",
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
		case 0: return ToObject.box(ev);
		case 1: return ToObject.box(pr); }
         // Reached by any index other than 0 or 1, negative ones included.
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
    private static String[] bodyInfo = {"aos/jack/jak/rvt/agents/Changer.plan", "body", "19", "20", "22", "17"};
    static String[] bodyInfo() { return bodyInfo; }
    /**
     * These arrays line up by index with the inner getVariable: 0 is p with __local__0_0, and 1 is
     * p1 with __local__0_1.
     */
    static private final String[] bodyVarNames = {"p", "p1"};
    static private final String[] bodyVarTypes = {"ChangeRequest", "String"};
    static private final String[] bodyLocalNames = {"__local__0_0", "__local__0_1"};

    static String[] bodyVarNames() { return bodyVarNames; }
    static String[] bodyVarTypes() { return bodyVarTypes; }
    static String[] bodyLocalNames() { return bodyLocalNames; }



    // Auxiliary class for reasoning method body
    class __bodyFSM extends PlanFSM implements Generator {
        ChangeRequest p;
        String p1;
        private int index;
        public String methodName() { return "body"; }
        __bodyFSM()
 	{ super(); index = 0; 
	}

        // auxiliary methods
	private final Changer outer = Changer.this;

        public int run(int code)
            throws Throwable { 
        do {

	    try {
                // A throwable parked in __tothrow by state 13 is raised inside the try, so
                // handleException receives it together with exMaps.
                if (__tothrow != null) throw __tothrow;  // rethrow after popping up the fsm stack.
		if ((Jak.debugging & 0x80) != 0)
                    LogMsg.log(this, 128, __task+"-"+"Changer"+"."+"body"
                       +":"+Integer.toString(__state));
		// A positive nsteps is a step budget. The step that brings it to zero asks the agent to
		// change focus, and that ends the loop below.
		if (__task.nsteps>0)
                    if (--__task.nsteps==0) agent.changeFocus();
		// States below 10 go to PlanFSM.stdrun. If it returns 5 while the focus is not changing,
		// the loop runs again; any other result goes straight back to the caller.
		if (__state<10) {
                   code = super.stdrun(Changer.this, code);
		   if (code == 5 && !agent.changing_focus) 
		       continue;
		   else return code;
		}
		// Saved before the switch because every case overwrites __state with its successor;
		// stateInfo reports __curstate.
		__curstate = __state;
		// Standard State Machine
                switch (__state) {
                    case 10:
                         index = 0;
	                 // The outgoing request comes from the namespace's ChangeRequest applied to
	                 // the poll's control value.
	                 p = (outer.pr.control(outer.ev.control));
					
						  __state = 11;
                         continue;
                    case 11:
			

						// For example, a portal of "p7" yields "JACK%@p7".
						p1 = (new StringBuffer().append("JACK%@").append(outer.ev.portal).toString());
					
						  __state = 12;
                         continue;
                    case 12:
                        
			// The next state is stored before the call, so when run is entered again it goes on at
			// 13 instead of sending a second time.
			__state = 13;
			super.agent.send(p1, p);
                        continue;
                    case 13:
                        // With nothing pending the machine moves to state 1 and __tothrow becomes
                        // null. Otherwise the pending throwable is raised at the top of the next
                        // pass.
                        if (__pending == null) __state = 1;
			__tothrow = __pending;
			continue;		
                    default:
                         Jak.error("Changer.body: Illegal state");
                         break;
	         }
		 // Reached only from the default case, after Jak.error.
		 return 5;
		 } catch (java.lang.Throwable __t) { handleException (__t, exMaps);}
	         } while (!agent.changing_focus);  // keep running until the focus changes
		 // Leaving the loop because the focus changed also returns 5.
		 return 5;       
	    }
        // Auxiliary and local methods
        public String stateInfo()
        { int x=__curstate;
	  String majstate = bodyInfo()[0];
	  String label    = bodyInfo()[1];
	  if (x<0) x = -x; // Derecursed states
	  // Maps a state to a bodyInfo index. For example, __curstate 12 (or -12) gives x 4 and
	  // bodyInfo[4]; states 9 and lower give x below 2 and "??".
	  x -= 8;
	  String minstate = (x<2) ? 
            "??" : bodyInfo()[x];
	  return majstate+":"+minstate+" "+label+" ["+__curstate+"]";
	}

        public Plan getPlan() {
            return outer;
        }

        protected FSM fail() {
            // fail and pass are delegated to the plan copy that owns this machine.
            return getPlan().fail();
        }

        protected FSM pass() {
            return getPlan().pass();
        }

        public void enter() {
            // The trace handle is fetched when the machine is entered, using the qualified body
            // name.
            __trace = agent.trace("aos.jack.jak.rvt.agents.Changer.body");
        }

        /**
         * Index 0 is p and 1 is p1. They stay null until states 10 and 11 have run.
         */
        public Object getVariable(int i) {
            switch (i) {
		    case 0: return ToObject.box(p);
		    case 1: return ToObject.box(p1); }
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
