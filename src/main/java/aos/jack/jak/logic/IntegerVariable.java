package aos.jack.jak.logic;

/**
 * A logical variable which is always of type int
 *
 */
public class IntegerVariable extends Variable
{
  protected IntegerVariable(LogicEnv env, Class type, boolean persistent) {
    super(env, type, persistent);
  }
  protected Variable create(LogicEnv env, Class type, boolean persistent) {
    return new IntegerVariable(env, type, persistent);
  }    
  /**
   * This throws LogicException when the binding cannot be read as an int.
   */
  public int getValue() throws LogicException {
    return as_int();
  }  
} // IntegerVariable
