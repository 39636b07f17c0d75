/*
 * Holds one role of a team: a type and a name, filled either by a single team or by an array of
 * teams. The role writes that filling into a shared Hashtable through the team's six-argument
 * install, then lets each filling team install its own roles into the same table, so installation
 * recurses through the team graph. The nested streamer keeps parallel tables for the four fields
 * and builds a default instance once. It reads, writes and default-checks objects field by field,
 * handing numbers past its own fields to a base-class streamer. Constructing a RoleData always
 * runs that one-time setup first.
 */
package aos.simpleteam.teammap;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Hashtable;

public class RoleData
  implements aos.apib.Base, Serializable {

    public static final __SS streamer = new __SS();

    public String type;
    public String name;
    /**
     * Only one of filler and fillers is meant to be set; install reports both being non-null and
     * records nothing.
     */
    public TeamData filler;
    public TeamData[] fillers;

    public aos.apib.StreamerSupport getStreamer() { return streamer; }

    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    /** Test an object for deep equality with this RoleData. */
    public boolean equals(Object o) {
        if (!(o instanceof Base)) return false;
        return Util.equals(this, (Base)o);
    }

    /**
     * Records each team filling this role under the key team##name##index##type. For team "Red",
     * type "guard", name "left" and filler "Blue", owner gains Red##left##0##guard = Blue.
     */
    public void install(Hashtable owner, TeamData team)
            throws Exception {
        if (filler != null && fillers != null) {
            System.err.println("Ambiguous role filling "+team.name
                               +"#"+type+"#"+name+".");
        }
        else if (filler != null) {
            // A single filler always gets index "0". After its entry is stored, the filler team
            // installs its own roles into the same owner.
            team.install(owner, team.name, type, "0", name, filler.name);
            filler.install(owner);
        }
        else if (fillers == null) {
            /* Nothing */
        }
        else {
            // Each element gets its array position as index, so fillers Blue and Green give keys
            // ending ##0##guard and ##1##guard. An empty array adds nothing.
            for (int i = 0; i < fillers.length; i++) {
                team.install(owner, team.name, type,
                               String.valueOf(i), name, fillers[i].name);
                fillers[i].install(owner);
            }
        }
    }

    /** The universal default constructor.  For this to work, all clases
     *  must have a default constructor which takes no arguments!
     */
    public RoleData() {
        // setup builds the default instance with newInstance. When that constructs a RoleData,
        // this constructor calls setup again, and the setupDone flag, already set, makes the inner
        // call return at once.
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
         * Default instance whose fields isDefault and write compare against; null until setup has
         * run.
         */
        RoleData defaultRole;

        /** Get a default instance of this class to check for default values. */
        public aos.apib.Base getDefaultInstance() {
            return defaultRole;
        }

        /** Data which is needed by the reader/writer. */
        private String[] fieldNames = {
            ":type", ":name", ":filler", ":fillers"};
        /**
         * Each table is indexed by field number: 0 type, 1 name, 2 filler, 3 fillers. readField,
         * write and isDefault use the same numbering, so a new field needs an entry in every table
         * and a case in each method.
         */
        private String[] displayNames = {
            ":type", ":name", ":filler", ":fillers"};
        private boolean[]  transients = { 
            false,       false,       false,       false};
        private boolean[]  statics = {
            false,       false,       false,       false};
        private boolean[]  hidden = {
            false,       false,       false,       false};
        private int[]      fieldTypes = {
            8,           8,           9,           10};
        private aos.apib.EnumInfo[]   enumInfos = {
            null,        null,        null,        null};
        private String[]   comments = {
            null,        null,        null,        null};
        private aos.apib.StreamerSupport[][]    allowed = {
            null,        null,        null,        null};
        private String[]   subtypes = {
            null,        null,        "TeamData",  "TeamData"};

        /** Constructor intializes the tables. */
        public __SS() {
            __type = "Role";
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
	    if (setupDone) return;
	    // Setting the flag before newInstance, not after, is what stops the re-entrant call from
	    // the constructor from building another default instance.
	    setupDone = true;
            defaultRole = (RoleData)newInstance();
            setStreamedType(defaultRole.getClass());
            baseclasses =
                aos.apib.StreamerSupport.findBaseStreamer(
		    defaultRole.getClass());
        }

        /** Initialize setup and postConstruct */
        protected void init() {
            setup();
            defaultRole.postConstruct();
        }

        /** Test whether this class is a dummy streamer. */
        public boolean isDummy() { return false; }

        /** Create a new instance of RoleData. */
        public Base new_instance() { return new RoleData(); }

        /** Create an array of RoleData. */
        public Base[] new_array(int size) { return new RoleData[size]; }

        /** Read a RoleData from the APIB stream. */
        public boolean read( InStream r, Base b ) {
            int n = -1;
            // Starting from -1, nextField yields field numbers until it returns a negative one.
            // The first field that fails aborts the whole read with false.
            while ((n = r.nextField(n, this)) >= 0) {
		if (!readField(r, b, n)) return false;
	    }
	    return true;
        }
	
	/** Read a single field from the stream. */
	public boolean readField( InStream r, Base b, int n ) {
	    // Numbers above the field count belong to the base class and shift down by count plus one:
	    // with four fields, 5 becomes base field 0. Number 4, equal to the count, is not shifted
	    // but reads the base classes.
	    if (n > __field_names.length) {
		return getBaseClassStreamer().readField(r, b,
		   n-__field_names.length-1);
	    }
            RoleData t = (RoleData)b;
            switch (n) {
              case 0:
                t.type = r.getString(false);
                break;
              case 1:
                t.name = r.getString(false);
                break;
              case 2:
                t.filler = (TeamData)r.getObject(__allowed[2]);
                break;
              case 3:
                t.fillers = (TeamData[])r.getAggregate(TeamData.streamer,
                   __allowed[3]);
                break;
              case 4:
                r.readBaseClasses(b, this, 0);
                break;
              default:
		if (n < 0 || n > 4) {
		    r.error("Reader for RoleData: illegal "+
			       "field number:"+n);
		    return false;
		}
            }
	    return true;
        }

        /** Write a RoleData to the APIB stream. */
        public boolean write( OutStream w, Base b ) {
            // defaultRole is non-null here because constructing b as a RoleData ran setup.
            RoleData t = (RoleData)b;
            int n = -1;
            while ((n = w.nextField(n, this)) >= 0) {
                switch (n) {
                  case 0:
                    w.putString(t.type, n, defaultRole.type, this);
                    break;
                  case 1:
                    w.putString(t.name, n, defaultRole.name, this);
                    break;
                  case 2:
                    w.putObject(t.filler, n, defaultRole.filler, this);
                    break;
                  case 3:
                    w.putAggregate(t.fillers, n, defaultRole.fillers, this);
                    break;
                  case 4:
                    w.writeBaseClasses(b, this);
                    break;
                  default:
		    if (n < 0 || n > 4) {
			w.error("Writer for RoleData: illegal "+
				   "field number:"+n);
			    return false;
		    }
                }
            }
	    return true;
        }

        /** Is this a default instance of RoleData? */
        public boolean isDefault(Base b) {
            RoleData t = (RoleData)b;
            // Strings count as default when they are the same reference, including both null, or
            // both non-null and equal. For example, type "guard" against a null default returns
            // false.
            if (t.type != defaultRole.type) {
		if (t.type == null) return false;
		if (defaultRole.type == null) return false;
		if (!t.type.equals(defaultRole.type)) return false;
	    }
            if (t.name != defaultRole.name) {
		if (t.name == null) return false;
		if (defaultRole.name == null) return false;
		if (!t.name.equals(defaultRole.name)) return false;
	    }
            if (t.filler != defaultRole.filler) return false;
            // Distinct array references still count as default when both are non-null and empty.
            // An empty array against a null default does not.
            if (t.fillers != defaultRole.fillers) {
		if (t.fillers == null) return false;
		if (defaultRole.fillers == null) return false;
		if (t.fillers.length != 0) return false;
		if (defaultRole.fillers.length != 0) return false;
	    }
            // With no base streamer, or more than one, the check ends here; otherwise the single
            // base streamer also judges b.
            if (baseclasses == null || baseclasses.length != 1) return true;
            return baseclasses[0].isDefault(b);
        }

        /** Check the object and aggregate fields of this object
         *  for non-apib objects.
         */
        public void findNonApib(OutStream w, Base b) {
            RoleData t = (RoleData)b;
            checkNonApibObj(w, t.filler);
            checkNonApibAgg(w, t.fillers);
            if (baseclasses == null || baseclasses.length != 1) return;
             baseclasses[0].findNonApib(w, b);
        }

    }
}
