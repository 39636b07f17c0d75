/*
 * Runs the sending side of a team achieve request for an AchieveEvent. It checks that the event's
 * role is active, established and accepts the event, wraps the event in a ProtocolEvent, sends it
 * to the role's actor, waits for a reply, and turns the reply into success, plan failure or a
 * thrown error. Control lives in __bodyFSM.run, a resumable state machine that runs one state per
 * loop pass and hands states below 10 to stdrun. The plan's fields are shared between steps:
 * copyRoleInfo fills them before the send and storeReply after the wait. If the wait is
 * interrupted by an exception, exMaps route control to states that discard replies, resend
 * outgoing as type 2, then rethrow.
 */
package aos.team;

import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.MaintenanceViolation;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;

import java.io.IOException;

public class AchievePlan extends aos.jack.jak.plan.Plan implements aos.jack.util.GCodeProvider
{
	/**
	 * Same literal that getGCodeString returns; getGCode decodes it through JacobUtils with a
	 * caller-supplied TypeDict.
	 */
	private static final String encodedGCode = "H4sIAAAAAAAAANWWz2/cRBTHNyWhXaeFFmjLb6bbErzp1uFHCyXblm7TrdgqSaPNKiAkFE3sSdatY1vj2W2jNhcuiBtC4oKEkJDgf4ArN24IjlxAQkgg+BfK983Yjr1Nizhi6SOP37x5782b52ef2TpRqVQOfF6p7PkEg9N3cVXMNZayJ5U9lN730BiMg4lU5+H0vrewdt/d9KpkwuJDwQAt3jtGS6qF2X3AApNgP8UIHgGPgoPgECndLVzpmmq2LpU9VkkH+8cyK1mkmamDeeyH9AJibBfzj4MnwOGCeZJVjoCjtOLJfIsjS58CT4NnwLOpjExVngPP09IXsqUUBwPHTFpScS290+xxcCJPGkleBFMlyUvALknqYLokOQkaJckp4JQkM+DlkuQV8GouOVwpX0dGno8WH4p7ud+YsgheA6fBGfB6Oj6djok3wNmC/H6cKXC2wJso4l/BX6hD7GoccY7jcMaRs/HtlI/AV+Ab8D34AfwIsG78D9Qu8jeBTExcBe8ABT4En4EvwJfga/At+A5g7cQv4DfwO/gTlfoT+Bn8jZLCmzWJeprESU4i75OzoA264H1wHQzAB+BTFDQqZD/ydOAyWAArYBXcAB/TW70U8LDl9n0xFDTkUTKjBN+cKcicjdjMONe5e8MRnkPSy5E7CwabIlRc+VE4Mz1tXfQiV3G5IRQbJELy2LcYY72+nzCywWIh1yO5mTDVF0yJ0BNSSJb4nmDROuOMXK9y49qx2HQWRntIXkZi00JnQ9Ctz0MvEAkb0c8jbheUxHCRbwrPLPdkFEsRiCEPVUIbcdlaFAUCwWZi+9y5t83K3lYsLlxgYli3btPGoKIGMmRKDkTT2rbcKFTilkpvdqaVTS/JSEVuFJR3U5Km20mQmoSVZijnejDvJ8rhSslEa8Vi2IOZU7k9enI2aIgjSBg9FjNBz3M8bm2QN22G1AbJWuRtETrqqhg6EllwKCWCnT/PuvTUmut1VtqsaVnVBDuPV7j0+RoSY9cho63668xWES0IB0FQZ1qoc9CX0U0Wips6oLaUkbRrZJTV2EnmhkriVmNhpJiA07XAT/rCqxXtHsuC8pMVHvjmAG2dr/q/eLKq1R1nZAM3m2X2Nn1SeovV7FgIWa+xWVarsTo7ScsYapei8oQbcCk8hu2ZQmLaNZmEnkhPT80FPEE+aEhlZtdZtgcZwcx5vANDx5UCebUZp1No6IgaOgmNkaAaMF3F2nKRdBY7vU5rvvNeu2GCgAtTaFvsdp6Ii1QfNuJtGNepkp66yX21ilfR1lOOFHHgC88ES/6Yy2OUtujqAk+1sKUuFLeMGmltW0ZXuX1mL3AfdR/y0BUrfhTopsBEvRDRIHE8P3G59LraYWLfE5l2pPCeIVPlTbcuXev2RhTNCZhiG5265YpYhzA6/YC8mNoRu2yunZv73++I3iV0riQNajSq9rtz7aVe59oim5rSajt+jxnHrJgB46Ck91+cdbvXurvYG2kUNExb+yzTMhZRg96M0J3o80GNorqd9uT7OVtqLS+3L1MnpoZIHbI0r3N3r6RpjchEco+gaS0r6YcbOIJ8kMvodS4Mczm974Vh0zLmdAUUhk1rGPkeKzfcWPpD6sy7TJkGTk047yXcVRHsV3Xn2xHv1q2gpZvxjlYIedOqZoUJcRqW7hNIpo6h1C9K0ZU7idnYKnKmw8QdNu1SQut6GvZ17TyoesyBsjt3TCwP0LzS6sxDs57XtA4jq+epqdSAEfshvkDoYvglWRaKPkbmh4LpQtWatl2aqadt2MFR2AUHpiq3rUutpc4qfcH1oIefAz24yodcD674ARK0ns8eL36xu4InUYgyWRCqH3m50rwfin8AWHFwm50NAAA=";
	/**
	 * Built in state 16 and sent in state 17; reused and resent with type 2 when the wait is
	 * interrupted by an exception.
	 */
	ProtocolEvent outgoing;
	/**
	 * Reply cast in storeReply; states 34 to 38 read its type and exception to pick the outcome.
	 */
	ProtocolEvent incoming;
	/**
	 * Snapshot of ev.role.actor taken in state 11; a null value makes state 13 throw TeamError.
	 */
	String actor;
	String roleClass;
	String roleName;
	/**
	 * Payload carried by the AchieveEvent; if it is a SettableEvent, storeReply copies the reply's
	 * payload back into it.
	 */
	Event event;

/**
 * Loaded while the class initialises; these two static fields sit above exMaps so they are set
 * before exMaps reads them, and moving exMaps above them would store null classes.
 */
private static Class exceptionClass = aos.jack.jak.fsm.FSM.loadClass( "java.lang.Exception" );
private static Class maintenanceViolationClass = aos.jack.jak.fsm.FSM.loadClass( "aos.jack.jak.fsm.MaintenanceViolation" );
public aos.team.AchieveEvent ev;
public aos.team.ProtocolEvent pev;
public aos.team.Team us;
	/**
	 * Needs ev.role to be non-null; reached from state 11 through copyRoleInfoFor.
	 */
	private void copyRoleInfo() {
			actor = ev.role.actor;
			roleClass = ev.role.getClass().getName();
			roleName = ev.role.name;
			event = ev.event;
		}

