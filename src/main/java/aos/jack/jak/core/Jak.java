package aos.jack.jak.core;

import aos.apib.StreamerSupport;
import aos.dci.ArgsHandler;
import aos.dci.DCIException;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.AgentDebugger;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.messages.EventMessage;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.trace.TraceSetup;
import aos.jack.jak.util.timer.DilatedClock;
import aos.jack.jak.util.timer.DilationController;
import app.other.ExecMessageTracer;
import aos.other.LicenceManager;
import aos.util.Properties;
import aos.util.StringUtils;
import aos.util.timer.RTClock;
import aos.util.timer.Timer;

import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;

// ---------------------------------------------------------------------------
/** This class is the support class for the Jack run time.  It contains
 *  various helper methods used internally by the Jack tool.  It also
 *  provides support for the built in logging and debug facilities.
 *  Each agent process must include the call
 *  Jak.initialize(); to set up the DCI and Jak components.
 */

public class Jak
{
    static
    {
        // runtime banner
        System.out.println("[Uses JACK Intelligent Agents Runtime, Copyright 1999-2011, AOS]");
    }

    private static String [] dciArgs = null;
    /**
     * Streamers for the two message kinds this runtime sends.
     */
    private static StreamerSupport [] streamers =
    new StreamerSupport [] { EventMessage.STREAMER, MessageEvent.streamer };

    // The singleton environment
    static Environment environment = null;

    private static final String LICENCE_FILE = "aos/jack/jak/licence.txt";
    private static final String KERNEL_FILE = "aos/other/kernel.enc";
    private static final String KERNEL_LOCK = "aos/jack/kernel.lock";
        
    // Whether the licence check has been run
    private static boolean licenced = false;

    // Can be adjusted by  implementation specific code
    public static Logger log = new DebugLogger();

    // What Timer are we currently using
    public static Timer timer;

    // The public log and debugging levels
    public static final int LOGSTATE    = 1;

    // The public log and debugging levels

    public static final int LOG_MESSAGES   = 1;
    public static final int LOG_EVENTS     = 2;
    public static final int LOG_TASKS      = 4;
    public static final int LOG_EXEC       = 8;
    public static final int LOG_DOIT       = 16;
    public static final int LOG_MISC       = 32;
    public static final int LOG_DB         = 64;
    public static final int LOG_PLANS      = 128;
    public static final int LOG_WAITFOR    = 256;
    public static final int LOG_OBSERV     = 512;
    public static final int LOG_TIMER      = 1024;
    public static final int LOG_SCHEDULER  = 2048;
    public static final int LOG_EXCEP      = 4096;
    public static final int LOG_APPLSETS   = 8192;
    public static final int LOG_POOLS      = 16384;
    public static final int LOG_BINDINGS   = 32768;
    public static final int LOG_RELEVANCE  = 65536;
    public static final int LOG_APPLICABLE = 131072;
    public static final int LOG_PLANFAIL   = 262144;
    public static final int LOG_EVENTFAIL  = 524288;
    public static final int LOG_PLANPASS  = 1048576;
    public static final int LOG_EVENTPASS  = 2097152;
    public static final int LOG_USER       = 33554432;

    /**
     * Index i names bit 1<<i; e.g. "user" is index 25, matching LOG_USER = 33554432. Keep this
     * order in step with the LOG_ constants.
     */
    private static final String [] LOG_NAMES =
    { "messages", "events" , "tasks"  , "exec", "doit",
      "misc", "beliefs", "plans", "waitfor", "observers",
      "timer" , "scheduler", "excep", "applsets", "pools", "bindings",
      "relevance", "applicable",  "planfailure", "eventfailure", "planpass", "eventpass", "reserved5",
      "reserved6", "reserved7", "user"
    };

    /**
     * One writer per agent base name, created lazily by getDebugWriter.
     */
    public static Hashtable debuggedAgents = null;
    public static String debugFilePrefix = null;

    // The singleton Jak object
    private static Jak instance;

    // Flags (public) controlling the particular kinds of logging to perform
    public static int logging;

    // Flags (public) controlling the particular kinds of debugging reports
    public static int debugging;

    // default dilation of 1.0 for dilation controller
    private static boolean dilationEnabled = false;
    private static double timeDilation = 1.0;

