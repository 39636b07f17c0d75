/*
 * Cursor that succeeds at most once per reset() when condition() holds, and otherwise returns
 * negated; subclasses override condition() to decide. Observers are attached to a wrapped
 * Observable. Two nested adapters let either kind of Watchable fill that role by forwarding
 * addObserver and deleteObserver to it.
 */
package aos.jack.util.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;

import java.util.Observable;
import java.util.Observer;

public class Change extends Cursor {
    protected Observable observable;
    protected boolean tested = false;

    public Change(Observable o, boolean cond) {
        observable = o;
        // With cond false the cursor starts as already tested, so next() returns negated until the
        // first reset().
        tested = ! cond;
    }

    public Change(Observable o) {
	this(o, true);
    }

    public boolean isTriggered() { return true; }

    public boolean next() throws Exception {
        // condition() is evaluated only while untested, so any side effect in it runs again only
        // after reset().
        if (! tested && condition()) {
	    tested = true;
            if (negated) return false;
	    return true;
        }
        return negated;
    }

    protected boolean condition() {
	return true;
    }

    public Cursor reset(Generator base, int level) {
	tested = false;
	return this;
    }

    public void undo() {
    }

    public void finished() {
    }

    public void register(Observer ob) {
        observable.addObserver(ob);
    }

    public boolean unRegister(Observer ob) {
        observable.deleteObserver(ob);
	return true;
    }


  static class UserWatchable extends Observable {
    aos.util.Watchable watchable;

    UserWatchable (aos.util.Watchable watchable) {
      this.watchable = watchable;
    }

    public void addObserver (Observer ob) {
      watchable.addObserver (ob);
    }

    public void deleteObserver (Observer ob) {
      watchable.deleteObserver (ob);
    }
  }

  protected aos.util.Watchable getUserWatchable () {
    // The cast throws ClassCastException unless this cursor was built from an aos.util.Watchable;
    // getKernelWatchable has the matching rule for the kernel type.
    return ((UserWatchable) observable).watchable;
  }

  public Change (aos.util.Watchable watchable, boolean cond) {
    this (new UserWatchable (watchable), cond);
  }

  public Change (aos.util.Watchable watchable) {
    this (new UserWatchable (watchable), true);
  }


  static class KernelWatchable extends Observable {
    aos.jack.jak.util.Watchable watchable;

    KernelWatchable (aos.jack.jak.util.Watchable watchable) {
      this.watchable = watchable;
    }

    public void addObserver (Observer ob) {
      watchable.addObserver (ob);
    }

    public void deleteObserver (Observer ob) {
      watchable.deleteObserver (ob);
    }
  }

  protected aos.jack.jak.util.Watchable getKernelWatchable () {
    return ((KernelWatchable) observable).watchable;
  }

  public Change (aos.jack.jak.util.Watchable watchable, boolean cond) {
    this (new KernelWatchable (watchable), cond);
  }

  public Change (aos.jack.jak.util.Watchable watchable) {
    this (new KernelWatchable (watchable), true);
  }

}
