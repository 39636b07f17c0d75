/*
 * Unchecked exception for runtime failures, with or without a message.
 */
package aos.jack.util;

public class JACKRuntimeError extends RuntimeException {
  public JACKRuntimeError () {
    super ();
  }

  public JACKRuntimeError (String msg) { 
    super (msg);
  }
}
