/*
 * Dispatches one TimeControl event across the simulation entities the loader knows, then replies
 * with how the simulation should go on. The body state machine walks the loader's entity names by
 * index. Each TimeSyncManaged entity goes to the timeHandshake machine, which forwards the event
 * and waits for the entity's reply. Each Agent goes to the manageAgent machine, which releases it,
 * may hand it a handshake, and waits until it has settled. Both sub-machines report back through
 * shared state: the plan's nextWhen field holds the earliest future time any entity asked for, and
 * the capability's again flag marks that the present time must run once more. After the walk, the
 * body merges nextWhen with the agent timer, replies with a mode and a wake time, and may end the
 * run when one time has repeated too often.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.Agent;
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
import aos.jack.sim.run.Loader;
import aos.jack.sim.run.Monitor;
import aos.jack.sim.run.TimeInit;
import aos.jack.util.GCodeProvider;
import aos.jack.util.cursor.Change;
import aos.jack.util.thread.Semaphore;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

/**
 * The TimeControlPropagate plan is used by time dispatchers to
 * perform execution control of simulation agents, and to propagate
 * time step to its managed agents.
 * A TimeSyncManaged entity is controlled by a handshaking protocol,
 * where the entity computes only between receiving control and
 * returning it. The return message includes succession data: either
 * that the entity wants control again at present simulation time, or
 * that the entity wants control again at a given future time.
 * .
 * Agents are controlled by means of the agent tracing sub system. The
 * dispatcher will release them one at a time, and each time wait for the
 * agent to be idle. Note that if any agent is non-idle initially at a
 * time, then the dispatcher will request a re-run for this simulation
 * time after it has dealt with all agents.
 * .
 * All TimeManaged agents also receive BEGIN and END handshaking, which
 * they must reply to. They don't receive STEP handshaking.
 * .
 * This plan goes through the agents to give it its turn to execute by
 * untracing it, then waiting until it goes idle, then tracing it
 * again. If the agent is non-idle before untracing, the "again" flag is
 * set, so as to mark that the control loop needs to be repeated for the
 * present simultation time in order to ensure exhaustive computation.
 * An agent, otherwise, is let to run asynchronously, but this plan will
 * wait until it is idle. As for a TimeManaged agent, the "again" flag is
 * set if the agent is not idle when this plan looks at it.  Note, a
 * simulation that includes non TimeManaged agents might not be
 * repeatable.
 */
