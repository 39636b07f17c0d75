package aos.jack.jak.task;

import aos.jack.jak.rvt.IDList;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.RvtMonitorHub;

import java.io.PrintWriter;
import java.text.MessageFormat;

/**
 * Managing collections of {@link Task}'s and picking the next between them.
 */
public abstract class TaskManager implements MonitoredInterface {

	class TaskManagerMonitor extends MonitorID {

		private final TaskManager manager;
		
		public boolean isTriggered() { 
			return true; 
		}

		public Object getObj() { return manager; }
		
		public String getLabel() { return "RVT.TASKMANAGER"; }
		
		public String getValue() { 
			// The choice format pluralises the count: 0 gives "0 Tasks", 1 gives "1 Task", 3 gives
			// "3 Tasks".
			return "[" + MessageFormat.format("{0,number,integer} Task{0,choice,0#s|1#|1<s}", new Integer(manager.size())) + "]"; 
		}
		
		public int nChildren() { 
			return manager.size(); 
		}

		public void open(boolean state) {
			if (opened == state)
				return;
			
			opened = state;
			tasks = emptyTasks;
			if (opened)
				getContents();
		}
		
		public String getContents() {
			
			if (parent == null)
				tasks = emptyTasks;
			
			Task[] layer = manager.getTasks();
			
			// The id list is rebuilt when the cached array has been reset or the task array differs
			// from the cached one by length or element; otherwise the cached string is returned.
			boolean changed = tasks == emptyTasks || layer.length != tasks.length;
			
			if (!changed) {
				for (int i=0; i<tasks.length; i++) {
					if (tasks[i] != layer[i]) {
						changed = true;
						break;
					}
				}
			}
			
			if (!changed)
				return cache;
			
			tasks = layer;
			long[] ids = new long[tasks.length];
			for (int i=0; i<tasks.length; i++) {
				MonitorID inner = RvtMonitorHub.instance.add(tasks[i], "RVT.TASK");
				ids[i] = inner.id;
			}
			cache = IDList.toIdStr(ids);
			return cache;
		}
		
		Task[] tasks;
		String cache;
		
		TaskManagerMonitor() {
			super();
			this.manager = TaskManager.this;
			tasks = emptyTasks;
			cache = "";
		}
	}
	
	static Task[] emptyTasks = new Task[0];
	
	/**
	 * Descriptor for the data
	 */
	protected TaskManagerMonitor monitor = new TaskManagerMonitor();
	
	public int count;
	
	public MonitorID getMonitor() {
		return monitor;
	}
	
	/**
	 * Tells the task view that the set of tasks has changed.
	 */
	protected void notifyChanged() {
		monitor.changed();
	}
	
	public int priority() {
		return 0;
	}
	
	public abstract int size();
	
	public abstract void add(Task task);
	
	public abstract Task remove(Task task);
	
	public abstract Task getNext();
	
	public abstract Task[] getTasks();
	
	public void dump(PrintWriter out) {
		out.println("    TASKS: " + this + " Length = " + size());
		Task[] tasks = getTasks();
		// A null array from getTasks ends the dump after the size line.
		if (tasks == null)
			return;
		out.println("------------------- Start Tasks --------------------");
		for (int i=0; i<tasks.length; i++)
			tasks[i].dump(out);
		out.println("------------------- End Tasks ----------------------");
	}
}
