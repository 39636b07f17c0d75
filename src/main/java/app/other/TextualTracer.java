/*
 * Implements the runtime's Trace callbacks for one agent and draws plan and event progress into
 * trace windows run by AgentExecutionController, one window per task monitor. The constructor
 * looks up the agent's traced plans and events. If there are any, it registers with the controller
 * and installs or removes trace hooks through setTracing. Most enter and leave callbacks return a
 * TraceControlCursor at once and do the window writing on a new thread, turning the cursor's key
 * afterwards, in some cases only when the agent state is non-zero. Plans are translated into
 * BAPI_Plan once per class into a static cache shared by every tracer, and windows are created
 * lazily per monitor id.
 */
package app.other;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Text;
import aos.jack.ed.GCodeEnv;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.beliefset.BeliefSet;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.database.Database;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.PlanIntrospection;
import aos.jack.jak.trace.Trace;
import aos.jack.jak.trace.TraceControlCursor;
import aos.jack.jak.trace.TraceSetup;
import aos.jack.jak.trace.VariableIntrospection;
import aos.jack.util.GCodeProvider;
import aos.util.Properties;
import aos.util.timer.RTClock;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Trace plan and event activity to trace windows of the agent execution controller.
 *
 * The textual reasoning methods of plans are traced unless the property
 * jack.plan.tracing.tracetextual (or the older Jak.Trace.TraceTextual)
 * is set to false. Plan graphs are always traced.
 *
 */

public class TextualTracer implements Trace {

  /**
   * Latest cursor handed out; every cursor-returning marker callback and newCursor overwrite it,
   * so it reflects only the most recent call.
   */
  public TraceControlCursor cursor = null;

  /**
   * Registration record from hub.addAgent, set only when the agent has traced plans; its state
   * field decides whether cursors time out and whether some callbacks turn the key.
   */
  AgentExecutionController.AgentInfo agentInfo = null;
  AgentExecutionController hub = null;

  String agentClass = null;
  String agentName = null;;
  Agent agent = null;
  /**
   * Maps a task monitor id, boxed as Long, to its TraceWindow; read and filled inside the
   * synchronized windowFor.
   */
  Hashtable windows = new Hashtable();

  /**
   * Elements are expected to be Plan or Event instances; setTracing throws
   * IllegalArgumentException for anything else.
   */
  Vector tracedPlans = null;

  /**
   * Translated plans keyed by plan class name, static so every tracer instance reuses the same
   * BAPI_Plan for a class.
   */
  static Hashtable gcodeCache = new Hashtable();
  /**
   * Its type dictionary is passed to every getGCode call in translatePlan.
   */
  static GCodeEnv gcodeEnv = new GCodeEnv();

  static {
    // Default configuration is loaded once, when the class is first initialised.
    gcodeEnv.loadDefaultConfig();
  }

  /**
   * Both names are passed to Properties.getBooleanProperty in traceLines, with true as the
   * default.
   */
  static final String LEGACY_PROPERTY_NAME = "Jak.Trace.TraceTextual";
  static final String PROPERTY_NAME = "jack.plan.tracing.tracetextual";

  /**
   * Register with the execution controller if the agent has traced plans.
   */
  public TextualTracer(Agent agent, Object context, String agentClass) {
    this.agent = agent;
    this.agentName = agent.name();
    this.agentClass = agent.getClass().getName();
    this.hub = AgentExecutionController.getInstance();
    // The traced list must be known before registering, because registration and hook installation
    // happen only when it is non-empty.
    this.tracedPlans = TraceSetup.findTracedPlans(agent);
    if (tracedPlans.size() != 0) {
      agentInfo = hub.addAgent(agentName, this.agentClass, this);
      // Installs or removes hooks to match the controller's current tracing flag.
      setTracing(hub.isTracing());
    }
  }

