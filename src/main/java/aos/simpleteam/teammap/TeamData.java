/*
 * Describes one team by its name and the roles it fills, given as one role, an array of roles, or
 * both. It installs all of them into a shared Hashtable. install hands each role this team, and
 * each role in turn installs its filling teams, so one call on a top team walks the whole chain of
 * teams and roles. The nested streamer keeps tables for name, role and roles and builds its
 * default instance once. It reads, writes and default-checks a TeamData field by field, passing
 * higher field numbers to a base-class streamer.
 */
package aos.simpleteam.teammap;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Hashtable;

public class TeamData extends aos.simpleteam.teammap.TeamMapData
  implements aos.apib.Base, Serializable {

    /**
     * Created when TeamData is initialized; its constructor registers it under "Team", the same
     * key Init__teammap uses.
     */
    public static final __SS streamer = new __SS();

    public String name;
    public RoleData role;
    public RoleData[] roles;

    public aos.apib.StreamerSupport getStreamer() { return streamer; }

    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    /** Test an object for deep equality with this TeamData. */
    public boolean equals(Object o) {
        if (!(o instanceof Base)) return false;
        return Util.equals(this, (Base)o);
    }

    /**
     * Replaces the empty install inherited from TeamMapData. Unlike RoleData's filler pair, role
     * and roles may both be set: role installs first, then every element of roles, all keyed under
     * this team's name.
     */
    public void install(Hashtable owner)
            throws Exception {
        if (role != null) {
            role.install(owner, this);
        }
        // A null or empty roles array adds no entries.
        if (roles != null) {
            for (int i = 0; i < roles.length; i++)
                roles[i].install(owner, this);
        }
    }

    /** The universal default constructor.  For this to work, all clases
     *  must have a default constructor which takes no arguments!
     */
    public TeamData() {
        // TeamMapData's constructor has already run by this point and set up its own streamer;
        // this line sets up the Team streamer.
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
         * Default instance used by isDefault and write, built once by setup through newInstance.
         */
        TeamData defaultTeam;

        /** Get a default instance of this class to check for default values. */
        public aos.apib.Base getDefaultInstance() {
            return defaultTeam;
        }

        /** Data which is needed by the reader/writer. */
        private String[] fieldNames = {
            ":name", ":role", ":roles"};
        /**
         * Indexed 0 name, 1 role, 2 roles. Number 3, equal to the count, stands for the base
         * classes in readField and write.
         */
        private String[] displayNames = {
            ":name", ":role", ":roles"};
        private boolean[]  transients = { 
            false,       false,       false};
        private boolean[]  statics = {
            false,       false,       false};
        private boolean[]  hidden = {
            false,       false,       false};
        private int[]      fieldTypes = {
            8,           9,           10};
        private aos.apib.EnumInfo[]   enumInfos = {
            null,        null,        null};
        private String[]   comments = {
            null,        null,        null};
        private aos.apib.StreamerSupport[][]    allowed = {
            null,        null,        null};
        private String[]   subtypes = {
            null,        "RoleData",  "RoleData"};

        /** Constructor intializes the tables. */
        public __SS() {
            __type = "Team";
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
	    // Raised before newInstance. If newInstance constructs a TeamData, that constructor calls
	    // setup again and returns here at once instead of building a second default.
	    setupDone = true;
            defaultTeam = (TeamData)newInstance();
            setStreamedType(defaultTeam.getClass());
            // Looks up base-class streamers for the default instance's class. isDefault and
            // findNonApib delegate only when exactly one comes back.
            baseclasses =
                aos.apib.StreamerSupport.findBaseStreamer(
		    defaultTeam.getClass());
        }

        /** Initialize setup and postConstruct */
        protected void init() {
            setup();
            defaultTeam.postConstruct();
        }

        /** Test whether this class is a dummy streamer. */
        public boolean isDummy() { return false; }

        /** Create a new instance of TeamData. */
        public Base new_instance() { return new TeamData(); }

        /** Create an array of TeamData. */
        public Base[] new_array(int size) { return new TeamData[size]; }

        /** Read a TeamData from the APIB stream. */
        public boolean read( InStream r, Base b ) {
            int n = -1;
            while ((n = r.nextField(n, this)) >= 0) {
		if (!readField(r, b, n)) return false;
	    }
	    return true;
        }
	
	/** Read a single field from the stream. */
	public boolean readField( InStream r, Base b, int n ) {
	    // With three own fields, n 3 reads the base classes, and n 4 and above shift down by four,
	    // so 4 becomes base field 0.
	    if (n > __field_names.length) {
		return getBaseClassStreamer().readField(r, b,
		   n-__field_names.length-1);
	    }
            TeamData t = (TeamData)b;
            switch (n) {
              case 0:
                t.name = r.getString(false);
                break;
              case 1:
                t.role = (RoleData)r.getObject(__allowed[1]);
                break;
              case 2:
                t.roles = (RoleData[])r.getAggregate(RoleData.streamer,
                   __allowed[2]);
                break;
              case 3:
                r.readBaseClasses(b, this, 0);
                break;
              default:
		// Numbers above 3 were already handed to the base streamer, so only a negative n reaches
		// this error.
		if (n < 0 || n > 3) {
		    r.error("Reader for TeamData: illegal "+
			       "field number:"+n);
		    return false;
		}
            }
	    return true;
        }

        /** Write a TeamData to the APIB stream. */
        public boolean write( OutStream w, Base b ) {
            // defaultTeam is set here because b was constructed as a TeamData, which ran setup.
            TeamData t = (TeamData)b;
            int n = -1;
            while ((n = w.nextField(n, this)) >= 0) {
                switch (n) {
                  case 0:
                    w.putString(t.name, n, defaultTeam.name, this);
                    break;
                  case 1:
                    w.putObject(t.role, n, defaultTeam.role, this);
                    break;
                  case 2:
                    w.putAggregate(t.roles, n, defaultTeam.roles, this);
                    break;
                  case 3:
                    w.writeBaseClasses(b, this);
                    break;
                  default:
		    // Unlike readField, write does not delegate high numbers, so any n outside 0 to 3 from
		    // nextField ends here with false.
		    if (n < 0 || n > 3) {
			w.error("Writer for TeamData: illegal "+
				   "field number:"+n);
			    return false;
		    }
                }
            }
	    return true;
        }

        /** Is this a default instance of TeamData? */
        public boolean isDefault(Base b) {
            TeamData t = (TeamData)b;
            if (t.name != defaultTeam.name) {
		if (t.name == null) return false;
		if (defaultTeam.name == null) return false;
		if (!t.name.equals(defaultTeam.name)) return false;
	    }
            // role is compared by reference only, so an equal but distinct RoleData makes the team
            // non-default.
            if (t.role != defaultTeam.role) return false;
            // An empty roles array matches an empty default array but not a null default.
            if (t.roles != defaultTeam.roles) {
		if (t.roles == null) return false;
		if (defaultTeam.roles == null) return false;
		if (t.roles.length != 0) return false;
		if (defaultTeam.roles.length != 0) return false;
	    }
            if (baseclasses == null || baseclasses.length != 1) return true;
            return baseclasses[0].isDefault(b);
        }

        /** Check the object and aggregate fields of this object
         *  for non-apib objects.
         */
        public void findNonApib(OutStream w, Base b) {
            TeamData t = (TeamData)b;
            // name is not scanned; only the role object and the roles array are checked, then the
            // base streamer if exactly one exists.
            checkNonApibObj(w, t.role);
            checkNonApibAgg(w, t.roles);
            if (baseclasses == null || baseclasses.length != 1) return;
             baseclasses[0].findNonApib(w, b);
        }

    }
}
