/*
 * Describes an agent for debugging as four arrays (plans, events, data of BSInfo, caps) and
 * carries a nested streamer that reads, writes, compares and checks them. The static STREAMER
 * registers itself under "AgentInfo" as soon as the class is initialised. Its setup() builds one
 * default instance that write, isDefault and getDefaultInstance compare against. Field indexes 0–3
 * are the arrays, index 4 is the base-class block, and any higher index is handed to the
 * base-class streamer. Constructors and hashCode call setup() first, so the default instance
 * exists before anything relies on it.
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
//  this class describes an agent (or its immediate substructure)
//  for debug purposes.
//

public class AgentInfo extends TraceableBase implements Base, Serializable {
	//
	//  plans 
	//
    public PlanInfo[] plans;
    public EventInfo[] events;
    public BSInfo[] data;
    public CapInfo[] caps;
	
    public static final AgentInfo.__SS STREAMER = new AgentInfo.__SS();
    public StreamerSupport getStreamer() { return STREAMER; }
    /**
     * setup() runs first so the default instance and base-class streamers are in place before Util
     * computes the hash; equals accepts any Base, not only an AgentInfo.
     */
    public int hashCode() { STREAMER.setup(); return Util.hashCode(this); }
    public boolean equals(Object o) { if (!(o instanceof Base)) return false; return Util.equals(this, (Base)o); }

    /**
     * When the streamer framework reports it is not yet initialised, the constructor returns early
     * and initDefaults is skipped.
     */
    public AgentInfo() {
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
	AgentInfo instance;
	public Base getDefaultInstance() { return instance; }
	/**
	 * These metadata arrays are parallel: position k in each describes field k, so a new field
	 * must be added to every array, and to the readField and write switches, at the same position.
	 */
	private String fieldNames[] = {
	    ":plans",
	    ":events",
	    ":data",
	    ":caps",
	};
	private String displayNames[] = {
	    ":plans",
	    ":events",
	    ":data",
	    ":caps",
	};
	private boolean transientFlags[] = {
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
	};
	private boolean hiddenFlags[] = {
	    false,
	    false,
	    false,
	    false,
	};
	private int fieldTypes[] = {
	    10,
	    10,
	    10,
	    10,
	};
	private EnumInfo enumInfos[] = {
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
	};
	private StreamerSupport allowed[][] = {
	    null,
	    null,
	    null,
	    null,
	};
	/**
	 * Element types of the four array fields, in field order.
	 */
	private String fieldSubtypes[] = {
	    "PlanInfo",
	    "EventInfo",
	    "BSInfo",
	    "CapInfo",
	};
	public __SS(){
	__type = "AgentInfo";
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
	 * Idempotent: the flag is set before newInstance, so any re-entrant setup() call made while
	 * the default instance is being built returns at once instead of building a second one.
	 */
	protected void setup() {
		if( setupDone )
		    return;
		setupDone = true;
	    instance = (AgentInfo)newInstance();
	    setStreamedType(instance.getClass());
	    // isDefault and findNonApib consult these only when exactly one base streamer is found.
	    baseclasses = StreamerSupport.findBaseStreamer( instance.getClass() );
	}
	protected void init() {
	    setup();
		instance.initDefaults();
	}
	public boolean isDummy() { return false; }
	public Base new_instance() { return new AgentInfo(); }
	public Base[] new_array(int size) { return new AgentInfo[size]; }
	/**
	 * Reads fields until nextField returns a negative index (true), stopping with false at the
	 * first field readField rejects.
	 */
	public boolean read(InStream in, Base inst) {
        int i = -1;
        do { i = in.nextField(i, this); if( i < 0 ) return true; }
        while ( readField(in, inst, i) );
		return false;
	}
	/**
	 * With 4 own fields, index 4 selects the base-class block and a higher index is shifted down
	 * for the base streamer, e.g. index 7 becomes base index 7-4-1 = 2.
	 */
	public boolean readField(InStream in, Base inst, int index) {
		//
		//  check base classes
		//
		if ( index > __field_names.length )  return 
		  getBaseClassStreamer().readField(in, inst, index-__field_names.length-1);
		AgentInfo instance;
		instance = (AgentInfo)inst;
		switch (index) {
			case 0: { instance.plans = (PlanInfo[])in.getAggregate(PlanInfo.STREAMER, __allowed[0]);
			  break; }
			case 1: { instance.events = (EventInfo[])in.getAggregate(EventInfo.STREAMER, __allowed[1]);
			  break; }
			case 2: { instance.data = (BSInfo[])in.getAggregate(BSInfo.streamer, __allowed[2]);
			  break; }
			case 3: { instance.caps = (CapInfo[])in.getAggregate(CapInfo.streamer, __allowed[3]);
			  break; }
			case 4: { in.readBaseClasses(inst, this, 0); break; }
			default: {
                // Indexes above 4 were already routed to the base streamer, so only a negative
                // index reaches this error.
                if ( index < 0 || index > 4 ) {
                    in.error("Reader for AgentInfo: illegal field number:"+index); return false; }
                    break;
				}
			}
		return true;
		}
	/**
	 * Each field is passed together with the default instance's value for the same field, so the
	 * OutStream can compare the two.
	 */
	public boolean write(OutStream out, Base inst) {
		AgentInfo instance;
		instance = (AgentInfo)inst;
        int i = -1;
		for(;;) { i = out.nextField(i, this); if( i < 0 ) break;
			switch (i) {
			case 0: { out.putAggregate(instance.plans, i, this.instance.plans, this); break; }
			case 1: { out.putAggregate(instance.events, i, this.instance.events, this); break; }
			case 2: { out.putAggregate(instance.data, i, this.instance.data, this); break; }
			case 3: { out.putAggregate(instance.caps, i, this.instance.caps, this); break; }
			case 4: { out.writeBaseClasses(inst, this); break; }
			default: {
                if ( i < 0 || i > 4 ) {
                    out.error("Writer for AgentInfo: illegal field number:"+i); return false; }
                    break;
				}
			}
		}
			return true;
		}
	/**
	 * An array counts as default only when it is the same reference as the default's, or when both
	 * are non-null and empty. A null array against an empty default, or a one-element array
	 * against an empty default, returns false.
	 */
	public boolean isDefault(Base inst) {
		AgentInfo instance;
		instance = (AgentInfo)inst;
		if ( instance.plans != this.instance.plans ) {
		    if ( instance.plans != null )
		        if ( this.instance.plans == null )  return false;
		    if ( instance.plans == null )  return false;
		    if ( instance.plans.length != 0 )  return false;
		    if ( this.instance.plans.length != 0 )  return false;
		}
		if ( instance.events != this.instance.events ) {
		    if ( instance.events != null )
		        if ( this.instance.events == null )  return false;
		    if ( instance.events == null )  return false;
		    if ( instance.events.length != 0 )  return false;
		    if ( this.instance.events.length != 0 )  return false;
		}
		if ( instance.data != this.instance.data ) {
		    if ( instance.data != null )
		        if ( this.instance.data == null )  return false;
		    if ( instance.data == null )  return false;
		    if ( instance.data.length != 0 )  return false;
		    if ( this.instance.data.length != 0 )  return false;
		}
		if ( instance.caps != this.instance.caps ) {
		    if ( instance.caps != null )
		        if ( this.instance.caps == null )  return false;
		    if ( instance.caps == null )  return false;
		    if ( instance.caps.length != 0 )  return false;
		    if ( this.instance.caps.length != 0 )  return false;
		}
		//
		// check base classes
		//
		if (baseclasses != null && baseclasses.length == 1 )
		    return baseclasses[0].isDefault(inst);
		// Without exactly one base streamer there is nothing more to compare, so the instance is
		// default.
		return true;
	}
	public void	findNonApib(OutStream out, Base inst ) {
		AgentInfo instance;
		instance = (AgentInfo)inst;
		checkNonApibAgg(out, instance.plans);
		checkNonApibAgg(out, instance.events);
		checkNonApibAgg(out, instance.data);
		checkNonApibAgg(out, instance.caps);
		//
		// Check base classes
		//
		if (baseclasses != null && baseclasses.length == 1 )
		    baseclasses[0].findNonApib(out, inst);
	}
	
}
}
