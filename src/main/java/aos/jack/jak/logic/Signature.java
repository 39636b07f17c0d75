/*
 * Represents one candidate plan choice: the plan, its triggering event, the logical variables and
 * plain object values of its signature, and an optional binding environment. Signatures are taken
 * from a shared pool by newSignature and handed back by discard. addLogical and addObject fill the
 * member arrays through cursors, which reset and resetLogical rewind. dereference caches the
 * resolved bindings that hashCode, toString and isSame rely on. instantiate turns the chosen
 * signature into a plan instance and returns that instance's body. A nested monitor shows variable
 * names and values, and the prev/next fields let a SignatureList link signatures together.
 */
package aos.jack.jak.logic;

import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanInstanceInfo;
import aos.jack.jak.rvt.ArrayMonitor;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.StaticMonitor;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.PlanIntrospection;

import java.text.MessageFormat;

public class Signature implements MonitoredInterface, PlanIntrospection
{
  /**
   * A monitor for the signature object.  Its contents are only available
   * while the owning signature has a binding environment.
   */
  class MyMonitor extends ArrayMonitor
  {
    /**
     * Always the enclosing signature; it is set once in the constructor.
     */
    final private Signature owner;

    /**
     * Reports no children while there is no environment; otherwise it reports the member count
     * taken at construction.
     */
    public int nChildren()
    {
      if (owner.env == null)
	return 0;
      return memberCount;
    }

    public String getValue()
    {
      // The choice format picks the plural, so 0 bindings gives "0 Bindings", 1 gives "1 Binding"
      // and 3 gives "3 Bindings", shown after the plan's class name.
      return owner.plan.getClass().getName() + " [" + MessageFormat.format("{0,number,integer} Binding{0,choice,0#s|1#|1<s}", new Object[]
      {
	new Integer(owner.env == null ? 0 : owner.env.nBindings())
      }) + "]";
    }

    /**
     * Guards getContents so the child monitors are built only once, on the first call made while
     * an environment exists.
     */
    boolean contentsAdded;
    /**
     * The sum of both member array lengths at construction time; arrays replaced later are not
     * reflected here.
     */
    int memberCount;

    public MyMonitor()
    {
      super("RVT.SIG", String.valueOf(Signature.this), Signature.this, null);
      owner = Signature.this;

      contentsAdded = false;

      setTriggered(true);

      if (objectMembers != null)
	memberCount += objectMembers.length;
      if (logicalMembers != null)
	memberCount += logicalMembers.length;
    }

    public String getContents()
    {
      if (owner.env == null)
	return "";

      if (!contentsAdded)
      {
	contentsAdded = true;

	if (owner.logicalMembers != null)
	{
	  String names[] = owner.getLogicalNames();
	  // Plan variable names cover only the tail of logicalMembers. For example, 5 members and 3
	  // names give base 2, so indices 0 and 1 get the placeholder label and index 2 gets names[0].
	  int base = owner.logicalMembers.length - names.length;
	  for (int i = 0; i < owner.logicalMembers.length; i++)
	  {
	    String name = "NON PLAN VARIABLE";
	    if (i >= base)
	      name = names[i - base];
	    // The value comes through getValueOf, so a null member shows the unbound marker.
	    name += " " + owner.getValueOf(owner.logicalMembers[i]);
	    add(new StaticMonitor(name, "RVT.BINDING"));
	  }
	}

	if (owner.objectMembers != null)
	{
	  // Object names are paired with objectMembers by index.
	  String objNames[] = owner.plan.objSignatureVariableNames();
	  for (int i = 0; i < owner.objectMembers.length; i++)
	  {
	    String name = objNames[i];
	    name += " " + owner.objectMembers[i];
	    add(new StaticMonitor(name, "RVT.BINDING"));
	  }
	}
      }

      // Once the children have been added, the inherited contents include them.
      return super.getContents();
    }
  }

  /**
   * Shared by all signatures: newSignature takes from it and discard returns to it.
   */
  static private SignaturePool pool = new SignaturePool(100, 1000);
  /**
   * Returned by getValueOf when there is no environment or no variable to look up.
   */
  static private ObjectValue unboundValue = new ObjectValue("".getClass(), "unbound");

