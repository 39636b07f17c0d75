/*
 * Reads simulation setup files, creates and tracks the models, agents and other entities they
 * describe, and gates each new agent until the simulator releases it. start registers one Loader
 * as a kernel global, swaps in a simulation clock and loads each argument file. Every object read
 * from a file is passed to process, and those implementing Initialise call back into this loader
 * to add models, agents or type dictionaries. Agents are recorded in entities under their given
 * name and blocked on a GateCursor keyed by basename. release, unblockByName or deploy later turn
 * that gate, while the static run-control helpers walk entities to end or reset a run.
 */
package aos.jack.sim.run;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.ReflectionTypeDict;
import aos.apib.TypeDict;
import aos.jack.Kernel;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.Variable;
import aos.jack.jak.util.timer.SimClock;
import aos.jack.sim.time.TimeControl;
import aos.jack.sim.time.TimeDispatcher;
import aos.jack.sim.time.TimeSource;
import aos.jack.util.cursor.EnumerationCursor;
import aos.jack.util.cursor.GateCursor;
import aos.util.PathEntry;
import aos.util.timer.Timer;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/* To avoid loading the same type dictionary repeatedly, the loader maintains
   a hashtable with the names of loaded type dictionaries. */

public class Loader {
    public static final String LOADER_NAME = "loader";
    public static final String LOADER_CLASS = "aos.jack.sim.run.Loader";
    protected Monitor monitor;
    /**
     * The default timer in place before start installed the simulation clock.
     */
    public static Timer timer;
    public static TimeInit time_init=null;
    public static long start_time;
    /**
     * Simulation clock that start installs as the kernel default, seeded with the real timer's
     * time.
     */
    public static Timer sim_timer;
    /**
     * Arguments left over by Kernel.init, kept so restart can reload the same files.
     */
    public static String[] sim_args;
    public static boolean exit_when_done=false;
    /**
     * Dictionary through which InStream resolves the types of objects read from files; addTypeDict
     * extends it.
     */
    public TypeDict dict = new ReflectionTypeDict();
    /**
     * Dictionary names already initialised, stored as both key and value; restart leaves it
     * intact, so reloading does not initialise them again.
     */
    Hashtable dicts = new Hashtable();

   /* The loaded vector contains all objects loaded by the loader. */
    public Vector loaded = new Vector();

    public Hashtable env = new Hashtable();

   /* The models hashtable contains the models added through addModel(),
      indexed by name. */
    public Hashtable models = new Hashtable();

   /* The entities hashtable contains all entities created by the model.  Agent
      creation and deployment causes them to appear in this list. */
    public Hashtable entities = new Hashtable();

   /* Gate cursors of blocked agents, indexed by agent basename.  An agent
      stays blocked until it is released by the simulator. */

    public Hashtable blocking = new Hashtable();
    /**
     * Lazily filled caches for the reflective constructor lookups in createAgent and addReflected.
     */
    static Class stringClass, initialDataClass;

    public static void main(String[] args) {
        sim_args = Kernel.init(args);
        start(sim_args);
    }

    /**
     * Sets the current default timer, normally the simulation clock, back to whatever start_time
     * holds.
     */
    public long resetTime() {
        Kernel.getDefaultTimer().setTime(start_time);
        return start_time;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    /**
     * Without a monitor there is nothing to flag, so the process exits with status 1 instead.
     */
    public static void stopCurrentRun() {
        Monitor monitor = Loader.getLoader().getMonitor();

        // Safely handle monitor bombing out early
        if (monitor == null) {
            System.err.println("Warning: stopCurrentRun: no monitor - forced exit!");
            System.exit(1);
        }
        monitor.setForcedQuit(true);
    }

    /**
     * A SimAgent loses its tasks only when marked stop-at-end; every other Agent but the time
     * dispatcher, whose task calls this to stop the run, always loses its tasks.
     */
    public static void terminateTasks() {
        // Intervene in the halting of entities to ensure tasks get aborted.
        Loader l = Loader.getLoader();
        Enumeration e = l.entities.elements();
        while (e.hasMoreElements()) {
            Object ent = e.nextElement();
            if (ent instanceof SimAgent) {
                SimAgent a = (SimAgent) ent;
                if (a.isStopAtEnd()) a.discardAllTasks();
            } else if (ent instanceof Agent && ent != TimeDispatcher.self) {
                Agent a = (Agent) ent;
                a.discardAllTasks();
            }
        }
    }

    /**
     * Deployed agents have readyAtStart cleared by deploy, so this drops them from entities while
     * leaving agents that were present from the start.
     */
    public static void deregisterEntities() {
        // Remove the sim-agents that are not ready at start from the
        // entity list.
        Loader l = Loader.getLoader();
        Enumeration e = l.entities.elements();
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            if (obj instanceof SimAgent) {
                SimAgent a = (SimAgent) obj;
                if (!a.isReadyAtStart()) l.removeAgent(a);
            }
        }
    }

