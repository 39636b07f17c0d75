/*
 * Forwards every trace hook to a wrapped Trace. For the plan-body, node, link and variable hooks
 * it first checks the plan FSM; when tracing is off it returns Cursor.trueCursor, or simply
 * returns, without calling the delegate. The event and plan-selection hooks are forwarded
 * unconditionally, which leaves any enabled check to the delegate.
 */
package aos.jack.jak.trace;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.PlanFSM;

public class TraceWrapper implements Trace { 
    
    private final Trace trace;
    
    public TraceWrapper( Trace t ) {
        trace = t;
    }
    
    public Cursor enterMethod( PlanFSM p ) {
        // Because of this check, a FunctionTrace delegate never prints its "Tracing disabled" line
        // for plan FSMs.
        if ( !p.isTraceEnabled() ) return Cursor.trueCursor;
        return trace.enterMethod(p);
    }

    public Cursor leaveMethod( PlanFSM p, boolean status ) {
        if ( !p.isTraceEnabled() ) return Cursor.trueCursor;
        return trace.leaveMethod(p, status);
    }

    public Cursor enterNode( PlanFSM p, String s ) {
        if ( !p.isTraceEnabled() ) return Cursor.trueCursor;
        return trace.enterNode(p,s);
    }

    public Cursor leaveNode( PlanFSM p, String s, boolean status ) {
        if ( !p.isTraceEnabled() ) return Cursor.trueCursor;
        return trace.leaveNode(p, s, status);
    }

    public Cursor enterLink( PlanFSM p, String s ) {
        if ( !p.isTraceEnabled() ) return Cursor.trueCursor;
        return trace.enterLink(p,s);
    }

    public Cursor leaveLink( PlanFSM p, String s ) {
        if ( !p.isTraceEnabled() ) return Cursor.trueCursor;
        return trace.leaveLink(p, s);
    }

    public void variablesChanged( PlanFSM p ) {
        if ( !p.isTraceEnabled() ) return;
        trace.variablesChanged(p);
    }

    public Cursor enterEvent( Event e ) {
        // No check here, so with a FunctionTrace delegate a disabled event still prints its
        // disabled message.
        return trace.enterEvent(e);
    }

    public Cursor leaveEvent( Event e, boolean status ) {
        return trace.leaveEvent(e, status);
    }

    public Cursor clearedApplicable( Event e ) {
        return trace.clearedApplicable(e);
    }

    public Cursor applicablePlan( Event e, PlanIntrospection p ) {
        return trace.applicablePlan(e,p);
    }

    public Cursor clearedFailure( Event e ) {
        return trace.clearedFailure(e);
    }

    public Cursor failedPlan( Event e, PlanIntrospection p ) {
        return trace.failedPlan(e,p);
    }
    
    public Cursor chosePlan( Event e, PlanIntrospection plan ) {
        return trace.chosePlan( e, plan );
    }
    
}
