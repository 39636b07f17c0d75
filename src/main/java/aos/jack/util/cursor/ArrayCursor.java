/*
 * Cursor that binds a logic variable to the elements of an array slice one at a time. It uses a
 * choice point from the variable's environment, so each new attempt first undoes the previous
 * binding. Each in-range next() consumes one element and does not skip past a failed unify.
 * Negation inverts the unify result and backtracks a successful binding.
 */
package aos.jack.util.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.Variable;

import java.util.Observer;

public class ArrayCursor extends Cursor {
    protected boolean negated = false;

    protected Object[] array;
    protected int ind = -1;
    protected Variable out;
    protected ChoicePoint cp;

    protected int start;
    protected int end;

    public ArrayCursor(Object[] array, Variable out) {
        this.array = array;
        this.out = out;
	start = 0;
	if (this.array != null)
	    end = this.array.length;
	else {
	    start = -1;
	    end = -1;
	}
	ind = start;
	}

    public ArrayCursor(Object[] array, Variable out, int start, int end) {
        this(array, out);
	// A negative start keeps the whole array and ignores end; otherwise end can only shrink the
	// slice. For example, length 5, start 1, end 10 gives elements 1 to 4.
	if ((start >= 0) ) {
	    this.start = start;
	    if (end < this.end) this.end = end;
	    }
	ind = this.start;
	}

    public boolean next() throws Exception {
        if (cp == null) {
              cp = out.getEnv().newChoicePoint();
        }
        else {
            cp.backtrack();
        }
        if (out == null || ind < 0 || array == null || ind >= end) return false;
        if (negated) {
            if (out.unify(array[ind++])) {
                cp.backtrack();
                return false;
            }
            return true;
        }
        return out.unify(array[ind++]);
    }

    public Cursor reset(Generator base, int level)
                   throws Exception {
	cp = null;
	ind = start;
        negated = false;
        return this;
    }

    public Cursor negate () throws Exception {
        negated = ! negated;
        return this;
    }

    public void undo() {
        if (cp != null)
            cp.backtrack();
	    cp = null;
    }

    public void finished() {
        // cut() keeps the current binding instead of undoing it, unlike undo().
        if (cp != null)
            cp.cut();
        cp = null;
    }

    public boolean isTriggered() {
	return false;
    }

    public void register(Observer o) {
    }

    public boolean unRegister(Observer o) {
	return false;
    }
}
