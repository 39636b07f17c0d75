package aos.jack.jak.behaviors.bdi;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.ConstantFSM;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.task.Task;

/**
 * The FSM for a BDI insist behaviour. Tests the generator's condition and,
 * while it does not hold, pushes the sub fsm on the stack and rechecks the
 * condition after it has run.
 */
public class BDIInsistBehavior extends FSM
{
	/**
	 * Shared by all insist behaviours; every acquire and release on it is wrapped in a
	 * synchronized block on the pool.
	 */
	private static BDIInsistBehaviorPool pool = new BDIInsistBehaviorPool(10,100);
    private Generator generator;
	private int  	  argument;
    private int       fsmArgument;
    private boolean   test;
    private int       state;
	private Task      task;
	private ChoicePoint choicePoint;

    /** 
	 * Process an insist behaviour.
     * 
     * @param generator     the generator for the BDI insist behaviour
     * @param argument      a constant argument to the generator
     * @param fsmArgument   an argument for the sub-fsm to be created
     * @param test          whether we are dealing with an atomic test or a subgoal
     */
    public static FSM process( Task task, Generator generator, int argument, 
                               int fsmArgument, boolean test ) throws Exception
    {
        BDIInsistBehavior fsm;
        Cursor cursor;
        boolean success;

        if ( test )
        {
            // do an atomic boolean test to determine whether to apply the generator
            if (generator.testCondition(argument) )
            {
                // return a finished fsm to indicate that insist is not executed
                return ConstantFSM.obtain( true );
            }
        }
        else
        {
            // create a cursor for this goal
            cursor = generator.genCursor(argument);
            // just test the goal once to see if is satisfied 
            success = cursor.next();
            // finished with trying to satisfy the goal
            cursor.finished();
            if ( success )
            {
                // return a finished fsm to indicate that insist is not executed
                return ConstantFSM.obtain( true );
            }
        }
        
        // grab a behavior fsm from the pool
        synchronized (pool) 
        {
            // A pooled instance may still hold fields from an earlier run, so every field read by
            // run is reset below before it is returned.
            fsm = pool.acquire();
        }

        fsm.generator = generator;
        fsm.test      = test;
        fsm.argument  = argument;
        fsm.fsmArgument = fsmArgument;
        // State 0 makes the first run create the choice point before pushing the first sub fsm.
        fsm.state     = 0;
        // just return the fsm
        return fsm;     
    }

	/** 
	 * Return the FSM to the pool from which it came from
	 */
	public void discard( boolean recycle )
	{
	  // The superclass is always told not to recycle; only this class decides whether the instance
	  // goes back to its own pool.
	  super.discard(false);
		if ( recycle )
		{
			synchronized (pool)
			{
			  pool.release(this);
			}
			return;
		}
	}
	
	/** Sets the task this behaviour runs in. */
	public FSM init( Task task )
	{
		this.task = task;

		return this;
	}

  /** Run the insist behaviour */
  public int run(int endCause) throws Throwable
  {
	// States: 0 creates the choice point, 1 pushes the sub fsm, 2 waits for it and rechecks the
	// condition. Any other value is an error.
	switch (state)
	{
		case 0:
            state = 1;
            // create a new choice point to backtrack onto to recheck the condition
            choicePoint = task.logic.newChoicePoint();
            // fall through
		case 1:
            // create an fsm for the sub posted event/goal and push it onto the task
            task.push(generator.genFSM(fsmArgument));
            // indicate that this behaviour is waiting for the sub fsm to finish
            state = 2;
            // Returning 6 suspends this behaviour until the pushed sub fsm ends; run is then
            // called again with that fsm's end cause.
            return 6;
		case 2:
        // stop when the sub fsm ended with cause 2
        if (endCause == 2)
        {
            // An end cause of 2 from the sub fsm ends the insist at once, without rechecking the
            // condition.
            return 2;
        }
        // recheck the generator.
            boolean success;
            // The recheck follows the same rule as process: an atomic test for test mode,
            // otherwise a single cursor step that is always finished afterwards.
            if ( test )
            {
                // do an atomic boolean test to determine whether to apply the generator
                success = generator.testCondition(argument);
            }
            else
            {
                // create a cursor for this goal
                Cursor genCursor = generator.genCursor(argument);
                // just test the goal once to see if is satisfied 
                success = genCursor.next();
                // finished with trying to satisfy the goal
                genCursor.finished();
            }
            if ( success )
            {
                // Condition now holds, so the insist ends with result 1.
                return 1;
            }
            // condition is not satisfied so will instantiate the generator again
            // so backtrack to the choicepoint
            choicePoint.backtrack();
            // create an fsm for the sub posted event/goal and push it onto the task
            task.push(generator.genFSM(fsmArgument));
            // indicate that this behaviour is waiting for the sub fsm to finish
            state = 2;
            // wait for the newly pushed fsm
            return 6;
		// Only reachable if state was set to something other than 0, 1 or 2.
		default:
			throw new Error("This should not happen");
		}
	}
}
