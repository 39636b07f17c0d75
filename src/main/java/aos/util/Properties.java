package aos.util;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Some methods for getting simple types from the system properties.
 */
public class Properties {
    /**
     * Writes a one-line deprecation note to System.err naming the alias used and the preferred
     * name; a null typename leaves out the type tag.
     */
    private static void printDeprecated(String typename, String name, String realname) {
	if (typename != null)
	    System.err.println("note: use of "+typename+" property \""+
			       name+"\" is deprecated - use \""+
			       realname+"\"");
	else
	    System.err.println("note: use of property \""+
			       name+"\" is deprecated - use \""+
			       realname+"\"");
    }

    /**
     * Names are tried in order, with name[0] as the preferred name and later entries as aliases.
     * The first name that is set wins, and a note is printed if it is not name[0]. An empty array
     * or no set name returns val.
     */
    public static final String getProperty(String[] name, String val) {
	for(int i = 0; i < name.length; i++) {
	    String tmp = System.getProperty(name[i], null);
	    if (tmp != null) {
		if (i > 0)
		    printDeprecated("(String)", name[i], name[0]);
		return tmp;
	    }
	}
	return val;
    }

    public static final Color getColor(String[] name, Color val) {
	for(int i = 0; i < name.length; i++) {
	    // Color.getColor decodes the property as an integer. An undecodable or absent value gives
	    // null, so the search moves on to the next name.
	    Color tmp = Color.getColor(name[i], null);
	    if (tmp != null) {
		if (i > 0)
		    printDeprecated("(Color)", name[i], name[0]);
		return tmp;
	    }
	}
	return val;
    }

    public static final int getIntProperty(String[] name, int val) {
	for(int i = 0; i < name.length; i++) {
	    // Only presence is tested here. A set but unparsable value stops the search and yields 0,
	    // not val.
	    if (System.getProperty(name[i], null) != null) {
		if (i > 0)
		    printDeprecated("'int'", name[i], name[0]);
		return getIntProperty(name[i], 0);
	    }
	}
	return val;
    }

    public static final long getLongProperty(String[] name, long val) {
	for(int i = 0; i < name.length; i++) {
	    if (System.getProperty(name[i], null) != null) {
		if (i > 0)
		    printDeprecated("'long'", name[i], name[0]);
		// As with int, a set but unparsable value gives 0L rather than val.
		return getLongProperty(name[i], 0l);
	    }
	}
	return val;
    }

    public static final double getDoubleProperty(String[] name, double val) {
	for(int i = 0; i < name.length; i++) {
	    if (System.getProperty(name[i], null) != null) {
		if (i > 0)
		    printDeprecated("'double'", name[i], name[0]);
		return getDoubleProperty(name[i], 0.);
	    }
	}
	return val;
    }

    public static final boolean getBooleanProperty(String[] name, boolean val) {
	for(int i = 0; i < name.length; i++) {
	    if (System.getProperty(name[i], null) != null) {
		if (i > 0)
		    printDeprecated("'boolean'", name[i], name[0]);
		// A set value that is not a recognised word gives false rather than val.
		return getBooleanProperty(name[i], false);
	    }
	}
	return val;
    }

    public static final Boolean getBooleanClassProperty(String[] name) {
	for(int i = 0; i < name.length; i++) {
	    if (System.getProperty(name[i], null) != null) {
		if (i > 0)
		    printDeprecated("'Boolean'", name[i], name[0]);
		// A set value that is not a true-word gives Boolean.FALSE.
		return getBooleanClassProperty(name[i]);
	    }
	}
	// Null means none of the names is set.
	return null;
    }

    public static final String getStringProperty(String[] name,
						 String val) {
	return getProperty(name, val);
    }

    public static final int getBitMapProperty(String[] name, int val, String[] desc) {
	for(int i = 0; i < name.length; i++) {
	    if (System.getProperty(name[i], null) != null) {
		if (i > 0)
		    printDeprecated(null, name[i], name[0]);
		// The chosen name is parsed with 0 as its default, so val applies only when no name is
		// set.
		return getBitMapProperty(name[i], 0, desc);
	    }
	}
	return val;
    }


