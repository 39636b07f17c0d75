/*
 * Scans arguments and makes each matching one a reflective static call on a class in package
 * aos.dci. The registry maps each allowed "Class.method" string to itself and is consulted only
 * for the "-dci:" form. Arguments matching neither prefix return false, which processAndStrip uses
 * to hand them back in their original order. The Fatal variants print any exception and exit with
 * status 1.
 */
package aos.dci;

import aos.other.LicenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/** A simple commandline arguments processor.  Handles arguments
    of the format <code>-dci:Class.method:arg</code>, reflectively
    invoking the static method <code>aos.dci.Class.method</code>
    with the given arg as a String.  <code>-dci.arg</code> is a
    shorthand for <code>Portal.call</code>.
    <p>Only invocations added with register() are allowed.
*/
public class ArgsHandler {
    public static final String DEFAULT_CLASS ="Portal";
    public static final String DEFAULT_METHOD="call";
    /**
     * Declared before the static block below, which needs it to exist to register Portal.call.
     */
    protected static Hashtable registeredMethods= new Hashtable();
    static {
	register("Portal.call");
    }

    public static void register(String invocation) {
	registeredMethods.put(invocation, invocation);
    }

    public static boolean process(String arg) throws Exception {
	String clas, meth, args;
	if (arg.startsWith("-dci.")) {
	    clas= DEFAULT_CLASS;
	    meth= DEFAULT_METHOD;
	    args= arg.substring(5);
	}
	else if (arg.startsWith("-dci:")) {
	    // For "-dci:Portal.call:x", c is 16 (the colon after the method) and p is 11 (the last dot
	    // before it), giving class "Portal", method "call" and argument "x". Without a second
	    // colon c is -1, so p is -1 and parsing fails.
	    int c= arg.indexOf(':',5);
	    int p= arg.lastIndexOf('.',c);
	    args= arg.substring(c+1);
	    if (p<0) {
		throw new DCIException
		    ("Can't parse method in "+arg);
	    }
	    meth= arg.substring(p+1, c);
	    clas= arg.substring(5, p);
	    String invocation= clas+"."+meth;
	    if (!registeredMethods.containsKey(invocation)) {
		throw new DCIException
		    ("Illegal commandline method '"+invocation+"'");
	    }
	}
	else {
	    return false;
	}
	Object[] params={ args };
	Object result= null;
	Method m= LicenceManager.loadClass("aos.dci."+clas).getMethod
	    (meth, new Class[] { STRING_CLASS });
	try {
	    result= m.invoke(null,params);
	    return true;
	} catch (InvocationTargetException exc) {
	    System.err.println("Tried: aos.dci."+clas+"."+meth+"(\""+
			       args+"\")");
	    // Prints the attempted call, then rethrows the method's own exception, so callers see its
	    // failure rather than the reflection wrapper.
	    throw (Exception)exc.getTargetException();
	    
	}

    }
    public static void process(String[] args) throws Exception {
	for (int i=0; i<args.length; i++) {
	    process(args[i]);
	}
    }
    public static String[] processAndStrip(String[] args) throws Exception {
	String[] unknowns= new String[args.length];
	int unkno=0;
	for (int i=0; i<args.length; i++) {
	    if (!process(args[i])) {
		unknowns[unkno++]= args[i];
	    }
	}
	String[] rtn= new String[unkno];
	for (int i=0; i<unkno; i++) rtn[i]= unknowns[i];
	return rtn;
    }

    public static void processFatal(String[] args) {
	try {
	    process(args);
	} catch (Exception exc) {
	    DCIException.exit("ArgsHandler",exc,1);
	}
    }
    public static String[] processAndStripFatal(String[] args) {
	String[] unknowns= null;
	try {
	    unknowns= processAndStrip(args);
	} catch (Exception exc) {
	    DCIException.exit("ArgsHandler",exc,1);
	}
	return unknowns;
    }

    static Class STRING_CLASS;
    static Class classForName(String clas) {
	try {
	    return Class.forName(clas);
	} catch (ClassNotFoundException exc) {
	    throw new NoClassDefFoundError(exc.getMessage());
	}
    }
    static {
	STRING_CLASS= classForName("java.lang.String");
    }
}
