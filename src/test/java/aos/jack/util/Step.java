package aos.jack.util;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.util.ca.DurationalAction;
import aos.jack.util.cursor.GateCursor;

import java.util.List;

/**
 * Test durational action: each time it runs (first, or resumed after an
 * interruption) it writes its name to the log, then lasts until its gate is
 * opened.
 */
public class Step extends DurationalAction implements Generator {
    final String name;
    final GateCursor gate = new GateCursor();
    final List<String> log;

    Step(String name, List<String> log) {
        this.name = name;
        this.log = log;
    }

    public FSM getNext() {
        synchronized (log) { log.add(name); }
        try {
            return new WaitForFSM(agent, __task, this, gate);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object genObject(int pc) { return null; }
    public Cursor genCursor(int pc) { return gate; }
    public boolean testCondition(int pc) { return false; }
    public FSM genFSM(int pc) { return null; }
}
