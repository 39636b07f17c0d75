/*
 * Adds a roles aggregate and an applicable role to the BAPI_Plan data and streams both through a
 * registered per-class streamer, which compares them against a shared default instance. The stream
 * picks the field indices: 0 is roles, 1 is the applicable role, 2 is the BAPI_Plan data, and
 * higher read indices go to the base streamer. Each new plan gets its own roles aggregate from the
 * streamer once StreamerSupport.initialized is set, while the applicable role starts null.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamed team plan: a plan with the roles it uses and the role it applies to.
 */
public class BAPI_TeamPlan extends BAPI_Plan implements Base, Serializable {
  /**
   * Registered under "BAPI_TeamPlan" when the class loads and shared by every instance.
   */
  public static final __SS streamer = new __SS();
  public Aggregate roles;
  public Base applicable_role;

  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this, (Base) o);
  }

  public BAPI_TeamPlan() {
    streamer.setup();
    if (!StreamerSupport.initialized) return;
    initTeamDefaults();
  }

  /**
   * Each call makes a fresh aggregate, so plans never share a roles collection with one another or
   * with the default instance.
   */
  void initTeamDefaults() {
    roles = streamer.newAggregate();
  }

  static class __SS extends StreamerSupport {
    BAPI_TeamPlan defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    private String[] fieldNames = {":roles", ":applicable_role"};
    private boolean[] transientFlags = {false, false};
    private boolean[] falseFlags = new boolean[2];
    private int[] fieldTypes = {10, 9};
    /**
     * Subtype names for the two object fields, in field order: roles holds BAPI_FileRef entries,
     * and the applicable role may be any Base.
     */
    private String[] fieldSubtypes = {"BAPI_FileRef", "aos.apib.Base"};

    public __SS() {
      __type = "BAPI_TeamPlan";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[2];
      __enuminfos = new EnumInfo[2];
      __allowed = new StreamerSupport[2][];
      register(__type, this);
    }

    private boolean setupDone = false;
    /**
     * The flag is set before newInstance, so a nested setup call made while the default instance
     * is built returns at once.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (BAPI_TeamPlan) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.initTeamDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new BAPI_TeamPlan(); }
    public Base[] new_array(int n) { return new BAPI_TeamPlan[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // With two own fields, index 2 reads the BAPI_Plan data and index 4 becomes base field 1 (4
      // - 2 - 1).
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      BAPI_TeamPlan obj = (BAPI_TeamPlan) object;
      switch (field) {
        // The existing roles aggregate is handed in together with the allowed types kept for index
        // 0.
        case 0: obj.roles = str.getAggregate(obj.roles, __allowed[0]); break;
        case 1: obj.applicable_role = (Base) str.getObject(__allowed[1]); break;
        case 2: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for BAPI_TeamPlan: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      BAPI_TeamPlan obj = (BAPI_TeamPlan) object;
      int f = -1;
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putAggregate(obj.roles, f, defaultInstance.roles, this); break;
          case 1: str.putObject(obj.applicable_role, f, defaultInstance.applicable_role, this); break;
          case 2: str.writeBaseClasses(object, this); break;
          default:
            if (f < 0 || f > 2) {
              str.error("Writer for BAPI_TeamPlan: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      BAPI_TeamPlan obj = (BAPI_TeamPlan) object;
      // Both object fields are compared by identity, so a plan counts as default only if it holds
      // the default instance's own aggregate and role object; a fresh aggregate, even an empty
      // one, does not.
      if (obj.roles != defaultInstance.roles) return false;
      if (obj.applicable_role != defaultInstance.applicable_role) return false;
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      BAPI_TeamPlan obj = (BAPI_TeamPlan) object;
      // Both object fields are checked before the single base streamer.
      checkNonApibObj(str, obj.roles);
      checkNonApibObj(str, obj.applicable_role);
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }
}
