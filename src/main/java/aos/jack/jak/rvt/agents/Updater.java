/*
 * A plan that answers a PollRequest with a PollResult carrying the next visual update from the
 * agent's RvtMonitorHub. createPlan binds a fresh instance to each PollRequest and copies the
 * event fields that init_sentinel found in the agent's namespace. The inner body FSM fetches the
 * monitor and records its lastDiscardAll counter. It then repeatedly blocks agent traces, collects
 * an update and releases the traces. A non-null update is replied and ends the plan; otherwise it
 * waits for the monitor's next change and retries, unless lastDiscardAll moved meanwhile, in which
 * case it ends with no reply.
 */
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
import aos.jack.jak.rvt.VisualUpdate;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.task.Task;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

public class Updater extends aos.jack.jak.plan.Plan {
   public PollRequest ev;
   public PollResult pr;

   /**
    * Looks up both events by class name in the enclosing capability or agent and returns false
    * after a warning on either miss, so setup succeeds only when ev and pr are both present.
    */
   public boolean init_sentinel(NameSpace samp) { 
      if((ev = (PollRequest)(samp.findEvent("aos.jack.jak.rvt.agents.PollRequest"))) == null) {
         warning("PollRequest ev: is not found in the capability/agent this plan comes from");
         return false;
      }
      if((pr = (PollResult)(samp.findEvent("aos.jack.jak.rvt.agents.PollResult"))) == null) {
         warning("PollResult pr: is not found in the capability/agent this plan comes from");
         return false;
      }
      return true;
    }

   /**
    * Exception maps handed to handleException whenever run catches a Throwable.
    */
   static private ExMap[] exMaps = null;

   /**
    * Index 0 is the source file and index 1 the method name; from index 2 on, entries are looked
    * up by stateInfo after shifting the state number.
    */
   static final private String stateNames[] = {
/* 0*/  "aos/jack/jak/rvt/agents/Updater.plan",
/* 1*/  "body",
/* 2*/  "11",
/* 3*/  "12",
/* 4*/  "24",
/* 5*/  "26",
/* 6*/  "27",
/* 7*/  "28",
/* 8*/  "29",
/* 9*/  "34",
/*10*/  "35",
/*11*/  "36",
/*12*/  "36",
/*13*/  "38",
/*14*/  "44",
/*15*/  "45",
/*16*/  "46",
/*17*/  "46",
/*18*/  "9"
   };
   /**
    * Freezing and unfreezing are no-ops that return the same instance.
    */
   public Plan freeze() { return this; }
   public Plan unfreeze() { return this; }
   /**
    * Indexed construction happens only inside the body FSM; at plan level any request reports an
    * error through Jak.error and returns null or false.
    */
   public Object genObject(int which) { Jak.error("illegal Object Construction"); return null; }
   public Cursor genCursor(int which) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
   public FSM genFSM(int which) throws Exception { Jak.error("illegal FSM Construction"); return null; }
   public boolean testCondition(int which) throws Exception { Jak.error("illegal test Construction"); return false; }

   /**
    * Copying constructor: agent and namespace come from the template, while task and logic come
    * from the parent task that will run the new instance.
    */
   private Updater(Task parent,Updater toClone) {
     __agent = toClone.__agent;
     __planTask = parent;
     __logic = parent.logic;
     __ns = toClone.__ns;
   
     // variable (local (used in guard too))
     ev = toClone.ev;
     pr = toClone.pr;
   }
   public PlanFSM body() {
      return new __bodyFSM();
    }

