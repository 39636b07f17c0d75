package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable wrapper holding one String so string lists can be carried as arrays of a Base type.
 */
public class APIString implements Base, Serializable {
    public static final unnamed.APIString.__SS streamer = new unnamed.APIString.__SS();
    public String val;

    public StreamerSupport getStreamer() {
	return streamer;
    }

    public int hashCode() {
        streamer.setup();
	return Util.hashCode(this);
    }

    public boolean equals(Object _obj) {
	if (!(_obj instanceof Base)) {
	    return false;
	}
	return Util.equals(this, (Base)_obj);
    }
public APIString(String val) {
 this(); this.val = val; }
    /**
     * Prints the type name followed by the quoted streamed form of val.
     */
    public String toString() {
	return ""+
	    getStreamer().__type+ " \""+
	    ((StreamerSupport)streamer).stringify_value(val, this, ":val")+
	    "\"";
    }

    /**
     * Construction always runs streamer setup first; field defaults are applied only once
     * StreamerSupport.initialized is set, otherwise the object stays bare.
     */
    public APIString() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__APIString();
} }
void __init__APIString() {

}
};
