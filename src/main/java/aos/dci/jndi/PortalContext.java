/*
 * Exposes one Portal through the JNDI Context interface, so that lookups and listings resolve
 * against that portal's addressable objects. The constructor picks the portal once, and every
 * lookup and listing then goes through its resolveAddressable or listAddressables. Each Name
 * overload first turns its argument into a single string with nameToString and then calls the
 * String overload. Binding, renaming, subcontexts, name parsing and composing all throw
 * OperationNotSupportedException. Only the environment table can be changed, and it is created
 * when first needed.
 */
package aos.dci.jndi;

import aos.dci.Portal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Implementation of the JNDI Context interface for Portals.
 * <p>
 */
public class PortalContext implements Context
{
    /**
     * Set once by the constructor; every lookup, list and listBindings call, including those made
     * by the enumeration classes, goes through it.
     */
    protected Portal portal = null;
    /**
     * Stays null when the caller passes no environment, so each environment method below checks
     * for null before using it.
     */
    protected Hashtable environment = null;

    /**
     * Context for a particular Portal, given a string specifying
     * the Portal, and an environment that is registered by the
     * enclosing Factory class or in a context-creation call.
     * <p>
     * The environment is optional, and not used at present.
     */
    public PortalContext (String identifier, Hashtable environment)
        throws NamingException
    {
    	this.environment = environment;

        // An empty identifier is turned into null before the search, so "" and null select the
        // same portal.
        if (identifier != null && identifier.length () == 0)
            identifier = null;
        portal = Portal.findPortal (identifier);
    }

    /**
     * Composite names must have at most one component, which is used as is (an empty one gives
     * the empty string); other Name kinds are
     * flattened with toString.
     */
    protected String nameToString (Name name)
        throws NamingException
    {
        // For example, the composite name "a/b" has two components and is rejected, "a" gives "a",
        // and an empty composite name gives "". Names of other kinds keep any separators in the
        // flattened string that is passed on.
        if (name instanceof CompositeName) {
        	if (name.size() > 1) {
                throw new InvalidNameException(name.toString () + ": invalid name for a PortalContext");
        	} else if (name.isEmpty()) {
        		return "";
        	} else {
        		return name.get(0);
        	}
        } else {
        	return name.toString();
        }
    }

    /**
     * Retrieves the named object.
     */
    public Object lookup(String name) throws NamingException
    {
        // The name must not be null, since length is called on it; an empty name gives back this
        // context instead of an object.
        if (name.length () == 0)
        	return this;			// not exactly as per the standard
        return portal.resolveAddressable (name);
    }

    public Object lookup(Name name) throws NamingException
    {
        // The empty check comes before nameToString so that an empty name of any kind gives this
        // context.
        if (name.isEmpty()) {
             return this;			// not exactly as per the standard
        }
        return lookup (nameToString (name));
    }

    /**
     * This is not supported.
     */
    public void bind(String name, Object obj)
        throws NamingException
    {
        // Each bind, rebind, unbind and rename overload throws without looking at its arguments.
        throw new OperationNotSupportedException("Portal bindings cannot be made using the JNDI interface");
    }

    public void bind(Name name, Object obj)
        throws NamingException
    {
        throw new OperationNotSupportedException("Portal bindings cannot be made using the JNDI interface");
    }

    /**
     * This is not supported.
     */
    public void rebind(String name, Object obj)
    	throws NamingException
    {
        throw new OperationNotSupportedException("Portal bindings cannot be made using the JNDI interface");
    }

    public void rebind(Name name, Object obj)
    	throws NamingException
    {
        throw new OperationNotSupportedException("Portal bindings cannot be made using the JNDI interface");
    }

    /**
     * This is not supported.
     */
    public void unbind(String name)
        throws NamingException
    {
        throw new OperationNotSupportedException("Portal bindings cannot be removed using the JNDI interface");
    }

    public void unbind(Name name)
        throws NamingException
    {
        throw new OperationNotSupportedException("Portal bindings cannot be removed using the JNDI interface");
    }

    public void rename(String oldname, String newname)
        throws NamingException
    {
        throw new OperationNotSupportedException("Portal bindings cannot be renamed using the JNDI interface");
    }

    public void rename(Name oldname, Name newname)
        throws NamingException
    {
        throw new OperationNotSupportedException("Portal bindings cannot be renamed using the JNDI interface");
    }

    /**
     * Enumeration over the names from Portal.listAddressables; each call to next looks the name up to
     * report its class.
     */
    class ListOfNames implements NamingEnumeration
    {
        /**
         * May be null, in which case hasMore reports that nothing is left.
         */
        protected Enumeration enumeration;

        ListOfNames (Enumeration enumeration)
        {
            this.enumeration = enumeration;
        }

        /**
         * Enumeration cannot throw checked exceptions, so a NamingException from hasMore is
         * reported as the end of the listing.
         */
        public boolean hasMoreElements ()
        {
            try {
                return hasMore ();
            }
            catch (NamingException e) {
                return false;
            }
        }

        public boolean hasMore ()
            throws NamingException
        {
            return (enumeration != null) && (enumeration.hasMoreElements ());
        }

        public Object next ()
            throws NamingException
        {
            // A name that contains "@" is not resolved and is reported with class
            // java.lang.String. For example, "x@y" gives the pair ("x@y", "java.lang.String"). Any
            // other name is resolved here, once per call, and reported with the class of the
            // result, or with "null" when the result is null.
            String name = (String) enumeration.nextElement ();
            Object ans;
            if (name.indexOf ("@") < 0) {
            	Object obj = portal.resolveAddressable (name);
		String className;
		if (obj == null)
			className = "null";
		else
			className = obj.getClass ().getName ();
            	ans = new NameClassPair (name, className);
            }
            else
            	ans = new NameClassPair (name, "java.lang.String");
            return ans;
        }

