package aos.jack.jak.rvt;

public interface Checker {


  /**
   * Kind of first constant is 0.
   */
  public static final int KIND_FIRST  = 0;
  
  /**
   * Kind of second constant is 1.
   */
  public static final int KIND_SECOND = 1;

  /**
   * Does a check on visual data passed to it.
   *
   * @param vis   Visual data to check
   * @param dp    Item to check
   * @param event Event name
   * @param agent Agent
   * @return      Int result code
   */
  int check( VisualData vis, TraceableBase dp, String event, TraceData agent);
}
