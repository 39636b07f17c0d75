package aos.jack.jak.task;

/**
* Notifies users of tasks being added to or removed
* from a TaskManager and the like.
*/
public interface TaskListMonitor {

	/**
	 * Called when a task is added to a manager.
	 */
	public void taskAdded(Task task);
	public void taskRemoved(Task task);
}
