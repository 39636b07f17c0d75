/*
 * Message event that carries an array of RoleInfo describing a team's role assignments. post sends
 * a copy bound to the given roles, unify matches any instance and takes its roles, and getVariable
 * exposes the array as the only variable. Like StartTeamEvent it is handled under a BDI behaviour,
 * but with Recover set to "repost" instead of "never".
 */
package aos.simpleteam.core;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.bdi.BDIBehavior;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.MessageEvent;
import aos.simpleteam.rt.RoleInfo;
import aos.simpleteam.rt.UnifiableEvent;
import aos.util.ToObject;

/**
 * Message event carrying the role assignments of a team.
 *
 */
public class TeamFormationEvent extends MessageEvent implements UnifiableEvent {
    /**
     * Set by post on the copy and by unify. Both assign the same array reference, so the array is
     * shared, not copied.
     */
    RoleInfo[] roles;
    private static final String[] variableNameArray = {
        "roles",
    };

    private static final String[] variableTypeArray = {
        "RoleInfo[]",
    };

    /**
     * Cached after the first lookup in getMyBehavior.
     */
    static Class behaviorClass;

    // Matches any TeamFormationEvent and takes over its roles.

    public boolean unify( Event res ) {
        if ( !( res instanceof TeamFormationEvent ) ) return false;
        final TeamFormationEvent event = ( TeamFormationEvent )res;
        roles = event.roles;

        return true;
    }

    /**
     * The template's roles are left unchanged; only the copy gets roles2, which may be null
     * because nothing checks it.
     */
    public TeamFormationEvent post( RoleInfo[] roles2 ) {
        TeamFormationEvent copy = new TeamFormationEvent();
        copy.init( this );
        return copy.withRoles( roles2 );
    }

    // Binds the roles on the posted copy.

    private TeamFormationEvent withRoles( RoleInfo[] roles2 ) {
        roles = roles2;
        return this;
    }

    public Behavior createBehavior() { return new BDIBehavior(); }

    protected static Class getMyBehavior() {
        if ( behaviorClass != null ) return behaviorClass;
        return behaviorClass = classForName( "aos.jack.jak.behaviors.bdi.BDIBehavior" );
    }

    // Applies this event's behaviour attributes when the behaviour is a BDI one.

    protected boolean initBehavior() {
        // With no behaviour attached there is nothing to set, and that counts as success.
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

        // Attributes go only to a BDIBehavior or a subclass, and any rejected attribute fails
        // initialisation.
        if ( myBehavior.isAssignableFrom( behavior.getClass() ) ) {
            if ( !behavior.setAttribute( "Recover", "repost" ) ) {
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

    public String stateInfo() { return "aos/simpleteam/core/TeamFormationEvent.event [" + super.stateInfo() + "]"; }

    public String[] variableNames() { return variableNameArray; }

    public String[] variableTypes() { return variableTypeArray; }

    /**
     * Index 0 is roles, matching variableNameArray; any other index throws.
     */
    public Object getVariable( int i ) {
        switch ( i ) {
        case 0: return ToObject.box( roles );
        default: throw new IndexOutOfBoundsException( "Event " + this + " does not have variable number " + i );
        }
    }

    static Class classForName( String fullName ) {
        // Turns ClassNotFoundException into NoClassDefFoundError, so getMyBehavior never gets null
        // from this call.
        try { return Class.forName( fullName ); } catch ( java.lang.ClassNotFoundException e ) {
            throw new java.lang.NoClassDefFoundError( e.getMessage() );
        }
    }
}