    public static Loader getLoader() {
        // These literals equal LOADER_NAME and LOADER_CLASS, the key under which start registers
        // the instance.
        return (Loader) Agent.getGlobal("loader", "aos.jack.sim.run.Loader");
    }

    public static void restart() {
        Loader l = Loader.getLoader();
        System.err.println("Cleaning all previous agents");
        // entities and models are replaced rather than cleared, and TimeDispatcher.self is nulled,
        // so the reload starts from empty tables.
        Agent.cleanupAllAgents();
        l.entities = new  Hashtable();
        l.models = new Hashtable();
        TimeDispatcher.self = null;
        l.load(sim_args);
    }

    public static void start(String[] args) {
        Loader ld = new Loader();
        // Registered before loading so Initialise objects and static helpers can reach this
        // instance through getLoader during the load.
        Agent.putGlobal("loader", "aos.jack.sim.run.Loader", ld);
        timer = Kernel.getDefaultTimer();
        sim_timer = new SimClock("Simulation Clock");
        sim_timer.setTime(timer.getTime());
        // Installed before any file is read, so agents created while loading see the simulation
        // clock as the default timer.
        Kernel.setDefaultTimer(sim_timer);
        ld.load(args);
        System.err.println("[Loader.start() returned...]");
    }

    void load(String[] argv) {
        // The base dictionary is registered first so every file can use its types; files then load
        // in argument order.
        addTypeDict("aos.jack.sim.run.Init__base");
        for (int i = 0; i < argv.length; i++) {
            load(argv[i]);
        }
    }

    public void load(String fname) {
        try {
            System.err.println("** Loading file " + fname);
            InStream b = InStream.open(PathEntry.open(fname), dict);
            Base obj;
            // Reads until readObject returns null; an IOException in any file ends the whole
            // process with status 1.
            while ((obj = b.readObject()) != null) {
                process(obj);
            }
        } catch (IOException err) {
            err.printStackTrace();
            System.err.println("** Failed loading file " + fname);
            System.exit(1);
        }
    }

    public void process(Base obj) {
        // Every object is kept in loaded, and only those implementing Initialise act, receiving
        // this loader to register what they define.
        loaded.addElement(obj);
        if (obj instanceof Initialise) {
            ((Initialise) obj).initialise(this);
        }
    }

    public boolean addTypeDict(String name) {
        // Returns false for a name seen before; for example a second call with
        // "aos.jack.sim.run.Init__base" does nothing.
        if (dicts.get(name) != null) {
            return false;
        }
        dict.initialize(name);
        dicts.put(name, name);
        return true;
    }

    public void addModel(String name, Object o) {
        if (models.get(name) != null) {
            // A duplicate name is an Error, not a replacement; being a Hashtable, a null name or
            // object raises NullPointerException.
            throw new Error("addModel: Multiple additions of model: " + name);
        }
        models.put(name, o);
    }

    public void addEntity(String name, Object o) {
        if (entities.get(name) != null) {
            throw new Error("addEntity: Multiple additions of entity: " + name);
        }
        entities.put(name, o);
    }

    public void removeEntity(String name) {
        entities.remove(name);
    }

    public void addBlocking(Agent a) {
        blockAgent(a);
    }

