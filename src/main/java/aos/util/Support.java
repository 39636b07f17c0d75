package aos.util;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.BootLoader;
import aos.apib.BaseList;
import aos.apib.OutStream;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Gives access to some operating system specific services if the base
 * Support class is subclassed.  Also provides default "default values".
 */
public class Support
{
    /**
     * These tables are keyed by DefValue name and by handler class name. They are static and not
     * synchronized beyond what Hashtable gives, so registrations are shared across the whole VM.
     */
    static Hashtable defaultValues = new Hashtable();
    static Hashtable handlerInstances = new Hashtable();
  
    public static Support supporter = new Support();
    public static boolean is_VM_JDK_1_4 = false;
    public static boolean is_VM_JDK_1_2 = false;
    /**
     * The probes run in order, so a 1.4 result also implies 1.2. If the first class is missing,
     * the second probe never runs.
     */
    static
    {
	try {
	    Class.forName("java.util.Collection");
	    is_VM_JDK_1_2 = true;
	    Class.forName("javax.crypto.ExemptionMechanism");
	    is_VM_JDK_1_4 = true;
	}
	catch (Exception e) {} // ugly catch-all
    }
    /**
     * These throw if the os.name property is missing.
     */
    protected static final boolean IS_MAC = 
	    System.getProperty("os.name").toLowerCase().startsWith("mac os");

    protected static final boolean IS_WINDOWS = 
	    System.getProperty("os.name").toLowerCase().startsWith("windows");

    /** Returns true if running JDK 1.2 or later */
    public static boolean isJDK12() { return is_VM_JDK_1_2; }
    /** Returns true if running JDK 1.4 or later */
    public static boolean isJDK14() { return is_VM_JDK_1_4; }
  

    /**
     * Replacing supporter changes what newAggregate returns for all later callers. A null value
     * makes newAggregate throw.
     */
    public static void setSupporter(Support supporter_) { supporter = supporter_; }

    /**
     * Adds the defvalue to the list of default values and initializes it
     * if it hasn't been yet.
     */
    public static void add(DefValue val) { addDefaultValue(val); }

    /**
     * Adds the defvalue to the list of default values and initializes it
     * if it hasn't been yet.
     */
    public static void addDefaultValue(DefValue newDefault)
    {
	Object value;

	// A null handler defaults to DefValueReader. The name is written back into newDefault.
	if (newDefault.handler == null)
	    newDefault.handler = "aos.util.DefValueReader";

	// One handler instance is created for each class name and reused by every DefValue that names
	// it.
	if ((value = handlerInstances.get(newDefault.handler)) == null) {
	    try {
		Class c = BootLoader.loadClass(newDefault.handler);
		value = c.newInstance();
		// This throw is caught just below, so a class of the wrong type is handled the same way as
		// one that cannot be loaded.
		if (!(value instanceof DefValueHandler))
		    throw new Exception(c + " Not a DefValueHandler");
	    } catch (Exception e) {
		System.err.println("Unable to create " + newDefault.handler +
			": " + e);
		// The plain DefValueHandler is cached under the failing name, so loading is not tried
		// again for that name.
		value = new DefValueHandler();
	    }
	    handlerInstances.put(newDefault.handler, value);
	}
    

	newDefault.handlerObj = (DefValueHandler)value;
	// A second DefValue with the same name replaces the first.
	defaultValues.put(newDefault.name, newDefault);
    }


    /**
     * Accesses the list of default values.
     */
    public static Enumeration getDefaultValues()
    { return defaultValues.elements(); }

    /**
     * Gets a new aggregate of the default type from the installed
     * Support#supporter.
     */
    public static Aggregate newAggregate()
    { return supporter.getNewAggregate(); }

    /**
     * Gets the default value associated with the keyword, with 
     * the fallback value set to null.
     */
    public static Object getDefaultValueFor(String keyword_)
    { return getDefaultValueFor(keyword_, null, null); }