   /**
    * Its fields persist across run calls, because each state only advances __state and continues,
    * so values set in one state are read in later ones.
    */
   class __bodyFSM extends  aos.jack.jak.plan.PlanFSM implements Generator {
      public String methodName() { return "body"; }
      public aos.jack.jak.plan.Plan getPlan() { return Updater.this; }

/**
 * Working variables of body, exposed by getVariable as indexes 0 to 3 in this order.
 */
Agent currentAgent;
RvtMonitorHub monitor;
long lastDiscard;

/* local: jak.rvt.VisualUpdate */
VisualUpdate update;

      
      protected FSM fail() { return getPlan().fail(); }
      protected FSM pass() { return getPlan().pass(); }
      @Override
      public void enter() {
         __trace = agent.trace("aos.jack.jak.rvt.agents.Updater.body");
      }
      /**
       * A negative state, set while a subtask runs, is made positive and then shifted; for example
       * __curstate -22 becomes 22, then 14, giving stateNames[14], while any state below 10 gives
       * "??".
       */
      public String stateInfo() {
         int state = __curstate;
         String file = Updater.stateNames()[0];
         String method = Updater.stateNames()[1];
         if(state < 0) state = -state;
         // states are offset by 8 against the source line table
         state -= 8;
         String line = state < 2 ? "??" : Updater.stateNames()[state];
         return file+":"+line+" "+method+" ["+__curstate+"]";
      }
      public FSM genFSM(int which) throws Exception { Jak.error("illegal FSM Construction"); return null; }
      /**
       * Cursor 0, the monitor's nextChange, is the only one built here; state 22 pushes a
       * WaitForFSM with index 0.
       */
      public Cursor genCursor(int which) throws Exception { 
            switch(which) {

               case 0:
                  return monitor.nextChange();
               default:
                  Jak.error("illegal Cursor Construction");
                  return null;
            }
      }
      public Object genObject(int which) { Jak.error("illegal Object Construction"); return null; }
      public boolean testCondition(int which) throws Exception { Jak.error("illegal test Construction"); return false; }

      @Override
      public Object getVariable(int which) {
        switch(which) {
        case 0: { return ToObject.box(currentAgent); }

        case 1: { return ToObject.box(monitor); }

        case 2: { return ToObject.box(lastDiscard); }

        case 3: { return ToObject.box(update); }

        default:throw new IndexOutOfBoundsException("Reasoning Method " + methodName() + " does not have variable number "+which);
        }
      }
      public String[] variableNames() { return Updater.fsmVariableNames(); }
      public String[] variableTypes() { return Updater.fsmVariableTypes(); }
      public String[] variableLocalNames() { return Updater.fsmVariableLocalNames(); }
      private int step = 0;
      @Override
      public int run(int status) throws Throwable { 
         do {
            try { 
               if(__tothrow != null) throw __tothrow;
               if((Jak.debugging & 0x80) != 0) {
                  LogMsg.log(this,128,__task+"-Updater.body:"+Integer.toString(__state));
               }
               // Counts down the task's step budget; on reaching zero the agent is asked to change
               // focus, which ends the loop after the current iteration.
               if(__task.nsteps > 0) {
                  __task.nsteps--;
                  if(__task.nsteps == 0) agent.changeFocus();
               }
               if(__state < 10) {
                  status = stdrun(Updater.this,status);
                  // Status 5 while focus is not changing re-enters the loop instead of returning
                  // stdrun's result.
                  if(status == 5 && !agent.changing_focus) {
                     continue;
                  }
                  return status;
               }
               __curstate = __state;
               switch(__state) {
               case 10:
               {
                  step = 0;
                  currentAgent = getAgent();
                  __state = 11;
                  continue;
               }
               case 11:
               {
                  // The monitor is fetched once and reused for every retry through state 13.
                  monitor = RvtMonitorHub.getMonitor(currentAgent);
                  __state = 12;
                  continue;
               }
               case 12:
               {
                  // Snapshot of the discard-all counter; state 23 compares against it after each
                  // wait.
                  lastDiscard = monitor.lastDiscardAll;
                  __state = 13;
                  continue;
               }
               case 13:
               {
                  // Loop head: state 23 returns here when no discard-all happened during the wait.
                  __state = 14;
                  continue;
               }
               case 14:
               {
                  // continuable 
                  step = 4;
                  __state = 15;
                  // Traces stay blocked while the update is collected; both branches of state 16
                  // release them again, after the reply in 18 or before the wait in 21.
                  monitor.blockAgentTraces();
                  continue;
               }
               case 15:
               {
                  update = monitor.collectVisualUpdate();
                  __state = 16;
                  continue;
               }
               case 16:
               {
                  // A null update goes to 21 and waits; a non-null one goes to 17 and is replied.
                  if(update != null ) {
                     __state = 17;
                     continue;
                  }
                  else {
                     __state = 21;
                     continue;
                  }
               }
               case 17:
               {
                  // continuable 
                  step = 6;
                  __state = 18;
                  // Answers the triggering PollRequest ev with a PollResult posted through pr
                  // around the update.
                  agent.reply(ev, pr.post(update));
                  continue;
               }
               case 18:
               {
                  __state = 19;
                  monitor.releaseAgentTraces();
                  continue;
               }
               case 19:
               {
                  __state = 20;
                  continue;
               }
               case 20:
               {
                  // continuable 
                  step = 0;
                  // After a reply the plan goes straight to state 26 to finish.
                  __state = 26;
                  continue;
               }
               case 21:
               {
                  __state = 22;
                  monitor.releaseAgentTraces();
                  continue;
               }
               case 22:
               {
                  // Pushes a wait on cursor 0 and suspends this FSM; the negated state marks it as
                  // waiting, and the subtask result resumes at 23 on pass or at state 4 on fail.
                  __task.push(new WaitForFSM(getAgent(), __task, this, 0));
                  __state = -__state;
                  __subtask_pass = 23;
                  __subtask_fail = 4;
                  return 6;
               }
               case 23:
               {
                  // Example: with snapshot 3 and counter still 3 the plan loops to 13 and collects
                  // again; if the counter is now 4 it goes to 24 and ends without replying.
                  if(lastDiscard != monitor.lastDiscardAll) {
                     __state = 24;
                     continue;
                  }
                  else {
                     __state = 13;
                     continue;
                  }
               }
               case 24:
               {
                  __state = 25;
                  continue;
               }
               case 25:
               {
                  // continuable 
                  step = 0;
                  __state = 26;
                  continue;
               }
               case 26:
               {
                  // handle exception thrown
                  if(__pending == null) {
                     __state = 1;
                  }
                  __tothrow = __pending;
                  continue;
               }
               default:
               {
               }
               Jak.error("Updater.body: Illegal state");
               return 5;
             }
   	      }
          catch(Throwable throwable) {
             // Caught throwables, including a rethrown __tothrow, go to handleException with this
             // plan's exception maps.
             handleException(throwable, Updater.exMaps());
          }
   	   } while(!agent.changing_focus);
   	  return 5;
      }
    }

