package aos.other;

import java.util.Hashtable;

class ClassMapLoader implements LoadCallback {

	/**
	 * Constructs the callback object and starts loading the class map.
	 * 
	 * @param passThrough
	 *            the key passed on to the loader
	 */
	ClassMapLoader(String passThrough) {
		// The load runs asynchronously. Until it succeeds, classMap is empty and loadTime is the
		// construction time.
		new AsyncFileLoader("aos/licence/classmap.data", passThrough, this);
	}

	/**
	 * Stores the loaded class map and timestamp when the load succeeded.
	 */
	public boolean onLoaded(Object resource, boolean success) {
		// The resource must be an Object[] holding a Hashtable and a Long. On failure the defaults
		// stay in place, and the result is true either way.
		if (success) {
			Object[] array = (Object[]) resource;
			classMap = (Hashtable) array[0];
			loadTime = ((Long) array[1]).longValue();
		}

		return true;
	}

	/**
	 * Resolves a class name: the name is transformed with the load time and looked up
	 * in the class map.
	 * 
	 * @param className
	 *            the human-readable name of the class to resolve
	 * @return the mapped symbol, or the transformed name if there is no entry
	 */
	String resolveName(String className) {
		// The lookup key is the transformed name. With no entry, the transformed name itself is
		// returned.
		String symbol = LicenceManager.passThrough(className, loadTime);

		return classMap.get(symbol) == null ? symbol : (String) classMap.get(symbol);
	}

	/**
	 * Transforms a class name with the load time (does not check the hashtable).
	 * 
	 * @param className
	 *            the class name to transform
	 * @return the transformed name
	 */
	String transformName(String className) {
		return LicenceManager.passThrough(className, loadTime);
	}

	// //////////////////////////////////////////////////////////
	//
	// Instance Fields
	//
	// //////////////////////////////////////////////////////////

	/**
	 * The mapping table loaded from <code>classmap.data</code>, keyed by transformed names.
	 */
	private Hashtable classMap = new Hashtable();
	/**
	 * The value used to transform class names.
	 */
	private long loadTime = System.currentTimeMillis();

	Object[] cachedValues;

}
