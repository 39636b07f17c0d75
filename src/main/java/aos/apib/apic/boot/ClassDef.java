package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable description of one class; equality and hashing go through Util over the streamed
 * fields.
 */
public class ClassDef implements Base, Serializable {
    public static final unnamed.ClassDef.__SS streamer = new unnamed.ClassDef.__SS();
    public boolean useDeepEquals;
    public String name;
    public String className;
    public String comment;
    public String target;
    public String icon;
    public Directive[] directives;
    public FieldDef[] fields;
    public String javaConstrCode;
    public String basetype;
    public String tostring;
    public APIString[] impls;
    public APIString[] api_extends;
    public APIString[] other_extends;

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

    public String toString() {
	return ""+
	    getStreamer().__type+ " "+
	    ((StreamerSupport)streamer).stringify_value(name, this, ":name")+
	    "";
    }

    /**
     * Defaults are applied only after StreamerSupport is initialized, so an early instance keeps a
     * null name and useDeepEquals false.
     */
    public ClassDef() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__ClassDef();
} }
void __init__ClassDef() {
        // An initialized definition starts with an empty name, not null.
        name = "";

        useDeepEquals = true;
}
};
