/*
 * Runs an action in its own spawned DurationalActionFSM task while this task blocks until update
 * reports that action as active. It then runs the monitor as an interruptible subtask, or blocks
 * if there is no monitor. Whichever ends first, the monitor or the action, leads to ENDING, which
 * terminates the action and returns its outcome. State is shared between run and update: update,
 * as observer of action_fsm, advances the state, records action_status, interrupts the monitor or
 * unblocks the task.
 */
package aos.jack.util.ca;

import aos.jack.jak.core.Jak;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;

import java.util.Observable;
import java.util.Observer;

public class DurationalMonitorFSM extends FSM implements Observer  {
  public static int LOG_ACTION = 0x400000;
  public FSM monitor;
  public FSM action;
  public DurationalActionFSM action_fsm;
  public int state = START; // 0
  public ActionGroup group;
  public InterruptableFSM subtask;
  /**
   * Stays -1 until update copies the action's status on its end; ENDING then prefers it over the
   * code passed to run.
   */
  public int action_status = -1;

  /**
   * Both run and update advance the state with increments, so these values must stay consecutive
   * and in this order.
   */
  public static final int START = 0,
			  ACTION_START = 1,
			  MONITORING = 2,
			  ENDING = 3,
			  ENDED = 4;

  public static final String[] state_strings = {"START", // 0
                                                "ACTION_START", // 1
                                                "MONITORING", // 2
                                                "ENDING", // 3
                                                "ENDED" // 4
  };
  public String stateInfo() {
    if ((state >= 0) && (state < state_strings.length)) return state_strings[state];
    else return "UNKNOWN(" + state + ")";
  }

  public DurationalMonitorFSM(FSM in_monitor , FSM in_action , ActionGroup in_group) {
    monitor = in_monitor;
    action = in_action;
    group = in_group;
  }

  public int run(int prior_state) throws Throwable {
    if ((Jak.debugging&LOG_ACTION) != 0) 
      Jak.log.log("MONITOR " + monitor + " / " + action + " = " + stateInfo()); 
    switch (state) {
	case START: {
	  action_fsm = new DurationalActionFSM(action,group);
	  // Registered before the spawn so update receives the action's first notifications.
	  action_fsm.addObserver(this);
	  action_fsm.spawn(__task.priority,getAgent());
	  state++;
	  // falls through to wait for the action start
	}
	case ACTION_START: {
	  // Returns 3 with the task blocked; only update unblocks it, once actionState reports the
	  // action active.
	  getAgent().addBlocked(__task); // block until action start
	  if ((Jak.debugging&LOG_ACTION) != 0) 
	    Jak.log.log("MONITOR " + monitor + " / " + action + " waiting for action start.");
	  return 3;
	}
	case MONITORING: {
	  // Advanced before pushing the monitor, so the run after the monitor subtask returns lands in
	  // ENDING, and an action ending meanwhile is handled by update's ENDING branch.
	  state++;
	  if (monitor != null) {
	    __task.push(subtask = new InterruptableFSM(monitor)); // subtask actual code
	    if ((Jak.debugging&LOG_ACTION) != 0) 
	      Jak.log.log("MONITOR " + monitor + " / " + action + " subtasking monitor.");
	    return 6;
	  } 
    getAgent().addBlocked(__task); // block until monitoring ends
	  if ((Jak.debugging&LOG_ACTION) != 0) 
	    Jak.log.log("MONITOR " + monitor + " / " + action + " waiting for action end.");
	  return 3;
	}
	case ENDING: {
	  state++;
	  action_fsm.terminate();
	  // have to do this here in case already terminated which means termination
	  // handling is done at task that terminates it.
	  if (action_status != -1) prior_state = action_status;
	  if ((Jak.debugging&LOG_ACTION) != 0) 
	    Jak.log.log("MONITOR " + monitor + " / " + action + " FINISHING " + prior_state);
	  // For example, a monitor ending with 2 after the action recorded 1 returns 1; 1 and 7 pass
	  // through and any other code becomes 2.
	  if (prior_state == 1) return 1;
	  else if (prior_state == 7) return 7;
	  else return 2;
	}
	case ENDED:
	default: {
	  break;
	}
    }
    // ENDED and unknown states return 3 without further work.
    return 3;
  }

  public void update (Observable source_object, Object arg) {
    switch (action_fsm.actionState()) {
      case 1: { // action active
	  if (state == ACTION_START) {
	    state++;
      getAgent().removeBlocked(__task);
	  }
	  break;
      }
      // If the action ends before the MONITORING step runs, state jumps to ENDING and the monitor
      // is skipped; if it ends while the monitor runs, the monitor subtask is interrupted; with no
      // monitor the blocked task is released.
      case 2: { // action ended
        if (state == MONITORING) {
	  action_status = action_fsm.action_status;
	  state++;
        } else if (state == ENDING) {
	  action_status = action_fsm.action_status;
	  if (subtask != null) {
	    subtask.interrupt(null);
	    subtask = null;
	  } else if(monitor == null) { // if no monitor in this thread of execution then needs external task to end
      getAgent().removeBlocked(__task);
	  }
        }
	// Any end notification detaches this observer, so later notifications from action_fsm no
	// longer reach update.
	action_fsm.deleteObserver(this);
      }
    }
  }

  /**
   * Terminates the action with the same throwable as cause and parks the state at ENDED before the
   * inherited handling.
   */
  public boolean thrownAnException(Task task , Throwable e) {
      if ((Jak.debugging&LOG_ACTION) != 0) 
	Jak.log.log("MONITOR " + monitor + " / " + action + " Cancelled by exception " + state);
      action_fsm.terminate(e);
      state = ENDED;
      return super.thrownAnException(task,e);
  }
}