    public void blockAgent(Agent a) {
        GateCursor cursor = new GateCursor();
        // The gate is keyed by basename, while readyAgent records the entity under the name it is
        // given.
        blocking.put(a.getBasename(), cursor);
        a.blockForTrace(cursor);
    }

    public void unblockAgent(Agent a) {
        unblockByName(a.getBasename());
    }

    public boolean release(String name) {
        // Drops everything from the last '@', so "bob@host" releases "bob"; a leading '@' at index
        // 0 is kept.
        int atChar = name.lastIndexOf('@');

        // If the name carries an '@' suffix, remove it.
        if (atChar > 0)
            name = name.substring(0, atChar);

        return unblockByName(name);
    }

    public boolean unblockByName(String name) {
        GateCursor cursor = (GateCursor) blocking.get(name);
        if (cursor == null) return false;
        // The entry is removed before the key turns, so a second release of the same name returns
        // false.
        blocking.remove(name);
        cursor.turnKey();
        return true;
    }

    public boolean isAgentBlocked(Agent a) {
        Object cursor = blocking.get(a.getBasename());
        if (cursor == null) return false;
        return true;
    }

    public void removeAgent(Agent a) {
        removeEntity(a.getBasename());
    }

   /* Cover method to add an agent to this loader's list.
      Blocks the agent until it is released by the simulator. */

    public Agent readyAgent(Agent a, String name, InitialData init) {
        // The entity is recorded and the gate put in place before initialize runs; a name already
        // in entities throws before blocking.
        addEntity(name, a);
        blockAgent(a);
        a.initialize(init);
        return a;
    }

   /* Primitive agent creation tool.  Creates a new agent with no identity
      or other properties. */