		/**
		 * Throws ClassCastException if the reply is not a ProtocolEvent. The payload is written
		 * back only when the type is 3 or 4, the payload is non-null and the original event is
		 * settable; otherwise only incoming changes.
		 */
		private void storeReply(Event e) {
			incoming = (ProtocolEvent) e;
			if ((incoming.type == 3 ||
				 incoming.type == 4) &&
				incoming.event != null) {
				if (event instanceof SettableEvent)
					((SettableEvent) event).set(incoming.event);
			}
		}

/**
 * Returns true for every AchieveEvent, so relevance rests only on whether the namespace is
 * enabled.
 */
static boolean acceptsEvent(AchieveEvent ev) {
	return true;
}

public String getGCodeString() {
	return "H4sIAAAAAAAAANWWz2/cRBTHNyWhXaeFFmjLb6bbErzp1uFHCyXblm7TrdgqSaPNKiAkFE3sSdatY1vj2W2jNhcuiBtC4oKEkJDgf4ArN24IjlxAQkgg+BfK983Yjr1Nizhi6SOP37x5782b52ef2TpRqVQOfF6p7PkEg9N3cVXMNZayJ5U9lN730BiMg4lU5+H0vrewdt/d9KpkwuJDwQAt3jtGS6qF2X3AApNgP8UIHgGPgoPgECndLVzpmmq2LpU9VkkH+8cyK1mkmamDeeyH9AJibBfzj4MnwOGCeZJVjoCjtOLJfIsjS58CT4NnwLOpjExVngPP09IXsqUUBwPHTFpScS290+xxcCJPGkleBFMlyUvALknqYLokOQkaJckp4JQkM+DlkuQV8GouOVwpX0dGno8WH4p7ud+YsgheA6fBGfB6Oj6djok3wNmC/H6cKXC2wJso4l/BX6hD7GoccY7jcMaRs/HtlI/AV+Ab8D34AfwIsG78D9Qu8jeBTExcBe8ABT4En4EvwJfga/At+A5g7cQv4DfwO/gTlfoT+Bn8jZLCmzWJeprESU4i75OzoA264H1wHQzAB+BTFDQqZD/ydOAyWAArYBXcAB/TW70U8LDl9n0xFDTkUTKjBN+cKcicjdjMONe5e8MRnkPSy5E7CwabIlRc+VE4Mz1tXfQiV3G5IRQbJELy2LcYY72+nzCywWIh1yO5mTDVF0yJ0BNSSJb4nmDROuOMXK9y49qx2HQWRntIXkZi00JnQ9Ctz0MvEAkb0c8jbheUxHCRbwrPLPdkFEsRiCEPVUIbcdlaFAUCwWZi+9y5t83K3lYsLlxgYli3btPGoKIGMmRKDkTT2rbcKFTilkpvdqaVTS/JSEVuFJR3U5Km20mQmoSVZijnejDvJ8rhSslEa8Vi2IOZU7k9enI2aIgjSBg9FjNBz3M8bm2QN22G1AbJWuRtETrqqhg6EllwKCWCnT/PuvTUmut1VtqsaVnVBDuPV7j0+RoSY9cho63668xWES0IB0FQZ1qoc9CX0U0Wips6oLaUkbRrZJTV2EnmhkriVmNhpJiA07XAT/rCqxXtHsuC8pMVHvjmAG2dr/q/eLKq1R1nZAM3m2X2Nn1SeovV7FgIWa+xWVarsTo7ScsYapei8oQbcCk8hu2ZQmLaNZmEnkhPT80FPEE+aEhlZtdZtgcZwcx5vANDx5UCebUZp1No6IgaOgmNkaAaMF3F2nKRdBY7vU5rvvNeu2GCgAtTaFvsdp6Ii1QfNuJtGNepkp66yX21ilfR1lOOFHHgC88ES/6Yy2OUtujqAk+1sKUuFLeMGmltW0ZXuX1mL3AfdR/y0BUrfhTopsBEvRDRIHE8P3G59LraYWLfE5l2pPCeIVPlTbcuXev2RhTNCZhiG5265YpYhzA6/YC8mNoRu2yunZv73++I3iV0riQNajSq9rtz7aVe59oim5rSajt+jxnHrJgB46Ck91+cdbvXurvYG2kUNExb+yzTMhZRg96M0J3o80GNorqd9uT7OVtqLS+3L1MnpoZIHbI0r3N3r6RpjchEco+gaS0r6YcbOIJ8kMvodS4Mczm974Vh0zLmdAUUhk1rGPkeKzfcWPpD6sy7TJkGTk047yXcVRHsV3Xn2xHv1q2gpZvxjlYIedOqZoUJcRqW7hNIpo6h1C9K0ZU7idnYKnKmw8QdNu1SQut6GvZ17TyoesyBsjt3TCwP0LzS6sxDs57XtA4jq+epqdSAEfshvkDoYvglWRaKPkbmh4LpQtWatl2aqadt2MFR2AUHpiq3rUutpc4qfcH1oIefAz24yodcD674ARK0ns8eL36xu4InUYgyWRCqH3m50rwfin8AWHFwm50NAAA=";
}

