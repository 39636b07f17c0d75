/*
 * Runs one agent as a scheduled unit of work that owns four work queues: to-do items, incoming
 * messages, posted events and tasks. Other threads fill these queues through receive, addToDo,
 * addEvent and addTask while holding the agent's lock. Each of those callers clears IDLE_BLOCK
 * when its queue goes from empty to one entry, and clearBlockReason hands the agent back to the
 * scheduler once run has parked it and no block bit is left. Each turn of run swaps and drains the
 * to-do list, then all messages, then events and tasks in priority order, until focus changes or
 * nothing is left. Named data lives in DataCreator slots located through the per-class descriptor.
 * Sent messages get ids so that replies can find their originator, and several monitor classes
 * expose the agent's state to the RVT trace viewer.
 */
package aos.jack.jak.agent;

import aos.apib.ApibTraverser;
import aos.dci.Addressable;
import aos.dci.Message;
import aos.dci.Portal;
import aos.dci.Handle;
import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.cursor.FalseCursor;
import aos.jack.jak.event.ListEventStruct;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventObserver;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.event.EventStruct;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.fsm.AbortTaskException;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.messages.EventMessage;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.rvt.AgentInfo;
import aos.jack.jak.rvt.ArrayMonitor;
import aos.jack.jak.rvt.BSInfo;
import aos.jack.jak.rvt.CapInfo;
import aos.jack.jak.rvt.ContextProvider;
import aos.jack.jak.rvt.EventInfo;
import aos.jack.jak.rvt.IDList;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.PlanInfo;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.rvt.TraceInfoProvider;
import aos.jack.jak.rvt.TraceableBase;
import aos.jack.jak.scheduler.Executee;
import aos.jack.jak.scheduler.Executor;
import aos.jack.jak.scheduler.Scheduler;
import aos.jack.jak.task.SimpleTaskManager;
import aos.jack.jak.task.Task;
import aos.jack.jak.task.TaskList;
import aos.jack.jak.task.TaskManager;
import aos.jack.jak.trace.Documented;
import aos.jack.jak.trace.Trace;
import aos.jack.jak.util.ClassMap;
import aos.util.Properties;
import aos.util.ThreadPool;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;
import aos.util.timer.Timer;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 * The agent's own lock (synchronized on this) guards the queue structures, the block bits and the
 * state flags. Work itself runs outside that lock on the scheduler's thread.
 */
