/*
 * Variable introspection plus the name of the event being inspected.
 */
package aos.jack.jak.trace;

public interface EventIntrospection extends VariableIntrospection {
  public String getEventName();
}