    /**
     * Get the value of the property <i>name</i> as an <code>int</code>.
     * @param name the name of the property.
     * @param val the default value
     * @return The value of the given integer property.
     */
    public static final int getIntProperty(String name, int val) {
	// Any value that fails to parse, such as "12a", returns val.
	int rval = val;
	try {
	    java.util.Properties p = System.getProperties();
	    String tmp = p.getProperty(name);
	    if (tmp == null)
		return rval;
	    return Integer.parseInt(tmp);
	} catch (Exception e) {
	}
	return val;
    }

    /**
     * Get the value of the property <i>name</i> as a <code>long</code>.
     * @param name   given property
     * @param val  return if not specified
     * @return the value of the given long property
     */
    public static final long getLongProperty(String name, long val) {
	long rval = val;
	try {
	    java.util.Properties p = System.getProperties();
	    String tmp = p.getProperty(name);
	    if (tmp == null)
		return rval;
	    return Long.parseLong(tmp);
	} catch (Exception e) {
	}
	return val;
    }


    /**
     * Get the value of the property <i>name</i> as a <code>double</code>.
     * @param  name          given property
     * @param  val  return if not specified
     * @return the value of the given property.
     */
    public static final double getDoubleProperty(String name, double val) {
	double rval = val;
	try {
	    java.util.Properties p = System.getProperties();
	    String tmp = p.getProperty(name);
	    if (tmp == null)
		return rval;
	    // Double.valueOf accepts forms such as "1e3", which gives 1000.0.
	    return Double.valueOf(tmp).doubleValue();
	} catch (Exception e) {
	}
	return val;
    }

    /**
     * Get the value of the property <i>id</i> as a <code>boolean</code>.
     * @param id      given property
     * @param val return if not specified
     * @return the value of the given property.
     */
    public static final boolean getBooleanProperty(String id, boolean val) {
	try {
	    java.util.Properties p = System.getProperties();
	    String tmp = p.getProperty(id);
	    if (tmp == null)
		return val;
	    // Matching ignores case. A value outside both word lists, such as "maybe", falls through
	    // to val.
	    if (tmp.equalsIgnoreCase("off") ||
		tmp.equalsIgnoreCase("false") ||
		tmp.equalsIgnoreCase("no") ||
		tmp.equalsIgnoreCase("0"))
		return false;
	    if (tmp.equalsIgnoreCase("on") ||
		tmp.equalsIgnoreCase("true") ||
		tmp.equalsIgnoreCase("yes") ||
		tmp.equalsIgnoreCase("1"))
		return true;
	} catch (Exception e) {
	}
	return val;
    }

    /**
     * Get the value of the property <i>id</i> as a <code>Boolean</code>.
     * @param id given property
     * @return the value of the given property.
     */
    public static final Boolean getBooleanClassProperty(String id) {
	try {
	    java.util.Properties p = System.getProperties();
	    String tmp = p.getProperty(id);
	    if (tmp == null)
		return null;
	    // Only true-words give TRUE. Any other set value gives FALSE, and only an unset property
	    // gives null.
	    if (tmp.equalsIgnoreCase("on") ||
		tmp.equalsIgnoreCase("true") ||
		tmp.equalsIgnoreCase("yes") ||
		tmp.equalsIgnoreCase("1"))
		return Boolean.TRUE;
	} catch (Exception e) {
	}
	return Boolean.FALSE;
    }


    /**
     * Get the value of the property <i>id</i> as a <code>String</code>.
     * @param id                a token identifying a string-valued property.
     * @param val      the string to return if the property is not 	
     *				      defined.
     * @return the value of the given property.
     */
    public static final String getStringProperty(String id, String val) {
	try {
	    java.util.Properties p = System.getProperties();
	    String tmp = p.getProperty(id);
	    if (tmp == null)
		return val;
	    return tmp;
	} catch (Exception e) {
	}
	return val;
    }

