/*
 * Exposes an object's variables by position or name, as names, type names, string values and raw
 * objects.
 */
package aos.jack.jak.trace;

public interface VariableIntrospection {
  public String[] variableNames();
  public String[] variableTypes();
  public String getVariableValue( int number );
  public String getVariableValue( String name );
  public Object getVariable( int number );
  public Object getVariable( String name );
}