  /**
   * Enter method marker.
   */
  public Cursor enterMethod(final PlanFSM fsm) {
    // With tracing disabled for this FSM no thread starts and null is returned instead of a
    // cursor.
    if (!fsm.isTraceEnabled())
      return null;
    // newCursor gives a time-limited cursor when the agent state is non-zero, otherwise one
    // without a deadline.
    final TraceControlCursor cursorCopy = this.newCursor();
    this.cursor = cursorCopy;
    // Window writing runs on its own thread, so the cursor goes back to the caller before anything
    // is drawn.
    new Thread() {
      private final PlanFSM fsmCopy = fsm;
      public void run() {
        BAPI_Plan fsmPlan = translatePlan(fsmCopy.getPlan());
        if (fsmPlan != null){
          // The window is looked up only after translation succeeds; for an untranslatable plan
          // nothing is written and the key is never turned.
          TraceWindow trWindow = windowFor(fsmCopy.__task);

          trWindow.enterMethod(fsmPlan,fsmCopy.methodName(),fsmCopy);
          // variablesChanged starts yet another thread, so its variable lines may reach the window
          // after the endUpdate below.
          variablesChanged(fsmCopy);
          trWindow.endUpdate();
          // The key is turned when a marker exists for this plan method or the agent state is
          // non-zero; otherwise the cursor is left unturned.
          if ((TraceWindow.findMarker(fsmPlan,fsmCopy.methodName())!= null)
              || (agentInfo.state != 0)){
            cursorCopy.turnKey();
          }
        }
      }
    }.start();
    return cursorCopy;
  }

  /**
   * Exit method marker.
   */
  public Cursor leaveMethod(final PlanFSM fsm, final boolean passed) {
    if (!fsm.isTraceEnabled())
      return null;
    // Unlike enterMethod, this cursor has no deadline whatever the agent state.
    final TraceControlCursor cursorCopy = new TraceControlCursor();
    this.cursor = cursorCopy;
    new Thread() {
      private final PlanFSM fsmCopy = fsm;
      private final boolean passedCopy = passed;
      public void run() {
        // The window is fetched before translation, so it gets created even when the plan cannot
        // be translated.
        TraceWindow trWindow = windowFor(fsmCopy.__task);
        BAPI_Plan fsmPlan = translatePlan(fsmCopy.getPlan());
        if(fsmPlan != null){
          // The PASSED or FAILED result at node "1" is written only for methods without a marker.
          if(TraceWindow.findMarker(fsmPlan,fsmCopy.methodName())==null) {
            if(passedCopy){
              trWindow.writeLine(fsmPlan,fsmCopy.methodName(),fsmCopy,"1","PASSED");
            } else {
              trWindow.writeLine(fsmPlan,fsmCopy.methodName(),fsmCopy,"1","FAILED");
            }
          }
          // Once the plan is translated the key is turned, with or without a marker.
          cursorCopy.turnKey();
        }
      }
    }.start();
    return cursorCopy;
  }

  /**
   * Enter statelet marker.
   */
  public Cursor enterNode(final PlanFSM fsm, final String node) {
    if (!fsm.isTraceEnabled())
      return null;
    final TraceControlCursor cursorCopy = newCursor();
    this.cursor = cursorCopy;
    new Thread() {
      private final PlanFSM fsmCopy = fsm;
      private final String nodeCopy = node;
      public void run() {
        TraceWindow trWindow = windowFor(fsmCopy.__task);
        BAPI_Plan fsmPlan = translatePlan(fsmCopy.getPlan());
        if (fsmPlan != null){
          // Marks the node CURRENT, then writes the trailer for this method.
          trWindow.writeLine(fsmPlan,fsmCopy.methodName(),fsmCopy,nodeCopy,"CURRENT");
          trWindow.writeTrailer(fsmPlan,fsmCopy.methodName(),fsmCopy);
          // The key is turned only when the agent state is non-zero.
          if(agentInfo.state != 0){
            cursorCopy.turnKey();
          }
        }
      }
    }.start();
    return cursorCopy;
  }

  /**
   * Exit statelet marker.
   */
  public Cursor leaveNode(final PlanFSM fsm, final String node, final boolean passed) {
    if (!fsm.isTraceEnabled())
      return null;
    final TraceControlCursor cursorCopy = new TraceControlCursor();
    this.cursor = cursorCopy;
    new Thread() {
      private final PlanFSM fsmCopy = fsm;
      private final boolean passedCopy = passed;
      private final String nodeCopy = node;
      public void run() {
        TraceWindow trWindow = windowFor(fsmCopy.__task);
        BAPI_Plan fsmPlan = translatePlan(fsmCopy.getPlan());
        if (fsmPlan != null) {
          // The passed flag picks the node's final status.
          if (passedCopy) {
            trWindow.writeLine(fsmPlan,fsmCopy.methodName(),fsmCopy,nodeCopy,"PASSED");
          } else {
            trWindow.writeLine(fsmPlan,fsmCopy.methodName(),fsmCopy,nodeCopy,"FAILED");
          }
          trWindow.writeTrailer(fsmPlan,fsmCopy.methodName(),fsmCopy);
          // Unlike enterNode, the key is always turned once the plan is translated.
          cursorCopy.turnKey();
        }
      }
    }.start();
    return cursorCopy;
  }

