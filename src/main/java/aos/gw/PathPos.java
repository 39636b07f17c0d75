/*
 * Holds one path coordinate, which PathSpec takes as an absolute distance, or, when isPer is set,
 * as a fraction of the entity's width or height. The nested __SS streamer describes both fields to
 * the aos.apib streaming framework under the stream names ":pos" and ":isPer". It reads and writes
 * them by field number and compares an instance against a shared default instance. The static
 * streamer is built and registered when the class loads, and each constructor calls its setup
 * before anything else.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class PathPos implements Base, Serializable {

  /**
   * Streamed as ":pos", so the stream name and the Java name differ.
   */
  public double value;
  public boolean isPer;

    public StreamerSupport getStreamer() { return streamer; }
    public static final __SS streamer = new __SS();

	public String toString()
	{
		String res = "";
			res += "PathPos";
		return res;
	}
	
	
	public PathPos( ) {
		streamer.setup();
  		this.getStreamer();
    	// When the framework is not initialized, resetDefaults is skipped, but isPer still ends up
    	// false because false is also its Java default.
    	if (StreamerSupport.initialized == false) return;
    	resetDefaults();
	}

    void resetDefaults() {
	isPer = false;
	    }
    
    static class __SS extends StreamerSupport {
	PathPos defaultInstance = null;
	public Base getDefaultInstance() { return defaultInstance; }
	 
	// fields and types
	private String fieldNames[] = {":pos", ":isPer"};
	private String displayNames[] = {":pos", ":isPer"};
	// other meta data
	private boolean transientFlags[] = {false, false};
	private boolean staticFlags[] = {false, false};
	private boolean hiddenFlags[] = {false, false};
	private int fieldTypes[] = {7, 5};
	private EnumInfo enumInfos[] = {null, null};
	private String fieldComments[] = {null, null};
	private StreamerSupport allowed[][] = {null, null};
	private String fieldSubtypes[] = {null, null};
	
	public __SS() {
	    __type = "PathPos";
	    __icon = null;
	    __comment = null;
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    // other meta data
	    __field_static = staticFlags;
	    __field_hidden = hiddenFlags;
	    __field_transient = transientFlags;
	    __field_subtypes = fieldSubtypes;
	    __field_comments = fieldComments;
	    __enuminfos = enumInfos;
	    __allowed = allowed;
	    register(__type, this);
	}
	
	private boolean setupDone = false;
	    protected void setup() {
		if (setupDone) return; // don't do it twice;
		// The flag is set before newInstance, so if building the default instance re-enters setup
		// through the PathPos constructor, that nested call returns at once.
		setupDone = true;
		defaultInstance = (PathPos) newInstance();	
		setStreamedType (defaultInstance.getClass());	
		baseclasses = findBaseStreamer(defaultInstance.getClass());
	    }
	
	    protected void init() {
		setup();
		defaultInstance.resetDefaults();
	    }
	
		public boolean isDummy() { return false; }
		public Base new_instance() {
		    return new PathPos();
		}
		public Base[] new_array(int size) {
		    return new PathPos[size];
		}
		public boolean read (InStream str, Base bb) {
		    for(int n =- 1; (n = str.nextField (n, this)) >= 0; )
			if (readField (str, bb, n) == false)
			    return false;
		    return true;
		}
		public boolean readField (InStream str, Base bb, int num) {
		    // Numbers past this class's own range belong to a base class and are shifted by the
		    // field count plus one for the base-class slot. With two fields, number 3 becomes base
		    // field 0, while number 2 stays here and reads the base-class block.
		    if (num > __field_names.length) {
			// the field isn't in me, somewhere in my base classes
			return getBaseClassStreamer().readField (str, bb, num - __field_names.length - 1);
		    }
		    PathPos me = (PathPos) bb;
		    switch (num) {
			case 0: /** pos*/
			 	me.value  = (double ) str.getDouble(); break;
			case 1: /** isPer*/
			 	me.isPer  = (boolean ) str.getBool(); break;
			case 2:
			    str.readBaseClasses (bb, this,  0);
			    break;
			default:
			    // Only negative numbers reach this check, since numbers above 2 were handed to the
			    // base class above.
			    if ((num < 0) || (num > 2)) {
				str.error("Reader for PathPos: illegal field number:" + num);
				return false;
			    }
		    }	
		    return true;
		    
		}
		public boolean write (OutStream str, Base bb) {
		    PathPos me = (PathPos) bb;
		    for (int n=-1; (n = str.nextField (n, this)) >= 0; )
			switch (n) {
			    case 0: /** pos*/
					str.putDouble(me.value, n, defaultInstance.value, this); break;
			    case 1: /** isPer*/
					str.putBool(me.isPer, n, defaultInstance.isPer, this); break;
			    case 2:
					str.writeBaseClasses (bb, this);
				break;
			    default:
				if ((n < 0) || (n > 2)) {
				    str.error("Writer for PathPos: illegal field number:" + n);
				    return false;
				}
			}
			return true;
		}
		public boolean isDefault(Base bb) {
		    PathPos me = (PathPos) bb;
		{
			// The comparison is exact, so a value of 1e-12 against a default of 0 counts as
			// non-default.
			if (me.value != defaultInstance.value) return false;
			}
		{
			if (me.isPer != defaultInstance.isPer) return false;
			}
		
		    if (baseclasses != null && baseclasses.length == 1)
		    	return baseclasses[0].isDefault(bb);
		    return true;
		}
		/**
		 * Both own fields are primitives, so the only search made is by a single base-class
		 * streamer, if there is one.
		 */
		public void findNonApib(OutStream out, Base bb) {
		    PathPos me = (PathPos) bb;
		    if (baseclasses != null && baseclasses.length == 1)
		    	baseclasses[0].findNonApib(out, bb);
		}
    }}
