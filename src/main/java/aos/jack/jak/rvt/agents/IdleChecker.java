/*
 * Handles an IdleCheck event for a DebugAgent with a resumable state machine, so that only one
 * checker at a time calls the agent's checkIdle. The instance registered in the namespace is a
 * prototype: createPlan copies its agent, namespace and event into a per-task instance, and body()
 * gives that instance a new __bodyFSM. The machine claims the agent's idle_checker slot and then
 * waits in rounds until the agent has at most one task. It then calls checkIdle and clears the
 * slot in a finally block. If the slot is already held, or the claim is overwritten, the run goes
 * straight to completion.
 */
package aos.jack.jak.rvt.agents;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BinaryBoolOp;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.util.cursor.Change;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.util.Observable;

public class IdleChecker extends Plan {
    /**
     * Event this instance handles; init_sentinel sets it on the prototype and the three-argument
     * constructor sets it on per-task copies.
     */
    public IdleCheck ev;

    /**
     * Owning agent, resolved from the namespace; its idle_checker field is the slot the body
     * claims and releases.
     */
    public DebugAgent a;


    /**
     * run is re-entered with __state holding where to continue: states below 10 go to
     * PlanFSM.stdrun, and states 10 to 22 are this plan's own steps.
     */
    class __bodyFSM extends PlanFSM implements Generator {
      public int run(int resume) throws Throwable 
      {
         do {
            try 
            {
               // A throwable moved here from __pending in state 22 is rethrown on the next pass,
               // so handleException deals with it.
               if (__tothrow != null) {
                  throw __tothrow;
               }

               if ((Jak.debugging & 0x80) != 0) {
                  LogMsg.log(this, 128,__task + "-IdleChecker.body:" + Integer.toString(__state));
               }


               // Step budget: when the task's remaining step count drops to zero, the agent is
               // asked to change focus, which also ends the do-while loop.
               if (__task.nsteps > 0) {
                  __task.nsteps--;
                  if (__task.nsteps == 0) agent.changeFocus();
               }

               if (__state < 10) {
                  resume = super.stdrun(outer, resume);
                  // A result of 5 is handled here by looping again while no focus change is
                  // pending; any other result, or 5 during a focus change, goes back to the
                  // caller.
                  if (resume == 5 && !agent.changing_focus) {
                     continue;
                  }
                  return resume;
               }

               // Saved before the switch so that stateInfo can report the step even after __state
               // is negated for a wait.
               __curstate = __state;
      
               switch (__state) {
                  
                   // Another checker already holds the slot, so take the 11→12 path, which
                   // finishes without checking.
                   case 10:
                      counter = 0;
                      if (outer.a.idle_checker != null) {
                          __state = 11;
                      	continue;
                      }
                      __state = 13;
                      continue;
                      
                   // __state moves to 14 before the slot is written, so a resume goes on to the
                   // ownership test instead of claiming again.
                   case 13:
                      __state = 14;
                      {
                          outer.a.idle_checker = this;

                          continue;

                      }
                      
                   // The slot is read again after it was written; if another checker replaced this
                   // one, give up through 15→16.
                   case 14: if (outer.a.idle_checker != this) {
                          __state = 15;
                      	continue;
                      }
                      __state = 17;
                      continue;
                       
                   // Observable number 1 from the agent feeds the Change cursor that genCursor(0)
                   // builds.
                   case 17:
                      {
                          DebugAgent a = outer.a;
                          obs = a.getObservable(1);
                      }
                      __state = 18;
                      continue;
                      
                   // Suspends on a WaitForFSM given this generator and index 1; __state is negated
                   // while waiting, and the task goes on at 19 on success or at 4 on failure.
                   case 18:
                      counter = 4;
                      __task.push(new WaitForFSM(getAgent(), __task, this, 1));
                      __state = -__state;
                      __subtask_pass = 19;
                      __subtask_fail = 4;
                      return 6;
                      
                   // Second wait, built the same way with index 2; success continues at 20,
                   // failure at 4.
                   case 19:
                      __task.push(new WaitForFSM(getAgent(), __task, this, 2));
                      __state = -__state;
                      __subtask_pass = 20;
                      __subtask_fail = 4;
                      return 6;
                      
                   // Loops back to wait again while the agent reports more than one task; for
                   // example, nTasks() of 2 returns to 18, while 1 or 0 goes on to checkIdle.
                   case 20: if (outer.a.nTasks() > 1) {
                          __state = 18;
                      	continue;
                      }
                      __state = 21;
                      continue;
                       
                   // __state is set to 22 before the call, so the call is not repeated on
                   // re-entry; the finally releases the slot whether or not checkIdle throws.
                   case 21:
                      __state = 22;
                      try {
                          outer.a.checkIdle();
                      } finally {
                          outer.a.idle_checker = null;
                      }
                      
                      continue;

                   case 11:
                      __state = 12;
                      continue;

                   case 15:
                      __state = 16;
                      continue;
                      

                   // Both losing paths, slot already held or claim overwritten, meet here and
                   // finish without touching the slot.
                   case 12:
                   case 16:
                      counter = 0;
                      __state = 22;
                      continue;
                      

                   // With nothing pending the machine moves to state 1, which stdrun handles;
                   // otherwise the pending throwable is stored in __tothrow and rethrown at the
                   // top of the loop.
                   case 22:
                      if (__pending == null) {
                          __state = 1;
                      }
                      __tothrow = __pending;
                      continue;
                      
                   default:
                  Jak.error("IdleChecker.body: Illegal state");
                  return 5;
               }

            } catch (Throwable e)  {
               // Exceptions from any state, including a rethrown pending one, are dispatched
               // through the plan's exception maps.
               handleException(e, exMaps());
            }
         } while (!agent.changing_focus);

         return 5;
      }

