package aos.jack.jak.plan;

/**
 * Class used internally to the plan FSM to maintain a map of exceptions to
 * substate numbers.
 *
 */

public class ExMap
{
  // The range of sub-state numbers handled by this exception handler.
  public int         low;
  public int         high;
  
  // The exception handler substate.
  public int         state;
  
  // The class of exception
  public Class       excep;


  public ExMap(int l, int h, int s, Class e)
  {
    low   = l;
    high  = h;
    state = s;
    excep = e;
  }
  
};
