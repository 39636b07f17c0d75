/*
 * Defines an event that carries no data and is handled by a BDI behaviour. post() builds a fresh
 * instance from this one. initBehavior() then sets fixed attributes, but only on a behaviour of
 * the BDI class, which getMyBehavior() loads by name once and keeps in a static field.
 */
package aos.team;

import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.bdi.BDIBehavior;
import aos.jack.jak.event.Event;

public class StartTeamEvent extends Event
implements SettableEvent
{
    /**
     * Null until the first getMyBehavior() call, then holds the loaded class for every later call.
     */
    static Class behaviorClass;

   /**
    * Produces documentation for this event handler
    */
    public String getDocumentation()
    {
return "/**\n"
 +" * \n"
 +" */\n";
    }

   /**
    * Accepts the given event if it is a StartTeamEvent; there are no fields to copy.
    */
    public boolean set(Event e)
    {
        // Any other event type is refused; for a StartTeamEvent there is nothing to copy, so it
        // always succeeds.
        if(!(e instanceof StartTeamEvent))
            return false;
        StartTeamEvent o = (StartTeamEvent)e;
        return true;
    }

   /**
    * Creates a new instance of this event, ready to be posted.
    */
    public StartTeamEvent post()
    {
        StartTeamEvent e = new StartTeamEvent();
        // The new instance is initialised from this one before finish() returns it unchanged.
        e.init(this);
        return e.finish();
    }

   /**
    * Helper function for post()
    */
    private StartTeamEvent finish()
    {
        return this;
    }

    public Behavior createBehavior()
    {
        return new BDIBehavior();
    }

    protected static Class getMyBehavior()
    {
        if (behaviorClass != null)
            return behaviorClass;
        return behaviorClass = loadClass("aos.jack.jak.behaviors.bdi.BDIBehavior");
    }

    protected boolean initBehavior()
    {
        // With no behaviour there is nothing to configure, and this counts as success.
        if (behavior == null)
            return true;

        if (!super.initBehavior())
            return false;

        if (!super.initBehavior())
            return false;
        Class cl;
        if ((cl = getMyBehavior()) == null)
            return true;
        // A behaviour that is not a BDI behaviour keeps its defaults and still reports success.
        if (!cl.isAssignableFrom(behavior.getClass()))
            return true;
        // Recover=never
        if (!behavior.setAttribute("Recover", "never"))
            return false;
        // ApplicableSet=once
        if (!behavior.setAttribute("ApplicableSet", "once"))
            return false;
        // ApplicableChoice=first
        if (!behavior.setAttribute("ApplicableChoice", "first"))
            return false;
        // ApplicableExclusion=failed
        if (!behavior.setAttribute("ApplicableExclusion", "failed"))
            return false;
        // PlanBindings=single
        if (!behavior.setAttribute("PlanBindings", "single"))
            return false;
        return true;
    }

   /**
    * Returns information about this event's state.
    */
    public String stateInfo()
    {
        return new StringBuffer("aos/team/StartTeamEvent.event [").
            append(super.stateInfo()).append("]").toString();
    }

    public static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes an unchecked error, so callers need no checked-exception
            // handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
