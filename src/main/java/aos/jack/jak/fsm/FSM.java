package aos.jack.jak.fsm;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.logic.TrailElement;
import aos.jack.jak.task.Task;
import aos.jack.jak.util.Watchable;
import aos.other.LicenceManager;

/**
 * Abstract base class for all Agent FSM's. An FSM 
 * is run by the task, returning a status to the agent
 * to change activity. The remove() method indicates that
 * the fsm should be removed form any structures (trigger, queue, etc)
 * associated with it, it is seperate from the fsms discard() method
 * which indicates it is being destryed for garbage collection.
 * If recycle is true, it is being reused from the FSMPool,
 * no pointers should point at it.
 * FSMs can be blocked when on the blocked list of the agent,
 * or a trigger. They can also be linked in to a double linked list
 * by the joins to work with the agent satisfy stack.
 */
public abstract class FSM extends Watchable
{
  /**
   * Status codes returned by run; subclasses define their own private state numbers separately.
   */
  public static final int STARTUP = 0; // first start or swap-in 
  public static final int PASSED = 1;    // exception finished, goal true, end of iteration
  public static final int FAILED = 2;    // exception finished, goal fail, end of iteration
  public static final int SUSPEND = 3;   // waiting, set blocked
  public static final int RESUME = 4;    // continue a suspended FSM
  public static final int CONTINUE = 5;  // skip waiting, re-run
  public static final int SUBTASK = 6; // run the first item on the task stack
  public static final int EXCEPTION = 7; // thrown an exception

	/** The agent that I am running on. */
	public transient Agent agent; 
    
    public transient Task __task;
    
	/** A Jump point to allow server clause rollback */
	public TrailElement trailPoint;

    /** Links used by FSMList */
	protected FSM next;
    protected FSM prev;
    protected FSMList list;

    /**
     * Default keeps the caller's priority unchanged.
     */
    public int getPreferredPriority(int priority)
    {
        return priority;
    }

	/**
	 * Clears the rollback point so a pooled or discarded FSM holds no reference to it.
	 */
	public void discard(boolean isRecycling) { trailPoint = null; }

    /** Generate a readable string for FSMLists for debugging */
	public String toString()
	{
		String cname = getClass().getName();
		int pos = cname.lastIndexOf('.');
		if (pos>0) cname = cname.substring(pos+1);
		cname = cname + " "+Integer.toHexString(System.identityHashCode(this));
		// Counts this node and its predecessors, so the number is its position from the list head
		// (1 for the head), or 0 when not in a list.
		int count = 0;
		if (list!=null)
			for (FSM f = this; f!=null; f=f.prev) count++;
		return cname+":"+count;
	}
    
    
    /** Goal description for tracing */
    public String traceGoal() { return describe(); }
    
    /**
     * Generate a human readable explanation for debugging
     * purposes.
     */
    public String describe() { return toString()+"-- "+stateInfo(); }
	
	/**
	 * State explanation - human readable.
	 * Returns "NO STATE" unless overridden.
	 */
	public String stateInfo() { return "NO STATE"; }
    
	/**
	 * Human readable exception state info.
	 * Returns "NO STATE" unless overridden.
	 */
	public String exceptionInfo() { return "NO STATE"; }

	/** get the running agent */
	public Agent getAgent() { return agent; }


	/**
	 * Binds the FSM to a task and takes the agent from that task; returns this so calls can be
	 * chained.
	 */
	public FSM init(Task task)
	{
		this.__task = task;
		this.agent = task.agent;
		return this;
	}

	/**
	 * Used to determine if a sequence node should restart itself
	 * or complete. This doesnt cause an exception in the task scheme
	 */
	public boolean restart() { return false;}
	

	public static Class loadClass(String name) 
	{ 
		// Errors pass through unchanged; checked and runtime exceptions are wrapped in an Error
		// with the class name.
		try { return LicenceManager.loadClass(name); }
		catch (Error e) { throw e; }
		catch (Exception e) { throw new Error("Error loading class "+name+" "+e); }
	}

	/**
	 * Exception handling hook. Return true if this FSM handled the exception;
	 * the default returns false to pass it on.
	 */
	public boolean thrownAnException(Task task, Throwable e) { return false; }
	public boolean setMode(String mode) { return false; }

	/**
	 * Run one step, given the result of the previous step. Returns a status code.
	 */
	public abstract int run(int result) throws Throwable;
	
	/** Remove from any containers */
	public void remove() { if (list!=null) list.remove(this); }
}
