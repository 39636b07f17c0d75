package aos.jack.util.ca;

/**
   * This is the default Exception thrown when FSMs that are
   * DurationalAction event handlers are interrupted either in 
   * progress or prior to action start.
   */

public class DurationalInterrupt
  extends Exception 
{
}