    public Agent createAgent(String name, String classname) {
        Class agentClass;
        Object agent = null;

        try {
            agentClass = Class.forName(classname);
            // Requires a public constructor taking one String; any reflective failure becomes an
            // Error naming the agent and class.
            Class[] params = new Class[]{stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))};
            java.lang.reflect.Constructor ctor = agentClass.getConstructor(params);
            agent = ctor.newInstance(new Object[]{name});

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Error("creating " + name + " [" + classname + "]");
        }
        return (Agent) agent;
    }

   /* Creates and initialises a new agent; fails if an agent with
      that name already exists.

   See readyNewAgent() for a more general implementation. */

    public Agent newAgent(String name, String classname, InitialData init) {
        // Only the agent's existence is checked here; initAgent sets the sim flags but never calls
        // initialize, which readyAgent does.
        if (Agent.findLocalAgent(name) != null) {
            throw new Error("addAgent: agent already exists: " + name);
        }

        Agent me = createAgent(name, classname);
        initAgent(me, init);

        return me;
    }

    public Agent readyNewAgent(String name, String classname,
                               InitialData init) {
        Agent me = newAgent(name, classname, init);
        return readyAgent(me, name, init);
    }

    public void addAgent(String name, String classname, InitialData init) {
        readyNewAgent(name, classname, init);
    }

    public Agent initAgent(Agent me, InitialData init) {
        // Only idle agents can be initialised, and init values that are not AgentInit leave the
        // flags untouched.
        if (me.isIdle()) {
            if (init instanceof AgentInit) {
                AgentInit ai = (AgentInit) init;
                if (me instanceof SimAgent) {
                    SimAgent sim = (SimAgent) me;
                    sim.setReadyAtStart(ai.readyAtStart);
                    sim.setStopAtEnd(ai.stopAtEnd);
                } else {
                    // sim fields ignored here
                    if (!ai.stopAtEnd) {
                        throw new Error("Agent must be derived from " +
                                        "aos.jack.sim.run.SimAgent to unset 'stopAtEnd'");
                    }

                    if (!ai.readyAtStart) {
                        throw new Error("Agent must be derived from " +
                                        "aos.jack.sim.run.SimAgent to unset 'readyAtStart'");
                    }
                }
            }
            return me;
        }

        throw new Error("initAgent: attempt to re-init an active agent: " +
                        me.name());
    }

    public Agent readyInitAgent(String name, String classname, InitialData init) {
        // An existing local agent is reused if idle, otherwise initAgent throws; a missing one is
        // created by reflection.
        Agent a = Agent.findLocalAgent(name);
        if (a == null) {
            a = createAgent(name, classname);
        }
        initAgent(a, init);
        return (Agent) readyAgent(a, name, init);
    }

    public Agent readyInitExistingAgent(String name, InitialData init) {
        Agent a = Agent.findLocalAgent(name);
        if (a != null) {
            initAgent(a, init);
            return (Agent) readyAgent(a, name, init);
        } else {
            throw new Error("readyInitExistingAgent: agent does not exist: " + name);
        }
    }

   /* Readies a sim-agent and releases it for the current run. */

    public Agent deploy(String name, String classname, InitialData init) {
        Agent a = readyInitAgent(name, classname, init);
        if (a instanceof SimAgent) {
            SimAgent sa = (SimAgent) a;
            // Clearing readyAtStart marks the agent as deployed mid-run, so deregisterEntities
            // later removes it from entities.
            sa.setReadyAtStart(false);
        } else {
            throw new Error("Loader.deploy: agent is not a SimAgent: " + name);
        }
        TimeControl c =
                (TimeControl) TimeSource.self.findEvent("aos.jack.sim.time.TimeControl");
        // Without a TimeControl event the method warns and returns null, and the agent stays
        // registered and blocked.
        if (c == null) {
            TimeSource.self.warning("Loader.deploy: " + name + ": can't post " +
                        "aos.jack.sim.time.TimeControl" + " event");
            return null;
        }

        int run = 0;
        // Run number 0 is sent when no monitor was created.
        if (monitor != null) run = monitor.getRunNumber();
        unblockAgent(a);
        TimeSource.self.deploy(name, run);
        return a;
    }

    public void addReflected(String name, String fullClassname, InitialData initargs) {
        try {
            Class c = Class.forName(fullClassname);
            Class[] ctor_arg_types = new Class[2];
            ctor_arg_types[0] = (stringClass != null ? stringClass :
                                 (stringClass = class$("java.lang.String")));
            ctor_arg_types[1] = (initialDataClass != null ? initialDataClass :
                         (initialDataClass = class$("aos.jack.jak.agent.InitialData")));
            // The entity class needs a public (String, InitialData) constructor; the object is
            // registered but not blocked or initialised.
            java.lang.reflect.Constructor ctor = c.getConstructor(ctor_arg_types);
            Object[] args = new Object[2];
            args[0] = name;
            args[1] = initargs;
            addEntity(name, ctor.newInstance(args));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Error("creating " + name + " [" + fullClassname + "]");
        }
    }

    public Monitor createMonitor(String fullClassname, int iterations) {
        try {
            // Needs a public no-argument constructor; the result becomes the monitor used by
            // stopCurrentRun and deploy.
            monitor = (Monitor) Class.forName(fullClassname).newInstance();
            monitor.setIterations(iterations);
            return monitor;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Error("creating monitor type [" + fullClassname + "]");
        }
    }

    public Object[] getEntities() {
        // Holding the table's lock keeps size and enumeration consistent against concurrent
        // addEntity or removeEntity calls.
        synchronized (entities) {
            Object[] res = new Object[entities.size()];
            int i = 0;
            Enumeration e = entities.elements();
            while (e.hasMoreElements()) {
                res[i++] = e.nextElement();
            }
            return res;
        }
    }

    public String[] getEntityNames() {
        synchronized (entities) {
            String[] res = new String[entities.size()];
            int i = 0;
            Enumeration e = entities.keys();
            while (e.hasMoreElements()) {
                res[i++] = (String) e.nextElement();
            }
            return res;
        }
    }

    public Object getEntity(String name) {
        return entities.get(name);
    }

    public Cursor enumerator(Variable container) {
        // Enumerates the current entities table; after restart replaces it, an earlier cursor
        // still walks the old one.
        return new EnumerationCursor(entities.elements(), container);
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Reports a missing class as a NoClassDefFoundError, so callers need no
            // checked-exception handling.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