	/**
	 * Prints the stack trace and returns null when decoding throws IOException.
	 */
	public  aos.apib.Base getGCode(aos.apib.TypeDict dict) {
		try {
			return aos.util.JacobUtils.decodeFromString(encodedGCode,dict);
		} catch (IOException ex){
			ex.printStackTrace();
		} 
		return null;
	}

	public  String getDocumentation() {
		return "/**\n@doctarget userapi\n   This plan performs the tenderer side of a team_achieve.\n */\n";
	}

	public AchievePlan() {}
	/**
	 * Shares the agent and namespace of the prototype plan, takes the task and its logic from the
	 * new task, and copies ev and pev. It resolves us through the namespace, caching the Team
	 * class in the static teamClass the first time.
	 */
	private AchievePlan(aos.jack.jak.task.Task task, AchievePlan plan) {
		this.__agent = plan.__agent;
		this.__ns = plan.__ns;
		this.__planTask = task;
		this.__logic = task.logic;
	this.ev = plan.ev;
	this.pev = plan.pev;
	this.us	 = (aos.team.Team) this.__ns.getIF( teamClass != null ? teamClass : (teamClass = loadClass( "aos.team.Team" )));
	}
/**
 * Stops at the first missing event type: a missing AchieveEvent returns false before pev is looked
 * up.
 */
public boolean init_sentinel( aos.jack.jak.agent.NameSpace __planns ) {
	this.ev = (aos.team.AchieveEvent ) __planns.findEvent( "aos.team.AchieveEvent" );
 if ( this.ev == null) {
	 warning( "AchieveEvent ev: is not found in the capability/agent this plan comes from");
	 return false;
 } 
	this.pev = (aos.team.ProtocolEvent ) __planns.findEvent( "aos.team.ProtocolEvent" );
 if ( this.pev == null) {
	 warning( "ProtocolEvent pev: is not found in the capability/agent this plan comes from");
	 return false;
 } 

 return true;
}
	/**
	 * No copying is done, so the frozen and unfrozen plan are this same instance.
	 */
	public aos.jack.jak.plan.Plan freeze() { return this; }
	public aos.jack.jak.plan.Plan unfreeze() { return this; }

