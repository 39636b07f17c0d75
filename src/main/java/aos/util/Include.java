/*
 * Describes an include directive that carries one string path and can be streamed by the apib
 * framework. The nested static streamer, shared by every instance, holds the field metadata and
 * reads and writes the path by field number. It also answers whether an object still equals its
 * lazily built default instance. hashCode and equals hand the object to Util once the streamer has
 * been set up.
 */
package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * An include directive so that we do not have to have a huge property
 * string.
 */
public class Include extends Object implements Base, Serializable {
    /**
     * Registered under the type name "Include" when it is constructed, and shared by all
     * instances.
     */
    static public final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public int hashCode() {
	streamer.setup();
	return Util.hashCode(this);
    }
    public boolean equals(Object x) {
	if (!(x instanceof Base)) return false;
	return Util.equals(this, (Base)x);
    }
    public String toString() {
	String s = "";
	s += "Include ";
	s += streamer.stringify_value(path, this, ":path");
	s += "";
	return s;
    }

    //fields
    public String/*:path*/ path;

    //constructor
    public Include() {
	streamer.setup();
	getStreamer();
	// Defaults are applied only after the framework reports itself initialized; before that the
	// path stays null.
	if (!StreamerSupport.initialized) return;
	initDefaults();
    }

    //default values
    void initDefaults() {
    }

    //streamer class
    @SuppressWarnings({"all"})
    static class __SS extends StreamerSupport {
	Include defaultInstance;
	public Base getDefaultInstance() { return defaultInstance; }
	private String[] fieldNames = { ":path" };
	private String[] displayNames = { ":path" };
	private boolean[] fieldTransient =
		{ false};
	private boolean[] fieldStatic =
		{ false};
	private boolean[] fieldHidden =
		{ false};
	private int[] fieldTypes =
		{ 8 };
	private EnumInfo[] enumInfos =
		{ null };
	private String[] fieldComments =
		{ null };
	private StreamerSupport[][] allowed =
		{ null };
	private String[] fieldSubtypes =
		{ null };
	public __SS() {
	    __type = "Include";
	    __icon = null;
	    __comment = "An include directive so that we do not have to have a huge property";
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    __field_static = fieldStatic;
	    __field_hidden = fieldHidden;
	    __field_transient = fieldTransient;
	    __field_subtypes = fieldSubtypes;
	    __field_comments = fieldComments;
	    __enuminfos = enumInfos;
	    __allowed = allowed;
	    register(__type, this);
	}
	private boolean setupDone = false;
	// The flag is set before newInstance runs, so a nested setup() call from the Include
	// constructor returns at once instead of recursing.
	protected void setup() {
	    if (setupDone) return;
	    setupDone = true;
	    defaultInstance = (Include)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer
		    (defaultInstance.getClass());
	}
	// Runs setup first because initDefaults needs the default instance to exist.
	protected void init() {
	    setup();
	    defaultInstance.initDefaults();
	}
	public boolean isDummy() {
	    return false;
	}
	public Base new_instance() {
	    return new Include();
	}
	public Base[] new_array(int len) {
	    return new Include[len];
	}
	public boolean read(InStream __in, Base __x) {
	    int __fn = -1;
	    while ((__fn = __in.nextField(__fn, this)) >= 0) {
		if (!readField(__in, __x, __fn))
		    return false;
	    }
	    return true;
	}
	public boolean readField(InStream __in, Base __x, int __fn) {
	    // Numbers past this class's own entries belong to the base streamer, shifted by the field
	    // count plus one; for example, 3 becomes base field 1.
	    if (__fn > __field_names.length)
		return getBaseClassStreamer().
			readField(__in, __x, __fn-__field_names.length-1);
	    Include __xc = (Include)__x;
	    switch (__fn) {
		case 0: //:path
		    __xc.path
			    = __in.getString(false);
		    break;
		// Field number one is the slot for base-class data, which is delegated to the stream.
		case 1: //base classes
		    __in.readBaseClasses(__x, this, 0);
		    break;
		default:
		    // Numbers above one were already handed off above, so only negative numbers reach this
		    // error.
		    if (__fn < 0 || __fn > 1) {
			__in.error("Reader for Include: illegal field number:" + __fn);
			return false;
		    }
		    break;
	    }
	    return true;
	}
	public boolean write(OutStream __out, Base __x) {
	    Include __xc = (Include)__x;
	    int __fn = -1;
	    while ((__fn = __out.nextField(__fn, this)) >= 0) {
		switch (__fn) {
		    case 0: //:path
			// The default path travels with the value so the output stream can compare against it.
			__out.putString(__xc.path,
				0, defaultInstance.path,
				this);
			break;
		    case 1: //base classes
			__out.writeBaseClasses(__x, this);
			break;
		    default:
			if (__fn < 0 || __fn > 1) {
			    __out.error("Writer for Include: illegal field number:" + __fn);
			    return false;
			}
			break;
		}
	    }
	    return true;
	}
	public boolean isDefault(Base __x) {
	    Include __xc = (Include) __x;
	    // Two identical references, including both null, count as default; otherwise a single null
	    // or differing text means the path was changed.
	    if ((__xc.path != defaultInstance.path) &&
		    (__xc.path == null ||
		     defaultInstance.path == null ||
		     !__xc.path.equals(defaultInstance.path)))
		return false;
	    // The base streamer is consulted only when there is exactly one, and it must also report a
	    // default.
	    if (baseclasses != null && baseclasses.length == 1) {
		if (!baseclasses[0].isDefault(__x)) return false;
	    }
	    return true;
	}
	public void findNonApib(OutStream __out, Base __x) {
	    Include __xc = (Include) __x;
	    if (baseclasses != null && baseclasses.length == 1) {
		baseclasses[0].findNonApib(__out, __x);
	    }
	}
    }
}
