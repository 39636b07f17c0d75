package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable description of one enumeration member and its int value.
 */
public class MemberDef implements Base, Serializable {
    public static final unnamed.MemberDef.__SS streamer = new unnamed.MemberDef.__SS();
    public String name;
    public String comment;
    public String label;
    public int value;
    public String icon;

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

    /**
     * Set by the field initializer, so it is true even when StreamerSupport is not initialized and
     * the init hook is skipped.
     */
    public boolean defaultValue= true;
    public String toString() {
	return ""+
	    getStreamer().__type+ " "+
	    ((StreamerSupport)streamer).stringify_value(name, this, ":name")+
	    "";
    }

    /**
     * Setup runs first; the init hook runs only once StreamerSupport is initialized.
     */
    public MemberDef() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__MemberDef();
} }
void __init__MemberDef() {

}
};
