/*
 * Event that requests a team's predefined start-up. It carries no data, so any two instances unify
 * and post makes a plain copy. It is handled under a BDI behaviour whose attributes initBehavior
 * sets when the behaviour is of that class.
 */
package aos.simpleteam.core;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.bdi.BDIBehavior;
import aos.jack.jak.event.Event;
import aos.simpleteam.rt.UnifiableEvent;

/**
 * Start a team.
 * <br>
 * Team Description: Event class used to request predefined start up of a team
 *
 */
public class StartTeamEvent extends Event implements UnifiableEvent {
    /**
     * Resolved once by getMyBehavior and reused afterwards.
     */
    static Class behaviorClass;

    /**
     * Accepts any StartTeamEvent; there are no fields to bind.
     */
    public boolean unify( Event res ) {
        if ( !( res instanceof StartTeamEvent ) ) return false;
        final StartTeamEvent event = ( StartTeamEvent )res;

        return true;
    }

    /**
     * Posts a new copy initialised from this one instead of this instance itself.
     */
    public StartTeamEvent post() {
        StartTeamEvent copy = new StartTeamEvent();
        copy.init( this );
        return copy.finish();
    }

    // Binds the posted copy's parameters; this event has none.
    private StartTeamEvent finish() {
        return this;
    }

    public Behavior createBehavior() { return new BDIBehavior(); }

    protected static Class getMyBehavior() {
        if ( behaviorClass != null ) return behaviorClass;
        return behaviorClass = classForName( "aos.jack.jak.behaviors.bdi.BDIBehavior" );
    }

    // Applies this event's behaviour attributes when the behaviour is a BDI one.

    protected boolean initBehavior() {
        // With no behaviour attached there is nothing to configure, and that counts as success.
        if ( behavior == null ) {
            return true;
        }
        if ( !super.initBehavior() ) {
            return false;
        }
        if ( !super.initBehavior() ) {
            return false;
        }
        final Class myBehavior = getMyBehavior();
        if ( myBehavior == null ) return true;

        // Only a BDIBehavior or a subclass gets these attributes. Recover is "never" here, unlike
        // "repost" in TeamFormationEvent, and any rejected attribute makes the whole call fail.
        if ( myBehavior.isAssignableFrom( behavior.getClass() ) ) {
            if ( !behavior.setAttribute( "Recover", "never" ) ) {
                return false;
            }
            if ( !behavior.setAttribute( "ApplicableSet", "once" ) ) {
                return false;
            }
            if ( !behavior.setAttribute( "ApplicableChoice", "first" ) ) {
                return false;
            }
            if ( !behavior.setAttribute( "ApplicableExclusion", "failed" ) ) {
                return false;
            }
            if ( !behavior.setAttribute( "PlanBindings", "single" ) ) {
                return false;
            }
        }
        return true;
    }

    public String stateInfo() { return "aos/simpleteam/core/StartTeamEvent.event [" + super.stateInfo() + "]"; }

    static Class classForName( String fullName ) {
        // A missing class is turned into NoClassDefFoundError, so getMyBehavior throws instead of
        // returning null.
        try { return Class.forName( fullName ); } catch ( java.lang.ClassNotFoundException e ) {
            throw new java.lang.NoClassDefFoundError( e.getMessage() );
        }
    }
}
