package aos.simpleteam.teammap;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Common base of the team map types; it has no streamed fields and only supplies the key format
 * for recorded names.
 */
public class TeamMapData
  implements aos.apib.Base, Serializable {

    public static final __SS streamer = new __SS();

    public aos.apib.StreamerSupport getStreamer() { return streamer; }

    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    /** Test an object for deep equality with this TeamMapData. */
    public boolean equals(Object o) {
        if (!(o instanceof Base)) return false;
        return Util.equals(this, (Base)o);
    }

    /** Record name under the key team##role##num##type. */
    protected void install(Hashtable owner, String team, String type,
                    String num, String role, String name) {
	System.err.println("Declaring "+team+"##"+role+"##"+
			   num+"##"+type+" = "+name);
        owner.put(team+"##"+role+"##"+num+"##"+type, name);
    }

    /**
     * Installs nothing here; subclasses that hold data install it.
     */
    public void install(Hashtable owner)
            throws Exception {
    }

    /** The universal default constructor.  For this to work, all clases
     *  must have a default constructor which takes no arguments!
     */
    public TeamMapData() {
        // setup builds the default instance once; the nested constructor call finds setupDone set
        // and returns.
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized) return;
        postConstruct();
    }

    /** This special method is to do post-construction initialization.
     */
    void postConstruct() { }

    static class __SS extends aos.apib.StreamerSupport {
        TeamMapData defaultData;

        /** Get a default instance of this class to check for default values. */
        public aos.apib.Base getDefaultInstance() {
            return defaultData;
        }

        /** Data which is needed by the reader/writer. */
        private String[] fieldNames = {
            };
        private String[] displayNames = {
            };
        private boolean[]  transients = { 
            };
        private boolean[]  statics = {
            };
        private boolean[]  hidden = {
            };
        private int[]      fieldTypes = {
            };
        private aos.apib.EnumInfo[]   enumInfos = {
            };
        private String[]   comments = {
            };
        private aos.apib.StreamerSupport[][]    allowed = {
            };
        private String[]   subtypes = {
            };

        /** Constructor intializes the tables. */
        public __SS() {
            __type = "TeamMapData";
            __icon = null;
            __comment = null;
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = statics;
            __field_hidden = hidden;
            __field_transient = transients;
            __field_subtypes = subtypes;
            __field_comments = comments;
            __enuminfos = enumInfos;
            __allowed = allowed;
            register(__type,this);
        }

	private boolean setupDone = false;

	/** Cause the streamer to setup its default values, once.
	 */
        protected void setup() {
	    // The flag goes up before newInstance so that the constructor's call back into setup stops
	    // here.
	    if (setupDone) return;
	    setupDone = true;
            defaultData = (TeamMapData)newInstance();
            setStreamedType(defaultData.getClass());
            baseclasses =
                aos.apib.StreamerSupport.findBaseStreamer(
		    defaultData.getClass());
        }

        /** Initialize setup and postConstruct */
        protected void init() {
            setup();
            defaultData.postConstruct();
        }

        /** Test whether this class is a dummy streamer. */
        public boolean isDummy() { return false; }

        /** Create a new instance of TeamMapData. */
        public Base new_instance() { return new TeamMapData(); }

        /** Create an array of TeamMapData. */
        public Base[] new_array(int size) { return new TeamMapData[size]; }

        /** Read a TeamMapData from the APIB stream. */
        public boolean read( InStream r, Base b ) {
            int n = -1;
            while ((n = r.nextField(n, this)) >= 0) {
		if (!readField(r, b, n)) return false;
	    }
	    return true;
        }
	
	/** Read a single field from the stream. */
	public boolean readField( InStream r, Base b, int n ) {
	    // With no own fields, every number above 0 is passed on as a base field number, e.g. 1
	    // becomes 0.
	    if (n > __field_names.length) {
		return getBaseClassStreamer().readField(r, b,
		   n-__field_names.length-1);
	    }
            TeamMapData t = (TeamMapData)b;
            switch (n) {
              // Number 0, the field count, is the base class part of the object.
              case 0:
                r.readBaseClasses(b, this, 0);
                break;
              default:
		if (n < 0 || n > 0) {
		    r.error("Reader for TeamMapData: illegal "+
			       "field number:"+n);
		    return false;
		}
            }
	    return true;
        }

        /** Write a TeamMapData to the APIB stream. */
        public boolean write( OutStream w, Base b ) {
            TeamMapData t = (TeamMapData)b;
            int n = -1;
            while ((n = w.nextField(n, this)) >= 0) {
                switch (n) {
                  case 0:
                    w.writeBaseClasses(b, this);
                    break;
                  default:
		    if (n < 0 || n > 0) {
			w.error("Writer for TeamMapData: illegal "+
				   "field number:"+n);
			    return false;
		    }
                }
            }
	    return true;
        }

        /** Is this a default instance of TeamMapData? */
        public boolean isDefault(Base b) {
            TeamMapData t = (TeamMapData)b;
            // With no own fields, the result rests only on a single base streamer, if there is
            // one.
            if (baseclasses == null || baseclasses.length != 1) return true;
            return baseclasses[0].isDefault(b);
        }

        /** Delegate the scan for non-apib objects to the base class
         *  streamer.
         */
        public void findNonApib(OutStream w, Base b) {
            TeamMapData t = (TeamMapData)b;
            if (baseclasses == null || baseclasses.length != 1) return;
             baseclasses[0].findNonApib(w, b);
        }

    }
}
