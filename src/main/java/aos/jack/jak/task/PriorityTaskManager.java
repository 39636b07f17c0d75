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

  /**
   * Inserts before the first task of strictly lower priority, so equal priorities keep arrival
   * order. If no task is lower, super.add appends the task and sets nsteps to count again. The
   * task count that getTasks sizes its array from is TaskManager's count, which the round-robin
   * count hides here.
   */
  public void add(Task t) {
    t.nsteps = count;
    for(Task t2 = taskList.first(); t2 != null; 
      t2 = taskList.next(t2)) {

      if(t.priority > t2.priority) {
        taskList.addBefore(t, t2);
        ((TaskManager) this).count = taskList.size;
        if(monitor != null)
          monitor.taskAdded(t);
        notifyChanged();
        return;
      }
    }
    super.add(t);
  }
}
