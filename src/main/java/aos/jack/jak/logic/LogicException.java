package aos.jack.jak.logic;

/**
 * A base class to indicate an exception occurred during unification or
 * backtracking of a LogicEnv object.
 *
 */
public class LogicException extends Exception {
  public LogicException() {
    super("LogicException");
  }
  /**
   * The message is prefixed, so getMessage() always starts with "LogicException".
   */
  public LogicException(String msg) {
    super("LogicException: " + msg);
  }
}
