package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable description of an enumeration, holding its members as MemberDef entries.
 */
public class EnumDef implements Base, Serializable {
    public static final unnamed.EnumDef.__SS streamer = new unnamed.EnumDef.__SS();
    public String name;
    public String comment;
    public String icon;
    public MemberDef[] members;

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
     * Prints only the type and name; the members never appear.
     */
    public String toString() {
	return ""+
	    getStreamer().__type+ " "+
	    ((StreamerSupport)streamer).stringify_value(name, this, ":name")+
	    "";
    }

    /**
     * Setup must run first; the init hook runs only once StreamerSupport is initialized.
     */
    public EnumDef() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__EnumDef();
} }
void __init__EnumDef() {

}
};
