package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable description of one field; type is an int code and subtype refines it as a string.
 */
public class FieldDef implements Base, Serializable {
    public static final unnamed.FieldDef.__SS streamer = new unnamed.FieldDef.__SS();
    public String fieldName;
    public int type;
    public String subtype;
    public boolean isPublic;
    public boolean isHidden;
    public boolean isStatic;
    public boolean isFinal;
    public boolean isTransient;
    public String name;
    public String label;
    public String comment;
    public String value;
    public String implemented_by;
    public String implemented_in_java_by;
    public String implemented_in_cxx_by;
    public String javaInit;
    public String cxxInit;
    public Directive[] directives;
    public APIString[] allowed;
    public boolean inherited;
    public String defaultFlag;
    public String javaWriter;
    public String javaReader;
    public boolean genReader;
    public boolean genWriter;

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
     * Prints type, name and the int type code, separated by spaces.
     */
    public String toString() {
	return ""+
	    getStreamer().__type+ " "+
	    ((StreamerSupport)streamer).stringify_value(name, this, ":name")+ " "+
	    ((StreamerSupport)streamer).stringify_value(type, this, ":type")+
	    "";
    }

    /**
     * When StreamerSupport is not yet initialized the defaults below are skipped, so isPublic
     * stays false instead of true.
     */
    public FieldDef() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__FieldDef();
} }
/**
 * Only isPublic defaults to true; every other flag starts false.
 */
void __init__FieldDef() {

        isPublic = true;

        isHidden = false;

        isStatic = false;

        isFinal = false;

        isTransient = false;

        inherited = false;

        genReader = false;

        genWriter = false;
}
};
