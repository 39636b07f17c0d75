/*
 * Holds one batch of queued log entries: the ordered LogBase array plus its first and last time
 * values (start/end) and ts values (rtstart/rtend), which Logger.flushQueue fills before writing
 * the batch with its OutStream. The nested streamer describes the five fields through parallel
 * arrays indexed by field number, and reads or writes them one index at a time as InStream and
 * OutStream supply indices. A shared default instance, built lazily by setup, backs the default
 * checks; setup must run before any method that touches defaultInstance or baseclasses.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class LogRecord implements Base, Serializable {
    
    static class LogRecordStreamer extends aos.apib.StreamerSupport {
	LogRecord defaultInstance;
    
	public Base getDefaultInstance() {
	    return defaultInstance;
	}
    
	/**
	 * Every per-field array below is indexed by the same field number 0 to 4, so adding a field
	 * means extending each array and both switch statements in step.
	 */
	private String[] fieldNames = {
	    ":start", ":end",	":rtstart", ":rtend",	":records"
	};
    
	private String[] displayNames = {
	    ":start", ":end",	":rtstart", ":rtend",	":records"
	};
    
	private boolean[] fieldTransient = {
	    false, false,	false, false,	false
	};
	
	private boolean[] fieldStatic = {
	    false, false,	false, false,	false
	};

	private boolean[] fieldHidden = {
	    false, false,	false, false,	false
	};

	private int[] fieldTypes = {
	    4, 4,	4, 4,	10
	};
    
	private EnumInfo[] enumInfos = {
	    null, null,	null, null,	null
	};
    
	private String[] fieldComments = {
	    null, null,	null, null,	null
	};
    
	private StreamerSupport[][] allowedStreamers = {
	    null, null,	null, null,	null
	};
	
	// Element type names of aggregate fields.
	private String[] fieldSubtypes = {
	    null, null,	null, null,	"LogBase"
	};
	
	public LogRecordStreamer() {
	    __type = "LogRecord";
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
	    __allowed = allowedStreamers;
	    
	    // Registers this streamer under the type name "LogRecord".
	    register(__type, this);
	}
    
	private boolean setupDone = false;
        /**
         * setupDone is set before newInstance runs, so if building the default instance calls
         * setup again, as the LogRecord constructor does, that call returns at once instead of
         * recursing.
         */
        protected void setup() {
            // If we've already done this, don't do it again.
            if (setupDone) return;
            setupDone=true;
            
            defaultInstance = (LogRecord) newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
	
	protected void init() {
            setup();
	    defaultInstance.finishInit();
	}
	
	public boolean isDummy() {return false;}
	public Base new_instance() {return new LogRecord();}
	public Base[] new_array(int size) {return new LogRecord[size];}
    
	/**
	 * Starting from -1, the stream yields each next field index until it returns a negative value;
	 * the first field that fails to read aborts the whole read with false.
	 */
	public boolean read(InStream rdr, Base __anyobj) {
	    int index = -1;
	    while (true) {
		index = rdr.nextField(index, this);
		if (index < 0)
		    break;
		if (!readField(rdr, __anyobj, index)) {
		    return false;
		}
	    }
	    return true;
	}

	public boolean readField(InStream rdr, Base __anyobj, int index) {
            // Indices above the local field count go to the base-class streamer, shifted down by
            // that count plus one; with five local fields, index 7 reaches base field 1.
            if(index>__field_names.length) {
                return getBaseClassStreamer().readField(rdr, __anyobj, index-__field_names.length-1);
            }
	    LogRecord __obj = (LogRecord)__anyobj;
	    switch (index) {
	    case 0: __obj.start = rdr.getLong();
		break;
	    case 1: __obj.end = rdr.getLong();
		break;
	    case 2: __obj.rtstart = rdr.getLong();
		break;
	    case 3: __obj.rtend = rdr.getLong();
		break;
	    case 4: __obj.records = (LogBase[])rdr.getAggregate(LogBase.streamer, __allowed[4]);
		break;
	    // Index 5, one past the local fields, reads the base-class section.
	    case 5: rdr.readBaseClasses(__anyobj, this, 0); // - base class streamer -
		break;
	    // Negative indices land here and are reported as errors.
	    default:
		if(index>=0&&index<=5) break;
		rdr.error("Reader for LogRecord: illegal field number:"+index);
		return false;
	    }
	    return true;
	}
    
	/**
	 * Each value is passed along with the default instance's value for the same field.
	 */
	public boolean write(OutStream wtr, Base __anyobj) {
	    LogRecord __obj = (LogRecord)__anyobj;
	    int index = -1;
	    while (true) {
		index = wtr.nextField(index, this);
		if (index < 0)
		    break;
		switch(index) {
		case 0: wtr.putLong(__obj.start, index, defaultInstance.start, this);
		    break;
		case 1: wtr.putLong(__obj.end, index, defaultInstance.end, this);
		    break;
		case 2: wtr.putLong(__obj.rtstart, index, defaultInstance.rtstart, this);
		    break;
		case 3: wtr.putLong(__obj.rtend, index, defaultInstance.rtend, this);
		    break;
		case 4: wtr.putAggregate(__obj.records, index, defaultInstance.records, this);
		    break;
		case 5: wtr.writeBaseClasses(__anyobj, this); // - base class streamer -
		    break;
		default:
		    if(index>=0&&index<=5) break;
		    wtr.error("Writer for LogRecord: illegal field number:"+index);
		    return false;
		}
	    }
	    return true;
	}
    
	public boolean isDefault(Base __anyobj) {
	    LogRecord __obj = (LogRecord)__anyobj;
	    
	    if (__obj.start != defaultInstance.start) return false;
	    
	    if (__obj.end != defaultInstance.end) return false;
	    
	    if (__obj.rtstart != defaultInstance.rtstart) return false;
	    
	    if (__obj.rtend != defaultInstance.rtend) return false;
	    
	    // Records match the default when both refer to the same array, or when both are non-null
	    // and empty; null against an empty array counts as different.
	    if (__obj.records != defaultInstance.records) {
		if (__obj.records == null) return false;
		else if (defaultInstance.records == null) return false;
		else if (__obj.records.length != 0) return false;
		else if (defaultInstance.records.length != 0) return false;
	    }
	    
	    // If there is a base class, see if it is default too.
	    // Right now only support a single baseclass
            if((baseclasses!=null)&&baseclasses.length==1) return baseclasses[0].isDefault(__anyobj);

	    return true;
	}
	
	/**
	 * Only the records array can hold non-APIB values, so it is the single local field checked.
	 */
	public void findNonApib(OutStream wtr, Base __anyobj) {
	    LogRecord __obj = (LogRecord)__anyobj;
	    checkNonApibAgg(wtr, __obj.records);
	    // If there is a baseclass, search it too
	    // Right now only support one
	    if((baseclasses!=null)&&baseclasses.length==1) baseclasses[0].findNonApib(wtr,__anyobj);
	}
        
    }
    
    /**
     * One streamer is shared by every LogRecord; creating it registers it at class load.
     */
    public static final LogRecordStreamer streamer = new LogRecordStreamer();
    
    public StreamerSupport getStreamer() {
        return streamer;
    }
    
    public long start;
    public long end;
    public long rtstart;
    public long rtend;
    public LogBase[] records;
    
    
    /**
     * Calls setup first so the streamer's default instance and base streamers exist before
     * hashing.
     */
    public int hashCode() {
        streamer.setup();
        return aos.apib.Util.hashCode(this);
    }
    
    
    public boolean equals(Object o) {
        if (!(o instanceof Base))
            return false;
        return aos.apib.Util.equals(this, (Base)o);
    }
    
    /**
     * Produces "start,rtstart - end, rtend" and leaves out the records.
     */
    public String toString() {
        String s = "";
        s += "";
        s += streamer.stringify_value(start, this, ":start");
        s += ",";
        s += streamer.stringify_value(rtstart, this, ":rtstart");
        s += " - ";
        s += streamer.stringify_value(end, this, ":end");
        s += ", ";
        s += streamer.stringify_value(rtend, this, ":rtend");
        s += "";
        return s;
    }
    
    public LogRecord() {
        streamer.setup();
	getStreamer();    
        // Until StreamerSupport reports it is initialized, finishInit is skipped; init later runs
        // it on the default instance.
        if (!aos.apib.StreamerSupport.initialized) return;
        finishInit();
    }
    
    void finishInit() {
    }
    
}