  /**
   * Created lazily by getMonitor and then reused.
   */
  MonitorID monitor;

  public MonitorID getMonitor()
  {
    if (monitor == null)
      monitor = new MyMonitor();
    return monitor;
  }

  /**
   * Clears every reference and the cached hash so that the pooled object carries no state into its
   * next use; after release the pool may hand this object out again.
   */
  public void discard()
  {
    logicalMembers = null;
    objectMembers = null;
    if (bindings != null)
      bindings = null;
    env = null;
    plan = null;
    event = null;
    cachedHash = -1;
    pool.release(this);
  }

  public String[] getLogicalNames()
  {
    // Each entry is "type name". An empty names array is returned as it is.
    String names[] = plan.logSignatureVariableNames();
    if (names.length == 0)
      return names;
    String types[] = plan.logSignatureVariableTypes();
    String allNames[] = new String[names.length];
    for (int i = 0; i < names.length; i++)
      allNames[i] = types[i] + " " + names[i];
    return allNames;
  }

  /**
   * Return the plan which will be instantiated.
   */
  public Plan getPlan()
  {
    return plan;
  }

  /**
   * Return the event for this signature.
   */
  public Event getEvent()
  {
    return event;
  }

  /**
   * Return the instance info for the choice.
   */
  public PlanInstanceInfo getInfo()
  {
    return info;
  }

  /**
   * Returns the value of the variable in the binding environment, or an
   * unbound marker if there is no environment or variable.
   */
  public Unifiable getValueOf(Variable var)
  {
    if (env == null || var == null)
      return unboundValue;
    return env.findBinding(var);
  }

  /**
   * Returns the names of all of the variables in the environment.
   */
  public String[] variableNames()
  {
    // Logical names come first and object names follow, which matches the index order that
    // getVariable(int) expects.
    String names[] = plan.logSignatureVariableNames();
    String objNames[] = plan.objSignatureVariableNames();
    if (names.length + objNames.length == 0)
      return names;
    String allNames[] = new String[names.length + objNames.length];
    System.arraycopy(names, 0, allNames, 0, names.length);
    System.arraycopy(objNames, 0, allNames, names.length, objNames.length);
    return allNames;
  }

  /**
   * Returns the types of all of the variables in the environment.
   */
  public String[] variableTypes()
  {
    String types[] = plan.logSignatureVariableTypes();
    String objTypes[] = plan.objSignatureVariableTypes();
    if (types.length + objTypes.length == 0)
      return types;
    String allTypes[] = new String[types.length + objTypes.length];
    System.arraycopy(types, 0, allTypes, 0, types.length);
    System.arraycopy(objTypes, 0, allTypes, types.length, objTypes.length);
    return allTypes;
  }

  /**
   * Return a string containing the value of the variable at the given
   * index in the environment.
   */
  public String getVariableValue(int index)
  {
    // Catches both the explicit out-of-range throw and array index errors from getVariable.
    try
    {
      return String.valueOf(getVariable(index));
    }
    catch (IndexOutOfBoundsException ioobe)
    {
      return "NOT FOUND";
    }
  }

  /**
   * Return a string containing the value of the named variable in the
   * environment.
   */
  public String getVariableValue(String name)
  {
    Object val = null;
    try
    {
      val = getVariable(name);
    }
    catch (IllegalArgumentException iae)
    {
      return "NOT FOUND";
    }

    if (val == null)
      return "null";
    return val.toString();
  }

  /**
   * Get the value of a variable given only an integer.  The logical
   * variables occur first, and take index values starting at 0.
   * Assumes that the user wants not the Variable itself but its
   * value.
   */
  public Object getVariable(int i)
  {
    // Indexing example with 4 logical members, 2 logical names and 3 object names: i=1 reads
    // logicalMembers[3], i=3 reads objectMembers[1], and i=5 gives objIndex 3 and throws.
    String logicalNames[] = plan.logSignatureVariableNames();
    if (i < logicalNames.length)
    {
      Variable logVar = logicalMembers[logicalMembers.length - logicalNames.length + i];
      return getValueOf(logVar);
    }
    else
    {
      int objIndex = i - logicalNames.length;
      if (objIndex < plan.objSignatureVariableNames().length)
	return objectMembers[objIndex];
      else
	throw new IndexOutOfBoundsException("Can't find variable " + objIndex);
    }
  }

