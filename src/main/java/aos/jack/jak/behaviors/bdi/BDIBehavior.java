package aos.jack.jak.behaviors.bdi;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.behaviors.Behavior;
import aos.jack.jak.behaviors.SimpleBehavior;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.PlanChoice;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.MaintenanceViolation;
import aos.jack.jak.logic.ApplicableSet;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.FailureSet;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.rvt.ArrayMonitor;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.rvt.StaticArrayMonitor;
import aos.jack.jak.rvt.StaticMonitor;
import aos.jack.jak.task.Task;
import aos.jack.util.Random;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

public class BDIBehavior extends SimpleBehavior {
    
	static {
        System.out.println("[Uses JACK Intelligent Agents BDI Extension, Copyright 1999-2011, Example Corp]");
    }
	
	/************************************************************************************************
	 *  RVT methods
	 *
	 ***********************************************************************************************/
	
	/** @see #getMonitor() */
	MonitorID monitor;
	
	/**
	 * Fills its four children lazily on the first getContents() after construction or
	 * invalidate(). The children capture the current objects at that moment, so code that replaces
	 * applicableSet, failureSet or current must call monitor.invalidate(), or the view keeps
	 * showing the old objects.
	 */
	class MyMonitor extends ArrayMonitor {
		boolean filled;
		
		public MyMonitor() {
			super("RVT.BDIBEHAVIOR", "", BDIBehavior.this, null);
			filled=false;
			setTriggered(true);
		}
		
		public void invalidate() {
			filled=false;
			super.invalidate();
		}
		
		/**
		 * Fixed at four to match the relevant, current, applicable and failed entries added in
		 * getContents().
		 */
		public int nChildren() {
			return 4;
		}
		
		public String getContents() {
			if (!filled) {
				filled=true;
				empty();
				// Reuses a monitor already registered for the relevant array, and builds a static
				// array view only when none is found.
				MonitorID rmid=RvtMonitorHub.instance.findMonitorByObj(relevant);
				if (rmid==null) rmid=new StaticArrayMonitor("RVT.RELEVANT", "", relevant, "RVT.PLAN");
				add(rmid);
				// A shared static placeholder stands in for any of the three that is still null.
				if (current==null) add(currApplMonitor);
				else add(current.getMonitor());
				if (applicableSet==null) add(applicableMonitor);
				else add(applicableSet.getMonitor());
				if (failureSet==null) add(failedMonitor);
				else add(failureSet.getMonitor());
			}
			return super.getContents();
		}
	}
	
	/** The monitor returned by getMonitor() is an array of four sub 
	 * monitors, containing the four monitors corresponding to relevant, 
	 * curr_appl, applicable and failed. 
	 *
	 */
	public MonitorID getMonitor() {
		// Created only on first request. Until then the monitor!=null checks elsewhere skip
		// invalidation.
		if (monitor==null) monitor=new MyMonitor();
		return monitor;
	}
	
	/************************************************************************************************
	 *  Internal objects
	 *
	 ***********************************************************************************************/
	
	protected ChoicePoint entry_cp;
	protected ApplicableSet applicableSet;
	protected FailureSet failureSet;
	protected PlanChoice planChoice;
	protected Plan[] relevant;  // the array of relevant plans
	protected Signature current; // the currently instantiated applicable plan
	
	
	protected PlanChoice metaevent;
	public BDIAttributes attributes; // the attributes of this Behavior
	
	/************************************************************************************************
	 *  Discard
	 *
	 ***********************************************************************************************/
	
	/** discard() does the same as Behavior.discard(), but also discards
	* the applicable and failure sets, if present, and clears the entry
	* ChoicePoint and the other references of this behavior. */
	
	public void discard(boolean dopool) {
		// The dopool argument is not forwarded, so the superclass always receives false.
		super.discard(false);
		if (applicableSet!=null) applicableSet.discard();
		applicableSet=null;
		if (failureSet!=null) failureSet.discard();
		failureSet=null;
		entry_cp=null;
		planChoice=null;
		relevant=null;
		current=null;
		subtask=null;
		metaevent=null;
	}
	
	public String getKey() {
		return "BDIBehavior";
	}
	
	public Behavior newInstance(Event preevent) {
		BDIBehavior res=new BDIBehavior(this);
		res.init(this, preevent);
		return res;
	}
	/** Constructor for a behavior. The behavior is bound to a sentinel
	* function (which its function is copied from) and an event. */
	
	public BDIBehavior(Behavior sentinel, Event preevent) {
		this(sentinel);
		init(sentinel, preevent);
	}
	
