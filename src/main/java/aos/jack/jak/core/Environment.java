package aos.jack.jak.core;

import aos.dci.Addressable;
import aos.dci.MessageList;
import aos.dci.Portal;
import aos.dci.Handle;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.scheduler.Scheduler;
import aos.util.Properties;

import java.util.Enumeration;
import java.util.Hashtable;

// ---------------------------------------------------------------------------
/** The Environment class holds the singleton JACK environment: its
 *  scheduler, its portal and the agents known to the process.
 */

public class Environment
{
    // Shared Aos.dci.MessageList, a shortcut only
    public MessageList messages = new MessageList();

    // The singleton environment
    public static Environment instance = null;

    /**
     * Built once in the constructor from the jack.run.nthreads and jack.run.timeslice properties.
     */
    Scheduler scheduler;
    /**
     * Keyed by the agent's full name; a second agent with the same name replaces the first.
     */
    public Hashtable agents = new Hashtable();
    private Portal portal;
    private Handle binding;
    
    // ---------------------------------------------------------------------------
    /** Create the singleton environment object. Client code should use
     *  Environment.getEnvironment to obtain the environment singleton.
     */
        
    public static synchronized Environment newEnvironment()
    {
        // Jak.error throws JackInternalError, so a second call never returns.
        if (instance != null)
            Jak.error("Attempt to create multiple Environments");
        else
            instance = new Environment();

        return instance;
    }
    
    // ---------------------------------------------------------------------------
    /** Provide access to the singleton environment
     *  @return the singleton environment object */

    static public Environment getEnvironment()
    {
        return instance;
    }

    // ---------------------------------------------------------------------------
    /** @return a pointer to the singleton scheduler */

    static public Scheduler getScheduler()
    {
        if (instance == null) return null;
        return instance.scheduler;
    }

    // ---------------------------------------------------------------------------
    /** (Re)set the local portal used by the Environment.createBinding method
     *  @param p a pointer to the new portal */

    public void addPortal(Portal p)
    {
        // Only one portal is held; setting the same portal again is allowed, a different one is
        // refused with a warning.
        if (portal == null || portal == p)
            portal = p;
        else
            Jak.warning("Environment.addPortal currently only supports 1 portal");
    }

    // ---------------------------------------------------------------------------
    /** add an agent known to the environment
     *  @param a a pointer to the new agent */

    public synchronized void addAgent(Agent a)
    {
        // Not synchronized in agentElements, so enumerating while agents are added or removed is
        // not covered by this lock.
        agents.put(a.name(),a);
    }

    // ---------------------------------------------------------------------------
    /** get a pointer to the agent with the given name
     *  @param s the fullname of the agent */

    public synchronized Agent getAgent(String s)
    {
        return (Agent)agents.get(s);
    }

    // ---------------------------------------------------------------------------
    /** remove the agent from the list of known agents
     *  @param s the fullname of the agent */

    public synchronized void removeAgent(String s)
    {
        agents.remove(s);
    }

    // ---------------------------------------------------------------------------
    /** get a pointer to the list of currently known agents */

    public Enumeration agentElements() { return agents.elements(); }

    // ---------------------------------------------------------------------------
    /** create a new binding
     *  @param a the name of the addressable partner in the binding
     *  @param o some object */

    public Handle createBinding(String a, Addressable o)
    {
        // Uses whatever portal was captured at construction or by addPortal; this may be null if
        // no portal existed then.
        return new Handle(a,o,portal);
    }

    // protected constructor
    protected Environment()
    {
        // The constructor also sets the singleton, so newEnvironment and a direct subclass
        // constructor both keep only one instance.
        if (instance != null)
            Jak.error("warning: JACK environment initialized multiple times");
        else
            instance = this;

        // Captures the process portal now; a portal created later must be supplied through
        // addPortal.
        portal = Portal.findPortal(null);
        int nthreads = 1;
        // scheduler timeslice (100 millisecs unless in repeatable mode)
        int timeslice = 100;
        // Repeatable mode uses a one-hour timeslice (3600000 ms) so slices effectively never
        // expire.
        if (Properties.getBooleanProperty("jack.run.repeatable",false))
            timeslice = 3600000; // 1 hour equivalent

        String mtStr;

        // The jack.run.* name wins; the older Jak.scheduler.* name is read only when it is absent.
        mtStr = System.getProperties().getProperty("jack.run.nthreads");
        if (mtStr == null)
            mtStr = System.getProperties().getProperty("Jak.scheduler.nthreads");
        if (mtStr != null) {
            try {
                nthreads = Integer.parseInt(mtStr);
            }
            catch(Exception e) {
                // Jak.error throws, so a non-numeric value stops construction rather than falling
                // back to the default.
                Jak.error("jack.run.nthreads="+mtStr+": value is not a number");
            }
        }

        mtStr = System.getProperties().getProperty("jack.run.timeslice");
        if (mtStr == null)
            mtStr = System.getProperties().getProperty("Jak.scheduler.timeslice");
        if (mtStr != null) {
            try {
                timeslice = Integer.parseInt(mtStr);
            }
            catch(Exception e) {
                Jak.error("jack.run.timeslice="+mtStr+": value is not a number");
            }
        }

        // Defaults when nothing is set: 1 thread, 100 ms timeslice.
        scheduler = new Scheduler(nthreads,timeslice);
    }
}
