/*
 * A team plan that answers a revoke request: it reacts only to a SubteamProtocol event whose
 * operation is 4. It finds the role the sender performs in this team and waits until that role has
 * no running tasks. It then removes the role, replies with the result and posts a RoleEvent. The
 * prototype instance resolves its events in init_sentinel, and createPlan builds one instance per
 * task that copies agent, namespace and events. body() returns a state machine whose run method
 * steps through states 10 to 19 while reading and writing the plan's fields.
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
   This plan handles the filler side of revokation.
 */
public class RevokeRequest extends Plan implements GCodeProvider
{
   //-----------------------------------------------------------------------
   // Constants, attributes, and constructors
   //-----------------------------------------------------------------------

   private static final String encodedPlan = "H4sIAAAAAAAAAJ2US28cRRDHx8YmeAJ58n52CI/dxZ4VCC44jhxgIwIJsTarSHAgtHdq14Nnp4fu3iULMge+ARJCHLggcUCckBAHTpw5cuLAgQN8AT6B86/ennFnIyJgpJ+7qrqquqqr1y9Nn4qi6NDfUbR4BcKL+/ii2bfgWfS2O/y6yDJYAstev5OTeP+7gviVff9FlTFUgiQuwQKHxMEu64dZ2A8+f8SK9z3sbXdHlcBR94AjC76qo+AYOB5VlhPgpGPhNunvDdJzwug+cD9HPFC3MRf6IHgIPByEHqlCH+HQR/8p9DHwOHgCCG/jyqNT4EkOPV2Fcgs8t6dnt+bNz/iVd58FjfpOj0U3f8fn9BNz+slQCbP/G9lfXBO0wHNg1cstL1esgSTwC0nmaOPV7YLr4HPwDfgW/IhHtORB3UsvgAvgHSBBH2jwEfgVjw29LmNCy8+D8+Bt8C54D2TgU/AZ+AJ8Cb4C34OfwC/gN/A7+AP8iQvOgQWfAPgf+hp8B34AP4O/+Oe1lcuiSxO1S136YEzGSmXaluSofZM1GZZwxF7yvuzvJpQmHPia6r8MxiMqrLSZKtqtVryZqr6VekhWjA1pWWaxEKK3kxnBOcSOLNKcjLA7JAZZnpMWJktJqIHQfKRLlMSi1Y6vjLe5lC2trOqrvC5tzp4MaYIKqsS3RtVFdwI/mrwlR5Q6U5JqVWrKaSILa7iXvthWKifUW5kbZ868PovsTUs6e1bQpBl/zL3BxY51AUOiSnTMDYiNDda7nauX3+ysx3tx/L/TWj0mztBXhaXr1i+NyqvaNlSktzTPU3IdXswwRGmtNs7PlF2U4XYOBl5Z/H2WylgjaqtTNfXgulbHsJYMWcSsjWA1vG/WX5XluSFndaezG7tvq3TKBG1MxUzij08VWmwI9k0GWZFukR4ojYHxVgNXO9BqtIpVQ+eV70VmBenmerzirk+c2hDFOM/X67SbH8rMXkOehk4K1ZNm1zSazYN9d5qmkZrQfzqvipf9PpWWUi7cjYWNe+4vepB5Hva4qanMp0i9akocasa5bVQJwqKygTiwi9rsUvBQGpoStx4MsNu5dPlqZ/W2VTer6vZiHhm3XqhibfZMq1caNDSQuUFHr5zbunCNn5UTeniJTnhDTqQTzmc5/mkM6t3T4XvokjSqyIrhJbI7Kq2dLqKiG8tkYwTxBwAA";

   /**
    * Set to true only in state 14, after the role has been removed; state 15 sends it in the reply
    * and state 16 branches on it.
    */
   boolean accepted = false;
   /**
    * Holds the triggering request once the per-task constructor replaces the prototype's copy; the
    * body reads sender, role and container from it.
    */
   public SubteamProtocol ev;
   /**
    * Resolved from the same event type as ev but never replaced per task, so it is used only as
    * the factory for the result reply.
    */
   public SubteamProtocol sp;
   public RoleEvent re;
   /**
    * Looked up through the namespace in the per-task constructor, using the lazily cached
    * teamClass.
    */
   public Team team;