  /**
   * Get the value of a variable given only a String.  Assumes that
   * the user wants not the Variable itself but its value.
   */
  public Object getVariable(String name)
  {
    // Linear search in which the first matching name wins; an unknown name throws
    // IllegalArgumentException.
    String names[] = variableNames();
    for (int i = 0; i < names.length; i++)
      if (name.equals(names[i]))
	return getVariable(i);
    throw new IllegalArgumentException("Plan " + this
	+ " does not have variable " + name);
  }

  public String getPlanName()
  {
    return getPlan().getPlanName();
  }

  /**
   * Same object is a quick match; any non-Signature never matches.
   */
  public boolean isSame(PlanIntrospection pi)
  {
    if (this == pi)
      return true;
    if (pi instanceof Signature)
      return isSame((Signature) pi);
    return false;
  }

  /**
   * -1 means the hash has not been computed yet. A computed hash is masked to be non-negative, so
   * it can never equal -1.
   */
  int cachedHash = -1;
  /**
   * Cursors for sequential addLogical/getLogical and addObject/getObject.
   */
  int logicalIndex, objectIndex;
  /**
   * The position resetLogical rewinds logicalIndex to.
   */
  public int logicalBase;

  /**
   * Cache filled by dereference; null means it must be recomputed, and addLogical sets it to null.
   */
  public Unifiable[] bindings;
  public Variable[] logicalMembers;
  public Object[] objectMembers;
  public BindingSet env;
  public Plan plan;
  public Event event;
  public PlanInstanceInfo info;

  public int hashCode()
  {
    if (cachedHash != -1)
      return cachedHash;

    // Combines the plan's identity hash with the hashes of bound bindings and non-null objects by
    // XOR. Unbound bindings are skipped, which is consistent with isSame not comparing unbound
    // positions by value.
    int ourHash = System.identityHashCode(plan);
    dereference();
    if (bindings != null)
    {
      for (int i = 0; i < bindings.length; i++)
      {
	if (bindings[i] != null && bindings[i].isBound())
	  ourHash ^= bindings[i].hashCode();
      }
    }

    if (objectMembers != null)
      for (int i = 0; i < objectMembers.length; i++)
	if (objectMembers[i] != null)
	  ourHash ^= objectMembers[i].hashCode();

    // Clearing the sign bit keeps the result non-negative, so it never collides with the -1
    // sentinel.
    cachedHash = ourHash & 0x7FFFFFFF;
    return cachedHash;
  }

  /**
   * Owned by SignatureList: the back-reference and links of this signature's single list
   * membership.
   */
  protected transient SignatureList list;
  protected transient Signature nextInList, prevInList;

  public void addLogical(Variable var)
  {
    // Clearing bindings forces the next dereference to resolve the new member.
    logicalMembers[logicalIndex++] = var;
    bindings = null;
  }

  /**
   * Reads at the same cursor that addLogical advances, so call reset or resetLogical first.
   */
  public Variable getLogical()
  {
    return logicalMembers[logicalIndex++];
  }

  public void addObject(Object set)
  {
    objectMembers[objectIndex++] = set;
  }

  public Object getObject()
  {
    return objectMembers[objectIndex++];
  }

  /**
   * Returns the logical variable at the given index.
   */
  public Variable getLogicalVariable(int i)
  {
    return logicalMembers[i];
  }

  Signature()
  {
  }

  /**
   * Rewinds only the logical cursor, to logicalBase, whereas reset sets both cursors to 0.
   */
  public void resetLogical()
  {
    logicalIndex = logicalBase;
  }

  public void reset()
  {
    logicalIndex = 0;
    objectIndex = 0;
  }

  /**
   * Replaces any earlier object array with a fresh empty one of size n; objectIndex is left
   * unchanged.
   */
  public void extendSignature(int n)
  {
    objectMembers = new Object[n];
  }

