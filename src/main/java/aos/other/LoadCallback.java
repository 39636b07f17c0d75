package aos.other;

/**
 * An interface used to communicate results from a resource load.
 */
public interface LoadCallback {

	/**
	 * Called when a requested load has completed.
	 * 
	 * @param resource
	 *            the loaded resource
	 * @param ok
	 *            <code>true</code> if no error occurred, <code>false</code> otherwise
	 * @return the callback's result
	 */
	public boolean onLoaded(Object resource, boolean ok);

}
