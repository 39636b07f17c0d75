package aos.jack.jak.behaviors.bdi;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.ConstantFSM;
import aos.jack.jak.logic.TrailElement;
import aos.jack.jak.task.Task;

/**
 * Implementation of an achieve action, also used for maintain: passes at
 * once when the condition already holds, otherwise returns the plans FSM
 * in achieve mode.
 */

public class BDIAchieveBehavior {

    public static FSM process (Task t, Generator gen, int cond,
                               int plans, boolean maintain)
        throws Exception
    {
        // Saved before the condition is tested; the plans FSM gets it as its trailPoint.
        TrailElement ignoreBindings = t.logic.top();
        // Maintain uses only a true/false test. Achieve runs a cursor for one answer and then
        // closes it.
        if (maintain) {
            if(gen.testCondition(cond))
                return ConstantFSM.obtain(true);
        } else {
            Cursor cu = gen.genCursor (cond);
            boolean b = cu.next();
            cu.finished();
            if (b)
                return ConstantFSM.obtain(true);
        }
        FSM f = gen.genFSM (plans);
        // Reached only when the condition does not already hold.
        f.setMode ("achieve");
        f.trailPoint = ignoreBindings;
        return f;
    } 

}
