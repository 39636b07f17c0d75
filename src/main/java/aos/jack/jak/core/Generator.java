/*
 * Declares four callbacks, each selected by an int pc, that produce an object, a Cursor or an FSM,
 * or test a condition; any may throw.
 */
package aos.jack.jak.core;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;

// ---------------------------------------------------------------------------
/** The Jak/core Generator Interface */

public interface Generator
{
        public abstract Object genObject(int pc) throws Exception;
        public abstract Cursor genCursor(int pc) throws Exception;
        public abstract boolean testCondition(int pc) throws Exception;
        public abstract FSM genFSM(int pc) throws Exception;
}