	/**
	 * Shares the sentinel's attributes object rather than copying it, so every instance sees the
	 * same settings. The sentinel must be a BDIBehavior, or the cast throws ClassCastException.
	 */
	protected void init(Behavior sentinel, Event preevent) {
		super.init(sentinel, preevent);
		relevant=preevent.relevant;
        state=12;
		attributes=((BDIBehavior)sentinel).attributes;
		planChoice=attributes.planChoice;
	}
	
	protected ApplicableSet newApplicableSet() {
		return new ApplicableSet();
	}
	
	protected FailureSet newFailureSet() {
		return new FailureSet();
	}
	
	/************************************************************************************************
	 *  Constructor
	 *
	 ***********************************************************************************************/
	
	public BDIBehavior() {
		this(new BDIAttributes());
	}
	
	public BDIBehavior(BDIAttributes attributes) {
		this.attributes=attributes;
	}
	
	/**
	 * Leaves attributes unset, so init() must run before the instance is used.
	 */
	public BDIBehavior(Behavior sentinel) {
		super(sentinel);
	}
	
	
	/************************************************************************************************
	 *  Configuring
	 *
	 ***********************************************************************************************/
	
	/** Check that a plan handles the PlanChoice event type of this behavior,
	 *  and if so add it to the relevant plans of that PlanChoice.
	 */
	
	public boolean addPlanChoice(Agent jagent, Plan plan, String name) {
		if ((attributes==null) || (attributes.planChoice==null)) {
			plan.warning("PlanChoice is not available for event type "+name);
			return false;
		}
		String typename = plan.handledEvent();
		if (typename==null) {
			plan.warning("This PlanChoice handler (for event type "+name+") must be declared to "+
					"handle PlanChoice events");
			return false;
		}
		Event e=jagent.findEvent(typename);
		if (e==null) {
			plan.warning("Event type "+name+", which this plan chooses for, "+
					"is not available in "+jagent);
			return false;
		}
		// Each class must be an instance of the other, so the plan's event type must be exactly
		// the PlanChoice class. A subclass or superclass in either direction is rejected.
		if (!attributes.planChoice.getClass().isInstance(e) || !
				e.getClass().isInstance(attributes.planChoice)) {
			plan.warning("This plan should handle event type "+attributes.planChoice.getClass().getName()+" rather than "+typename+
					", because that is the plan choice event type "+
					"associated with event type "+name);
			return false;
		}
		
		attributes.planChoice.addRelevant(plan);
		return true;
	}
	
	/** setAttribute is actually implemented in the behavior attribute object
	* passed to this behavior on construction.
	*/
	
	public boolean setAttribute(String name, String value) {
		if (attributes==null) {
			System.err.println("Internal error setAttibute called on BDIBehavior before\n"+
					"attributes was set");
			return false;
		}
        return attributes.setAttribute(name,value);
	}

	public boolean setAttribute(String name, Object value) {
		if (attributes==null) {
			System.err.println("Internal error setAttibute called on BDIBehavior before\n"+
					"attributes was set");
			return false;
		}
		return attributes.setAttribute(name,value);
	}
	
	
	/************************************************************************************************
	 *  BDI logic
	 *
	 ***********************************************************************************************/
	
	/** Build up the set of applicable plans */
	
	protected void computeApplicable() throws Throwable {
		boolean oldgoaled;
		boolean goaled;
		
		// An existing set is reused: listeners are told through clearingApplicable() before it is
		// emptied.
		if (applicableSet!=null) {
			clearingApplicable();
			applicableSet.empty();
		}
		if (relevant==null)
			if (event!=null) relevant=event.relevant;
		if (relevant==null) return;
		int n=relevant.length;
		if (n==0) return;

		// oldgoaled is true when plan choice handlers exist. In that case every applicable plan is
		// gathered so the handler sees the full set. Otherwise continueToCompute() may stop the
		// scan after a plan is added.
		goaled=false;  // Set when the previous relevant plan added an applicable plan
		oldgoaled=(planChoice==null) ? false :
				   ((planChoice.relevant==null) ? false : 
				   (planChoice.relevant.length > 0));
		for (int i=0; i<n; i++) {
			int count=0;  // The number of plans actually added for this relevant plan
			
			// The check runs at the top of the next pass, so a plan added in the true-context
			// branch ends the scan before the following relevant plan is tried.
			if (goaled && !oldgoaled && !continueToCompute()) break;
			goaled=false;
			Plan p=relevant[i];
			if (!p.checkRelevance(event)) continue;
			// Undoes the bindings left by the previous relevant plan before this plan's context is
			// evaluated.
			entry_cp.backtrack();
			Plan nplan=p.createPlanInstance(event, task);
			Cursor cc=nplan.checkContext();
			if (cc==Cursor.falseCursor) continue;
			// A null or true cursor means the context holds with no bindings, so exactly one
			// signature is offered.
			if ((cc==null) || (cc==Cursor.trueCursor)) {
				Signature sig=Signature.newSignature(nplan, relevant[i], event, entry_cp);
				goaled=addPlan(sig);
			} else {
				do {
					// count is the number of signatures added so far for this relevant plan.
					// getNextBinding() uses it to cap bindings per plan.
					if (!getNextBinding(relevant[i], count)) break;
					if (!cc.next())  break;
					Signature sig=Signature.newSignature(nplan, relevant[i], event, entry_cp);
					if (addPlan(sig)) {
						count++;
						// Returns rather than breaks, so the remaining relevant plans are not
						// scanned either.
						if (!oldgoaled && !continueToCompute()) return;
					}
				} while (true);
			}
		}
	}
	
