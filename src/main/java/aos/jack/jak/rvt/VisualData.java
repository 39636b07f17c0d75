package aos.jack.jak.rvt;

import aos.apib.ApibTraverser;
import aos.apib.Base;
import aos.apib.OutStream;
import aos.jack.Kernel;
import aos.util.EventThreadRunner;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p> VisualData contains the data used by visualisers for both driving the
 * visualisers and storing state. </p>
 *
 * <p> This concrete class encapsulates a monitoring
 * agent. </p>
 *
 * <p> The VisualData is an observable. The set of changed objects
 * and the transitions in the next update are passed to the visualisers
 * by notification. </p>
**/
public class VisualData extends Observable {


    //==================================================
    // ATTRIBUTES
    //==================================================

    String portal;
    // the portal from which data is being received.

    static MonitorAgent agent = null;
    // the monitoring agent.

    boolean polling = false;
    // if polling is underway.

    Hashtable previousChanged = new Hashtable();
    // previous changed notes not "delivered".

    Hashtable changedObjects  = new Hashtable();
    // notes that have changed this update.

    long lastUpdateTime = System.currentTimeMillis();
    // time of last update.

    int state = 0;
    // current state of the portal.

    boolean changePending = false;
    // true if some change happened. This is only accessable via consumeChanged().

    private Vector queue = new Vector();
    // a queue of transitions to be dispatched to the gui for onscreen anamation, etc.

    private static boolean inline =
        System.getProperty("RVT.INLINE") != null;
    // run notifier inline.

    private Notifier notifier = new Notifier();
    // a Runnable that delivers state change to listeners, etc.

    TraceData pendingEvent;
    // an agent change event queued with the next update.

    boolean firstUpdate = true;
    // allow updateAgents to be called if this is the first update.

    public static final RVTString stop_cmd = new RVTString("stop");
    public static final RVTString cont_cmd = new RVTString("cont");
    public static final RVTString step_cmd = new RVTString("step");
    // used for controlling the remote aos.

    public Hashtable agents = new Hashtable();
    // the agents in the system.

    public String pendingSelection = "";
    // used to allow window switcher to remember current selection when
    // window changed.

    public Hashtable traceables = new Hashtable();
    // list of things that can be traced - (top level traceables).

    public Hashtable traceSettings = new Hashtable();
    // reflects the current desired state of the kernel.

    private Hashtable pendingTraceCommands = new Hashtable();
    // pending trace state changes, keyed by "id:event", to be sent
    // to the portal.

    //==================================================
    // PUBLIC VISUAL DATA METHODS
    //==================================================

