/*
 * Plain event holding a team name, a reference string and the ChangePropagation that triggered it.
 * start builds a new event from this template with all three fields set, and set copies the three
 * references from another TeamPropagation. The field-name list, the field-type list and
 * getVariable keep the same order, with indices 0 to 2.
 */
package aos.team;

import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class TeamPropagation
    extends Event implements SettableEvent {

    public String team;
    public String ref;
    public ChangePropagation trigger;

    public java.lang.String getDocumentation() {
        return "/**\n * \n */\n";
    }

    private final static String[] fieldNames =
        {
            "team","ref","trigger"
        };

    private final static String[] fieldTypes =
        {
            "String","String","ChangePropagation"
        };

    /**
     * Any other event class returns false and leaves the fields as they were.
     */
    public boolean set( Event raw ) {
        if( !(raw instanceof TeamPropagation) )
            return false;

        TeamPropagation another=(TeamPropagation)raw;

        this.team= (String)another.team;
        this.ref= (String)another.ref;
        this.trigger= (ChangePropagation)another.trigger;

        return true;
    }

    /**
     * A new event is made and initialised from this one, so the template itself is never changed.
     */
    public TeamPropagation start( String team , String ref , ChangePropagation trigger ) {
        TeamPropagation ev = new TeamPropagation();
        ev.init( this );
        return ev.initFields( team, ref, trigger );
    }

    private TeamPropagation initFields(String team,String ref,ChangePropagation trigger) {
        this.team=team; // required field
        this.ref=ref; // required field
        this.trigger=trigger; // required field

        return this; // no default fields for postable events
    }

    public java.lang.String stateInfo() {
        return "aos/team/TeamPropagation.event [" +
            super.stateInfo() +
            "]";
    }

    public String[] variableNames() {
        return fieldNames;
    }

    public String[] variableTypes() {
        return fieldTypes;
    }

    public Object getVariable( int i ) {
        switch( i ) {
        case 0: return ToObject.box(team);
        case 1: return ToObject.box(ref);
        case 2: return ToObject.box(trigger);
        // An index outside 0 to 2 throws IndexOutOfBoundsException naming the event.
        default: throw new IndexOutOfBoundsException( "Event " + this +
                                                      " does not have variable number "+i );
        }
    }
}