    /**
     *  Get the integer value of the property as a bitmap.
     *  This procedure treats the property value as a collection of bits.
     *  The value is a list of tokens separated by ':' or ','; each
     *  token refers to a single bit.
     *  The property token `foo' indicates that the `foo' bit 
     *  is to be turned on.  The property token `!foo' 
     *  indicates that the 
     *  `foo' bit is to be turned off.   The returned integer starts
     *  with no bits set and the indicated bits are applied in order.
     *  Unknown tokens are reported together with the allowable names.
     *
     *  <p>Here is an example.  Assume a large set of
     *  statically identified classes that know how to format themselves
     *  as strings.
     *  The general format of such a string might delimit  fields
     *  such as a header and and body, each of which can be broken
     *  down into subfields such as content, timestamp, etc.  An application
     *  can request the entire formatted string or only certain bits.
     *
     *  <p>This procedure
     *  also permit the user to pick any bit combination
     *  by supplying an integer directly.  This may be useful for
     *  debugging or tweaking by hand.
     *
     *  @param  id        the property name
     *  @param  val       the value if the property is not set
     *  @param  desc      the symbolic names of bits
     *  @return           an integer bitmap
     */ 
    public static final int getBitMapProperty(String id, int val,
					      String[] desc) {
	// Names build on an empty bitmap, not on val, so val only survives when the property is unset.
	int rval = 0;
	boolean errors = false;
	try {
	    java.util.Properties p = System.getProperties();
	    String tmp = p.getProperty(id);
	    if (tmp == null)
		return val;
	    try {
		// A plain integer is taken as the bitmap as is; for example, "5" sets bits 0 and 2 without
		// consulting desc.
		return Integer.parseInt(tmp);
	    } catch (Exception e) {
		StringTokenizer st = new StringTokenizer(tmp, ":,");
		while (st.hasMoreElements()) {
		    String next = st.nextToken();
		    int i;
		    // Bit i is named by desc[i]. Tokens apply left to right, so with desc {"a","b","c"},
		    // "a,c,!a" gives 4.
		    for (i = 0; i < desc.length; i++) {
			if (next.equalsIgnoreCase(desc[i])) {
			    // Java masks int shift counts to five bits, so desc[32] would map to the same bit
			    // as desc[0].
			    rval |= (1 << i);
			    break;
			}
			if (next.equalsIgnoreCase("!"+desc[i])) {
			    rval &= ~(1 << i);
			    break;
			}
		    }
		    // An unknown token is reported and skipped, and the remaining tokens still apply.
		    if (i >= desc.length) {
			errors = true;
			System.err.println("Unknown bit name: "+next);
		    }
		}
		// The result is the bitmap built from the recognised tokens, even when some tokens were
		// unknown.
		val = rval;
	    }
	} catch (Exception e) {
	}
	// The list of allowed names is printed once, after every bad token has been reported.
	if (errors) {
	    System.err.println("Allowable bit names are:");
	    for (int i = 0; i < desc.length; i++)
		System.err.println("\t"+desc[i]);
	    return val;
	}
	return val;
    }

    /**
     * Synchronized on the class. Loaded entries merge into the system properties and overwrite
     * keys that already exist.
     */
    public static final synchronized void readProperties(String url) {
	// Search order:  URL, then PathEntry.

	InputStream in = null;
	int colon = url.indexOf(":");
	int slash = url.indexOf("/");
	if (colon > 0 && (slash < 0 || slash > colon)) {
	    // Looks like a bonafide URL.
	    try {
		in = (new URL(url)).openStream();
	    } catch (Exception e) {
		in = null;
	    }
	}
	// Reached when the name is not URL-like or the URL could not be opened.
	if (in == null) {
	    try {
		in = PathEntry.open(url);
	    } catch (Exception e) {
		in = null;
	    }
	}
	if (in == null) {
	    System.err.println("Unable to open:"+url);
	    return;
	}
	// Finally, read the properties file.
	try {
	    System.getProperties().load(in);
	} catch (Exception e) {
	    // A load failure is only reported. Entries read before the failure may already be in the
	    // system properties.
	    System.err.println("Got "+e+" while reading "+url);
	}
    }
}