    public MonitorAgent getAgent () {
        // agent is static, so all VisualData instances share one monitoring agent. If creation
        // throws, agent stays null and the next call tries again.
        if( agent != null ) return agent;
        try {
            agent = (MonitorAgent)Kernel.createAgent("aos.jack.jak.rvt.agents.GUIAgent", "GUIAGENT", null);
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        return agent;
    }
    //
    // get the enclosing agent.

    public String getPortal () {
        return portal;
    }
    //
    // get the portal that this is a view of.

    public int getState () {
        return state;
    }
    //
    // get the status of the portal.

    public boolean consumeChanged (boolean reset) {
        // Passing false only reads the flag; true reads and clears it.
        boolean ret = changePending;
        if( reset ) changePending = false;

        return ret;
    }
    //
    // get if there have been updates.

    public void markChanged () {
        // setChanged is protected in Observable, so this exposes it for the notifier.
        super.setChanged();
    }

    public void notifyListeners () {
        // Observers get this instance as the argument.
        super.notifyObservers(this);
    }

    /**
     * Walks from the target up through par, trying each level's "id:event:tracer" and always
     * passing the original target as the child. A tracer result of 1 stops delivery; any other
     * result lets the event go on to the next ancestor. Whatever is left is offered to the
     * "portal:event:tracer" entry.
     */
    public void dispatchTransition (TraceData trans) {
        TraceableBase target = getTraceable(trans.id);
        TraceableBase child  = target;

        // A transition aimed at "portal" may have no traceable; then the walk is skipped, child
        // stays null and only the portal tracer is tried.
        if( !trans.id.equals("portal") &&  target == null ) {
            System.err.println(new StringBuffer("Trace transition for unknown TraceableBase:").append(trans.id).toString());
            return;
        }

        while( target != null ) {
            String key = new StringBuffer(String.valueOf(target.id)).append(":").append(trans.tag).append(":tracer").toString();
            Tracer tracer = (Tracer)traceSettings.get(key);
            if( tracer == null ) {
                // par is filled lazily from the parent id string and kept, so later walks skip the
                // lookup; an empty parent ends the walk.
                if( target.par == null && target.parent != null && target.parent.length() > 0 )
                    target.par = getTraceable(target.parent);
                target = target.par;
            } else {
                // a result of 1 means the tracer consumed the transition
                if( tracer.handleEvent(this, child, trans.tag, trans) == 1 )
                    return;

                if( target.par == null && target.parent != null && target.parent.length() > 0 )
                    target.par = getTraceable(target.parent);
                if( target.par == target ) {
                    System.err.println("PARENT=ME BUG!!!");
                    break;
                }
                target = target.par;
            }
        }

        String key = new StringBuffer("portal:").append(trans.tag).append(":tracer").toString();
        Tracer tracer = (Tracer)traceSettings.get(key);
        if( tracer == null || tracer.handleEvent(this, child, trans.tag, trans) != 1 )
            System.err.println(new StringBuffer("TraceTransition for ").append(trans.id).append(":").append(trans.tag).append(" not handled").toString());
    }

    /**
     * Synchronized with getChanged and poll so an update is never half applied when the changed
     * sets are read.
     */
    public synchronized void update(VisualUpdate u) {
        if( u == null ) return;
        if( DebugFlags.enabled )  {
            System.err.println("GOT VisualUpdate");
            OutStream.writeObject(System.err, u);
        }
        // Overwritten, not or-ed, so consumeChanged reports only whether the latest update changed
        // the agents.
        changePending = u.portalChanged;
        // updateAgents runs before pendingEvent is queued, so the agent_changes event it builds
        // goes out with this same update, ahead of the update's own events.
        if( firstUpdate || changePending ) updateAgents();

        if( pendingEvent != null ) {
            if( DebugFlags.enabled )  {
                System.err.println("ADDING:");
                OutStream.writeObject(System.err, pendingEvent);
            }

            queue.addElement(pendingEvent);
            pendingEvent = null;
        }

        // Only an arriving update clears polling; until then poll() does nothing, so at most one
        // poll is outstanding.
        polling = false;
        firstUpdate = false;
        state = u.state;
        lastUpdateTime = System.currentTimeMillis();

        //
        // then add in the new items to the used and changed sets.
        //
        for( int i = 0; i < u.changed.length; i++ )
            changedObjects.put(new Long(u.changed[i].id), u.changed[i]);

        //
        // we can now queue the transitions for dispatch
        //

        if( u.traces != null && u.traces.length > 0 ) {
            if( queue == null )
                queue = new Vector();
            for( int i = 0; i < u.traces.length; i++ )
                queue.addElement(u.traces[i]);
        }

        // always queue a "transitions" event so that the observers
        // get notified of the data.
        TraceData t = new TraceData();
        // Queued last so observers hear of the data only after every transition in this update has
        // been dispatched.
        t.tag = "transitions";
        t.id = "portal";
        queue.addElement(t);

        // then run something that will call notifyListeners at
        // some later point.

        notifier.schedule();
    }

    public VisualData (String portalId) {
        portal = portalId;
        // The replies of the portal's debug agent carry this package's types; register them, as
        // the hub does on its side.
        new Init__rvt();
        // Called first because discardAll and reset go through agent.
        getAgent();
        // get any residual stuff off the portal
        discardAll();
        // then drop everything that was there before.
        try {Thread.sleep(1000);} catch(Exception ex){}
        // and then start reporting in.
        reset();
    }

    public VisualChanged getChanged() {
        return getChanged(false);
    }

    /**
     * Without reset, the result holds only objects changed since the last call, and previous holds
     * the version handed out last time for each. With reset, every object handed out before is
     * returned again alongside new ones, and previous is empty because previousChanged is emptied
     * before the copy loop. Example: a first call returns A1; an update brings A2; a second call
     * without reset returns A2 with previous A1.
     */
    public synchronized VisualChanged getChanged (boolean reset) {

        //
        // note that we can't clear the old data
        // at this point -- we must keep track
        // of what is new and old, in case the user
        // doesn't get things quite right.
        //
        VisualChanged x = new VisualChanged();
        x.state = state;

        if( reset ) {
            //
            // move anything that has changed into
            // the set of previously changed items.
            //

            Enumeration k = changedObjects.keys();
            while( k.hasMoreElements() ) {
                Long id = (Long)k.nextElement();
                previousChanged.put(id, changedObjects.get(id));
            }

            //
            // finally, reset the sets of changed objects.
            //
            changedObjects = previousChanged;
            previousChanged = new Hashtable();
        }

        //
        // add all the changed objects to the return set
        //
        Enumeration k = changedObjects.keys();
        while( k.hasMoreElements() ) {
            Long id = (Long)k.nextElement();
            Object obj = changedObjects.get(id);
            x.changedObjects.put(id, obj);
            Object prev = previousChanged.get(id);
            if( prev != null ) x.previous.put(id, prev);
            // Remember what was handed out, so the next call can report it as the previous value
            // of that id.
            previousChanged.put(id, obj);
        }

        // Cleared here so each object is returned once, unless a later call passes reset.
        changedObjects = new Hashtable();
        x.when = lastUpdateTime;

        return x;
    }

    //==================================================
    // invocation of portal changes
    //==================================================

    public synchronized void poll () {
        // Ignored while a poll is outstanding; update() clears the flag.
        if( polling ) return;

        polling = true;
        agent.poll(this);
    }
    //
    // fetch any new objects.

    public void trace (long id, boolean on) {
        // Ids go out in hex, e.g. 255 becomes "trace:true:ff".
        agent.changeState(this, new StringBuffer("trace:").append(on).append(":").append(Long.toHexString(id)).toString(), false);
    }
    //
    // toggles tracing for the given ConcurrentEntity


    public String longsToIdStr(long[] ids) {
        // Example: {10, 255} gives "a:ff"; an empty array gives "".
        StringBuffer buf = new StringBuffer();
        for( int i = 0; i < ids.length; i++ ) {
            if( i > 0 ) buf.append(':');
            buf.append(Long.toHexString(ids[i]));
        }

        return buf.toString();
    }
    //
    // join the ids into a colon separated string of hex numbers.

    public void trace (long ids[], boolean on) {
        String cmd =
            new StringBuffer("trace:").append(on).append(":").append(longsToIdStr(ids)).toString();
        agent.changeState(this, cmd, false);
    }
    //
    // toggles tracing for the given ConcurrentEntities.

    public void trace (String ids, boolean on) {
        agent.changeState(this, new StringBuffer("trace:").append(on).append(":").append(ids).toString(), false);
    }
    //
    // toggles tracing for a string of ConcurrentEntities

    public void watchChildren (long id, boolean on) {
        agent.changeState(this, new StringBuffer("details:").append(on).append(":").append(Long.toHexString(id)).toString(), false);
    }
    //
    // toggles tracing for the children of the given
    // ConcurrentEntity.

    public void discardAll() {
        agent.changeState(this, "discard:-1", true);
    }
    //
    // forget about all changed id's.

    public void reset() {
        agent.changeState(this, "trace:true:1", true);
    }
    //
    // reset the agent -- discard all old ids's and track
    // the portal object.

    public void watchChildren (long[] ids, boolean on) {
        String cmd =
            new StringBuffer("details:").append(on).append(":").append(longsToIdStr(ids)).toString();
        agent.changeState(this, cmd, false);
    }
    //
    // toggles tracing for the children of the given
    // ConcurrentEntities.

    public void watchChildren (String ids, boolean on) {
        agent.changeState(this, new StringBuffer("details:").append(on).append(":").append(ids).toString(), false);
    }
    //
    // toggles tracing for the children of the given
    // string of ConcurrentEntities.

    public void discard (long id) {
        Long oid = new Long(id);
        // Dropped locally so a later getChanged(true) does not hand the object back.
        previousChanged.remove(oid);
        agent.changeState(this, new StringBuffer("discard:").append(Long.toHexString(id)).toString(), false);
    }
    //
    // discard an edge that is no longer of interest.

    public void discard (long ids[]) {
        StringBuffer buf = new StringBuffer("discard");
        for( int i = 0; i < ids.length; i++ ) {
            Long oid = new Long(ids[i]);
            previousChanged.remove(oid);
            buf.append(':');
            buf.append(Long.toHexString(ids[i]));
        }
        agent.changeState(this, buf.toString(), false);
    }
    //
    // discard a set of edges that are no longer of interest.

    public void discard (String ids) {
        StringTokenizer toks = new StringTokenizer(ids, ":");
        while( toks.hasMoreTokens() ) {
            String token = toks.nextToken();
            try {
                // Parsed as hex so it matches the Long keys of previousChanged. A bad token is
                // logged and skipped, but the whole string is still sent.
                Long id = Long.valueOf(token, 16);
                previousChanged.remove(id);
            } catch( Exception ex ) {
                System.err.println(new StringBuffer(String.valueOf(token)).append(" is not a valid hex number").toString());
            }
        }
        agent.changeState(this, new StringBuffer("discard:").append(ids).toString(), false);
    }
    //
    // discard a string of edges that are no longer of interest.
    // The syntax for this is "discard:h1:h2:h3:..." where hi
    // is a hex number representing the edge to discard.

    public Base inspect (long id, String classname, Base arg) {
        return agent.inspect(this, id, classname, arg);
    }
    //
    // asks the portal to inspect a particular node and return
    // state information.

    public void stop () {
        inspect(-1l, "aos.jack.jak.rvt.RunController", stop_cmd);
    }
    //
    // stops the portal.

    public void cont () {
        inspect(-1l, "aos.jack.jak.rvt.RunController", cont_cmd);
    }
    //
    // restarts the portal.

    public void step () {
        inspect(-1l, "aos.jack.jak.rvt.RunController", step_cmd);
    }
    //
    // steps the portal to it's next interaction point.

    public ClassDesc getInfo(long id, boolean show) {
        // Command is "show:hexid", e.g. "true:ff". Returns null when there is no result or it has
        // no descriptors, otherwise only the first descriptor.
        Base result = inspect(-1, "aos.jack.jak.rvt.ClassInspector", new RVTString(new StringBuffer(String.valueOf(show)).append(":").append(Long.toHexString(id)).toString()));
        if( result == null ) return null;
        ClassesDesc desc = (ClassesDesc)result;
        if( desc.descs == null || desc.descs.length == 0 ) return null;

        return desc.descs[0];
    }

    public ClassDesc[] getInfo(long ids[], String args) {
        return getInfo(longsToIdStr(ids), args);
    }

    public ClassDesc[]  getInfo(String names, String args) {
        Base result = inspect(-1, "aos.jack.jak.rvt.ClassInspector", new RVTString(new StringBuffer(String.valueOf(args)).append(":").append(names).toString()));
        if( result == null ) return null;
        ClassesDesc descs = (ClassesDesc)result;
        return descs.descs;
    }
    //
    // have a class fetch a ClassInfo for the given edge value(s)

    public void ExecuteOn(String on, String code, String name, Base data) {
        inspect(-1, "aos.jack.jak.rvt.ClassExecutor", new OnCmd(on, code, name, data));
    }

    private void clearTraceState() {
        agents        = new Hashtable();
        traceables    = new Hashtable();
        Enumeration k = traceSettings.keys();
        while( k.hasMoreElements() ) {
            String key = (String)k.nextElement();
            // Portal-level entries such as those set by setPortalTracer survive; every per-entity
            // state and tracer is dropped.
            if( !key.startsWith("portal") ) traceSettings.remove(key);
        }
    }
    //
    // clear the traceability information for agents on the
    // portal.

    private void addChildren(AgentInfo parent) {
        ApibTraverser childs = new ApibTraverser(parent, true, true, null);// do all childs
        while( childs.hasMoreElements() ) {
            Object obj = childs.nextElement();
            if( obj instanceof TraceableBase ) {
                TraceableBase ent = (TraceableBase)obj;
                if( ent.id == null ) {
                    System.err.println("addChildren. Entity with null id. BUG!!");
                    OutStream.writeObject(System.err, ent);
                } else
                    traceables.put(ent.id, ent);
            }
        }
    }
    //
    // add all the children of a entity to the list of
    // traceable elements.

    private void removeChildren(AgentInfo parent) {
        ApibTraverser childs = new ApibTraverser(parent, true, true, null);// do all childs
        while( childs.hasMoreElements() ) {
            Object obj = childs.nextElement();
            if( obj instanceof TraceableBase ) {
                TraceableBase ent = (TraceableBase)obj;
                traceables.remove(ent.id);
                Enumeration k = traceSettings.keys();
                // The trailing ':' keeps id "12" from matching keys of id "123".
                String prefix = new StringBuffer(String.valueOf(ent.id)).append(":").toString();
                while( k.hasMoreElements() ) {
                    String key = (String)k.nextElement();
                    if( key.startsWith(prefix) ) traceSettings.remove(key);
                }
            }
        }
    }
    //
    // remove all the children of an entity from the traceables list.
    // Ignore the case where any of the children are not in the list.

    public void resetAgents() {
        clearTraceState();
        updateAgents();
    }
    //
    // reset the known agents and update the info stored
    // in the visualised data.

    public void updateAgents() {
        //
        // get the current set of agents.
        String ids = "";
        Enumeration k = getAgentIds();
        // build the set of ids for them.
        for( boolean first = true; k.hasMoreElements(); first = false ) {
            String id = (String)k.nextElement();
            // Builds a colon-separated id list, e.g. "a1:b2"; with no agents known the request
            // carries "".
            if( !first ) ids = new StringBuffer(String.valueOf(ids)).append(":").toString(); ids = new StringBuffer(String.valueOf(ids)).append(id).toString();
        }
        GetAgentInfo r = new GetAgentInfo(ids);
        // ask the execution to get the info.
        Base  all = inspect(-1, "aos.jack.jak.rvt.MessageExecutor", r);

        if( DebugFlags.enabled ) {
            System.err.println("updateAgentInfos:");
            OutStream.writeObject(System.err, all);
        }

        // With no reply nothing changes, and any earlier pendingEvent is left as it was.
        if( all == null ) return;

        AgentInfos info = (AgentInfos)all;

        pendingEvent = new TraceData();
        pendingEvent.tag = "agent_changes";
        // The event carries removed ids in context and the current agent ids, colon-joined, in agent.
        pendingEvent.context = info.discarded;
        pendingEvent.id = "portal";
        pendingEvent.agent = "";

        for( int i = 0; i < info.infos.length; i++ ) {
            AgentInfo agent = info.infos[i];
            agents.put(agent.id, agent);
            if( i > 0 )
                pendingEvent.agent = new StringBuffer(String.valueOf(pendingEvent.agent)).append(":").toString();
            pendingEvent.agent = new StringBuffer(String.valueOf(pendingEvent.agent)).append(agent.id).toString();
            addChildren(agent);
            // Agents hang off "portal"; the walk in dispatchTransition resolves par from that
            // name, and unless a traceable is registered under it the walk ends there and falls
            // back to the portal tracers.
            agent.par = null;
            agent.parent = "portal";
        }

        // Removals are applied after additions, so an id reported as both ends up removed.
        if( info.discarded != null && info.discarded.length() > 0 ) {
            StringTokenizer toks = new StringTokenizer(info.discarded, ":");
            while( toks.hasMoreElements() )
                removeAgent(toks.nextToken());
        }
    }
    //
    // update all the details of the currently known agents.
    private void removeAgent(String id) {
        agents.remove(id);
        traceables.remove(id);
        Enumeration k = traceSettings.keys();
        // The trailing ':' keeps id "12" from matching settings of id "123".
        String prefix = new StringBuffer(String.valueOf(id)).append(":").toString();
        while( k.hasMoreElements() ) {
            String key = (String)k.nextElement();
            if( key.startsWith(prefix) ) traceSettings.remove(key);
        }
    }

    public void notImplemented(String comment) {
        throw new Error("Not yet implemented");
    }

    //==================================================
    // agents / traceables access
    //==================================================

    public Enumeration getAgentIds() {
        return agents.keys();
    }

    public Enumeration getAgents() {
        return agents.elements();
    }

    public AgentInfo getAgentById(String id) {
        return (AgentInfo)agents.get(id);
    }

    public TraceableBase getTraceable(String id) {
        return (TraceableBase)traceables.get(id);
    }

    public Enumeration getTraceables() {
        return traceables.elements();
    }

    //==================================================
    // TRANSITION ADVICE / CONTROL OF EVENTS
    //==================================================

    public void flushTraceChanges() {
        // Empty means nothing to send, and no request goes out.
        if( pendingTraceCommands.size() == 0 ) return;

        Hashtable changes  = pendingTraceCommands;
        // Swapped before the request is built, so trace changes made while it is being sent go
        // into the next batch.
        pendingTraceCommands = new Hashtable();

        SetTraceStates request = new SetTraceStates();
        request.traceStates = new TraceState[changes.size()];

        Enumeration keys      = changes.keys();
        int         commandNo = 0;
        while( keys.hasMoreElements() ) {
            String key    = (String)keys.nextElement();
            TraceState cmd = new TraceState();
            request.traceStates[commandNo++] = cmd;
            cmd.val = (String)changes.get(key);
            // Keys are "id:event", so neither the id nor the event name may contain ':'. Only the
            // latest state per key is kept, so repeated toggles before a flush send a single
            // change.
            StringTokenizer toks = new StringTokenizer(key, ":");
            cmd.id   = toks.nextToken();
            cmd.tag = toks.nextToken();
        }

        inspect(-1, "aos.jack.jak.rvt.MessageExecutor", request);
    }

    //
    // set or clear the tracer for an event on the "portal".

    public void setPortalTracer(String eventName, Tracer tracer) {
        if( tracer == null )
            traceSettings.remove(new StringBuffer("portal:").append(eventName).append(":tracer").toString());
        else
            traceSettings.put(new StringBuffer("portal:").append(eventName).append(":tracer").toString(), tracer);
    }

    /**
     * Settings are stored under "id:event:state", for example "12:exec:state". Setting the state
     * already held queues nothing; a null state removes the setting and queues "off" only if one
     * was held.
     */
    public void setTraceState(TraceableBase child, String eventName, String state) {
        String name = new StringBuffer(String.valueOf(child.id)).append(":").append(eventName).append(":state").toString();
        String havestate = (String)traceSettings.get(name);

        if( state == null ) {
            if( havestate == null ) return;
            traceSettings.remove(new StringBuffer(String.valueOf(child.id)).append(":").append(eventName).append(":state").toString());
            state = "off";
        } else {
            if( havestate != null && havestate.equals(state) ) return;
            traceSettings.put(name, state);
        }

        if( DebugFlags.enabled )
            System.err.println(new StringBuffer("SET TRACE").append(child.id).append(":").append(eventName).append(" TO ").append(state).toString());

        pendingTraceCommands.put(new StringBuffer(String.valueOf(child.id)).append(":").append(eventName).toString(), state);
    }
    //
    // set the state of tracing for a particular event on a particular child
    // a null state will remove the setting and queue an "off" change.

    public String getTraceState(TraceableBase child, String eventName) {
        return (String)traceSettings.get(new StringBuffer(String.valueOf(child.id)).append(":").append(eventName).append(":state").toString());
    }
    //
    // get the state of tracing for a particular event on a particular child
    // a null result means no state.

    public Tracer swapTracer(TraceableBase child, String eventName, Tracer tracer) {
        // Tracers live in the same table as states under "id:event:tracer", so removeAgent and
        // removeChildren drop both together.
        Tracer ret = (Tracer)traceSettings.get(new StringBuffer(String.valueOf(child.id)).append(":").append(eventName).append(":tracer").toString());
        if( tracer == null )
            traceSettings.remove(new StringBuffer(String.valueOf(child.id)).append(":").append(eventName).append(":tracer").toString());
        else
            traceSettings.put(new StringBuffer(String.valueOf(child.id)).append(":").append(eventName).append(":tracer").toString(), tracer);
        return ret;
    }
    //
    // set the tracer for a particular event. Null removes
    // the tracer. Returns the previous tracer.

    public synchronized void sendPendingMessage(TraceData trans) {
        // The cursor id is cleared before sending, so the same transition never sends it twice.
        String msg = trans.cursor;
        if( msg == null ) return;
        trans.cursor = null;
        inspect(-1, "aos.jack.jak.rvt.MessageExecutor", new TurnRemoteGate(msg));
    }
    //
    // send the message pending on the transition to the
    // execution engine, at most once.

    static boolean isInline () {
        return inline;
    }

    static Vector getQueue (VisualData instance) {
        return instance.queue;
    }

    static void setQueue (VisualData instance,Vector queue) {
        instance.queue = queue;
    }


    /**
     * <p> A Runnable that is scheduled to dispatch transitions (etc) to the gui. Note that
     * if the gui is busy it could be some time before this actually runs. </p>
    **/
    private class Notifier implements Runnable {

        //==================================================
        // INTERNAL AND DELEGATES
        //==================================================

        /**
         * <p> A reference to the enclosing instance.</p>
        **/
        private final VisualData owner = VisualData.this;

        /**
         * <p> This is true if the code is actually scheduled to be run
         * at some time in the future and false otherwise. </p>
        **/
        boolean scheduled;


        //==================================================
        // PUBLIC AND PACKAGE METHODS
        //==================================================

        /**
         * <p> Schedules this runnable to be run by the execution thread. </p>
        **/
        public synchronized void schedule () {
            //* if scheduled no work to do
            if( scheduled )  {
                // Calls made while a run is pending are merged into that run, since it drains the
                // whole queue.
                return;
            }

            //* mark this as scheduled
            scheduled = true;

            //* if testing "run inline"
            if( isInline() ) {
                //* run this code directly
                run();
            }
            else {
                //* otherwise get the gui to run this code
                EventThreadRunner.runLater(this);
            }
        }

        /**
         * The queue is swapped out under the lock and dispatched outside it, so an update arriving
         * meanwhile fills a fresh queue and reschedules instead of altering the list being walked.
         */
        public void run () {
            //* ensure that we are actually scheduled to run
            Vector notifyList = null;
            synchronized( owner ) {
            synchronized( this ) {
                // Only logged; run goes on, so an extra call just delivers whatever is queued.
                if( !scheduled )  {
                    System.err.println("Unexpected call to rvt::notifier::run");
                }
                //* mark that this is currently unscheduled
                scheduled = false;
                //* just incase there is an immediate reschedule
                //* shift the pending transition list into a local
                //* variable and reset the transition list
                if( getQueue(owner).size() > 0 ) {
                    notifyList = getQueue(owner);
                    setQueue(owner,new Vector());
                }
            }
            }

            //* now deliver each transition to the observers of this object
            if( notifyList != null ) {
                Enumeration queued = notifyList.elements();
                while( queued.hasMoreElements() ) {
                    TraceData transition = (TraceData)queued.nextElement();
                    owner.dispatchTransition(transition);
                }
            }

            //* now deliver notification of any updates
            owner.markChanged();
            owner.notifyListeners();
        }

        Notifier () {
            //* initialise the scheduled marker
            scheduled = false;

        }

    }
}
