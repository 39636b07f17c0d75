/*
 * Holds a plan graph variable or parameter as four strings and streams them through a registered
 * per-class streamer, which reads, writes and compares them against a shared default instance. The
 * stream picks the field indices: 0 to 3 are type, name, default value and documentation, 4 is the
 * aos.util.BaseClass data, and higher read indices go to the base streamer. No defaults are set,
 * so all four strings start null.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamed variable or parameter of a plan graph: type, name, default value and documentation.
 */
public class BAPI_Variable extends aos.util.BaseClass implements Base, Serializable {
  /**
   * Registered under "BAPI_Variable" when the class loads and shared by every instance.
   */
  public static final __SS streamer = new __SS();
  public String type;
  public String name;
  public String defaultValue;
  public String doc;

  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this, (Base) o);
  }

  public BAPI_Variable() {
    streamer.setup();
    if (!StreamerSupport.initialized) return;
    initDefaults();
  }

  /**
   * All four strings stay null, so a variable is default only while every string is null and its
   * base data is default.
   */
  void initDefaults() {}

  static class __SS extends StreamerSupport {
    BAPI_Variable defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * The position in this array fixes the stream index from 0 to 3; the reader and writer
     * switches use the same numbering.
     */
    private String[] fieldNames = {":type", ":name", ":defaultValue", ":doc"};
    private boolean[] transientFlags = {false, false, false, false};
    private boolean[] falseFlags = new boolean[4];
    private int[] fieldTypes = {8, 8, 8, 8};
    private String[] fieldSubtypes = {null, null, null, null};

    public __SS() {
      __type = "BAPI_Variable";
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
    /**
     * The flag is set before newInstance, so a nested setup call made while the default instance
     * is built returns at once.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (BAPI_Variable) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.initDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new BAPI_Variable(); }
    public Base[] new_array(int n) { return new BAPI_Variable[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // With four own fields, index 4 reads the base-class data and index 6 becomes base field 1
      // (6 - 4 - 1).
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      BAPI_Variable obj = (BAPI_Variable) object;
      switch (field) {
        case 0: obj.type = str.getString(false); break;
        case 1: obj.name = str.getString(false); break;
        case 2: obj.defaultValue = str.getString(false); break;
        case 3: obj.doc = str.getString(false); break;
        case 4: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for BAPI_Variable: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      BAPI_Variable obj = (BAPI_Variable) object;
      int f = -1;
      // The stream returns each next index to write and a negative one to stop; any index above 4
      // makes the writer fail.
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putString(obj.type, f, defaultInstance.type, this); break;
          case 1: str.putString(obj.name, f, defaultInstance.name, this); break;
          case 2: str.putString(obj.defaultValue, f, defaultInstance.defaultValue, this); break;
          case 3: str.putString(obj.doc, f, defaultInstance.doc, this); break;
          case 4: str.writeBaseClasses(object, this); break;
          default:
            if (f < 0 || f > 4) {
              str.error("Writer for BAPI_Variable: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    /**
     * The strings are checked in field order, and the first one that differs from the null default
     * ends the check.
     */
    public boolean isDefault(Base object) {
      BAPI_Variable obj = (BAPI_Variable) object;
      if (obj.type == null ? defaultInstance.type != null : !obj.type.equals(defaultInstance.type)) return false;
      if (obj.name == null ? defaultInstance.name != null : !obj.name.equals(defaultInstance.name)) return false;
      if (obj.defaultValue == null ? defaultInstance.defaultValue != null : !obj.defaultValue.equals(defaultInstance.defaultValue)) return false;
      if (obj.doc == null ? defaultInstance.doc != null : !obj.doc.equals(defaultInstance.doc)) return false;
      // The base data decides only when exactly one base streamer was found.
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      BAPI_Variable obj = (BAPI_Variable) object;
      // None of the strings holds an object, so only the base streamer is asked.
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }
}
