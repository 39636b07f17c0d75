/*
 * Describes one plan of an agent for debugging: its capability and handled event names, its method
 * table, and two code strings. Five of these fields are streamed; sourceRef, sourceTag and implRef
 * appear in no metadata array, so the streamer never reads or writes them. The static STREAMER
 * registers itself under "PlanInfo", and setup() builds the default instance that write and
 * isDefault compare against. Field indexes 0–4 map to the streamed fields in metadata order, 5 is
 * the base-class block, and higher indexes are handed to the base-class streamer.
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
//  this class describes the plans in an agent
//

public class PlanInfo extends TraceableBase implements Base, Serializable {
	//
	//  Agent capability 
	//
    public String capability;
	//
	//  Event name 
	//
    public String handledEvent;
 	//
	// method table 
	//
    public RMethodInfo[] methods;
	//
	//  actual code (generated) 
	//
    public String gcodeStr;
	//
	//  actual code (jack) 
	//
    public String srcStr;
    //
    // not streamed
    //
    public Base sourceRef;
    public String sourceTag;
    public Base implRef;
    
    public static final PlanInfo.__SS STREAMER = new PlanInfo.__SS();
    public StreamerSupport getStreamer() { return STREAMER; }
    public int hashCode() { STREAMER.setup(); return Util.hashCode(this); }
    public boolean equals(Object o) { if (!(o instanceof Base)) return false; return Util.equals(this, (Base)o); }

    /**
     * setup() runs first; when the framework is not yet initialised, initDefaults is skipped.
     */
    public PlanInfo() {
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
	PlanInfo instance;
	public Base getDefaultInstance() { return instance; }
	/**
	 * The metadata arrays are parallel to one another and to the readField and write switch cases;
	 * a field added to one must be added at the same position in all of them.
	 */
	private String fieldNames[] = {
	    ":capability",
	    ":handled_event",
	    ":methods",
	    ":gcode_str",
	    ":src_str",
	};
	private String displayNames[] = {
	    ":capability",
	    ":handled_event",
	    ":methods",
	    ":gcode_str",
	    ":src_str",
	};
	private boolean transientFlags[] = {
	    false,
	    false,
	    false,
	    false,
	    false,
	};
	private boolean staticFlags[] = {
	    false,
	    false,
	    false,
	    false,
	    false,
	};
	private boolean hiddenFlags[] = {
	    false,
	    false,
	    false,
	    false,
	    false,
	};
	private int fieldTypes[] = {
	    8,
	    8,
	    10,
	    11,
	    11,
	};
	private EnumInfo enumInfos[] = {
	    null,
	    null,
	    null,
	    null,
	    null,
	};
	private String fieldComments[] = {
	    null,
	    null,
	    null,
	    null,
	    null,
	};
	private StreamerSupport allowed[][] = {
	    null,
	    null,
	    null,
	    null,
	    null,
	};
	/**
	 * Only methods, an array, has an element type; the string fields leave this null.
	 */
	private String fieldSubtypes[] = {
	    null,
	    null,
	    "RMethodInfo",
	    null,
	    null,
	};
	public __SS(){
	__type = "PlanInfo";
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
	 * The flag is set before newInstance, so a re-entrant call while the default instance is being
	 * built returns at once.
	 */
	protected void setup() {
		if( setupDone )
		    return;
		setupDone = true;
	    instance = (PlanInfo)newInstance();
	    setStreamedType(instance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer( instance.getClass() );
	}
	protected void init() {
	    setup();
		instance.initDefaults();
	}
	public boolean isDummy() { return false; }
	public Base new_instance() { return new PlanInfo(); }
	public Base[] new_array(int size) { return new PlanInfo[size]; }
	/**
	 * Stops with true when nextField returns a negative index, or with false at the first field
	 * readField rejects.
	 */
	public boolean read(InStream in, Base inst) {
        int i = -1;
        do { i = in.nextField(i, this); if( i < 0 ) return true; }
        while ( readField(in, inst, i) );
		return false;
	}
	/**
	 * With 5 own fields, index 5 is the base-class block and index 6 becomes base index 6-5-1 = 0.
	 */
	public boolean readField(InStream in, Base inst, int index) {
		//
		//  check base classes
		//
		if ( index > __field_names.length )  return 
		  getBaseClassStreamer().readField(in, inst, index-__field_names.length-1);
		PlanInfo instance;
		instance = (PlanInfo)inst;
		switch (index) {
			// The two name fields pass false to getString, while gcodeStr and srcStr below pass
			// true.
			case 0: { instance.capability = in.getString( false ); break; }
			case 1: { instance.handledEvent = in.getString( false ); break; }
			case 2: { instance.methods = (RMethodInfo[])in.getAggregate(RMethodInfo.streamer,
			  __allowed[2]); break; }
			case 3: { instance.gcodeStr = in.getString( true ); break; }
			case 4: { instance.srcStr = in.getString( true ); break; }
			case 5: { in.readBaseClasses(inst, this, 0); break; }
			default: {
                // Indexes above 5 were already routed to the base streamer, so only a negative
                // index reaches this error.
                if ( index < 0 || index > 5 ) {
                    in.error("Reader for PlanInfo: illegal field number:"+index); return false; }
                    break;
				}
			}
		return true;
		}
	/**
	 * Each streamed field is passed with the default instance's value for the same field.
	 */
	public boolean write(OutStream out, Base inst) {
		PlanInfo instance;
		instance = (PlanInfo)inst;
        int i = -1;
		for(;;) { i = out.nextField(i, this); if( i < 0 ) break;
			switch (i) {
			case 0: { out.putString( instance.capability, i, this.instance.capability, this); break; }
			case 1: { out.putString( instance.handledEvent, i, this.instance.handledEvent, this); break; }
			case 2: { out.putAggregate(instance.methods, i, this.instance.methods, this); break; }
			case 3: { out.putString( instance.gcodeStr, i, this.instance.gcodeStr, this); break; }
			case 4: { out.putString( instance.srcStr, i, this.instance.srcStr, this); break; }
			case 5: { out.writeBaseClasses(inst, this); break; }
			default: {
                if ( i < 0 || i > 5 ) {
                    out.error("Writer for PlanInfo: illegal field number:"+i); return false; }
                    break;
				}
			}
		}
			return true;
		}
	/**
	 * Strings count as default when they are the same reference or equal by equals, so "x" against
	 * a distinct "x" passes, while null against "x" fails in either direction. The methods array
	 * passes only when it is the same reference as the default's or both arrays are empty.
	 */
	public boolean isDefault(Base inst) {
		PlanInfo instance;
		instance = (PlanInfo)inst;
		if ( instance.capability != this.instance.capability ) {
		    if ( instance.capability != null )
		        if ( this.instance.capability == null )  return false;
		    if ( instance.capability == null )  return false;
		    else  if ( !instance.capability.equals( this.instance.capability ) )  return false;
		}
		if ( instance.handledEvent != this.instance.handledEvent ) {
		    if ( instance.handledEvent != null )
		        if ( this.instance.handledEvent == null )  return false;
		    if ( instance.handledEvent == null )  return false;
		    else  if ( !instance.handledEvent.equals( this.instance.handledEvent ) )  return false;
		}
		if ( instance.methods != this.instance.methods ) {
		    if ( instance.methods != null )
		        if ( this.instance.methods == null )  return false;
		    if ( instance.methods == null )  return false;
		    if ( instance.methods.length != 0 )  return false;
		    if ( this.instance.methods.length != 0 )  return false;
		}
		if ( instance.gcodeStr != this.instance.gcodeStr ) {
		    if ( instance.gcodeStr != null )
		        if ( this.instance.gcodeStr == null )  return false;
		    if ( instance.gcodeStr == null )  return false;
		    else  if ( !instance.gcodeStr.equals( this.instance.gcodeStr ) )  return false;
		}
		if ( instance.srcStr != this.instance.srcStr ) {
		    if ( instance.srcStr != null )
		        if ( this.instance.srcStr == null )  return false;
		    if ( instance.srcStr == null )  return false;
		    else  if ( !instance.srcStr.equals( this.instance.srcStr ) )  return false;
		}
		//
		// check base classes
		//
		if (baseclasses != null && baseclasses.length == 1 )
		    return baseclasses[0].isDefault(inst);
		return true;
	}
	/**
	 * Only the methods aggregate is checked here; the string fields are not passed to any check.
	 */
	public void	findNonApib(OutStream out, Base inst ) {
		PlanInfo instance;
		instance = (PlanInfo)inst;
		checkNonApibAgg(out, instance.methods);
		//
		// Check base classes
		//
		if (baseclasses != null && baseclasses.length == 1 )
		    baseclasses[0].findNonApib(out, inst);
	}
	
}
}
