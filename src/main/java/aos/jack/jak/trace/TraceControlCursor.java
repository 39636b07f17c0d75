/*
 * Time-gate cursor tagged as a trace cursor; constructors given continueNow false call turnKey,
 * and the timed constructors pass their deadline and timer to the superclass.
 */
package aos.jack.jak.trace;

import aos.jack.util.cursor.TimeGateCursor;
import aos.util.timer.Timer;

public class TraceControlCursor extends TimeGateCursor implements TraceCursor {
  public TraceControlCursor() {
  }
  
  public TraceControlCursor( boolean continueNow ) {
    if ( !continueNow ) turnKey();
  }
  
  public TraceControlCursor( long time, Timer timer ) {
    super( time, timer );
  }
  
  public TraceControlCursor( long time, Timer timer, boolean continueNow ) {
    super( time, timer );
    if ( !continueNow ) turnKey();
  }
  
}
