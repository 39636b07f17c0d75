package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable type with no fields of its own, so every instance compares through Util by streamed
 * content alone.
 */
public class Directive implements Base, Serializable {
    public static final unnamed.Directive.__SS streamer = new unnamed.Directive.__SS();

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
     * Runs streamer setup before anything else; the init hook runs only once StreamerSupport is
     * initialized.
     */
    public Directive() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__Directive();
} }
void __init__Directive() {

}
};
