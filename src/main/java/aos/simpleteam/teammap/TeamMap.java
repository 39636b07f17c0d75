package aos.simpleteam.teammap;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Root of a team map: a list of entries, each of which records its names into an owner table.
 */
public class TeamMap extends aos.simpleteam.teammap.TeamMapData
  implements aos.apib.Base, Serializable {

    public static final __SS streamer = new __SS();

    public TeamMapEntry[] entries;

    public aos.apib.StreamerSupport getStreamer() { return streamer; }

    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    /** Test an object for deep equality with this TeamMap. */
    public boolean equals(Object o) {
        if (!(o instanceof Base)) return false;
        return Util.equals(this, (Base)o);
    }

    /**
     * A null entries array installs nothing; a null element in it fails with a
     * NullPointerException.
     */
    public void install(Hashtable owner)
            throws Exception {
        if (entries == null) return;
        for (int i = 0; i < entries.length; i++) {
            entries[i].install(owner);
        }
    }

    /** The universal default constructor.  For this to work, all clases
     *  must have a default constructor which takes no arguments!
     */
    public TeamMap() {
        // setup must come first so that the default map exists before this or any later instance
        // is written.
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized) return;
        postConstruct();
    }

    /** This special method is to do post-construction initialization.
     */
    void postConstruct() { }

    static class __SS extends aos.apib.StreamerSupport {
        /**
         * Default instance; write leaves out entries when they match this instance's entries.
         */
        TeamMap defaultMap;

        /** Get a default instance of this class to check for default values. */
        public aos.apib.Base getDefaultInstance() {
            return defaultMap;
        }

        /** Data which is needed by the reader/writer. */
        private String[] fieldNames = {
            ":entries"};
        private String[] displayNames = {
            ":entries"};
        private boolean[]  transients = { 
            false};
        private boolean[]  statics = {
            false};
        private boolean[]  hidden = {
            false};
        private int[]      fieldTypes = {
            10};
        private aos.apib.EnumInfo[]   enumInfos = {
            null};
        private String[]   comments = {
            null};
        private aos.apib.StreamerSupport[][]    allowed = {
            null};
        private String[]   subtypes = {
            "TeamMapEntry"};

        /** Constructor intializes the tables. */
        public __SS() {
            __type = "TeamMap";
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
	    // The early flag stops the recursion through newInstance and the constructor.
	    if (setupDone) return;
	    setupDone = true;
            defaultMap = (TeamMap)newInstance();
            setStreamedType(defaultMap.getClass());
            baseclasses =
                aos.apib.StreamerSupport.findBaseStreamer(
		    defaultMap.getClass());
        }

        /** Initialize setup and postConstruct */
        protected void init() {
            setup();
            defaultMap.postConstruct();
        }

        /** Test whether this class is a dummy streamer. */
        public boolean isDummy() { return false; }

        /** Create a new instance of TeamMap. */
        public Base new_instance() { return new TeamMap(); }

        /** Create an array of TeamMap. */
        public Base[] new_array(int size) { return new TeamMap[size]; }

        /** Read a TeamMap from the APIB stream. */
        public boolean read( InStream r, Base b ) {
            int n = -1;
            while ((n = r.nextField(n, this)) >= 0) {
		if (!readField(r, b, n)) return false;
	    }
	    return true;
        }
	
	/** Read a single field from the stream. */
	public boolean readField( InStream r, Base b, int n ) {
	    // TeamMap has one own field, so number 2 maps to base field 0 and number 1 means the base
	    // part.
	    if (n > __field_names.length) {
		return getBaseClassStreamer().readField(r, b,
		   n-__field_names.length-1);
	    }
            TeamMap t = (TeamMap)b;
            switch (n) {
              case 0:
                t.entries = (TeamMapEntry[])r.getAggregate(
                   TeamMapEntry.streamer, __allowed[0]);
                break;
              case 1:
                r.readBaseClasses(b, this, 0);
                break;
              default:
		if (n < 0 || n > 1) {
		    r.error("Reader for TeamMap: illegal "+
			       "field number:"+n);
		    return false;
		}
            }
	    return true;
        }

        /** Write a TeamMap to the APIB stream. */
        public boolean write( OutStream w, Base b ) {
            TeamMap t = (TeamMap)b;
            int n = -1;
            while ((n = w.nextField(n, this)) >= 0) {
                switch (n) {
                  case 0:
                    w.putAggregate(t.entries, n, defaultMap.entries, this);
                    break;
                  case 1:
                    w.writeBaseClasses(b, this);
                    break;
                  default:
		    if (n < 0 || n > 1) {
			w.error("Writer for TeamMap: illegal "+
				   "field number:"+n);
			    return false;
		    }
                }
            }
	    return true;
        }

        /** Is this a default instance of TeamMap? */
        public boolean isDefault(Base b) {
            TeamMap t = (TeamMap)b;
            // Distinct arrays count as default only when both are empty; a null and a non-null
            // array never do.
            if (t.entries != defaultMap.entries) {
		if (t.entries == null) return false;
		if (defaultMap.entries == null) return false;
		if (t.entries.length != 0) return false;
		if (defaultMap.entries.length != 0) return false;
	    }
            // Without exactly one base streamer the own field alone decides the result.
            if (baseclasses == null || baseclasses.length != 1) return true;
            return baseclasses[0].isDefault(b);
        }

        /** Check the aggregate fields of this object for non-apib objects.
         */
        public void findNonApib(OutStream w, Base b) {
            TeamMap t = (TeamMap)b;
            checkNonApibAgg(w, t.entries);
            if (baseclasses == null || baseclasses.length != 1) return;
             baseclasses[0].findNonApib(w, b);
        }

    }
}
