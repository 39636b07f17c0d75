package aos.jack.jak.plan;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.cursor.FalseCursor;
import aos.jack.jak.cursor.TimeCursor;
import aos.jack.jak.cursor.TrueOnceCursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.logic.Variable;
import aos.jack.jak.rvt.ArrayMonitor;
import aos.jack.jak.rvt.ContextProvider;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.RVTTraceable;
import aos.jack.jak.rvt.TraceData;
import aos.jack.jak.rvt.TraceCursor;
import aos.jack.jak.rvt.TraceableBase;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.rvt.PlanInfo;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.Documented;
import aos.jack.jak.trace.PlanIntrospection;
import aos.jack.jak.trace.Traceable;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;
import aos.util.timer.Timer;

/**
 * The core of Jak agent behaviour is defined in Plans, which describe the
 * action sequences or computation to be taken in response to Events placed
 * in the scope of the Agent.
 * <p>
 * The {@link #body()} is the normal plan body. The {@link #pass()}
 * and {@link #fail()} bodies may be overridden as well.
 *
 */

public abstract class Plan
extends Object
implements Generator, Documented, PlanIntrospection, Traceable, RVTTraceable, 
           MonitoredInterface
{
  /**
   * The agent which owns this plan.
   */
  public Agent	  __agent;
   
  /**
   * The namespace within which this plan is defined.
   */
  public NameSpace  __ns;
  
  /**
   * The Task which is executing this plan.
   */
  public Task	  __planTask;
  
  /**
   * Set to the plan from which this plan instance was created.
   */
  public Plan     parentPlan;
  
  Event		  event;


  /**
   * Used to access a Plan's local event variable format and data.
   */
  public LogicEnv __logic;


  /**
   * Plan extended monitoring information.
   */
  class MyMonitor
  extends ArrayMonitor
  {
    private final Plan plan;

    public MyMonitor()
    {
      super("RVT.PLAN", Plan.this.getClass().getName(), Plan.this, null);
      this.plan = Plan.this;
      setTriggered(true);
    }

    boolean childrenAdded = false;


    public int nChildren()
    {
      if(plan.__logic == null || plan.__planTask == null) // No variables to show.
        return 0;

      return 1;
    }

    public String getContents()
    {
      if(!childrenAdded)
      {
        childrenAdded = true;

        // Variables are only shown when both logic and task are set.
        if(plan.__logic == null || plan.__planTask == null)
          return super.getContents();

        add(new VariableMonitor(plan));
      }
      return super.getContents();
    }
  }

  MonitorID monitor;

  public MonitorID getMonitor()
  {
    if(monitor == null)
      monitor = new MyMonitor();
    return monitor;
  }



  /**
   * Describes the plan by its name and the namespace or agent it is in.
   * Developers may override the {@link #getPlanName()} method
   * to provide a simpler name for the plan.
   *
   * @jhdoc
   */
  public String toString()
  {
    if(__ns != null)
      return getPlanName() + " in " + __ns;
    else
      if(__agent != null)
	return getPlanName() + " in " + __agent;
      else
	return getPlanName();
  }

  /**
   * Output a runtime warning through the agent.
   * @param e The warning text.
   */
  public void warning(String e)
  {
    __agent.warning("Plan: " + this + "\n    " + e);
  }

  public String getDocumentation()
  {
    return "";
  }
  


  //----------------------------------
  // Support for Plan instantiation and PlanChoice
  //----------------------------------

  /**
   * The following method should be overidden by plans which are handlers
   * for a particular event type, to return the event type name.
   * It is looked up in the namespace by {@link #init(Agent)}, and the plan
   * is then added to the event's relevant plans.
   *
   * @jhdoc
   */
  public String handledEvent()
  {
    return null;
  }


  /**
   * The following method should be overidden by plans which are handlers
   * for a particular event instance.
   *
   * @jhdoc
   */
  public Event handledEventInstance()
  {
    return null;
  }


  /**
   * Initialises the plan for the given agent. If the plan handles an
   * event type, that type must be available in the namespace, and the
   * plan is registered as relevant for it.
   * <p>
   * If initialisation fails, false is returned.
   *
   * @jhdoc
   */
  public final boolean init(Agent _ag)
  {
    String eventType = handledEvent();

    __agent = _ag;

    boolean status;
    
    if(__ns == null)
      __ns = __agent;
    
    if (eventType == null){
      status = init_sentinel(__ns);
    } else {

      aos.jack.jak.event.Event event = __ns.findEvent(eventType);
      if(event == null)
      {
        warning("The event type " + eventType + ", which this plan handles, "+
		"is not available in " + __ns);
        status = false;
      } else {
	status = init_sentinel(__ns);
	if(status == true){
	  event.addRelevant(this);
	}
	else
	{
	  status = false;
	}
      }
    }
    
    return status;
  }

  public boolean registerPlanChoice (String eventType)
  {
    aos.jack.jak.event.Event event = __ns.findEvent(eventType);
    if(event == null)
    {
      warning("Event type " + eventType + 
        ", which this plan handles PlanChoice for, is not available in"
	+ __ns);
      return false;
    } 
    else 
    {
      if(event.behavior == null)
      {
	warning("PlanChoice is not available for event type " + eventType);
	return false;
      } 
      else 
      {
	return event.behavior.addPlanChoice(__agent, this, eventType);
      }
    }
  }


  /**
   * This is called by init() to initialise the plan.
   */
  public boolean init_sentinel(NameSpace ns){
    return true;
  }

  
  /**
   * This is just a small piece of code to provide access to the
   * interface method of the namespace, so we don't have to extend
   * from NameSpace.
   */
  protected Object getInterface(Class name)
  {
    return __ns.getIF(name);
  }


  /**
   * This method returns 'true' for all plans; Plans for specific events
   * should override this method.
   *
   * @jhdoc
   */
  public boolean __relevant(aos.jack.jak.event.Event e)
  {
    return true;
  }

  /**
   * The plan context; null by default.
   */
  public Cursor context()
  {
    return null;
  }


  public abstract Cursor genCursor(int i) throws Exception;
  
  /**
   * If this function is overridden, then it will detect the generators
   * mentioned in the expression.
   */
  public Object genObject(int ei) throws Exception
  {
    Jak.error("genObject not implemented in " + this.toString());
    return null;
  }
  
  /**
   * If this function is overridden, then it will detect the generators
   * used in the expression and add them to its list of generators.
   */
  public Cursor genCursor(int ei,Cursor list) throws Exception
  {
    Jak.error("genCursor not implemented in " + this.toString());
    return null;
  }

  /*
   * If this function is overridden, then it will return the boolean
   * result of the expression.
   */
  public boolean testCondition(int ei) throws Exception
  {
    Jak.error("testCondition not implemented in " + this.toString());
    return false;
  }
  
  public FSM genFSM(int eo) throws Exception
  {
    Jak.error("genFSM not implemented in " + this.toString());
    return null;
  }
  

  //----------------------------------
  // Support for body of Plan
  //----------------------------------


  /**
   * Creates a plan instance for the given event and task, linked back
   * to this plan.
   *
   * @jhdoc
   */
  public Plan createPlanInstance(Event event, Task task)
  {
    Plan plan = createPlan(event, task);
    if(plan != null)
    {
      plan.parentPlan = this; 
      plan.event = event;
    }
    return plan;
  }


  /**
   * This is overridden to generate the instance of the abstract
   * plan class.
   *
   * @jhdoc
   */
  abstract public Plan createPlan(Event event, Task task);

  /**
   * Generated plans override these to capture and restore their state; by default there is none.
   */
  public Plan freeze() { return this; }

  public Plan unfreeze() { return this; }
  
 

  //----------------------------------
  // Computation start and continuation points
  //----------------------------------
  
  public PlanFSM getBody(){
    traceHandling();
    return body();
  }

  abstract public PlanFSM body();
  
  /**
   * If this method is overridden, it will be taken when the block
   * has passed.
   */
  public PlanFSM pass()
  {
    return null;
  }
  
  /**
   * If this method is overridden, it will be taken when the block
   * has failed.
   */
  public PlanFSM fail()
  {
    return null;
  }

  //----------------------------------
  // Timing functions
  //----------------------------------
  
  /**
   * return cursor 'millis' milliseconds after the timer's current time.
   */
  public Cursor elapsedMillis(long millis, Timer t)
  {
    return new TimeCursor(t.getTime()+millis, t);
  }  
 
  /**
   * return cursor 'millis' milliseconds after the agent timer's current time.
   */ 
  public Cursor elapsedMillis(long millis)
  {
    return elapsedMillis(millis, __agent.timer);
  }  

  /**
   * return cursor for the timer time 'millis' in milliseconds.
   */
  public Cursor afterMillis(long millis, Timer t)
  {
    return new TimeCursor(millis, t);
  }
 
  public Cursor afterMillis(long millis)
  {
    return new TimeCursor(millis, __agent.timer);
  }

 
  /**
   * return cursor seconds after the agent timer's current time.
   */
  public Cursor elapsed(double popaplo)
  {
    return elapsedMillis((long)(popaplo*1000), __agent.timer);
  }  

  /**
   * return cursor seconds after the supplied timer's current time.
   */
  public Cursor elapsed(double popaplo, Timer t)
  {
    return elapsedMillis((long)(popaplo*1000), t);
  }    

  /**
   * return cursor for the agent timer time given in seconds.
   */
  public Cursor after(double popaplo)
  {
    return afterMillis((long)(popaplo*1000), __agent.timer);
  }   

  /**
   * return cursor for the supplied timer time given in seconds.
   */
  public Cursor after(double popaplo, Timer t)
  {
    return afterMillis((long)(popaplo*1000), t);
  }   

  //----------------------------------
  // Access from Agent
  //----------------------------------
  
  public boolean shouldHandle(Event e)
  {
    return false;
  }

  public boolean handlesAll()
  {
    return false;
  }
  

  protected Signature eventSignature(int baseIndex) {
    return Signature.newSignature(baseIndex);
  }

  protected Signature initSignature(int baseIndex) {
    signatureOffset = baseIndex;
    return eventSignature(baseIndex);
  }

  protected void extendSignature(Signature s, int baseIndex) {
    if (baseIndex > 0) s.extendSignature(baseIndex);
    
  }

  public Signature getSignature() {


    Signature s;
    boolean ltoo = (logicalMembers == null);
    if (ltoo) {
      s  = initSignature(0);
      logicalMembers = s.logicalMembers;
      if (logicalMembers == null)
	signatureOffset = 0;
      else
	signatureOffset = logicalMembers.length - signatureOffset;
    } else {
      s = Signature.newSignature(logicalMembers);
    }
    s.logicalBase = signatureOffset;
    extendSignature (s, 0);
   
    return s; 
  }
  public void setFromSignature(Signature s)
  {
    s.reset();
    s.resetLogical();
  }
  
  public String[] logSignatureVariableNames()
  {
    return NO_STRINGS;
  }
  
  /**
   * @return An array of values naming the types of the contexts
   * parameters. This corresponds to the {@link #logSignatureVariableNames()}
   * method.
   */
  public String[] logSignatureVariableTypes()
  {
    return NO_STRINGS;
  }

  /**
   * @return An array of values naming the names of the attribute
   * parameters used in an attribute based plan (empty if no
   * parameters).
   */
  public String[] objSignatureVariableNames()
  {
    return NO_STRINGS;
  }

  /**
   * @return An array of values naming the types of the attribute
   * parameters used in an attribute based plan (empty if no
   * parameters). This corresponds to the {@link
   * #objSignatureVariableNames()} method.
   */
  public String[] objSignatureVariableTypes()
  {
    return NO_STRINGS;
  }

  private Variable []logicalMembers;

  /**
   * Offset into the contexts array, where variables defined within the particular
   * context starts.
   */
  private int signatureOffset;


  
//------------------------------------------------------------------------------
// RVT Information
//
  
  private static String[] NO_STRINGS = new String[0];

  /**
   * @return An array of the names of the parameters specified in the plan.  If
   * no parameters were specified, the array will be of length 0.
   *
   * @jhdoc
   */
  public String[] variableNames()
  {
    return NO_STRINGS;
  }

  /**
   * @return An array of the types of the parameters specified in the plan.
   */
  public String[] variableTypes()
  {
    return NO_STRINGS;
  }

  /**
   * @return The value of the numbered variable as a string, "null" if it
   * is null, or "NOT FOUND" if there is no such variable.
   */
  public String getVariableValue(int i)
  {
    Object variable;
    try {
      variable = getVariable(i);
    } catch (IndexOutOfBoundsException e) {
      return "NOT FOUND";
    }
    if (variable == null)
      return "null";
    return variable.toString();
  }

  /**
   * @return The value of the named variable as a string, "null" if it
   * is null, or "NOT FOUND" if there is no such variable.
   */
  public String getVariableValue(String name)
  {
    Object variable;
    try {
      variable = getVariable(name);
    } catch (IllegalArgumentException e) {
      return "NOT FOUND";
    }
    if (variable == null)
      return "null";
    return variable.toString();
  }

  public Object getVariable(int i)
  {
    throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + i);
  }

  public Object getVariable(String name)
  {
    String[] names = variableNames();
    for (int i = 0; i < names.length; i++)
    {
      if (name.equals(names[i]))
        return getVariable(i);
    }
    throw new IllegalArgumentException("Plan " + this + " does not have variable " + name);
  }

  public String getPlanName()
  {
    return getClass().getName();
  }

  public boolean isSame(PlanIntrospection introspection)
  {
    return this == introspection;
  }


  private static String[] NO_REASONING_METHODS = new String[0];


  int             index;


  public String[] reasoningMethods()
  {
    return NO_REASONING_METHODS;
  }


  protected String[] mergeReasoningMethods(String array1[], String array2[])
  {
    // Each array must be sorted in alphabetical order.
    // The code merges the two arrays and removes duplicates.


    if (array2.length == 0) // nothing to add
      return array1;
    
    if (array1.length == 0) // nothing to add
      return array2;

    int n1 = array1.length;
    int n2 = array2.length;
    String mergedArray[] = new String[n1 + n2];   

    int i1, i2, j;

    // array1 entries have start position i1
    // array2 entries have start position i2
    // j is the count of merged entries, starting at zero.

    i1 = i2 = j = 0;

    // Take the smaller entry of the two arrays until one is exhausted;
    // equal entries are taken once.
    //
    while (i1 < n1  && i2 < n2)
    {
      int cmp = array1[i1].compareTo(array2[i2]);

      if (cmp < 0)
      {
        mergedArray[j++] = array1[i1++];
      }
      else if (cmp > 0)
      {
        mergedArray[j++] = array2[i2++];
      }
      else
      {
         // strings are the same.
        mergedArray[j++] = array1[i1++];
        i2++;
      }
      
    }

    if (i1 == n1) // we have finished the first array - fill merged table from array2, starting at i2.
    {
      while (i2 < n2)
      {
        mergedArray[j++] = array2[i2++];
      }
    }
    else          // we still have a way to go with array1 from i1 - fill merged table from array1, starting at i1.
    {
      while (i1 < n1)
      {
        mergedArray[j++] = array1[i1++];
      }
    }

    // Truncate if duplicates were dropped.

    if (j < n1 + n2)
    {
      String resultArray[] = new String[j];
      System.arraycopy(mergedArray, 0, resultArray, 0, j);
      return resultArray;
    }
    else
    {
      return mergedArray; 
    }     
  }


  public Agent getAgent()
  {
    return __agent;
  }

  public PlanInstanceInfo getInstanceInfo(){
    return PlanInstanceInfo.def[5];
  }

  //
  // end of RVT information

  //------------------------------------------------------------------------------
  // Used to access a named object in the plan's namespace.
  //
  public Object lookupNamedObject(String name, String kind, int accessMode)
  {

    NameSpace ns;

    int permissionsForTagOrBelief;
    Object theObject;

    if (__agent == null)
    {
      warning("This plan does not know its agent!!!");
      return null;
    }

    ns = __ns;

    permissionsForTagOrBelief = ns.getNamedObjectFlags(name, kind);

    theObject = ns.getNamedObject(name, kind);

    if (theObject == null)
    {
      warning("Failed to find " + kind + " " + name + " in " + ns);
      return null;
    }


    if ((permissionsForTagOrBelief & accessMode) != accessMode)
    {
      warning("Illegal access mode for " + kind + " " + name + " in " + ns);
      return null;
    }

    return theObject;
  }


  /*
  * A function to let the reasoner and monitors know what this plan information 
  * is about.
  */
  public String describe(){
    return "Plan:" + toString();
  }


  //----------------------------------
  // RVT Plan DESIGN Traceable Interface
  //----------------------------------
  
  public static final String DESIGN_MODES = "design:off:sync:async";

  private String hexId;

  /**
  * The unique identifier for this traceable construct.
  *
  * @jhdoc
  */
   
  public String getHexId(){
    if(hexId == null)
      hexId = Long.toHexString(getMonitor().id);
    return hexId;
  }

  // Called by a managing traceable when children are (or should be) traced.
  //
  public PlanInfo getTraceableInfo(TraceableBase parentDesc){
    
    // Create the event description which must be generated.
    //
    PlanInfo descEvent   =   new  PlanInfo();

    // Record the event info in the Monitoring Driver.
    //
    descEvent.id  = getHexId();
    RvtMonitorHub.instance.putPendingValue(descEvent.id, this);
    descEvent.parent    = parentDesc.id;
    descEvent.par= parentDesc;

    descEvent.type = this.getClass().getName();
    descEvent.traceTypes  = DESIGN_MODES;

    return descEvent;
  }

  private boolean traceEnabled = true;
  
  /**
   * Are trace events for this construct enabled (that is, is it possible to
   * trace at all for this construct, regardless of the tracing state).
   *
   * @jhdoc
   */
  public boolean isTraceEnabled(){
    return traceEnabled;
  }


  /**
   * Enable or disable tracing for this construct (enabled by default).
   *
   * @jhdoc
   */
  public void setTraceEnabled(boolean enabled){
    traceEnabled = enabled;
  }
  
   private boolean traceOn = false;

  /**
   * Used internally to update trace states.
   *
   * @jhdoc
   */
  
  public void setTraceState(String id, String concern, String mode){
     traceOn = RvtMonitorHub.instance.isTraceEnabled(id);
  }


  /**
   * Returns the trace context of this plan, taken from its namespace or
   * agent and prefixed with the parent plan's identifier, if any. Without such a
   * context this plan's own identifier is returned.
   *
   * @jhdoc
   */
  public String getContext(){
    String localContext = null;
    
    // Firstly try to get the context from this plan's namespace.
    if( __ns != null && __ns instanceof ContextProvider)
    {
      localContext = ((ContextProvider)__ns).getContext();
    }

    // Otherwise the agent may provide a context.
    if (localContext == null && __agent != null )
    {
      localContext = __agent.getContext();
    }

    if(localContext == null){
      localContext = getHexId();
    }else if(parentPlan != null){
      localContext =parentPlan.getHexId()+ ":" + localContext ;
    }
    return localContext;
  }



  /**
   * Return whether this Plan is relevant to the actual event at hand,
   * emitting a 'relevant' design trace event when tracing is on.
   *
   * @jhdoc
   */
  public boolean checkRelevance(Event event){
    // Get the returned value.

    boolean result = __relevant(event);
    // Jak logging debugging.
    if(((Jak.logging & 0x10000) != 0))
      if(Logger.logging && ((Jak.debugging & 0x10000) != 0))
        LogMsg.log((Object)this, 65536, 
      "checkRelevance of plan "+ this.getPlanName() + " for event " + event.getClass().getName() +  " returns " + result);

    if(!result)
      return false;

    if(!traceOn)
      return result;
    
    String hexId = getHexId();
    
    // If no concern - no mode track. All data processed by Monitoring Driver.
    String concern = RvtMonitorHub.instance.getTraceOption(hexId, "design");
    if(concern == null || concern.equals("off"))
      return result;

    TraceData event_info = new TraceData();
      
    event_info.type = "relevant";
    event_info.context  = event.idHex();
    
    RvtMonitorHub.instance.recordCurrentTrace(this, 
                                                        hexId, 
                                                        "design", 
                                                        "async", // processing time mode.
			                                              event_info
                                                        );
    return result;
  }

	/**
   * Return the cursor representing the Plan context, wrapped for
   * 'applicable' design tracing when the parent plan is traced.
   *
	* @jhdoc
   */
  public aos.jack.jak.cursor.Cursor checkContext(){
    aos.jack.jak.cursor.Cursor cursor = context();
    if((Jak.logging & 0x20000) != 0){
		  String con = null;
			if(cursor == null)
 				con = "true";
			else if(cursor instanceof TrueOnceCursor)
   			con = "true";
 			else if(cursor instanceof FalseCursor)
 				con = "false";
        else
      con = ((aos.jack.jak.cursor.Cursor)cursor).toString();
      if(Logger.logging && ((Jak.debugging & 0x10000) != 0))
        LogMsg.log((Object)this, 65536, "checkContext of plan "+ this.getPlanName() + " returns " + con);
		}

    //
    // TRACE CODE.
    //
    if(cursor == null || !parentPlan.traceOn)
      return cursor;
    
    String parentId = parentPlan.getHexId();
    
    // If no concern - no mode track. All data processed by Monitoring Driver.
    String concern = RvtMonitorHub.instance.getTraceOption(parentId, "design");
    if(concern == null || concern.equals("off"))
      return cursor;

    cursor  = TraceCursor.wrap( cursor       // context.
                 ,this           // plan.
                 ,"applicable"
                 ,parentId
                 ,"design"       // concern
                 ,"async"
                 ,event.__sentinel.idHex()
                 );
    return cursor;
  }
  
  /**
   * Tracing code for the output of plan event handling.
   * 
	* @jhdoc
   */
    public void traceHandling(){
    if(parentPlan == null || !parentPlan.traceOn)
      return;
    
    String parentId = parentPlan.getHexId();
    String concern = RvtMonitorHub.instance.getTraceOption(parentId, "design");
    if(concern == null || concern.equals("off"))
      return;

    TraceData data;
    data = new TraceData();
      
    data.type = "handling";
    data.context  = event.__sentinel.idHex();

    RvtMonitorHub.instance.recordCurrentTrace(this, 
                                                        parentId, 
                                                        "design", 
                                                        concern, 
			                                              data
                                                        );
  }




}