public class TimeControlPropagate extends Plan implements GCodeProvider {
/**
 * Only getGCodeString and getGCode read this string; the first returns it as is, the second
 * decodes it through JacobUtils against a type dictionary.
 */
private static final String gCodeData = "H4sIAAAAAAAAAJVZy28kRxl3EsKjs15eCXmT8iYkM2u7vYEEyHpnWe/a2Riyj3gNe4giq6a7PNNxT9eku9qzA9kDEnDhiMQRCQmEOHFA4oSE+BMQF5CQuHGAIwdOEH7fV9Xd1eOZ7Kalz9NdVd+jvneVX52+sLS0JH63tPTQD/Hyygd4luzzgIMH3dhD7vdBegd8DPCw+/444BNu/Sfd2KcAgVv7COAUYPkD9yxVTPwPjygTfIDInXYzNPppwGcAnwV8DvB5x/JRQPiB9zgxKhEecWOPLbmXU4S1TNQfcJI3pKuRisGjPLKI/GMe+S8suT+PE8YT1dZmUZ8EPAV42kN9vEJ9hlCfXYT6RcBzZDDAiht7ghaeATxPqC8sQv0S4EXAS4COJ8lSF3CWUFdrW8ygrgHWiaSH+lSFylw3AOeWnOJeBny5th+NfAXwSmvkVcBX7Ygj+DWP4de999e89/Pe+6b3fsH9EuUe4GLN6+ml9vPMzPezM99fnPl+buZb+B9zJL+f929475fc7wpgC3AZcAWw7d4vu/dZ2PHg9QVQ0ZoHi3CuItBgv4dB9+H3AN8H/AjwE7jqLxz8BvBnwD8A/wH8z8b2KYTQKTjjqXcAPwP8EvBHwF8B/wT8FyGHxLCMGF8GwjJcankTcAkAWZffAkwAPwb8HAA+y78FIDkt/x7wd8C/bEI4Dc89DVudRvY6DTqnvwOIAUPAMeC7cG68P1nCBf4E+BtM+VPArwB/APwF8G+YE3lGwEcEPFm8BtgFQH5xCNCAO4AfAH5NSfJmKrP9ZKSu6MzkOr2Z67EcSKOkLjbeldHRRpGMNgwWbMxbFQ7GwMfakNaGKg6J3raOzgv8KUcqM9IkOts4ezbYHyoxj4YgEiIpRFmoWPSngriJOCnG0kRDlRfC6GCs8kOdj4S6o6KSKIrIkhH6UEDEMmU+Qg7AslgTMouBJsYVk4CJFkaNaTgxhRhB7gEYWowwCLZYulvTLLrmpjCRmCmJ5pilVkAphqBfDOVRkg2Ih9GRTteCCaRVwmCfDjPSo3FpVCF0lk5FX5mJUpnIVaSSY0Kt9gBqQa5MmWc0mphQkLLsiBipooA4IsmitIxBrCijCGO03VgaeV6oBDzzwAyl8blPJDbW8BjIBPoxkFcVWOFrjZSzJvR9k5BikBxjJ4clJFSMHgZhsMWqFBJDbYWNlMwKshSRZoULk8uINluUfVFMYZgRbzpo7C4mSZpCCamSBWt1BDUqy94KTEZWMhpaj5nIxAg4CS0NHBMNpYskTlUormtDVICeHAJz6uSAcTOdrdMaaDgxiUxhKmISWCaglrHcJyV7r1QFSZOr9bzMHG8QbDRr3U4eGiBBuqEsRKxkakDBDAVY1e4H7eGLPPBayzGxqNDOZZS4vHN19zrve+f6tu+Fa2IyTKIhDKig7hJi5WqMjRjNap2KWGcvmZrOrf2dmz468d8n0TkWBxpeZoa5LgfDxmQUh2x32glFEHsnxmxMKhg6KLPKrolxqiOz0ACmkpRQmTrpu9JtjRGwg4Vi13cU30B9BR0rUXNhCuIMo50Rh6kElSIoFHhDaZIlHsn8SNR+XblyqvVYZErFhXMSqEshT8S1B7XCxDRxAi9BpMQwKG09KygA1J2hhM5JNzbkeTlM6hISYosidJIU2DQ2lCr2TXIaWSDhQNWZLot0uib6pbFOxJYgRwvYsWv1JYVz6K2CZZUnnWahWsj1ZzRrmBq8h7284gv1HBUUBZSLOHQQbYGfMTiQqowEA81z3VEyGBrm0VeBVbDsQ/TgrF9MPrTShAOFRGPIVVMwaqPVRWfHW6OOr8uRinkojJH/95BBjmWGlElmiURfa6SUjDMLxk3nwoU3LOr+dKwuXhTquBsI8T2AqHKwyUu1iYG7wUchMofE3YDEV3dMZH86DauGRzPnz4C3QsC2aihsxRt9MylMKI3JC15joqqUzVcuzTjNjnVhirry8Zcp6HPbpTuE2Xwi3oJwEMkxyrcl1MasjXRFjmU/SVFW8MalwkpMeEB/U0sEVYsV4mPDDh+sp/wbDrI4VxJaqJfX9Nns23CxPSy4nSfoYeBs25cb3TCmJXRLjeR4iGSyXnNEW5FuIOth0UY9fbBesK6ymLdXj9NozZDdrK/jKUFttWsa5QQBOnK/PdFxQ11R7UYZN9TpbjIS/yHiB5xremL9ZW8C4dupyK30RFaiZLz4YsUhTIrXdR6p+K0ygfN0nV/x4xiiDo2SDHluXxZHRcX0rlApSmyzfGNDdLa5YMiYQ8dlvkMxUVze3wMHzuqcMqDqnNPCStcncQsJJ1OT2UbDZtiqHfMRuAJxbTV5MhggxSLJUPk3Xtaq6onL08zBNiAVJdIS4i9kHhfFOdFIRQ+T4ck8RE4kj22WVxrxMfgdHhra/qcnDlGTEZDBCWa9Hq+j4mLt59ugnok0kvnq6gLdtwn0KtqbC+hgxblK5sDp8SoVopOdMioONVCutav7KMa60X9XRebtdwRnaBBtPHSH15Oz1w5Duu8g/aMEMH/8XLCYYaqygRliZHW1tftbMCmslkneVMd+di3S28k7my3rYc9spQNe7nn6ChMI0XnBBO1lbX+3irhtvTVuEpJVAhoj0sRY5sjl8M3cOsVKC5/UlmSlp/nGK6y6KlWe1FaHJdqccUm3uiewjhNgpyvmSL07yKjLKVQKLD+hqrx73xIyxzZyWBg9HpMS5jBFGck5fwldziiij5R4tJBHdUjKUBmRKdDkzx6jZrmR073hek+EXqczg9B1NLshaZF0tPnRtn1SJNb2CUHsqCR/5NeKcZsdk1wREul1FwWe5GnN02MPk9amQq5xxZ4Vu8oUIx2zT/tdDvfj9ybLicen22zcS1vNH9h1W9mcTy2etF0n9yM8n2qKCOzfz4lwzuvoPm6jI6zinUVvqtLFHiVVT5k8b8iz118W77/vLUVa8PZFrOq5VtZqKac3RzkI/iYFNxRrlBbG7a3d/Z1tP0PfTyQYr9wupn1r/8bNm7vXr7bEv8SnLdoBbB+F1ENM6/2skQ7Iao04dQ5PkxF6eipSboNeZr/Ym13XSqj20KzyPBwjl5o065zZ2du7sXceHu2V3OYSwzbiQ0lXDyvCtgrirW/v7nOZ9SpKT5wRqzPSeE73ob2Et4CUfKXMc0iwV9a+1JSp/YoAXaHQjcYaKYdPu3yyRk8n7ukcdA52qlN3EnOgswM+0HTb7cy3FN38oF3QaeyUoMvcnYeQbFk9VSPV8us5rRrJQBWpHbCVQSBF55ynDQpCbS9V7tANRa5H/DUiT26dR7F19FcDZdudQ+gm9am4iyCcy/q6tGs8O9NhEr0/ObWCCzYnzopYUgx9atxn4eBrNE7K/bwcm3DWgKxQOhkexFQue/URhax4N2jl8XZSd9Xe+p4tz64r9myHLhI1h8hGITqKicxjMnOV36ojVj/V0RE8ta6y7kqo45OvkC7R+ac1s+bYVAuofzwAu44dDylyExU3ZcaXEI3+WGcFtyzeeNfhwlR7HPit4K6QFiQzmz68HLYoN/n6vjdhm/M8sn7H2hDibrNNremTZ1O6dxCpUnsb64K3pOHsn19a6/2guERnTVSNIqTls+J0m078buCVQb8iuvK9VjtKWUwrN2tnWZdPmwEVD9S9sqk4YxlQLpRVK7KKTxnxTY/VbQfTJ+r2DGMgdSnH8s7mrSc77iK5hEbbyOmcOEecyJ5baaon1WWqrlLofUaO9Fqr+6u/syeZyrOadzhHxbB1tGHSZJuFNLy04qHI2Z5yXj8500vKmZbRqSvWHoqXAejseGUoswGjIppv9AuVH9OZpNOtujgqL37ztzmPEt8S0NXZbZmY9iqeKpIBsnlz4J4MExSpE33JRBZvqNRLRpW1L5NmnbWd40FJlb7tvWi3sWQ14avK+YCMYybGXibnb6floB9BSdm+jrWtj+dqE/A27gb1VQ1qFsd4awDVK3T19cR4FR31BN3UhFGZFzoPrWQ0xaP0XyWFU50q3pXH0o7tZOXIXVBww1unp/bXZjDLuc3QXg1d3rq5e0D3bvyyj0aZX74JbvzyOuy6pw7r2ef9K6o9RJ+m//FcU2ao43rRm+jP/w+CqeChtiAAAA==";
public String getGCodeString() {
   return gCodeData;
}
/**
 * Decodes anew on every call, with no caching. An IOException is printed and turned into a null
 * result, so callers must be ready for null.
 */
public Base getGCode(TypeDict td) {
    try {
	   return JacobUtils.decodeFromString(gCodeData,td);
    } catch( IOException e ) {
	   e.printStackTrace();
	   return null;
    }
}
  /** Earliest future time requested by a handshaking entity, -1 if none */
  long nextWhen;

