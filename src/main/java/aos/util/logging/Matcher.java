/*
 * Holds a substring pattern and an enabled flag, and tests log messages against that pattern,
 * where a null pattern or "*" matches anything. The nested streamer describes the two fields to
 * the aos.apib streaming layer by number (0 enabled, 1 pattern, 2 base classes). It reads, writes
 * and default-checks instances field by field. The constructor, hashCode and the streamer share
 * one static streamer whose setup must run before its default instance or base streamers are used,
 * so each of those entry points calls setup first.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Matcher implements Base, Serializable
    {
    /////////////////////////////////////////
    // Static Methods and Field Data
    static public final __SS streamer =
 new __SS();
    
    public StreamerSupport getStreamer() { return streamer; }
    /**
     * Runs setup first so the default instance and base streamers exist before Util.hashCode works
     * from the streamer's description; after the first run setup returns at once.
     */
    public int hashCode()
	{
	streamer.setup();  
	return Util.hashCode(this);
	}
    public boolean equals(Object other)
	{
	// Anything that is not a Base, null included, is unequal; Base values go to Util.equals rather
	// than a reference check.
	if (!(other instanceof Base)) return false;
	return Util.equals(this, (Base)other);
	}
    /////////////////////////////////////////
    // Methods and Data
    
    public boolean enabled;

    public String pattern;

    /**
     * Gives the same answer as match, but also prints pattern, message and result to standard
     * error, e.g. M/net/ on net up=true.
     */
    public boolean debugmatch(String msg)
	{
	boolean res = match(msg);
	System.err.println("M/" + pattern + "/ on " + msg + "=" + res);
	return res;
	}

    public boolean match(String msg)
	{
	// With no pattern or the wildcard, the message is never inspected, so msg may be null in that
	// case.
	if (pattern == null || pattern.equals("*")) return true;
	// Plain case-sensitive substring test: pattern "disk" matches "disk full" but not "Disk full".
	// Here msg must be non-null.
	if (msg.indexOf(pattern) < 0) return false;
	return true;
	}

    public String toString()
	  {
	  // Renders as /pattern/ enabled, with each value formatted by the streamer under its field
	  // name.
	  return ("" + "/" + streamer.stringify_value(pattern, this, ":pattern"
		  ) + "/ " + streamer.stringify_value(enabled, this, ":enabled"
		  ) + "");
	  }
    



/////////////////////////////////////////
// Methods
public Matcher()
    {
    // Setup comes first so the shared streamer is ready; while the streaming layer is not
    // initialized, defaults are skipped and enabled keeps Java's false.
    streamer.setup();  
    getStreamer();
    if ( ! aos.apib.StreamerSupport.initialized) return;
    initDefaults();
    }

/**
 * The streamer's init also runs this on the default instance, so the default enabled value is
 * true.
 */
void initDefaults()
    {
    	enabled = true; 
    }



