package aos.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;

/**
 * A table in the manner of java.util.Hashtable whose keys are compared by identity (==), not by
 * equals(). Unlike Hashtable it accepts null keys and values.
 */
public class IdentityHashtable {

    IdentityHashMap map = new IdentityHashMap();

    public synchronized Object get(Object key) {
	return map.get(key);
    }

    /** Returns the previous value stored under key, or null. */
    public synchronized Object put(Object key, Object value) {
	return map.put(key, value);
    }

    /** Returns the value that was stored under key, or null. */
    public synchronized Object remove(Object key) {
	return map.remove(key);
    }

    public synchronized int size() {
	return map.size();
    }

    public synchronized void clear() {
	map.clear();
    }

    /** Enumerates a snapshot of the keys, so the table may change while it is walked. */
    public synchronized Enumeration keys() {
	return Collections.enumeration(new java.util.ArrayList(map.keySet()));
    }

    /** Enumerates a snapshot of the values, so the table may change while it is walked. */
    public synchronized Enumeration elements() {
	return Collections.enumeration(new java.util.ArrayList(map.values()));
    }
}
