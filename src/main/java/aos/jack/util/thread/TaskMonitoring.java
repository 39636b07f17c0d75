package aos.jack.util.thread;

/**
 *  Places (usually agents or plans) may implement this interface to
 *  provide a TaskJunction.
 */
public interface TaskMonitoring {
	/**
	 * May return null; Monitor then observes the event without holding any junction.
	 */
	public TaskJunction getTaskMonitor();
}
