package aos.util;

import java.util.ResourceBundle;

/**
 * <code>PropertyResources</code> is a translator for the
 * <code>ResourceBundle</code> class.  It provides built-in property
 * conversion and standard methods for handling conversion errors.
 *
 * You can subclass a properties class as follows:
 * <pre>
 * <code>
 * class DtCbProperties extends PropertyResources   {
 *     int foo() { return getIntProperty("foo", 0); }
 *     String bar() { return getStringProperty("bar"); }
 * }
 * </code> 
 * </pre>
 *
 * In your resource bundle you would have the following entries:
 * <pre>
 * <code>
 * foo          3
 * bar          my value
 * </code>
 * </pre>
 *
 * In your application you would call
 * <pre>
 * <code>
 * property = new DtCbProperties();
 * f = property.foo();
 * b = property.bar();
 * </code>
 * </pre>
 *
 * The object returned by <code>getResourceBundle()</code> can be used
 * to provide direct access to <code>ResourceBundle</code>.  This is
 * useful if your properties are bodies of text. 
 * @see ResourceBundle
 */
public class PropertyResources  {
    /**
     * Null when no bundle could be loaded; every getter then returns its default.
     */
    protected ResourceBundle bundle;
    protected static final String DEFAULT_STRING = "Error";

    /** 
     * Create a new <code>PropertyResources</code> with null base.
     */ 
    protected PropertyResources()  {
	// Leaves bundle null for subclasses that set it themselves.
	bundle = null;
    }
 
    /** 
     * Create a new <code>PropertyResources</code> based on
     * <code>baseName</code>.
     * @param baseName the name of the resource bundle
     */
    public PropertyResources(String baseName) {
	try {
	    // A missing bundle is swallowed here, so construction never fails on it.
	    bundle = ResourceBundle.getBundle(baseName);
	} catch (Exception e) {
	    bundle = null;
	}
    }

    /**  
     * Returns the underlying resource bundle.
     * @return  the encapsulated  <code>ResourceBundle</code>.
     */
    public ResourceBundle getResourceBundle() { return bundle; }


    /**
     * Get the value of the resource property <i>name</i> as a string.
     * @param name the property name
     * @param val the default value
     * @return the associated  <code>String</code>, or default value if
     * not found.
     */
    public final String getStringProperty(String name, String val) {
	String rval = val;
	if (bundle != null) {
	    try {
		// ResourceBundle.getString throws for a missing key; the catch keeps the default.
		String tmpval = bundle.getString(name);
		if (tmpval != null)
		    rval = tmpval;
	    } catch (Exception e) {
	    }
	}
	return rval;
    }

    /**
     * Returns the <code>String</code> property 
     * defined by the key <code>name</code>.  If no binding
     * for the key can be found, or if an error occurs while retrieving
     * the property, then 
     * <code>Error</code> is returned.
     *
     * @param      name   the property name.
     * @return     a <code>String</code>, containing the bound value.
     */
    public final String getStringProperty(String name) {
	// Callers cannot tell a stored value of "Error" from a missing key.
	return getStringProperty(name, DEFAULT_STRING);
    }

    /**
     * Get the value of the property <i>name</i> as an <code>int</code>.
     * @param name the property name.
     * @return the associated value or default.
     */
    public final int getIntProperty(String name, int val) {
	int rval = val;
	if (bundle != null) {
	    try {
		String theval = bundle.getString(name);
		// A missing key or unparsable number leaves val.
		if (theval != null)
		    rval = Integer.parseInt(theval);
	    } catch (Exception e) {
	    }
	}	
	return rval;
    }

    /**
     * Get the value of the property <i>name</i> as a <code>long</code>.
     * @param name the property name.
     * @return the associated value or default.
     */
    public final long getLongProperty(String name, long val) {
	long rval = val;
	if (bundle != null) {
	    try {
		String theval = bundle.getString(name);
		if (theval != null)
		    rval = Long.parseLong(theval);
	    } catch (Exception e) {
	    }
	}	
	return rval;
    }

    /**
     * Get the value of the property <i>name</i> as a <code>float</code>.
     * @param name the property name.
     * @return the associated value or default.
     */
    public final float getFloatProperty(String name, float val) {
	float rval = val;
	if (bundle != null) {
	    try {
		String theval = bundle.getString(name);
		if (theval != null)
		    rval = (Float.valueOf(theval)).floatValue();
	    } catch (Exception e) {
	    }
	}	
	return rval;
    }

    /**
     * Get the value of the property <i>name</i> as a <code>double</code>.
     * @param name the property name.
     * @return the associated value or default.
     */
    public final double getDoubleProperty(String name, double val) {
	double rval = val;
	if (bundle != null) {
	    try {
		String theval = bundle.getString(name);
		if (theval != null)
		    rval =  (Double.valueOf(theval)).doubleValue();
	    } catch (Exception e) {
	    }
	}	
	return rval;
    }


    /**
     * Get the value of the property <i>name</i> as a <code>char</code>.
     * @param name the property name.
     * @return the associated value or default.
     */
    public final char getCharProperty(String name, char val) {
	char rval = val;
	if (bundle != null) {
	    try {
		String theval = bundle.getString(name);
		// An empty value keeps val, and only the first character is used, so "abc" gives 'a'.
		if (theval != null && !theval.equals(""))
		    rval = theval.charAt(0);
	    } catch (Exception e) {
	    }
	}	
	return rval;
    }


    /**
     * Get the value of the property <i>name</i> as a <code>boolean</code>.
     * @param name the property name.
     * @return the associated value or default.
     */
    public final boolean getBooleanProperty(String name, boolean val) {
	boolean rval = val;
	if (bundle != null) {
	    try {
		String theval = bundle.getString(name);
		if (theval != null)  {
		    // Any value other than off, 0, false or no counts as true, e.g. "maybe" gives true.
		    // This differs from Properties, where an unknown word keeps the default.
		    rval = true;
		    if (theval.equalsIgnoreCase("off") || theval.equalsIgnoreCase("0") ||
			theval.equalsIgnoreCase("false") || theval.equalsIgnoreCase("no"))
			rval = false;
		}
	    } catch (Exception e) {
	    }
	}	
	return rval;
    }


    /**
     * Access a property that is a static field.
     * <p>If the value is not an integer, it is taken as the name of
     * a static int field of the given class.
     * @param cl        class containing fields
     * @param name      name of property
     * @param val       default value
     * @return the associated value or default.
     */
    public final int getStaticIntFieldProperty(String cl, String name, int val) {
	int rval = val;
	if (bundle != null) {
	    try {
		String tmp = bundle.getString(name);
		try {
		    // An integer value is used directly, without any field lookup.
		    rval = Integer.parseInt(tmp);
		} catch (Exception e) {
		    // A non-integer value names a public static int field of class cl; e.g. "MAX" reads
		    // cl.MAX. Any failure in the lookup leaves val.
		    rval = Class.forName(cl).getField(bundle.getString(name)).getInt(null);
		}
	    } catch (Exception e) {
	    }
	}
	return rval;
    }
}
