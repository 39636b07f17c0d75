package aos.jack.sim.time;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.jak.cursor.Cursor;
import aos.jack.sim.run.Loader;
import aos.jack.util.thread.Semaphore;

/**
 * The time dispatcher agent: its TimeDispatching capability hands each time
 * control of the time source to the entities of the run, one at a time, and
 * replies when all are done. It is set up by a TimeDispatcherInit.
 */
public class TimeDispatcher extends Agent {

    /** The time dispatcher of this process; cleared by Loader.restart. */
    public static TimeDispatcher self;

    /** Set when an entity answers STOPPING: the run stops. */
    public static boolean stopping;

    public TimeDispatching dispatching;

    /**
     * The sync semaphore holds one token, which the dispatcher takes before it
     * ends an agent's turn and gives back after. Whoever else takes the token
     * holds the dispatcher until it signals.
     */
    static class Sync extends Semaphore {
        /** Tokens free, less the waiters queued. */
        int tokens;
        /** A wait found the token taken. */
        boolean held;

        public synchronized void signal() {
            tokens++;
            super.signal();
        }

        public synchronized Cursor planWait() {
            if (tokens <= 0)
                held = true;
            tokens--;
            return super.planWait();
        }

        public void threadWait() {
            synchronized (this) {
                tokens--;
            }
            super.threadWait();
        }
    }

    Sync sync = new Sync();

    /**
     * Whether the dispatcher had to wait for its sync token since the last
     * call, so that the agent it manages may have run on meanwhile.
     */
    public static boolean wasHeld() {
        Sync s = self.sync;
        synchronized (s) {
            boolean was = s.held;
            s.held = false;
            return was;
        }
    }

    public TimeDispatcher(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.sim.time.TimeDispatcher")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    /**
     * Takes the settings of the TimeDispatcherInit. The dispatcher is an
     * entity of the run that is never stepped, so it leaves the loader's gate.
     */
    public void initialize(InitialData data) {
        self = this;
        if (data instanceof TimeDispatcherInit) {
            TimeDispatcherInit init = (TimeDispatcherInit) data;
            dispatching.exit_on_idle = init.exit_on_idle;
            dispatching.loop_edge = init.loop_edge;
            dispatching.loop_limit = init.loop_limit;
        }
        ((Loader) getNamedObject("loader", "aos.jack.sim.run.Loader")).unblockAgent(this);
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.sim.time.TimeDispatcher")) : agentClass;
    }

    public void __init1() {
        if (dispatching == null) {
            dispatching = new TimeDispatching(this);
            dispatching.__initCapability(this, "dispatching");
        }
        super.__init1();
        dispatching.__init1();
        sync.signal();
        setNamedObject("sync", "aos.jack.util.thread.Semaphore", sync);
        setNamedObject("loader", "aos.jack.sim.run.Loader", Loader.getLoader());
    }

    public void __init2() {
        super.__init2();
        dispatching.__init2();
    }

    private synchronized void declareData() {
        addNamedObject("sync", "aos.jack.util.thread.Semaphore", 0);
        addNamedObject("loader", "aos.jack.sim.run.Loader", 0);
    }

    public void init_desc() {
        newAgentDesc("TimeDispatcher");
        super.init_desc();
        declareData();
        dispatching = new TimeDispatching(this);
        dispatching.__initCapability(this, "dispatching");
        dispatching.init_desc();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
        dispatching.__bindNames();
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
