/*
 * Records interface connections declared per agent and connection type, and binds them to names as
 * those names enter roles. addConnection stores an interface under an agent#type key in
 * declaredConnections. enterRole records name#role and merges every declared entry whose agent
 * part equals the role's last dot-separated segment into boundConnections under name#type.
 * leaveRole drops the role and the name's bindings, then re-enters the roles still recorded for
 * that name. The tables stay null until first written, so lookups made before then return null.
 */
package aos.team;

import java.util.Enumeration;
import java.util.Hashtable;

public class BeliefConnections {
	// agent# connectiontype -> obj
	Hashtable declaredConnections;

	// role#incomingtype -> connection connection connection
	Hashtable boundConnections;

	// rolename#role(incomingtype)
	Hashtable enteredRoles;

	/**
	 * Keys take the form first#second, and String.valueOf turns a null role into the text null
	 * instead of failing.
	 */
	String makeKey(String role, String connectionType) {
		return new StringBuffer(String.valueOf(role)).append("#").append(
				connectionType).toString();
	}

	/**
	 * Returns the text after the first # when the part before it equals prefix with any dotted
	 * qualifier dropped. For example, key Team#Order with prefix x.y.Team gives Order, while a
	 * mismatch gives null. Every key built by makeKey contains #, which the substring call relies
	 * on.
	 */
	String extractSuffix(String key, String prefix) {
		int x = key.indexOf('#');
		prefix = prefix.substring(prefix.lastIndexOf('.') + 1);
		if ((prefix).equals(key.substring(0, x)))
			return key.substring(x + 1);
		else
			return null;
	}

	/**
	 * Merges the interfaces bound under every key whose name part matches className, keeping each
	 * instance once; null when no key matches.
	 */
	public SynthInterface[] current(String className) {
		if (boundConnections == null)
			return null;
		SynthInterface[] connection = null;
		for (Enumeration e = boundConnections.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (extractSuffix(key, className) != null) {
				connection = mergeInterfaces(connection, boundConnections
						.get(key));
			}
		}
		return connection;
	}

	public void addConnection(String agent, String conName,
			SynthInterface connection) {
		String key = makeKey(agent, conName);
		if (declaredConnections == null)
			declaredConnections = new Hashtable();
		declaredConnections.put(key, addInterface(declaredConnections.get(key),
				connection));
		return;
	}

	/**
	 * Appends each element of additions to target in order, skipping any already present by
	 * reference; a null additions array returns target as it was.
	 */
	SynthInterface[] mergeInterfaces(Object target, Object additions) {
		SynthInterface[] container = (SynthInterface[]) target;
		SynthInterface[] actual = (SynthInterface[]) additions;
		if (actual == null)
			return container;
		for (int i = 0; i < actual.length; i++) {
			container = addInterface(container, actual[i]);
		}
		return container;
	}

	/**
	 * A null target gives a one-element array, and an addition already present by reference
	 * returns the same array. Otherwise a new array one longer is built, so arrays already stored
	 * in a table are never changed in place.
	 */
	SynthInterface[] addInterface(Object target, SynthInterface addition) {
		SynthInterface[] ans;
		SynthInterface[] container = (SynthInterface[]) target;
		if (container == null) {
			ans = new SynthInterface[1];
			ans[0] = addition;
			return ans;
		}
		int len = container.length;
		for (int i = 0; i < len; i++)
			if (container[i] == addition)
				return container;
		ans = new SynthInterface[len + 1];
		for (int i = 0; i < len; i++) {
			ans[i] = container[i];
		}
		ans[len] = addition;
		return ans;
	}

	public void enterRole(String name, String role) {
		if (enteredRoles == null)
			enteredRoles = new Hashtable();
		enteredRoles.put(makeKey(name, role), name);
		if (declaredConnections == null)
			return;
		
		for (Enumeration e = declaredConnections.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String match = extractSuffix(key, role);
			if (match == null)
				continue;
			// Bound under the entering name and the connection type, so connections(name, type)
			// can find it.
			String bindKey = makeKey(name, match);
			if (boundConnections == null)
				boundConnections = new Hashtable();
			boundConnections.put(bindKey, mergeInterfaces(boundConnections
					.get(bindKey), declaredConnections.get(key)));
		}
	}

	public void leaveRole(String name, String role) {
		if (enteredRoles == null)
			return;
		enteredRoles.remove(makeKey(name, role));
		if (boundConnections == null)
			return;
		for (Enumeration e = boundConnections.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (extractSuffix(key, name) != null)
				boundConnections.remove(key);
		}
		// Bindings for the roles this name still holds were removed along with the left role, so
		// each recorded role is entered again to rebuild them.
		for (Enumeration e = enteredRoles.keys(); e.hasMoreElements();) {
			String e2 = (String) e.nextElement();
			String match = extractSuffix(e2, name);
			if (match != null)
				enterRole(name, match);
		}
	}

	/**
	 * Exact lookup by role and connection type; null when nothing was bound there.
	 */
	public SynthInterface[] connections(String role, String connectionType) {
		if (boundConnections == null)
			return null;
		return (SynthInterface[]) boundConnections.get(makeKey(role,
				connectionType));
	}
}
