/*
 * Yields a fixed PASSED or FAILED on every run, reusing instances from a shared pool that discard
 * with recycling refills.
 */
package aos.jack.jak.fsm;

/**
 * FSM that immediately passes or fails. Instances are pooled.
 */
public class ConstantFSM extends FSM
{

  private boolean passed = true;
  
  public int run(int result) throws Throwable
  {
    return (passed) ? PASSED : FAILED;
  }
  
  private static FSMPool pool = new FSMPool(5, 20);
  public static FSM obtain(boolean val)
  {
    ConstantFSM fsm;
    synchronized(pool) {
      fsm = pool.take();
    }
    // Reset on each reuse, since recycled instances keep their old flag.
    fsm.passed = val;
    return fsm;
  }
  
  public void discard(boolean recycling) 
  {
    super.discard(false);
    if (recycling)
    {
      synchronized(pool) {
        pool.recycle(this);
      }
    }
  }
  
}