	/**
	 * The plan level declares no objects, cursors, FSMs or tests: each counter reports an error
	 * and returns null or false.
	 */
	public Object genObject(int ctr) {
		switch(ctr){
		default:
			aos.jack.jak.core.Jak.error("illegal Object Construction");
			return null;
		}
	}

	public aos.jack.jak.cursor.Cursor genCursor(int ctr) throws Exception{
		switch(ctr){
		default:
			aos.jack.jak.core.Jak.error("illegal Cursor Construction");
			return null;
		}
	}

	public aos.jack.jak.fsm.FSM genFSM(int ctr) throws Exception{
		switch(ctr){
		default:
			aos.jack.jak.core.Jak.error("illegal FSM Construction");
			return null;
		}
	}

	public boolean testCondition(int ctr) throws Exception{
		switch(ctr){
		default:
			aos.jack.jak.core.Jak.error("illegal test Construction");
			return false;
		}
	}


/**
 * Each call returns a fresh state machine bound to this plan instance.
 */
public aos.jack.jak.plan.PlanFSM body() {
		 return new __bodyFSM();
	 }




	/**
	 * Reuses the copy constructor, then replaces the prototype's ev with the event that triggered
	 * this instance.
	 */
	private AchievePlan(AchieveEvent ev, aos.jack.jak.task.Task task, AchievePlan plan) {
		this(task,plan);
	this.ev = ev;
	}

