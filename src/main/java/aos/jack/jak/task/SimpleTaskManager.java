package aos.jack.jak.task;

import java.io.PrintWriter;

/**
* Simple class for managing a list of tasks. Override at least the getNext
* method to make it interesting.
**/
public class SimpleTaskManager extends TaskManager {

  /**
   * The array is sized from count, which add and remove keep equal to taskList.size.
   */
  public Task[] getTasks() {
    Task tasks[] = new Task[count];
    int n = 0;
    for(
        Task t = taskList.first(); 
        t != null;
        t = taskList.next(t)
    ) {
      tasks[n++] = t;
    }
    return tasks;
  }

  public void dump(PrintWriter out) {
    out.println("    " + "TASKS: " + this
      + " List=" + taskList + " Length = " + size());
    out.flush();
    // Only the walk over the list is locked. The header line is printed and flushed before the
    // lock is taken.
    synchronized (this) {
      for(Task t = taskList.first(); t != null; t = taskList.next(t))
        t.dump(out);
    }
    out.println("    " + "END TASKS");
  }

  /**
  * List of managed tasks.
  **/
  TaskList taskList = new TaskList();

  /**
  * Optional monitor.
  **/
  TaskListMonitor monitor;

  public SimpleTaskManager() {
  }

  public SimpleTaskManager(TaskListMonitor m) {
    this();
    monitor = m;
  }

  public int size() {
    return taskList.size;
  }

  /**
   * count is updated before the monitor and notifier run, so they see the new size.
   */
  public void add(Task t) {
    taskList.addLast(t);
    count = taskList.size;
    if(monitor != null)
      monitor.taskAdded(t);
    notifyChanged();
  }

  public Task remove(Task t) {
    Task t2 = taskList.remove(t);
    count = taskList.size;
    if(monitor != null)
      monitor.taskRemoved(t);
    notifyChanged();
    return t2;
  }

  /**
   * Returns the head without removing it. On an empty list it returns the result of
   * taskList.first().
   */
  public Task getNext() {
    return taskList.first();
  }

}