   /**
    * Passed to handleException whenever a step of the body throws.
    */
   private static ExMap [] exMaps =
   {
      new ExMap(10, 14, 15, null),
   };
   /**
    * Index 0 is the plan name and index 1 the method name; stateInfo maps state s to index s-8, so
    * state 12 reads entry 4.
    */
   private static String [] stateNames = {"aos/team/RevokeRequest.plan", "body", "38", "39", "40", "41", "42", "45", "46", "47", "44", "34"};
   /**
    * Order matches the indexes of getVariable: 0 accepted through 4 team.
    */
   private static final String [] varNames = {"accepted","ev","sp","re","team"};
   private static final String [] varTypes = {"boolean","aos.team.SubteamProtocol","SubteamProtocol","RoleEvent","aos.team.Team"};
   private static final String [] reasoningNames = {"body"};
   // operation code 4 marks a revoke request
   static boolean isRevokeOperation(SubteamProtocol ev) { if (ev.operation != 4) { return false; } else {  return true; } }

   public String getGCodeString() { return encodedPlan; }
   /**
    * Decodes the embedded string against the type dictionary; on IOException it prints the trace
    * and returns null, so callers must cope with null.
    */
   public Base getGCode(TypeDict typeDict) {
      try {
         return JacobUtils.decodeFromString(encodedPlan, typeDict);
      } catch(IOException e) {
         e.printStackTrace();
         return null;
      }
   }
   public String getDocumentation() { return "/**\n@doctarget userapi\n   This plan handles the filler side of revokation.\n */\n"; }

   public RevokeRequest() { }
   /**
    * Copies agent and namespace from the prototype, takes the logic from the new task and shares
    * the prototype's event references.
    */
   private RevokeRequest(Task task, RevokeRequest n) {
      __agent = n.__agent; __ns = n.__ns; __planTask = task; __logic = task.logic;
      ev = n.ev;
      sp = n.sp;
      re = n.re;
      team = (Team)__ns.getIF(teamClass != null ? teamClass : (teamClass = classForName("aos.team.Team")));
   }
   /**
    * Stops at the first event type the namespace cannot find, logging a warning and returning
    * false.
    */
   public boolean init_sentinel(NameSpace ns) {
      ev = (SubteamProtocol) ns.findEvent("aos.team.SubteamProtocol");
      if (ev == null) { warning("SubteamProtocol ev: is not found in the capability/agent this plan comes from"); return false; }
      sp = (SubteamProtocol) ns.findEvent("aos.team.SubteamProtocol");
      if (sp == null) { warning("SubteamProtocol sp: is not found in the capability/agent this plan comes from"); return false; }
      re = (RoleEvent) ns.findEvent("aos.team.RoleEvent");
      if (re == null) { warning("RoleEvent re: is not found in the capability/agent this plan comes from"); return false; }
      return true;
   }
   public Plan freeze() { return this; }
   public Plan unfreeze() { return this; }
   /**
    * The plan itself supplies no objects, cursors, FSMs or tests; the only generated cursor is in
    * the body FSM.
    */
   public Object genObject(int hash) {
      Jak.error("illegal Object Construction");
      return null;
   }
   public Cursor genCursor(int hash) throws Exception {
      Jak.error("illegal Cursor Construction");
      return null;
   }
   public FSM genFSM(int hash) throws Exception {
      Jak.error("illegal FSM Construction");
      return null;
   }
   public boolean testCondition(int hash) throws Exception {
      Jak.error("illegal test Construction");
      return false;
   }

   //-----------------------------------------------------------------------
   // Body
   //-----------------------------------------------------------------------


   public PlanFSM body() { return new __bodyFSM(); }
   /**
    * Filled on first use in the per-task constructor, so classForName runs once.
    */
   static Class teamClass;

   //-----------------------------------------------------------------------
   // Base methods
   //-----------------------------------------------------------------------