  /**
   * Accepts every TimeControl event, so the relevance test in __relevant comes down to whether the
   * namespace is enabled.
   */
  static boolean isRelevantControl( aos.jack.sim.time.TimeControl ev ) {
 return(true); }
  /** Typed handles for some variables in context  */
  public TimeControl ev, tc;
  /**
   * Found by event type in init_sentinel and carried over by the copy constructor, like ev and tc.
   */
  public TimeSync ts;
  /** Time dispatching capability interface of the owning agent */
  public TimeDispatching cap;
  /** Direct link to the loader  */
  public Loader loader;
  /** Semaphore signalled after each managed agent step */
  public Semaphore sync;
  /**
   * Returns the plan description, kept as a string constant so it can be read at run time.
   */
  public String getDocumentation() { return __documentation__;}
  static private final String __documentation__ =
"/**\n" +
"The TimeControlPropagate plan is used by time dispatchers to\n"+
"perform execution control of simulation agents, and to propagate\n"+
"time step to its managed agents.\n"+
"A TimeSyncManaged entity is controlled by a handshaking protocol,\n"+
"where the entity computes only between receiving control and\n"+
"returning it. The return message includes succession data: either\n"+
"that the entity wants control again at present simulation time, or\n"+
"that the entity wants control again at a given future time.\n"+
".\n"+
"Agents are controlled by means of the agent tracing sub system. The\n"+
"dispatcher will release them one at a time, and each time wait for the\n"+
"agent to be idle. Note that if any agent is non-idle initially at a\n"+
"time, then the dispatcher will request a re-run for this simulation\n"+
"time after it has dealt with all agents.\n"+
".\n"+
"All TimeManaged agents also receive BEGIN and END handshaking, which\n"+
"they must reply to. They don't receive STEP handshaking.\n"+
".\n"+
"This plan goes through the agents to give it its turn to execute by\n"+
"untracing it, then waiting until it goes idle, then tracing it\n"+
"again. If the agent is non-idle before untracing, the \"again\" flag is\n"+
"set, so as to mark that the control loop needs to be repeated for the\n"+
"present simultation time in order to ensure exhaustive computation.\n"+
"An agent, otherwise, is let to run asynchronously, but this plan will\n"+
"wait until it is idle. As for a TimeManaged agent, the \"again\" flag is\n"+
"set if the agent is not idle when this plan looks at it.  Note, a\n"+
"simulation that includes non TimeManaged agents might not be\n"+
"repeatable.\n"+
"*/\n";
  /**
   * Prototype instance: init_sentinel fills its handles, and createPlan copies them into a fresh
   * instance for each event.
   */
  public TimeControlPropagate() { }
  /**
   * Copy constructor used to create a plan instance after factory has checked
   * applicability.
   */
  private TimeControlPropagate( Task t, aos.jack.sim.time.TimeControlPropagate other)
  {
    // Shares the agent, namespace and event handles with the prototype but takes its task and
    // logic from the new task. The fields are assigned, not cloned, so every instance works on the
    // same Loader and Semaphore objects.
    __agent = other.__agent; __ns = other.__ns; __planTask = t;
    __logic = t.logic;
    ev = other.ev; tc = other.tc; ts = other.ts;
    // The capability is resolved per instance through the namespace rather than copied. The Class
    // object is looked up once and cached in the static dispatchingClass, and a missing class
    // surfaces as NoClassDefFoundError from classForName.
    cap = (TimeDispatching) __ns.getIF(dispatchingClass!=null?dispatchingClass:(dispatchingClass=classForName("aos.jack.sim.time.TimeDispatching")));
    loader = other.loader; sync = other.sync;
  }
  /**
   * Resolves the handles this plan needs and stops at the first one missing, with a warning and a
   * false result. ev and tc are both looked up under the same TimeControl event name. The
   * capability is not resolved here but in the copy constructor.
   */
  public boolean init_sentinel( NameSpace ns ) {
  ev = (TimeControl)ns.findEvent("aos.jack.sim.time.TimeControl");
  if (ev == null) {
      warning("TimeControl ev: is not found in the capability/agent this plan comes from");
      return false;
  }
  tc = (TimeControl)ns.findEvent("aos.jack.sim.time.TimeControl");
  if (tc == null) {
      warning("TimeControl tc: is not found in the capability/agent this plan comes from");
      return false;
  }
  ts = (TimeSync)ns.findEvent("aos.jack.sim.time.TimeSync");
  if (ts == null) {
      warning("TimeSync ts: is not found in the capability/agent this plan comes from");
      return false;
  }
  loader = (Loader)lookupNamedObject("loader","aos.jack.sim.run.Loader",0);
  if (loader == null) {
      warning("Loader loader: is not found in the capability/agent this plan comes from");
      return false;
  }
  sync = (Semaphore)lookupNamedObject("sync","aos.jack.util.thread.Semaphore",0);
  if (sync == null) {
      warning("Semaphore sync: is not found in the capability/agent this plan comes from");
      return false;
  }
    return true;
  }
  /**
   * Instances have no separate frozen form; both directions hand back the same object.
   */
  public Plan freeze() { return this; }
  public Plan unfreeze() { return this; }
  /**
   * This plan builds no objects, cursors, FSMs or tests at plan level. Any index that reaches
   * these four dispatchers is reported through Jak.error, with a null or false result.
   */
  public Object genObject( int i  ) {
   switch(i) {
   default: Jak.error("illegal Object Construction"); return null;
   }
  }
  public Cursor genCursor( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal Cursor Construction"); return null;
   }
  }
  public FSM genFSM( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal FSM Construction"); return null;
   }
  }
  public boolean testCondition( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal test Construction"); return false;
   }
  }
  /**
   * Plan body FSM for the "body" reasoning method.
   */
   public PlanFSM body() { return new __bodyFSM(); }
  /**
   * Plan body FSM for the "timeHandshake" reasoning method.
   */
   public PlanFSM timeHandshake( java.lang.String n ) { return new __timeHandshakeFSM(n); }
  /**
   * Plan body FSM for the "manageAgent" reasoning method.
   */
   public PlanFSM manageAgent( aos.jack.jak.agent.Agent a, boolean f ) { return new __manageAgentFSM(a,f); }
    /**
     * Used by createPlan. It copies from the prototype first, then replaces the copied ev with the
     * event being handled, so the body reads that event's time, mode and agent_name.
     */
    private TimeControlPropagate( TimeControl ev,
                              Task t, aos.jack.sim.time.TimeControlPropagate other)
    { this(t,other); this.ev = ev; }
    /**
     * Signature lookups are delegated to the handled event.
     */
    protected Signature eventSignature(int i) { return ev.getSignature(i);}
  public String handledEvent() { return "aos.jack.sim.time.TimeControl";}
  /**
   * The cast assumes the event is a TimeControl. Since isRelevantControl returns true for every
   * event, the outcome here is just whether the namespace is enabled.
   */
  public boolean __relevant( Event __e ) {
    if( __ns.isEnabled() && isRelevantControl((aos.jack.sim.time.TimeControl)__e) )
        return true;
    else return false;
  }
  /**
   * Returns null for any other event type, so no plan instance is made for it.
   */
  public Plan createPlan( Event e, Task t) {
    if(!(e instanceof TimeControl)) return null;
    TimeControl ev = (TimeControl)e;
    return new TimeControlPropagate(ev,t,this);
  }
  public String[] variableNames() { return planVariableNames;}
  public String[] variableTypes() { return planVariableTypes;}
  /**
   * Index order matches planVariableNames and planVariableTypes. Index 0 is the nextWhen field,
   * listed there as sync_time, and any index outside 0 to 6 throws.
   */
  public Object getVariable( int i ) {
    switch(i) {
    case 0: return ToObject.box(nextWhen);
    case 1: return ToObject.box(ev);
    case 2: return ToObject.box(tc);
    case 3: return ToObject.box(ts);
    case 4: return ToObject.box(cap);
    case 5: return ToObject.box(loader);
    case 6: return ToObject.box(sync);
    default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+i);
    }
  }
  /**
   * The label and type arrays run parallel to the indices of getVariable.
   */
  private static final String[] planVariableNames = {
    "sync_time", "ev", "tc", "ts", "cap", "loader", "sync"
  };
  private static final String[] planVariableTypes = {
    "long", "aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl", "TimeSync", "aos.jack.sim.time.TimeDispatching", "aos.jack.sim.run.Loader", "aos.jack.util.thread.Semaphore"
  };
  /**
   * Adds body, manageAgent and timeHandshake to whatever reasoning methods the superclass reports.
   */
  public String[] reasoningMethods() {
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
  }
  /**
   * The context is always true, so every relevant event gets an applicable plan; the catch falls
   * back to a false cursor.
   */
  public Cursor context() {
  try {
    return Cursor.trueCursor;
  } catch(Exception e) { e.printStackTrace(); return Cursor.falseCursor; }
  }
   private static final String[] reasoningMethodNames = {
    "body", "manageAgent", "timeHandshake" };

  /**
   * State machine for the body. States 10 to 60 run in sequence with branches, and the machine
   * suspends at each sub-task it pushes.
   */
  class __bodyFSM extends PlanFSM implements Generator {
    /**
     * Kept as fields, not locals, because run returns to the scheduler between states and must
     * find the loop position and the current entity again on the next call.
     */
    Monitor monitor; Object[] entityNames;int index; String entityName;
    Object entity; Agent agentEntity;long wakeTime;
    private int __breakLevel;
  /**
   * Each call runs states until the agent changes focus, a sub-task is pushed, or stdrun returns
   * something other than 5. Each case stores the next state in __state before it leaves.
   */
  public int run(final int __pi) throws Throwable {
    int i = __pi;
  // A throwable left in __tothrow, for instance by the final state, is rethrown here so that
  // handleException sees it on the next pass.
  do { try {  if( __tothrow != null ) throw __tothrow;
    if( (Jak.debugging&0x80) != 0)
    LogMsg.log(this, 128,
               __task+"-TimeControlPropagate.body:"+Integer.toString(__state));
    // When a step budget is set, each state uses one step. Reaching zero asks the agent to change
    // focus, which the loop condition below checks.
    if(__task.nsteps > 0) { __task.nsteps--;
       if(__task.nsteps==0) agent.changeFocus(); }
  // States below 10 belong to the base class machinery; the body's own states start at 10.
  if(__state < 10) {
    i = super.stdrun(TimeControlPropagate.this,i);
    // Only a result of 5 with no focus change keeps the loop going.
    if(i != 5 || agent.changing_focus) return i;
  } else  { __curstate = __state; switch(__state) {
    case 10:
      __breakLevel = 0;
      // A null monitor is allowed. It skips the forced-quit check, and at the end it makes an END
      // with exit_on_idle exit the JVM.
      monitor = TimeControlPropagate.this.loader.getMonitor();
    __state=11;
    break;
    case 11:
    __state=12;
      // Reset before the walk so that only replies gathered in this pass count; -1 means no entity
      // has asked for a future time yet.
      TimeControlPropagate.this.nextWhen = -1L;
    break;
    case 12:
     // On a forced quit the tasks are terminated and the timer is left unchanged, but the pass
     // still goes on from the reset of again and walks the entities.
     if (monitor != null && monitor.isForcedQuit()) {
    __state=13; break; }
    __state=14; break;
    case 13:
     __breakLevel = 2;
    __state=16;
      Loader.terminateTasks();
    break;
    case 14:
      __breakLevel = 2;
      // Only a positive event time moves the agent's timer; a time of 0 or below leaves it where
      // it is.
      if(TimeControlPropagate.this.ev.time > 0L) {
    __state=15; break; }
    __state=16; break;
    case 15:
    __state=16;
      agent.timer.setTime(TimeControlPropagate.this.ev.time);
    break;
    case 16:
    __state=17;
      // Cleared before the walk. timeHandshake and manageAgent set it back to true when an entity
      // still has work at this time.
      TimeControlPropagate.this.cap.again = false;
    break;
    case 17:
     // loop_count counts consecutive passes at the same simulation time and is reset to zero
     // whenever the time moves on or a run is set up; the rerun limit and the "active again"
     // warning both depend on it.
     if (TimeControlPropagate.this.ev.time == TimeControlPropagate.this.cap.loop_time
         && TimeControlPropagate.this.ev.mode != TimeControl.SETUP) {
    __state=18; break; }
    __state=19; break;
    case 18:
     __breakLevel = 2;
    __state=21;
      // Example: three events at time 100 in a row, none of them SETUP, give loop_count 0, 1 and
      // 2. A SETUP event, or an event at a new time, records that time and sets the count back to
      // 0.
      TimeControlPropagate.this.cap.loop_count++;
    break;
    case 19:
      __breakLevel = 2;
    __state=20;
      TimeControlPropagate.this.cap.loop_time = TimeControlPropagate.this.ev.time;
    break;
    case 20:
    __state=21;
      TimeControlPropagate.this.cap.loop_count = 0;
    break;
    case 21:
      // The array is fetched once per pass and walked by index from 0.
      entityNames = TimeControlPropagate.this.loader.getEntityNames();
    __state=22;
    break;
    case 22:
      index = 0;
    __state=23;
    break;
    case 23:
     // Loop head: state 41 increments index and returns here, and state 31 leaves early for 42
     // when stopping.
     if (index<entityNames.length) {
    __state=24; break; }
    __state=42; break;
    case 24:
      __breakLevel = 4;
      entityName = (String)entityNames[index];
    __state=25;
    break;
    case 25:
     // when the control event names an agent, only that entity is handled
     if (TimeControlPropagate.this.ev.agent_name != null
         && !entityName.equals(TimeControlPropagate.this.ev.agent_name)) {
    __state=26; break; }
    __state=27; break;
    case 26: __breakLevel = 3;
    __state=41;
    break;
    case 27:
      // getEntity may yield any object. Only TimeSyncManaged entities and Agents get control;
      // anything else falls through to the next name.
      entity=TimeControlPropagate.this.loader.getEntity(entityName);
    __state=28;
    break;
    case 28:
     // The dispatcher's own agent is skipped; managing it would leave manageAgent waiting on this
     // very agent, which is busy running this plan.
     if (entity == getAgent()) {
    __state=29; break; }
    __state=30; break;
    case 29: __breakLevel = 3;
    __state=41;
    break;
    case 30:
     // Once a stop has been flagged, for example by a STOPPING reply in timeHandshake, the
     // remaining entities are not visited.
     if (TimeDispatcher.stopping) {
    __state=31; break; }
    __state=32; break;
    case 31:
     __breakLevel = 2;
    __state=42;
    break;
    case 32:
     // TimeSyncManaged is tested before Agent, so an entity that is both gets only the handshake
     // and no agent management.
     if (entity instanceof TimeSyncManaged) {
    __state=33; break; }
    __state=35; break;
    case 33:
     __breakLevel = 6;
    // Pushes the handshake as a sub-task and suspends, naming state 34 for success and state 4 for
    // failure.
    __task.push(TimeControlPropagate.this.timeHandshake(((TimeSyncManaged)entity).name()));
     __state=-__state;
     __subtask_pass=34;__subtask_fail=4;
    return 6;
    case 34:
     __breakLevel = 3;
    __state=41;
    break;
    case 35:
     if (entity instanceof Agent) {
    __state=36; break; }
    __state=41; break;
    case 36: __breakLevel = 6;
      agentEntity = (Agent)entity;
    __state=37;
    break;
    case 37:
     // A busy agent is managed with forceAgain true. In modes other than STEP this sets again
     // without a handshake. In STEP mode it is the only management an agent gets.
     if (!agentEntity.isIdle()) {
    __state=38; break; }
    __state=39; break;
    case 38:
    __task.push(TimeControlPropagate.this.manageAgent(agentEntity,true));
     __state=-__state;
     __subtask_pass=39;__subtask_fail=4;
    return 6;
    case 39:
     // In every mode other than STEP, each agent, busy or not, then gets a normal management pass,
     // which gives TimeManaged agents their handshake. In STEP mode an idle agent is left alone.
     if (TimeControlPropagate.this.ev.mode != TimeControl.STEP) {
    __state=40; break; }
    __state=41; break;
    case 40:
    __task.push(TimeControlPropagate.this.manageAgent(agentEntity,false));
     __state=-__state;
     __subtask_pass=41;__subtask_fail=4;
    return 6;
    case 41:
    // Every skipped or finished entity lands here before the loop head checks the next index.
    __state=23; index++;
    break;
    // wakeTime starts as the dispatcher's own next timer event, -1 if there is none.
    case 42: wakeTime = agent.timer.getNextWhen();__state=43;
    break;
    case 43:
     // Takes the earlier of the timer time and nextWhen, treating -1 as absent. Timer 500 and
     // nextWhen 300 give 300; timer -1 and nextWhen 300 give 300; timer 200 and nextWhen 300 keep
     // 200.
     if (TimeControlPropagate.this.nextWhen >= 0L) {
    __state=44; break; }
    __state=46; break;
    case 44:
     __breakLevel = 2;
     if (wakeTime != -1L && TimeControlPropagate.this.nextWhen >= wakeTime) {
    __state=46; break; }
    __state=45; break;
    case 45:
    __state=46;
       wakeTime = TimeControlPropagate.this.nextWhen;
    break;
    case 46:
     // A STEP that left work behind is answered as WAITED. This changes the mode on the event
     // object itself.
     if (TimeControlPropagate.this.ev.mode == TimeControl.STEP && TimeControlPropagate.this.cap.again) {
    __state=47; break; }
    __state=48; break;
    case 47:
    __state=48;
      TimeControlPropagate.this.ev.mode = TimeControl.WAITED;
    break;
    case 48:
     // Stopping overrides what came before: there is no wake time, and the mode is STOPPING.
     if (TimeDispatcher.stopping) {
    __state=49; break; }
    __state=51; break;
    case 49:
     __breakLevel = 2;
    __state=50;
      wakeTime = -1L;
    break;
    case 50:
    __state=51;
      TimeControlPropagate.this.ev.mode = TimeControl.STOPPING;
    break;
    case 51:
    __state=52;
      // The reply goes out before the loop-limit check below, so the caller gets its answer even
      // on the pass that forces a quit.
      agent.reply(TimeControlPropagate.this.ev, TimeControlPropagate.this.tc.ready(TimeControlPropagate.this.ev.mode, wakeTime));
    break;
    case 52:
     // A limit of 0 or less turns the check off. Example: with loop_limit 3, the fourth
     // consecutive pass at one time has loop_count 3 and triggers the quit.
     if (TimeControlPropagate.this.cap.loop_limit > 0 && TimeControlPropagate.this.cap.loop_count >= TimeControlPropagate.this.cap.loop_limit) {
    __state=53; break; }
    __state=56; break;
    case 53:
     __breakLevel = 2;
    __state=54; System.err.println("ERROR: a simulation entity is not behaving! Forced QUIT at loop_count == "+TimeControlPropagate.this.cap.loop_count);
    break;
    case 54:
    __state=55; Loader.terminateTasks();
    break;
    case 55:
    __state=56; Loader.stopCurrentRun();
    break;
    case 56:
     // Only an event still in END mode, not switched to STOPPING above, with exit_on_idle set ends
     // things. Without a monitor the JVM exits at once; otherwise Loader.exit_when_done is set
     // instead.
     if (TimeControlPropagate.this.ev.mode == TimeControl.END && TimeControlPropagate.this.cap.exit_on_idle) {
    __state=57; break; }
    __state=60; break;
    case 57:
     __breakLevel = 2;
     if (TimeControlPropagate.this.loader.getMonitor() == null) {
    __state=58; break; }
    __state=59; break;
    case 58:
    __state=59;
      System.exit(0);
    break;
    case 59:
    __state=60;
      Loader.exit_when_done = true;
    break;
    // Finishing step: with nothing pending, state 1 hands control back to the base machinery.
    // __tothrow takes __pending either way, so a pending throwable is raised at the top of the
    // next pass.
    case 60: if(__pending == null) __state=1; __tothrow = __pending; break;
    default: Jak.error("TimeControlPropagate.body: Illegal state");
          return 5;
    }
  }
   } catch(Throwable tt) {handleException(tt,getBodyExMaps());} } while (!agent.changing_focus);
    return 5;
  }
  public String methodName() { return "body"; }
  /**
   * Maps the current state to a label. State 10 gives m 2, the first entry after the file and
   * method names, and the last state, 60, gives m 52, the last entry. A negative state, set while
   * a sub-task runs, is mapped by its absolute value, and m below 2 shows ??.
   */
  public String stateInfo() {
   int m=__curstate;
  String file = getBodyStateNames()[0];
  String cls = getBodyStateNames()[1];
  if(m<0) m=-m;
  m -= 8;
  String label = m < 2 ? "??" : getBodyStateNames()[m];
  return file+":"+label+" "+cls+" "+"["+__curstate+"]"; }
  public Plan getPlan() { return TimeControlPropagate.this; }
  protected FSM fail() { return getPlan().fail(); }
  protected FSM pass() { return getPlan().pass(); }
  /**
   * Starts tracing under this method's qualified name each time the machine is entered.
   */
  public void enter() { __trace = agent.trace("aos.jack.sim.time.TimeControlPropagate.body"); }
  public Object genObject( int i  ) {
   switch(i) {
   default: Jak.error("illegal Object Construction"); return null;
   }
  }
  public Cursor genCursor( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal Cursor Construction"); return null;
   }
  }
  public FSM genFSM( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal FSM Construction"); return null;
   }
  }
  public boolean testCondition( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal test Construction"); return false;
   }
  }
  /**
   * Indices follow bodyVariableNames, whose labels differ from the field names; index 1, for
   * example, is entityNames, listed there as table.
   */
  public Object getVariable( int i ) {
    switch(i) {
    case 0: return ToObject.box(monitor);
    case 1: return ToObject.box(entityNames);
    case 2: return ToObject.box(index);
    case 3: return ToObject.box(entityName);
    case 4: return ToObject.box(entity);
    case 5: return ToObject.box(agentEntity);
    case 6: return ToObject.box(wakeTime);
    default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+i);
    }
  }
  public String[] variableNames() { return getBodyVariableNames();}
  public String[] variableTypes() { return getBodyVariableTypes();}
  public String[] variableLocalNames() { return getBodyLocalNames();}
  } /* end class __bodyFSM */
  /**
   * Sends the event being handled on to one named entity, waits for the answer, and folds that
   * answer into the plan's shared state.
   */
  class __timeHandshakeFSM extends PlanFSM  implements Generator {
    /**
     * Outer plan captured at construction; all shared state is reached through it.
     */
    private final aos.jack.sim.time.TimeControlPropagate owner;
    String entityName; TimeControl request;boolean released;
    TimeControl reply;private int exitLevel;
  public int run(final int __pi) throws Throwable {
    int i = __pi;
  do { try {  if( __tothrow != null ) throw __tothrow;
    if( (Jak.debugging&0x80) != 0)
    LogMsg.log(this, 128,
               __task+"-TimeControlPropagate.timeHandshake:"+Integer.toString(__state));
    if(__task.nsteps > 0) { __task.nsteps--;
       if(__task.nsteps==0) agent.changeFocus(); }
  if(__state < 10) {
    i = super.stdrun(owner,i);
    if(i != 5 || agent.changing_focus) return i;
  } else  { __curstate = __state; switch(__state) {
    case 10:
      exitLevel = 0;
      // Built by tc.forward from the event being handled; state 14 reads the reply from this same
      // request.
      request = owner.tc.forward(owner.ev);
    __state=11;
    break;
    case 11:
       // The entity is released through the loader before the request is sent to it.
       released = owner.loader.release(entityName);
    __state=12;
    break;
    case 12:
    __state=13;
     agent.send(entityName,request);
    break;
    case 13:
    // wait for the entity to reply to the forwarded control event
    __task.push(new WaitForFSM(getAgent(),__task,this,0));
     __state=-__state;
     __subtask_pass=14;__subtask_fail=4;
    return 6;
    case 14:
      // The cast assumes the entity replied with a TimeControl.
      reply = (TimeControl)request.getReply();
    __state=15;
    break;
    case 15:
      // A STOPPING reply sets the global stop flag, which makes the body stop visiting entities
      // and answer STOPPING itself. The reply is still checked for WAITED and for a time below.
      if(reply.mode == TimeControl.STOPPING) {
    __state=16; break; }
    __state=17; break;
    case 16:
     __state=17; TimeDispatcher.stopping = true;
    break;
    case 17:
     // WAITED means more work at the present time: again is set and any time in the reply is
     // ignored.
     if (reply.mode == TimeControl.WAITED) {
    __state=18; break; }
    __state=19; break;
    case 18: __state=22;
    owner.cap.again = true;
    break;
    case 19:
     // Keeps the smallest positive requested time in nextWhen, and ignores times of 0 or less.
     // Replies of 400, 250 and 600, in that order, leave 400, then 250, then 250.
     if (reply.time > 0L) {
    __state=20; break; }
    __state=22; break;
    case 20:
     exitLevel = 2;
     if (owner.nextWhen != -1L && reply.time >= owner.nextWhen) {
    __state=22; break; }
    __state=21; break;
    case 21:
    __state=22;
      owner.nextWhen = reply.time;
    break;
    case 22: if(__pending == null) __state=1; __tothrow = __pending; break;
    default: Jak.error("TimeControlPropagate.timeHandshake: Illegal state");
          return 5;
    }
  }
   } catch(Throwable tt) {handleException(tt,getTimeHandshakeExMaps());} } while (!agent.changing_focus);
    return 5;
  }
  public String methodName() { return "timeHandshake"; }
  /**
   * The entity name is fixed for each instance.
   */
  __timeHandshakeFSM(String p0) { super(); this.owner = TimeControlPropagate.this;this.entityName = p0; }
  /**
   * Same mapping as in the body: states 10 to 22 map to entries 2 to 14 of the state-name table.
   */
  public String stateInfo() {
   int m=__curstate;
  String file = getTimeHandshakeStateNames()[0];
  String cls = getTimeHandshakeStateNames()[1];
  if(m<0) m=-m;
  m -= 8;
  String label = m < 2 ? "??" : getTimeHandshakeStateNames()[m];
  return file+":"+label+" "+cls+" "+"["+__curstate+"]"; }
  public Plan getPlan() { return owner; }
  public void enter() { __trace = agent.trace("aos.jack.sim.time.TimeControlPropagate.timeHandshake"); }
  public Object genObject( int i  ) {
   switch(i) {
   default: Jak.error("illegal Object Construction"); return null;
   }
  }
  public Cursor genCursor( int i ) throws Exception {
   switch(i) {
    case 0: return request.replied();
   default: Jak.error("illegal Cursor Construction"); return null;
   }
  }
  public FSM genFSM( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal FSM Construction"); return null;
   }
  }
  public boolean testCondition( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal test Construction"); return false;
   }
  }
  public Object getVariable( int i ) {
    switch(i) {
    case 0: return ToObject.box(entityName);
    case 1: return ToObject.box(request);
    case 2: return ToObject.box(released);
    case 3: return ToObject.box(reply);
    default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+i);
    }
  }
  public String[] variableNames() { return getTimeHandshakeVariableNames();}
  public String[] variableTypes() { return getTimeHandshakeVariableTypes();}
  public String[] variableLocalNames() { return getTimeHandshakeLocalNames();}
  } /* end class __timeHandshakeFSM */
  /**
   * Gives one agent its turn. It releases the agent and records whether work remains, runs a
   * handshake if needed, then waits on two conditions and passes the shared semaphore.
   */
  class __manageAgentFSM extends PlanFSM  implements Generator {
    private final aos.jack.sim.time.TimeControlPropagate owner;
    /**
     * forceAgain is the second argument from the body; released holds the loader's answer for this
     * agent.
     */
    Agent managed; boolean forceAgain;boolean released;
    private int exitLevel;
  public int run(final int __pi) throws Throwable {
    int i = __pi;
  do { try {  if( __tothrow != null ) throw __tothrow;
    if( (Jak.debugging&0x80) != 0)
    LogMsg.log(this, 128,
               __task+"-TimeControlPropagate.manageAgent:"+Integer.toString(__state));
    if(__task.nsteps > 0) { __task.nsteps--;
       if(__task.nsteps==0) agent.changeFocus(); }
  if(__state < 10) {
    i = super.stdrun(owner,i);
    if(i != 5 || agent.changing_focus) return i;
  } else  { __curstate = __state; switch(__state) {
    case 10:
      exitLevel = 0;
     // Once the same time has repeated more than loop_edge times, each management prints a warning
     // with the count and the time.
     if (owner.cap.loop_count > owner.cap.loop_edge) {
    __state=11; break; }
    __state=12; break;
    case 11:
     exitLevel = 2;
     __state=12;
      System.err.println("Agent "+managed.name()+" active again ("+owner.cap.loop_count+") at time "+TimeInit.toString(owner.cap.loop_time));
    break;
    case 12:
      // Releases the agent through the loader. The boolean result feeds again in STEP mode and
      // decides the blocking step at the end.
      released = owner.loader.release(managed.name());
    __state=13;
    break;
    case 13:
     if (owner.ev.mode == TimeControl.STEP) {
    __state=14; break; }
    __state=15; break;
    case 14:
     exitLevel = 2;
    // In STEP mode, again becomes true if it already was or if the release reported true;
    // forceAgain plays no part.
    __state=19; owner.cap.again = owner.cap.again || released;
    break;
    case 15:
     // Outside STEP mode, a forced call only marks again and skips the handshake.
     if (forceAgain) {
    __state=16; break; }
    __state=17; break;
    case 16:
     exitLevel = 2;
    __state=19;
      owner.cap.again = true;
    break;
    case 17: if (managed instanceof TimeManaged) {
    __state=18; break; }
    __state=19; break;
    case 18:
     exitLevel = 2;
    // TimeManaged agents must answer the forwarded event. The same timeHandshake machine as the
    // body's is used, so its reply also updates nextWhen and again.
    __task.push(owner.timeHandshake(managed.name()));
     __state=-__state;
     __subtask_pass=19;__subtask_fail=4;
    return 6;
    case 19:
     exitLevel = 4;
    // First waits on the condition built by genCursor(1), and then, in state 20, on the
    // semaphore's plan wait.
    __task.push(new WaitForFSM(getAgent(),__task,this,1));
     __state=-__state;
     __subtask_pass=20;__subtask_fail=4;
    return 6;
    case 20:
    __task.push(new WaitForFSM(getAgent(),__task,this,2));
     __state=-__state;
     __subtask_pass=21;__subtask_fail=4;
    return 6;
    case 21:
    __state=22;
      // The semaphore is signalled straight after its wait has passed, for every agent that
      // reaches this state.
      owner.sync.signal();
    break;
    case 22:
     // If the dispatcher was held in the meantime, the waiting starts over from state 19, so both
     // conditions must hold again after the hold.
     if (TimeDispatcher.wasHeld()) {
    __state=19; break; }
    __state=23; break;
    case 23:
     // A released agent is registered as blocking with the loader, and the machine then waits on
     // the genCursor(3) condition before it finishes.
     if (released) {
    __state=24; break; }
    __state=26; break;
    case 24:
     exitLevel = 2;
    __state=25;
      owner.loader.addBlocking(managed);
    break;
    case 25: __task.push(new WaitForFSM(getAgent(),__task,this,3));
     __state=-__state;
     __subtask_pass=26;__subtask_fail=4;
    return 6;
    case 26: if(__pending == null) __state=1; __tothrow = __pending; break;
    default: Jak.error("TimeControlPropagate.manageAgent: Illegal state");
          return 5;
    }
  }
   } catch(Throwable tt) {handleException(tt,getManageAgentExMaps());} } while (!agent.changing_focus);
    return 5;
  }
  public String methodName() { return "manageAgent"; }
  /**
   * The arguments arrive in the order: managed agent, then forceAgain.
   */
  __manageAgentFSM(Agent p0,boolean p1) { super(); this.owner = TimeControlPropagate.this;this.managed = p0;this.forceAgain = p1; }
  public String stateInfo() {
   int m=__curstate;
  String file = getManageAgentStateNames()[0];
  String cls = getManageAgentStateNames()[1];
  if(m<0) m=-m;
  m -= 8;
  String label = m < 2 ? "??" : getManageAgentStateNames()[m];
  return file+":"+label+" "+cls+" "+"["+__curstate+"]"; }
  public Plan getPlan() { return owner; }
  public void enter() { __trace = agent.trace("aos.jack.sim.time.TimeControlPropagate.manageAgent"); }
  public Object genObject( int i  ) {
   switch(i) {
   default: Jak.error("illegal Object Construction"); return null;
   }
  }
  /**
   * Cursor 0 watches the agent's observable for changes, and cursor 2 is the semaphore's plan
   * wait. Cursors 1 and 3 are built alike from the plan logic and differ only in the sixth
   * argument, 0 versus 1.
   */
  public Cursor genCursor( int i ) throws Exception {
   switch(i) {
    case 0: return new Change(managed.getObservable(),true);
    case 1: return new BinaryBoolOp(this,owner.__logic,(byte)2,(short)0,true,(short)0,false);
    case 2: return owner.sync.planWait();
    case 3: return new BinaryBoolOp(this,owner.__logic,(byte)2,(short)0,true,(short)1,false);
   default: Jak.error("illegal Cursor Construction"); return null;
   }
  }
  public FSM genFSM( int i ) throws Exception {
   switch(i) {
   default: Jak.error("illegal FSM Construction"); return null;
   }
  }
  public boolean testCondition( int i ) throws Exception {
   switch(i) {
    // Test 0 is true when the agent is idle, and test 1 when its nTodo count is 0.
    case 0: return (managed.isIdle());
    case 1: return (managed.nTodo()==0);
   default: Jak.error("illegal test Construction"); return false;
   }
  }
  public Object getVariable( int i ) {
    switch(i) {
    case 0: return ToObject.box(managed);
    case 1: return ToObject.box(forceAgain);
    case 2: return ToObject.box(released);
    default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+i);
    }
  }
  public String[] variableNames() { return getManageAgentVariableNames();}
  public String[] variableTypes() { return getManageAgentVariableTypes();}
  public String[] variableLocalNames() { return getManageAgentLocalNames();}
  } /* end class __manageAgentFSM */
  /**
   * Cached Class for TimeDispatching, filled on first use by the copy constructor.
   */
  static Class dispatchingClass;
