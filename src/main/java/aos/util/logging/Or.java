/*
 * Acts as a logging filter that passes a message when any of its wrapped filters passes it, and
 * passes everything when it wraps none. The nested streamer describes the elements array to the
 * aos.apib streaming layer by number (0 elements, 1 base classes). It reads the array as an
 * aggregate of Filter objects and writes it back the same way. The constructor and hashCode call
 * the shared static streamer's setup first, so the default instance exists before instances are
 * compared against it.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Or extends Filter implements Base, Serializable
    {
    /////////////////////////////////////////
    // Static Methods and Field Data
    static public final Or.__SS streamer =
 new Or.__SS();
    
    public StreamerSupport getStreamer() { return streamer; }
    public int hashCode()
	{
	streamer.setup();  
	return Util.hashCode(this);
	}
    public boolean equals(Object other)
	{
	if (!(other instanceof Base)) return false;
	// Anything that is not a Base, null included, is unequal; Base values go to Util.equals.
	return Util.equals(this, (Base)other);
	}
    /////////////////////////////////////////
    // Methods and Data
    
    public Filter[] elements;

    /**
     * Passes any of the elements passes
     */ 
    public boolean shouldLog(Logger logger, 
                             Log l, 
                             String logname, 
                             Filter parent, 
                             Object log_data, 
                             Object l_data) {
	// No elements means pass, so a null or empty array lets every message through.
	if (elements == null || elements.length == 0) return true;
	int x;
	// Stops at the first passing element: with A failing and B passing, the result is true and C
	// is never asked. The method returns false only when every element fails, and entries must be
	// non-null. Each element is given itself as the parent argument.
	for (x = 0; x < elements.length; x++) 
	    if (elements[x].shouldLog(logger, l, logname, elements[x], 
                                         log_data, l_data))
		return true;
	
	return false;
    }

    public String toString()
	  {
	  // Prints only the operator name, not the wrapped filters.
	  return ("" + "OR");
	  }
    



/////////////////////////////////////////
// Methods
public Or()
    {
    // Setup runs first so the shared streamer is ready before defaults are considered.
    streamer.setup();  
    getStreamer();
    if ( ! aos.apib.StreamerSupport.initialized) return;
    initDefaults();
    }

/**
 * Sets nothing, so elements stays null on new instances and on the default instance.
 */
void initDefaults()
    {
    }



/////////////////////////////////////////
// Class Signature Data
static class __SS extends StreamerSupport
    {
    Or defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Field 0 is elements, and number 1, one past the end, stands for base classes.
     */
    private String[] fieldNames = {":elements",};
    private String[] displayNames = {":elements",};
    private boolean fieldTransient[] = new boolean[fieldNames.length];
    private boolean fieldStatic[] = new boolean[fieldNames.length];
    private boolean fieldHidden[] = new boolean[fieldNames.length];
    // field type code: elements
    private int[] fieldTypes =
	{ 10,
	 };
    private EnumInfo[] enumInfos = { null,  };
    private String[] fieldComments = { null,  };
    private StreamerSupport allowed[][] =
	{ null,  };
    private String[] fieldSubtypes = { "Filter",  };

    public  __SS()
	{
	__type = "Or";
	__icon = null;
	__comment = "Passes any of the elements passes";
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
	this.defaultInstance = (Or)this.newInstance();
	setStreamedType(defaultInstance.getClass());
	baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}

    protected void init()
	{
	setup();
	defaultInstance.initDefaults();
	}

    public boolean isDummy() { return false; }

    public Base new_instance() { return new Or(); }

    public Base[] new_array(int size) { return new Or[size]; }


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
	// number 2 becomes base field 0.
	if (fieldNum > __field_names.length)
	    return getBaseClassStreamer().readField(in, object, fieldNum -
	             __field_names.length - 1);
	Or targ = (Or)object;
	switch (fieldNum)
	    {
	    case 0:
		// Filter.streamer is given as the streamer for the array's entries, and since allowed[0]
		// is null, no list of permitted streamers goes with it.
		targ.elements = (Filter[])in.getAggregate(Filter.streamer, allowed[0]);
		break;
	    case 1:
		in.readBaseClasses(object, this, 0);
		break;
	    default:
	        if (fieldNum < 0 || fieldNum > 1) {
	            in.error("Reader for Or: illegal field number:" + fieldNum);
	            return false;
	        };
		break;
	    }
	return true;
        }

    public boolean write(OutStream out, Base object)
	{
	Or targ = (Or)object;
	int fieldNum = -1;
	while (true)
	    {
	    fieldNum = out.nextField(fieldNum, this);
	    if (fieldNum < 0) return true;
	    switch (fieldNum)
		{
		case 0:
		    // The default instance's array is passed alongside the current one.
		    out.putAggregate(targ.elements, fieldNum, defaultInstance.elements, this);
		    break;
		case 1:
		    out.writeBaseClasses(object, this);
		    break;
		default:
		    if (fieldNum < 0 || fieldNum > 1) {
		        out.error("Writer for Or: illegal field number:" + fieldNum);
		        return false;
		    };
		    break;
		}
	    }
	}

    public boolean isDefault(Base object)
	{
        Or targ = (Or)object;
	// Arrays are not compared entry by entry. They count as default only when they are the same
	// reference, or when both are non-null and empty. Because the default's elements is null, a
	// null array here is default while an empty one is not.
	if (targ.elements != defaultInstance.elements) {
	    if (targ.elements == null) return false;
	    if (defaultInstance.elements == null) return false;
	    if (targ.elements.length != 0) return false;
	    if (defaultInstance.elements.length != 0) return false;
	    };
	if (baseclasses != null && baseclasses.length == 1)
	    return baseclasses[0].isDefault(object);
        return true;
        }

    /** Looking for non-APIB Objects in Class Or
     */
    public void findNonApib(OutStream out, Base object)
	{
	Or targ = (Or)object;
	// The whole array is handed to the aggregate check before deferring to a single base streamer.
	checkNonApibAgg(out, targ.elements);
	if (baseclasses != null && baseclasses.length == 1)
	    baseclasses[0].findNonApib(out, object);
	}
    }
}
