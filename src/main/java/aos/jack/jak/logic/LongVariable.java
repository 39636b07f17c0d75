/*
 * A Variable subclass for long values: create() makes further instances of this subclass, and
 * getValue returns the binding read through as_long, which may throw LogicException.
 */
package aos.jack.jak.logic;

/**
 * A logical variable that takes on long values.
 *
 */
public class LongVariable extends Variable {
  protected LongVariable(LogicEnv env, Class type, boolean persistent) {
    super(env, type, persistent);
  }
  protected Variable create(LogicEnv env, Class type, boolean persistent) {
    return new LongVariable(env, type, persistent);
  }
  public long getValue() throws LogicException {
    return as_long();
  }
}
