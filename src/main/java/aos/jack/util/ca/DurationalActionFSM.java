package aos.jack.util.ca;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;
import aos.util.IdentityHashtable;

import java.util.Observable;
import java.util.Observer;

/**
 * Runs an action under the control of an ActionGroup, letting the
 * group decide before the action starts and after it completes.
 */
public class DurationalActionFSM extends FSM implements Observer    {
  /**
   * Bit tested against Jak.debugging to turn on the ACTION log lines.
   */
  public static int LOG_ACTION = 0x400000;

  public FSM decider = null;

  public FSM action;
  public ActionGroup group;
  public DurationalActionFSM prior;

  public InterruptableFSM subtask;
  public boolean first_action = true;

  /** If an exception is thrown while in a sub state this is what it was.*/
  public Throwable exception = null;
  /**
   * Stays -1 until COMPLETION records the prior code; actionState treats -1 as still active.
   */
  public int action_status = -1;

  public int state = START_STATE; 
  public DurationalActionFSM(FSM fsm, ActionGroup in_group) {
    action = fsm;
    group = in_group;
  }

  /**
   * Maps each group to the DurationalActionFSM currently running its decision, so other members of
   * that group block instead of deciding at the same time.
   */
  public static IdentityHashtable decisions = new IdentityHashtable();

  static public final int START_STATE = 0,
                          PRE_DECIDED = 1,
                               ACTION = 2,
                           COMPLETION = 3,
			      POST_DECISION = 4,
			                POST_DECIDED = 5,
			                  DONE = 6,
			                DORMANT = 7; // not tasking and not done

  /**
   * When notification goes to this observer the actions decision
   * is complete.
   */
  public void update(Observable from, Object arg) {
    // Wakes this task after a decider or the group head notified it, and drops the one-shot
    // observer links so later notifications do not wake it again.
    agent.removeBlocked(__task);
    if (decider != null) {
      decider.deleteObserver(this);
      decider = null;
    }
    deleteObserver(this);
  }

  public static final String[] state_strings = {"START_STATE", // 0
                                                "PRE_DECIDED", // 1
                                                "ACTION", // 2
                                                "COMPLETION", // 3
                             		                 "POST_DECISION", // 4
			                                           "POST_DECIDED", // 5
			                                              "DONE", // 6
			                                              "DORMANT" // 7
                                               };
  public String stateInfo() {
    if ((state >= 0) && (state < state_strings.length)) return state_strings[state];
    else return "UNKNOWN(" + state + ")";
  }

  /**
   * Create a new task to run this FSM.
   */
  public void spawn(int initial_priority , Agent for_agent) {
    Task my_task = for_agent.createTask();
    my_task.push(this);
    my_task.priority = initial_priority;
    for_agent.addTask(my_task);
  }

  public int run(int prior_state) throws Throwable {
    if ((Jak.debugging&LOG_ACTION) != 0) 
	Jak.log.log("ACTION " + action + " = " + stateInfo());
    // Cases deliberately fall through so one run advances as far as it can; a case returns early
    // only when the task blocks (3) or pushes a subtask (6).
    switch (state) {
    case START_STATE: {      
      int status = decideGroup(true , PRE_DECIDED);
      if (status != POST_DECIDED) // if still manoeuvring return
	return status; 
    }
    case PRE_DECIDED: {
      // This FSM's own pre-decision is over, so the group is freed for the next waiting member.
      if (group != null) decisions.remove(group);
      notifyObservers();
      state = ACTION;
    }
    case ACTION: {
      int status = executeAction(COMPLETION);
      if (status != POST_DECIDED) // if still manoeuvring return
	return status; 
    }
    case COMPLETION: {
      // The prior state here is the result of the action subtask, kept for actionState and
      // monitors.
      action_status = prior_state;
      subtask = null;
      notifyObservers();
      state = POST_DECISION;
    }
    case POST_DECISION: {
      int status = decideGroup(false , POST_DECIDED);
      if (status != POST_DECIDED) // if still manoeuvring return
	return status; 
    }
    case POST_DECIDED: {
      // A deferred exception from thrownAnException is rethrown only after the post-decision has
      // removed this action from its group.
      if (group != null) decisions.remove(group);
      notifyObservers();
      if (exception != null) throw exception;
      state = DONE;
    }
    case DONE: {
      // Wakes the new head of the group, which may be blocked in executeAction waiting for its
      // turn.
      notifyNextInGroup();
      state = DORMANT;
    }
    case DORMANT: 
      break;
    default: throw new Error("Illegal state");
    }
    return 1;
  }

