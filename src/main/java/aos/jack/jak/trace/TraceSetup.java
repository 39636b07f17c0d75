/*
 * Decides which plans and events of an agent are traced. initialize reads an enabled flag and an
 * optional configuration file path from properties, fills the static tracedPlansList from that
 * file, and instantiates a class loaded by name through LicenceManager. findTracedPlans later
 * filters an agent's known plans and events against that list. A null list means everything is
 * traced, both when no file is named and when the file fails to load. The static fields are shared
 * process-wide; initialize is synchronized, but findTracedPlans reads the list without locking.
 */
package aos.jack.jak.trace;

import aos.jack.dicts.BAPI_PlanToTrace;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.other.LicenceManager;
import aos.util.IdentityHashtable;
import aos.util.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TraceSetup {
  /**
   * Set from properties by initialize, and cleared again there if the class instantiation fails.
   */
  public static boolean traceEnabled = false;
  /**
   * Holds BAPI_PlanToTrace entries; when null, findTracedPlans applies no filter and returns every
   * known plan and event.
   */
  public static Vector tracedPlansList = null;
  
  public static synchronized void initialize() {
    String configFile
        = Properties.getStringProperty( new String[]{"jack.plan.tracing.config", "Jak.Trace.ConfigFile" },
            null
            );
    
    // Each setting is looked up under either of two property keys; tracing defaults to off and the
    // config path to null.
    traceEnabled
        = Properties.getBooleanProperty( new String[]{"jack.plan.tracing.enabled", "Jak.Trace.Enabled" }, false );
    
    if ( traceEnabled ){
      if ( configFile != null ) {
        tracedPlansList = new Vector();
        // A failed load discards any entries read before the failure, so tracing falls back to
        // everything.
        if (!loadConfigurationFile( configFile, tracedPlansList ) ) {
          System.err.println( new StringBuffer( "Problems loading tracing configuration file \"" ).append( configFile ).append( "\"." ).toString() );
          tracedPlansList = null;
        }
      }
      
      if ( tracedPlansList == null )
        System.err.println("All plans/events traced - no tracing configuration file loaded.");
      else
        System.err.println( new StringBuffer( "Tracing plans/events/diagrams as found in " ).append( configFile ).toString() );
      
      // create the trace setup thingy
      try{
        // Any exception while loading or instantiating this class turns tracing off for the whole
        // process.
        LicenceManager.loadClass( "aos.jack.ed.plan.TraceSetup").newInstance();
      }catch( Exception ex ) {
        ex.printStackTrace();
        System.err.println( "Unable to create new instance of aos.jack.ed.plan.TraceSetup" );
        System.err.println( "Tracing is disabled!" );
        traceEnabled = false;
      }
    }
  }
  
  public static boolean loadConfigurationFile( String fn, Vector tracedPlansList ) {
    try {
      loadConfiguration( new File(fn), tracedPlansList );
      return true;
    }
    catch( Exception ex ) {
      // Any exception, including a missing file or a read error, is reported only as false; the
      // caller prints the message.
      return false;
    }
  }
  
  public static void loadConfiguration( File f, Vector tracedPlansList ) throws IOException {
    BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream(f) ) );
    String line;
    while ( (line=br.readLine()) != null ) {
      // Blank lines and lines starting with // or # are treated as comments.
      if ( line.length()==0 || line.startsWith("//") || line.startsWith("#") ) continue;
      // Tokens are split on whitespace as plan type, agent type and agent name; tokens after the
      // third are ignored, and a line with fewer than three is printed as illegal.
      StringTokenizer st = new StringTokenizer( line );
      String planToTrace = null, agentType = null, agentName = null;
      if ( st.hasMoreTokens() ) planToTrace=st.nextToken();
      if ( st.hasMoreTokens() ) agentType=st.nextToken();
      if ( st.hasMoreTokens() ) agentName=st.nextToken();
      if ( planToTrace!=null && agentType!=null && agentName!=null ) {
        // read config successfully
        // filter out tracing diagram commands
        int sep = planToTrace.indexOf( ":" );
        // A plan token with a colon after its first character, such as Plan:node, is skipped; a
        // token that starts with a colon is kept.
        if ( sep>0 ) continue; // ignore diagram tracing commands
        BAPI_PlanToTrace ptt = new BAPI_PlanToTrace();
        ptt.planType = planToTrace; ptt.agentType = agentType;
        ptt.agentName = agentName;
        tracedPlansList.addElement( ptt );
      } else {
        System.err.print( line );
        System.err.println( new StringBuffer( f.getName() ).append( ": illegal line ignored\n" ).toString() );
      }
    }
  }
  
  public static Vector findTracedPlans( Agent a ) {
    Plan[] fnplanList = a.getKnownPlans();
    Event[] eventList = a.getKnownEvents();
    // Plans are placed first and events after them, so the scan in locateKnownPlan finds a plan
    // before an event of the same class.
    Object[] allList = new Object[ fnplanList.length + eventList.length ];
    System.arraycopy( fnplanList, 0, allList, 0, fnplanList.length );
    System.arraycopy( eventList,  0, allList, fnplanList.length, eventList.length );
    if ( tracedPlansList==null )
      return arrayToVector( allList );
    
    // Keyed by the object itself, so several config entries naming the same plan add it only once.
    IdentityHashtable foundPlans = new IdentityHashtable();
    for ( Enumeration e = tracedPlansList.elements(); e.hasMoreElements(); ) {
      BAPI_PlanToTrace ptt = (BAPI_PlanToTrace) e.nextElement();
      if ( containsAgent( ptt, a ) ) {
        // A matching entry with plan type * ends the search at once and returns everything,
        // whatever the other entries say.
        if ( ptt.planType.equals("*") )
          // no need to look for names
          // for we wish to trace all plans!
          return arrayToVector( allList );
        else {
          // locate plan
          Object toTrace = locateKnownPlan( ptt, allList );
          if ( toTrace != null )
            foundPlans.put( toTrace, toTrace );
        }
      }
    }
    Vector rv = new Vector();
    for ( Enumeration e = foundPlans.keys(); e.hasMoreElements(); )
      rv.addElement( e.nextElement() );
    
    return rv;
  }
  
  // search for a plan of given name in the array inList;
  // return the plan or null if not found
  protected static Object locateKnownPlan( BAPI_PlanToTrace ptt, Object[] inList ) {
    // Returns only the first object whose runtime class name equals the plan type, so a later
    // known object of the same class is never matched.
    for ( int i=0 ; i<inList.length; i++ ) {
      Object o = inList[i];
      if ( comparePlan( ptt.planType, o ) )
        return o;
    }
    return null;
  }
  
  protected static boolean comparePlan( String planType, Object p ) {
    return planType.equals( p.getClass().getName() );
  }
  
  protected static boolean containsAgent( BAPI_PlanToTrace ptt, Agent a ) {
    String agentType = a.getClass().getName();
    String agentName = a.name();
    // Agent type * matches any agent class; otherwise the fully qualified class name must match
    // exactly.
    if ( ptt.agentType.equals("*") || ptt.agentType.equals( agentType ) ) {
      if ( ptt.agentName.equals( "*" ) )
        return true;
      else {
        // When the configured name has no @, the agent's name is cut at its first @; for example
        // config bob matches agent bob@host, while config bob@host must match the full name.
        if ( ptt.agentName.indexOf("@")<0 ) {
          // try the agent name without locality
          int dIndex = agentName.indexOf("@");
          if ( dIndex>=0 )
            agentName = agentName.substring( 0, dIndex );
        }
        if ( ptt.agentName.equals( agentName ) )
          return true;
      }
    }
    return false;
  }
  
  protected static Vector arrayToVector( Object[] arr ) {
    Vector rv = new Vector();
    for ( int i=0 ; i<arr.length; i++ )
      rv.addElement( arr[i] );
    return rv;
  }
}