      public String methodName() { return "body"; }
  
      __bodyFSM() {
         outer = IdleChecker.this;
         counter = 0;
      }

      /**
       * Maps the saved state to a planInfo entry at index |state|−8: state 13 gives index 5
       * ("14"), a waiting state −18 gives index 10 ("18"), and states 9 and below give "??".
       */
      public String stateInfo() {
         int s = __curstate;
         String thisClass = planInfo()[0];
         String methodName = planInfo()[1];

         if (s < 0) {
            s = -s;
         }
         s = s - 8;

         String thisState = (s < 2) ? "??" : planInfo()[s];
         return thisClass + ":" + thisState + " " + methodName + " [" + __curstate + "]";
      }

      public Object genObject(int i) {
         Jak.error("illegal Object Construction");
         return null;
      }


      /**
       * Cursors by index: 0 tracks changes on obs, 1 is a boolean operation over the plan's logic,
       * and 2 is outer.elapsed(0.1); any other index logs an error and returns null.
       */
      public Cursor genCursor(int i) throws Exception {
         switch (i) 
         {
          case 0: 
            return new Change(obs);
          case 1:
            return new BinaryBoolOp(this, outer.__logic,(byte) 2,(short) 0, true,(short) 0, false);
          case 2:
            return outer.elapsed(0.1);
         }      
         Jak.error("illegal Cursor Construction");
         return null;
      }


      public FSM genFSM(int i) throws Exception 
      {
         Jak.error("illegal FSM Construction");
         return null;

      }

      /**
       * Condition 0 holds only when the agent has no tasks; any other index logs an error and
       * yields false.
       */
      public boolean testCondition(int i) throws Exception {
         switch (i)
         {
          case 0:
                 return outer.a.nTasks() == 0;
         }
         Jak.error("illegal test Construction");
         return false;
      }


      public Plan getPlan() {
         return outer;
      }

      /**
       * pass and fail delegate to the enclosing plan, so the outcome handling lives on the plan
       * object.
       */
      protected FSM fail() {
         return getPlan().fail();
      }

      protected FSM pass() {
         return getPlan().pass();
      }

      public void enter() {
         __trace = agent.trace("aos.jack.jak.rvt.agents.IdleChecker.body");
      }

      private int counter;
      Observable obs;


      /**
       * Exposes the body's only variable, obs, at index 0 to match bodyVariableNames; any other
       * index throws.
       */
      public Object getVariable(int i) {
         switch (i) 
         {
            case 0 :
               return ToObject.box(obs);
         }
         throw new IndexOutOfBoundsException(
             "Reasoning Method " + methodName()
             + " does not have variable number " + i);
      }

      public String[] variableNames() { return bodyVariableNames(); }

      public String[] variableTypes() { return bodyVariableTypes(); }

      public String[] variableLocalNames() { return bodyLocalNames(); }

      private final IdleChecker outer;
   }

   public IdleChecker() { }

