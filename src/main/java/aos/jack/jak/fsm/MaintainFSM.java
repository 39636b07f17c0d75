package aos.jack.jak.fsm;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.WaitFor;
import aos.jack.jak.agent.WaitForClient;
import aos.jack.jak.core.Generator;
import aos.jack.jak.task.Task;

/**
 * Runs a body FSM while maintaining a logic expression.
 * When the expression goes false a MaintenanceViolation is raised.
 */
public class MaintainFSM extends FSM  implements WaitForClient
{
	protected int depth;
	protected FSM body;
	protected Throwable violation;
	protected WaitFor waitFor;
	public MaintainFSM(Agent agent, Task task, Generator gen, int startPoint, FSM body)
	{
		this.agent = agent;
		this.__task = task;
		this.body = body;
		// Registers the maintenance condition with the agent; the boolean differs from the normal
		// waitfor registration used by WaitForFSM.
		waitFor = agent.createWait(this, gen, startPoint, true);
		state = STARTING;
		// The task depth is captured at construction so a violation names the level it belongs to.
		this.depth = __task.getDepth();
	}
	protected boolean done = false;
	public String describe() { return "Maintain"; }

	/** 
	 * An exception is thrown if we've violated the maintenance.
	 * The maintenance is the cause, so we dont mind loosing the exception.
	 * If there is another exception, then the maintenance did not
	 * cause it, so pass that exception on.
	 */
	public boolean thrownAnException(Task t, Throwable e)
	{
		// Another exception arrived: clear the pending violation, stop watching and let the
		// exception propagate.
		if (e!=violation) {
			t.handled(violation); // stop violation
			done = true;
			if (waitFor!=null) agent.removeWait(waitFor);
			waitFor = null;
			return false;
		}
		// stop violation being thrown again
		t.handled(violation); 

		// If the check itself threw, rethrow that on the next run; otherwise just fail.
		if (exception!=null) state = EXCEPTION;
		else state = VIOLATION;
		return true;
	}

	/**
	 * Called when the maintenance check throws. Raises a violation
	 * if none is pending and records the exception.
	 */
	public void thrown(Throwable e)
	{
        // Marks finished so later notify calls are ignored.
        done = true;
		if (waitFor!=null) agent.removeWait(waitFor);
		waitFor = null;
		if (violation==null) {
			// Only the first failure raises a violation; later calls just overwrite the recorded
			// exception.
			violation = new MaintenanceViolation(depth);

			__task.setMaintenance((MaintenanceViolation)violation);
			agent.changeFocus();
		}
		// could be called again during exception handling
		exception = e;
	}
	public void notify(WaitFor w, boolean pass)
	{
		// After release or violation, further notifications are ignored.
		if (done) return;
		if (!pass) {
			done = true;
			waitFor = null;
			agent.removeWait(w);
			violation = new MaintenanceViolation(depth);
			__task.setMaintenance((MaintenanceViolation)violation);

			agent.changeFocus();
		}
	}

	protected static final int STARTING = 0, SUBTASK_FINISHED=1, EXCEPTION=2, VIOLATION=3;
	protected int state;
	protected Throwable exception;
	public int run(int result) throws Throwable
	{
		switch (state) {
		case STARTING:
			// The first run pushes the body as a subtask; the next run sees its result.
			__task.push(body);
			state = SUBTASK_FINISHED;
			return SUBTASK;
		case SUBTASK_FINISHED:
			// body finished, release the waitfor
			if (waitFor!=null) agent.removeWait(waitFor);
			waitFor = null;
			// Passes the body's PASSED or FAILED result through unchanged.
			return result;
		case EXCEPTION:
			// Falls into VIOLATION and fails when no exception was recorded.
			if (exception!=null) throw exception;
			// else
		case VIOLATION:
			return FAILED;
		}
        return -1;
	}
}