	/************************************************************************************************
	 *  Setup the behaviour
	 *
	 ***********************************************************************************************/
	
	/** The default initialize() method does not do anything except
	create the entry ChoicePoint. */
	
	public int initialize(int psreason) throws Throwable {
		entry_cp=task.logic.newChoicePoint();
		return 0;
	}
	
	/************************************************************************************************
	 *  Choose a plan, instantiates it as the current sub task
	 *
	 ***********************************************************************************************/
	
	public int pickPlan(int psreason) throws Throwable {
		
			// Remove all knowledge from the previous choice
		if (entry_cp!=null) entry_cp.backtrack();
		
			// Determine the set of applicable plans
		if (shouldGenerate()) computeApplicable();
		
		// When a plan choice event is posted, it becomes the subtask. processMetaSubtask() later
		// turns its outcome into a plan.
		if (shouldPostPlanChoice()) {
			metaevent=newPlanChoice();
			subtask=metaevent;
			nextstate=6;
			return 7;
		}
		
		
		Signature sig=pickApplicable();
		choosingPlan(sig);
		return postSubtask(sig);
	}
	
	
	/************************************************************************************************
	 *  Deal just after a plan ends
	 *
	 ***********************************************************************************************/
	
	public int processSubtask(FSM behp, int value) throws Throwable {
		subtask=null;
		
		// Only 1 counts as success. Every other value goes through failedPlan().
		if (value==1) return passedPlan(value);
		else return failedPlan(value);
	}
	
	public int passedPlan(int psreason) {
			// current still refers to the plan that just ended
		if (entry_cp!=null) {
			// entry_cp is cut and dropped, so later checks of entry_cp!=null do nothing more with
			// it.
			entry_cp.cut();
			entry_cp=null;
		}
		return 3;
	}
	
