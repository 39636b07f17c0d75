/*
 * Checked error for belief set operations; each message starts with "BeliefSetException".
 */
package aos.jack.jak.beliefset;

public class BeliefSetException extends Exception
{
  public BeliefSetException()
  {
    super("BeliefSetException");
  }

  public BeliefSetException(String message)
  {
    super("BeliefSetException: " + message);
  }
}
