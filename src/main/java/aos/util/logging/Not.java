/*
 * Acts as a logging filter that inverts the decision of a single wrapped filter. The nested
 * streamer describes its one field, element, to the aos.apib streaming layer by number (0 element,
 * 1 base classes), and reads, writes and default-checks instances by that numbering. The
 * constructor and hashCode call the shared static streamer's setup first, so the default instance
 * exists before anything is compared against it. When the streamer scans an instance for non-APIB
 * objects, element is the value it checks.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Not extends Filter implements Base, Serializable
    {
    /////////////////////////////////////////
    // Static Methods and Field Data
    static public final Not.__SS streamer =
 new Not.__SS();
    
    public StreamerSupport getStreamer() { return streamer; }
    public int hashCode()
	{
	streamer.setup();  
	return Util.hashCode(this);
	}
    public boolean equals(Object other)
	{
	// Anything that is not a Base, null included, is unequal; Base values go to Util.equals.
	if (!(other instanceof Base)) return false;
	return Util.equals(this, (Base)other);
	}
    /////////////////////////////////////////
    // Methods and Data
    
    public Filter element;

    /**
     * Passes the element fails
     */ 
    public boolean shouldLog(Logger logger, 
                             Log l, 
                             String logname, 
                             Filter parent, 
                             Object log_data, 
                             Object l_data) {
	// Returns the inverse of the element's verdict, so a wrapped filter that passes makes this one
	// reject. element must be non-null. The element is handed itself as the parent argument, and
	// the other arguments pass through unchanged.
	return !element.shouldLog(logger, l, logname, element, log_data, l_data);
    }

    public String toString()
	  {
	  // Prints only the operator name, not the wrapped filter.
	  return ("" + "NOT");
	  }
    



/////////////////////////////////////////
// Methods
public Not()
    {
    // Setup runs first so the shared streamer is ready before defaults are considered.
    streamer.setup();  
    getStreamer();
    if ( ! aos.apib.StreamerSupport.initialized) return;
    initDefaults();
    }

/**
 * Sets nothing, so element stays null on new instances and on the default instance.
 */
void initDefaults()
    {
    }



/////////////////////////////////////////
// Class Signature Data
static class __SS extends StreamerSupport
    {
    Not defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Field 0 is element, and number 1, one past the end, stands for base classes.
     */
    private String[] fieldNames = {":element",};
    private String[] displayNames = {":element",};
    private boolean fieldTransient[] = new boolean[fieldNames.length];
    private boolean fieldStatic[] = new boolean[fieldNames.length];
    private boolean fieldHidden[] = new boolean[fieldNames.length];
    // field type code: element
    private int[] fieldTypes =
	{ 9,
	 };
    private EnumInfo[] enumInfos = { null,  };
    private String[] fieldComments = { null,  };
    private StreamerSupport allowed[][] =
	{ null,  };
    private String[] fieldSubtypes = { "Filter",  };

    public  __SS()
	{
	__type = "Not";
	__icon = null;
	__comment = "Passes the element fails";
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
    protected void setup()
	{
	// The flag is set before the default instance is created, so any setup call reached during
	// that creation returns at once instead of recursing.
	if (setupDone) return;
	setupDone = true;
	this.defaultInstance = (Not)this.newInstance();
	setStreamedType(defaultInstance.getClass());
	baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}

    protected void init()
	{
	setup();
	defaultInstance.initDefaults();
	}

    public boolean isDummy() { return false; }

    public Base new_instance() { return new Not(); }

    public Base[] new_array(int size) { return new Not[size]; }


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
	// Numbers past the base-class slot go to the base streamer shifted by one field plus one, so
	// number 3 becomes base field 1.
	if (fieldNum > __field_names.length)
	    return getBaseClassStreamer().readField(in, object, fieldNum -
	             __field_names.length - 1);
	Not targ = (Not)object;
	switch (fieldNum)
	    {
	    case 0:
		// allowed[0] is null, so no list of permitted streamers is passed for element.
		targ.element = (Filter)in.getObject(allowed[0]);
		break;
	    case 1:
		in.readBaseClasses(object, this, 0);
		break;
	    default:
	        if (fieldNum < 0 || fieldNum > 1) {
	            in.error("Reader for Not: illegal field number:" + fieldNum);
	            return false;
	        };
		break;
	    }
	return true;
        }

    public boolean write(OutStream out, Base object)
	{
	Not targ = (Not)object;
	int fieldNum = -1;
	while (true)
	    {
	    fieldNum = out.nextField(fieldNum, this);
	    if (fieldNum < 0) return true;
	    switch (fieldNum)
		{
		case 0:
		    out.putObject(targ.element, fieldNum, defaultInstance.element, this);
		    break;
		case 1:
		    out.writeBaseClasses(object, this);
		    break;
		default:
		    if (fieldNum < 0 || fieldNum > 1) {
		        out.error("Writer for Not: illegal field number:" + fieldNum);
		        return false;
		    };
		    break;
		}
	    }
	}

    public boolean isDefault(Base object)
	{
        Not targ = (Not)object;
	// This is a reference comparison only, so an element equal in value to the default's but a
	// different object is not default.
	if (targ.element != defaultInstance.element) return false;
	if (baseclasses != null && baseclasses.length == 1)
	    return baseclasses[0].isDefault(object);
        return true;
        }

    /** Looking for non-APIB Objects in Class Not
     */
    public void findNonApib(OutStream out, Base object)
	{
	Not targ = (Not)object;
	// element is the only field that can hold a non-APIB object, so it is checked before deferring
	// to a single base streamer.
	checkNonApibObj(out, targ.element);
	if (baseclasses != null && baseclasses.length == 1)
	    baseclasses[0].findNonApib(out, object);
	}
    }
}