  /**
   * Does nothing while the cache exists. Otherwise each non-null member is resolved through the
   * environment if there is one, or directly if not; logicalMembers must be non-null.
   */
  public void dereference()
  {
    if (bindings != null)
      return;
    bindings = new Unifiable[logicalMembers.length];
    for (int i = 0; i < logicalMembers.length; i++)
    {
      if (logicalMembers[i] == null)
	bindings[i] = null;
      else
      {
	if (env == null)
	  bindings[i] = logicalMembers[i].deref();
	else
	  bindings[i] = env.findBinding(logicalMembers[i]).deref();
      }
    }
  }

  private int indexOfBinding(int i)
  {
    // First index holding the same binding object as index i; unbound
    // bindings of two signatures only match if these indices agree.
    for (int j = 0; j < bindings.length; j++)
      if (bindings[j] == bindings[i])
	return j;
    return -1;
  }

  public String toString()
  {
    // Calls dereference, so it fills the binding cache. The output shows the bindings, then the
    // raw members after "<>", then the objects and the environment.
    String sx = "Signature(" + plan;
    dereference();

    for (int i = 0; i < bindings.length; i++)
      sx += ":" + bindings[i];

    sx += "<>";

    for (int i = 0; i < logicalMembers.length; i++)
      sx += ":" + logicalMembers[i];

    if (objectMembers != null)
    {
      for (int i = 0; i < objectMembers.length; i++)
      {
	if (objectMembers[i] == null)
	  sx += ":null";
	else
	  sx += ":" + objectMembers[i].toString();
      }
    }

    return sx + "(" + env + ")" + ")";
  }

  /**
   * Plans must be the same object. A bound position must face a bound binding that unifies with
   * it, and a LogicException counts as a mismatch. Unbound positions compare the pattern of shared
   * bindings: with all unbound, [X, X] against [Y, Z] gives indices 0 against 1 at i=1, so the
   * result is false.
   */
  public boolean isSame(Signature sig)
  {
    if (plan != sig.plan)
      return false;

    dereference();
    sig.dereference();
    for (int i = 0; i < bindings.length; i++)
    {
      if (bindings[i] != null && bindings[i].isBound())
      {
	if (!sig.bindings[i].isBound())
	  return false;
	try
	{
	  if (!bindings[i].unify(sig.bindings[i]))
	    return false;
	}
	catch (LogicException le)
	{
	  return false;
	}
      }
      else if (indexOfBinding(i) != sig.indexOfBinding(i))
	return false;
    }

    // Objects are compared with equals, and a null must face a null.
    if (objectMembers == null)
      return true;
    for (int i = 0; i < objectMembers.length; i++)
    {
      if (objectMembers[i] == null)
      {
	if (sig.objectMembers[i] != null)
	  return false;
      }
      else if (!sig.objectMembers[i].equals(objectMembers[i]))
	return false;
    }

    return true;
  }

  /**
   * Fresh logical array with both cursors at 0; the other fields keep whatever discard left.
   */
  public static Signature newSignature(int length)
  {
    Signature s = pool.take();
    s.logicalMembers = new Variable[length];
    s.reset();
    return s;
  }

  /**
   * Uses the caller's array directly as logicalMembers.
   */
  public static Signature newSignature(Variable[] varArray)
  {
    Signature s = pool.take();
    s.logicalMembers = varArray;
    s.reset();
    return s;
  }

  public static Signature newSignature(Plan plan,
                                       Plan v_plan, Event event,
                                       ChoicePoint temp)
  {
    // The signature comes from the plan, but v_plan is stored as its plan. The environment is set
    // from the choice point only when that choice point has bindings.
    Signature sig = plan.getSignature();
    sig.plan = v_plan;
    sig.event = event;
    if (temp.hasBindings())
      sig.env = new BindingSet(temp.env, temp);
    sig.info = plan.getInstanceInfo();
    return sig;
  }

  /**
   * The instance takes its values from this signature before the environment's bindings are
   * released. The instance info is told of the choice, and the instance's body is returned.
   */
  public FSM instantiate(Task domain)
  {
    Plan plan_instance = plan.createPlanInstance(event, domain);
    plan_instance.setFromSignature(this);
    if (env != null)
      env.releaseBindings();

    if (info != null)
      info.planChosen(plan_instance);
    return plan_instance.getBody();
  }

  /**
   * Remove this signature from the SignatureList it is on (if any)
   */
  public void remove()
  {
    // Does nothing when the signature is not in a list.
    if (list != null)
      list.remove(this);
  }

}