public class Agent
  extends Executee
  implements NameSpace, Generator, Addressable,
  EventRecipient, MonitoredInterface,
  Documented, ContextProvider
{
  @Override
  public String getContext() {
    // Returns the same hex string as getHexId, so the context matches the id used in the trace
    // info built by buildTraceInfo.
    return getHexId();
  }

  @Override
  public boolean isEnabled() {
    // Reports true whatever setEnabled was given; this method does not read the enabled field.
    return true;
  }

  @Override
  public void setEnabled(boolean enabled) {
  }

  public int nEvents() {
    // Reads the size without taking the agent's lock, so the result is only a snapshot and may be
    // stale once another thread adds or removes work.
    return eventStruct.size;
  }

  public int nMessages() {
    return messageQueue.count;
  }

  public int nTasks() {
    return tasks.count;
  }

  public int nTodo() {
    return todoList.count;
  }

  public void addEvent(String name, int flags) {
    // Registers an event type by name with the class descriptor. This is unlike addEvent(Event),
    // which queues an event instance for processing.
    descriptor.addEvent(name, flags);
  }

  /**
   * Registers a plan with the agent's descriptor.
   */
  public void addPlan(String name, int flags) {
    descriptor.addPlan(name, flags);
  }

  /**
   * Registers a named data object with the agent's descriptor.
   *
   * @param name
   * @param type
   * @param flags
   * @return the mapping created by the descriptor
   */
  public ClassMap addNamedObject(String name, String type, int flags) {
    return descriptor.addNamedObject(name, type, flags);
  }

  public MonitorID getMonitor() {
    return monitor;
  }

  /**
   * Builds the descriptor from the runtime class name. A null result ends the whole JVM with
   * status 1, and ags appears only in the error text.
   */
  protected void newAgentDesc(String ags) {
    String className = this.getClass().getName();
    descriptor = AgentDescriptor.createDescriptor(className);
    if (descriptor == null) {
      Jak.error("Cannot create descriptor for agent type " + className + "(" + ags + ")");
      System.exit(1);
    }
  }

  /**
   * Returns this agent when it is an instance of cl and null otherwise, so getIF(Agent.class)
   * always returns the agent itself.
   */
  public Object getIF(Class cl) {
    if (cl.isInstance(this))
      return this;
    else
      return null;
  }
  //--------------------- CONSTRUCTION LISTENERS ---------------------------

  /**
  A registry of Agent Construction Listeners.
  */
  private static Vector constructionListeners = null;

  /**
  Add an AgentConstructionListener to the set of listeners that will be informed
  each time an agent is started.
  */
  public static synchronized void addAgentConstructionListener(AgentConstructionListener gal) {
    // The list is created on first use. Being static synchronized, this locks Agent's class
    // object, which is the object startAgent locks while it walks the list. The same listener
    // added twice is stored twice.
    if (constructionListeners == null)
      constructionListeners = new Vector();
    constructionListeners.addElement(gal);
  }

  public static synchronized void removeAgentConstructionListener(AgentConstructionListener gal) {
    // This does nothing when no listener was ever added. Vector.removeElement drops only the first
    // matching entry, so a listener added twice needs two removals.
    if (constructionListeners != null)
      constructionListeners.removeElement(gal);
  }

  //----------------------- BELIEF HANDLING --------------------------------

  public synchronized void __bindNames() {

  }

  //---------- Tasks -----------

  public TaskManager getTaskManager() {
    return tasks;
  }

  //------------ Message and event dispatch ---------------

  /**
  Arrange for the message to be received by the agent.
  The message first gets a chance to handle its own arrival; if it does
  not, it is queued and the agent is woken when the queue was empty.
  */
  public Object receive(Message msg) {
    // Debug bit 1 of Jak.debugging turns on logging for message arrival, sending and processing.
    if (Logger.logging && (Jak.debugging & 1) != 0)
      LogMsg.log(this, 1, toString() + " received " + msg.toString());
    try {
      // A true result from arrival means the message dealt with itself and is not queued. A false
      // result, or a logged exception, both fall through to the queueing step below.
      if (msg.arrival(this))
        return null;
    }
    catch (Throwable e) {
      PrintStream log = Jak.log.start();
      log.println("Message " + msg.toString()
        + " discarded because of uncaught exception during arrival processing\n");
      e.printStackTrace(log);
      Jak.log.finish(log);
    }
    int n;
    // The count is read inside the same lock as the add, so exactly one caller sees the queue go
    // from 0 to 1.
    synchronized (this) {
      messageQueue.addMessage(msg);
      n = messageQueue.count;
    }
    // Only the empty-to-one change wakes the agent. For example, a second queued message sees n ==
    // 2 and skips the wakeup, since the first arrival already cleared IDLE_BLOCK.
    if (n == 1)
      clearBlockReason(IDLE_BLOCK);
    return null;
  }

  public String getName() {
    // The handle is null while the constructor runs and again after resetState. In those cases the
    // name comes from Executee.
    if (handle != null)
      return handle.getFullName();
    return super.getName();
  }

  public String name() {
    return getName();
  }

  //Returns the name of this agent without any @ node details
  public String getBasename() {
    // Cuts at the last '@', so "bob@node1" gives "bob", "a@b@c" gives "a@b", and a name without
    // '@' is returned unchanged.
    String name = getName();
    int at = name.lastIndexOf('@');
    if (at < 0)
      return name;
    return name.substring(0, at);
  }

  //----------- Jak House Keeping -------------

  /**
  Creates the agent and its task, event, message and to-do structures.
  @param name the logical name of the agent.
  */

  public Agent(String name) {
    // The Java language requires the super call first, so the null check can only come after it.
    // The bug report prints a stack dump, but construction carries on.
    super(name);
    if (name == null) {
      bug("null name passed to Agent constructor - this may cause other problems");
      name = "";
    }
    // Field initializers have already run by now, so monitor exists and its numeric id can be
    // used. name() falls back to Executee's name here because handle is not yet assigned.
    id = name() + "%%" + monitor.id;
    // Makes sure the environment is set up before Environment.getScheduler is read further down.
    Environment env = Environment.getEnvironment();
    if (env == null) {
      Jak.initEnvironment();
    }
    // A null portal leads to the Handle constructor without a portal argument at the branch below.
    Portal pt = Portal.findPortal(null);
    // Looks up the descriptor shared by all agents of this runtime class, creating it through
    // init_desc when absent.
    ensureDescriptor();
    // Two to-do lists are kept so that run can swap them and drain one while other threads keep
    // adding to the other.
    todoList = new NodeOwner();
    otherTodoList = new NodeOwner();
    tasks = createTaskManager();
    eventStruct = createEventStructure();
    messageQueue = createMessageManager();
    //set our timer to the default timer
    timer = Jak.timer;

    if (pt == null) // if no portal was found
    {
      // The handle is registered under the base name, so any "@node" suffix in the given name is
      // left out of the address.
      handle = new Handle(getBasename(), this);
    }
    else {
      handle = new Handle(getBasename(), this, pt);
    }
    scheduler = Environment.getScheduler();
    sentMessages = new SentMessages();
  }

  public static Agent findLocalAgent(String handle_name) {
    // A null name, an unknown name or an addressable that is not an Agent all give null.
    if (handle_name == null)
      return null;
    Addressable adr = Portal.findAddressable(handle_name);
    if (adr instanceof Agent)
      return (Agent) adr;
    return null;
  }

  protected void startAgent() {
    // The ternary loads the Agent class object once and locks it. Listeners are therefore notified
    // while add and remove of listeners wait. The constructor never queues the agent with the
    // scheduler; this method is where it first becomes runnable.
    synchronized (agentClass != null ? agentClass : (agentClass = classForName("aos.jack.jak.agent.Agent"))) {
      if (constructionListeners != null) {
        for (Enumeration cls = constructionListeners.elements(); cls.hasMoreElements(); )
          ((AgentConstructionListener) cls.nextElement()).agentConstructed(this);
      }
    }
    // The first property name found wins, with false as the default. When true, processTask does
    // not call traceTask each time it switches to a different task.
    detail_trace = Properties.getBooleanProperty( new String[] { "jack.tracing.idisplay.details",
        "Jak.ID.details" }, false );
    if (Logger.logging && (Jak.debugging & 0x800) != 0)
      LogMsg.log(this, 0x800, name() + " Being added to scheduler in startAgent");
    // Joining liveAgents lets cleanupAllAgents and describeAllAgents reach this agent until
    // releaseResources removes it.
    liveAgents.addElement(this);
    scheduler.addToRunnable(this);
    // When a portal monitor exists, it is marked changed so that a trace viewer picks up the new
    // agent.
    portalMonitor = RvtMonitorHub.getPortalMonitor();
    if (portalMonitor != null) {
      RvtMonitorHub.instance.markChanged();
      portalMonitor.changed();
    }
  }

  /**
  Reports a warning for this agent, prefixed with the agent's name.
  */
  public void warning(String msg) {
    Jak.warning("********** Agent " + this.name() + " **********\n" + "    " + msg + "\n");
  }

  /**
  This method is intended to be called from within JAK classes
  as a catch-all for places where our code has found problems
  that cannot be blamed on the user.
  */

  public void bug(String msg) {
    // Same banner as warning, followed by a stack dump of the calling thread so the report shows
    // where the problem was found.
    Jak.warning("********** Agent " + this.name() + " **********\n" + "    " + msg + "\n");
    Thread.dumpStack();
  }

  /**
  Tells the tracer that the agent has started running.
  Called by Agent.run.
  */
  public void traceStarted() {
    if (MessageEvent.tracer != null) {
      MessageEvent.tracer.start(this);
    }
  }

  /**
  Tells the tracer that the agent has finished running.
  */

  public void traceFinished() {
    if (MessageEvent.tracer != null) {
      MessageEvent.tracer.end(this);
    }
  }

  /**
  Cause Agent to finish.
  */

  public void finish() {
    // Clearing with -1 removes every block bit, which puts a parked agent back on the scheduler
    // and sets changing_focus. The resources are released later by run, when it sees FINISHING at
    // the start of a turn or after a dispatch pass.
    if (state == FINISHED)
      return;
    state = FINISHING;
    clearBlockReason( -1 );
  }

  private Hashtable traceMethods;

  /**
  Registers a trace for the given spec, returning the one it replaces.
  */
  public Trace setTraceMethod(String specFor, Trace meth) {
    // The table is created on first use. Hashtable rejects null keys and values, so a null specFor
    // or meth throws NullPointerException. The returned Trace is the one previously stored under
    // that spec, or null.
    if (traceMethods == null)
      traceMethods = new Hashtable();
    return (Trace) traceMethods.put(specFor, meth);
  }

  // Remove the trace for the given spec
  public Trace removeTraceMethod(String specFor) {
    if (traceMethods == null)
      return null;
    return (Trace) traceMethods.remove(specFor);
  }

  public Trace trace(String with) {
    // Returns null both when nothing was ever registered and when no trace is stored for that
    // spec.
    if (traceMethods == null)
      return null;
    return (Trace) traceMethods.get(with);
  }

  /**
   * First initialization step, delegated to the descriptor.
   */
  protected void __init1() {
    // Asks the descriptor to assign indices for this agent. This must come before __init2 binds
    // data and runs initializers.
    descriptor.assignIndices(this);
  }

  /**
   * Second initialization step, delegated to the descriptor. Names are bound here, after the
   * subclasses' __init1 has made the capabilities that only the first agent of a class gets from
   * init_desc.
   */
  protected void __init2() {
    descriptor.bindData(this);
    descriptor.runInitializers(this);
    // initErrors is static, so an error flagged for any agent is seen here by every agent that
    // initializes later. The JVM exits only when the exitOnError property is also set.
    if (initErrors) {
      if (exitOnError) {
        java.lang.System.err.println("JACK Exiting because of initialization errors");
        java.lang.System.exit(1);
      }
    }
  }

  //------------------------------- Blocking ----------------------

  // Called this when you are in some state that should abort if some
  // timer or other agent signals before you are done.

  public synchronized void changeFocus() {
    // dispatchEventsAndTasks checks this flag after each event or task and returns, and run clears
    // it at the start of each turn.
    changing_focus = true;
  }

  // Wakes the agent if it is blocked because it was idle.
  public synchronized void restartIfIdle() {
    // This method already holds the agent's lock, so the scheduler calls inside clearBlockReason
    // run with that lock held, unlike most other callers.
    if ((whyBlocked & IDLE_BLOCK) != 0)
      clearBlockReason(IDLE_BLOCK);
  }

  /**
   * Adds a reason for blocking the agent and requests a change of focus.
   *
   * @param reason int
   */

  synchronized void addBlockReason(int reason) {
    // Block reasons are bits ORed together. For example, IDLE_BLOCK | BLOCK_OTHER gives 3, and
    // each bit must be cleared before the agent can run again.
    whyBlocked |= reason;
    changeFocus();
  }

  /**
   * Example: with whyBlocked = 3, clearing 1 leaves 2 and no wakeup happens; clearing 2 then gives
   * 0. The agent is requeued only if run set wakeupPending when it parked. The scheduler calls
   * happen after the lock is released.
   */
  void clearBlockReason(int reason) {
    boolean unblock = false;
    synchronized (this) {
      whyBlocked &= ~reason;
      changeFocus();
      // The agent is reactivated only once, and only when
      // all reasons for blocking have been removed.
      if (wakeupPending && whyBlocked == 0) {
        unblock = true;
        wakeupPending = false;
      }
    }
    if (unblock) {
      if (Logger.logging && (Jak.debugging & 0x800) != 0)
        LogMsg.log(this, 0x800, name() + " Being unblocked in unblock");
      scheduler.removeFromBlocked(this);
      scheduler.addToRunnable(this);
    }
  }

  //----------------- Trace/show functions -----------------
  TaskList blockedTasks = new TaskList();

  //------------ Message Queuing and processing ---------------

  protected MessageQueueBase createMessageManager() {
    // This is an override point for the message queue. It is used by the constructor and again by
    // resetState.
    return new MessageStore();
  }

  public TaskManager createTaskManager() {
    return new SimpleTaskManager();
  }

  protected EventStruct createEventStructure() {
    // This is an override point for the event structure, whose size and priority drive
    // dispatchEventsAndTasks.
    return new ListEventStruct();
  };

  public Task createTask() {
    return new Task(this);
  }

  /**
   * Adds a task and wakes the agent when it is the only one.
   */
  public void addTask(Task td) {
    // Uses the same empty-to-one wake rule as receive. The monitor and observers are notified
    // outside the lock.
    int size;
    synchronized (this) {
      tasks.add(td);
      size = tasks.count;
    }
    if (size == 1) {
      clearBlockReason(IDLE_BLOCK);
    }
    monitor.changed();
    notifyObservers2(this, OBS_TASK);
  }

  public Task removeTask(Task td) {
    synchronized (this) {
      // Returns what the task manager's remove gives back, which addBlocked and finishedTask
      // ignore.
      td = tasks.remove(td);
    }
    monitor.changed();
    notifyObservers2(this, OBS_TASK);
    return td;
  }
  public boolean isBlocked( Task td )
  {
    // The task counts as blocked only when find returns that same task object.
    if(blockedTasks.find(td)!=td)
      return false;
    return true;
  }

  public void addBlocked( Task td )
  {
    // Taking the task off the runnable list and putting it on the blocked list are two separately
    // locked steps. For a moment in between, the task is in neither list.
    removeTask(td);
    synchronized(this)
    {
      blockedTasks.addLast( td );
    }
    monitor.changed();
    blockedMonitor.changed();
  }

  public void removeBlocked( Task td )
  {
    // After leaving the blocked list, the task goes through addTask, so it can wake an idle agent.
    synchronized(this)
    {
      blockedTasks.remove( td );
    }
    addTask( td );
    blockedMonitor.changed();
  }

  /**
   * Holds the task traced most recently, so that processTask traces a task only when execution
   * switches to a different one.
   */
  private Task lastTracedTask;

  public void finishedTask( Task task ) {
    // When this is the task last traced, it is traced once more before removal so that the trace
    // shows its final state.
    if ( MessageEvent.tracer != null && task == lastTracedTask) {
      task.traceTask();
    }
    removeTask( task );
  }

  /*                  Event Referral                                    */

  /**
  Add a "to do" item to the agent.
  This method must be synchronized
  between any incoming message threads and the
  agent's main scheduled execution. */

  protected void addToDo(LinkedNode todo) {
    int size;
    if (Logger.logging && (Jak.debugging & 0x800) != 0)
      LogMsg.log(this, 0x800, "Adding TODO " + todo);
    synchronized (this) {
      todoList.addLast(todo);
      size = todoList.count;
    }
    if (size == 1) {
      clearBlockReason(IDLE_BLOCK);
    }
  }

  protected synchronized void removeToDo(LinkedNode todo) {
    if (Logger.logging && (Jak.debugging & 0x800) != 0)
      LogMsg.log(this, 0x800, "Removing TODO " + todo);
    // detach unlinks the node through the node itself, so no particular list has to be named.
    todo.detach();
  }

  /**
  Receives a message event. Replies are delivered to the waiting sender;
  other events are posted if the agent handles them.
  */
  public boolean receiveMessageEvent(MessageEvent me) {
    // A nonzero rmid marks the event as a reply to one of this agent's sent messages; it goes to
    // the waiting originator instead of being posted.
    me.traceReceived(this);
    if (me.rmid != 0)
      return deliverReply(me);
    String name = me.getClass().getName();
    // Flag 1 is HANDLED_EVENT, so only event types the descriptor marks as handled are accepted.
    // Unknown or unhandled types are warned about and dropped, and the method still returns true.
    Event evt = findEvent(name, 1);
    if (evt == null) {
      warning("Received event " + name + " which isn't handled (DISCARDED)");
      return true;
    }
    me.init(evt);
    addEvent(me);
    return true;
  }

  /**
  Discards the record of a sent message, reporting any replies still pending.
  */

  synchronized void discardSentMessage(SentInfo si, Event evt) {
    // The missing-record warning is suppressed once the agent has FINISHED, since resetState has
    // replaced sentMessages by then.
    if (sentMessages.remove(si.sequenceNo) == null) {
      if (state != FINISHED)
        warning("Attempt to discard message that is not recorded: " + evt);
      return;
    }
    // Pending replies are reported through the event's own lostReply when it is a MessageEvent;
    // any other event gets only a warning.
    if (si.hasReplies()) {
      if (evt instanceof MessageEvent) {
        ( (MessageEvent) evt).lostReply(this, "Discarding " + evt + " with replies pending");
        return;
      }
      warning("Discarding " + evt + " with replies pending");
    }
  }

  /**
  Assign a new message id to the given message, if it has none yet,
  and record it as sent.
  */
  synchronized void assignMessageId(MessageEvent me) {
    // Only messages without an id get one, so sending the same event again keeps its first id.
    if (me.mid == 0) {
      //Find a new id
      while (sentMessages != null && sentMessages.get(nextMessageId) != null) {
        nextMessageId++;
        if (nextMessageId <= 0)
          nextMessageId = 1;
      }
      me.mid = nextMessageId++;
      if (nextMessageId <= 0)
        nextMessageId = 1;
      // The SentInfo is recorded before the message leaves, so a reply that comes back quickly
      // still finds its originator in deliverReply.
      me.sentInfo = new SentInfo(this, me.mid);
      sentMessages.put(me.mid, me.sentInfo);
    }
  }

  private boolean deliverReply(MessageEvent me) {
    //we've received a reply.  deliver it to its sender
    SentInfo si = sentMessages.get(me.rmid);
    // A reply whose originator record is gone is reported through lostReply. Both paths return
    // true, so the caller treats the reply as consumed.
    if (si == null) {
      me.lostReply(this, "Reply " + me + " received but originator has been discarded");
      return true;
    }
    si.addReply(me);
    return true;
  }

  /**
  Returns a cursor over the replies to the given message.
  */
  public Cursor replied( MessageEvent orig )
  {
    // An unsent message has no SentInfo, so an empty FalseCursor is returned instead of a
    // ReplyCursor.
    if( orig.sentInfo==null )
    {
      warning("Agent.replied(): message "+orig+" has not been sent yet");
      return new FalseCursor();
    }
    return new ReplyCursor(orig.sentInfo);
  }

  public MessageEvent getReply( MessageEvent orig )
  {
    // A message that was never sent has no replies, so null is returned without a warning.
    if(orig.sentInfo==null)
      return null;
    return (MessageEvent)orig.sentInfo.getReply();
  }

  public void discardReplies( MessageEvent orig )
  {
    if(orig.sentInfo==null)
      return;
    orig.sentInfo.discardReplies();
  }

  /**
   * The whole body holds the agent's lock, including the scheduler calls inside clearBlockReason.
   * The wake happens only on the empty-to-one change.
   */
  synchronized public void addEvent( Event event )
  {
    int s;
    synchronized(this) {
      eventStruct.add(event);
      s=eventStruct.size;
    }
    if (s == 1) {
      clearBlockReason(IDLE_BLOCK);
    }
  }

  protected void processToDo(LinkedNode todo) {
    try {
      if (Logger.logging && (Jak.debugging & 0x10) != 0)
        LogMsg.log(this, 0x10, name() + " Processing ToDo " + todo.toString());
      // currentToDo tells describeState what is running. An exception is logged and the item is
      // dropped, and run goes on to the next item.
      currentToDo = todo;
      todo.activate(this);
      currentToDo = null;
    }
    catch (Throwable e) {
      PrintStream log = Jak.log.start();
      log.println("ToDo " + todo + " discarded because of uncaught exception during");
      e.printStackTrace(log);
      Jak.log.finish(log);
    }
  }

  protected void processMessage(Message msg) {
    try {
      if (Logger.logging && (Jak.debugging & 1) != 0)
        LogMsg.log(this, 1, name() + " Processing message " +
          msg.toString());
      // currentMessage is set around process for describeState. Observers are notified only when
      // processing succeeds.
      currentMessage = msg;
      msg.process(this);
      currentMessage = null;
      notifyObservers2(this, Agent.OBS_MESSAGE);
    }
    catch (Throwable e) {
      PrintStream log = Jak.log.start();
      log.println("Message " + msg.toString()
        + " discarded because of uncaught exception during initial processing\n");
      e.printStackTrace(log);
      Jak.log.finish(log);
    }
  }

  /**
  Processes the given event, discarding it on an uncaught exception.
  */
  protected void processEvent(Event event) {
    // A null event only clears currentEvent. A failing event is logged and not requeued.
    currentEvent = event;
    if (event != null) {
      try {
        if (Logger.logging && (Jak.debugging & 2) != 0)
          LogMsg.log(this, 2, "\tevent " + event.toString());
        event.process();
        notifyObservers2(this, Agent.OBS_EVENT);
      }
      catch (Throwable e) {
        PrintStream log = Jak.log.start();
        log.println("Event " + event.toString() + " discarded due to uncaught exception");
        e.printStackTrace(log);
        Jak.log.finish(log);
      }
    }
    currentEvent = null;
  }

  protected void processTask(Task task) {
    currentTask = task;
    if (task != null) {
      try {

        if (Logger.logging && (Jak.debugging & 4) != 0)
          LogMsg.log(this, 4, "\tTask " + task.toString());
        // The task is traced only when it differs from the last one traced, and only when
        // detail_trace is off.
        if ( MessageEvent.tracer != null && task != lastTracedTask) {
          if ( !detail_trace ) {
            task.traceTask();
          }
          lastTracedTask = task;
        }
        task.process();
        notifyObservers2(this, OBS_TASK);
      }
      catch (Throwable e) {
        PrintStream log = Jak.log.start();
        log.println("Task " + task.toString() + " discarded due to uncaught exception");
        e.printStackTrace(log);
        Jak.log.finish(log);
        // A task that throws out of process is removed, so it is not picked again.
        removeTask(task);
      }
    }
    else
      lastTracedTask = null;
    currentTask = null;
  }

  /**
   * Holds the cursors the agent is waiting on, with null holes left by finished waits. While this
   * is non-null, run keeps events and tasks on hold.
   */
  private Cursor[] traceCursors;

  private synchronized void addTraceCursor(Cursor tc) {
    if (traceCursors == null) {
      // Starts with three slots, fills the first null slot, and grows by exactly one when all
      // slots are full. For example, three live cursors plus a new one give an array of length 4.
      traceCursors = new Cursor[3];
      traceCursors[0] = tc;
      return;
    }
    for (int i = 0; i < traceCursors.length; i++) {
      if (traceCursors[i] == null) {
        traceCursors[i] = tc;
        return;
      }
    }
    Cursor[] newArray = new Cursor[traceCursors.length + 1];
    System.arraycopy(traceCursors, 0, newArray, 0, traceCursors.length);
    newArray[traceCursors.length] = tc;
    traceCursors = newArray;
  }

  /**
   * Removes its trace cursor from the agent once the wait has passed.
   */
  class TraceWaitForClient
    implements WaitForClient {
    /**
     * Holds the cursor whose wait this client watches; notify clears the matching slots in
     * traceCursors.
     */
    Cursor tc;
    public TraceWaitForClient(Cursor tc) {
      this.tc = tc;
    }

    public void thrown(Throwable e) {
      Agent.this.warning("TraceWaitForClient got " + e);
    }

    /**
     * Locks this client object, not the agent. A wait that did not pass is ignored and the cursor
     * stays registered.
     */
    public synchronized void notify(WaitFor wf, boolean passed) {
      if (!passed)
        return;
      // The wait is removed before the cursor's slot is cleared.
      removeWait(wf);
      if (traceCursors == null)
        return;

      int live_count = 0;
      for (int i = 0; i < traceCursors.length; i++) {
        if (traceCursors[i] == tc) {
          traceCursors[i] = null;
          continue;
        }
        if (traceCursors[i] == null)
          continue;
        live_count++;
      }
      // Once no live cursor is left, the array is dropped, which lets run dispatch events and
      // tasks again.
      if (live_count == 0)
        traceCursors = null;
    }

  }

  public void blockForTrace(Cursor tc) {
    // changeFocus comes first, so even a null cursor makes the current dispatch pass return.
    changeFocus();
    if (tc == null)
      return;
    addTraceCursor(tc);
    // Passing true as the determiner is what ties the wait's end to notify above, which removes
    // the cursor.
    createCursorWait(new TraceWaitForClient(tc), this, tc, true);
  }

  /**
  True when the agent has finished or has nothing queued.
  */

  public synchronized boolean isIdle() {
    // A FINISHED agent counts as idle whatever its queues hold.
    if (state == FINISHED || (todoList.count == 0 && messageQueue.count == 0 &&
      eventStruct.size == 0 && tasks.count == 0))
      return true;
    return false;
  }

  /**
   * Runs the agent until it blocks, is stopped or finishes.
   */

  public int run() {
    synchronized (this) {
      // INITIALIZING becomes RUNNING on the first turn. FINISHING releases resources and reports
      // FINISHED. Running a FINISHED agent again only warns.
      if (state != RUNNING) {
        if (state == INITIALIZING) {
          state = RUNNING;
          traceStarted();
        }
        else if (state == FINISHING) {
          state = FINISHED;
          traceFinished();
          releaseResources();
          return FINISHED;
        }
        else if (state == FINISHED) {
          warning("run after it has finished");
          Thread.dumpStack();
          return FINISHED;
        }
      }
      // Each turn starts with the wake, stop and focus flags cleared. Requests made before this
      // point are therefore dropped, except the block bits.
      wakeupPending = false;
      time_to_stop = false;
      changing_focus = false;
    }

    notifyObservers2(this, Agent.OBS_RUN);
    for (; ; ) {
      int rv = -1;
      synchronized (this) {

        if (Logger.logging && (Jak.debugging & 0x800) != 0)
          LogMsg.log(this, 0x800, "Testing1:" + todoList.count + " " + traceCursors + " WB=" + whyBlocked);
        // With trace cursors pending and no to-dos or messages, the agent idles even when events
        // or tasks are queued, because those stay on hold while tracing.
        if (todoList.count == 0 && messageQueue.count == 0 && traceCursors != null) {
          if (Logger.logging && (Jak.debugging & 0x800) != 0)
            LogMsg.log(this, 0x800, "Testing2:" + todoList.count + " " + traceCursors);
          whyBlocked |= IDLE_BLOCK;
        }

        else if (todoList.count == 0 && messageQueue.count == 0 && eventStruct.size == 0 &&
          tasks.count == 0) {
          if (Logger.logging && (Jak.debugging & 0x800) != 0)
            LogMsg.log(this, 0x800, "Testing2:" + todoList.count + " " + traceCursors);
          whyBlocked |= IDLE_BLOCK;
        }

        // Setting wakeupPending lets the clearBlockReason call that brings whyBlocked to 0 put the
        // agent back on the scheduler. A return of 1 means blocked and 2 means stopped.
        if (whyBlocked != 0) // It's got something to wait for
        {
          if (Logger.logging && (Jak.debugging & 0x800) != 0)
            LogMsg.log(this, 0x800, name() + " Being blocked in run");
          if (Logger.logging && (Jak.debugging & 0x800) != 0)
            LogMsg.log(this, 0x800, dumpToString());
          wakeupPending = true;
          scheduler.addToBlocked(this);
          rv = 1;
        }
        else if (time_to_stop) {
          rv = 2;
        }
        else
          changing_focus = false;
      }
      if (rv >= 0 ) {
        {
          notifyObservers2(this, OBS_RUN);
          return rv;
        }
      }

      synchronized (this) {
        // Swap the incoming ToDo list with the one being processed.
        if (todoList.count > 0) {
          NodeOwner tmp = todoList;
          todoList = otherTodoList;
          otherTodoList = tmp;
        }
      }

      // Process all "To Do's" that were swapped in.
      while (otherTodoList.count > 0) {
        LinkedNode no = otherTodoList.removeFirst();
        // A null item while count is above zero means the count and the links disagree. Resetting
        // the count to 0 stops the drain.
        if (no == null) {
          bug("ToDo List corrupt: Fixed");
          otherTodoList.count = 0;
          break;
        }
        processToDo(no);
      }

      // Messages are always drained in full before events and tasks get a dispatch pass; each
      // processed message loops back to check for another one.
      if (messageQueue.count != 0 || eventStruct.size != 0 || tasks.count != 0) {
        // Process all messages, then the events and tasks
        for (; ; ) {
          Message msg = null;
          synchronized (this) {
            if (messageQueue.count != 0) {
              msg = messageQueue.nextMessage();
              if (msg == null) {
                bug("messages List corrupt: Fixed");
                messageQueue.count = 0;
              }
            }
          }
          if (msg != null) {
            processMessage(msg);
            continue;
          }
          // All messages have been processed
          if (traceCursors == null && (eventStruct.size != 0 || tasks.count != 0)) {
            dispatchEventsAndTasks();
            synchronized( this )
            {
              // A finish() call made during the dispatch pass is acted on here, without waiting
              // for another scheduler turn.
              if (state == FINISHING) {
                state = FINISHED;
                traceFinished();
                releaseResources();
                return FINISHED;
              }
            }
          }
          break;
        }
      }
    }
  }

  /**
  Processes events and tasks until none remain or the focus changes.
  */

  public void dispatchEventsAndTasks() {
    // One event or task is handled per step. An event is chosen when the tasks' priority is not
    // above the events' priority, so ties go to events. For example, a task priority of 5 against
    // an event priority of 5 picks the event.
    for (; ; ) {
      if (Logger.logging && (Jak.debugging & 2) != 0)
        LogMsg.log(this, 2, name() + " Processing " + eventStruct.size +
          " events " + tasks.count + "tasks");
      if (eventStruct.size > 0 && tasks.priority() <= eventStruct.priority())
        processEvent(eventStruct.getNext());
      else if (tasks.count > 0)
        processTask(tasks.getNext());
      else
        return;
      // Any wake, stop or blockForTrace during a step sets changing_focus. That makes this return
      // to run, which handles new messages before further events.
      if (changing_focus)
        return;
    }
  }

  /**
  Signal the Agent to stop running at the next opportunity.
  */

  public synchronized void stop() {
    // Sets time_to_stop and changing_focus. The current dispatch pass therefore returns, and the
    // next check in run returns 2 unless a block bit is set.
    time_to_stop = true;
    changing_focus = true;
  }

  //-------------- EXECUTIONS ---------------

  public Object genObject(int opt) throws Exception {
    // This default and the other generator defaults report an error and return null or false.
    Jak.error("genObject not implemented in " + toString());
    return null;
  }

  public Cursor genCursor(int opt) throws Exception {
    Jak.error("genCursor not implemented in " + this);
    return null;
  }

  public boolean testCondition(int opt) throws Exception {
    Jak.error("testCondition not implemented in " + toString());
    return false;
  }

  /*
   * Default implementation
   */
  public FSM genFSM(int opt) throws Exception {
    Jak.error("genFSM not implemented in " + toString());
    return null;
  }

  /**
   * True if the current thread is executing an agent.
   */
  public static boolean inAgent() {
    if (getCurrentAgent() == null)
      return false;
    return true;
  }

  public Task getCurrentTask() {
    return currentTask;
  }

  public static Agent getCurrentAgent() {
    // Only Executor threads running an Agent as their current executee count; any other thread
    // gives null.
    Thread current = Thread.currentThread();
    if (current instanceof Executor) {
      Executor ajt = (Executor) current;
      Executee exe = ajt.getExecutee();
      if (exe == null)
        return null;
      if (!(exe instanceof Agent))
        return null;
      return (Agent) exe;
    }
    return null;
  }

  public boolean postEventAndWait(Event evt) {
    if (inAgent())
      warning("Calling postEventAndWait from within an agent will block the agent. Use @subtask instead.");
    // The observer is created before the event is queued, so a quick completion is not missed. A
    // signalCode other than 1 means the post did not complete.
    EventObserver observer = new EventObserver(evt);
    if (RvtMonitorHub.instance != null) {
      evt.tracePost(this);
    }
    addEvent(evt);
    observer.await();
    if (observer.signalCode != 1) {
      // We have failed to complete the post event.
      return false;
    }
    return true;
  }

  public void postEvent(Event evt) {
    // Tracing happens before queueing, and only when the RVT hub exists.
    if (RvtMonitorHub.instance != null) {
      evt.tracePost(this);
    }
    addEvent(evt);
  }

  /**
   * Returns a new wait-for manager for this agent.
   */
  public WaitScheduler createWaitForManager()
  {
    // The field initializer for waitForManager calls this during construction, before any
    // subclass's own fields are initialized.
    return new WaitScheduler(this);
  }


  /**
  Registers a wait for the given generator; the client is notified
  through the wait-for manager.
  */

  public WaitFor createWait(WaitForClient caller,
    Generator src, int opt,
    boolean determiner) {
    return waitForManager.createWait( caller, src, opt, determiner);
  }

  public WaitFor createCursorWait( WaitForClient caller,
    Generator src,
    Cursor destCursor,
    boolean determiner)
  {
    return waitForManager.createCursorWait( caller, src, destCursor, determiner);
  }

  public WaitFor waitFor( WaitForClient caller, Generator src, int opt )
  {
    return waitForManager.createWait( caller, src, opt, false );
  }

  public void removeWait( WaitFor wf )
  {
    waitForManager.removeWait( wf );
  }

  public void reply( MessageEvent request, MessageEvent result )
  {
    // A request without an id is only warned about. The reply is still sent, carrying that id as
    // rmid, and the receiver's deliverReply matches it against its sent records.
    if( request.mid<=0 )
      warning("Replying to a message, "+request
        +", that was not received" );
    result.rmid = request.mid;
    send( request.from, result );
  }

  public void send( String to, MessageEvent me )
  {
    if (RvtMonitorHub.instance != null)
      me.traceSent2(this);
    me.traceSent(this);

    // The id and the SentInfo are assigned before the event is wrapped and routed, so a reply
    // cannot come back before its record exists.
    this.assignMessageId( me );
    send( to, new EventMessage( me ) );
  }

  public void send( String to, Message msg )
  {
    if (Logger.logging && (Jak.debugging & 1) != 0)
      LogMsg.log(this, 1, toString() + " sending " + msg + " to " + to);

    // The message is marked as sent before routing. Routing goes through this agent's handle,
    // which is null after resetState.
    msg.sent = true;

    handle.sendRouted( msg, to );
  }

  public Agent getAgent() {
    return this;
  }

  /*
      -------  New interface code ---------- */

  /**
   * finds a shared data element in this Agent's descriptor.
   */
  public Object findShared(String name, String type) {
    return descriptor.findShared(name, type);
  }
  public Object findGlobal(String name, String type) {
    return getGlobal(name, type);
  }
  /**
   * adds a shared data element to the current agent's descriptor.
   */
  public void addShared(String name, String type, Object value) {
    descriptor.addShared(name, type, 0, value);

  }
  public void addGlobal(String name, String type, Object value) {
    putGlobal(name, type, value);
  }
  /**
    removes a variable from the global table.
  */
  public static void removeGlobal(String name) {
    // Removal is always reported on standard error before the descriptor's global table is
    // changed.
    System.err.println("** Removing global object: " + name);
    AgentDescriptor.removeGlobal(name);
  }
  /**
    adds a variable to the global table.
  */
  public static void putGlobal(String name, String type, Object value) {
    AgentDescriptor.putGlobal(name, type, 0, value);
  }

  /**
    gets a variable from the global table.
  */
  public static Object getGlobal(String name, String type) {
    return AgentDescriptor.getGlobal(name, type);
  }

  public int findEventFlags(String name) {
    return descriptor.eventFlags(name);
  }

  public Event findEvent(String name) {
    return findEvent(name, 0);
  }

  public Event findEvent(String name, int flags) {
    // A negative index means the descriptor has no such event. A nonzero flags argument requires
    // all of its bits: for example, flags 1 rejects an event whose descriptor flags lack
    // HANDLED_EVENT.
    int index = descriptor.eventIndex(name);
    if (index < 0)
      return null;
    if ( flags != 0 &&
        ( findEventFlags( name ) & flags) != flags)
      return null;
    return knownEvents[index];
  }

  //------------ Implementation of BeliefSet ---------------
  void ensureDescriptor() {
    // The registry is read without the class lock. init_desc runs only under the lock and only if
    // the descriptor is still null; in this class it does nothing.
    if (descriptor == null)
      descriptor = (AgentDescriptor) AgentDescriptor.descriptors.get(this.getClass().getName());
    synchronized (getClass()) { // to protect the creation of the store
      if (descriptor == null)
        init_desc();
    }
  }

  protected void init_desc() {
  }

  /**
   * Called when the agent finishes, after it has left the portal and the list of live agents.
   * This does nothing here; a subclass that holds its own resources overrides it.
   */
  protected void cleanup() {
  }

  /**
  Return a constructed named data object by index.
  */
  public Object getNamedObject(int num) {
    // Out-of-range indexes and empty slots give null. Indexed access returns only values already
    // computed and never triggers construction.
    if (num < 0 || num >= namedData.length)
      return null;
    DataCreator creator = ( (DataCreator) namedData[num]);
    if (creator == null)
      return null;
    if (!creator.computed) {
      warning("Indexed access disallowed for unconstructed data");
      return null;
    }
    return creator.value;
  }

  /**
   * Path of named data being resolved, reported when a dependency cycle is detected.
   */
  private String namedPath = "";

  public Object getNamedObject(String type, String name) {
    ClassMap c = descriptor.findNamed(type, name);
    if (c == null)
      return null;
    // namedPath works as a stack: each lookup appends "\tname:type\n" and restores the old value
    // on every exit. Nested lookups made while resolve runs therefore show the whole chain when a
    // cycle is reported.
    String old = namedPath;
    namedPath += "\t" + name + ":" + type + '\n';
    DataCreator creator = ( (DataCreator) namedData[c.index]);
    if (creator == null) {
      namedPath = old;
      return null;
    }
    // A creator already computing means this name is being asked for while it is being built. The
    // cycle is reported, and null is returned instead of recursing.
    if (creator.computing) {
      warning("Cyclic dependency when creating named data \"" + name +
        " " + type + "\".\n" +
        namedPath);
      namedPath = old;
      return null;
    }
    Object rtn = creator.resolve();
    namedPath = old;
    return rtn;
  }
  /**
    Set a DataCreator for a named data object.
  */
  public void setNamedCreator(String type, String name,
    DataCreator creator, boolean update) {
    // Creators chain through previous from lastCreator before the name is checked. Even a creator
    // that is later rejected for a missing name or no value stays on the chain.
    if (update) {
      creator.previous = lastCreator;
      lastCreator = creator;
    }
    ClassMap c = descriptor.findNamed(type, name);
    if (c == null) {
      warning("Failed to find " + name + " " + type);
      return;
    }
    if (!creator.hasValue)
      return; //not a value we can work with
    // The first creator with a value wins; a later one for the same slot is only warned about.
    if (namedData[c.index] != null)
      warning("Conflicting creators for " + name + " " + type);
    else
      namedData[c.index] = creator;
  }
  /**
  Sets the value of a single named variable.
  A value that has already been computed is not replaced.
  */

  public void setNamedObject(String type, String name, Object value) {
    ClassMap c = descriptor.findNamed(type, name);
    if (c == null) {
      warning("Failed to find " + name + " " + type);
      return;
    }
    DataCreator creator = (DataCreator) namedData[c.index];
    // An empty slot gets a new creator holding the value. A creator not yet computed, or still
    // computing, takes the value. A different value for an already computed slot is only warned
    // about.
    if (creator == null) {
      creator = new DataCreator(true);
      namedData[c.index] = creator;
      creator.setValue(value);
    } else if (!creator.computed || creator.computing) {
      creator.setValue(value);
    } else if (creator.value != value) {
      warning("Conflicting declarations for " + name + " " + type);
    }
  }

  int namedIndex(String type, String name) {
    ClassMap c = descriptor.findNamed(type, name);
    // Returns -1 when the descriptor has no such named entry.
    if (c == null)
      return -1;
    return c.index;
  }

  public int getNamedObjectFlags(String type, String name) {
    ClassMap c = descriptor.findNamed(type, name);
    if (c == null)
      return -1;
    return c.flags;
  }

  /**
   * Throw an AbortTaskException into every task so that it stops
   * executing. This causes it to be discarded.
   */
  public synchronized void discardAllTasks() {
    // Both the runnable tasks and the blocked tasks get the exception. The whole walk holds the
    // agent's lock.
    Task[] tasks = getTaskManager().getTasks();
    for (int i = 0; i < tasks.length; i++) {
      tasks[i].thrownAnException(AbortTaskException.instance);
    }
    for (Task task = blockedTasks.first(); task != null; task = blockedTasks.next(task)) {
      task.thrownAnException(AbortTaskException.instance);
    }
  }

  /**
   * Throw an AbortTaskException into all tasks, except the current one,
   * so that they stop
   * executing. This causes them to be discarded.
   */
  public synchronized void discardOtherTasks() {
    Task[] tasks = getTaskManager().getTasks();
    for (int i = 0; i < tasks.length; i++) {
      // Identical to discardAllTasks except that currentTask is skipped in both lists.
      if (tasks[i] != currentTask)
        tasks[i].thrownAnException(AbortTaskException.instance);
    }
    for (Task task = blockedTasks.first(); task != null; task = blockedTasks.next(task)) {
      if (task != currentTask)
        task.thrownAnException(AbortTaskException.instance);
    }
  }

  private void releaseResources() {
    // With tracing active, each traceable id belonging to the agent is handed to the hub as a
    // pending name before the agent leaves. Without the hub, buildTraceInfo returns null and this
    // step is skipped.
    AgentInfo traceInfo = buildTraceInfo( null );
    if( traceInfo!=null )
    {
      ApibTraverser traceEnum=new ApibTraverser(traceInfo, true, true, null);
      while( traceEnum.hasMoreElements() )
      {
        Object o = traceEnum.nextElement();
        if( o instanceof TraceableBase )
        {
          TraceableBase tinfo = (TraceableBase)o;
          RvtMonitorHub.instance.addPendingName( tinfo.id );
        }
      }
    }
    Portal.unregisterAddressable(getBasename());
    liveAgents.removeElement(this);
    if (portalMonitor != null) {
      RvtMonitorHub.instance.markChanged();
      portalMonitor.changed();
    }
    // cleanup runs after the agent has left the portal and liveAgents. resetState then replaces
    // every queue and table with an empty one.
    cleanup();
    resetState();
  }

  private void resetState() {
    // New empty structures come from the same factory methods as in the constructor. Setting
    // handle to null makes getName fall back to the Executee name.
    todoList = new NodeOwner();
    otherTodoList = new NodeOwner();
    tasks = createTaskManager();
    eventStruct = createEventStructure();
    messageQueue = createMessageManager();
    handle = null;
    sentMessages = new SentMessages();
    waitForManager = createWaitForManager();
    knownEvents = new Event[ 0 ];
    knownPlans = new Plan[ 0 ];
    namedData = new Object[ 0 ];
  }


  public static void cleanupAllAgents() {
    // releaseResources removes the agent from liveAgents, so the walk goes over a copy.
    Object[] all = liveAgents.toArray();
    for (int i = 0; i < all.length; i++)
      ( (Agent) all[i] ).releaseResources();
  }

  public static void describeAllAgents( PrintStream out ) {
    // Walks the live Vector directly and prints each agent's full dump under its name.
    for(Enumeration en = liveAgents.elements() ; en.hasMoreElements() ; ) {
      Agent a = (Agent) en.nextElement();
      out.println("--- Agent State for: [" + a.name() +  "]");
      out.println(a.dumpToString());
    }

  }

  protected void addKnownCapability(Capability capability) {
    // Capabilities are keyed by String.valueOf, so two capabilities with the same string form
    // replace each other.
    String key = String.valueOf(capability);
    capabilities.put(key, capability);
  }

  public void initialize(InitialData data) {
  }

  public String toString()
  {
    // Produces the class name followed by the agent name, for example "pkg.MyAgent( bob@node1 )".
    return getClass().getName()+"( "+name()+" )";
  }

  public String dumpToString()
  {
    StringWriter writer = new StringWriter();
    // The dump is written into a StringWriter, and its text is returned once dump has flushed it.
    dump( new PrintWriter( writer ) );
    return writer.toString();
  }

  public void dump()
  {
    dump(System.err);
  }

  public void dump( PrintStream o)
  {
    // The dump flushes the wrapping PrintWriter itself, so the output reaches the stream.
    dump( new PrintWriter(o) );
  }

  public void dump( PrintWriter out )
  {
    // The header fields are printed without the lock. The queue contents below are printed under
    // it, so they form one consistent view.
    out.println( "\nAGENT: "+this+"  " );
    out.println("    State:"+state );
    out.println("    why_blocked:"+whyBlocked );
    out.println("    time_to_stop:"+time_to_stop );
    out.println("    handle:"+handle );
    out.println("    changing_focus:"+changing_focus );
    out.println( "    in:"+list );
    out.println( "    next:"+next );
    out.println( "    prev:"+prev );
    if( traceCursors != null )
    {
      out.println("    TraceCursors");

      for( int i=0 ; i<traceCursors.length; i++ )
        out.println("        "+traceCursors[i]);
    } else
      out.println("    NO TraceCursors");
    out.flush();
    synchronized (this) {
      if (messageQueue != null)
        messageQueue.dump(out);
      if (eventStruct != null)
        eventStruct.dump(out);
      Task ctask = getCurrentTask();
      out.println("    CURRENT_TASK " + ctask);
      if( ctask!=null )
        ctask.dump( out );
      if (tasks != null)
        tasks.dump(out);
      if (waitForManager != null)
        waitForManager.dump(out);
      out.println("    BLOCKED " + blockedTasks.size);
      for (Task task = blockedTasks.first(); task != null; task = blockedTasks.next(task))
        task.dump(out);
      out.println("    TODO " + todoList.count);
      dumpToDos(out, todoList);
      out.println("    OTHER TODO " + otherTodoList.count);
      dumpToDos(out, otherTodoList);

    }
    out.println("END AGENT: "+this+"  " );
    out.flush();
  }

  private void dumpToDos( PrintWriter out, NodeOwner todos )
  {
    // A null list prints nothing; otherwise each node is printed on its own line.
    if( todos==null )
      return;
    Object todo=null;
    for(LinkedNode todo3 = todos.getHead() ; todo3!=null ;
        todo3 = todos.next( todo3 ) )
      out.println("        TODO: "+todo3);
  }

  /**
  Returns the plans known to the agent.
  */

  public Plan[] getKnownPlans() {
    // Returns the agent's own array, not a copy.
    return knownPlans;
  }

  /**
   * Returns the events known to the agent.
   */
  public Event[] getKnownEvents() {
    return knownEvents;
  }

  /**
   * These are indexes into observables: OBS_ALL receives every notification, and NOBS is the array
   * size.
   */
  public static final int OBS_ALL = 0;
  public static final int OBS_RUN = 1;
  public static final int OBS_MESSAGE = 2;
  public static final int OBS_EVENT = 3;
  public static final int OBS_TASK = 4;
  public static final int NOBS = 5;

  static class AgentObservable
    extends Observable {
    /**
     * java.util.Observable sends nothing unless its changed flag is set, so setChanged must come
     * first.
     */
    public void notifyChanged(Object arg) {
      setChanged();
      notifyObservers(arg);
    }
  }

  /**
   * Created on first getObservable. Until then, notifyObservers2 returns at once.
   */
  AgentObservable[] observables;

  public Observable getObservable() {
    return getObservable(OBS_ALL);
  }

  public synchronized Observable getObservable(int odFor) {
    // odFor must lie from 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
    if (observables == null)
      observables = new AgentObservable[NOBS];
    if (observables[odFor] == null)
      observables[odFor] = new AgentObservable();
    return observables[odFor];
  }

  public void notifyObservers2(Object arg, int oid) {
    // Any specific id first notifies OBS_ALL. For example, OBS_TASK reaches the OBS_ALL observers
    // and then the OBS_TASK observers. The read is unsynchronized.
    if (observables == null)
      return;
    if (oid != OBS_ALL) // Notify all too.
      notifyObservers2(arg, OBS_ALL);
    if (observables[oid] == null)
      return;
    observables[oid].notifyChanged(arg);
  }

  /**
   * BelMonitor compares against these constants with ==, so only these exact String objects select
   * a table.
   */
  public static final String GLOBAL_BELIEFS = "RVT.GBS";
  public static final String AGENT_BELIEFS = "RVT.ABS";
  public static final String PLAN_BELIEFS = "RVT.PBS";
  public static Vector liveAgents = new Vector();
  static long nextAgentId = 1L;

  /**
   * A shared empty array that BlockedMonitor uses as "nothing cached yet".
   */
  static Task[] EMPTY_TASKS = new Task[ 0 ];

  class BlockedMonitor extends MonitorID
  {
    Task[] lastTasks = EMPTY_TASKS;
    String lastIdStr = "";

    public boolean isTriggered() { return true; }
    public Object getObj() { return blockedTasks; }
    public String getLabel() { return "RVT.BLOCKED"; }
    public String getValue()
    {
      // The choice format gives "[0 Tasks]", "[1 Task]" and "[3 Tasks]".
      return "["+MessageFormat.format(
        "{0,number,integer} Task{0,choice,0#s|1#|1<s}",
        new Object[] {new Integer(blockedTasks.size)})+"]";
    }
    public int nChildren() { return blockedTasks.size; }

    public void open( boolean op )
    {
      // Opening or closing resets the cache, so an opened monitor rebuilds its id list at once.
      if( opened == op )
        return;
      opened = op;
      lastTasks = EMPTY_TASKS;
      if( opened )
        getContents();
    }

    public String getContents()
    {
      boolean diff = true;
      // The cached id string is reused only if the blocked list has the same tasks in the same
      // order as before. Any size or element difference rebuilds it.
      if( blockedTasks.size == lastTasks.length )
      {
        diff = false;
        int ndx = 0;
        for( Task task = blockedTasks.first(); task != null; task = blockedTasks.next( task ) )
        {
          if( lastTasks[ ndx ] != task )
          {
            diff = true;
            break;
          }
          ndx++;
        }
      }
      if( !diff )
        return lastIdStr;
      lastTasks = new Task[ blockedTasks.size ];
      long[] ids = new long[ blockedTasks.size ];
      int ndx = 0;
      for( Task task = blockedTasks.first(); task != null; task = blockedTasks.next( task ) )
      {
        // Each blocked task gets an RVT monitor id, and the ids are encoded into one string that
        // is cached for later calls.
        MonitorID taskId = RvtMonitorHub.instance.add( task, "RVT.TASK" );
        lastTasks[ ndx ] = task;
        ids[ ndx ] = taskId.id;
        ndx++;
      }
      return ( lastIdStr = IDList.toIdStr( ids ) );
    }
  }

  class BelMonitor extends ArrayMonitor
  {
    String beliefSetName;
    Hashtable entries;
    boolean contentsLoaded = false;

    public BelMonitor( String blfsetName)
    {
      super(blfsetName+".ALL",  "", new Object(), null );
      this.beliefSetName = blfsetName;
      // The belief set is chosen by identity against the three constants. Any other name is
      // reported on stderr and gets an empty table.
      if( blfsetName == GLOBAL_BELIEFS )
      {
        entries = AgentDescriptor.globalData;
      }
      else if( blfsetName == AGENT_BELIEFS )
        entries = descriptor.agentData;
      else if( blfsetName == PLAN_BELIEFS )
        entries = descriptor.planData;
      else
      {
        java.lang.System.err.println(blfsetName+" is not a valid subtype of beliefset");
        entries = new Hashtable();
      }
    }

    public int nChildren() { return entries.size(); }

    public String getContents()
    {
      // Entries are loaded only on the first call, so later changes to the table do not add
      // children.
      if( !contentsLoaded )
      {
        contentsLoaded = true;
        Enumeration names = entries.keys();
        while( names.hasMoreElements() )
        {
          String cname = (String)names.nextElement();
          ClassMap map = (ClassMap)entries.get( cname );
          Object val = null;
          if(map!=null)
          {
            val = map.obj;
            // A ClassMap without an object falls back to the indexed named data, which gives only
            // values already computed. Anything still null shows as "#NULL#".
            if( val==null && map.index>=0 && map.index<namedData.length )
              val = getNamedObject( map.index );
          }
          if( val==null )
            val = "#NULL#";
          MonitorID mid = RvtMonitorHub.instance.add(val, beliefSetName );
          mid.setName( cname );
          add( mid );
        }
      }
      return super.getContents();
    }
  }

  class AgentMonitor
    extends ArrayMonitor
  {
    boolean contentsLoaded = false;
    public AgentMonitor()
    {
      super( "RVT.AGENT", "", Agent.this, null );
    }

    public boolean isTriggered() { return true; }

    public String describeTasks()
    {
      // Gives, for example, "2 Tasks, 1 Blocked" for two runnable tasks and one blocked.
      return MessageFormat.format(
        "{0,number,integer} Task{0,choice,0#s|1#|1<s}, {1,number,integer} Blocked",
        new Object[] {new Integer(tasks.count), new Integer(blockedTasks.size)});
    }

    public Object getObj() { return Agent.this; }

    public String getValue()
    {
      return getBasename()+" ["+describeTasks()+"]";
    }

    /**
     * The three children are the beliefs group, the task manager's monitor and the blocked-task
     * monitor, all added by getContents.
     */
    public int nChildren() { return 3; }

    public String getContents()
    {
      if( !contentsLoaded )
      {
        contentsLoaded = true;
        ArrayMonitor beliefs = new ArrayMonitor( "RVT.BELIEFS",  "", new Object(), null );
        beliefs.add( new BelMonitor( Agent.GLOBAL_BELIEFS) );
        beliefs.add( new BelMonitor( Agent.AGENT_BELIEFS) );
        beliefs.add( new BelMonitor( Agent.PLAN_BELIEFS) );
        add( beliefs );
        add( tasks.getMonitor() );
        add( blockedMonitor );
      }
      return super.getContents();
    }
  }

  /**
   * Initialized before the constructor body, which reads monitor.id to build the agent id.
   */
  public AgentMonitor monitor = new AgentMonitor();
  public BlockedMonitor blockedMonitor = new BlockedMonitor();


  /**
   * Taken from the Environment in the constructor, and used for every block and wake transition.
   */
  Scheduler scheduler;
  AgentDescriptor descriptor;

  /**
  The timer used by the agent.
  */
  public Timer timer;

  // -------------------------  MISC ----------------------------------
  /**
  A thread pool available to the agent: its Action cursors run on it, so an action that waits
  for another agent does not hold the worker that agent's actions need.
  */
  public ThreadPool thread_pool = new ThreadPool();

  // ----------------- Event & Message Processing ------------------------------
  public TaskManager tasks;
  protected MessageQueueBase messageQueue;
  protected EventStruct eventStruct;
  protected NodeOwner todoList;
  protected NodeOwner otherTodoList;
  /**
   * Field initializer that runs createWaitForManager during construction; resetState replaces it.
   */
  protected WaitScheduler waitForManager = createWaitForManager();
  protected Event[] knownEvents;
  protected Plan[] knownPlans;
  protected Object[] namedData;
  /**
   * Id counter for sent messages. It starts at 1 because 0 means "no id" for mid and rmid.
   */
  private int nextMessageId = 1;

  public boolean changing_focus = false;
  protected boolean time_to_stop = false;
  protected Handle handle;
  /**
   * Bits of whyBlocked: IDLE_BLOCK marks an agent with nothing to do, and BLOCK_OTHER is a second
   * reason that must also be cleared.
   */
  static final int IDLE_BLOCK = 1, BLOCK_OTHER = 2;

  /**
   * Set by run when it parks the agent with the scheduler. Consumed by the clearBlockReason call
   * that brings whyBlocked to 0, so each parking is undone only once.
   */
  boolean wakeupPending = false;
  int whyBlocked;

  /**
   * Head of the chain of creators registered with update set, linked through previous.
   */
  DataCreator lastCreator;
  public boolean detail_trace = false;

// Messaging extensions:
  private SentMessages sentMessages;
  private boolean inProcessing = false;

  public Hashtable capabilities = new Hashtable();

  LinkedNode currentToDo;
  Message currentMessage;
  Event currentEvent;
  Task currentTask;

  static boolean initErrors;
  /**
   * The first property name found wins, with false as the default. It decides whether __init2
   * exits on initialization errors.
   */
  static boolean exitOnError = Properties.getBooleanProperty( new String[] { "jack.run.exit.on.error",
      "Jak.exitOnError" }, false );
  protected boolean enabled = true;

  /**
   * The lifecycle only moves forward: INITIALIZING, RUNNING, FINISHING, FINISHED.
   */
  public static final int INITIALIZING = 0;
  public static final int RUNNING = 1;
  public static final int FINISHING = 2;
  public static final int FINISHED = 3;
  public int state = INITIALIZING;

  /**
   * Event flags are single bits that combine with OR. findEvent requires every requested bit, as
   * receiveMessageEvent does with HANDLED_EVENT.
   */
  public static final int HANDLED_EVENT  = 1;
  public static final int POSTED_EVENT   = 2;
  public static final int SENT_EVENT     = 4;
  public static final int IGNORED_EVENT  = 8; // compute bit mask 0001000
  public static final int WRITEABLE  = 16; // compute bit mask 0010000

  public static final int TO_BE_CREATED = 32;
  public static final int BEING_CREATED = 64;

  public String getId() { return id; }
  public String getHexId() { return Long.toHexString( monitor.id ); }
  /**
   * Built in the constructor from the name and the monitor id, joined by "%%".
   */
  private String id;
  private MonitorID portalMonitor;

  public AgentInfo buildTraceInfo( TraceableBase par )
  {
    // Returns null without the RVT hub. Otherwise the agent is registered under its hex id as a
    // pending value before its plans, events, beliefs and capabilities are collected.
    if( RvtMonitorHub.instance==null )
      return null;
    AgentInfo info = new AgentInfo();
    info.id = getHexId();
    RvtMonitorHub.instance.putPendingValue( info.id, this );
    info.name = getName();
    info.type = getClass().getName();
    if( par==null )
      info.parent = null;
    else
      info.parent = par.id;
    info.par = par;
    info.traceTypes = TRACE_OPTIONS;
    info.plans = new PlanInfo[knownPlans.length];
    for( int i=0 ; i<knownPlans.length ; i++ )
    {
      Plan plan = knownPlans[i];
      info.plans[i] = plan.getTraceableInfo( info );
    }
    info.events = new EventInfo[knownEvents.length];
    for( int i=0 ; i<knownEvents.length ; i++ )
    {
      Event event = knownEvents[i];
      info.events[i] = event.getTraceableInfo( info );
    }
    info.data = traceBeliefs( info );
    info.caps = traceCapabilities( info );
    return info;
  }

  /**
   * A colon-separated list of trace modes reported in each AgentInfo.
   */
  public static final String TRACE_OPTIONS = "design:off:sync:async";

  private static BSInfo emptyOps[] = new BSInfo[0];

  private BSInfo[] traceBeliefs( TraceableBase par )
  {
    // Only named objects that provide trace info and return a BSInfo are kept. The result array is
    // sized to those entries, and emptyOps is returned when there are none.
    Enumeration en = descriptor.namedDataNames();
    Vector res = new Vector();
    while( en.hasMoreElements() )
    {
      String cname = (String)en.nextElement();
      ClassMap cmap = descriptor.findNamed( cname, null );
      Object oval = getNamedObject( cname, cmap.typeName );
      if( oval instanceof TraceInfoProvider )
      {
        TraceInfoProvider provider = (TraceInfoProvider)oval;
        TraceableBase tb = provider.getTraceableInfo( par );
        if( tb instanceof BSInfo )
        {
          BSInfo tbsi = (BSInfo)tb;
          res.addElement( tbsi );
          tbsi.name = cname;
        } else
          System.err.println("getTraceableInfo for "+cname+" did not return a BSInfo");
      }
    }
    if( res.size()==0 )
      return emptyOps;
    BSInfo ares[];
    if( emptyOps.length<res.size() )
      ares = new BSInfo[res.size()];
    else
      ares = emptyOps;
    int ndx=0;
    for( en=res.elements() ; en.hasMoreElements() ; )
      ares[ndx++] = ( BSInfo )en.nextElement();
    if( ndx<ares.length )
      ares[ndx] = null;
    return ares;
  }

  private CapInfo[] traceCapabilities( TraceableBase par )
  {
    Hashtable table = capabilities;
    // The array is sized to the table before filling. Its order follows Hashtable enumeration, not
    // insertion order.
    CapInfo[] caps = new CapInfo[table.size()];
    int nextc = 0;
    for( Enumeration en = table.elements() ; en.hasMoreElements() ; )
    {
      Capability cap = ( Capability )en.nextElement();
      caps[nextc++] = cap.getTraceableInfo( par );
    }
    return caps;
  }

  /**
   * Loaded lazily by startAgent and used as the lock around listener notification.
   */
  static Class agentClass;

  public void dumpPlans( PrintWriter out )
  {
    // Prints each plan with its handled event, followed by its reasoning method names, each on its
    // own indented line.
    for( int ndx=0 ; ndx<knownPlans.length ; ndx++ )
    {
      Plan plan = knownPlans[ndx];
      out.println(plan+" Handling:"+plan.handledEvent());
      String meths[] = plan.reasoningMethods();
      for(int j=0 ; j<meths.length ; j++ )
        out.println("\tRS:"+meths[j]);
    }
  }

  public String describeState()
  {
    String state = "";
    // Reports "IDLE" only when no to-do, message, event or task is current. Otherwise each current
    // item adds a line, and a running task adds its full dump.
    if( currentToDo==null && currentMessage==null && currentEvent==null
        && currentTask==null )
      return "IDLE";
    if( currentToDo!=null )
      state+="\nProcessing toDo: "+currentToDo;
    if( currentMessage!=null )
      state+="\nProcessing Message: "+currentMessage;
    if( currentEvent!=null )
      state+="\nProcessing Event: "+currentEvent;
    Task task = currentTask;
    if( task!=null )
    {
      StringWriter sw = new StringWriter();
      task.dump( new PrintWriter(sw) );
      state+="\nCurrently executing task\n";
      state+=sw.getBuffer();
    }
    return state;
  }

  public String getDocumentation()
  {
    return "";
  }

  static Class classForName(String cname)
  {
    try {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
      // callers such as the field lookup in startAgent need no try block.
      return Class.forName( cname );
    } catch( ClassNotFoundException ex ) {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }
}