	public int failedPlan(int psreason) throws Throwable {
		if (entry_cp!=null) entry_cp.backtrack();
		// Recorded before shouldRepost(), which reads the same current.
		addFailed(current);
		if (shouldRepost(current)) return 1;
		else {
			if (entry_cp!=null) {entry_cp.cut(); entry_cp=null;}
			return 4;
		}
	}
	
	
	protected int postSubtask(Signature sig) {
		if (sig==null) {
				// We have not chosen any plan
				// Behavior is able to fail without any current plan
				// The current plan is thus := null
			if (shouldFail()) {
				if (entry_cp!=null) {
					entry_cp.backtrack();
					entry_cp.cut();
					entry_cp=null;
				}
				return 4;
			}
			return 1;
		} else {
			// current is set and the monitor invalidated before instantiation, so the view shows
			// the newly chosen plan.
			current=sig;
			if (monitor!=null) monitor.invalidate();
			
			subtask=sig.instantiate(task);
			if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "Instantiated Applicable "+sig);
			nextstate=5;
			// discardApplicable() is true only with no RVT hub and applicable==2. In that case the
			// set is rebuilt on every pick, so it is dropped here after the chosen signature is
			// removed.
			if (discardApplicable(7)) {
				if (applicableSet!=null) {
					applicableSet.remove(sig);
					applicableSet.discard();
					clearingApplicable();
					applicableSet=null;
					if (monitor!=null) monitor.invalidate();
				}
			}
			return 7;
		}
	}
	
	public int processMetaSubtask(FSM beh, int result) throws Throwable {
		Signature sig;
		
		if (metaevent==null)
			throw new Error("processMetaSubtask called without a meta event");
		
		// For result 2 this behavior picks from the applicable set itself. Any other result uses
		// metaevent.chosen, and a null choice is handled by postSubtask() as no plan.
		if (result==2) sig=pickApplicable();
		else sig=metaevent.chosen;
		return postSubtask(sig);
	}
	
	/************************************************************************************************
	 *  Introspective Behaviour
	 *
	 ***********************************************************************************************/
	
	protected boolean shouldGenerate() {
		// Regenerate when there is no set, always when applicable==2, and while no plan has failed
		// when applicable==1. Otherwise the existing set is reused.
		if (applicableSet==null) return true;
		if (attributes.applicable==2)
			return true;
		if (attributes.applicable==1) {
			if  ((failureSet==null) ||
				 (failureSet.size()==0))
				return true;
			return false;
		}
		return false;
	}
	
	protected boolean shouldPostPlanChoice() {
			
        int n=0;
		int mask=0;

		if (attributes.planChoice==null) return false;
		if (attributes.planChoice.relevant==null) return false;
		if (attributes.planChoice.relevant.length==0) return false;
		
			// Check applicable size
		if (applicableSet!=null) n=applicableSet.size();
		// The first three bits encode the applicable count. After n+= the last three encode
		// applicable plus failed, not failed alone. Example: 1 applicable and 2 failed gives n=3,
		// mask=1|0x10=0x11.
		if (n==0) mask|=4;
		else if (n==1) mask|=1;
		else mask|=2;
		
			// Check failureSet size
		if (failureSet!=null) n+=failureSet.size();
		if (n==0) mask|=0x20;
		else if (n==1) mask|=8;
		else mask|=0x10;
		
		if ((mask & attributes.metachoice)==0) return false;
		return true;
	}
	
	protected PlanChoice newPlanChoice() {
		// Makes sure the plan choice event always receives both sets, even when they are empty.
		if (applicableSet==null) {
			applicableSet=newApplicableSet();
			if (monitor!=null) monitor.invalidate();
		}
		if (failureSet==null) {
			failureSet=newFailureSet();
			if (monitor!=null) monitor.invalidate();
		}
		return planChoice.newInstance(event, applicableSet, failureSet);
	}
	
	
		// we have no plan, and an empty applicable set.
		// This does not mean that it is the end of the world
		// since we can still get plans.
		
	protected boolean shouldFail() {
		// With recover==2, a non-empty failure set is cleared once and failing is deferred. On the
		// next call the set is empty, so the behavior fails.
		if (attributes.recover==2) {
			if ((failureSet!=null) && (failureSet.size()>0)) {
				clearingFailure();
				failureSet.clear();
				return false;
			}
		}
		return true;
	}
	
	protected boolean continueToCompute() {
		// The scan stops after an added plan only when the first plan is chosen, the set is
		// regenerated on every pick, and rank exclusion is off.
		if (attributes.choice==0 && attributes.applicable==2 && (attributes.exclude & 2)==0) return false;
		return true;
	}
	
	
	/** The static choiceRandom is used to do the random choice. */
	static Random choiceRandom = new Random(5976437L);
	
	/** Choose a plan from the applicable set */
	
	protected Signature pickApplicable() {
		Signature sig, first;
		if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "PickApplicable "+applicableSet);
		if (applicableSet==null) return null;
		sig=applicableSet.first();
		if ((Jak.debugging & 0x2000)!=0) {
			StringBuffer buff=new StringBuffer();
			while (sig!=null) {
				buff.append("\t"+sig.toString());
				sig=applicableSet.next(sig);
			}
			if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, buff.toString());
		}
		first=applicableSet.first();
			// See if we are going to choose the first plan
		if (attributes.choice==0) {
			if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "Choose "+first);
			return first;
		}
		int maxval=applicableSet.size();
		if (maxval==0) return first;
		
		// A negative remainder is shifted into 0..maxval-1. Example: -7 % 3 = -1, and adding 3
		// gives 2.
		int displacement= ((int)choiceRandom.next()) % maxval;
		if (displacement<0) displacement+=maxval;
		
		sig=first;
		// Steps displacement times from the first signature. If the set ends first, sig ends up
		// null.
		while (sig!=null) {
			if (displacement<=0) break;
			sig=applicableSet.next(sig);
			displacement--;
		}
		if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "Choose "+sig);
		return sig;
	}
	
	/** Do we continue to look for more applicable plans from the same relevant
	* plan. */
	protected boolean getNextBinding(Plan aplan, int foundbindings) {
		// bindings 0 (and unknown values) allow any number per relevant plan. 1 allows only the
		// first. 2 allows only the first, and only if the plan is not in the failure set.
		switch (attributes.bindings) {
			case 0: return true;
			case 1: 
				if (foundbindings!=0) return false;
				return true;
			case 2:
				if (foundbindings>0) return false;
				else if ((failureSet==null) || (failureSet.find(aplan)==null)) return true;
				else return false;
			default:
				return true;
		}
	}
	
	/** Add a plan to the failure set, unless failed plans are not excluded.
	* The plan is removed from the applicable set, and the RVT is told that
	* the sig was removed.
	*/
	
	protected boolean addFailed(Signature aplan) {
			// Nothing is recorded when failed plans are not excluded
		if (attributes.exclude==0) return false;
		if (failureSet==null) {
			failureSet=newFailureSet();
			if (monitor!=null) monitor.invalidate();
		}
		
		// Removed from the applicable set before being added to the failure set, so it is never in
		// both.
		if (applicableSet!=null) applicableSet.remove(aplan);
		failureSet.add(aplan);
		removingPlan(aplan);
		if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "Added to FS:"+System.identityHashCode(failureSet)+" "+aplan);
		return true;
	}
	
	/** Adding a plan to the applicable set. If the applicable set is excluding
	* multiple signatures with the same rank this is checked here, and the
	* applicable set maybe fully discarded.
	*/
	
	protected boolean addPlan(Signature newplan) {
			// We may not be able to do the add
		if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "Adding to AS:"+System.identityHashCode(applicableSet)+" "+newplan);
		// Bit 1 of exclude rejects plans already failed. Bit 2 keeps only the highest rank: with
		// the first at rank 3, a new rank 5 empties the set and is added, rank 3 is added
		// alongside, and rank 2 is rejected.
		if (((attributes.exclude & 1)!=0) && 
			(failureSet!=null) && (failureSet.find(newplan)!=null)) {
			/* if we have excludeFailed and it is in FS reject it */
			if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "-- discarded because it's in FS.");
			return false;
		}
		
		if (((attributes.exclude & 2)!=0) && 
			(applicableSet!=null)) {
			Signature asig=applicableSet.first();
			int arank,nrank;
			
			if (asig!=null) { // check the ranks of the first with the new one
				arank=asig.info.getRank();
				nrank=newplan.info.getRank();
				
				if (arank>nrank) return false;  // New plan is lower, so ignore it
				if (arank<nrank) {
					/* New plan is better so discard the applicable set */
					if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "Discarding AS because of ranking"+System.identityHashCode(applicableSet));
					applicableSet.discard();
					clearingApplicable();
				}
			}
		}
		
		if (applicableSet==null) {
			applicableSet=newApplicableSet();
			if (monitor!=null) monitor.invalidate();
		}
		
		applicableSet.add(newplan);
		addingPlan(newplan);
		
		if (Logger.logging && (Jak.debugging & 0x2000)!=0) LogMsg.log(this, 8192, "Added to AS:"+System.identityHashCode(applicableSet)+" "+newplan);
		return true;
	}
	
	public final boolean discardApplicable(int result) {
		// While an RVT hub exists, the set is always kept so monitors can still show it.
		if (RvtMonitorHub.instance!=null) return false;
		if (attributes.applicable!=2) return false;
		return true;
	}

	protected boolean shouldRepost(Signature oldsig) {
		// No plan chosen always reposts. recover==1 stops after the first failed plan.
		if (oldsig==null) return true;
		if (attributes.recover==1) return false;
		return true;
	}
	
	
	static MonitorID currApplMonitor =new StaticMonitor(new String(" [0]"), "RVT.CURR_APPL");
	static MonitorID applicableMonitor=new StaticMonitor(new String(" [0]"), "RVT.APPLICABLE");
	static MonitorID failedMonitor=new StaticMonitor(new String(" [0]"), "RVT.FAILED");
	static MonitorID relevantMonitor=new StaticMonitor(new String(" [0]"), "RVT.RELEVANT");
	
	public boolean thrownAnException(Task task, Throwable ex) {
		/* Decides how an exception thrown in this behavior's task is handled,
		* according to the onerror attribute. */
		if (attributes.onerror==0) return false;
		if (ex instanceof MaintenanceViolation) return false;   // These are not catchable
		if (attributes.onerror==1) {
			/* Restore the choice point before changing state. */
			if (entry_cp!=null) {entry_cp.backtrack(); entry_cp.cut(); entry_cp=null;}
			state=4;
			return true;
		}
		else {
			/* Here the choice point is left as it is. */
			state=14;
			return true;
		}
	}
}
