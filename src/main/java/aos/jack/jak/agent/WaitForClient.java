package aos.jack.jak.agent;

/**
 * 
 * Interface implemented by clients of WaitFor.
 *
 */

public interface WaitForClient {
	/**
	 * This receives whatever was thrown while a WaitFor advanced its cursor.
	 */
	public void thrown(Throwable t);
	public void notify(WaitFor waitfor, boolean succeeded);
}
