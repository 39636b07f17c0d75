package aos.jack.jak.fsm;

/**
 * Thrown to abort the entire task. A single shared instance is used.
 */
public class AbortTaskException extends RuntimeException 
{
  /**
   * One instance is shared, so throwing it carries no per-throw stack trace or state; catchers
   * should compare by identity.
   */
  public static final AbortTaskException instance = new AbortTaskException();
}