        /**
         * A NamingException from next is rethrown as NoSuchElementException carrying the
         * exception's text, because Enumeration cannot throw checked exceptions.
         */
        public Object nextElement ()
        {
            try {
                return next ();
            }
            catch (NamingException e) {
                throw new NoSuchElementException (e.toString ());
            }
        }

        /**
         * Does nothing; the underlying enumeration is left as it is.
         */
        public void close () { }
    }

    class ListOfBindings
    	extends ListOfNames
    {
        ListOfBindings (Enumeration enumeration)
        {
        	super (enumeration);
        }

        /**
         * Uses the same split on "@" as ListOfNames.next but returns a Binding that also carries
         * the object. For an "@" name, the bound object is the name string itself, which matches
         * the class reported for it.
         */
        public Object next ()
            throws NamingException
        {
            String name = (String) enumeration.nextElement ();
            if (name.indexOf ("@") < 0) {
            	Object obj = portal.resolveAddressable (name);
            	String className = (obj == null) ? "null" : obj.getClass ().getName ();
            	return new Binding (name, className, obj);
            }
            else
            	return new Binding (name, "java.lang.String", name);
        }
    }

    /**
     * List the objects in a Portal.
     */
    public NamingEnumeration list (String name)
        throws NamingException
    {
        // The name is passed straight to listAddressables, even when it is empty or null, unlike
        // listBindings.
        return new ListOfNames (portal.listAddressables (name));
    }

    public NamingEnumeration list (Name name)
        throws NamingException
    {
        return list (nameToString (name));
    }

    /**
     * List the bindings in a Portal.
     * <p>
     * Not currently fully supported.
     */
    public NamingEnumeration listBindings (String name)
        throws NamingException
    {
        // A null or empty name is refused here, so bindings cannot be listed for the whole portal,
        // though list accepts such a name.
        if ((name==null) || (name.length() == 0))
            throw new OperationNotSupportedException ("listBindings: listing with empty argument not supported");
        return new ListOfBindings (portal.listAddressables (name));
    }

    public NamingEnumeration listBindings (Name name)
        throws NamingException
    {
        return listBindings (nameToString (name));
    }

    public void destroySubcontext (String name)
        throws NamingException
    {
        // The Name overload runs nameToString first, so a composite name with several components
        // gets InvalidNameException rather than this exception.
        throw new OperationNotSupportedException ("PortalContext does not support subcontexts");
    }

    public void destroySubcontext (Name name)
        throws NamingException
    {
        destroySubcontext (nameToString (name));
    }

    public Context createSubcontext (String name)
        throws NamingException
    {
        // Like destroySubcontext, the Name overload converts its argument first, so an invalid
        // composite name fails before this exception is reached.
        throw new OperationNotSupportedException ("PortalContext does not support subcontexts");
    }

    public Context createSubcontext (Name name)
        throws NamingException
    {
        return createSubcontext (nameToString (name));
    }

    public Object lookupLink (String name)
        throws NamingException
    {
        // Links get no special handling; this behaves exactly like lookup, so an empty name also
        // gives back this context.
        return lookup (name);
    }

    public Object lookupLink (Name name)
        throws NamingException
    {
        return lookupLink (nameToString (name));
    }

    public NameParser getNameParser (String name)
        throws NamingException
    {
        // Both getNameParser overloads throw whatever name they are given, as do both composeName
        // overloads below.
        throw new OperationNotSupportedException ("PortalContext: getNameParser: operation not supported");
    }

    public NameParser getNameParser (Name name)
        throws NamingException
    {
        throw new OperationNotSupportedException ("PortalContext: getNameParser: operation not supported");
    }

    public String composeName (String name, String prefix)
        throws NamingException
    {
        throw new OperationNotSupportedException ("PortalContext: composeName: operation not supported");
    }

    public Name composeName (Name name, Name prefix)
        throws NamingException
    {
        throw new OperationNotSupportedException ("PortalContext: composeName: operation not supported");
    }

    /**
     * Adds a property to the environment.
     */
    public Object addToEnvironment (String propName, Object propVal)
        throws NamingException
    {
        // The table is created on the first add, and put returns the value previously stored under
        // the key, or null. Hashtable throws NullPointerException for a null key or value.
        if (environment == null)
          environment = new Hashtable (5, 0.75f);
        return environment.put (propName, propVal);
    }

    /**
     * Removes an environment property.
     */
    public Object removeFromEnvironment (String propName)
        throws NamingException
    {
    	// When no table exists yet, there is nothing to remove, so null is returned as if the key
    	// were absent.
    	if (environment == null)
    		return null;
        return environment.remove (propName);
    }

    /**
     * Returns a Hashtable environment.
     */
    public Hashtable getEnvironment ()
        throws NamingException
    {
    	// The caller gets either a new empty table or a shallow clone, so changing the returned
    	// table does not change this context's environment.
    	if (environment == null)
    		return new Hashtable (3, 0.75f);
        return (Hashtable) environment.clone ();
    }

    /**
     * Portals do not have more than one name.
     */
    public String getNameInNamespace ()
        throws NamingException
    {
        // Gives the empty string for every portal, whatever identifier was used to create the
        // context.
        return "";
    }

    /**
     * Does not do anything.
     */
    public void close() throws NamingException
	{ }
}
