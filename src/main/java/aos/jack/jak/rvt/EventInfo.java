/*
 * Describes an event for debugging. EventInfo has no fields of its own, so everything its streamer
 * reads, writes, compares or checks comes from the base-class streamer. It uses the same pattern
 * as the other info classes: a static STREAMER that registers itself under "EventInfo", a lazily
 * built default instance, and field index 0 reserved for the base-class block.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

//
//  an event description; it has no fields of its own
//

public class EventInfo extends TraceableBase implements Base, Serializable {
    public static final EventInfo.__SS STREAMER = new EventInfo.__SS();
    public StreamerSupport getStreamer() { return STREAMER; }
    public int hashCode() { STREAMER.setup(); return Util.hashCode(this); }
    public boolean equals(Object o) { if (!(o instanceof Base)) return false; return Util.equals(this, (Base)o); }

    /**
     * setup() runs before anything else; when the framework is not yet initialised, initDefaults
     * is skipped.
     */
    public EventInfo() {
	STREAMER.setup();
	getStreamer();
	if ( !StreamerSupport.initialized )
	    return;
	initDefaults();
    }
    //
    // no defaults to set
    //
    void initDefaults() {}

    static class __SS extends StreamerSupport {
	EventInfo instance;
	public Base getDefaultInstance() { return instance; }
	/**
	 * All metadata arrays are empty, so __field_names.length is 0 and every stream index refers to
	 * base-class data.
	 */
	private String fieldNames[] = {
	};
	private String displayNames[] = {
	};
	private boolean transientFlags[] = {
	};
	private boolean staticFlags[] = {
	};
	private boolean hiddenFlags[] = {
	};
	private int fieldTypes[] = {
	};
	private EnumInfo enumInfos[] = {
	};
	private String fieldComments[] = {
	};
	private StreamerSupport allowed[][] = {
	};
	private String fieldSubtypes[] = {
	};
	public __SS(){
	__type = "EventInfo";
	__icon = null;
	__comment = null;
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
	private boolean setupDone = false;
	/**
	 * The flag is set before newInstance, so a re-entrant call during construction returns without
	 * building a second default instance.
	 */
	protected void setup() {
		if( setupDone )
		    return;
		setupDone = true;
	    instance = (EventInfo)newInstance();
	    setStreamedType(instance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer( instance.getClass() );
	}
	protected void init() {
	    setup();
		instance.initDefaults();
	}
	public boolean isDummy() { return false; }
	public Base new_instance() { return new EventInfo(); }
	public Base[] new_array(int size) { return new EventInfo[size]; }
	public boolean read(InStream in, Base inst) {
        int i = -1;
        do { i = in.nextField(i, this); if( i < 0 ) return true; }
        while ( readField(in, inst, i) );
		return false;
	}
	/**
	 * Index 0 reads the base-class block, and any index from 1 up goes to the base streamer
	 * shifted down by one, e.g. index 3 becomes base index 3-0-1 = 2.
	 */
	public boolean readField(InStream in, Base inst, int index) {
		//
		//  check base classes
		//
		if ( index > __field_names.length )  return 
		  getBaseClassStreamer().readField(in, inst, index-__field_names.length-1);
		EventInfo instance;
		instance = (EventInfo)inst;
		switch (index) {
			case 0: { in.readBaseClasses(inst, this, 0); break; }
			default: {
                // Positive indexes were routed above, so only a negative index reaches this error.
                if ( index < 0 || index > 0 ) {
                    in.error("Reader for EventInfo: illegal field number:"+index); return false; }
                    break;
				}
			}
		return true;
		}
	/**
	 * The only field that can be written is index 0, the base-class block.
	 */
	public boolean write(OutStream out, Base inst) {
		EventInfo instance;
		instance = (EventInfo)inst;
        int i = -1;
		for(;;) { i = out.nextField(i, this); if( i < 0 ) break;
			switch (i) {
			case 0: { out.writeBaseClasses(inst, this); break; }
			default: {
                if ( i < 0 || i > 0 ) {
                    out.error("Writer for EventInfo: illegal field number:"+i); return false; }
                    break;
				}
			}
		}
			return true;
		}
	/**
	 * With no own fields, the result depends entirely on the single base streamer, and is true
	 * when there is none or there is more than one.
	 */
	public boolean isDefault(Base inst) {
		EventInfo instance;
		instance = (EventInfo)inst;
		//
		// check base classes
		//
		if (baseclasses != null && baseclasses.length == 1 )
		    return baseclasses[0].isDefault(inst);
		return true;
	}
	public void	findNonApib(OutStream out, Base inst ) {
		EventInfo instance;
		instance = (EventInfo)inst;
		//
		// Check base classes
		//
		if (baseclasses != null && baseclasses.length == 1 )
		    baseclasses[0].findNonApib(out, inst);
	}
	
}
}
