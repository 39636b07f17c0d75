package aos.jack.jak.logic;

/**
 * A class for logical variables that contain shorts
 */
public class ShortVariable extends Variable
{
  protected ShortVariable(LogicEnv with, Class aType, boolean removeOnFail)
  {
    super(with, aType, removeOnFail);
  }

  /**
   * Factory override so the shared Variable code can make new variables that keep the short
   * accessor.
   */
  protected Variable create(LogicEnv with, Class aType, boolean removeOnFail)
  {
    return new ShortVariable(with, aType, removeOnFail);
  }

  /**
   * Get the current short value of a variable.
   */
  public short getValue() throws LogicException
  {
    return as_short();
  }
}
