/*
 * Prints a console line for each plan-body step, plan-diagram node or link, event and
 * plan-selection step reported to it, then hands the caller a cursor. Each cursor-returning hook
 * first asks the plan FSM or event whether tracing is on. If it is off, the hook prints a "Tracing
 * disabled" line and returns Cursor.trueCursor. Otherwise it returns a new TraceControlCursor
 * whose deadline is the current RTClock time plus the timeout, with continueNow false. The only
 * state kept between calls is the plan last passed to applicablePlan, which chosePlan compares
 * against.
 */
package aos.jack.jak.trace;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.util.timer.RTClock;

public class FunctionTrace implements Trace {
  private final Agent agent;
  /**
   * Added to the clock reading each time a cursor is built, in RTClock's units; for example a
   * reading of 1000 with a timeout of 500 gives a deadline of 1500.
   */
  private final long timeout;
  /**
   * Written by applicablePlan and read only by chosePlan; it is a plain field with no
   * synchronisation.
   */
  private PlanIntrospection lastPlan;
  
  public FunctionTrace( Agent agent, long timeout ) {
    this.agent = agent;
    this.timeout = timeout;
  }
  
  /**
   * Ignores the tracer and string arguments and fixes the timeout at 500.
   */
  public FunctionTrace( Agent agent, Object tracer, String s ) {
    this.agent = agent;
    timeout = 500;
  }
  
  public Cursor enterMethod( PlanFSM p ) {
    if ( !p.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+p.methodName()+" in "+p.getPlan() );
      return Cursor.trueCursor;
    }
    System.out.println( "Entering "+p.methodName()+" in "+p.getPlan()+
        " in "+p.getAgent() );
    // Passing false as continueNow makes the constructor call turnKey on the new cursor; every
    // other enabled hook builds its cursor with these same arguments.
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false ); // by default it does not continue
  }
  
  
  public Cursor leaveMethod( PlanFSM p, boolean status ) {
    if ( !p.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+p.methodName()+" in "+p.getPlan() );
      return Cursor.trueCursor;
    }
    // The status flag picks the verb: true prints Passing, false prints Failing.
    System.out.println(""+ (status?"Passing":"Failing")+" "+
        p.methodName()+" in "+p.getPlan()+
        " in "+p.getAgent() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  
  // tracing the plan diagram
  public Cursor enterNode( PlanFSM p, String s ) {
    if ( !p.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+p.methodName()+" in "+p.getPlan() );
      return Cursor.trueCursor;
    }
    System.out.println( "Entering Node "+s+" in "+p.methodName()+" in "
        +p.getPlan()+" in "+p.getAgent() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  public Cursor leaveNode( PlanFSM p, String s, boolean status ) {
    if ( !p.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+p.methodName()+" in "+p.getPlan() );
      return Cursor.trueCursor;
    }
    System.out.println( (status?"Passing":"Failing")+" Node "+s+" in "+
        p.methodName()+" in "+p.getPlan()+
        " in "+p.getAgent() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  public Cursor enterLink( PlanFSM p, String s ) {
    if ( !p.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+p.methodName()+" in "+p.getPlan() );
      return Cursor.trueCursor;
    }
    System.out.println( "Entering Link "+s+" in "+p.methodName()+" in "+
        p.getPlan()+" in "+p.getAgent() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  public Cursor leaveLink( PlanFSM p, String s ) {
    if ( !p.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+p.methodName()+" in "+p.getPlan() );
      return Cursor.trueCursor;
    }
    System.out.println( "Leaving Link "+s+" in "+p.methodName()+" in "+
        p.getPlan()+" in "+p.getAgent() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  
  // finally, we would like to know when the value of a variable changes
  public void variablesChanged( PlanFSM p ) {
    if ( !p.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+p.methodName()+" in "+p.getPlan() );
      return;
    }
    System.out.println( "Variables Changed in "+p.methodName()+" in "+
        p.getPlan() );
    // Prints the owning plan's variables first, then the FSM's own; each loop indexes the types
    // array by the names count, so variableTypes must be at least as long as variableNames or the
    // loop throws.
    Plan owner = p.getPlan();
    String[] names = owner.variableNames();
    String[] types = owner.variableTypes();
    for ( int i = 0; i < names.length; i++ )
      System.out.println("  "+types[i]+" "+names[i]+": "+owner.getVariableValue(i));
    names = p.variableNames();
    types = p.variableTypes();
    for ( int i = 0; i < names.length; i++ )
      System.out.println("  "+types[i]+" "+names[i]+": "+p.getVariableValue(i));
  }
  
  /**
   * Event hooks consult the event's own flag and print its traceGoal text; unlike the plan hooks,
   * their output names no agent.
   */
  public Cursor enterEvent( Event e ) {
    if ( !e.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+e.traceGoal() );
      return Cursor.trueCursor;
    }
    System.out.println( "Entering "+e.traceGoal() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  
  public Cursor leaveEvent(Event e , boolean status ) {
    if ( !e.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+e.traceGoal() );
      return Cursor.trueCursor;
    }
    System.out.println( (status?"Passing ":"Failing ")+ e.traceGoal() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  
  // the selection of a plan from the applicable plan set
  public Cursor chosePlan( Event e, PlanIntrospection plan ) {
    if ( !e.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+e.traceGoal() );
      return Cursor.trueCursor;
    }
    System.out.println( "Choosing "+((PlanIntrospection)plan).getPlanName() );
    System.out.println( "Class "+plan.getClass() );
    // Prints true only when this is the very object last passed to applicablePlan, compared by
    // reference; an equal but distinct plan object prints false.
    System.out.println( "Last Plan "+(lastPlan==plan) );
    // Lists names and string values only, without the type names that variablesChanged prints.
    String[] names = plan.variableNames();
    for( int i = 0; i < names.length; i++  )
      System.out.println("  "+names[i]+": "+plan.getVariableValue(i));
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  
  public Cursor clearedApplicable( Event e ) {
    if ( !e.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+e.traceGoal() );
      return Cursor.trueCursor;
    }
    System.out.println( "Cleared Applicable Plan Set For "+e.traceGoal() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  
  public Cursor applicablePlan( Event e, PlanIntrospection plan ) {
    // Recorded before the enabled check, so a plan reported for an untraced event still becomes
    // the one chosePlan compares against.
    lastPlan = plan;
    if ( !e.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+e.traceGoal() );
      return Cursor.trueCursor;
    }
    System.out.println( "Applicable Plan "+((PlanIntrospection)plan).getPlanName() );
    System.out.println( "Class "+plan.getClass() );
    String[] names = plan.variableNames();
    for( int i = 0; i < names.length; i++  )
      System.out.println("  "+names[i]+": "+plan.getVariableValue(i));
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  public Cursor clearedFailure( Event e ) {
    if ( !e.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+e.traceGoal() );
      return Cursor.trueCursor;
    }
    System.out.println( "Cleared Failed Plan Set For "+e.traceGoal() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
  public Cursor failedPlan( Event e, PlanIntrospection plan ) {
    if ( !e.isTraceEnabled() ) {
      System.out.println( "Tracing disabled for "+e.traceGoal() );
      return Cursor.trueCursor;
    }
    // Only the plan's name is printed; its variables are not listed, unlike applicablePlan and
    // chosePlan.
    System.out.println( "Failed Plan "+((PlanIntrospection)plan).getPlanName() );
    return new TraceControlCursor( RTClock.timer.getTime()+timeout,
        RTClock.timer, false );
  }
}
