package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;

import java.util.Observer;

/**
 * Never satisifies, unless negated.
 *
 */
public class FalseCursor
    extends Cursor {

  /**
   * Makes next() answer only once per reset; the second call always returns false.
   */
  boolean returned = false;

  public boolean next()
      throws Exception {
    if (returned == true)
      return false;
    returned = true;
    // If we are seeking a negation return the
    // condition that is a truth.
    return negated;
  }

  public Cursor reset(Generator gen, int index) {
    returned = false;
    return this;
  }

  public void undo() {}

  public void finished() {}

  public boolean unRegister(Observer o) {
    return false;
  }
}
