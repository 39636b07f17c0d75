package aos.apib;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * TypeDict is an auxiliary dictionary that maps type names to the StreamerSupport
 * objects representing them.
 * @see Initializer
 */
public class TypeDict {

    private Hashtable table; // dictionary from type ids to streamer supports.

    /**
     * The class must have a no-argument constructor and implement Initializer. Any failure is
     * reported and gives false, never an exception.
     */
    private boolean initializeOne(String cname) {
	try {
	    Class c = BootLoader.loadClass(cname);
	    if (c == null)
		throw new ClassNotFoundException(cname);

	    Object item = c.newInstance();
	    if (item instanceof Initializer) {
		((Initializer) item).initialize(this);
		return true;
	    } else {
		System.err.println("aos.apib.TypeDict.initialize:" + cname
				   + " is not an Initializer");
		return false;
	    }
	} catch (Exception e) {
	    System.err.println("aos.apib.TypeDict.initialize:" + cname
			       + " failed:" + e);
	    // Class names without "Init__" get an extra hint printed with the failure.
	    if (cname.indexOf("Init__") < 0)
		System.err
			.println("(you probably mistyped 'Init_' instead of 'Init__' in '"
				 + cname + "')");
	    return false;
	}
    }

    /**
     * create a new empty TypeDict.
     */
    public TypeDict() {
	table = new Hashtable();
    }

    /**
     * returns true if there are no elements bound in the TypeDict.
     */
    public boolean isEmpty() {
	return table.isEmpty();
    }

    /**
     * Returns an enumeration of the elements in the TypeDict. 
     * Note that {@link #exists} and {@link #find} also accept names
     * of the form name#suffix that are not bound in the table.
     * @return an enumeration of StreamerSupports
     * @see #find
     */
    public Enumeration elements() {
	return table.elements();
    }

    /**
     * add an entry to the TypeDict.
     * Prints a warning if the name was already bound to a different
     * StreamerSupport.
     * @param name the name of the type
     * @param ss the StreamerSupport for the name
     */
    public void add(String name, StreamerSupport ss) {
	// The new binding replaces the old one even when the warning is printed.
	Object old = table.put(name, ss);
	if (old == null || ss == old)
	    return;
	StreamerSupport oss = (StreamerSupport) old;
	System.err
		.println("APIB:TypeDict: Warning: Duplicate object definition. "
			 + name
			 + " added as \n"
			 + ss
			 + "\nand as: " + oss);
    }
    
    /**
     * returns true if the key exists in the Hashtable.
     * Also returns true for keys of the form a#b, where 
     * a exists in the hashtable, i.e. it will report true 
     * for foo#9 whenever foo exists.
     */
    public boolean exists(String key) {
	if (table.get(key)!=null)
	    return true;
	// Only the text before the first '#' is looked up, so "foo#9#2" falls back to "foo".
	int i=key.indexOf('#');
	if (i<0)
	    return false;
	String key2=key.substring(0,i);
	if (table.get(key2)==null)
	    return false;
	return true;
    }
    
    /**
     * To be found an entry must already be in the table
     * or be of the form name#suffix where name is in the table,
     * as in the case of {@link #exists}.
     * @return the StreamerSupport corresponding to the name in the table.
     * @see #exists
     */
    public StreamerSupport find(String key) {
	Object result = table.get(key);
	if (result != null)
	    return (StreamerSupport) result;
	int i=key.indexOf('#');
	if (i<0)
	    return null;
	key = key.substring(0,i);
	return (StreamerSupport) table.get(key);
    }

    
    /**
     * parse a string of the form a:b:c:d, load each of those classes 
     * and call its initialize method if it is an {@link Initializer}.
     * @param classNames a string containing a colon separated list of package and class names.
     * @return false if any initializer could not be loaded or run.
     */
    public boolean initialize(String classNames) {
	int i, j;
	int errors = 0;
	j = 0;
	// Empty names between consecutive colons are still passed to initializeOne and count as
	// errors. A trailing colon adds nothing.
	while ((i = classNames.indexOf(':', j)) >= 0) {
	    String str = classNames.substring(j, i);
	    j = i + 1;
	    if (!initializeOne(str))
		errors++;
	}
	// The part after the last colon, or the whole string when there is no colon.
	if (j < classNames.length()) {
	    String next = classNames.substring(j);
	    if (!initializeOne(classNames.substring(j)))
		errors++;
	}
	if (errors != 0)
	    return false;
	return true;
    }

}
