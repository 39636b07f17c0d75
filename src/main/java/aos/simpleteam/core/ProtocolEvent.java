/*
 * Message event for a team protocol, carrying a type code from 1 to 6, the event it concerns, an
 * optional TeamException, a role, a mirror flag and an ident. create with an agent builds a
 * request whose ident is the agent's name plus a shared counter; the two-argument create builds a
 * reply with no ident. A static table keyed by ident holds INITIALIZE events during init, so that
 * a later ABORT with the same ident aborts that event instead of being initialised; cleanup
 * removes the entry.
 */
package aos.simpleteam.core;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.TracedMessageEvent;
import aos.simpleteam.rt.TeamAbort;
import aos.simpleteam.rt.TeamException;
import aos.simpleteam.rt.UnifiableEvent;
import aos.util.ToObject;

import java.util.Hashtable;

public class ProtocolEvent extends TracedMessageEvent implements UnifiableEvent {

	public final static int INITIALIZE = 1;
	public final static int ABORT = 2;
	public final static int PASSED = 3;
	public final static int FAILED = 4;
	public final static int EXCEPTION = 5;
	public final static int ERROR = 6;

	public static int messnum = 1;

	/**
	 * Indexed by type minus 1, so INITIALIZE (1) prints as "START".
	 */
	public final static String typeNames[] = {"START","ABORT","PASSED","FAILED","EXCEPTION","ERROR"};
	/**
	 * Shared by all instances; an entry stays until cleanup is called with its ident.
	 */
	private static Hashtable processing = new Hashtable();

	public int type;
	public Event event;
	public TeamException exception;
	public String ident;
	public String role;
	public boolean mirror;

	public String getMessage() {
		// A null ident marks a reply; type must lie in 1 to 6 because it indexes typeNames.
		String s = ident==null?"reply":ident;
		return "TeamAchieve "+s+" "+ typeNames[type-1]+" for "+event;
	}

	public void printit(String msg) {
		System.err.println(msg);
		System.err.println("\ttype="+type);
		System.err.println("\tevent="+event);
		System.err.println("\texception="+exception);
		System.err.println("\tident="+ident);
		System.err.println("\trole="+role);
	}

	
	/**
	 * Synchronized so concurrent requests get distinct numbers: with messnum at 1, a request from
	 * agent a gets ident "a:1" and the counter moves to 2.
	 */
	private static synchronized int nextMessageNum() {
		return messnum++;
	}

	public void init(Event old) {
		if (ident == null) {
			super.init(old);
			return;
		}
		if (type==INITIALIZE) {
			processing.put(ident,this);
			super.init(old);
			return;
		}
		if (type != ABORT) {
			super.init(old);
			return;
		}
		// Handle aborts here
		ProtocolEvent pe = (ProtocolEvent)processing.get(ident);
		// An ABORT whose ident is not in the table is initialised like any other event; on a match
		// the stored event is aborted and this one is not initialised.
		if (pe==null) {
			super.init(old);
			return;
		}
		pe.abort();
	}

	public void cleanup() {
		processing.remove(ident);
	}

	public void process() {
		if (type==ABORT)
			return; // Don't process aborts!
		super.process();
	}

	/**
	 * A registered event with no task yet becomes an ABORT so process() skips it; otherwise
	 * TeamAbort is thrown into its running task.
	 */
	private void abort() {
		if (__task == null) {
			type = ABORT;
			return;
		}
		__task.thrownAnException(new TeamAbort());
	}

	public boolean unify( Event _uev_ )
	{
		if (!(_uev_ instanceof ProtocolEvent))
			return false;
		ProtocolEvent pev = (ProtocolEvent)_uev_;
		// Copies every field of the other event into this one, so matching any ProtocolEvent
		// succeeds.
		type = pev.type;
		event = pev.event;
		exception = pev.exception;
		ident = pev.ident;
		role = pev.role;
		mirror = pev.mirror;
		return true;
	}


	public ProtocolEvent create(Agent agent, String role, boolean mirror, 
		int action, Event event) {
		ProtocolEvent pe= new ProtocolEvent();
		// init runs before setupRequest, so the new event's ident is still null there and the
		// table is not touched.
		pe.init(this);
		return pe.setupRequest(agent,role,mirror,action,event);
	}

	private ProtocolEvent setupRequest(Agent agent, String role, 
		boolean mirror, int action, Event ev) {
		type = action;
		this.mirror = mirror;
		event = ev;
		ident = agent.name()+":"+nextMessageNum();
		this.role = role;
		return this;
	}

	public ProtocolEvent create(int action, Event ev) {
		ProtocolEvent pe= new ProtocolEvent();
		pe.init(this);
		return pe.setupMessage(action,ev);
	}

	private ProtocolEvent setupMessage(int action, Event ev) {
		this.type = action;
		this.event = ev;
		ident = null;
		return this;
	}

	public String stateInfo() {
		return "aos/simpleteam/core/ProtocolEvent.event"+" ["+super.stateInfo()+"]";
	}

	private static final String[] varNames = {"INITIALIZE", "ABORT", "PASSED", "FAILED", "EXCEPTION", "ERROR", "type", "event", "exception", "ident", "role", "mirror", "messnum", "typeNames", "processing"};

	public String[] variableNames() {
		return varNames;
	}

	private static final String[] varTypes = {"int", "int", "int", "int", "int", "int", "int", "Event", "TeamException", "String", "String", "boolean", "int", "String[]", "Hashtable"};

	public String[] variableTypes() {
		return varTypes;
	}

	public Object getVariable(int index) {
		switch (index) {
		case 0: // INITIALIZE
			return ToObject.box(INITIALIZE);
		case 1: // ABORT
			return ToObject.box(ABORT);
		case 2: // PASSED
			return ToObject.box(PASSED);
		case 3: // FAILED
			return ToObject.box(FAILED);
		case 4: // EXCEPTION
			return ToObject.box(EXCEPTION);
		case 5: // ERROR
			return ToObject.box(ERROR);
		case 6: // type
			return ToObject.box(type);
		case 7: // event
			return ToObject.box(event);
		case 8: // exception
			return ToObject.box(exception);
		case 9: // ident
			return ToObject.box(ident);
		case 10: // role
			return ToObject.box(role);
		case 11: // mirror
			return ToObject.box(mirror);
		case 12: // messnum
			return ToObject.box(messnum);
		case 13: // typeNames
			return ToObject.box(typeNames);
		case 14: // processing
			return ToObject.box(processing);
		default:
			throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+index);
		}
	}
}
