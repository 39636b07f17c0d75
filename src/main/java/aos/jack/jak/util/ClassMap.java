/*
 * Holds a type name with flags, an index and an optional associated object, and resolves the named
 * class on demand to test whether it is a subtype of another named class; typeClass stays null
 * until typeExtends first loads it by name, and is then reused.
 */
package aos.jack.jak.util;

public class ClassMap {

    // type specifier name
    public String typeName;
    // type class, if already looked up
    public Class  typeClass;
    // type flags
    public int    flags;
    // index, if needed
    public int    index;
    // associated object, if needed
    public Object obj;

    public ClassMap(String theTypeName, int theFlags, int theIndex) {
	typeName = theTypeName;
	flags    = theFlags;
	index    = theIndex;
	obj = null;
	typeClass = null;
    }

    public ClassMap(String theTypeName, int theFlags, int theIndex, Object o) {
	typeName = theTypeName;
	flags    = theFlags;
	index    = theIndex;
	obj = o;
	typeClass = null;
    }

    /**
     * Returns false, after printing the stack trace, when either name cannot be loaded; a failed
     * load of typeName leaves typeClass null, so the next call retries it.
     */
    public boolean typeExtends(String className) {
        if (typeClass == null) {
	    try {
		typeClass = Class.forName(typeName);
	    } catch (ClassNotFoundException e) {
		e.printStackTrace();
		return false;
	    }
        }
        try {
	    Class c = Class.forName(className);
	    return c.isAssignableFrom(typeClass);
        } catch (ClassNotFoundException e) {
	    e.printStackTrace();
	    return false;
	}
    }

    public String toString() {
	return
	    "<ClassMap\n" +
	    "    :type \""       + typeName  + "\"\n" +
	    "    :type_class \"" + typeClass + "\"\n" +
	    "    :flags "        + flags     + "\n"   +
	    "    :index "        + index     + "\n"   +
	    "    :obj "          + obj       + "\n"   +
	    ">";
    }


}
