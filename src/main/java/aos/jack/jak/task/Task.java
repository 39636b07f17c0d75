package aos.jack.jak.task;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.fsm.AbortTaskException;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.FSMList;
import aos.jack.jak.fsm.MaintenanceViolation;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.LogicException;
import aos.jack.jak.rvt.IDList;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.RvtMonitorHub;
import aos.jack.jak.util.Watchable;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
* Class for running a Stack of {@link aos.jack.jak.fsm.FSM}'s.
* <p>
* Maintains the list of {@link aos.jack.jak.fsm.FSM}'s being processed by 
* an {@link aos.jack.jak.agent.Agent}. The currently executing <code>FSM</code> is the
* top of this Task's {@link #stack stack}.  An FSM completes
* by calling {@link #pop}.
* <p>
* Context of a Task includes 
* <ul>
* <li>any {@link #logic logic} environments,
* <li>{@link #traceEnabled trace},
* <li>{@link #pending pending} throwables,
* <li>{@link #maint maint} pending maintenance throwables,
* </ul>
* 
*/
public class Task extends Watchable implements MonitoredInterface  {
	
	public LogicEnv logic;
	public Agent agent;
	public Throwable pending;
	public MaintenanceViolation maint;
	
	class TaskMonitor extends MonitorID {

		private final Task task;
		
		public boolean isTriggered() { 
			return true; 
		}

		public Object getObj() { return task; }
		public String getLabel() { return "RVT.TASK"; }
		
		public String getValue() { 
			// Shows the task's monitor id in hex followed by the stack depth in brackets, e.g.
			// "1a3 [2]" for id 0x1a3 with two FSMs on the stack.
			return Long.toHexString(task.monitor.id) + " [" + task.getDepth() + "]"; 
		}
		public int nChildren() { return task.getDepth(); }

		public void open(boolean state) {
			if (opened == state)
				return;
			
			opened = state;
			// Opening or closing always clears the cached FSMs, so the next getContents rebuilds
			// the id list.
			fsms = Task.emptyFsms;
			if (opened)
				getContents();
		}
		
		public String getContents() {
			
			if (parent == null)
				fsms = Task.emptyFsms;
			
			// The cached array is rebuilt only when the stack differs from it, first by length and
			// then element by element in bottom-to-top order; otherwise the last id string is
			// returned unchanged.
			boolean changed = task.getDepth() != fsms.length;
			
			if (!changed) {
				FSM next = task.stack.first();
				for (int i=0; i<fsms.length; i++, next = task.stack.next(next)) {
					if (fsms[i] != next) {
						changed = true;
						break;
					}
				}
			}
			
			if (!changed)
				return cache;
			
			// Rebuilding registers every FSM on the stack with the monitor and records the ids in
			// the same order as the stack walk.
			fsms = new FSM[task.stack.count];
			long[] ids = new long[fsms.length];
			int i=0;
			for (FSM next = task.stack.first(); i<fsms.length; i++, next = task.stack.next(next)) {
				fsms[i] = next;
				MonitorID inner = RvtMonitorHub.instance.add(next, "RVT.FSM");
				ids[i] = inner.id;
			}
			
			cache = IDList.toIdStr(ids);
			return cache;
		}
		
		FSM[] fsms;
		String cache;
		
		TaskMonitor() {
			super();
			this.task = Task.this;
			fsms = Task.emptyFsms;
			cache = "";
		}
	}

	/**
	 * Enable tracing the details at the goal level
	 */
	private boolean traceEnabled = true;

	public boolean isTraceEnabled() {
		return traceEnabled;
	}

	public void setTraceEnabled(boolean value) {
		traceEnabled = value;
	}

	public void dump(PrintWriter out) {
		out.println("     Task: " + this);
		out.println("       Agent:" + agent);
		out.println("       logic:" + logic);
		if (logic != null)
			logic.dump(out);
		out.println("       pending:" + pending);
		out.println("       maint:" + maint);
		out.println("       traceEnabled:" + traceEnabled);
		out.println("       IN:" + list);
		out.println("       Task Stack: " + getDepth());
		int count = 1;
		for (FSM next = stack.last(); next != null; next = stack.prev(next)) {
			String description = next.describe();
			// Single-line descriptions print as they are; multi-line ones print class, identity
			// hash and state, then a description squeezed to about 60 characters.
			if (description.indexOf('\n') < 0)
				out.println("        " + count + ":" + description);
			else {
				String shortdesc = truncate(description, 60);
				out.println("        " + count + ":" + next.getClass() + ":" + System.identityHashCode(next) + ":" + next.stateInfo());
				out.println("          => " + shortdesc);
			}
			count++;
		}
	}

	/**
	 * Each run of whitespace collapses to one space, and output stops with "..." once length - 3
	 * characters are kept, e.g. length 60 keeps 58 characters plus "...".
	 */
	private String truncate(String s, final int length) {
		char[] chars = s.toCharArray();
		int count = 0;
		boolean in = false;
		StringBuffer truncated = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (Character.isWhitespace(chars[i])) {
				if (!in) {
					in = true;
					truncated.append(' ');
					count++;
				}
			} else {
				in = false;
				truncated.append(chars[i]);
				count++;
			}
			if (count > length - 3) {
				truncated.append("...");
				break;
			}
		}

		return truncated.toString();
	}

	public int nsteps = -1;

	/**
	 * Priority of task
	 */
	public int priority;

	/**
	 * Stack of FSM's [top..bottom] 
	 */
	FSMList stack;

	/**
	 * Result of the last run of the top FSM
	 */
	int runResult;
	
	/**
	* Get the current depth of the stack.
	* @return the number of FSM's currently on the call stack.
	*/	
	public int getDepth() {
		return stack.count;
	}
	
	/**
	 * Acknowledge that the pending exception has been handled
	 */
	public void handled(final Throwable exception) {
		// Clears whichever of pending and maint matches the handled throwable; if a maintenance
		// violation is still outstanding it becomes pending and goes straight to the top FSM.
		if (exception == pending)
			pending = null;
		if (exception == maint)
			maint = null;
		if (pending == null && maint != null) {
			pending = maint;
			FSM top = stack.last();
			if (top != null)
				top.thrownAnException(this, pending);
		}
	}

	/**
	* Process the given exception in this task. It will be passed to the top
	* of the stack for handling.
	*/
	public void thrownAnException(final Throwable throwable) {
		pending = throwable;
		FSM top = stack.last();
		if (top != null)
			top.thrownAnException(this, pending);
	}

	/**
	 * Only the shallowest violation is kept: one with a smaller depth replaces the current one,
	 * and a replaced violation that was pending stops being pending.
	 */
	public void setMaintenance(final MaintenanceViolation violation) {
		if (this.maint == null)
			maint = violation;
		else if (violation.depth < maint.depth) {
			if (pending == maint)
				pending = null;
			maint = violation;
		}
		// A violation is delivered only when nothing else is pending; otherwise it waits until
		// handled() clears the pending throwable.
		if (pending == null) {
			pending = maint;
			FSM top = stack.last();
			if (top != null)
				top.thrownAnException(this, pending);
		}
	}

	public FSMList getStack() {
		return stack;
	}

	public FSM getFirst() {
		return stack.first();
	}
	
	public FSM getLast() {
		return stack.last();
	}
	
	public FSM getNext(final FSM source) {
		return stack.next(source);
	}
	
	public FSM getPrev(final FSM source) {
		return stack.prev(source);
	}
	
	/**
	 * Unique identification for a Task at the RVT level
	 */
	TaskMonitor monitor = new TaskMonitor();
	
	/**
	 * Outcome of the task: the last throwable, the last result, the first and
	 * the failing FSM and the stack trace at the failure
	 */
	protected Throwable thrown;
	protected boolean result;
	protected FSM top, bottom;
	protected String stacktrace;
	
	/** 
	* States returned by {@link #getState <code>getState</code>}.
	*/	
	public final static int
		PASSED = 1,
		FAILED = 2,
		BLOCKED = 3,
		RUNNING = 4,
		EXCEPTION = 5;
	
	private boolean isBlocked() {
		return agent.isBlocked(this);
	}
	
	public void block() {
		if (!agent.isBlocked(this)) {
			agent.addBlocked(this);
		}
	}
	
	public void unblock() {
		if (agent.isBlocked(this)) {
			agent.removeBlocked(this);
		}
	}
	
	/**
	 * A non-empty stack means blocked or running; an empty stack reports the last pop result, and
	 * FAILED turns into EXCEPTION once a throwable has been recorded.
	 */
	public int getState() {
		if (stack.count > 0) {
			if (isBlocked()) {
				return BLOCKED;
			} else {
				return RUNNING;
			}
		} else if (result) {
			return PASSED;
		} else if (thrown == null) {
			return FAILED;
		} else {
			return EXCEPTION;
		}
	}
	
	public Throwable getException() {
		return thrown;
	}
	
	private String stackTraceString(final String indent, final FSM bottom) {
		String result = "";
		for (FSM fsm = stack.first(); fsm != null; fsm = stack.next(fsm)) {
			result += indent + fsm.stateInfo() + "\n";
		}
		return result;
	}

	/**
	 * Creates a task for the given agent
	 */
	public Task(final Agent a) {
		agent = a; 
		logic = new LogicEnv();
		stack = new FSMList();
	}

	/**
	 * Log "goal" to get a trace
	 */
	public void traceTask() {
		// Nothing is traced until the first FSM has been pushed, because top is set on the first
		// push.
		if (top == null)
			return;
		String mesg = top.traceGoal();
		if (stack.count == 0) {
			mesg = "Finished [" + result + "] " + mesg;
		} else {
			FSM fsm = stack.last();
			if (fsm == top)
				mesg = "Handle " + fsm.stateInfo();
			else
				mesg += "(" + fsm.stateInfo() + ")";
		}
		mesg += " T"+Long.toHexString(monitor.id);
		MessageEvent.tracer.goal(agent, mesg, "goal");
	}

	/**
	 * Returns the identifier as an hex string.
	 */
	public String idHex() {
		return Long.toHexString(monitor.id);
	}
	
	/**
	 * Returns a string representation of this task, including the {@link #idHex <code>idHex</code>}.
	 */
	public String toString() {
		return "Task@" + idHex();
	}

	/**
	 * Runs the call stack until it is empty, suspended or the agent changes focus
	 */
	public void process() {
		// Loops until the stack empties, the top FSM suspends, or the agent changes focus; an
		// empty stack notifies observers and hands the task back to the agent.
		while (true) {
			FSM top = stack.last();
			if (top == null) {
				notifyObservers();
				agent.finishedTask(this);
				return;
			}
			try {
				if (Logger.logging && (Jak.debugging & 4) != 0) {
					LogMsg.log(this, 4, "" + this + ":" + stack.count + "@" + top.describe());
				}
				
				if (MessageEvent.tracer != null && agent.detail_trace) {
					traceTask();
				}
				
				// A pending throwable goes to the top FSM before it runs; if the FSM does not take
				// it, it is rethrown and handled by the catch below, which pops that FSM.
				if (pending != null) {
					if (!top.thrownAnException(this, pending))
						throw pending;
					else
						pending = null;
				}
				
				// The previous run result is passed into the next run, so the FSM below sees how
				// the popped one finished.
				runResult = top.run(runResult);
				
				if (runResult == PASSED || runResult == FAILED) {
					if (Logger.logging && (Jak.debugging & 4) != 0)
						LogMsg.log(this, 4, "\tsubtask " + (runResult==PASSED?"Passed":"Failed"));
					pop(runResult==PASSED);
				} else if (runResult == FSM.SUSPEND) {
					// suspended: leave the task until it runs again
					if (Logger.logging && (Jak.debugging & 4) != 0)
						LogMsg.log(this, 4, "\tsubtask Suspended");
					return;
				}
			} catch (Throwable t) { // Some java exception
				if (Logger.logging && (Jak.debugging & 4) != 0)
					LogMsg.log(this, 4, "\tsubtask throwable thrown " + t);
				// The same throwable rethrown from lower frames keeps the FSM and stack trace
				// recorded where it was first caught.
				if (t != thrown) {
					thrown = t;
					bottom = top;
					stacktrace = stackTraceString("\t\t", bottom);
				}
				// The failing FSM is popped as failed, and the throwable stays pending so the next
				// FSM down receives it on the next pass.
				pop(false); // pops and moves state to Failed
				pending = t;
				if (t instanceof MaintenanceViolation)
					setMaintenance((MaintenanceViolation)t);
				FSM failure = top;
				FSM next = stack.last();
				if (failure == null)
					failure = bottom;
				// last level only report if NOT aborted task
				if (next == null && !(t instanceof AbortTaskException)) {
					PrintStream log = Jak.log.start();
					log.println("Task terminated because of uncaught exception --\n"
								+ t.toString() + "\n"
								+ "-- Initiated by:\n"
								+ failure.describe() + "\n"
								+ "-- Thrown by:\n"
								+ bottom.describe());
					log.println(stacktrace);
					t.printStackTrace(log);
					Jak.log.finish(log);
				}
			}
			if (agent.changing_focus) 
				return;
		}
	}

	/**
	* Pop the top FSM and let it complete
	*/
	public FSM pop(boolean result) {
		FSM top = stack.removeLast();
		if (Logger.logging && (Jak.debugging & 4) != 0)
			LogMsg.log(this, 4, "" + this + " pop " + top + ":" + result);
		this.result = result;
		try {
			// A failure rolls the logic environment back to the trail point recorded when this FSM
			// was pushed.
			if (result == false) { /* If failed need to undo state changes on logic stack */
				if (top.trailPoint != null)
					logic.restoreTo(top.trailPoint);
			}
		} catch (LogicException t) {
			agent.warning("Task:pop for " + this + " got " + t);
		}
		top.discard(true);
		monitor.changed();
		return top;
	}
	
	/**
	 * Push a new FSM onto the stack
	 */
	public void push(final FSM fsm) {
		if (Logger.logging && (Jak.debugging & 4) != 0)
			LogMsg.log(this, 4, "" + this + " push " + fsm);
		if (top != null && RvtMonitorHub.instance != null && fsm instanceof Event) {
			((Event)fsm).traceSubtask(agent);
		}
		// The first FSM ever pushed is remembered as top for tracing and for the Finished message.
		if (top == null)
			top = fsm;
		// The trail point is taken before the FSM goes on the stack, so a later failing pop undoes
		// everything done after the push.
		if (fsm.trailPoint == null)
			fsm.trailPoint = logic.top();
		stack.addLast(fsm);	
		fsm.init(this);
	}
	
	/**
	 * Return the Monitor instance for managing the run-time status
	 */
	public MonitorID getMonitor() {
		return monitor;
	}
	

	static FSM[] emptyFsms = new FSM[0];
	
	/** 
	* For managing a collection of Tasks using the aos.util.IList interface
	*/
	protected TaskList list;
	
	/**
	* Next in list of Tasks pointer, allows Task to be managed by aos.util.IList interface
	*/
	protected Task next;
	
	/**
	* Previous in list of Tasks pointer, allows Task to be managed by aos.util.IList interface
	*/
	protected Task prev;
	
	/**
	* Removes this Task from its TaskList if its added to one.
	*/
	public void remove() {
		if (list != null)
			list.remove(this);
	}
}
