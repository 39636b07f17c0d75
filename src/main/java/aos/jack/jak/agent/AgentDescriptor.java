package aos.jack.jak.agent;

import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.util.ClassMap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The description of one agent class, built once by the class's init_desc
 * and shared by all its instances: the events, plans and named data the
 * class declares. Each agent instance gets its own event sentinels, plans
 * and named data slots from it, in declaration order.
 */
public class AgentDescriptor {

  /**
   * Descriptors by agent class name.
   */
  public static Hashtable descriptors = new Hashtable();

  /**
   * Global data by name, visible to every agent in the process.
   */
  public static Hashtable globalData = new Hashtable();

  /**
   * Named data of the agent class by (qualified) name; the ClassMap index is
   * the slot in Agent.namedData.
   */
  public Hashtable agentData = new Hashtable();

  /**
   * Data shared by all agents of the class, by name.
   */
  public Hashtable planData = new Hashtable();

  /**
   * Maps "capabilityName:planName" to the plan's ClassMap, whose index is
   * the plan's place in Agent.knownPlans.
   */
  public Hashtable planIndex = new Hashtable();

  /** The agent class this describes. */
  String className;

  /** Event ClassMaps by event name, and in declaration order. */
  Hashtable eventTable = new Hashtable();
  Vector events = new Vector();

  /** Plan ClassMaps in declaration order; obj holds the capability, if any. */
  Vector plans = new Vector();

  AgentDescriptor(String className) {
    this.className = className;
  }

  /**
   * Creates the descriptor of an agent class and registers it under the
   * class name, replacing any earlier one.
   */
  public static synchronized AgentDescriptor createDescriptor(String className) {
    AgentDescriptor desc = new AgentDescriptor(className);
    descriptors.put(className, desc);
    return desc;
  }

  public static void putGlobal(String name, String type, int flags, Object value) {
    globalData.put(name, new ClassMap(type, flags, -1, value));
  }

  public static Object getGlobal(String name, String type) {
    ClassMap map = (ClassMap) globalData.get(name);
    return map == null ? null : map.obj;
  }

  public static void removeGlobal(String name) {
    globalData.remove(name);
  }

  /**
   * Declares an event type. An event declared again (e.g. as handled and
   * as posted) keeps its index and gains the new flags.
   */
  public synchronized void addEvent(String name, int flags) {
    ClassMap map = (ClassMap) eventTable.get(name);
    if (map == null) {
      map = new ClassMap(name, flags, events.size());
      eventTable.put(name, map);
      events.addElement(map);
    }
    else
      map.flags |= flags;
  }

  public synchronized int eventIndex(String name) {
    ClassMap map = (ClassMap) eventTable.get(name);
    return map == null ? -1 : map.index;
  }

  public synchronized int eventFlags(String name) {
    ClassMap map = (ClassMap) eventTable.get(name);
    return map == null ? 0 : map.flags;
  }

  /**
   * Declares a plan of the agent itself.
   */
  public synchronized void addPlan(String name, int flags) {
    plans.addElement(new ClassMap(name, flags, plans.size()));
  }

  /**
   * Declares a plan of a capability; fullName is the key its
   * __bindToPlan looks up in planIndex.
   */
  public synchronized void registerPlan(String fullName, String planKey, int number, Capability cap) {
    ClassMap map = new ClassMap(planKey, number, plans.size(), cap);
    plans.addElement(map);
    planIndex.put(fullName, map);
  }

  /**
   * Declares a named data object; a name declared again keeps its slot.
   */
  public synchronized ClassMap addNamedObject(String name, String type, int flags) {
    ClassMap map = (ClassMap) agentData.get(name);
    if (map == null) {
      map = new ClassMap(type, flags, agentData.size());
      agentData.put(name, map);
    }
    return map;
  }

  public synchronized ClassMap findNamed(String name, String type) {
    return (ClassMap) agentData.get(name);
  }

  public synchronized Enumeration namedDataNames() {
    return agentData.keys();
  }

  public synchronized Object findShared(String name, String type) {
    ClassMap map = (ClassMap) planData.get(name);
    return map == null ? null : map.obj;
  }

  public synchronized void addShared(String name, String type, int flags, Object value) {
    planData.put(name, new ClassMap(type, flags, -1, value));
  }

  /**
   * First step of an agent's initialization: creates the agent's event
   * sentinels, plans and named data slots, in the order and at the
   * indices of the declarations.
   */
  public synchronized void assignIndices(Agent agent) {
    Event[] known = new Event[events.size()];
    for (int i = 0; i < known.length; i++)
      known[i] = (Event) create(agent, (ClassMap) events.elementAt(i));
    Plan[] knownPlans = new Plan[plans.size()];
    for (int i = 0; i < knownPlans.length; i++)
      knownPlans[i] = (Plan) create(agent, (ClassMap) plans.elementAt(i));
    agent.knownEvents = known;
    agent.knownPlans = knownPlans;
    agent.namedData = new Object[agentData.size()];
  }

  /**
   * Lets the agent bind its named data.
   */
  public void bindData(Agent agent) {
    agent.__bindNames();
  }

  /**
   * Second step: initializes the event sentinels, then the plans, which
   * makes each plan relevant for the event it handles. A failure is
   * reported and sets Agent.initErrors.
   */
  public void runInitializers(Agent agent) {
    for (int i = 0; i < agent.knownEvents.length; i++) {
      Event event = agent.knownEvents[i];
      if (event != null && !event.init(agent))
        failed(agent, "event " + event.getClass().getName());
    }
    for (int i = 0; i < agent.knownPlans.length; i++) {
      Plan plan = agent.knownPlans[i];
      if (plan != null && !plan.init(agent))
        failed(agent, "plan " + plan.getClass().getName());
    }
  }

  private Object create(Agent agent, ClassMap map) {
    // A capability's own events are declared under its scope ("cap:pkg.Event"); the class is the
    // part after the last ':'.
    if (map.typeClass == null)
      map.typeClass = Jak.loadClass(map.typeName.substring(map.typeName.lastIndexOf(':') + 1));
    if (map.typeClass == null) {
      failed(agent, map.typeName + ", which cannot be loaded,");
      return null;
    }
    try {
      return map.typeClass.newInstance();
    }
    catch (Exception e) {
      failed(agent, map.typeName + " (" + e + ")");
      return null;
    }
  }

  private void failed(Agent agent, String what) {
    Agent.initErrors = true;
    agent.warning("Initialization of " + what + " failed in " + className);
  }
}
