/*
 * Looks up string values by key, first in per-map overrides set by put, then in a shared table of
 * Tag objects. A Tag marked needFormat has its %{name}% references replaced by recursive lookups
 * before it is returned.
 */
package aos.util;

import java.util.Hashtable;

public class ValueMap {
    Hashtable baseTable;
    Hashtable overrides;

    public ValueMap(Hashtable t) {  baseTable = t; }

    synchronized public String get(String key) {
	Object result = null;
	if (overrides!=null) result = overrides.get(key);
	if (result==null) {
	    result = baseTable.get(key);
	    if (result!=null) {
		Tag tag = (Tag)result;
		if (!tag.needFormat) return tag.value;
		return formatValue(tag);
	    }
	}
	// Reached with an override String, or null when neither table has the key.
	return (String)result;
    }

    String formatValue(Tag tag) {
	StringBuffer result = new StringBuffer();
	try {
	    int q;
	    String tail = tag.value;
	    q = tail.indexOf("%{");
	    while (q>=0) {
		String s = tail.substring(0,q);
		result.append(s);
		// Worked example: for "a%{x}%b" with x mapped to "1", q is 1, the name is "x", the tail
		// becomes "b", and the result is "a1b".
		if (q>0 && tail.charAt(q-1)=='%') {
		    // A "%{" preceded by % is copied through unexpanded
		    result.append("%{");
		    tail = tail.substring(q+2);
		} else {
		    s = tail.substring(q);
		    int qq = s.indexOf("}%");
		    if (qq<0) {
			// If we did not find terminating "}%", just skip our
			// %{ pair
			result.append("%{");
			tail = s.substring(2);
		    } else {
			s = s.substring(2,qq);
			tail = tail.substring(q+qq+2);
			result.append(get(s));
		    }
		}
		q = tail.indexOf("%{");
	    }
	    result.append(tail);
	} catch (Exception e) { e.printStackTrace(); }
	return result.toString();
    }

    synchronized public void put(String key, String val) {
	if (overrides==null) overrides = new Hashtable();
	overrides.put(key, val);
    }
}
