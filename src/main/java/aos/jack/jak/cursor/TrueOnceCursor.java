package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;

import java.util.Observer;

/**
 * A trivial cursor that is true on the first call to next() and false
 * afterwards until reset or undone. Negation makes it always false, as with
 * TrueCursor.
 *
 */
public class TrueOnceCursor
    extends Cursor {

  /**
   * Set by the first next(); cleared by both reset and undo, so undo permits another success.
   */
  private boolean fired = false;

  public boolean next()
      throws Exception {
    if (fired) {
      return false;
    }
    fired = true;
    // Negation makes it return false on every call, never true.
    if (negated == true) {
      return false;
    }
    return true;
  }

  /**
   * Resets the cursor to its newly plugged trivial state and returns it.
   */
  public Cursor reset(Generator gen, int index) {
    fired = false;
    return this;
  }

  public void undo() {
    fired = false;
  }

  public void finished() {}

  public boolean unRegister(Observer o) {
    return false;
  }
}