   /**
    * Per-task copy: it shares the prototype's agent and namespace, takes its logic from the task
    * and starts with the prototype's event.
    */
   private IdleChecker(Task task, IdleChecker parent) {
      this.__agent = parent.__agent;
      this.__ns = parent.__ns;
      this.__planTask = task;
      this.__logic = task.logic;
      this.ev = parent.ev;
      // The DebugAgent class object is looked up once and cached in the static agentClass.
      this.a = (DebugAgent)__ns.getIF(agentClass == null ? (agentClass = classForName("aos.jack.jak.rvt.agents.DebugAgent")) : agentClass);
   }

   /**
    * Binds the prototype to the namespace's IdleCheck event; it returns false with a warning if
    * the event is absent.
    */
   public boolean init_sentinel(NameSpace __ns) {
      ev = (IdleCheck)__ns.findEvent("aos.jack.jak.rvt.agents.IdleCheck");
      if (ev == null) {
         warning("IdleCheck ev: is not found in the capability/agent this plan comes from");
         return false;
      }
      return true;
   }

  
   /**
    * The event passed in overrides the one copied from the parent.
    */
   private IdleChecker(IdleCheck ev,Task task,IdleChecker parent) {
      this(task,parent);
      this.ev = ev;
   }

  protected Signature eventSignature(int i) {
      return ev.getSignature(i);
   }

   public Plan freeze() {
      return this;
   }

   public Plan unfreeze() {
      return this;
   }

   public Object genObject(int i) {
      Jak.error("illegal Object Construction");
      return null;
   }

   public Cursor genCursor(int i) throws Exception 
   {
      Jak.error("illegal Cursor Construction");
      return null;
   }


   public FSM genFSM(int i) throws Exception 
   {
      Jak.error("illegal FSM Construction");
      return null;

   }

   public boolean testCondition(int i) throws Exception {
      Jak.error("illegal test Construction");
      return false;
   }

   public String handledEvent() {
      return "aos.jack.jak.rvt.agents.IdleCheck";
   }

   /**
    * Relevance depends only on whether the namespace is enabled, not on the event's contents.
    */
   public boolean __relevant(Event __ev) {
      return __ns.isEnabled();
   }

   /**
    * Any event that is not an IdleCheck yields null.
    */
   public Plan createPlan(Event e, Task t) {
      if (!(e instanceof IdleCheck)) {
          return null;
      }
      IdleCheck ev = (IdleCheck)e;
      return new IdleChecker(ev, t,this);
   }

   public PlanFSM body() {
      return new __bodyFSM();
   }

   static ExMap[] exMaps() { return exMaps; }

   static String[] planInfo() { return planInfo; }

   static String[] bodyVariableNames() { return bodyVariableNames; }

   static String[] bodyVariableTypes() { return bodyVariableTypes; }

   static String[] bodyLocalNames() { return bodyLocalNames; }

   static final private String[] variableNameTable = {"ev", "a"};

   static final private String[] variableTypeTable = {"IdleCheck", "aos.jack.jak.rvt.agents.DebugAgent"};

   public String[] variableNames() { return variableNameTable; }

   public String[] variableTypes() { return variableTypeTable; }

   /**
    * Index 0 is ev and 1 is a, in the same order as variableNameTable; any other index throws.
    */
   public Object getVariable(int i) {
      switch (i) 
      {
        case 0 :
            return ToObject.box(ev);

        case 1 :
            return ToObject.box(a);


      }
      throw new IndexOutOfBoundsException(
          "Plan " + this
          + " does not have variable number " + i);
  }

   public String[] reasoningMethods() {
      return mergeReasoningMethods(reasoningMethodNames,
                                   super.reasoningMethods());
   }

   static Class agentClass;

   /**
    * A missing class becomes a NoClassDefFoundError, so callers need no checked-exception
    * handling.
    */
   static Class classForName(String s) {
      try {
         return Class.forName(s);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }


   private static ExMap[] exMaps;

   /**
    * Entries 0 and 1 name the source and the method; stateInfo reads entries 2 to 14 for states 10
    * to 22.
    */
   private static String[] planInfo = {
      "aos/jack/jak/rvt/agents/IdleChecker.plan",
      "body",
      "13",
      "13",
      "13",
      "14",
      "15",
      "15",
      "15",
      "16",
      "18",
      "19",
      "20",
      "21",
      "11"
   };

   private static final String[] reasoningMethodNames = {
      "body"
   };

   private static final String[] bodyVariableNames = {
      "obs"
   };
   private static final String[] bodyVariableTypes = {
      "Observable"
   };
   private static final String[] bodyLocalNames = {
      "__local__2_0"
   }; 
}
