package aos.jack.jak.agent;

import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.rvt.CapInfo;
import aos.jack.jak.rvt.ContextProvider;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.TraceableBase;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.util.ClassMap;

import java.util.Hashtable;

/**
 * Runtime base class of capabilities. A capability is a namespace nested
 * within a parent namespace; lookups are passed up to the parent, with the
 * name qualified by this capability's prefix unless it is listed in the
 * externals table.
 */

public abstract class Capability implements NameSpace, EventRecipient, ContextProvider {

  /**
   * Externals tables, shared by all capabilities with the same name.
   */
  static Hashtable externalsCache = new Hashtable();

  /**
   * The namespace within which this object is created.
   */
  public NameSpace parent;
  
  //used for caching results of getAgent
  public Agent agent;

  /**
   * The name of this object within the name space of its parent.
   */
  protected String prefix;

  /** The qualified name of this capability, cached from toString().
   */
  String capabilityName;

  protected boolean enabled = true;

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /**
   * Names that are passed to the parent without being qualified by the prefix.
   */
  protected Hashtable externals;

  /**
   * Maps "capabilityName:planName" to the plan's ClassMap, taken from the
   * agent's descriptor.
   */
  Hashtable planIndex;
  /**
   * The agent's known plans, fetched when first needed.
   */
  Plan plans[];


  DataCreator creator;

  private String traceId;

  /**
   * Returns this capability's id, followed by the parent's context if there is one.
   */
  public String getContext() {
    // The parent's context goes after this id, so a capability inside another gives
    // "thisId:parentId", and the agent's context is appended further if it supplies one.
    String context = null;
    if(parent != null && (parent instanceof ContextProvider))
      context = ((ContextProvider)parent).getContext();
    if(context == null || context.length() == 0)
      return rvtID();
    else
      return rvtID()+":"+context;
  }

  /**
   * Empty constructor.
   */
  public Capability() {}

  /** 
   * Constructor which sets the parent namespace.
   */
  public Capability(NameSpace parent) {
    this.parent = parent;
  }
  
  /**
   * Initialiser for an instance of a capability object.
   *
   * @param prefix the name by which this object may be resolved from its parent
   * @param parent the parent namespace for the object
   */
  public void __initCapability(NameSpace parent, String prefix) {
    this.parent = parent;
    this.prefix = prefix;
    // getAgent() resolves through the parent, so the parent must be assigned before this line. The
    // plan index is the agent descriptor's table, shared with the agent.
    this.planIndex = getAgent().descriptor.planIndex;
    
    // The qualified name is cached only after parent and prefix are set, because toString() reads
    // both. It keys the externals table and plan names.
    capabilityName = toString();    

    // This call also caches the agent field, which addPlan, __bindToPlan and postEvent read
    // directly, so those fail until this initialiser has run.
    getAgent().addKnownCapability(this);

    // one externals table per capability name
    synchronized(externalsCache)
      {
	// Capabilities with the same name share one externals table, so an external added by one
	// applies to all of them. The lock stops two threads each creating a table for the same name.
	Object temp = externalsCache.get(capabilityName);
	if(temp == null)
	{
	  externals = new Hashtable();
	  externalsCache.put(capabilityName, externals);
	} else externals = (Hashtable)temp;
      }
  }

  /**
   * Hook for subclasses; does nothing by default.
   */
  protected void autorun() {}

  /**
   * Hook for binding names; does nothing by default.
   */
  public synchronized void __bindNames() {}
  
  public abstract void __init_desc();

  public void init_desc() {
    __init_desc();
  }
  
  /** return the Agent context for this object. The capability 
   * implementation returns this object's parent's agent context. 
   */
  public Agent getAgent() {
    // The agent is looked up once and cached, so the parent must be set before the first call.
    if(agent == null)
      agent = parent.getAgent();
    return agent;
  }

  /** Find a <em>shared</em> object of the given name by asking the parent.
   */
  public Object findShared(String scope, String name) 
  {
    return parent.findShared(scope, name);
  }

  /** Find a <em>global</em> object of the given name by asking the parent.
   */
  public Object findGlobal(String scope, String name) 
  {
    Object temp = parent.findGlobal(scope, name);
    return temp;
  }

  public void addShared(String scope, String name, Object o) 
  {
    parent.addShared(scope, name, o);
  }

  public void addGlobal(String scope, String name, Object o) 
  {
    parent.addGlobal(scope, name, o);
  }


  /** Get the flags for named object <em>name</em>, within visibility
   * <em>scope</em>. The call is passed to the parent, with the scope
   * qualified by the prefix unless it is an external.
   */
  public int getNamedObjectFlags(String scope, String name) {
    // For example, prefix "nav" and scope "route" give "nav:route" unless "route" is in externals.
    // externals must be set by __initCapability first, and a null scope fails in Hashtable.get.
    if(externals.get(scope) == null) scope = prefix + ":"+ scope; 
    return parent.getNamedObjectFlags(scope, name);
  }

