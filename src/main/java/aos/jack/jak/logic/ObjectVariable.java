package aos.jack.jak.logic;

/**
 * A logical variable that takes on Objects as values.
 *
 */
public class ObjectVariable extends Variable {
  protected ObjectVariable(LogicEnv env, Class type, boolean persistent) {
    super(env, type, persistent);
  }
  protected Variable create(LogicEnv env, Class type, boolean persistent) {
    return new ObjectVariable(env, type, persistent);
  }
  /**
   * This throws LogicException when the binding cannot be read as an object.
   */
  public Object getValue() throws LogicException {
    return as_object();
  }
}
