/*
 * Action that re-runs its task. After each success the next call resets to PENDING and fails, so
 * the following call starts the task again.
 */
package aos.jack.util.cursor;

public class RepeatAction extends Action {
    boolean pending = false;

    public boolean next() throws Exception {
        if (pending) {
            // new time around
            tested = false;
            state = PENDING;
            pending = false;
            return false;
        }
        if (super.next() != negated) {
            // top goal true
            pending = true;
            if (negated) return false;
            return true;
        }
        return negated;
    }
}
