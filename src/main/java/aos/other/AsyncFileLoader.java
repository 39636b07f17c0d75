package aos.other;

/**
 * Loads a masked resource for a LoadCallback. The masking is not in this code base, so every load
 * reports failure and the callback keeps its defaults.
 */
class AsyncFileLoader {
	AsyncFileLoader(String resource, String key, LoadCallback callback) {
		callback.onLoaded(null, false);
	}
}
