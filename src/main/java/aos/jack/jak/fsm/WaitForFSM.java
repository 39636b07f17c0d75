package aos.jack.jak.fsm;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.WaitFor;
import aos.jack.jak.agent.WaitForClient;
import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.cursor.TimeCursor;
import aos.jack.jak.task.Task;

/**
 * Waits for a waitfor (repeated satisfy) and an alt waitfor (parasitic)
 */
public class WaitForFSM extends BlockedFSM  implements WaitForClient
{
  public String describe() { return toString(); }
  public String stateInfo() { return "Waiting"; }
  

	protected WaitFor waitFor;
	protected WaitFor altWaitFor;
	protected boolean released = false;

	/** Create a WaitForFSM. Register with Agent */ 
	public WaitForFSM(Agent agent, Task task, Generator gen, int startPoint, int endPoint)
	{
		super(agent, task);
		waitFor = agent.createWait(this, gen, startPoint, false);
		// The alternate waitfor fails the wait when it triggers first.
		altWaitFor = agent.createWait(this, gen, endPoint, true);
	}

  /** Waiting for generator for x seconds. */

	public WaitForFSM(Agent agent, Task task, Generator gen, int startPoint, double seconds)
	{
		super(agent, task);
		waitFor = agent.createWait(this, gen, startPoint, false);
		// The deadline is absolute in timer milliseconds: for now=10000 and seconds=2.5, the
		// deadline is 12500.
		long now = agent.timer.getTime()+(long)(seconds*1000);
		altWaitFor = agent.createCursorWait(this, null, new TimeCursor(now, agent.timer), true);
	}

  /** Waiting for generator. Wait for generator */
	public WaitForFSM(Agent agent, Task task, Generator gen, int startPoint)
	{
		super(agent, task);
		waitFor = agent.createWait(this, gen, startPoint, false);
	}

  /** Waiting for generator from the given cursor. */
	public WaitForFSM(Agent agent, Task task, Generator gen, Cursor end) throws Exception
	{
		super(agent, task);
		waitFor = agent.createCursorWait(this, gen, end, false);
	}

	/** Release the waits, then handle as a blocked FSM */
	public boolean thrownAnException(Task task, Throwable e)
	{ 
		releaseWaits();
		return super.thrownAnException(task, e);
	}

	private synchronized void releaseWaits()
	{
		// Idempotent: each waitfor is handed back to the agent at most once.
		if (released) return;
		released = true;
		if (waitFor!=null) agent.removeWait(waitFor);
		if (altWaitFor!=null) agent.removeWait(altWaitFor);
		waitFor = null;
		altWaitFor = null;
	}



	/** Called with a true flag when the waitfor is complete */
	public void notify(WaitFor w, boolean pass)
	{
		if (released) return;
		// The main waitfor completing passes; releasing first stops the other waitfor from also
		// firing.
		if (w==waitFor && pass) {
			releaseWaits();
			setPassing();
		}
		// Because waits are already released after the first branch, only one outcome is applied.
		if (w==altWaitFor && pass) {
			// causality problems - the maintenance check gets in before the waitfor check
			releaseWaits();
			setFailing();
		}
	}

	/**
	 * Called when the waitfor throws. Release the waits,
	 * record the exception and fail.
	 */
	public void thrown(Throwable t)
	{
		releaseWaits();
		// Records the exception, which also sets PASSING; setFailing then overrides the state, but
		// run rethrows the exception before checking state.
		thrownAnException(task, t);
		setFailing();
	}


}