/**
 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so the constructors that call
 * this need no try block.
 */
static Class classForName(String s) {
  try { return Class.forName(s); } catch( ClassNotFoundException cnfe )
     { throw new NoClassDefFoundError(cnfe.getMessage()); }
}
   /**
    * These static accessors give the three state machines their exception maps and the name and
    * type tables read by stateInfo and variableNames.
    */
   static ExMap[] getTimeHandshakeExMaps() { return timeHandshakeExMaps; }

   static String[] getTimeHandshakeStateNames() { return timeHandshakeStateNames; }

   static String[] getTimeHandshakeVariableNames() { return timeHandshakeVariableNames; }

   static String[] getTimeHandshakeVariableTypes() { return timeHandshakeVariableTypes; }

   static String[] getTimeHandshakeLocalNames() { return timeHandshakeLocalNames; }

   static ExMap[] getManageAgentExMaps() { return manageAgentExMaps; }

   static String[] getManageAgentStateNames() { return manageAgentStateNames; }

   static String[] getManageAgentVariableNames() { return manageAgentVariableNames; }

   static String[] getManageAgentVariableTypes() { return manageAgentVariableTypes; }

   static String[] getManageAgentLocalNames() { return manageAgentLocalNames; }

   static ExMap[] getBodyExMaps() { return bodyExMaps; }

   static String[] getBodyStateNames() { return bodyStateNames; }

   static String[] getBodyVariableNames() { return bodyVariableNames; }

   static String[] getBodyVariableTypes() { return bodyVariableTypes; }

   static String[] getBodyLocalNames() { return bodyLocalNames; }

  private static ExMap[] bodyExMaps;
  /**
   * The first two entries name the plan file and the method. Each later entry at index k labels
   * state k+8, so entries 2 to 52 cover states 10 to 60.
   */
  private static String[] bodyStateNames = {"aos/jack/sim/time/TimeControlPropagate.plan","body",
"74",
"76",
"78",
"79",
"84",
"85",
"88",
"90",
"91",
"93",
"94",
"98",
"99",
"99",
"100",
"101",
"103",
"105",
"106",
"108",
"110",
"112",
"114",
"115",
"116",
"118",
"119",
"120",
"121",
"122",
"123",
"99",
"130",
"131",
"132",
"133",
"136",
"137",
"139",
"140",
"141",
"144",
"146",
"147",
"148",
"149",
"153",
"155",
"156",
"160",
"71"
};
  /**
   * Labels for the body machine's fields, in getVariable order; they differ from the field names.
   */
  private static final String[] bodyVariableNames = {"monitor", "table", "i", "name", "entity", "a", "t"};
  private static final String[] bodyVariableTypes = {"Monitor", "Object[]", "int", "String", "Object", "Agent", "long"};
  /**
   * Runs parallel to the name and type arrays, one entry per field.
   */
  private static final String[] bodyLocalNames = {"__local__6_0", "__local__6_1", "__local__6_2", "__local__6_3",
"__local__6_4", "__local__6_5", "__local__6_6"};
  private static ExMap[] timeHandshakeExMaps;
  /**
   * Same layout as the body table: entries 2 to 14 label states 10 to 22.
   */
  private static String[] timeHandshakeStateNames = {"aos/jack/sim/time/TimeControlPropagate.plan","timeHandshake",
"167",
"168",
"169",
"170",
"171",
"173",
"174",
"175",
"176",
"177",
"178",
"179",
"164"
};
  /**
   * Labels in getVariable order, for entityName, request, released and reply.
   */
  private static final String[] timeHandshakeVariableNames = {"entity_name", "query", "blocked", "response"};
  private static final String[] timeHandshakeVariableTypes = {"String", "TimeControl", "boolean", "TimeControl"};
  private static final String[] timeHandshakeLocalNames = {"entity_name", "__local__7_1", "__local__7_2", "__local__7_3"};
  private static ExMap[] manageAgentExMaps;
  /**
   * Same layout again: entries 2 to 18 label states 10 to 26.
   */
  private static String[] manageAgentStateNames = {"aos/jack/sim/time/TimeControlPropagate.plan","manageAgent",
"187",
"188",
"194",
"196",
"197",
"198",
"199",
"200",
"201",
"205",
"206",
"207",
"208",
"211",
"212",
"213",
"184"
};
  /**
   * Labels in getVariable order, for managed, forceAgain and released.
   */
  private static final String[] manageAgentVariableNames = {"a", "busy", "blocked"};
  private static final String[] manageAgentVariableTypes = {"Agent", "boolean", "boolean"};
  private static final String[] manageAgentLocalNames = {"a", "busy", "__local__8_2"};
}
