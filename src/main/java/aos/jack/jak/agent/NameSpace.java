package aos.jack.jak.agent;

import aos.jack.jak.event.Event;
import aos.jack.jak.util.ClassMap;

/**
 * Definition for objects capable of holding other jak objects. Objects in
 * a hierarchy ask their parent for resources outside of their control.
 *
 */

public interface NameSpace {

  /** 
   * Locate the agent to which the given object belongs.
   */
  public Agent getAgent();

  /**
   * Capability defaults this to true and only stores the flag.
   */
  public boolean isEnabled();

  public void setEnabled(boolean enabled);

  /**
   * Look up a global object.
   */
  public Object findGlobal(final String name, final String type);

  /**
   * Add a global object.
   */
  public void addGlobal(final String name, final String type, final Object o);

  /**
   * Look up a shared object.
   */
  public Object findShared(final String name, final String type);

  /** Add a shared object.
   *
   * @param name the name of the object to be posted
   * @param type the type of the object to be posted
   * @param o the object to be posted
   */
  public void addShared(final String name, final String type, final Object o);

  /**
   * Return the flags for the named object.
   */
  public int getNamedObjectFlags(final String name, final String type);

  /**
   * Return the named object.
   */
  public Object getNamedObject(final String name, final String type);

  /**
   * Capability qualifies the first argument with its prefix unless it is an external, then passes
   * the call to its parent.
   */
  public void setNamedObject(final String name, final String type, final Object value);

  /**
   * When prev is true, Capability chains maker in front of its earlier creator. It always passes
   * false to its parent.
   */
  public void setNamedCreator(final String name, final String type, final DataCreator maker, final boolean prev);
  /**
   * Add a reference to a named object within the namespace. 
   */
  public ClassMap addNamedObject(final String name, final String type, final int flags);

  /** Resolve an event from within this namespace.
   * @return the located event
   */
  public Event findEvent(final String name);

  /** Resolve an event from within this namespace.
   * @return the located event
   */
  public Event findEvent(final String name, final int resolveFlags);

  /** Add a reference to an event.
   */
  public void addEvent(final String name, final int flags);

  /**
   * Add a reference to a plan.
   */
  public void addPlan(final String name, final int num);

  /** This method allows the finding of interface type objects.
   */
  public Object getIF(final Class rc);


}
