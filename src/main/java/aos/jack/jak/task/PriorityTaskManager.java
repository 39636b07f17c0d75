/*
 * Keeps tasks in descending priority order. A new task is placed in front of the first task with
 * strictly lower priority, so tasks of equal priority stay in arrival order.
 */
package aos.jack.jak.task;

/**
* Priority scheduler.
**/
public class PriorityTaskManager extends SimpleRRTaskManager {

  public PriorityTaskManager(TaskListMonitor m, int c) {
    super(m, c);
  }

  public PriorityTaskManager(TaskListMonitor m) {
    super(m);
  }

  public PriorityTaskManager(int c) {
    super(c);
  }

  public PriorityTaskManager() {
  }

  public void add(Task t) {
    t.nsteps = count;
    for(Task t2 = taskList.first(); t2 != null; 
      t2 = taskList.next(t2)) {

      // If no queued task has a lower priority, super.add gives the task a quota and appends it at
      // the end.
      if(t.priority > t2.priority) {
        taskList.addBefore(t, t2);
        count = taskList.size;
        if(monitor != null)
          monitor.taskAdded(t);
        notifyChanged();
        return;
      }
    }
    super.add(t);
  }
}