   public Updater() { }

   /**
    * Binds the clone to the event that triggered it, replacing the template's ev.
    */
   private Updater(PollRequest parentEvent, Task parent,Updater template) {
      this(parent,template);
      ev = parentEvent;
   }

   protected Signature eventSignature(int which) { return ev.getSignature(which); }
   public String handledEvent() { return "aos.jack.jak.rvt.agents.PollRequest"; }

   /**
    * The plan is relevant to an event only while its namespace is enabled.
    */
   public boolean __relevant(Event evt) {
        return __ns.isEnabled();
   }

   /**
    * Returns null for events of other types; otherwise returns a new instance bound to the event
    * under the parent task.
    */
   public Plan createPlan(final Event evt, final Task parent) {
        if(!(evt instanceof PollRequest)) return null;
        final PollRequest pevt = (PollRequest)(evt);
        return new Updater(pevt,parent,this);
   }

    /**
     * The index order of these names and of variableTypes matches the cases of getVariable.
     */
    private final static String[] variableNames = {
    //  0
        "ev", 
        "pr"
    };
    public String[] variableNames() { return variableNames; }
    private final static String[] variableTypes = {
       "PollRequest",
       "PollResult"
    };
    public String[] variableTypes() { return variableTypes; }

   @Override
    public Object getVariable(int which) {
        switch(which) {

        case 0: {
           return ToObject.box(ev);
        }
        case 1: {
           return ToObject.box(pr);
        }
        default:
           throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+which);
        }
    }

   private final static String[] reasoningMethodNames = {
      "body"
   };
   /**
    * Adds body to the reasoning methods inherited from the superclass.
    */
   public String[] reasoningMethods() {
      return super.mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
   }

   static ExMap[] exMaps() {  return exMaps; }
   static String[] stateNames() {  return stateNames; }
   /**
    * Entry i here, in fsmVariableTypes and in fsmVariableLocalNames describes getVariable(i) of
    * the body FSM.
    */
   static private final String[] fsmVariableNames = {
         "ag",
         "mon",
         "w",
         "up"
   };
   static String[] fsmVariableNames() { return fsmVariableNames; }
   static private final String[] fsmVariableTypes = {
         "Agent",
         "KernelMonitor",
         "long",
         "VisualUpdate"
    };
   static String[] fsmVariableTypes() { return fsmVariableTypes; }
   static private final String[] fsmVariableLocalNames = {
         "__local__7_0",
         "__local__7_1",
         "__local__7_2",
         "__local__7_3"
    };
   static String[] fsmVariableLocalNames() { return fsmVariableLocalNames; }
}