    /**
     * Gets the default value associated with the keyword, setting the
     * fallback to null.
     */
    public static Object getDefaultValueFor(String keyword_, Base receiver_)
    { return getDefaultValueFor(keyword_, receiver_, null); }


    /**
     * Gets the default value associated with the keyword, expecting
     * the default value to already be properly initialized and ready
     * for use.
     *
     * @param  keyword_    the keyword to be used to search for the value
     * @param  receiver_   optional, the Base that is the default value
     *                     receiver.
     * @param  fallback_   optional, the fallback value to return if no value
     *                     is found.  Otherwise, null is what will be returned.
     * @return  the value associated with the keyword
     */
    public static Object getDefaultValueFor(String keyword_,
					    Base receiver_, Object fallback_)
    {
	DefValue def = (DefValue)defaultValues.get(keyword_);
	if (def == null)
	    return fallback_;
	// The handler's process result is returned as is, so a registered value can still produce
	// null, in which case fallback_ is not used.
	return def.handlerObj.process(def, receiver_);
    }
    

    /**
     * Gets the data portion of the default value associated with the keyword
     */
    public static Object getDefaultValueData(String keyword_)
    { 
	DefValue def = (DefValue)defaultValues.get(keyword_);
	if (def == null)
	    return null;
	return def.data;
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // Aggregate access methods.

    /**
     * Returns a new default aggregate.
     */
    public Aggregate getNewAggregate() { 
	return new BaseList();
    }


    /**
     * Gets the aggregate that is the default value for the keyword
     * provided, or a new empty aggregate if there is none.
     *
     * @param keyword_ the keyword used to key into the default values list.
     * @return the resulting aggregate
     */
    public static Aggregate getDefaultAggregate(String keyword_)
    {
	Object ret;
	if ((ret = getDefaultValueFor(keyword_, null, null)) == null)
	    return newAggregate();
	return (Aggregate)ret;
    }
    

    /**
     * Gets the aggregate that is the default value for the keyword
     * provided, or a new empty aggregate if there is none.
     *
     * @param keyword_ the keyword used to key into the default values list.
     * @param receiver_ optional, the Base that is the default value receiver.
     * @return the resulting aggregate
     */
    public static Aggregate getDefaultAggregate(String keyword_, Base receiver_)
    { 
	Object ret;
	if ((ret = getDefaultValueFor(keyword_, receiver_, null)) == null)
	    return newAggregate();
	return (Aggregate)ret;
    }

    /**
     * Gets the aggregate that is the default value for the keyword
     * provided, or default_ if there is none.  If that is null too, a new
     * empty aggregate is returned.
     *
     * @param keyword_ the keyword used to key into the default values list.
     * @param receiver_ optional, the Base that is the default value receiver.
     * @param default_ the fallback aggregate.
     * @return the resulting aggregate
     */
    public static Aggregate getDefaultAggregate(String keyword_, Base receiver_,
						Aggregate default_)
    { 
	Object ret;
	// If the handler returns null, default_ is not used and a new aggregate is returned. A
	// non-Aggregate value throws ClassCastException.
	if ((ret = getDefaultValueFor(keyword_, receiver_, default_)) == null)
	    return newAggregate();
	return (Aggregate)ret;
    }


    ////////////////////////////////////////////////////////////////////////
    //
    // Name appending
    private static int newNameCounter = 1;

    /**
     * For generating unique strings.  Current implementation does not
     * have very good guarantees ...
     */
    public static int getNewNameCounter()
    { return newNameCounter; }

    public static void setNewNameCounter(int newNameCounter_)
    { newNameCounter = newNameCounter_; }

  
    /**
     * For generating unique strings.  Current implementation does not
     * have very good guarantees ...
     */
    public static String newName(String prefix_)
    {
	// The read and the increment are separate steps, so two threads can get the same name.
	String ret = newNameNoInc(prefix_);
	newNameCounter++;
	return ret;
    }

    public static String newNameNoInc(String prefix_)
    { return prefix_ + "_" + newNameCounter; }

    /**
     * Generates a unique name from the prefix and the current time.
     */
    public static synchronized String genUniqueName(String prefix_)
    {
	// The current time is shifted by a fixed offset and reduced to half-second steps. A call in
	// the same step as the last one takes the next step, so no two calls give the same name.
	long now = (System.currentTimeMillis() - 935111270256l) / 500L;
	if (now <= lastUniqueStep) now = lastUniqueStep + 1;
	lastUniqueStep = now;
	return prefix_+now;
    }

    private static long lastUniqueStep;

    ////////////////////////////////////////////////////////////////////////
    //
    // String output routines


    /**
     * Returns the class name followed by the hex identity hash code of
     * the object provided, like java.lang.Object#toString, but without
     * invoking the object's own toString.
     */
    public static String toString(Object me_) {
        return me_ == null ? "null"
            : me_.getClass().getName() + '@'
                + Integer.toHexString(System.identityHashCode(me_));
    }


    /**
     * Return a string describing the object.
     *
     * Arrays are shown as their elements in braces, strings in quotes
     * followed by their identity, and other objects as their toString
     * followed by their identity.
     *
     * @param obj_ the object.
     */
    public static String s(Object obj_) {
        if (obj_ == null) {
            return "null";
        }
        if (obj_.getClass().isArray()) {
            // Arrays of objects and of primitives are handled, and a null element is shown
            // as "null".
            int length = Array.getLength(obj_);
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            if (length > 0) {
                sb.append(String.valueOf(Array.get(obj_, 0)));
                for (int i = 1; i < length; i++) {
                    sb.append(",");
                    sb.append(String.valueOf(Array.get(obj_, i)));
                }
            }
            sb.append("}");
            return sb.toString();
        }
        else if (obj_ instanceof String) {
            return "\"" + (String)obj_ + "\"/" + toString(obj_);
        } else {
            String value = obj_.toString();
            // An empty or null toString falls back to the class@hash form alone, so no dangling
            // "/" is produced.
            if (value == null || value.length() == 0) {
                return toString(obj_);
            }
            return value + "/" + toString(obj_);
        }
    }


    /**
     * Same as s, but appends the written form of a Base.
     */
    public static String ss(Object obj_) {
	String ret = s(obj_);
	if (obj_ instanceof Base) {
	    StringBuffer buf = new StringBuffer(200);
	    OutStream.writeObject(buf, obj_);
	    ret += " BASE=" + buf.toString();
	}
	return ret;
    }

    // End String output routines
    ////////////////////////////////////////////////////////////////////////
  
    public static boolean isMac() { return IS_MAC; }
    public static boolean isWindows() { return IS_WINDOWS; }

    //////////////////////////////////////////////////////////////////////////
    //
    // Executing Operating System calls

    /**
     * Executes a Shell command with Runtime#exec.
     *
     * Returns a Process, detailing anything of interest regarding the
     * newly spawned process.
     */
    public static Process exec(String cmd_) throws IOException {
	// The single string is split on whitespace by Runtime.exec, not by a shell, so quotes and
	// pipes are not interpreted.
	return Runtime.getRuntime().exec(cmd_);
    }
    public static Process exec(String cmd_[]) throws IOException {
	return Runtime.getRuntime().exec(cmd_);
    }

    /**
     * On Windows, unless jack.alter.system.path is false, builds an
     * environment whose PATH holds the contents of the java.library.path
     * property.  Returns null otherwise.
     */
    private static String[] environment() {
	String[] env = null;
	// The PATH entry is the only variable given, so passing this to exec would replace the whole
	// child environment.
	if (isWindows() && Properties.getBooleanProperty("jack.alter.system.path", true)) {
	    // Copy java.library.path into PATH, without quotes.
	    String libraryPath = System.getProperty("java.library.path");
	    if (libraryPath != null && (!libraryPath.equals(""))) {
		env = new String[1];
		// Quote characters are removed because they are not valid inside a Windows PATH entry.
		env[0] = "PATH=" + StringUtils.removeChar(libraryPath, '"');
	    }
	}
	return env;
    }

}
