/*
 * Tracks watched objects through one shared hub that maps each object, by identity, to a MonitorID
 * and maps each MonitorID to itself so it can be found by numeric id. Changed monitors go into a
 * dirty table and wake the single waiter holding the gate cursor from nextChange.
 * collectVisualUpdate then drains that table, runs hooks, and packs changed fields, queued trace
 * records and the hub state into one VisualUpdate. Waking the waiter also holds other live agents
 * on gate cursors until releaseAgentTraces turns them, while sync traces hold one agent on a
 * numbered remote cursor until wakeRemoteCursor.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.jack.Kernel;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Environment;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;
import aos.jack.util.cursor.GateCursor;
import aos.other.LicenceManager;
import aos.util.IdentityHashtable;
import aos.util.timer.RTClock;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public 
class RvtMonitorHub
	implements TimerClient
	{

	/**
	 * Takes the values 0, 1 and 2. It is set to -1 only briefly by discard-all, so that the
	 * following setState(0) is seen as a change. At 2, releaseAgentTraces returns at once and no
	 * poll is scheduled.
	 */
	private int state = 0;
	/**
	 * Holds the state sent in the last VisualUpdate. -1 makes sure the next collection reports the
	 * state even if nothing else changed.
	 */
	private int lastReportedState = -1;
	/**
	 * Incremented once for each discard-all.
	 */
	public long lastDiscardAll;

	// Trace settings, pending values and traces waiting to be collected
	public Hashtable      traceSettings = new Hashtable();
	/**
	 * Keyed by tag. addPendingName removes the entry under the same key.
	 */
	public Hashtable      pendingValues = new Hashtable();
	/**
	 * Filled by fillTraceRecord under the hub lock, then taken and set back to null by
	 * collectVisualUpdate.
	 */
	Vector                pendingTraces;
	String                pendingNames;


	public
	synchronized
	void
	putPendingValue(String tag, Object value)
		{
		pendingValues.put(tag, value);
		}
		
	public
	synchronized
	String
	takePendingName()
		{
		// Returns every name added since the last call as one colon-joined string, or null if none
		// was added, and empties the buffer.
		String ret = pendingNames;

		pendingNames = null;
		return ret;
		}
		
	public
	synchronized
	void
	addPendingName(String name)
		{
		// The value stored under this name is dropped before the name is queued. Adding "a" and
		// then "b" gives "a:b".
		pendingValues.remove(name);
		if (pendingNames == null)
			{
			pendingNames = name;
			return;
			}
		pendingNames = (pendingNames + ":" + name);
		}
		
	/***
	 * Set when there is a structural change; reported with the
	 * next visual update.
	 */
	
	public boolean changed = false;
	/**
	 * collectVisualUpdate copies this flag into portalChanged and then clears it.
	 */
	public synchronized void markChanged()
		{
		changed = true;
		}
		
		
	
	/**
	 * Assigned only by getMonitor. The static helpers do nothing while it is null.
	 */
	static public RvtMonitorHub        instance        = null;	
	
	/**
	 * Registered under Agent.liveAgents. Discarding resets it but never removes it.
	 */
	public MonitorID                   portalMonitor;
	public Agent                       agent;
	public DebugInterface              debugAgent; 
	
	/**
	 * The gate handed out by nextChange. It is null while nobody waits, and it is set back to null
	 * each time it is turned.
	 */
	public GateCursor                  changeCursor    ;
	public TimerHandle                 pollTimer       ;

	/** 
	 * Default poll delay is 1000 ms.
	 */
	
	public long                        pollDelay = 1000L; 
	
	
	/**
	 * Keyed and valued by the monitor itself, so marking the same monitor twice keeps only one
	 * entry.
	 */
	Hashtable                          dirtyMonitors;
	/**
	 * updateHooks and changeHooks map a monitor to a ClassExecutor. They are set to null when they
	 * become empty, so lookups are skipped.
	 */
	Hashtable                          updateHooks;
	Hashtable                          changeHooks;
	/**
	 * Identity-keyed, so two equal but distinct objects get separate monitors.
	 */
	IdentityHashtable                  monitorsByObject;
	/**
	 * findMonitorById searches this table with a reused MonitorID whose id has been set.
	 */
	Hashtable                          monitorsById;
	

	/**
	 * @param o
	 * 
	 * Is object o being monitored?
	 * 
	 * @return boolean
	 */
	
	public
	boolean
	isMonitored(Object o)
		{
		if (monitorsByObject.get(o)==null) { return false;}
		
		return true;
		}
	
	public MonitorID
	findMonitorByObj(Object object)
		{
		return (MonitorID)monitorsByObject.get(object);
		}
		
	public
	static
	void
	touchObject(Object object)
		{
		MonitorID m;
		
		// Does nothing before the hub exists or when the object is not monitored.
		if (instance==null) return;
		
		m = (MonitorID)instance.monitorsByObject.get(object);
		if (m==null) return;
		m.touch();
		}
	
	/**
	 * Pairs of simple class names in this package. For each pair, getAgent retargets streaming of
	 * the first class to the second.
	 */
	private
	static
	final
	String [][] IMPLEMENTATIONS =
		{
			{"GetAgentInfo","AgentListInspector"},
			{"SetTraceStates","SetTraceStatesInspector"},
			{"TurnRemoteGate","ClearTracesInspector"},
		};
	
	public
	static
	synchronized
	Agent
	getAgent()
		{
		try
			{
			// Once the hub exists, returns its agent without retargeting again.
			if (instance!=null) return instance.agent;

			for (int i=0;i<IMPLEMENTATIONS.length;i++)
				{
				StreamerSupport.retarget(
					"aos.jack.jak.rvt."+IMPLEMENTATIONS[i][0],
					"aos.jack.jak.rvt."+IMPLEMENTATIONS[i][1]);
				}
				
			// Any exception from retargeting or from agent creation is printed and gives null.
			Kernel.createAgent( "aos.jack.jak.rvt.agents.DebugAgent", "", null);
			}
		catch(Exception e)
			{
			System.err.println("Unable to create DebugAgent");
			e.printStackTrace();
			return null;
			}
		
		return instance.agent;
		}
	
	public
	MonitorID
	add(Object o, MonitorID m)
		{
		// An object already monitored keeps its existing monitor, which is reset and re-enabled
		// but, unlike a new one, not marked dirty. Passing a different m only prints a stack
		// trace, and m is not used.
		MonitorID l=(MonitorID)monitorsByObject.get(o);
		if (l!=null)
			{
			l.reset();
			l.enabled = true;
			if (l!=m)
				{
				new Error("Adding different monitors for same object")
					.printStackTrace();
				}
			return l;
			}
			
		m.reset();
		m.enabled = true;
		monitorsByObject.put(o, m);
		monitorsById.put(m, m);
		markDirty(m);
		return m;
		}

	public
	MonitorID
	add(Object o, String name)
		{
		MonitorID ret;
		
		// An existing monitor is reused as in the other add. A newly obtained monitor is enabled
		// and registered but not reset here.
		ret = (MonitorID)monitorsByObject.get(o);
		if (ret!=null)
			{
			ret.reset();
			ret.enabled = true;
			return ret;
			}
		
		if (o instanceof MonitoredInterface)
			{
			ret = ((MonitoredInterface)o).getMonitor();
			}
		else
			{
			ret = new DefaultMonitor(o, name);
			}
		
		ret.enabled = true;
		monitorsByObject.put(o, ret);
		monitorsById.put(ret, ret);
		markDirty(ret);
		return ret;
		}
		
	public
	void
	monitor(Object o, MonitorID m)
		{
		MonitorID found;
		
		// is any monitor already monitoring this object?
		
		found = (MonitorID) monitorsByObject.get(o);
		// Re-registering the same monitor only re-enables it and marks it dirty.
		if (found==m)
			{
			// this MonitorID is already monitoring the object
			m.enabled = true;
			markDirty(m);
			return;
			}

		if (found!=null)
			{
			new Error("Unexpected to call to KM:monitor(O,M) with M != m").printStackTrace();
			// Removes the old monitor through removeMonitor, unless it is the portal, which is
			// only reset, before m takes over the object.
			discard(found.id);
			}
		
		m.enabled=true;
		monitorsByObject.put(o, m);
		monitorsById.put(m, m);
		markDirty(m);
		}
		
	// Starts monitoring an object
	public
	void
	monitorObject(Object o)
		{
		MonitorID ret;
		
		
		// An existing monitor is kept without a reset, re-enabled and marked dirty.
		if ((ret=(MonitorID) monitorsByObject.get(o))!=null)
			{
			ret.enabled = true;
			markDirty(ret);
			return;
			}

		

		ret = null;
		if (o instanceof MonitoredInterface)
			{
			ret = ((MonitoredInterface)o).getMonitor();
			// A MonitoredInterface that returns null gets a stack dump and then falls back to a
			// DefaultMonitor.
			if (ret==null)
				{
				System.err.println(
					o
					+" did not return a valid MonitorID");
				Thread.dumpStack();
				}
			}

		if (ret==null) 
			{
			ret = new DefaultMonitor(o);
			}
		
		ret.enabled = true;
		monitorsByObject.put(o, ret);
		monitorsById.put(ret, ret);
		markDirty(ret);
		}

	public
	void
	deactivate(long key)
		{
		MonitorID ret;
		
		ret = findMonitorById(key);
		if (ret==null)
			{
			return;
			}
			
		// Only disables the monitor. It stays in every table and can be re-enabled by key.
		ret.enabled = false;
		}
	
	// A key of -1 discards all monitors except the portal monitor
	public
	void 
	discard(long key)
		{
		MonitorID ret;
		
		// Discard-all closes and resets every monitor, drops both hook tables and rebuilds the
		// tables so they hold only the portal monitor. The dirty table is emptied too, so the
		// portal is not dirty afterwards.
		if (key==-1L)
			{
			// hammer everything except ourselves
			lastDiscardAll++;
			// Enumerates the old table before it is replaced further down.
			Enumeration e = monitorsByObject.keys();
			while(e.hasMoreElements())
				{
				Object key2 = e.nextElement();
				if (key2==null) continue;
				Object tmp  = monitorsByObject.get(key2);
				if (tmp==null) continue;
				ret = (MonitorID)tmp;
				
				// inactivate everything and clear contents
				
				ret.open(false);
				ret.reset();
				if (ret==portalMonitor)
					{
					}
				}
			updateHooks = null;
			changeHooks = null;
			monitorsByObject = new IdentityHashtable();
			monitorsById = new Hashtable();
			monitorsByObject.put(Agent.liveAgents, portalMonitor);
			monitorsById.put(portalMonitor, portalMonitor);
			dirtyMonitors = new Hashtable();
			lastReportedState = -1;
			// Setting state to -1 makes setState(0) differ from the current state, so it turns any
			// waiting change cursor even when the hub was already at 0.
			state = -1;
			setState(0);
			return;
			}
		
		ret = findMonitorById(key);
		if (ret==null)
			{
			return;
			}
			
		removeMonitor(ret);
		}

	public
	void
	discardObject(Object object)
		{
		MonitorID ret;
		ret = (MonitorID)monitorsByObject.get(object);
		// A null object, or an object without a monitor, leaves everything unchanged.
		if (object==null || ret==null) return;
		removeMonitor(ret);
		}
		
	public
	void
	removeMonitor(MonitorID ret)
		{
		// the portal monitor is never removed, only reset
		if (ret==portalMonitor)
			{
			ret.open(false);
			ret.reset();
			return;
			}
		// Removes the monitor from the object, id and dirty tables and from both hook tables, so
		// it is never reported or hooked again.
		Object obj = ret.getObj();
		ret.reset();
		monitorsByObject.remove(obj);
		monitorsById.remove(ret);
		dirtyMonitors.remove(ret);


		if (changeHooks!=null)
			{
			changeHooks.remove(ret);
			if (changeHooks.size()==0)
				{
				changeHooks = null;
				}
			}
			
		if (updateHooks!=null)
			{
			updateHooks.remove(ret);
			if (updateHooks.size()==0)
				{
				updateHooks = null;
				}
			}
			
		}
		
	// Commands: 1 = trace, 2 = details, 3 = discard
	public
	void
	changeState(String info)
		{
		StringTokenizer tok;
		String          tmp;
		String          cmd;
		int             cmdi;
		boolean         on;
		long            key;
		
		// Command words set the mode for the keys that follow them, and trace and details take the
		// next token as their flag. For example, "trace:true:1a:2b" enables monitors 0x1a and 0x2b
		// and marks both dirty. Keys that come before any command print "Unexpected command XX".
		tok = new StringTokenizer(info, ":");
		
		cmd = "XX";
		cmdi = -1;
		on = false;
		while(tok.hasMoreTokens())
			{
			tmp = tok.nextToken();
			if (tmp.equals("trace"))
				{
				cmd = tmp;
				cmdi = 1;
				on = tok.nextToken().equals("true");
				continue;
				}
			if (tmp.equals("details"))
				{
				cmd = tmp;
				cmdi = 2;
				on = tok.nextToken().equals("true");
				continue;
				}
			if (tmp.equals("discard"))
				{
				cmd = tmp;
				cmdi = 3;
				continue;
				}
				
			// this is a key
			try
				{
				// Keys are hexadecimal. "-1" parses to -1, which under discard means discard-all.
				// A key that fails to parse is printed and skipped.
				key = Long.valueOf(tmp,16).longValue();
				}
			catch(Exception e)
				{
				System.err.println(
					"changeState "+tmp+" got "+e);
				continue;
				}
			
			if (cmdi == 3 && key==-1L)			
				{
				discard(key);
				continue;	
				}

			MonitorID ret;
			
			ret = findMonitorById(key);
			// Unknown ids are skipped without a message.
			if (ret==null) continue;
			if (cmdi == 1)
				{
				if (on)
					{
					ret.enabled = true;
					markDirty(ret);
					}
				else
					{
					// Turning trace off does not mark the monitor dirty, so no update is forced.
					ret.enabled = false;
					}
				continue;
				}
			if (cmdi == 2)
				{
				if (on)
					{
					// Both flag values open or close the monitor and mark it dirty, so the viewer
					// gets the new detail level.
					ret.open(on);
					markDirty(ret);
					}
				else
					{
					ret.open(on);
					markDirty(ret);
					}
				continue;
				}
			if (cmdi == 3)
				{
				// Discards by object so that all tables are cleared, not only the id table.
				discardObject(ret.getObj());
				continue;
				}
				
			System.err.println(
				"Unexpected command "+cmd);
			}
		}
		
	/**
	 * Shared probe key. findMonitorById is synchronized so that two callers cannot overwrite its
	 * id at the same time.
	 */
	private
	MonitorID
	lookupKey = new MonitorID();
	
	public
	synchronized
	MonitorID 
	findMonitorById(long key)
		{
		lookupKey.id = key;
		return (MonitorID) monitorsById.get(lookupKey);
		}
		
		
		
	private
	RvtMonitorHub(Agent agent)
		{
		String pollDelayS;
		
		dirtyMonitors = new Hashtable();
		monitorsByObject = new IdentityHashtable();
		monitorsById = new Hashtable();

		// RVT.POLLDELAY is read in milliseconds. A value that cannot be parsed is printed, and the
		// default of 1000 is kept.
		pollDelayS = System.getProperty("RVT.POLLDELAY", "1000");
		try
			{
			pollDelay = Long.parseLong(pollDelayS);
			}
		catch(Exception e)
			{
			System.err.println("RVT.POLLDELAY "+pollDelayS+" is not a valid long");
			}
			
		String n = "aos.jack.jak.rvt.Init__rvt";		
		try
			{
			// A failure here is only printed, and construction goes on.
			LicenceManager.loadClass(n).newInstance();
			}
		catch(Exception e)
			{
			System.err.println(
				"Unable to init rvt message classes "+e);
			}
			
		this.agent = agent;
		
		// debugAgent stays null unless the agent implements DebugInterface.
		if (agent instanceof DebugInterface) 
			debugAgent = (DebugInterface)agent;
		
		// The portal starts disabled, so collectVisualUpdate reports -1 as the last state until it
		// is enabled. Marking it dirty here only queues it, because no hooks or waiter exist yet.
		portalMonitor = new PortalMonitor();
		portalMonitor.enabled = false;
		monitorsByObject.put(Agent.liveAgents, portalMonitor);
		monitorsById.put(portalMonitor, portalMonitor);
		markDirty(portalMonitor);
		}

	// These are keyed by agent and are cursors we block agents for tracing on
	IdentityHashtable traceCursors = new IdentityHashtable();
	/**
	 * Only the exact string "true" makes block and release set and clear the scheduler owner.
	 */
	boolean           useOwner = 
		System.getProperty("RVT.USE_OWNER", "false").equals("true");
		
	public
	String
	agentIdList()
		{
		Agent   a1;
		Enumeration enumeration;
		String  ret=null;
		
		// Joins the hex monitor ids of all live agents except the hub's own agent with ":".
		// Returns null if there are none.
		enumeration = Agent.liveAgents.elements();
		while(enumeration.hasMoreElements())
			{
			a1 = (Agent)enumeration.nextElement();
			if (a1==agent) continue;
			if (ret==null)
				{
				ret = Long.toHexString(a1.getMonitor().id);
				}
			else
				{
				ret = ret+":"+
					Long.toHexString(a1.getMonitor().id);
				}
			}
		return ret;
		}
	
	// no code can run in application code until
	// releaseAgentTraces is called
	
	public
	synchronized
	void
	blockAgentTraces()
		{
		Agent   a1;
		Enumeration enumeration;
		
		enumeration = Agent.liveAgents.elements();
		while(enumeration.hasMoreElements())
			{
			a1 = (Agent)enumeration.nextElement();
			// Neither the hub's own agent nor a viewer's monitoring agent in this process is
			// held, so a viewer beside the agents can still stop, step and continue them.
			if (a1==agent || a1 instanceof MonitorAgent) continue;
			// An agent that already holds a trace gate is skipped, so repeated calls never put a
			// second gate on the same agent.
			if (traceCursors.get(a1)!=null) continue;
			GateCursor c = new GateCursor();
			a1.blockForTrace(c);
			traceCursors.put(a1,c);
			}
		
		if (useOwner)
			{
			Environment.getScheduler().setOwner(agent);
			}
		}
		
	public
	synchronized
	void
	setState(int newState)
		{
		// No problem if we already in this state
		if (newState==state) return;
		// A state change turns the waiting change cursor and blocks agent traces, much like
		// wakeChangeWaiter.
		state = newState;
		
		// wake whoever waits for the next change
		if (changeCursor!=null)
			{
			changeCursor.turnKey();
			blockAgentTraces();
			changeCursor = null;
			}
		}
	
	public
	synchronized
	void
	releaseAgentTraces()
		{
		Agent   a1;
		GateCursor c;
		
		// In state 2, agents stay held until the state changes.
		if (state == 2)
			{
			// In fully enabled mode, traces are never released here
			return;
			}
		
		// Each gate is removed and then turned, so the next blockAgentTraces creates a fresh gate
		// for that agent.
		Enumeration enumeration = traceCursors.keys();
		while(enumeration.hasMoreElements())
			{
			a1 = (Agent)enumeration.nextElement();
			c  = (GateCursor)traceCursors.get(a1);
			traceCursors.remove(a1);
			c.turnKey();
			}
			
		if (useOwner)
			{
			Environment.getScheduler().setOwner(null);
			}
		}
		
	public
	synchronized
	void
	wakeChangeWaiter()
		{
		
		
		// we added something 
		if (changeCursor!=null)
			{
			// Agents are held before the waiter is released, so they stay still while the viewer
			// collects the update.
			blockAgentTraces();
			changeCursor.turnKey();
			changeCursor = null;
			}
		}
	
	public
	synchronized
	Cursor
	nextChange()
		{
		GateCursor cursor;
		
		// Replaces any earlier cursor. Only the most recent caller is woken.
		cursor = new GateCursor();
		this.changeCursor = cursor;
		return changeCursor;
		}
		
	public
	boolean
	hasDirtyMonitors()
		{
		if (dirtyMonitors.size()<=0) return false;
		return true;
		}
		
	public
	static
	synchronized
	RvtMonitorHub
	getMonitor(Agent agent)
		{
		if (instance==null)
			{
			instance = new RvtMonitorHub(agent);
			return instance;
			}
		
		return instance;
		}
		
	public
	static
	RvtMonitorHub
	getInstance()
		{
		return instance;
		}
		
	public
	static
	synchronized
	MonitorID 
	getPortalMonitor()
		{
		if (instance==null) return null;
		return instance.portalMonitor;
		}
	
	// database is marked dirty, so the next update sent to the graphic
	// will involve us 
	
	public
	static
	void
	markMonitorDirty(MonitorID toUpdate)
		{
		if (instance==null) return;
		instance.markDirty(toUpdate);
		}
		
	public
	void
	markDirty(MonitorID toUpdate)
		{
		ClassExecutor exec;
		
		// The change hook runs at once, with the monitored object, before the monitor is queued.
		if (changeHooks!=null)
			{
			if  ((exec = (ClassExecutor) changeHooks.get(toUpdate))!=null)
				{
				exec.execute(toUpdate.getObj());
				}
			}
			
		dirtyMonitors.put(toUpdate, toUpdate);
		// Each dirty mark wakes any waiter, so one update may cover several marks.
		wakeChangeWaiter();
		}
		
	static
	final
	FieldInfo [] NO_FIELDS = new FieldInfo[0];

	static
	final
	TraceData [] NO_TRACE_EVENTS = new TraceData[0];
			
	public
	synchronized
	VisualUpdate
	collectVisualUpdate()
		{
		VisualUpdate     ret;
		Hashtable        tmp;
		Vector           traces;
		Vector			 restored;
		Vector           changedv;
		Enumeration      i;
		MonitorID        m;
		ClassExecutor    exec;
		int              index;
		
		changedv = new Vector();
		restored = new Vector();
		// While the portal is disabled, forgetting the last state forces a state report once it is
		// enabled.
		if (!portalMonitor.enabled)
			{
			// Purge present state -1 so next transition to enabled is forced
			lastReportedState = -1;
			}
			
		// Make sure any update hooks get a chance to do their stuff 
		// even if a series of updates occur during the time
		// collectVisualUpdate is running
		
		while(dirtyMonitors.size()>0)
			{
			// Swapping in a new table lets monitors that hooks mark dirty during this pass be
			// handled on the next pass of the loop.
			tmp = dirtyMonitors;
			dirtyMonitors = new Hashtable();
			
			i = tmp.elements();
			while(i.hasMoreElements())
				{
				m = (MonitorID)(i.nextElement());
				if (m.shouldNotify())
					{
					if (updateHooks!=null)
						{
						if  ((exec=(ClassExecutor)updateHooks.get(m))!=null)
							{
							exec.execute(m.getObj());
							}
						}
					changedv.addElement(m.fieldInfo);
					}
				// A triggered monitor has its pending flag cleared and is dropped. Others are
				// collected and put back as dirty after the loop.
				if (m.isTriggered())
					{
					m.pending = false;
					continue;
					}
				restored.addElement(m);
				}
			}
		
		i = restored.elements();
		while(i.hasMoreElements())
			{
			m = (MonitorID) i.nextElement();
			dirtyMonitors.put(m, m);
			}
		
		if (restored.size()>0)
			{
			// Monitors that are still untriggered arrange a poll, so the waiter is woken again
			// after pollDelay. In state 2 no poll is set.
			if (state != 2)
				{
				schedulePoll();
				}
			}
		
		// Returns null when neither the state, the fields, the portal flag nor the trace queue has
		// anything new.
		if (state == lastReportedState 
			&& changedv.size()==0 
			&& changed == false
			&& pendingTraces==null)
			{
			return null;
			}
			
		ret = new VisualUpdate();
		ret.portalChanged = changed;
		changed = false;

		// With any changed fields, an array of exactly that size is filled. Otherwise NO_FIELDS,
		// which is empty, is used, and its loop and guard do nothing.
		if (NO_FIELDS.length<changedv.size())
			{
			ret.changed = new FieldInfo[changedv.size()];
			index = 0;
			i = changedv.elements();
			
			while(i.hasMoreElements())
				{
				ret.changed[index++] = (FieldInfo) i.nextElement();
				}
			}
		else
			{
			ret.changed = NO_FIELDS;
			index =0;
			i = changedv.elements();
			while(i.hasMoreElements())
				{
				ret.changed[index++] = (FieldInfo) i.nextElement();
				}
			if (index<ret.changed.length)
				{
				ret.changed[index] = null;
				}
			}
		
		// Taking the queue and setting it to null happen under the same lock that fillTraceRecord
		// holds while appending.
		traces = pendingTraces;

		// dispose of the pending traces
		
		pendingTraces = null;
		if (traces!=null)
			{
			if (NO_TRACE_EVENTS.length<traces.size())
				{
				ret.traces = new TraceData[traces.size()];
				index = 0;
				i = traces.elements();
				while(i.hasMoreElements())
					{
					ret.traces[index++] = 
						(TraceData) i.nextElement();
					}
				}
			else
				{
				ret.traces = NO_TRACE_EVENTS;
				index = 0;
				i = traces.elements();
				while(i.hasMoreElements())
					{
					ret.traces[index++] = 
						(TraceData) i.nextElement();
					}
				if (index<ret.traces.length)
					{
					ret.traces[index] = null;;
					}
				}
			}

		// The first update with changed fields while in state 1 moves the hub to state 2, and that
		// new state is what gets reported.
		if (changedv.size()>0 && state == 1)
			{
			// only the first time round, turn this on
			state = 2;
			}
		
		ret.state = state;
		lastReportedState = state;
		
		
		if (DebugFlags.verbose)
			{
			System.err.println("getVisualUpdate="+ret);
			OutStream.writeObject(System.err, ret);
			}
		
		return ret;
		}
		
	private
	void
	schedulePoll()
		{
		// Cancelling the earlier handle keeps at most one poll outstanding.
		if (pollTimer!=null)
			{
			RTClock.timer.cancel(pollTimer);
			}
		pollTimer = RTClock.timer.schedule(this, pollDelay, this);
		}
	
	// @handle TimerClient
	
	public
	synchronized
	void
	expired(TimerHandle t, Object o)
		{
		// After a poll, the waiter is released first and the agents are held again afterwards.
		if (changeCursor!=null)
			{
			changeCursor.turnKey();
			changeCursor = null;
			
			// Restart the tracing cycle
			blockAgentTraces();
			}
		}

	public
	Base
	executeInspector(long key, String inspectorDescription, Base params)
		{
		Inspector inspector;
		Base      ret=null;
		
		try
			{
			// The description must be a fully qualified class with a no-arg constructor. A failure
			// prints a message and returns null.
			Class cls = Class.forName(inspectorDescription);
			inspector = (Inspector)cls.newInstance();
			}
		catch(Exception e)
			{
			System.err.println(
				"Failed to create inspector "
				+inspectorDescription
				+" got "+e);
			return null;
			}
		
		MonitorID ret2;
		ret2 = findMonitorById(key);
		if (ret2==null)
			{
			// An unknown key still runs the inspector, but with a null object.
			ret = inspector.process(null, params);
			return ret;
			}

		ret = inspector.process(ret2.getObj(), params);

		return ret;
		}
		
	
	
	
	public
	boolean
	isTraceEnabled(String category)
		{
		String onOff;
		StringTokenizer toks;
		
		
		// For example, "a:on/b:off" is enabled because "a:on" does not end in ":off", while
		// "x:off" alone or a missing category is not enabled.
		onOff = (String)traceSettings.get(category);
		if (onOff==null) return false;
		// enabled if any "/"-separated entry does not end in ":off"
		toks = new StringTokenizer(onOff, "/");
		while(true)
			{
			if (! toks.hasMoreElements()) return false;
			String tmp = toks.nextToken();
			if (tmp.endsWith(":off")) continue;
			return true;
			}
		}
		
	public
	String
	getTraceOption(String category, String name)
		{
		String ret;
		
		// Options are stored under "category:name". A value of "off" reads the same as an absent
		// one.
		ret = (String) traceSettings.get(category+":"+name);
		if (ret==null) return null;
		if (ret.equals("off")) return null;
		return ret;
		}
		
	/*
	 * Fills in a trace record and queues it for the next visual update.
	 * 
	 * @param tid object used to look up a saved context
	 * 
	 */
	
	public
	void
	fillTraceRecord(
		Agent agent,
		Object tid, 
		String category,
		String label,
		String type,
		TraceData ret)
		{
		ret.id = category;
		ret.tag    = label;
		
		if (agent!=null)
			{
			// With no agent, the agent and task fields are left as the caller set them.
			ret.agent = agent.getHexId();
			Task task;
			task = agent.getCurrentTask();
			if (task!=null)
				{ 
				ret.task = task.idHex();
				}
			}
			
		if (type.equals("sync"))
			{
			if (agent==null)
				{
				new Error("rvtTrace sync without agent").
					printStackTrace();
				}
			else
				{
				// A sync trace blocks the agent on a new remote cursor and records that cursor's
				// id, so the viewer can release it later.
				ret.cursor = registerRemoteCursor(agent);
				}
			}
		
		
		synchronized(this)
			{
			if (pendingTraces==null)
				pendingTraces = new Vector();
			// Touching the portal monitor and queueing the record happen under the hub lock,
			// together with the queue's lazy creation.
			portalMonitor.touch();
			pendingTraces.addElement(ret);
			}
			
		// A context the caller has already set is kept.
		if (ret.context == null)
			{
			ret.context = computeContext(agent, tid);
			}
		}
		
	public
	void
	recordCurrentTrace(
		Object tid, 
		String category,
		String label,
		String type,
		TraceData ret)
		{
		Agent a;
		// Uses whichever agent is current. When that is null, no agent-specific fields are filled.
		a = Agent.getCurrentAgent();
		fillTraceRecord(a, tid, category, label, type, ret);
		}
	
	/*
	 * Sync traces block the agent until wakeRemoteCursor
	 * is called with the returned cursor id.
	 */
	
	Hashtable       remoteCursors = new Hashtable();
	long            nextCursorId  = 1L;
	
	public
	synchronized
	String
	registerRemoteCursor(Agent a)
		{
		// Ids are hex strings of a counter that starts at 1, giving "1", "2", … "a", "b", so they
		// are not reused.
		String cursorId = Long.toHexString(nextCursorId);
		nextCursorId++;
		GateCursor c = new GateCursor();
		
		a.blockForTrace(c);
		remoteCursors.put(cursorId, c);
		return cursorId;
		}
	
	/**
	 * Releases the agent blocked on the given remote cursor.
	 * 
	 * @param cursorId
	 */

	public
	synchronized
	void
	wakeRemoteCursor(String cursorId)
		{
		GateCursor c;
		
		// An unknown or already-used id is printed and ignored, because each cursor is removed
		// before it is turned.
		c = (GateCursor)remoteCursors.get(cursorId);
		if (c==null)
			{
			System.err.println("wakeupRemoteCursor on unknown cursor: "+cursorId);
			return;
			}
		remoteCursors.remove(cursorId);
		c.turnKey();
		}

	/**
	 * Identity-keyed by the trace id object. The value is the category string saved by set.
	 */
	IdentityHashtable contexts = new IdentityHashtable();
	
	/*** Save a context for future inspection . 
	 * @param tid
	 */

	public
	synchronized
	void
	set(Object tid, String category, Object contextProvider)
		{
		// A ContextProvider adds its context to the category, so "plan" with context "x" is saved
		// as "plan:x".
		if (contextProvider!=null
			&&
			(contextProvider instanceof ContextProvider))
			{
			ContextProvider cp = (ContextProvider)contextProvider;
			category = category+":"+cp.getContext();
			}

		contexts.put(tid, category);
		}
		
	public
	synchronized
	void
	clear(Object object)
		{
		contexts.remove(object);
		}
		
	public
	synchronized
	String
	getContext2(Object tid)
		{
		return (String)contexts.get(tid);
		}

	private
	String
	computeContext(Agent agent, Object tid)
		{
		String ret;
		// A context saved with set wins. Otherwise the last FSM of the agent's current task is
		// used if it is a ContextProvider, and an empty string if any step is missing.
		ret = getContext2(tid);
		if (ret!=null)
			{
			return ret;
			}

		// Otherwise use the last FSM of the agent's current task
		// if it provides a context
		if (agent==null)
			{
			return "";
			}
		Task task;
		task = agent.getCurrentTask();
		if (task == null)
			{
			return "";
			}
		FSM last = task.getLast();
		if (last == null)
			{
			return "";
			}
		if (last instanceof ContextProvider)
			{
			return ((ContextProvider)last).getContext();
			}
		return "";
		}
	}