	protected Signature eventSignature( int ctr) {
		return ev.getSignature( ctr);
 	}
	public String handledEvent() { return "aos.team.AchieveEvent"; }
	/* 
	 * test relevance
	 */
		public boolean __relevant(Event e) 	{	
		// The cast throws ClassCastException for any other event type; a disabled namespace
		// returns false before the cast.
		if ( __ns.isEnabled() ) {
		if ( acceptsEvent( (AchieveEvent) e))
		return true;
		}
			return false;
		}
		/**
		 * Returns null for foreign events instead of throwing, unlike __relevant.
		 */
		public aos.jack.jak.plan.Plan createPlan(aos.jack.jak.event.Event e, aos.jack.jak.task.Task task) {	
		if ( !(e instanceof AchieveEvent ))
			return null;
		AchieveEvent ev = (AchieveEvent) e;
			return new AchievePlan(ev, task,this);
		}

	/**
	 * Index-aligned with variableTypeNames and the getVariable switch: root, res, to, role and
	 * cntr map to outgoing, incoming, actor, roleClass and roleName. All three must change
	 * together.
	 */
	private static final String[] variableNameList	= { "root","res","to","role","cntr","event","ev","pev","us" };
	private static final String[] variableTypeNames = { "aos.team.ProtocolEvent","aos.team.ProtocolEvent","String","String","String","Event","aos.team.AchieveEvent","aos.team.ProtocolEvent","aos.team.Team"  };

	public String[] variableNames() 	{	return variableNameList;}
	public String[] variableTypes() 	{	return variableTypeNames;}
	/**
	 * Any ctr outside 0 to 8 throws IndexOutOfBoundsException.
	 */
	public Object   getVariable(int ctr) 	{
		switch (ctr) {
		case 0: return aos.util.ToObject.box(outgoing);
		case 1: return aos.util.ToObject.box(incoming);
		case 2: return aos.util.ToObject.box(actor);
		case 3: return aos.util.ToObject.box(roleClass);
		case 4: return aos.util.ToObject.box(roleName);
		case 5: return aos.util.ToObject.box(event);
		case 6: return aos.util.ToObject.box(ev);
		case 7: return aos.util.ToObject.box(pev);
		case 8: return aos.util.ToObject.box(us);
		}	
		throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+ctr);
	}

	private final static String[] reasoningMethodNames = { "body" };
	public String[] reasoningMethods() {
		return mergeReasoningMethods( reasoningMethodNames, super.reasoningMethods() );
	}

	/**
	 * The plan is applicable whenever it is relevant; the catch path would yield the false cursor.
	 */
	public aos.jack.jak.cursor.Cursor context() {
	try {
				return		aos.jack.jak.cursor.Cursor.trueCursor;
	} catch (Exception e_) {
		e_.printStackTrace();
		return aos.jack.jak.cursor.Cursor.falseCursor ;
	}
	}

/**
 * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class surfaces as an Error.
 */
