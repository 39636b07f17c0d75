package aos.jack.jak.logic;

/**
 * A class for logical variables that contain strings
 */
public class StringVariable extends Variable
{
  protected StringVariable(LogicEnv with, Class aType, boolean removeOnFail)
  {
    super(with, aType, removeOnFail);
  }

  /**
   * Factory override so the shared Variable code can make new variables that keep the string
   * accessor.
   */
  protected Variable create(LogicEnv with, Class aType, boolean removeOnFail)
  {
    return new StringVariable(with, aType, removeOnFail);
  }

  /**
   * Get the current string value of a variable.
   */
  public String getValue() throws LogicException
  {
    return as_string();
  }
}
