/*
 * One-shot gate opened by hand through turnKey(), which records the event and wakes the single
 * registered observer. Once open, next() succeeds once per reset(). reset() does not close the
 * gate, so it succeeds again after each reset.
 */
package aos.jack.util.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;

import java.util.Observer;

public class GateCursor extends Cursor implements Gate {
    protected boolean happened = false;
    protected boolean tested = false;
    protected Observer obs;

    public String toString () {
        return getClass ().getName () + "@" +
            System.identityHashCode (this);
    }

    public boolean next() throws Exception {
	if (tested) return false;
	if (! happened) return negated;
	tested = true;
        if (negated) return false;
	return true;
    }

    public Cursor reset(Generator base, int level)
                   throws Exception {
	tested = false;
	negated = false;
	return this;
    }

    public void undo() {}

    public void finished() {
        obs = null;
    }

    public boolean isTriggered() { return true; }

    public void register(Observer ob) {
        // we can only have one observer, because of goal-post model
	Observer old = obs;
        obs = ob;
	// An observer that registers after the key was turned is told at once, so the event is not
	// lost; a replacement observer is not.
	if (old == null && happened) {
            obs.update(null, null);
	}
    }

    public boolean unRegister(Observer ob) {
        if (ob != obs) return false;
	obs = null;
        return true;
    }

    public void turnKey() {
        happened = true;
        if (obs != null) {
            obs.update(null, null);
        }
    }
}
