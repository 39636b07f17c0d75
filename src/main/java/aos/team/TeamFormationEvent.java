/*
 * Message event carrying an array of RoleInfo, built from a template with post and handled with
 * BDI behaviour attributes. post copies the template's setup through init, then sets roles and the
 * fixed message text. set copies roles from another event of the same class. variableNames,
 * variableTypes and getVariable expose the single field at index 0.
 */
package aos.team;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.bdi.BDIBehavior;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.MessageEvent;
import aos.util.ToObject;

public class TeamFormationEvent
    extends MessageEvent implements SettableEvent {

    public RoleInfo[] roles;

    public java.lang.String getDocumentation() {
        return "/**\n * \n */\n";
    }

    private final static String[] fieldNames =
        {
            "roles"
        };

    private final static String[] fieldTypes =
        {
            "aos.team.RoleInfo[]"
        };

    /**
     * Returns false and changes nothing for any other event class; otherwise the array reference
     * is shared, not copied.
     */
    public boolean set( Event raw ) {
        if( !(raw instanceof TeamFormationEvent) )
            return false;

        TeamFormationEvent another = (TeamFormationEvent) raw;

        roles = (RoleInfo[]) another.roles;

        return true;
    }

    /**
     * Makes a fresh event instead of filling in this template, so the template itself stays
     * unchanged.
     */
    public TeamFormationEvent post( RoleInfo[] roles ) {
        TeamFormationEvent ev = new TeamFormationEvent();
        ev.init( this );
        return ev.initFields( roles );
    }

    private TeamFormationEvent initFields(RoleInfo[] roles) {
        this.roles = roles; // required field

        message = "TeamFormationEvent";
        return this;
    }

    public Behavior createBehavior() {
        return new BDIBehavior();
    }

    /**
     * Filled in by getMyBehavior on its first lookup and reused afterwards.
     */
    static Class myBehaviorClass;

    protected static Class getMyBehavior() {
        if (myBehaviorClass!=null)
            return myBehaviorClass;
        return myBehaviorClass=classForName("aos.jack.jak.behaviors.bdi.BDIBehavior");
    }

    /**
     * An event with no behavior passes, and a behavior that is not a BDIBehavior or subclass is
     * left alone. Otherwise five attributes are set in order, and the first one the behavior
     * refuses makes the whole call return false.
     */
    protected boolean initBehavior() {
        if (behavior==null)
            return true; // no behavior so fine
        if (!(super.initBehavior()))
            return false;
        if (!(super.initBehavior()))
            return false;

        Class myBehavior=getMyBehavior();
        if (myBehavior==null)
            return true; // my behavior not present it seems

        if (!(myBehavior.isAssignableFrom(behavior.getClass())))
            return true; // not my type so ok
        if (!(behavior.setAttribute("Recover","repost")))
            return false;
        if (!(behavior.setAttribute("ApplicableSet","once")))
            return false;
        if (!(behavior.setAttribute("ApplicableChoice","first")))
            return false;
        if (!(behavior.setAttribute("ApplicableExclusion","failed")))
            return false;
        if (!(behavior.setAttribute("PlanBindings", "single")))
            return false;

        return true;
    }

    public java.lang.String stateInfo() {
        return "aos/team/TeamFormationEvent.event [" +
            super.stateInfo() +
            "]";
    }

    public String[] variableNames() {
        return fieldNames;
    }

    public String[] variableTypes() {
        return fieldTypes;
    }

    /**
     * Only index 0 exists; any other index throws IndexOutOfBoundsException naming the event.
     */
    public Object getVariable(int i) {
        switch( i ) {
        case 0:
            return ToObject.box(roles);
        default:
            throw new IndexOutOfBoundsException("Event " + this +
                                                " does not have variable number " + i );
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
