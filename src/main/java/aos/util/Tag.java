/*
 * Holds one named property with a description and a string value, plus a transient needFormat flag
 * that is not streamed. The nested streamer registers itself under the type name "Tag" and
 * describes the four fields through parallel arrays indexed by field number. Reading and writing
 * step through field numbers supplied by the stream: numbers 0 to 3 map to the fields, 4 hands
 * over to base classes, and larger numbers go to the base-class streamer. A default instance,
 * built once by setup(), supplies the values that write and isDefault compare against.
 */
package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Tag implements Base, Serializable {
    public static final __SS streamer = new __SS();
    
    public String name;
    public String description;
    public String value;
    public transient boolean needFormat;
    
    public StreamerSupport getStreamer() { return streamer; }
    /**
     * setup() runs first so the streamer's one-time setup is done before the generic hash is
     * taken.
     */
    public int hashCode() {streamer.setup(); return Util.hashCode(this);}
    public boolean equals(Object o) {
	if (!(o instanceof Base)) return false;
	return Util.equals(this, (Base)o); }
    public String toString() {
	    String result = "";
	    result = new StringBuffer(String.valueOf(result)).append("Tag: ").toString();
	    result = new StringBuffer(String.valueOf(result)).append(streamer.stringify_value(name, this, ":name")).toString();
	    result = new StringBuffer(String.valueOf(result)).append("").toString();
	    return result; }

    public Tag() { 
	streamer.setup(); 
	getStreamer();
	// Until StreamerSupport reports it is initialized, postInit is skipped here; init() runs it
	// later on the default instance.
	if (!StreamerSupport.initialized) return;
	postInit();
    }
    void postInit() { }
    
    static class __SS extends StreamerSupport {
	Tag defaultInstance;
	public Base getDefaultInstance() { return defaultInstance; }
	private String fieldNames[] = { ":name", ":description", ":value", ":needFormat" };
	private String displayNames[] = { ":name", ":description", ":value", ":needFormat" };
	/**
	 * Field 3 (needFormat) is flagged transient and hidden; the instance initializer sets that
	 * entry after the array is created with all entries false.
	 */
	private boolean transientFlags[] = new boolean[4]; { transientFlags[3]=true; };
	private boolean staticFlags[] = new boolean[4];
	private boolean hiddenFlags[] = new boolean[4]; { hiddenFlags[3]=true; };
	private int fieldTypes[] = { 8, 11, 11, 5 };
	private EnumInfo enumInfos[] = { null, null, null, null };
	private String fieldComments[] = { null, null, null, null };
	private StreamerSupport allowed[][] = { null, null, null, null };
	private String fieldSubtypes[] = { null, null, null, null };

	private boolean initDone = false;
	public __SS() {
	    __type = "Tag"; __icon = null;
	    __comment = "The description of a tag/property";
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    __field_static = staticFlags;
	    __field_hidden = hiddenFlags;
	    __field_transient = transientFlags;
	    __field_subtypes = fieldSubtypes;
	    __field_comments = fieldComments;
	    __enuminfos = enumInfos;
	    __allowed = allowed;

	    register(__type, this);
	}
	
	//  called when the first Tag is made; runs only once and creates
	//  the default instance.
	protected void setup(){
	    if (initDone) return;
	    // The flag is set before newInstance() so that, if building the default Tag runs the
	    // constructor's setup() call, that nested call returns at once instead of recursing.
	    initDone = true;
	    defaultInstance = (Tag)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}
	protected void init() {setup(); defaultInstance.postInit(); }
	public boolean isDummy() {	return false;      }
	public Base new_instance() { return new Tag();}
	public Base [] new_array(int n) { return new Tag[n]; }

	public boolean read(InStream in, Base val) {
	    int nos = -1;
	    for (;;) { 
		// Each turn asks the stream for the field number after nos; a negative number ends the
		// object with success, and the first field that fails to read ends it with false.
		nos = in.nextField(nos, this);
		if (nos < 0) return true;
		if (!readField(in, val, nos)) return false;
	    }
	}

		
	public boolean readField(InStream in, Base val, int nos) {
	    // Numbers past the local field count belong to base classes and are shifted down by the
	    // count plus one: with 4 fields, number 7 becomes 2 for the base-class streamer. Number 4
	    // itself reaches the switch and reads the base classes.
	    if (nos>__field_names.length)
		return getBaseClassStreamer().readField(in, val, nos-__field_names.length-1);
	    Tag ref = (Tag) val;
	    switch (nos) {
	    case 0: ref.name = in.getString(false);
		break;
	    case 1: ref.description = in.getString(true);
		break;
	    case 2: ref.value = in.getString(true);
		break;
	    case 3: ref.needFormat = in.getBool();
		break;
	    case 4:  
		in.readBaseClasses(val, this, 0);
		break;
	    default: 
		if (nos<0 || nos>4) {
		    in.error(new StringBuffer("Reader for Tag: illegal field number:").append(nos).toString());
		    return false;}
	    }
	    return true;
	}
	public boolean write(OutStream out, Base val) {
	    Tag ref = (Tag) val;
	    int nos = -1;
	    for (;;) {
		nos = out.nextField(nos, this);
		if (nos < 0) break;
		switch (nos) {
		case 0: 
		    // Each string is passed together with the default instance's value for the same field;
		    // field 3 has no case, and the default branch ignores it because 3 lies within 0 to 4.
		    out.putString(ref.name, nos, defaultInstance.name, this);
		    break;
		case 1: 
		    out.putString(ref.description, nos, defaultInstance.description, this);
		    break;
		case 2: 
		    out.putString(ref.value, nos, defaultInstance.value, this);
		    break;
		    // needFormat (3) is not written
		case 4: 
		    out.writeBaseClasses(val, this);
		    break;
		default:
		    if (nos<0 || nos>4) {
			out.error(new StringBuffer("Writer for Tag: illegal field number:").append(nos).toString());
			return false;
		    }
		}
	    }
	    return true;
	}
	public boolean isDefault(Base val) {
	    Tag ref = (Tag) val;
	    // The reference test covers two nulls or the same object; otherwise a null on either side,
	    // or unequal text, means not default. For example, name null against a default of "x"
	    // returns false.
	    if (ref.name!=defaultInstance.name){
		if (ref.name == null) return false;
		if (defaultInstance.name == null) return false;
		if (!ref.name.equals(defaultInstance.name)) return false;
	    }
	    if (ref.description!=defaultInstance.description){
		if (ref.description == null) return false;
		if (defaultInstance.description == null) return false;
		if (!ref.description.equals(defaultInstance.description)) return false;
	    }
	    if (ref.value!=defaultInstance.value){
		if (ref.value == null) return false;
		if (defaultInstance.value == null) return false;
		if (!ref.value.equals(defaultInstance.value)) return false;
	    }
	    // needFormat is not streamed, so it is not compared
	    if (baseclasses!=null && baseclasses.length==1) {
		// Only a single base-class streamer is consulted, and it must also report the object as
		// default.
		StreamerSupport streamer = baseclasses[0];
		if ( !streamer.isDefault(val) ) return false;
	    }
	    return true;
	}
	/**
	 * Does nothing for Tag's own fields; it only forwards when exactly one base-class streamer
	 * exists.
	 */
	public void findNonApib(OutStream out, Base val) {
	    Tag ref = (Tag) val;
	    if (baseclasses!=null && baseclasses.length==1) {
		StreamerSupport streamer = baseclasses[0];
		streamer.findNonApib(out, val);
	    }
	}
    }
}