  /**
   * Enter link marker.
   */
  public Cursor enterLink(final PlanFSM fsm, final String link) {
    if (!fsm.isTraceEnabled())
      return null;
    // Link markers use a cursor with no deadline.
    final TraceControlCursor cursorCopy = new TraceControlCursor();
    this.cursor = cursorCopy;
    new Thread() {
      private final PlanFSM fsmCopy = fsm;
      private final String linkCopy = link;
      public void run() {
        TraceWindow trWindow = windowFor(fsmCopy.__task);
        BAPI_Plan fsmPlan = translatePlan(fsmCopy.getPlan());
        if (fsmPlan != null){
          trWindow.writeLine(fsmPlan,fsmCopy.methodName(),fsmCopy,linkCopy,"CURRENT");
          trWindow.writeTrailer(fsmPlan,fsmCopy.methodName(),fsmCopy);
          // The key is always turned after a translated plan's link is written.
          cursorCopy.turnKey();
        }
      }
    }.start();
    return cursorCopy;
  }

  /**
   * Exit link marker.
   */
  public Cursor leaveLink(final PlanFSM fsm, final String link) {
    if (!fsm.isTraceEnabled())
      return null;
    final TraceControlCursor cursorCopy = new TraceControlCursor();
    this.cursor = cursorCopy;
    new Thread() {
      private final PlanFSM fsmCopy = fsm;
      private final String linkCopy = link;
      public void run() {
        TraceWindow trWindow = windowFor(fsmCopy.__task);
        BAPI_Plan fsmPlan = translatePlan(fsmCopy.getPlan());
        if (fsmPlan != null){
          // A left link is always shown as PASSED; this callback carries no failure flag.
          trWindow.writeLine(fsmPlan,fsmCopy.methodName(),fsmCopy,linkCopy,"PASSED");
          trWindow.writeTrailer(fsmPlan,fsmCopy.methodName(),fsmCopy);
          cursorCopy.turnKey();
        }
      }
    }.start();
    return cursorCopy;
  }

  /*--------------------------------------------------------------------
   *
   * VARIABLE TRACING
   *
   */

  /**
   * Write plan and FSM variable values to the trace window.
   */
  public void variablesChanged(final PlanFSM fsm) {
    if (!fsm.isTraceEnabled())
      return;
    // Runs on its own thread and returns no cursor, so callers cannot wait for the values to
    // appear.
    new Thread() {
      private final PlanFSM fsmCopy = fsm;
      public void run() {
        TraceWindow trWindow = windowFor(fsmCopy.__task);
        BAPI_Plan fsmPlan = translatePlan(fsmCopy.getPlan());
        if (fsmPlan != null){
          // The plan instance supplies both the variable names and types and the values read
          // through variableValue.
          Plan aPlan = fsmCopy.getPlan();
          String[] planVariableNames = aPlan.variableNames();
          String[] planVariableTypes = aPlan.variableTypes();
          // Names, types and variableValue share the same index, so the arrays must stay in
          // parallel.
          for (int i = 0;i < planVariableNames.length; i++){
            String value= variableValue(aPlan,i);
            // Plan variables are prefixed with "+" so they read apart from the FSM's own variables
            // written below.
            trWindow.writeVariable(fsmPlan,fsmCopy.methodName(),fsmCopy,"+" + planVariableNames[i],planVariableTypes[i],value);
          }
          String[] fsmVariableNames = fsmCopy.variableNames();
          String[] fsmVariableTypes = fsmCopy.variableTypes();
          for (int i = 0;i < fsmVariableNames.length; i++){
            String value = variableValue(fsmCopy,i);
            trWindow.writeVariable(fsmPlan,fsmCopy.methodName(),fsmCopy,fsmVariableNames[i],fsmVariableTypes[i],value);
          }
        }
      }
    }.start();
  }

