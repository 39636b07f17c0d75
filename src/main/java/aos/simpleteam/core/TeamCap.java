/*
 * Capability that registers the team protocol's events and plans with its namespace and posts an
 * InternalInitializeEvent when started. __init_desc records the event and plan classes by name,
 * __init2 resolves the ac and initialize fields by those names, and __bindNames binds the five
 * plans. start depends on __init2 having set initialize, because it posts a copy made from that
 * field.
 */
package aos.simpleteam.core;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;

/**
 * Capability providing the team protocol events and plans.
 *
 */
public class TeamCap extends Capability  {
    public AchieveEvent ac;
    public InternalInitializeEvent initialize;

    /**
     * Posts a fresh copy rather than the initialize template itself; it fails with a
     * NullPointerException if initialize has not been set.
     */
    public void start() {
        postEvent( initialize.post() );
    }

    public void __init1() { }

    public void __init2() {
        // Both lookups use fully qualified names that match the entries recorded in __init_desc.
        ac = ( AchieveEvent )findEvent( "aos.simpleteam.core.AchieveEvent" );
        initialize = ( InternalInitializeEvent )findEvent( "aos.simpleteam.core.InternalInitializeEvent" );
        autorun();
    }

    public synchronized void __init_desc() {
        // Each external maps an event's name to the same class name.
        externals.put( "aos.simpleteam.core.StartTeamEvent", "aos.simpleteam.core.StartTeamEvent" );
        externals.put( "aos.simpleteam.core.TeamFormationEvent", "aos.simpleteam.core.TeamFormationEvent" );
        externals.put( "aos.simpleteam.core.InternalInitializeEvent", "aos.simpleteam.core.InternalInitializeEvent" );
        externals.put( "aos.simpleteam.core.AchieveEvent", "aos.simpleteam.core.AchieveEvent" );
        externals.put( "aos.simpleteam.core.ProtocolEvent", "aos.simpleteam.core.ProtocolEvent" );
        externals.put( "aos.simpleteam.core.AchieveEvent", "aos.simpleteam.core.AchieveEvent" );
        addEvent( "aos.simpleteam.core.AchieveEvent", 1 );
        addEvent( "aos.simpleteam.core.ProtocolEvent", 1 );
        addEvent( "aos.simpleteam.core.AchieveEvent", 2 );
        addEvent( "aos.simpleteam.core.InternalInitializeEvent", 2 );
        addEvent( "aos.simpleteam.core.TeamFormationEvent", 2 );
        addEvent( "aos.simpleteam.core.StartTeamEvent", 2 );
        addEvent( "aos.simpleteam.core.ProtocolEvent", 4 );
        addEvent( "aos.simpleteam.core.AchieveEvent", 1 );
        addEvent( "aos.simpleteam.core.ProtocolEvent", 1 );
        addEvent( "aos.simpleteam.core.InternalInitializeEvent", 1 );
        addEvent( "aos.simpleteam.core.StartTeamEvent", 1 );
        addEvent( "aos.simpleteam.core.TeamFormationEvent", 1 );
        // Registers the plans that handle these events, including ServerPlan, which handles
        // ProtocolEvent.
        addPlan( "aos.simpleteam.core.AchievePlan", 0 );
        addPlan( "aos.simpleteam.core.ServerPlan", 0 );
        addPlan( "aos.simpleteam.core.InternalInitializePlan", 0 );
        addPlan( "aos.simpleteam.core.DefStartTeamPlan", 0 );
        addPlan( "aos.simpleteam.core.DefInitTeamPlan", 0 );
    }

    public TeamCap ( aos.jack.jak.agent.NameSpace ns ) { super( ns ); }

    public synchronized void __bindNames() { super.__bindNames();
        // Binds the same five plans registered in __init_desc.
        __bindToPlan( "aos.simpleteam.core.AchievePlan" );
        __bindToPlan( "aos.simpleteam.core.ServerPlan" );
        __bindToPlan( "aos.simpleteam.core.InternalInitializePlan" );
        __bindToPlan( "aos.simpleteam.core.DefStartTeamPlan" );
        __bindToPlan( "aos.simpleteam.core.DefInitTeamPlan" );
    }
}