  /** Get the named object <em>name</em>, within visibility
   * <em>scope</em>. The call is passed to the parent, with the scope
   * qualified by the prefix unless it is an external.
   */
  public Object getNamedObject(String scope, String name) {
    if(externals.get(scope) == null) scope = prefix + ":"+ scope; 
    return parent.getNamedObject(scope, name);
  }

  /** Add a named object <em>name</em>, within visibility
   * <em>scope</em>. The call is passed to the parent, with the scope
   * qualified by the prefix unless it is an external.
   */
  public ClassMap addNamedObject(String scope, String name, int flags)
  {
    if(externals.get(scope) == null) scope = prefix + ":"+ scope; 
    return parent.addNamedObject(scope, name, flags);
  }
  public void setNamedObject(String scope, String name, Object value)
  {
    if(externals.get(scope) == null) scope = prefix + ":"+ scope; 
    parent.setNamedObject(scope, name, value);
  }
  public void setNamedCreator(String scope, String name, DataCreator maker, boolean prev)
  {
    // With prev set, the new maker is chained in front of this capability's previous creator, so
    // resolving it resolves the older creators first. The parent always receives false, so
    // chaining happens only at this level.
    if(prev) {
      maker.previous = creator;
      creator = maker;
    } 
    if(externals.get(scope) == null) scope = prefix + ":"+ scope; 
    parent.setNamedCreator(scope, name, maker, false);
  }

  /** Find an event visible from this capability.
   */

  public Event findEvent(String name) 
  {
    // The name is passed as the scope with flags 0, so it is qualified like any other scope.
    return findEvent(name, 0);
  }
  public Event findEvent(String scope, int flags) 
  {
    if(externals.get(scope) == null) scope = prefix + ":"+ scope; 
    return parent.findEvent(scope, flags);
  }

  

  /** Add a reference to an event within visibility
   * <em>scope</em>. The call is passed to the parent, with the scope
   * qualified by the prefix unless it is an external.
   */
  public void addEvent(String scope, int flags)
  {
    if(externals.get(scope) == null) scope = prefix + ":"+ scope; 
    parent.addEvent(scope, flags);
  }


  /**
   * Registers a plan with the agent's descriptor under this capability's
   * qualified name.
   *
   * @param planKey the name of the plan within this capability
   * @param number the number of the plan
   */

  public void addPlan(String planKey, int number) {
    // This full name is the key that __bindToPlan later looks up in planIndex.
    String fullname = capabilityName + ":" + planKey;
    agent.descriptor.registerPlan(fullname, planKey, number, this);
  }

  /** 
   * Binds the plan registered under the given name to this capability.
   *
   * @param name the name of the plan to be located and rebound.
   */

  protected void __bindToPlan(String name) {
    ClassMap omda = (ClassMap)planIndex.get(capabilityName + ":" + name);
    // Names that were never registered are ignored.
    if( omda == null ) return;
    int ix = omda.index;
    // The agent's plan array is fetched on first use. The index comes from the ClassMap and must
    // lie within that array.
    if(plans == null) plans = agent.knownPlans;
    plans[ix].__ns = this;
  }

  /**
   * Returns this object if it is an instance of the given class,
   * otherwise asks the parent.
   */
  public Object getIF(Class target) {
    if(target.isInstance(this)) return this;
    return parent.getIF(target);
  }

  public String toString() {
    // Names nest: a top-level capability is "agentClass:prefix", and one inside it is
    // "agentClass:prefix:innerPrefix".
    if(parent instanceof Agent)
      return parent.getClass().getName() + ":" + prefix;
    else
      return parent + ":" + prefix;
  }

  /** 
   * Posts the event to the agent.
   *
   @param msg The event to be sent.
   */

  public void postEvent(Event msg) {
    agent.postEvent(msg);
  }

  /**
   * Returns a hex id for this capability, allocated on first use.
   */
  public String rvtID() {
    // The id is allocated once and then kept, so every trace for this capability uses the same id.
    if(traceId == null) traceId = Long.toHexString(MonitorID.nextId());
    return traceId;
  }

  public CapInfo getTraceableInfo(TraceableBase task) {
    CapInfo taskinfo = new CapInfo();
    taskinfo.parent = task.id;
    taskinfo.par = task;
    taskinfo.type = this.getClass().getName();
    taskinfo.id = rvtID();
    // The hub registration is repeated on every call, under the same id.
    RvtMonitorHub.instance.putPendingValue(taskinfo.id, this);
    taskinfo.traceTypes = "";
    taskinfo.name = toString();
    return taskinfo;
  }


}
