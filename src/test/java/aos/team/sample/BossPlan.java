/*
 * Implements Boss's team plan for Delegate as a state machine. States below 10 belong to the
 * standard plan run. State 10 takes the next filler of the Worker container "w", failing the plan
 * when there is none. State 11 pushes a team achieve of a Job built for the Delegate's n, and
 * state 12 copies the job's result into the Delegate. The Job template is found once by
 * init_sentinel and passed from the prototype to each instance that createPlan makes.
 */
package aos.team.sample;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.team.Role;
import aos.team.Team;
import aos.team.TeamPlan;
import aos.util.ToObject;

/**
 * Test team plan of Boss in the generated style: handles Delegate by a team_achieve of a Job by
 * the filler of the role "w", and keeps the job's result.
 */
public class BossPlan extends TeamPlan {

      public Delegate  ev;
      public Job  jobs;

  private final static String[] variableNameTable = { "ev", "jobs", };

  private final static String[] variableTypeTable = { "aos.team.sample.Delegate", "aos.team.sample.Job", };

  private final static String[] reasoningMethodNames = { "body", };

  public BossPlan() { super(); }

  /**
   * Copies agent, name space and the Job template from the prototype and binds the new instance to
   * the task it runs in.
   */
  private BossPlan( Task context, BossPlan o) {
    this.__agent = o.__agent;
    this.__ns = o.__ns;
    this.__planTask = context;
    this.__logic = context.logic;
    this.jobs = o.jobs;
  }

  /**
   * Refuses setup when the agent declares no Job, since genFSM builds each job from this template.
   */
  public boolean init_sentinel( NameSpace ns ) {
    jobs = (Job) ns.findEvent("aos.team.sample.Job");
    if (jobs == null) {
      warning("Job jobs: is not found in the capability/agent this plan comes from");
      return false;
    }
    return true;
  }

  public Plan freeze() { return this; } // noop

  public Plan unfreeze() { return this; } // noop

  public Object genObject(int n) {
    Jak.error("illegal Object Construction");
    return null;
  }

  public Cursor genCursor(int n) throws Exception {
    Jak.error("illegal Cursor Construction");
    return null;
  }

  public FSM genFSM(int n) throws Exception {
    Jak.error("illegal FSM Construction");
    return null;
  }

  public boolean testCondition(int n) throws Exception {
    Jak.error("illegal test Construction");
    return false;
  }

  public PlanFSM body() {
    return new __bodyFSM();
  }

  private BossPlan(Delegate ev,Task context, BossPlan o) {
    this(context, o);
    this.ev=ev;
  }

  public String handledEvent() { return "aos.team.sample.Delegate"; }

  /**
   * Any Delegate is relevant while the name space is enabled; there is no further test.
   */
  public boolean __relevant ( Event ev ) {
    return __ns.isEnabled();
  }


  /**
   * Returns null for any other event type, so only a Delegate gets a plan instance.
   */
  public Plan createPlan ( Event ev, Task context ) {
    if (!(ev instanceof Delegate)) return null;
    return new BossPlan((Delegate) ev,context,this);
  }

  public String[] variableNames() {
	return variableNameTable;
  }

  public String[] variableTypes() {
	return variableTypeTable;
  }

  public Object getVariable(int index) {
    switch (index) {
	case 0 :
  	  return ToObject.box(ev);
	case 1 :
  	  return ToObject.box(jobs);
    }
    throw new IndexOutOfBoundsException( "Plan "+ this + " does not have variable number " + index );
  }

  public String[] reasoningMethods() {
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
  }

  class  __bodyFSM extends PlanFSM implements Generator {
        // states below 10 are run by PlanFSM.stdrun; 10 picks the worker, 11 achieves the job
        public int run(int _s) throws Throwable {

        do {
        try {

    if (__tothrow!=null) throw __tothrow;

    if (__state<10) {
        _s = super.stdrun(outerPlan,_s);
        // A result of 5 with no change of focus loops back to run the next state at once instead
        // of returning.
        if (_s == 5 && !agent.changing_focus) continue;
        return _s;
    }
    __curstate=__state;

    switch (__state) {
	 default:
             Jak.error("BossPlan.body: Illegal state");
             return 5;

		case 10:
		 {
		  worker = ((Team) agent).findContainer("aos.team.sample.Worker", "w").nextFiller();
		  if (worker == null) throw PlanFSM.planfailed;
		  __state= 11;
		  continue;
		}
		// The index 0 passed to teamAchieve matches genFSM case 0, which builds the Job for ev.n
		// and keeps it in job for state 12.
		case 11:
		 {
		  // @team_achieve(worker, jobs.job(ev.n))
		  __task.push(teamAchieve(agent, this, worker, 0));
		  // The negated state and the two targets set where the run resumes: state 12 when the
		  // team achieve passes, state 4 when it fails.
		  __state = -__state;
		  __subtask_pass = 12; __subtask_fail = 4;
		  return 6;
		}
		case 12:
		 {
		  // job.result holds what the worker stored, which Job's set method copies back into this
		  // Job when the reply arrives.
		  outerPlan.ev.result = job.result;
		  // State 1 hands control back to the standard run below 10.
		  __state= 1;
		  continue;
		}

    }
        } catch(Throwable t) { handleException(t,null); }
        } while (!agent.changing_focus);
        return 5;
    }

	public String methodName() { return "body"; }

   __bodyFSM() {
     super();
    outerPlan=BossPlan.this;
    }

	private final BossPlan outerPlan;
	Role worker;
	Job job;

public Object genObject(int n) {
  Jak.error("illegal Object Construction");
  return null;
}

public Cursor genCursor(int n) throws Exception {
  Jak.error("illegal Cursor Construction");
  return null;
}

public FSM genFSM(int n) throws Exception {
  switch (n) {
  // Builds a fresh Job from the template for the Delegate's n and keeps it in job so that state 12
  // can read its result.
  case 0: return job = outerPlan.jobs.job(outerPlan.ev.n);
  }
  Jak.error("illegal FSM Construction");
  return null;
}

public boolean testCondition(int n) throws Exception {
  Jak.error("illegal test Construction");
  return false;
}
public Plan getPlan() { return outerPlan; }

public  void enter() {
  __trace=agent.trace( "aos.team.sample.BossPlan.body");
}
protected FSM fail() {
 return getPlan().fail();
}
protected FSM pass() {
 return getPlan().pass();
}
  }

} // BossPlan
