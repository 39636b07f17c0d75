/*
 * Describes a named team that holds roles, either one in role or several in roles, and streams it
 * under the type name "Team". install passes the table and this team to each held role. Each role
 * writes rows through this team and then installs its filler teams, so a single call installs a
 * whole tree of teams. The nested streamer builds a shared default instance lazily in setup. Field
 * numbers 0 to 2 follow fieldNames, and number 3 is the base-class slot.
 */
package aos.team.init;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The streamer looks up base-class streamers for this class in setup, and those handle the
 * super-class slot during reading, writing and checks.
 */
public class TeamData extends TeamMapData implements Base, Serializable {

  /* ---------------- Spec ---------------- */

  public static final TeamData.__SS streamer = new TeamData.__SS();

  public String name;
  public RoleData role;
  public RoleData[] roles;

  @Override
  public StreamerSupport getStreamer() { return streamer; }

  @Override
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }

  @Override
  public boolean equals(Object obj) {
    // Any non-Base argument, including null, compares unequal; otherwise Util.equals decides.
    if ( !(obj instanceof Base) ) return false;
    return Util.equals(this,(Base)obj);
  }

  /**
   * Both role and roles are installed when both are set: role first, then roles in array order.
   * Null role and null roles are skipped.
   */
  public void install(Hashtable h) throws Exception {
    if ( role != null ) {
      role.install(h,this);
    }
    if(roles != null)
        for(int i=0; i<roles.length; i++)
            roles[i].install(h,this);
  }

  /**
   * Produces "team <name>", with the name rendered by the streamer for the ":name" field.
   */
  public String toString() {
    String res = "";
    res += "team ";
    res += streamer.stringify_value(name,this,":name");
    res += "";
    return res;
  }

  /* ---------------- Streamer ---------------- */

  public TeamData() {
    // setup runs before the initialized check so the default instance exists even when afterCreate
    // is skipped.
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) return;
    afterCreate();
  }

  void afterCreate() {}

  /**
   * Parallel metadata arrays are indexed by the field numbers used in readField, write and
   * isDefault; the single instance registers under "Team".
   */
  static class __SS extends StreamerSupport {
    TeamData defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
private String[] fieldNames = {
       ":name",
       ":role",
       ":roles",
    };
  private String[] displayNames = {
       ":name",
       ":role",
       ":roles",
    };
  private boolean[] _fieldTransient = new boolean[3];
  private boolean[] _fieldStatic = new boolean[3];
  private boolean[] _fieldHidden = new boolean[3];
  private int[] _fieldTypes = {
       8,
       9,
       10,
    };
  private EnumInfo[] _enuminfos = {
       null,
       null,
       null,
    };
  private String[] _fieldComments = { null, null, null, };
  private StreamerSupport[][] _allowed = {null,null,null,};
  private String[] _fieldSubtypes = {
       null,
       "RoleData",
       "RoleData",
    };

    public __SS() {
      __type = "Team";
      __icon = null;
      __comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = _fieldTypes;
      __field_static = _fieldStatic;
      __field_hidden = _fieldHidden;
      __field_transient = _fieldTransient;
      __field_subtypes = _fieldSubtypes;
      __field_comments = _fieldComments;
      __enuminfos = _enuminfos;
      __allowed = _allowed;
      register(__type,this);
    }

    private boolean setupDone = false;
    protected void setup() {
      if(setupDone)
          return;
      // Setting the flag before newInstance means a constructor call made while building the
      // default instance finds setup already done and returns.
      setupDone = true;
      defaultInstance = (TeamData) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.afterCreate();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() { return new TeamData(); }
    public Base[] new_array(int size) { return new TeamData[size]; }

    /* TeamData -- readFields */
    public boolean read(InStream ars, Base _obj) {
      // Field numbers come from the input stream, beginning after -1; the loop ends at a negative
      // number or fails on the first field that cannot be read.
      int _field = -1;
      while ((_field = ars.nextField(_field, this)) >= 0) {
        if (!readField(ars, _obj, _field)) return false;
      }
      return true;
    }


    public boolean readField(InStream ars, Base base, int _field) {
      // Numbers above 3 belong to the base streamer: field 5 becomes base field 1 after
      // subtracting the count of 3 plus one.
      if(_field > __field_names.length)
          return getBaseClassStreamer().readField(ars,base,_field-__field_names.length-1);
      TeamData _obj = (TeamData)base;
      switch (_field) {
      case 0:
        _obj.name = ars.getString(false);
        break;
      case 1:
        _obj.role = (RoleData) ars.getObject(__allowed[1]);
        break;
      case 2:
        // RoleData's streamer is passed so getAggregate can create the RoleData elements.
        _obj.roles = (RoleData[]) ars.getAggregate(RoleData.streamer,__allowed[2]);
        break;
      case 3: // Super class
        ars.readBaseClasses(_obj,this,0);
        break;
      default:
        if(_field < 0 || _field > 3) {
          ars.error("Reader for TeamData: illegal field number:" + _field);
          return false;
        }
        break;
      }
      return true;
    }

    /* TeamData -- writeFields */
    public boolean write(OutStream aws, Base _base) {
      TeamData _obj = (TeamData) _base;
      int _field = -1;
      // The output stream chooses which field numbers to visit; the super-class slot writes the
      // base-class part.
      while ((_field = aws.nextField(_field,this)) >= 0) {
        switch (_field) {
        case 0:
          aws.putString(_obj.name,_field,defaultInstance.name,this);
          break;
        case 1:
          aws.putObject(_obj.role,_field,defaultInstance.role,this);
          break;
        case 2:
          aws.putAggregate(_obj.roles,_field,defaultInstance.roles,this);
          break;
        case 3: // Super class
          aws.writeBaseClasses(_base,this);
          break;
        default:
          if(_field < 0 || _field > 3) {
            // A number outside 0 to 3 is reported and makes write return false.
            aws.error("Writer for TeamData: illegal field number:" + _field);
            return false;
          }
          break;
        }
      }
      return true;
    }

    /* TeamData -- poss default */
    public boolean isDefault(Base _base) {
      TeamData _obj = (TeamData) _base;
        // The name is default when it is the same reference as the default's, or when both are
        // non-null and equal.
        if(_obj.name != defaultInstance.name) {
          if(_obj.name == null) return false;
          if(defaultInstance.name == null) return false;
          if(!_obj.name.equals(defaultInstance.name))
            return false;
        }
        // role is compared by reference, so any distinct RoleData counts as non-default.
        if(_obj.role != defaultInstance.role)
          return false;
        // Two different roles arrays are treated as default only when both are non-null and have
        // length 0.
        if(_obj.roles != defaultInstance.roles) {
          if(_obj.roles == null) return false;
          if(defaultInstance.roles == null) return false;
          if(_obj.roles.length != 0)
            return false;
          if(defaultInstance.roles.length != 0)
            return false;
        }
      // Check base class
      if(baseclasses != null && baseclasses.length == 1) {
        return baseclasses[0].isDefault(_base);
      }
      return true; // DEFAULT!!!
    }

    /* TeamData -- find non-apib things */
    public void findNonApib(OutStream aos, Base _base) {
        TeamData _obj = (TeamData) _base;
        // Only the role references are checked; name is a string and is skipped.
        checkNonApibObj(aos,_obj.role);
        checkNonApibAgg(aos,_obj.roles);
      // Check base class
      if(baseclasses != null && baseclasses.length == 1) {
        baseclasses[0].findNonApib(aos,_base);
      }
    }
  }

}