  /**
   * Display the event's variable values in the trace window.
   */
  public void traceEventVariables(Event e) {
    // Runs synchronously on the calling thread; a null plan and method tell the window these are
    // event variables.
    TraceWindow trWindow = windowFor(e.__task);
    String[] eventVariableNames = e.variableNames();
    String[] eventVariableTypes = e.variableTypes();
    for (int i = 0;i < eventVariableNames.length; i++){
      String value = variableValue(e,i);
      trWindow.writeVariable(null,null,e,eventVariableNames[i],eventVariableTypes[i],value);
    }
  }

  /*--------------------------------------------------------------------
   *
   * CONTROL FLOW EVENT MARKERS
   *
   */

  /**
   * Enter an event.
   */
  public Cursor enterEvent(final Event e) {
    if (!e.isTraceEnabled())
      return null;
    final TraceControlCursor cursorCopy = newCursor();
    this.cursor = cursorCopy;
    new Thread() {
      private final Event eventCopy = e;
      public void run() {
        TraceWindow trWindow = windowFor(eventCopy.__task);
        // Order matters: header, variables, endUpdate, then start node "1" as CURRENT with the
        // trailer.
        trWindow.writeEventHeader(eventCopy);
        traceEventVariables(eventCopy);
        trWindow.endUpdate();
        trWindow.writeLine(null,null,eventCopy,"1","CURRENT");
        trWindow.writeTrailer(null,null,eventCopy);
        // The key is turned only when the agent state is non-zero.
        if (agentInfo.state != 0){
          cursorCopy.turnKey();
        }
      }
    }.start();
    return cursorCopy;
  }

  /**
   * Leave an event.
   */
  public Cursor leaveEvent(final Event e, final boolean success) {
    if (!e.isTraceEnabled())
      return null;
    final TraceControlCursor cursorCopy = newCursor();
    this.cursor = cursorCopy;
    new Thread() {
      private final Event eventCopy = e;
      private final boolean successCopy = success;
      public void run() {
        TraceWindow trWindow = windowFor(eventCopy.__task);
        traceEventVariables(eventCopy);
        trWindow.endUpdate();
        // For success=true this writes L1 PASSED, 4 PASSED, 2 PASSED; for success=false it writes
        // L2 PASSED, 4 FAILED, 3 FAILED.
        trWindow.writeLine(null,null,eventCopy,successCopy?"L1":"L2","PASSED");
        trWindow.writeLine(null,null,eventCopy,"4",successCopy?"PASSED":"FAILED");
        trWindow.writeLine(null,null,eventCopy,successCopy?"2":"3",successCopy?"PASSED":"FAILED");
        trWindow.writeTrailer(null,null,eventCopy);
        if(agentInfo.state != 0){
          cursorCopy.turnKey();
        }
      }
    }.start();
    return cursorCopy;
  };

  /**
   * Clear the applicable plans shown for an event.
   */
  public Cursor clearedApplicable(Event e) {
    // Runs synchronously and returns Cursor.trueCursor rather than a fresh TraceControlCursor.
    if (!e.isTraceEnabled())
      return null;
    TraceWindow trWindow = windowFor(e.__task);
    trWindow.writeCleared(e);
    return Cursor.trueCursor;
  }

  /**
   * Writes the candidate plan with a summary of its variables, such as "x = 1, y = null"; runs
   * synchronously and returns Cursor.trueCursor.
   */
  public Cursor applicablePlan(Event e, PlanIntrospection pi) {
    if (!e.isTraceEnabled())
      return null;
    TraceWindow trWindow = windowFor(e.__task);
    trWindow.writeApplicable(pi,variablesSummary(pi),e);
    return Cursor.trueCursor;
  }

  /**
   * Synchronous; clears the failure entries shown for this event in its window.
   */
  public Cursor clearedFailure(Event e) {
    if (!e.isTraceEnabled())
      return null;
    TraceWindow trWindow = windowFor(e.__task);
    trWindow.writeClearedFailure(e);
    return Cursor.trueCursor;
  }