/////////////////////////////////////////
// Class Signature Data
static class __SS extends StreamerSupport
    {
    Matcher defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Array order fixes the field numbers used by read, write and readField: 0 is enabled, 1 is
     * pattern, and the number just past the end stands for base classes.
     */
    private String[] fieldNames = {":enabled",":pattern",};
    private String[] displayNames = {":enabled",":pattern",};
    /**
     * These flag arrays take their length from fieldNames and start with every entry false.
     */
    private boolean fieldTransient[] = new boolean[fieldNames.length];
    private boolean fieldStatic[] = new boolean[fieldNames.length];
    private boolean fieldHidden[] = new boolean[fieldNames.length];
    // field type codes: enabled, pattern
    private int[] fieldTypes =
	{ 5,
	  11,
	 };
    private EnumInfo[] enumInfos = { null, null,  };
    private String[] fieldComments = { null, null,  };
    private StreamerSupport allowed[][] =
	{ null, null,  };
    private String[] fieldSubtypes = { null, null,  };

    public  __SS()
	{
	__type = "Matcher";
	__icon = null;
	__comment = null;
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
	// Registers this streamer under the type name "Matcher".
	register(__type, this);
	}

    private boolean setupDone = false;
    protected void setup()
	{
	// The flag is set before the default instance is created, so any setup call reached during
	// that creation returns at once instead of recursing.
	if (setupDone) return;
	setupDone = true;
	this.defaultInstance = (Matcher)this.newInstance();
	setStreamedType(defaultInstance.getClass());
	// isDefault and findNonApib defer to these base streamers only when exactly one is found.
	baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}

    protected void init()
	{
	setup();
	defaultInstance.initDefaults();
	}

    public boolean isDummy() { return false; }

    public Base new_instance() { return new Matcher(); }

    public Base[] new_array(int size) { return new Matcher[size]; }


    /**
     * Asks the stream for the next field number after the previous one and succeeds on a negative
     * number; a field that fails to read ends the read with false.
     */
    public boolean read(InStream in, Base object)
	{
	int fieldNum = -1;
	while (true)
	    {
	    fieldNum = in.nextField(fieldNum, this);
	    if (fieldNum < 0) return true;
	    if (!readField(in, object, fieldNum)) return false;
	    }
	}

    public boolean readField(InStream in, Base object, int fieldNum)
        {
	// Numbers past the base-class slot belong to the base streamer, shifted down by the local
	// field count plus one: with two fields, number 4 becomes base field 1.
	if (fieldNum > __field_names.length)
	    return getBaseClassStreamer().readField(in, object, fieldNum -
	             __field_names.length - 1);
	Matcher targ = (Matcher)object;
	switch (fieldNum)
	    {
	    case 0:
		targ.enabled = in.getBool();
		break;
	    case 1:
		targ.pattern = in.getString(true);
		break;
	    case 2:
		in.readBaseClasses(object, this, 0);
		break;
	    default:
	        if (fieldNum < 0 || fieldNum > 2) {
	            in.error("Reader for Matcher: illegal field number:" + fieldNum);
	            return false;
	        };
		break;
	    }
	return true;
        }

    /**
     * Each put call receives the default instance's value of the same field along with the current
     * value.
     */
    public boolean write(OutStream out, Base object)
	{
	Matcher targ = (Matcher)object;
	int fieldNum = -1;
	while (true)
	    {
	    fieldNum = out.nextField(fieldNum, this);
	    if (fieldNum < 0) return true;
	    switch (fieldNum)
		{
		case 0:
		    out.putBool(targ.enabled, fieldNum, defaultInstance.enabled, this);
		    break;
		case 1:
		    out.putString(targ.pattern, fieldNum, defaultInstance.pattern, this);
		    break;
		case 2:
		    out.writeBaseClasses(object, this);
		    break;
		default:
		    if (fieldNum < 0 || fieldNum > 2) {
		        out.error("Writer for Matcher: illegal field number:" + fieldNum);
		        return false;
		    };
		    break;
		}
	    }
	}

    public boolean isDefault(Base object)
	{
        Matcher targ = (Matcher)object;
	if (targ.enabled != defaultInstance.enabled) return false;
	// The pattern counts as default when it is the same reference as the default's, or when both
	// are non-null and equal; one null and one set is never default.
	if (targ.pattern != defaultInstance.pattern) {
	    if (targ.pattern == null) return false;
	    if (defaultInstance.pattern == null) return false;
	    if (!(targ.pattern.equals(defaultInstance.pattern))) return false;
	    };
	if (baseclasses != null && baseclasses.length == 1)
	    return baseclasses[0].isDefault(object);
        return true;
        }

    /** Class Matcher appears to have no non-apib references
     */
    public void findNonApib(OutStream out, Base object)
	{
	Matcher targ = (Matcher)object;
	if (baseclasses != null && baseclasses.length == 1)
	    baseclasses[0].findNonApib(out, object);
	}
    }
}