    // ---------------------------------------------------------------------------
    /** ensure that the supplied libraries are licensed for use.
     *  This method can be called as an exposed interface to guard
     *  other AOS libraries; the licensing test is only run once. */
        
    public static synchronized void ensureLicensed()
    {
        // The flag is set before the check runs, so later calls return at once whatever the
        // check's outcome.
        if (licenced) return;
        licenced = true;
        LicenceManager checker = LicenceManager.obtain(LICENCE_FILE,KERNEL_FILE,KERNEL_LOCK);
        checker.start();
        if (!checker.verifyLicence())
            LicenceManager.failExpired();
    }

    // ---------------------------------------------------------------------------
    /** A kind of dynamic class loading. */
        
    public static final Class loadClass(String className)
    {
        try {
            return LicenceManager.loadClass(className);
        }
        catch(Exception e) {
            // Any failure to load yields null instead of an exception.
            return null;
        }
    }

    // ---------------------------------------------------------------------------
    /** Set or unset the logging and debugging flags
     *  @param name the name of the bit to set
     *  @return true if the name refers to a known bit, false otherwise */

    public static boolean setLogging(String name, boolean setting)
    {
        for(int i=0; i < LOG_NAMES.length; i++) {
            if (name.equalsIgnoreCase(LOG_NAMES[i])) {
                if (setting) {
                    // Logging and debugging masks are always changed together.
                    debugging |= (1<<i);
                    logging |= (1<<i);
                } else {
                    debugging &= ~(1<<i);
                    logging &= ~(1<<i);
                }
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------
    /** Return the textual name of the supplied debugging flag */

    public static String loggingName(int flag)
    {
        // Returns the name of the lowest set bit; e.g. flag 6 gives "events".
        for(int i=0; i < LOG_NAMES.length; i++)
            if ((flag & (1<<i)) != 0)
                return LOG_NAMES[i];
        return "UNKNOWN";
    }

    // ---------------------------------------------------------------------------
    /** @return the PrintWriter that should be used for jack log messages */

    public static PrintWriter getDebugWriter()
    {
        // Without a prefix, or outside an agent, all output goes to standard error.
        if (debugFilePrefix == null) return errwriter;
        if (debuggedAgents == null) debuggedAgents = new Hashtable();
        Agent agent = Agent.getCurrentAgent();
        if (agent == null) return errwriter;
        String agentName = agent.name();
        int i = agentName.indexOf('@');
        // The portal part after '@' is dropped, so "bob@p1" and "bob@p2" share the file
        // PREFIX-bob.log.
        if (i >= 0) agentName = agentName.substring(0,i);
        PrintWriter w = (PrintWriter) debuggedAgents.get(agentName);
        if (w == null) {
            try {
                String filename = debugFilePrefix + "-" + agentName + ".log";
                System.err.println("creating " + filename);
                w = new PrintWriter(new FileWriter(filename));
                debuggedAgents.put(agentName,w);
            } catch(Exception e) {
                e.printStackTrace();
                // If the file cannot be opened, output falls back to standard error and opening is
                // retried next call.
                return errwriter;
            }
        }
        return w;
    }

    // hidden...
    private Jak()
    {
        DilatedClock dilatedClock = null;

        // Existing clocks are kept so a timer installed before initialisation is not replaced.
        if (RTClock.timer == null) RTClock.timer = new RTClock();
        if (timer == null) timer = RTClock.timer;

        // A negative value means no speedup property was given; zero or more enables dilation with
        // that factor.
        double httemp = Properties.getDoubleProperty(new String[] {"jack.run.timer.speedup","Jak.timeDilation"},-1.0);
        if (httemp >= 0) {
            dilationEnabled = true;
            timeDilation = httemp;
        }

        // time dilation set via a properties file and enabled
        boolean dilationController = Properties.getBooleanProperty(
        new String[] {"jack.run.timer.controller","Jak.DilationController"},false);
        if (dilationController)
            dilationEnabled = true;

        if (dilationEnabled) {
            dilatedClock = new DilatedClock(timeDilation,RTClock.timer);
            timer = dilatedClock;
        }

        // Reached only when dilation is enabled, so dilatedClock is never null here.
        if (dilationController)
            new DilationController(dilatedClock);

        // connect to Interaction Display or simple tracer
        String idname = Properties.getStringProperty(new String[] {"jack.tracing.idisplay.name","Jak.ID.name"},"IDTRACER");
        String idstyle = Properties.getStringProperty(new String[] {"jack.tracing.idisplay.type","Jak.ID.type"},null);
        // Unknown display types are ignored silently.
        if (idstyle != null) {
            if (idstyle.equalsIgnoreCase("stdout")) {
                new ExecMessageTracer();
            } else // newer display varieties
            if (idstyle.equalsIgnoreCase("id")) {
                aos.jack.gui.idnew.InteractionDisplay.create(idname);
            } else if (idstyle.equalsIgnoreCase("idproxy")) {
                aos.jack.gui.idnew.InteractionDisplayProxy.create(idname);
            } else // older display varieties
            if (idstyle.equalsIgnoreCase("idold")) {
                aos.jack.gui.id.InteractionDisplay.create(idname,false);
            } else if (idstyle.equalsIgnoreCase("idoldproxy")) {
                aos.jack.gui.id.InteractionDisplay.create(idname,true);
            }
        }
    }

    // ---------------------------------------------------------------------------
    /** Throw an internal JACK error with the given message
     *  @param message an error message describing a problem */

    public static void error(String message) {
        // Unchecked Error, so callers need not declare it and it is not caught by
        // catch(Exception).
        throw new JackInternalError("Jack Internal error: " + message);
    }

    // ---------------------------------------------------------------------------
    /** log a JACK runtime warning message
     *  @param message the warning string */

    public static void warning(String message) {
        log.log(message);
    }

    // ---------------------------------------------------------------------------
    /** parse out any -dci.* related arguments from the supplied argument list
     *  for early use and then strip them from the args array before returning
     *  a new array.  Arguments from the jack.args property are placed first.
     *
     *  @param args the application's command line arguments
     *  @return a String[] with the stripped args */
        
    public static String [] processArgs(String [] args) {
        // when initialize is called multiple times (typically by
        // accident in generated code)
        if (args == null && dciArgs != null) return null;

        int i,j;

        int dr = 0, nr = 0;
        String [] normArgs = new String[0];

        // get the jack property file and read them in...
        String srcp = Properties.getStringProperty(
        new String[] {"jack.property.file","Jak.PropertyFile"},null);
        // The property file is read first so jack.args may come from it.
        if (srcp != null) Properties.readProperties(srcp);

        // cater for the jack.args property
        String jaksrcp = Properties.getStringProperty(new String[] {"jack.args","Jak.Args"},null);
        if (jaksrcp != null) {
            normArgs = StringUtils.parseARGV(jaksrcp);
        }

        // nArgs will hold the fully translated argument list
        String [] nArgs;

        // if no arguments provided then use those from the property file
        if (args == null)
        nArgs = normArgs;
        else {
            // catch all re-init of Jak and forbid it
            if (dciArgs != null)
                throw new Error( "JACK Initialised multiple times.");

            // Property arguments come first; e.g. jack.args "-a" and args {"-dci.x","b"} give
            // {"-a","-dci.x","b"}, returning {"-a","b"} with dciArgs {"-dci.x"}.
            nArgs = new String[ (args).length + normArgs.length];
            System.arraycopy(normArgs,0,nArgs,0,normArgs.length);
            System.arraycopy(args,0,nArgs,normArgs.length,(args).length);
        }

        // First pass counts -dci. entries so both arrays can be sized exactly.
        for(i=0; i<nArgs.length; i++)
            if (nArgs[i].startsWith("-dci.")) dr++;

        dciArgs = new String[dr];
        String[] nargs = new String[nArgs.length - dr];
        j = nr = 0;
        for(i=0; i<nArgs.length; i++) {
            if (nArgs[i].startsWith("-dci.")) dciArgs[j++] = nArgs[i];
            else
                nargs[nr++] = nArgs[i];
        }
        return nargs;
    }

    // ---------------------------------------------------------------------------
    /** create/initialize a process agent environment */

    public static String [] initialize() {
        return initialize(null);
    }

    // ---------------------------------------------------------------------------
    /** create/initialize a process agent environment
     *  @param args the application's command line arguments,
     *  any DCI arguments are stripped out and returned with
     *  all other arguments following in another array */

    public static String [] initialize(String[] args) {
        // forbid  re-init
        if (environment != null)
            throw new Error("JACK Initialised multiple times.");

        // enable jack
        ensureLicensed();

        // set up various DCI issues...
        String [] nargs = processArgs(args);
        try {
            // DCI arguments must be handled before any portal-dependent step below; a failure
            // exits the process with status 1.
            ArgsHandler.processAndStrip(dciArgs);
        } catch (Exception e) {
            DCIException.exit("ArgHandler",e,1);
        }

        // reset the sys.out and sys.err streams to catch any
        // remaining output from system code
        aos.util.Redirector.doRedirectionWithReset();

        AgentDebugger.startDebugger();

        // start up the tracing system
        TraceSetup.initialize();

        // see what logging/debugging options are enabled
        logging = Properties.getBitMapProperty(
            new String[] { "jack.run.debug.options", "Jak.logging" }, 0, LOG_NAMES);
        debugging = Properties.getBitMapProperty(
            new String[] { "jack.run.debug.options", "Jak.debugging" }, 0, LOG_NAMES);
        // Both masks end up as the union of the two properties.
        debugging = logging |= debugging;

        // set up agent specific debugging
        debugFilePrefix = Properties.getStringProperty(
                            new String[] {"jack.run.debug.agents", "Jak.debugfiles"},
                            null);
        ((DebugLogger)log).countLogs = Properties.getBooleanProperty
        (new String[] {"jack.run.debug.show.count","Jak.CountLogs"},false);

        String debugStream = Properties.getStringProperty(
			new String [] { "jack.run.debug.file", "Jak.logFile" }, null);
        String lctl = Properties.getStringProperty(
			new String [] { "jack.run.debug.control", "Jak.logCtl" }, null);
        if (debugStream==null)
            aos.util.logging.Logger.startLogger((OutputStream)null, lctl);
        else
            aos.util.logging.Logger.startLogger(debugStream, lctl);

        // create the singleton, which sets up the timer and tracing display
        instance = new Jak();
        environment = Environment.newEnvironment(); // this creates the scheduler

        // create the tracing agent if tracing is enabled
        if (Properties.getBooleanProperty(
            new String[] { "jack.tracing.enabled", "Jak.Debugging.Enabled", "Jak.RVT.Enabled" }, false))
            RvtMonitorHub.getAgent();

        return nargs;
    }

    // ---------------------------------------------------------------------------
    /** create the process agent environment for an agent that is built before
     *  Jak.initialize was called, by initializing Jak without arguments */

    public static synchronized void initEnvironment() {
        if (Environment.getEnvironment() == null)
            initialize();
    }

    // ---------------------------------------------------------------------------
    /** print the usage message and exit */

    public static void usage()
    {
        System.err.println("usage: jak classname [DCI args] [JAK args] [other args]\n");
        Runtime.getRuntime().exit(1);
    }

    // ---------------------------------------------------------------------------
    /** The main method of Jak has no functionality other than to
     *  start the supplied class with a copy of the command line, which can be
     *  altered to contain logging etc. parameters */

    public static void main(String [] args)
    throws Exception
    {
        Class klass = null;
        // A missing class name gives ArrayIndexOutOfBoundsException rather than the usage message.
        String className = args[0];
        Method mainMethod = null;
        Class [] params = new Class[] { args.getClass() };

        // use reflection to get to the other main
        try {
            klass = Class.forName(className);
        }
        catch(Exception e) {
            System.err.println( "Jak cannot load class " + className );
            usage();
        }
        try {
            mainMethod = klass.getMethod("main",params);
        }
        catch(Exception e) {
            System.err.println( "Jak: " + className + " does not have main(String [] args)");
            usage();
        }

        // The args after the class name are passed on; DCI arguments are removed before the
        // target main sees them.
        String [] targs = new String[args.length - 1];
        System.arraycopy(args,1,targs,0,targs.length);
        String [] nargs = Jak.initialize(targs);

        Object [] safeargs = new Object[] { nargs };
        try {
            mainMethod.invoke(null,safeargs);
        }
        catch(Exception e) {
            throw e;
        }
    }

    /**
     * Shared fallback writer; it is not flushed automatically, DebugLogger flushes after each
     * line.
     */
    public static PrintWriter errwriter = new PrintWriter(System.err);
  }
