/*
 * Describes how a Julia object, which holds one long key, is streamed through the aos.apib
 * framework. The nested streamer keeps parallel per-field metadata arrays and registers itself
 * when the static streamer field is created. It builds a default instance lazily in setup().
 * Reading and writing walk the field numbers the stream supplies: 0 is key, 1 stands for the base
 * classes, and on read higher numbers go to the base-class streamer.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Julia implements Base, Serializable {

    /**
     * The only own streamed field; its metadata sits at index 0 of every array in the streamer.
     */
    public long key;

    static class __SS extends StreamerSupport {

        public Base getDefaultInstance() {
            return defaultInstance;
        }
        Julia defaultInstance;

/*************************** private streamer implementation ***********************/

        /* data */
	private String[] fieldNames = {":key"};
	/**
	 * Each metadata array holds one entry per own field, in the order of fieldNames, so all of
	 * them must keep the same length.
	 */
	private String[] displayNames = {":key"};
	private boolean[] fieldTransient = new boolean[1];
	private boolean[] fieldStatic = new boolean[1];
	private boolean[] fieldHidden = new boolean[1];
	private int[] fieldTypes = { 4 };
	private EnumInfo[] enumInfos = { null };
	private String[] fieldComments = { null };
        private StreamerSupport[][] allowed = { null };
	private String[] fieldSubtypes = { null };

        /* constructors */
	public __SS() {
	    super();
	    __type = "Julia";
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
	    __allowed = allowed;
	    // Runs when the static streamer is created, so the type is registered as soon as the Julia
	    // class is initialised.
	    register(__type,this);
	}
	private boolean setupDone = false;

	protected void setup() {
	    if (setupDone) return;
	    // The flag is set before the default instance is built, so a setup() call reached again
	    // during that construction, for example from the Julia constructor, returns at once
	    // instead of recursing.
	    setupDone = true;
	    defaultInstance = (Julia)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}

	protected void init() {
	    setup();
	    defaultInstance.onInit();
	}

	public boolean isDummy() {
            return false;
        }
	public Base new_instance() {
            // Creates IdleTimeoutHandler rather than Julia; setup casts the result to Julia, so that class
            // must be assignable to Julia.
            return new IdleTimeoutHandler();
        }
	public Base[] new_array(int n) {
            return new IdleTimeoutHandler[n];
        }

	public boolean read(InStream s, Base obj) {
            int f = -1;
	    while((f = s.nextField(f,this)) >= 0) {
		if(!readField(s, obj, f))
		    return false;
	    }
            return true;
	}

	public boolean readField(InStream s, Base obj, int f) {
	    // Field numbers past the own-field count plus the base-class slot belong to the
	    // superclass: with one own field, f = 2 becomes base field 2 - 1 - 1 = 0.
	    if(f > __field_names.length)
		return getBaseClassStreamer().readField(s,obj,f-__field_names.length-1);
	    Julia julia = (Julia)obj;
            switch (f) {
            case 0:
		julia.key = s.getLong(); 
                break;
            case 1:
                s.readBaseClasses(obj,this,0);
                break;
            default:
                // Reached only for numbers outside 0..1, such as a negative f; the error goes to
                // the stream and reading stops.
                if (! (0 <= f && f <= 1 )) {
                    s.error("Reader for Julia: illegal field number:"+f);
                    return false;
                }
	    }
            return true;
        }
        
	public boolean write(OutStream s, Base obj) {
	    Julia julia = (Julia)obj;
	    int f = -1;
	    while((f = s.nextField(f,this)) >= 0) {
		switch(f) {
                case 0: // long key
		    s.putLong(julia.key,f,defaultInstance.key,this);
                    break;
                case 1:
                    s.writeBaseClasses(obj, this);
                    break;
                default:
                    if (! (0 <= f && f <= 1)) {
                        s.error("Writer for Julia: illegal field number:" + f);
                        return false;
                    }
		}
	    }
	    return true;
	}

	public boolean isDefault(Base obj) {
	    Julia julia = (Julia)obj;
	    // The object counts as default only if its key matches the default instance and, when
	    // exactly one base streamer exists, that streamer also reports it as default.
	    if (  (julia.key != defaultInstance.key)
		|| (baseclasses != null && baseclasses.length == 1 && 
		    !(baseclasses[0].isDefault(obj))) ) {
		return false;
	    }
	    return true;
	}
        
	public void findNonApib(OutStream s, Base obj) {
	    Julia julia = (Julia)obj;
	    if(baseclasses!=null && baseclasses.length==1) {
		baseclasses[0].findNonApib(s,obj);
	    }
	    return;
	}
        
    }

    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() {
        return streamer;
    }

    public int hashCode() {
        // Makes sure the default instance and base streamers are prepared before Util hashes the
        // object.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Base)) return false;
        return Util.equals(this, (Base) obj);
    }

    /* public methods */
    public Julia() {
        super();
        streamer.setup();
        getStreamer();
        // Until StreamerSupport reports initialised, the onInit hook is skipped here; init() later
        // runs it on the default instance.
        if(!StreamerSupport.initialized) return;
	onInit();
    }

    void onInit() {
    }
    
};
