/*
 * A Variable subclass for float values: create() makes further instances of this subclass, and
 * getValue returns the binding read through as_float, which may throw LogicException.
 */
package aos.jack.jak.logic;

/**
 * A logical variable that takes on float values.
 *
 */
public class FloatVariable extends Variable {
  protected FloatVariable(LogicEnv env, Class type, boolean persistent) {
    super(env, type, persistent);
  }
  protected Variable create(LogicEnv env, Class type, boolean persistent) {
    return new FloatVariable(env, type, persistent);
  }
  public float getValue() throws LogicException {
    return as_float();
  }
}