  /**
   * Returns 3 when blocked on another decider, 6 when a decision FSM was pushed, and POST_DECIDED
   * when the caller may carry on in the same run.
   */
  private int decideGroup(boolean adding , int new_state) {
    if (group != null) { // have a group so need to get decision first
      FSM o = (FSM)decisions.get(group);
      if ((o != null) && (o != this)) { // if decision being made by another
	agent.addBlocked(__task);
	o.addObserver(this);
	decider = o;
	if ((Jak.debugging&LOG_ACTION) != 0) 
	    Jak.log.log("ACTION " + action + " awaiting group decision");
	return 3; // blocked on decision being made
      } else { // no one else making a decision
	// store prior promoted action so that if a new one is 
	// promoted we know to interrupt this
	if (adding) {
	  // Remembers the head before adding, so executeAction can tell whether the decision put
	  // someone else in front and interrupt that earlier head.
	  prior = group.getNext();
	  group.addAction(this);
	} else
	  group.removeAction(this);
	// decide what needs further/future activity 
	FSM new_code = group.decideNext();
	state = new_state;
	if (new_code != null) { // if decided 
	  // Registers this FSM as the group's decider before pushing the decision code, so members
	  // arriving meanwhile wait on it.
	  decisions.put(group,this);
	  __task.push(new_code); 
            if ((Jak.debugging&LOG_ACTION) != 0) 
	        Jak.log.log("ACTION " + action + " performing group decision");
	  return 6; // performing decision, no more moves
	}
      }
    } else {
      state = new_state;
    }
    return POST_DECIDED;
  }

  /**
   * 0 before the action starts, 1 while it is active, 2 after it ended.
   */
  public int actionState() {
    // Maps to 0 before ACTION, 1 from ACTION up to COMPLETION while no status is recorded, and 2
    // otherwise; the monitor's update depends on these values.
    if (state < ACTION) 
      return 0;
    else if ((state <= COMPLETION) && (action_status == -1)) 
      return 1;
    else
      return 2;
  }

  private FSM nextToExecute() {
    // The first call yields the action itself; later calls, after an interruption, resume through
    // Resumable.getNext, or return null for a non-resumable action so it completes.
    if (first_action) {
      first_action = false;
      return action;
    } else {
      if (action instanceof Resumable) {
	return ((Resumable) action).getNext();
      }
    }
    return null;
  }

  private int executeAction(int new_state) {
    // Without a group this FSM always runs itself.
    FSM execute = (group == null) ? this : group.getNext();
    // A newly promoted head displaces the earlier one: interrupt it and block until notified, then
    // retry from ACTION.
    if ((prior != null) && (execute != prior)) {
      prior.interrupt();
      prior = null;
      agent.addBlocked(__task);
      addObserver(this);
      if ((Jak.debugging&LOG_ACTION) != 0) 
	Jak.log.log("ACTION " + action + " interrupts prior action");
      return 3;
    }
    prior = null;
    // Not at the head yet: nudge the head and wait until its completion notifies this FSM through
    // notifyNextInGroup.
    if (execute != this) {
      execute.notifyObservers();
      agent.addBlocked(__task); 
      addObserver(this);
      if ((Jak.debugging&LOG_ACTION) != 0) 
	Jak.log.log("ACTION " + action + " waiting to execute");
      return 3;
    } else {
      notifyObservers();
      state = new_state;
      FSM new_code = nextToExecute();
      if (new_code != null) {
        subtask = new InterruptableFSM(new_code);
        __task.push(subtask); // subtask actual code
        if ((Jak.debugging&LOG_ACTION) != 0) 
	    Jak.log.log("ACTION " + action + " executing");
        return 6;
      }
    }
    return POST_DECIDED;
  }

  private void notifyNextInGroup() {
    if (group != null) {
        FSM observe = group.getNext();
        if (observe != null) observe.notifyObservers();
    }
  }

  private Throwable interruptCause() {
    if (action instanceof DurationalInterruptGen) 
      return ((DurationalInterruptGen) action).interruptHow();
    else 
      return null;
  }

  /**
   * A resumable action with a running subtask goes back to ACTION so it can continue later;
   * without a subtask nothing happens; a non-resumable action is terminated.
   */
  public void interrupt() {
    if ((Jak.debugging&LOG_ACTION) != 0) 
      Jak.log.log("ACTION " + action + " interrupted");
    if (action instanceof Resumable) {
      // can resume from where left
      if (subtask != null) {
        state = ACTION; // start here if restarted
        subtask.interrupt(interruptCause());      
        subtask = null;
      }
    } else
      terminate();
  }

  public void terminate() {
    terminate(interruptCause());
  }

  /**
   * Moving to COMPLETION makes a restart skip straight to the post-decision instead of running the
   * action again.
   */
  public void terminate(Throwable really_interrupt) {
    if ((Jak.debugging&LOG_ACTION) != 0) 
      Jak.log.log("ACTION " + action + " terminated by " + really_interrupt);
    if (subtask != null) {
        state = COMPLETION; // start here if restarted
        subtask.interrupt(really_interrupt);      
        subtask = null;
    } else if (state == ACTION) {
        state = COMPLETION; // start here if restarted
    }
  }

  public boolean thrownAnException(Task task , Throwable ex) {
    if ((Jak.debugging&LOG_ACTION) != 0) 
      Jak.log.log("ACTION " + action + " aborted due to exception " + task);
    // In these states the exception is held and the run resumes at POST_DECISION so the group
    // still gets its removal decision; true tells the task it was handled.
    if ((state == PRE_DECIDED)
	  || (state == ACTION)
	  || (state == COMPLETION)
	  || (state == POST_DECISION)) {
      exception = ex;
      state = POST_DECISION;
      return true;
    }
    // In any other state the FSM just goes dormant, still notifying so the group and observers do
    // not wait forever.
    if (state != DORMANT) { // ensure to let next one execute
      state = DORMANT;
      if ((group != null) && (decisions.get(group) == this)) decisions.remove(group);
      notifyNextInGroup();
      notifyObservers();
    }
    return false;
  }
}
