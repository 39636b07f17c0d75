package aos.jack.jak.behaviors.bdi;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.ConstantFSM;
import aos.jack.jak.logic.TrailElement;
import aos.jack.jak.task.Task;

/** 
 * This code is for a BDITestBehaviour. For simplicity a simple BDITest Behaviour
 * will execute a generator rule when it is dispatched. It just needs to 
 * return a single fsm to execute the generator.
 */
public class BDITestBehavior 
{

    /** 
	 * Creates a FSM to process a single test behaviour.
     * 
     * @param generator     the generator for the BDI Test behaviour
     * @param argument      a constant argument to the generator
     * @param fsmArgument   an argument for the sub-fsm to be created
     * @param test          whether we are dealing with an atomic test or a subgoal
     */
    public static FSM process( Task task, Generator generator, int argument, 
                               int fsmArgument, boolean test ) throws Exception
    {
        // Only assigned in the subgoal branch; the test branch always returns before it is read.
        TrailElement trailPoint;
        if ( test )
        {
            // do an atomic boolean test to determine whether to apply the generator
            return ConstantFSM.obtain( generator.testCondition(argument) );
        }
        else
        {
            // get the current trail point
            trailPoint = task.logic.top();
            // create a cursor for this goal
            Cursor cursor = generator.genCursor(argument);
            // just test the goal once to see if is satisfied 
            boolean success = cursor.next();
            // finished with trying to satisfy the goal
            cursor.finished();
            // The first cursor step is taken without negation; a success means the goal already
            // holds and no sub fsm is needed.
            if ( success )
            {
                // return a finished fsm with a true result
                return ConstantFSM.obtain( true );
            }
            // create a cursor for this goal in negated form
            cursor = generator.genCursor(argument);
            // now negate the cursor
            cursor.negate();
            // A success of the negated cursor means the goal is definitely false, so bindings made
            // since trailPoint are undone before reporting false.
            if (cursor.next()) // it is false
            {
                //undo work
                task.logic.restoreTo(trailPoint);
                // return a finished fsm with a false result
                return ConstantFSM.obtain( false );
            }
        }
        
        // create a new fsm for the sub event/goal
        FSM fsm = generator.genFSM(fsmArgument);

        // set the fsm to be in test mode
        fsm.setMode("test");
        // pass on the trail point that was active when this test started
        fsm.trailPoint = trailPoint;
        // return the fsm to the runtime kernel
        return fsm;     
    }

}
