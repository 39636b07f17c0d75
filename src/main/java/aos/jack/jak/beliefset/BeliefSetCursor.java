/*
 * Abstract cursor over a BeliefSet. Subclasses do the matching, hashing and removal, while this
 * class ties the cursor to its set and to at most one observer. init must run first: it records
 * the set and its current modCount and logs a read trace. register then adds the observer to the
 * set and notifies at once if the set changed since init, and finished removes the observer again.
 */
package aos.jack.jak.beliefset;

import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.util.Observer;

public abstract class BeliefSetCursor extends Cursor
{
  protected int index;

  protected int initialModCount;

  /**
   * The set's modCount when the current scan started; a later change makes the scan invalid.
   */
  protected int seenChangeCount;

  protected Observer observer;

  protected BeliefSet beliefSet;

  public BeliefSet getBs() { return beliefSet;}

  public abstract int match(
    int index, int tmp1, int tmp2, boolean flag, int index3);

  public abstract Tuple getMatched();

  public abstract int[] getMatchedContext();

  public abstract void restoreNextContext(int[] context);

  public abstract int hash(int tmp);

  /**
   * Retracting all matches is the same as removeAll.
   */
  public void retractAll() throws Exception { removeAll(); }


  public abstract void removeAll() throws Exception;

  public abstract ChoicePoint getChoicePoint();

  public abstract boolean isKeyGround();

  public void init(int cp, BeliefSet bs)
  {
    initialModCount = bs.modCount;
    beliefSet = bs;
    bs.traceRead();
  }

  public boolean isTriggered()
  {
    return true;
  }

  /**
   * A second, different observer is refused with a warning, and registering the same observer
   * again does nothing.
   */
  public void register(Observer obs)
  {
    if (Logger.logging && (Jak.debugging & 0x100) != 0)
        LogMsg.log(this, 256,
                        "BeliefSetCursor:register " + obs);
    if (observer == obs) return;
    if (observer != null)
    {
      Jak.warning("BeliefSet Cursors can only have one Observer");
      return;
    }
    observer = obs;
    beliefSet.addObserver(obs);
    // The belief set changed since init, so tell the new observer at once.
    if (initialModCount != beliefSet.modCount)
    {
      beliefSet.notifyObservers(null);
    }
  }

  /**
   * Returns false and leaves the set untouched when no observer is held or obs is a different one.
   */
  public boolean unRegister(Observer obs)
  {
    if (Logger.logging && (Jak.debugging & 0x100) != 0)
        LogMsg.log(this, 256,
                        "BeliefSetCursor:unregister " + obs);
    if (observer == null) return false;
    if (observer != obs)
    {
      Jak.warning("BeliefSet Cursors: unRegister: Observer mismatch");
      return false;
    }
    beliefSet.deleteObserver(observer);
    observer = null;
    return true;
  }

  public void finished()
  {
    if (observer != null) unRegister(observer);
    observer = null;
  }
}
