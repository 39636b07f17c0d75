/*
 * Round-robin layer over SimpleTaskManager: each added task gets a budget of count steps, and
 * getNext requeues tasks whose budget is zero, refreshing it.
 */
package aos.jack.jak.task;

/**
* RR scheduler.
**/
public class SimpleRRTaskManager extends SimpleTaskManager {

  /**
   * Budget is copied into nsteps at add, so changes affect later adds only.
   */
  protected int count;

  public static final int DEFAULT_COUNT = 100;

  public SimpleRRTaskManager(TaskListMonitor m, int c) {
    super(m);
    count = c;
  }

  public SimpleRRTaskManager(int c) {
    this(null, c);
  }

  public SimpleRRTaskManager(TaskListMonitor m) {
    this(m, DEFAULT_COUNT);
  }

  public SimpleRRTaskManager() {
    this(null, DEFAULT_COUNT);
  }

  public int getCount() {
    return count;
  }

  public void setCount(int n) {
    count = n;
  }

  public void add(Task t) {
    t.nsteps = count;
    super.add(t);
  }

  public Task getNext() {
    Task t = super.getNext();
    while(t != null && t.nsteps == 0) {
      // Requeue the exhausted task without reporting it to the monitor.
      TaskListMonitor monitorTmp = monitor;
      monitor = null;
      // Re-adding resets nsteps to count; the overridable add picks its new position.
      remove(t);
      add(t);
      monitor = monitorTmp;
      t = super.getNext();
    }
    return t; 
  }

}
