package aos.jack.jak.fsm;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.task.Task;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

/**
 * Sleeps for a double number of seconds using the agent timer.
 * A thrown exception cancels the sleep.
 */
public class SleepFSM extends BlockedFSM implements TimerClient

{
  public String describe() { return "SleepFSM:"+seconds; }

	private double seconds;

	/** timer expired - wake up and pass */
	public synchronized void expired(TimerHandle handle, Object data) 
	{ 
		// A cancelled sleep ignores the timer so the exception path is not turned into a pass.
		if (!cancelled) pass(); 
	}

	/** Cancel the sleep and record the exception */
	private boolean cancelled = false;
	public boolean thrownAnException(Task task, Throwable e)
	{
		cancelled = true;
		return super.thrownAnException(task, e);
	}


	/** Create a SleepFSM, add to timer */
	public SleepFSM(Agent a, Task t, double s) 
	{
		super(a, t);
    	this.seconds = s; 
		// Seconds are converted to milliseconds and truncated: 1.5 s is scheduled as 1500 ms.
		a.timer.schedule(this, (long)(seconds*1000.0), null);
	}
	
}