static Class loadClass( String classname ) {
	try {
	return Class.forName( classname );
	} catch (ClassNotFoundException e) {
	throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
}
/**
 * Static bridges that give the body state machine access to the private helpers.
 */
static void copyRoleInfoFor( AchievePlan p) { p.copyRoleInfo(); }
static void storeReplyFor( AchievePlan p, Event ev) { p.storeReply(ev); }


	/**
	 * Both entries cover states 17 to 19, which span the send and the wait. The third values match
	 * the handler states 20 (MaintenanceViolation) and 27 (Exception). The specific class is
	 * listed before the broader Exception.
	 */
	private static ExMap[] exMaps = {
	new ExMap(17,19,20,maintenanceViolationClass),
	new ExMap(17,19,27,exceptionClass),
	};
	static ExMap[] getExMaps() { return exMaps; }
/**
 * The first two entries are the plan name and the method name. stateInfo reads the rest at state
 * minus 8, so state 10 reads index 2 ("60") and state 39 reads index 31 ("57").
 */
private static String[] stateNames = { "aos/team/AchievePlan.plan","body","60","62","64","65","67","68","73","76","77","78","80","81","82","83","84","85","86","88","89","90","91","92","93","94","96","97","99","100","102","57" };
	static String[] getStateNames() { return stateNames; }
/**
 * Aligned with the two cases of __bodyFSM.getVariable: violation, then exception.
 */
private final static String[] bodyVariableNames = { "e","e" };
	static String[] getBodyVariableNames() { return bodyVariableNames; }
private final static String[] bodyVariableTypes = { "MaintenanceViolation","Exception" };
	static String[] getBodyVariableTypes() { return bodyVariableTypes; }
private final static String[] bodyLocalNames = { "__local__0_0","__local__0_1" };
	static String[] getBodyLocalNames() { return bodyLocalNames; }

	/**
	 * Filled lazily by the copy constructor; stays null until the first plan instance is created.
	 */
	static  Class teamClass= null;

class __bodyFSM extends aos.jack.jak.plan.PlanFSM  implements aos.jack.jak.core.Generator   { 
   	private final AchievePlan plan;
	public aos.jack.jak.plan.Plan getPlan() {return 	plan;}
/*
 * Code needed by fsm
 */
	protected aos.jack.jak.fsm.FSM fail() { return getPlan().fail(); }
	protected aos.jack.jak.fsm.FSM pass() { return getPlan().pass(); }

	/**
	 * Each pass first rethrows any __tothrow, then runs a single state. Thrown exceptions go to
	 * handleException with exMaps, and the loop continues. It returns 5 whenever the agent is
	 * changing focus, so another task can run.
	 */
	public int run( int __dummy) throws  Throwable {
for (;;) {
try {
	 if ( __tothrow != null ) throw __tothrow; // reflect current exception to run
if ( (aos.jack.jak.core.Jak.debugging & 0x80 ) != 0 ) aos.util.logging.LogMsg.log( this, 128, __task+"-AchievePlan.body:"+Integer.toString(__state));	 
	// Counts down only when a step count was requested; reaching zero asks the agent to change
	// focus.
	if ( __task.nsteps > 0) {
		 __task.nsteps--; // dont want to decrement unless nsteps requested
		 if ( __task.nsteps == 0 ) agent.changeFocus();
	}
	if ( __state < 10 ) {
		 		 __dummy =  super.stdrun(plan,__dummy);
				 if ( __dummy != 5 || agent.changing_focus ) return __dummy; // not finished               
	 } else {		  // must be a user state for the FSM
		 __curstate = __state;
		 switch ( __state ) {
/* 10 */		case 10 :
 phase = 0;
		 // Continues only when the role's state is 1; any other value fails the plan at once.
		 if ( plan.ev.role.state == 1 ) { __state = 11; break; }
		 throw aos.jack.jak.plan.PlanFSM.planfailed;
/* 11 */		case 11 :
 __state = 12;
	copyRoleInfoFor(plan);
	break;
/* 12 */		case 12 :	// if (actor == null) throw ...
 // __state is set to 14 before state 13 throws, so the exception leaves the machine past the
 // check.
 if (plan.actor== null ) {__state = 13; break;}
 __state = 14;
 break;
/* 13 */		case 13 :
 __state = 14;
		 throw new aos.team.TeamError("Role "+plan.roleName+" not established");
/* 14 */		case 14 :	// the role must accept the event
 // A role that does not accept the event leads to state 15, which throws TeamError naming the role
 // class and marking peer roles.
 if (!(plan.ev.role.isValidEvent(plan.event))) {__state = 15; break;}
 __state = 16;
 break;
/* 15 */		case 15 :
 __state = 16;
		 throw new aos.team.TeamError("Role "+plan.roleClass+(plan.ev.role.mirror?"(peer)":"")+" is not declared to handle event "+plan.event.getClass().getName());
/* 16 */		case 16 :	// outgoing = pev.create(agent, roleClass, roleName, ev.role.mirror, 1, event);
 __state = 17;
			// Builds the message with type 1, the role's mirror flag and the original event as
			// payload.
			plan.outgoing = plan.pev.create(agent, plan.roleClass, plan.roleName, plan.ev.role.mirror, 1, plan.event);
			break;
/* 17 */		case 17 :	// agent.send(actor, outgoing);
 phase = 2;
				__state = 18;
	        	agent.send(plan.actor, plan.outgoing);
	        	break;
/* 18 */		case 18 :	// wait for the reply to outgoing (cursor 0)
		// Waits on cursor 0 (outgoing.replied()). The negated state marks the machine as
		// suspended. Success resumes at 19, failure at state 4, and returning 6 yields to the
		// scheduler.
		__task.push( new WaitForFSM(getAgent(), __task,this,0));
		__state = -__state;
		__subtask_pass = 19; __subtask_fail = 4;
			return 6;
/* 19 */		case 19 :	// storeReply(outgoing.getReply());
 __state = 34;
		// Jumps straight to 34, skipping the exception-handler states 20 to 33.
		storeReplyFor(plan,plan.outgoing.getReply());
		break;
/* 20 */		case 20 :	// MaintenanceViolation caught while waiting
 phase = 2;
				__state = 21;
		// __current holds the caught throwable; it is saved because states 21 to 25 run before it
		// is rethrown in state 26.
		violation = (MaintenanceViolation) __current;
		break;
/* 21 */		case 21 :	// us.discardReplies(outgoing);
 phase = 4;
 __state = 22;
		// Replies are discarded before outgoing is changed and resent, so only the original
		// request's replies are dropped.
		plan.us.discardReplies(plan.outgoing);
		break;
/* 22 */		case 22 :
 __state = 23;
		// Reuses the same message object as type 2 with payload and exception cleared, then states
		// 25 and 26 resend it and rethrow.
		plan.outgoing.type = 2;
		break;
/* 23 */		case 23 :	// outgoing.event = null;
 __state = 24;
		plan.outgoing.event = null;
		break;
/* 24 */		case 24 :	// outgoing.exception = null;
 __state = 25;
		plan.outgoing.exception = null;
		break;
/* 25 */		case 25 :	// agent.send(actor, outgoing);
 __state = 26;
		agent.send(plan.actor, plan.outgoing);
		break;
/* 26 */		case 26 :	// throw (MaintenanceViolation) ;
 __state = 34;
		 throw violation;
/* 27 */		case 27 :	// Exception caught while waiting
 phase = 2;
				__state = 28;
		// Same cleanup as states 21 to 26, but for any other Exception caught in states 17 to 19.
		exception = (Exception) __current;
		break;
/* 28 */		case 28 :	// us.discardReplies(outgoing);
 phase = 4;
 __state = 29;
		plan.us.discardReplies(plan.outgoing);
		break;
/* 29 */		case 29 :
 __state = 30;
		plan.outgoing.type = 2;
		break;
/* 30 */		case 30 :	// outgoing.event = null;
 __state = 31;
		plan.outgoing.event = null;
		break;
/* 31 */		case 31 :	// outgoing.exception = null;
 __state = 32;
		plan.outgoing.exception = null;
		break;
/* 32 */		case 32 :	// agent.send(actor, outgoing);
 __state = 33;
		agent.send(plan.actor, plan.outgoing);
		break;
/* 33 */		case 33 :	// throw (Exception) ;
 __state = 34;
		 throw exception;
/* 34 */		case 34 :
 // Outcome order: type 5 with an exception rethrows that remote exception, and type 6 throws
 // TeamError. Type 3 succeeds. Every other case fails the plan, including type 4 even though
 // storeReply copied its payload, and type 5 without an exception.
 if ( plan.incoming.type == 5 && plan.incoming.exception != null) {__state = 35; break;}
 __state = 36;
 break;
/* 35 */		case 35 :
 phase = 2;
 __state = 36;
		 throw plan.incoming.exception;
/* 36 */		case 36 :
 if ( plan.incoming.type == 6) {__state = 37; break;}
 __state = 38;
 break;
/* 37 */		case 37 :
 phase = 2;
 __state = 38;
		 throw new aos.team.TeamError("TeamAchieve: Error on remote side");
/* 38 */		case 38 :
 if (plan.incoming.type == 3) {__state = 39; break;}
		 throw aos.jack.jak.plan.PlanFSM.planfailed;
/* 39 */		case 39 :
 // With no pending exception it moves to state 1, run by stdrun; otherwise __tothrow makes the
 // next pass rethrow it.
 if (__pending==null) __state = 1;
 __tothrow = __pending; // propagate to top level
 break;
		default:
		 // An unknown state reports an error and stops the machine with 5.
		 aos.jack.jak.core.Jak.error("AchievePlan.body: Illegal state");
		 return 5;
		}
	 }
		if (!agent.changing_focus) continue; else return 5;

	} catch ( Throwable e) {
		handleException( e, getExMaps() );
	 	if (!agent.changing_focus) continue; else return 5;
	}
}	}
	public String methodName() 	{	return "body"; }
	/**
	 * Uses the absolute value of __curstate minus 8 as the index. For example, a wait at -18 gives
	 * 10 and reads "77". Results below 2, such as before any user state has run, show "??".
	 */
	public String stateInfo() {
		int dbgstate =  __curstate;
		String dbgmethod =  getStateNames()[0];
		String dbgreason = getStateNames()[1];
		if (dbgstate < 0) dbgstate = -dbgstate;
		dbgstate = dbgstate - 8;
		String dbgstateT = dbgstate < 2 ? "??" : getStateNames()[dbgstate];
		return dbgmethod+":" + dbgstateT + " "+ dbgreason+" ["+ __curstate+"]";
	}

	public       Object   getVariable(int ctr) {
		switch (ctr){
		case 0: return aos.util.ToObject.box(violation);
		case 1: return aos.util.ToObject.box(exception);
		}	
		throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+ctr);
	}
	public  String[] variableNames() 	{	return getBodyVariableNames();}
	public String[] variableTypes() 	{	return getBodyVariableTypes();}
	public String[] variableLocalNames() 	{	return getBodyLocalNames();}
	/*
	 *	Create, genCursor and genFSM in __bodyFSM
	 */	 
	public Object genObject(int ctr) {
		switch(ctr){
		default:
			aos.jack.jak.core.Jak.error("illegal Object Construction");
			return null;
		}		
	}
	
	/**
	 * Cursor 0 is the condition the wait in state 18 blocks on: a reply to outgoing has arrived.
	 */
	public aos.jack.jak.cursor.Cursor genCursor(int ctr) throws Exception{
		switch(ctr){
		case 0: // replied
			return plan.outgoing.replied();
		default:
			aos.jack.jak.core.Jak.error("illegal Cursor Construction");
			return null;
		}
	}
	
	public aos.jack.jak.fsm.FSM genFSM(int ctr) throws Exception{
		switch(ctr){
		default:
			aos.jack.jak.core.Jak.error("illegal FSM Construction");
			return null;
		}
	}

	public boolean testCondition(int ctr) throws Exception{
		switch(ctr){
		default:
			aos.jack.jak.core.Jak.error("illegal test Construction");
			return false;
		}
	}



	public void enter() { 
	__trace =agent.trace("aos.team.AchievePlan.body");
    }

/**
 * Binds the machine to the enclosing plan so that states read and write that plan's fields.
 */
__bodyFSM () { super();
	plan = AchievePlan.this ;
         }
/**
 * Held between the handler state that catches the exception and the state that rethrows it after
 * cleanup.
 */
MaintenanceViolation violation;
Exception exception;
private int phase;

}

}