  /**
   * Same shape as applicablePlan, but records the plan as failed.
   */
  public Cursor failedPlan(Event e, PlanIntrospection pi) {
    if (!e.isTraceEnabled())
      return null;
    TraceWindow trWindow = windowFor(e.__task);
    trWindow.writeFailedPlan(pi,variablesSummary(pi),e);
    return Cursor.trueCursor;
  }

  public Cursor chosePlan(final Event e, final PlanIntrospection pi) {
    if (!e.isTraceEnabled())
      return null;
    final TraceControlCursor cursorCopy = newCursor();
    this.cursor = cursorCopy;
    new Thread() {
      private final Event eventCopy = e;
      private final PlanIntrospection piCopy = pi;
      public void run() {
        TraceWindow trWindow = windowFor(eventCopy.__task);
        // Moves the event graph on: node 1 and link L3 passed, node 4 current, then the chosen
        // plan is written.
        trWindow.writeLine(null,null,eventCopy,"1","PASSED");
        trWindow.writeLine(null,null,eventCopy,"L3","PASSED");
        trWindow.writeLine(null,null,eventCopy,"4","CURRENT");
        trWindow.writeTrailer(null,null,eventCopy);
        trWindow.writeChosen(piCopy,eventCopy);
        // The key is turned only when the agent state is non-zero.
        if(agentInfo.state != 0){
          cursorCopy.turnKey();
        }
      }
    }.start();
    return cursorCopy;
  }

  /*--------------------------------------------------------------------
   *
   * UTILITY METHODS
   *
   */

  /**
   * Instantiate a new cursor object appropriate to the current time.
   * @return A new Cursor; if the agent state is not 0 the cursor
   * expires after the limit (in seconds) set in the controller.
   */
  public  TraceControlCursor newCursor() {
    if (agentInfo.state != 0){
      // The limit is multiplied by 1000 and added to RTClock's current time; a limit of 30 gives a
      // deadline 30000 units ahead.
      int limit= hub.getLimit() * 1000;
      this.cursor = new TraceControlCursor(RTClock.timer.getTime() + limit,RTClock.timer);
    } else {
      this.cursor = new TraceControlCursor();
    }
    return this.cursor;
  }

  /**
   * Find or create the trace window for the task's monitor.
   */
  public synchronized TraceWindow windowFor(final Task t) {
    // Keyed by monitor id, so all tasks sharing a monitor share one window.
    TraceWindow window
    = (TraceWindow)this.windows.get(new Long(t.getMonitor().id));
    if (window == null) {
      window
      = new TraceWindow(this.agentName,this.agentClass,t.getMonitor().id,this.hub);
      // On first use the window is opened and initialised and the controller shown before it is
      // stored.
      window.open();
      window.initialise();
      this.hub.show();
      // Closing the window disables tracing only on the task that caused its creation; other tasks
      // on the same monitor keep tracing.
      window.addWindowListener(new WindowAdapter() {
        private final Task taskCopy = t;
        public void windowClosed(WindowEvent ev) {
          taskCopy.setTraceEnabled(false);
        }
      });
      this.windows.put(new Long(t.getMonitor().id),window);
    }
    return window;
  }

  /**
   * Turn tracing on or off
   */
  public void setTracing(boolean trace) {
    Enumeration e = tracedPlans.elements();
    while (e.hasMoreElements()) {
      Object o = e.nextElement();
      if (o instanceof Plan) {
        Plan thePlan = (Plan) o;
        // traceLines returns null for plans that cannot be translated, and those plans get no
        // hooks.
        Vector newElements = traceLines(thePlan);
        if (newElements != null) {
          Enumeration e2 = newElements.elements();
          if (trace) {
            while (e2.hasMoreElements()) {
              String item = (String) e2.nextElement();
              // Each hook key is the plan class name, a dot, then a reasoning method or graph
              // name, for example "MyPlan.body".
              this.agent.setTraceMethod(thePlan.getClass().getName() + "." + item, this);
            }
          } else {
            while (e2.hasMoreElements()) {
              String item = (String) e2.nextElement();
              this.agent.removeTraceMethod(thePlan.getClass().getName() + "." + item);
            }
          }
        }
      } else if (o instanceof Event) {
        // Events are hooked by class name alone.
        String item = ((Event) o).getClass().getName();
        if (trace) {
          this.agent.setTraceMethod(item, this);
        } else {
          this.agent.removeTraceMethod(item);
        }
      } else
        throw new IllegalArgumentException("Unknown type: "+o);
      }
    }

