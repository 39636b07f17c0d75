/*
 * Holds the tag that declares a reference of this type and streams it through a registered
 * per-class streamer, which reads, writes and compares it against a shared default instance. The
 * stream picks the field indices: 0 is the tag, 1 is the aos.util.BaseClass data, and higher read
 * indices go to the base streamer. No defaults are set, so the tag starts null on every instance.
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
 * Streamed type information: the tag that declares a reference of this type in generated code.
 */
public class BAPI_TypeInfo extends aos.util.BaseClass implements Base, Serializable {
  /**
   * Registered under "BAPI_TypeInfo" when the class loads and shared by every instance.
   */
  public static final __SS streamer = new __SS();
  public String JALTag;

  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this, (Base) o);
  }

  public BAPI_TypeInfo() {
    streamer.setup();
    if (!StreamerSupport.initialized) return;
    initDefaults();
  }

  /**
   * Nothing to set, so JALTag stays null both on new instances and on the default instance that
   * init passes through here.
   */
  void initDefaults() {}

  static class __SS extends StreamerSupport {
    BAPI_TypeInfo defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    private String[] fieldNames = {":JALTag"};
    private boolean[] transientFlags = {false};
    private boolean[] falseFlags = new boolean[1];
    private int[] fieldTypes = {8};
    private String[] fieldSubtypes = {null};

    public __SS() {
      __type = "BAPI_TypeInfo";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[1];
      __enuminfos = new EnumInfo[1];
      __allowed = new StreamerSupport[1][];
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
      defaultInstance = (BAPI_TypeInfo) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.initDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new BAPI_TypeInfo(); }
    public Base[] new_array(int n) { return new BAPI_TypeInfo[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // With one own field, index 1 reads the base-class data and index 2 becomes base field 0 (2
      // - 1 - 1).
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      BAPI_TypeInfo obj = (BAPI_TypeInfo) object;
      switch (field) {
        case 0: obj.JALTag = str.getString(false); break;
        case 1: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for BAPI_TypeInfo: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      BAPI_TypeInfo obj = (BAPI_TypeInfo) object;
      int f = -1;
      // The stream returns each next index to write and a negative one to stop; any index above 1
      // makes the writer fail.
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putString(obj.JALTag, f, defaultInstance.JALTag, this); break;
          case 1: str.writeBaseClasses(object, this); break;
          default:
            if (f < 0 || f > 1) {
              str.error("Writer for BAPI_TypeInfo: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      BAPI_TypeInfo obj = (BAPI_TypeInfo) object;
      // Because the default tag is null, only a null tag counts as default; any string, even an
      // empty one, does not.
      if (obj.JALTag == null ? defaultInstance.JALTag != null : !obj.JALTag.equals(defaultInstance.JALTag)) return false;
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      BAPI_TypeInfo obj = (BAPI_TypeInfo) object;
      // JALTag holds no object, so only the base streamer is asked.
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }
}
