/*
 * Wraps one string field, val, in an object that a shared streamer can serialize, compare and
 * print. StrStreamer holds the metadata for val and reads and writes it through InStream and
 * OutStream, with base-class data handled as field 1. hashCode, equals and toString all go through
 * Util or the streamer. setup builds a default instance once, and read, write and isDefault
 * compare val against that instance's val.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Instances are compared and hashed by their streamed content through Util, not by identity.
 */
public class Str implements Base, Serializable {
    /**
     * One streamer is shared by every Str; building it at class load registers it under the type
     * name "Str".
     */
    public static final StrStreamer streamer = new StrStreamer();

    public StreamerSupport getStreamer() { return streamer; }
    public String val = null;

    public int hashCode() { 
	// Runs setup first so the default instance and base streamers exist before Util walks the
	// fields.
	streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object x) {
	if (!(x instanceof Base)) { return false; }
	return Util.equals(this, (Base)x); }
    public String toString() {
	// The result is only the streamer's rendering of val, labelled ":val"; the empty-string pieces
	// add nothing.
	String tempst = "";
tempst += "";
tempst += streamer.stringify_value(val, this, ":val");
tempst += "";
	return tempst; }
    public Str() { 
    super();
	streamer.setup(); // for statics
	getStreamer();
        // While StreamerSupport is not yet initialized, the constructor returns early and
        // initialize() is not run for this instance.
        if( ! StreamerSupport.initialized ){  // in case it is the 1st time.
          return;
        } 
        this.initialize();
    }
    void initialize() {
    }
static class StrStreamer extends StreamerSupport {
    Str defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * These parallel arrays each describe val at index 0, so they must all keep the same length as
     * fieldNames.
     */
    private String[] fieldNames    = { ":val" };
    private String[] displayNames  = { ":val" };
    private boolean[] transientFlags = { false }; 
    private boolean[] staticFlags = { false }; 
    private boolean[] fieldHidden = { false }; 
    private int[] fieldTypes =  {8};
    private EnumInfo[] enumInfos =  {null};
    private String[] fieldComments = {null};
    private StreamerSupport[][] allowedStreamers = {null};
    private String[] fieldSubtypes = {  null };
    /**
     * Copies the field tables into the inherited slots before register, so the streamer is
     * complete when it is listed under "Str".
     */
    public StrStreamer() {
           __type = "Str"; 
           __icon = null;
           __comment = null;
           __field_names = fieldNames;
           __display_names = displayNames;
           __field_types = fieldTypes;
           __field_static = staticFlags;
           __field_hidden = fieldHidden;
           __field_transient = transientFlags;
           __field_subtypes = fieldSubtypes;
           __field_comments = fieldComments;
           __enuminfos = enumInfos;
           __allowed = allowedStreamers;
        register(__type, this);
        }

    /**
     * setupDone is set before newInstance is called, so any re-entry into setup while the default
     * instance is being built returns at once.
     */
    private boolean setupDone = false;
    protected void setup() {
	if (setupDone) { return; }
	setupDone = true;
        StreamerSupport[] super_streamers;
        defaultInstance = (Str)newInstance();
        setStreamedType( defaultInstance.getClass() );
        super_streamers = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
      baseclasses = super_streamers;
       }
    /**
     * setup must come first because init dereferences defaultInstance.
     */
    protected void init() { 
        setup();
        defaultInstance.initialize();
    }
    public boolean isDummy() { return false; }
    public Base new_instance() { return (Base)(new Str()); }
    public Base[] new_array(int size) { return new Str[size]; }
    /**
     * nextField is given the previous index, starting at -1, and returns the next one; a negative
     * value ends the loop. The first field that fails to read stops the read with false.
     */
    public boolean read(InStream istr, Base to) {
        int field = -1;
        while ( (field = istr.nextField(field, this)) >= 0) {
            if (!readField(istr, to, field)) { return false; }
        }
        return true;

    }
    /**
     * Fields 0 (val) and 1 (base-class block) belong here. Numbers above the length are shifted
     * down by length plus one and passed to the base streamer, e.g. field 3 becomes 3 - 1 - 1 = 1.
     */
    public boolean readField(InStream istr,Base to, int field) {
        if (field > __field_names.length) {
            return getBaseClassStreamer().readField(istr, to, field - __field_names.length - 1);
        }
        Str temp = (Str)to;
        switch(field) {
            case 0: 
                 temp.val = istr.getString(false); 
                 break;
            case 1: istr.readBaseClasses(to, this, 0); break;
            default: 
                 // Only negative numbers reach here, because 0 and 1 have cases and larger numbers
                 // were forwarded above; they are reported and fail the read.
                 if (!(field >= 0 && field <= 1)) {
                     istr.error("Reader for Str: illegal field number:" + field);
                     return false;
                 };
        }
        return true;
    }
    public boolean write(OutStream ostr, Base from) {
        Str temp = (Str)from;
        int field = -1;
        while ( (field = ostr.nextField(field, this)) >= 0) {
            switch (field) {
            case 0: 
                 // Passes the default instance's val along with the current value.
                 ostr.putString( temp.val, field, defaultInstance.val, this); 
                 break;
            case 1: 
                 ostr.writeBaseClasses(from,this); 
                 break;
            default: 
                 // write does not forward, so any number other than 0 or 1 is reported here and
                 // makes write return false.
                 if (!(field >= 0 && field <= 1)) {
                     ostr.error("Writer for Str: illegal field number:" + field);
                     return false;
                 }
            }
        }
        return true;
    }
    public boolean isDefault(Base from) {
        Str temp = (Str)from;
        // Matches when both refer to the same string, or both are non-null and equal; exactly one
        // null means not default.
        if (!(temp.val == defaultInstance.val)) {
            if (temp.val == null) { return false; }
            if (defaultInstance.val == null) { return false; }
            if (!temp.val.equals(defaultInstance.val)) { return false; }
            }
        // Base-class state is checked only when there is exactly one base streamer; otherwise val
        // alone decides.
        if ((baseclasses != null) && (baseclasses.length == 1)) {
            return baseclasses[0].isDefault(from);
        }
        return true;
    }
    /**
     * Str has no fields of its own to scan here, so it only passes the call to a single base
     * streamer.
     */
    public void findNonApib(OutStream ostr, Base from) {
        Str temp = (Str)from;
        if ((baseclasses != null) && (baseclasses.length == 1)) {
            baseclasses[0].findNonApib(ostr, from);
        }
    }

    } // end of streamer
    } // end of class