  /**
   * Translate a Plan into BAPI_Plan data structure.
   * If in pool of translated plans, returns that plan, caches otherwise.
   **/
    public synchronized BAPI_Plan translatePlan(Plan p) {
        // A null plan yields null without a warning.
        if (p == null) {
            return null;
        }
        String className = p.getClass().getName();
        // Non-GCodeProvider plans are not cached, so this warning repeats on every call for that
        // class.
        if (!(p instanceof GCodeProvider)) {
            System.err.println("WARNING: Unable to trace plan '" + className + "'.");
            System.err.println("JACK code was not generated with the 'Generate Traceable Plans' option set.");
            return null;
        }
        // Lookup is by class name, so every instance of a plan class maps to the same translated
        // object.
        BAPI_Plan result = (BAPI_Plan) gcodeCache.get(className);
        if (result == null) {
            GCodeProvider gp = (GCodeProvider) p;
            result = (BAPI_Plan) gp.getGCode(gcodeEnv.getTypeDict());
            // A null translation is not cached and will be retried on the next call.
            if (result == null)
                return null;
            gcodeCache.put(className, result);
        }
        return result;
    }

  /**
   * Return the traceable reasoning method and graph names of this plan.
   */
  public Vector traceLines(Plan plan) {
    BAPI_Plan thePlan = this.translatePlan(plan);
    if (thePlan != null) {
      boolean textualTracing;
      boolean defaultTracing = true; // used when neither property is set
      // Textual tracing defaults to true when neither property is set; graph names are added
      // whatever its value.
      textualTracing = Properties.getBooleanProperty(new String[]{PROPERTY_NAME,LEGACY_PROPERTY_NAME}, defaultTracing);
      Vector result = new Vector();
      Enumeration e = thePlan.reasoning_methods.elements();
      if (textualTracing) {
        while (e.hasMoreElements()) {
          // the first token after any comments is taken as the method name
          Object ro = e.nextElement();
          if (ro instanceof BAPI_Text) {
            String val = ((BAPI_Text) ro).val;
            StreamTokenizer st = new StreamTokenizer(new StringReader(val));
            st.slashSlashComments(true);
            st.slashStarComments(true);
            try {
              st.nextToken();
            } catch (Exception ex) {
              System.err.println("Problem parsing text");
            }
            // Note: if there is a problem, sval may be null
            if (st.sval != null) {
              result.add(st.sval);
            }
          }
        }
      }
      // Every graph name is added, so a translated plan with no reasoning methods still gets hooks
      // for its graphs.
      e = thePlan.graphs.elements();
      while (e.hasMoreElements())
        result.add(((BAPI_PlanGraph) e.nextElement()).name);
      return result;
    } else
      return null;
  }

  /**
   * Return the value of a particular variable.
   */
  public String variableValue(VariableIntrospection props, int index) {
    // A null variable gives a null result; only non-null objects are formatted.
    Object o = props.getVariable(index);
    String value = null;
    if (o != null) {
      // Unless listAllFacts is set, belief sets and databases show only their fact count, for
      // example "<nFacts = 3>".
      if (!AgentExecutionController.listAllFacts
      && o instanceof BeliefSet) {
       value = "<nFacts = " + ((BeliefSet) o).nFacts() + ">";
      } else if (!AgentExecutionController.listAllFacts
      && o instanceof Database) {
       value = "<nFacts = " + ((Database) o).nFacts() + ">";
      } else {
        value = props.getVariableValue(index);
      }
      if (value != null) {
        value = value.replace('\n', ' '); // Avoid endless line values
      }
    }
    return value;
  }

  /**
   * Summarise all variables as "name = value" pairs.
   */
  public String variablesSummary(VariableIntrospection vi) {
    // Names a and b with values 1 and null give "a = 1, b = null"; no variables give the empty
    // string.
    String summary = "";
    String[] varnames = vi.variableNames();
    for (int i = 0; i < varnames.length; i++) {
      String value = variableValue(vi,i);
      if (i > 0)
        summary += ", ";
      summary += varnames[i] + " = " +value;
    }
    return summary;
  }

}
