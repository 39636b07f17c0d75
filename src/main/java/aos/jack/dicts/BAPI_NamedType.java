/*
 * Serializable record that extends BAPI_Filename with a user type object, a previous type string,
 * a reference flag and a transient auto-edit flag. Its nested streamer registers per-field
 * metadata under the type name, builds one default instance, and reads or writes fields by index,
 * passing each default value along with the field. Construction calls streamer setup first and
 * applies defaults only once StreamerSupport reports it is initialized.
 */
package aos.jack.dicts;

import aos.apib.OutStream;
import aos.apib.InStream;
import aos.apib.EnumInfo;
import aos.apib.Base;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_NamedType extends BAPI_Filename implements Base,Serializable {
  public static final __SS streamer = new __SS();
  public Base user_type;
  public String prevType;
  public boolean hasRefs;
  public transient boolean allowAutoEdit;
  public StreamerSupport getStreamer() { return streamer; }

  /**
   * Only the inherited name field is rendered, formatted by the streamer under the ":name" key.
   */
  public String toString() {
    String s="";
    s += "";
    s += ((StreamerSupport)streamer).stringify_value(name,this,":name");
    s += "";
    return s;
  }

  public BAPI_NamedType() {
    streamer.setup();
    getStreamer();
    // if the streamers are not initialized yet, skip the default values.
    if (!StreamerSupport.initialized) return;
    initDefaults2();
  }

  void initDefaults2(){
    // The default user type is built by parsing a textual object description, so each new instance
    // gets its own parsed object.
    user_type=aos.apib.JacobReader.read("<BAPI_FileRef :refType\t\t\"Type: \" :hasName\t\t:false :allowsReplace\t:true >");
    hasRefs=false;
    allowAutoEdit=true;
  }

  static class __SS extends StreamerSupport {
    BAPI_NamedType defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * These arrays are parallel and indexed by field number 0 to 3; field number 4 stands for the
     * base-class fields.
     */
    private String[] fieldNames = {":user_type", ":prevType", ":hasRefs", ":allowAutoEdit"};
    /**
     * Only allowAutoEdit is flagged transient, matching its Java modifier.
     */
    private boolean[] transientFlags = {false, false, false, true};
    private boolean[] falseFlags = new boolean[4];
    private int[] fieldTypes = {9, 8, 5, 5};
    private String[] fieldSubtypes = {"aos.apib.Base", null, null, null};

    public __SS() {
      __type = "BAPI_NamedType";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[4];
      __enuminfos = new EnumInfo[4];
      __allowed = new StreamerSupport[4][];
      register(__type, this);
    }

    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      // The flag is set before newInstance runs, so the constructor's own call back into setup
      // returns at once instead of recursing.
      setupDone = true;
      defaultInstance = (BAPI_NamedType) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * Reapplies defaults to the default instance, because its constructor may have skipped them
     * before streamers were initialized.
     */
    protected void init() { setup(); defaultInstance.initDefaults2(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new BAPI_NamedType(); }
    public Base[] new_array(int n) { return new BAPI_NamedType[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      // Starting from -1, nextField yields each following field number, and a negative value ends
      // the loop.
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // Numbers past 4 belong to the base class and are shifted by length plus one, so field 6
      // becomes base field 1.
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      BAPI_NamedType obj = (BAPI_NamedType) object;
      switch (field) {
        case 0: obj.user_type = (Base) str.getObject(__allowed[0]); break;
        case 1: obj.prevType = str.getString(false); break;
        case 2: obj.hasRefs = str.getBool(); break;
        case 3: obj.allowAutoEdit = str.getBool(); break;
        case 4: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for BAPI_NamedType: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      BAPI_NamedType obj = (BAPI_NamedType) object;
      int f = -1;
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putObject(obj.user_type, f, defaultInstance.user_type, this); break;
          case 1: str.putString(obj.prevType, f, defaultInstance.prevType, this); break;
          case 2: str.putBool(obj.hasRefs, f, defaultInstance.hasRefs, this); break;
          case 4: str.writeBaseClasses(object, this); break;
          // Field 3 lands here and is not written, since it is transient.
          default:
            if (f < 0 || f > 4) {
              str.error("Writer for BAPI_NamedType: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      BAPI_NamedType obj = (BAPI_NamedType) object;
      // The user type counts as default only if it is the very same object as the default
      // instance's.
      if (obj.user_type != defaultInstance.user_type) return false;
      if (obj.prevType == null ? defaultInstance.prevType != null : !obj.prevType.equals(defaultInstance.prevType)) return false;
      if (obj.hasRefs != defaultInstance.hasRefs) return false;
      // Base-class defaults are checked only when exactly one base streamer was found.
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      BAPI_NamedType obj = (BAPI_NamedType) object;
      checkNonApibObj(str, obj.user_type);
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }

}
