package aos.jack.sim.time;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.jak.util.timer.DilatedClock;
import aos.jack.sim.run.Loader;

/**
 * The time source agent: its TimeStepping capability runs the simulation
 * clock through the time dispatcher, one run after the other, paced by the
 * user time console. It is set up by a TimeSourceInit, which starts the first
 * run.
 */
public class TimeSource extends Agent {

    /** The time source of this process. */
    public static TimeSource self;

    public TimeStepping timing;

    public TimeSource(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.sim.time.TimeSource")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    /**
     * Takes the settings of the TimeSourceInit, opens the console it names and
     * starts run 1. The time source drives the clock and is no entity of the
     * run, so it leaves the loader's entities and gate.
     */
    public void initialize(InitialData data) {
        self = this;
        Loader loader = (Loader) getNamedObject("loader", "aos.jack.sim.run.Loader");
        loader.removeAgent(this);
        loader.unblockAgent(this);
        if (data instanceof TimeSourceInit) {
            TimeSourceInit init = (TimeSourceInit) data;
            timing.dispatcher = init.dispatcher;
            timing.verbose = init.verbose;
            timing.realtime = init.realtime;
            timing.delay = init.delay;
            timing.keep_alive = init.keep_alive;
            // The real time factor dilates the real timer that real time steps are paced by.
            if (Loader.timer instanceof DilatedClock)
                ((DilatedClock) Loader.timer).setDilation(init.realtimefactor);
            else if (init.realtimefactor != 1.0)
                Loader.timer = new DilatedClock("Real Time", init.realtimefactor, Loader.timer);
            UserTimeConsole user = (UserTimeConsole) getNamedObject("user", "aos.jack.sim.time.UserTimeConsole");
            user.initialiseConsole(init.console);
        }
        timing.start(1);
    }

    /**
     * Starts the DEPLOY handshake that brings the named agent into the given
     * run (Loader.deploy). The agent that asks for it is held at the loader's
     * gate until the handshake is done.
     */
    public void deploy(String name, int run) {
        Agent initiator = Agent.getCurrentAgent();
        if (initiator == null)
            initiator = this;
        else if (initiator != this)
            Loader.getLoader().blockAgent(initiator);
        postEvent(timing.tc.beginWithInitiator(name, timer.getTime(), run, initiator.getBasename(), TimeControl.DEPLOY));
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.sim.time.TimeSource")) : agentClass;
    }

    public void __init1() {
        if (timing == null) {
            timing = new TimeStepping(this);
            timing.__initCapability(this, "timing");
        }
        super.__init1();
        timing.__init1();
        setNamedObject("user", "aos.jack.sim.time.UserTimeConsole", new UserTimeConsole());
        setNamedObject("loader", "aos.jack.sim.run.Loader", Loader.getLoader());
    }

    public void __init2() {
        super.__init2();
        timing.__init2();
    }

    private synchronized void declareData() {
        addNamedObject("user", "aos.jack.sim.time.UserTimeConsole", 0);
        addNamedObject("loader", "aos.jack.sim.run.Loader", 0);
    }

    public void init_desc() {
        newAgentDesc("TimeSource");
        super.init_desc();
        declareData();
        timing = new TimeStepping(this);
        timing.__initCapability(this, "timing");
        timing.init_desc();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
        timing.__bindNames();
    }

    static Class agentClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
