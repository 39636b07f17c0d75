package aos.jack.jak.trace;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.PlanFSM;

/**
 * Callbacks fired as plans and events execute; each returned Cursor decides when execution may
 * resume.
 */
public interface Trace {
  // tracing the main plan body: enter and leave
  public Cursor enterMethod( PlanFSM p );
  public Cursor leaveMethod( PlanFSM p, boolean status );
  
  // tracing the plan diagram
  public Cursor enterNode( PlanFSM p, String s );
  public Cursor leaveNode( PlanFSM p, String s, boolean status );
  public Cursor enterLink( PlanFSM p, String s );
  public Cursor leaveLink( PlanFSM p, String s );
  
  // finally, we would like to know when the value of a variable changes
  public void variablesChanged( PlanFSM p );
  
  public Cursor enterEvent( Event e );
  public Cursor leaveEvent( Event e, boolean status );
  public Cursor clearedApplicable( Event e );
  public Cursor applicablePlan( Event e, PlanIntrospection plan );
  public Cursor clearedFailure( Event e );
  public Cursor failedPlan( Event e, PlanIntrospection plan );
  public Cursor chosePlan( Event e, PlanIntrospection plan );
}
