package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.util.Watchable;

import java.util.Observer;

/**
 * Access routines for cursors. A cursor is a representation of how to access
 * using functions defined on keys. Note that any responsibilities regarding
 * maintenance of the cursor (the next() order is dynamically changing as a
 * result of modify()), must be according to the cursor type, not the agent.
 *
 * <b>Reset Semantics</b>
 * <p>
 * When reset is called on a cursor that the generator hands back again, the
 * cursor is only undone; otherwise it is finished and replaced by the new one.
 *
 */
public abstract class Cursor extends Watchable {

  /**
   * Predefined cursors for use by generators.
   */
  public final static BeliefState
      TRUE = new BeliefState("true"),
      FALSE = new BeliefState("false"),
      UNKNOWN = new BeliefState("unknown");

  /**
   * Convenience because this is common.
   */
  public final static Cursor
      trueCursor = new TrueCursor(),
      falseCursor = new FalseCursor();

  /**
   * Whether the sense of this cursor is inverted.
   */
  protected boolean negated = false;

  /**
   * Advance the cursor and return whether or not the is now associated with a
   * valid entry.
   */
  public abstract boolean next()
      throws Exception;

  /**
   * If you are resetting a cursor it <b>should</b> be the sensed cursor for the
   * same predicate. In that case causes cursor to be undone to initial state.
   * Otherwise deletes cursor and finished and obtains a new cursor for the
   * given predicate.
   */
  public Cursor reset(Generator gen, int index)
      throws Exception {
    Cursor newc = gen.genCursor(index);

    // The generator handed back this same cursor, so only roll it back and keep it.
    if (newc == this)
      undo();
    else {
      // If we are replacing the cursor nuke obervers
      // Because we shouldn't have any outstanding references
      // tracked in the observer.
      deleteObservers();
      finished();
      // The replacement takes over this cursor's negation state.
      if (negated != newc.negated)
        newc = newc.negate();
    }
    return newc;
  }

  /**
   * Inverts the sense of this cursor and returns it.
   */
  public Cursor negate()
      throws Exception {
    negated = !negated;
    return this;
  }

  /**
   * Resets the cursor to the state just before the last next leaving all
   * previously completed and real bindings intact.
   */
  public void undo() {}

  /**
   * Closes the cursor, releases resources. Don't try to use a cursor after
   * calling finished.
   */
  public void finished() {}

  /**
   * Returns true if this is a triggered cursor.
   */
  public boolean isTriggered() {
    return false;
  }

  /**
   * If this is an observable, sets up notificiation on next() with non-null
   * cursor, else does nothing.
   */
  public void register(Observer o) {}

  /**
   * If this is an observable, cancels notificiation.
   */
  public boolean unRegister(Observer o) {
    return false;
  }

}