   private RevokeRequest (SubteamProtocol ev, Task task, RevokeRequest plan) {
      // ev must be assigned after this(task, plan), because that constructor sets ev to the
      // prototype's event.
      this(task,plan); this.ev=ev;
   }
   protected Signature eventSignature(int hash){ return ev.getSignature(hash); }
   public String handledEvent() { return "aos.team.SubteamProtocol"; }
   /**
    * An event is relevant only while the namespace is enabled and its operation equals 4; the cast
    * assumes every event offered here is a SubteamProtocol.
    */
   public boolean __relevant(Event __ev) { if (__ns.isEnabled() && isRevokeOperation((SubteamProtocol)__ev)) {  return true; }
 return false; }
   public Plan createPlan(Event ev, Task task) {
      // Other event types get no plan instance.
      if (!(ev instanceof SubteamProtocol)) { return null; }
      SubteamProtocol evc = (SubteamProtocol) ev;
      return new RevokeRequest(evc,task,this);
   }
   public String [] variableNames() { return varNames; }
   public String [] variableTypes() { return varTypes; }
   public Object getVariable(int index)
   {
      switch (index)
      {
         case 0: return ToObject.box(accepted);
         case 1: return ToObject.box(ev);
         case 2: return ToObject.box(sp);
         case 3: return ToObject.box(re);
         case 4: return ToObject.box(team);
         default:
            // Any index outside 0 to 4 is rejected.
            throw new IndexOutOfBoundsException("Plan "+
               this+" does not have variable number "+index);
      }
   }
   public String [] reasoningMethods()
   {
      // Adds body to whatever reasoning methods the superclass reports.
      return mergeReasoningMethods(reasoningNames, super.reasoningMethods());
   }
   public Cursor context()
   {
      try
      {
      
            // No context condition: every relevant request is applicable.
            return Cursor.trueCursor;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return Cursor.falseCursor;
      }
   }
   static Class classForName(String s) {
      // A missing class is rethrown as NoClassDefFoundError, an unchecked error.
      try { return Class.forName(s); }
      catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
   static ExMap[] getExMaps() { return  exMaps; }
   static String[] getStateNames() { return stateNames; }
   static String[] getBodyVariableNames() { return bodyVariableNames; }
   static String[] getBodyVariableTypes() { return bodyVariableTypes; }
   static String[] getBodyLocalNames() { return bodyLocalNames; }
   /**
    * Single body variable r of type Role, served by the FSM's getVariable index 0 (performedRole).
    */
   private static final String [] bodyVariableNames = {"r"};
   private static final String [] bodyVariableTypes = {"Role"};
   private static final String [] bodyLocalNames = {"__local__14_0"};

   //----------------------------------------------------------------------
   class __bodyFSM extends PlanFSM implements Generator
   {
      private final RevokeRequest plan;
      Role performedRole;
      /**
       * Set to 2 in states 10 and 15 and compared in state 18.
       */
      private int counter;

      protected FSM fail() { return getPlan().fail(); }
      protected FSM pass() { return getPlan().pass(); }

      public String methodName() { return "body"; }
      public Plan getPlan() { return plan; }
      __bodyFSM() { super(); plan = RevokeRequest.this; }
      /**
       * Fetches the trace setting for this body when the FSM is entered.
       */
      public void enter() { __trace = agent.trace("aos.team.RevokeRequest.body"); }
      public String stateInfo() {
         int id = __curstate;
         String pname = getStateNames()[0];
         String mname = getStateNames()[1];
         int nxt;
         // A waiting state is stored negated, so the sign is dropped: -12 becomes 12, then index
         // 4; the finished state 1 gives -7 and prints "??".
         if (id < 0) { nxt = -id; } else { nxt = id; }
         nxt -= 8;
         String sname = nxt < 2 ? "??" : getStateNames()[nxt];
         return pname + ":" + sname + " " + mname + " [" + __curstate +"]";
      }
      public int run(int i) throws Throwable
      {
         do
         {
            try
            {

               // Rethrows an exception that states 18 or 19 carried forward from __pending.
               if (__tothrow != null) { throw __tothrow; }
               if ((Jak.debugging & 0x80) != 0) {  LogMsg.log(this, 128, __task+"-RevokeRequest.body:"+Integer.toString(__state)); }
               // Counts down the task's step budget; reaching zero requests a focus change, which
               // ends the loop below.
               if (__task.nsteps > 0) { __task.nsteps--; if (__task.nsteps == 0) { agent.changeFocus(); } }
               // States below 10 belong to the superclass's standard handling; control stays here
               // only if it returns 5 and no focus change is pending.
               if (__state < 10) // handle nested call
               { 
                  i=super.stdrun(plan,i);
                  if (i != 5 || (agent.changing_focus )) { return i; }
               }
               else
               {
                  // Recorded so stateInfo can report the current state.
                  __curstate = __state;
                  switch (__state)
                  {
// plan body
                 case 10: counter = 2;
// Looks up the role by the request's sender, role name and container.
performedRole  = plan.team.findPerformedRole(plan.ev.from, plan.ev.role, plan.ev.container);
                     __state = 11; break;
                 // With no matching role the plan fails before anything is waited for or removed.
                 case 11: if (performedRole == null) { throw planfailed; }
                     __state = 12; break;
                 // The 0 matches case 0 of genCursor, the performed role's idle cursor; success
                 // resumes at 13, failure at 4.
                 case 12: __task.push(new WaitForFSM(getAgent(),__task, this, 0));
                     __subtask_pass = 13; __subtask_fail = 4;
                     // Negating marks the FSM as waiting on the subtask, and returning 6 hands
                     // control back to the task.
                     __state = -__state;
                     return 6;
                 case 13:
                     __state = 14;
                     // Runs only after the wait has passed, so the role has no running tasks when
                     // removed.
                     plan.team.removePerformedRole(plan.ev.from, plan.ev.role, plan.ev.container);
                     break;
                 case 14:
                     plan.accepted = true;
                     __state = 15; break;
                 case 15: counter = 2;
                     __state = 16;
                     // Replies to the original request with a result built from sp.
                     agent.reply(plan.ev, plan.sp.result(plan.accepted));
                     break;
                 case 16: if (plan.accepted == true) {
                     __state = 17; break; } else {
                     __state = 18; break; } 
                 case 17:
                     __state = 18;
                     // Announces the change with a RoleEvent carrying code 5 and the request's
                     // sender, role and container.
                     agent.postEvent(plan.re.post(5, plan.ev.from, plan.ev.role, plan.ev.container));
                     break;
                 case 18: __state = 19;
                     if (counter < 2) { __state = 19; }
                     __tothrow = __pending; break;
                 // With nothing pending the body ends in state 1; otherwise the pending exception
                 // is rethrown next pass.
                 case 19: if (__pending == null) { __state = 1; }
                     __tothrow = __pending; break;
                     default:
                        // An unknown state is reported and the run stops with 5.
                        Jak.error("RevokeRequest.body: Illegal state");
                        return 5;
                  }
               }
            }
            catch (Throwable t) { handleException(t, RevokeRequest.getExMaps()); }
         } while (!agent.changing_focus);
         // Reached when the agent changes focus; the FSM resumes at the saved state on the next
         // call.
         return 5;
      }

//--------------------------------------
// Generated Variable Access Methods
//--------------------------------------

      public Object getVariable(int index)
      {
         switch (index)
         {
            // Exposes performedRole as body variable r.
            case 0: return ToObject.box(performedRole);
            default:
               throw new IndexOutOfBoundsException("Reasoning Method "+
                  methodName()+" does not have variable number "+index);
         }
      }
      public String[] variableNames() { return getBodyVariableNames(); }
      public String[] variableTypes() { return getBodyVariableTypes(); }
      public String[] variableLocalNames() { return getBodyLocalNames(); }


//--------------------------------------
// Beliefset matches Reasoning Method
//--------------------------------------

      public Object genObject(int hash) {
         Jak.error("illegal Object Construction");
         return null;
      }
      public Cursor genCursor(int hash) throws Exception {
         switch (hash) {
            // Cursor that the wait in state 12 uses; it relies on performedRole being non-null,
            // which state 11 ensures.
            case 0: return performedRole.noTasks();
         }
         Jak.error("illegal Cursor Construction");
         return null;
      }
      public FSM genFSM(int hash) throws Exception {
         Jak.error("illegal FSM Construction");
         return null;
      }
      public boolean testCondition(int hash) throws Exception {
         Jak.error("illegal test Construction");
         return false;
      }
   }

}
