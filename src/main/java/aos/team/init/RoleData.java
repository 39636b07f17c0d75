/*
 * Describes a typed, named role and the team or teams that fill it, and streams it under the type
 * name "Role". A role is filled either by one team in filler or by several in fillers. install
 * writes one table row per filler through the owning team, then installs that filler team's own
 * roles. The nested streamer is created once as a static field and builds its default instance
 * lazily in setup, which the constructor, hashCode and streaming all depend on. Field numbers 0 to
 * 3 follow fieldNames, and number 4 is the base-class slot.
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

public class RoleData implements Base, Serializable {

  /* ---------------- Spec ---------------- */

  public static final __SS streamer = new __SS();

  public String type;
  public String name;
  /**
   * install acts only when at most one of filler and fillers is set; with both set it prints the
   * role to standard error and installs nothing.
   */
  public TeamData filler;
  public TeamData[] fillers;

  @Override
  public StreamerSupport getStreamer() { return streamer; }

  @Override
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }

  @Override
  public boolean equals(Object obj) {
    // A non-Base argument, null included, is never equal; otherwise Util.equals decides.
    if ( !(obj instanceof Base) ) return false;
    return Util.equals(this,(Base)obj);
  }

  /**
   * Positions are passed as strings: a single filler always gets "0", while fillers[i] gets
   * String.valueOf(i), so a three-team array yields "0", "1" and "2". Each row is written before
   * the filler team installs its own roles.
   */
  public void install(Hashtable h, TeamData team) throws Exception {
    if( filler != null && fillers != null ) {
      System.err.println("Ambiguous role filling "+team.name+"#"+type+"#"+name+".");
      return;
    }
    if( filler != null ) {
      team.install(h, team.name, type, "0", name, filler.name);
      filler.install(h);
      return;
    }
    // With neither filler nor fillers set, the role installs nothing.
    if( fillers == null )
        return;
    for(int i=0; i<fillers.length; i++) {
      team.install(h, team.name, type, String.valueOf(i), name, fillers[i].name);
      fillers[i].install(h);
    }
  }

  /**
   * Produces "role <name> performs <type>", with each value rendered by the streamer's
   * stringify_value for that field.
   */
  public String toString() {
    String res = "";
    res += "role ";
    res += streamer.stringify_value(name,this,":name");
    res += " performs ";
    res += streamer.stringify_value(type,this,":type");
    res += "";
    return res;
  }

  /* ---------------- Streamer ---------------- */

  public RoleData() {
    // Setup must run before afterCreate so the streamer has its default instance; afterCreate is
    // skipped until StreamerSupport reports it is initialized.
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) return;
    afterCreate();
  }

  /**
   * Empty hook, called by the constructor once streaming is initialized and by the streamer's init
   * on the default instance.
   */
  void afterCreate() {}

  /**
   * Keeps per-field metadata in parallel arrays indexed by field number and implements reading,
   * writing and default checks for RoleData; its single instance registers itself under "Role"
   * when constructed.
   */
  static class __SS extends StreamerSupport {
    RoleData defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
private String[] fieldNames = {
       ":type",
       ":name",
       ":filler",
       ":fillers",
    };
  private String[] displayNames = {
       ":type",
       ":name",
       ":filler",
       ":fillers",
    };
  private boolean[] _fieldTransient = new boolean[4];
  private boolean[] _fieldStatic = new boolean[4];
  private boolean[] _fieldHidden = new boolean[4];
  /**
   * Type codes line up with fieldNames: both strings share one code, while the single TeamData and
   * the TeamData array each have their own.
   */
  private int[] _fieldTypes = {
       8,
       8,
       9,
       10,
    };
  private EnumInfo[] _enuminfos = {
       null,
       null,
       null,
       null,
    };
  private String[] _fieldComments = { null, null, null, null, };
  private StreamerSupport[][] _allowed = {null,null,null,null,};
  private String[] _fieldSubtypes = {
       null,
       null,
       "TeamData",
       "TeamData",
    };

    public __SS() {
      __type = "Role";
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
      // The flag is set before newInstance, so if building the default instance runs the RoleData
      // constructor, that constructor's setup call returns at once instead of recursing.
      setupDone = true;
      defaultInstance = (RoleData) newInstance();
      setStreamedType(defaultInstance.getClass());
      // The base-class streamers found here serve the super-class slot and the base checks in
      // isDefault and findNonApib.
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.afterCreate();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() { return new RoleData(); }
    public Base[] new_array(int size) { return new RoleData[size]; }

    /* RoleData -- readFields */
    public boolean read(InStream ars, Base _obj) {
      // Starting from -1, the input stream supplies each next field number; reading stops at the
      // first negative number and returns false as soon as one field fails.
      int _field = -1;
      while ((_field = ars.nextField(_field, this)) >= 0) {
        if (!readField(ars, _obj, _field)) return false;
      }
      return true;
    }


    public boolean readField(InStream ars, Base base, int _field) {
      // Numbers above 4, the super-class slot, are rebased for the base streamer by subtracting
      // the field count plus one, so field 6 becomes base field 1.
      if(_field > __field_names.length)
          return getBaseClassStreamer().readField(ars,base,_field-__field_names.length-1);
      RoleData _obj = (RoleData)base;
      switch (_field) {
      case 0:
        _obj.type = ars.getString(false);
        break;
      case 1:
        _obj.name = ars.getString(false);
        break;
      case 2:
        _obj.filler = (TeamData) ars.getObject(__allowed[2]);
        break;
      case 3:
        // getAggregate is given TeamData's streamer so it can build the array elements.
        _obj.fillers = (TeamData[]) ars.getAggregate(TeamData.streamer,__allowed[3]);
        break;
      case 4: // Super class
        ars.readBaseClasses(_obj,this,0);
        break;
      default:
        if(_field < 0 || _field > 4) {
          // An out-of-range number is reported to the stream and ends the read with false.
          ars.error("Reader for RoleData: illegal field number:" + _field);
          return false;
        }
        break;
      }
      return true;
    }

    /* RoleData -- writeFields */
    public boolean write(OutStream aws, Base _base) {
      RoleData _obj = (RoleData) _base;
      int _field = -1;
      while ((_field = aws.nextField(_field,this)) >= 0) {
        switch (_field) {
        case 0:
          // Each value is written alongside the default instance's value for the same field,
          // letting the output stream compare the two.
          aws.putString(_obj.type,_field,defaultInstance.type,this);
          break;
        case 1:
          aws.putString(_obj.name,_field,defaultInstance.name,this);
          break;
        case 2:
          aws.putObject(_obj.filler,_field,defaultInstance.filler,this);
          break;
        case 3:
          aws.putAggregate(_obj.fillers,_field,defaultInstance.fillers,this);
          break;
        case 4: // Super class
          aws.writeBaseClasses(_base,this);
          break;
        default:
          if(_field < 0 || _field > 4) {
            aws.error("Writer for RoleData: illegal field number:" + _field);
            return false;
          }
          break;
        }
      }
      return true;
    }

    /* RoleData -- poss default */
    public boolean isDefault(Base _base) {
      RoleData _obj = (RoleData) _base;
        // A string counts as default when it is the same reference as the default's, or when both
        // are non-null and equal; null against non-null is not default.
        if(_obj.type != defaultInstance.type) {
          if(_obj.type == null) return false;
          if(defaultInstance.type == null) return false;
          if(!_obj.type.equals(defaultInstance.type))
            return false;
        }
        if(_obj.name != defaultInstance.name) {
          if(_obj.name == null) return false;
          if(defaultInstance.name == null) return false;
          if(!_obj.name.equals(defaultInstance.name))
            return false;
        }
        // filler is compared by reference only, so an equal but distinct TeamData makes the role
        // non-default.
        if(_obj.filler != defaultInstance.filler)
          return false;
        // Distinct arrays still count as default when both are non-null and empty, for example a
        // new TeamData[0] against a separate empty default array.
        if(_obj.fillers != defaultInstance.fillers) {
          if(_obj.fillers == null) return false;
          if(defaultInstance.fillers == null) return false;
          if(_obj.fillers.length != 0)
            return false;
          if(defaultInstance.fillers.length != 0)
            return false;
        }
      // Check base class
      if(baseclasses != null && baseclasses.length == 1) {
        // Reached only with exactly one base streamer; the base-class fields must then also be
        // default.
        return baseclasses[0].isDefault(_base);
      }
      return true; // DEFAULT!!!
    }

    /* RoleData -- find non-apib things */
    public void findNonApib(OutStream aos, Base _base) {
        RoleData _obj = (RoleData) _base;
        // Only the two reference fields are passed to the checks; the string fields are not.
        checkNonApibObj(aos,_obj.filler);
        checkNonApibAgg(aos,_obj.fillers);
      // Check base class
      if(baseclasses != null && baseclasses.length == 1) {
        baseclasses[0].findNonApib(aos,_base);
      }
    }
  }

}
