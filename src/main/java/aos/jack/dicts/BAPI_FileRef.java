/*
 * Holds a reference record on top of the BAPI_Filename data and streams it through its own
 * registered streamer, which reads and writes fields by index and compares them against a shared
 * default instance. Seven fields are written. The three transient ones are read if the stream
 * offers them and are never written, but isDefault still compares them. Index 10 stands for the
 * BAPI_Filename data, and higher read indices pass to the base streamer. Construction sets hasName
 * and allowsDrop to true and allowsReplace to false once StreamerSupport.initialized is set; init
 * applies the same values to the default instance.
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
 * Streamed reference from one component to another component (its BAPI_Filename part names the target): the reference type and name, and the drop rules that may retarget it.
 */
public class BAPI_FileRef extends BAPI_Filename implements Base, Serializable {
  /**
   * Registered under "BAPI_FileRef" when the class loads and shared by every instance.
   */
  public static final __SS streamer = new __SS();
  public boolean hasName;
  public String attrs;
  public String refType;
  public boolean allowsReplace;
  public String refName;
  public String dropHandlerName;
  public boolean allowsDrop;
  public transient boolean dropAny;
  public transient String baseName;
  public transient boolean isOpaque;

  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this, (Base) o);
  }

  /**
   * Before initialization the booleans keep Java's false, so hasName and allowsDrop differ from
   * the values they get afterwards.
   */
  public BAPI_FileRef() {
    streamer.setup();
    if (!StreamerSupport.initialized) return;
    initRefDefaults();
  }

  void initRefDefaults() {
    hasName = true;
    allowsReplace = false;
    allowsDrop = true;
  }

  static class __SS extends StreamerSupport {
    BAPI_FileRef defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * The order of the streamed data: the binary form of references in the design data holds
     * fields 0 to 6 in this order. dropAny, baseName and isOpaque follow the drop handler and
     * the target's type and are not streamed.
     */
    private String[] fieldNames = {":hasName", ":attrs", ":refType", ":allowsReplace", ":refName", ":dropHandlerName", ":allowsDrop", ":dropAny", ":baseName", ":isOpaque"};
    /**
     * Marks dropAny, baseName and isOpaque (indices 7 to 9) as transient, matching the three
     * trailing true entries.
     */
    private boolean[] transientFlags = {false, false, false, false, false, false, false, true, true, true};
    private boolean[] falseFlags = new boolean[10];
    private int[] fieldTypes = {5, 8, 8, 5, 8, 8, 5, 5, 8, 5};
    private String[] fieldSubtypes = {null, null, null, null, null, null, null, null, null, null};

    public __SS() {
      __type = "BAPI_FileRef";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[10];
      __enuminfos = new EnumInfo[10];
      __allowed = new StreamerSupport[10][];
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
      defaultInstance = (BAPI_FileRef) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.initRefDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new BAPI_FileRef(); }
    public Base[] new_array(int n) { return new BAPI_FileRef[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // With 10 own fields, index 10 reads the BAPI_Filename data and index 12 goes to base field
      // 1 (12 - 10 - 1).
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      BAPI_FileRef obj = (BAPI_FileRef) object;
      switch (field) {
        case 0: obj.hasName = str.getBool(); break;
        case 1: obj.attrs = str.getString(false); break;
        case 2: obj.refType = str.getString(false); break;
        case 3: obj.allowsReplace = str.getBool(); break;
        case 4: obj.refName = str.getString(false); break;
        case 5: obj.dropHandlerName = str.getString(false); break;
        case 6: obj.allowsDrop = str.getBool(); break;
        // The transient fields are still filled in if the stream offers their indices.
        case 7: obj.dropAny = str.getBool(); break;
        case 8: obj.baseName = str.getString(false); break;
        case 9: obj.isOpaque = str.getBool(); break;
        case 10: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for BAPI_FileRef: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      BAPI_FileRef obj = (BAPI_FileRef) object;
      int f = -1;
      // Indices 7 to 9 have no case and fall to the default branch, which passes them without
      // output or error; this keeps the transient fields out of the stream. Only indices above 10
      // fail.
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putBool(obj.hasName, f, defaultInstance.hasName, this); break;
          case 1: str.putString(obj.attrs, f, defaultInstance.attrs, this); break;
          case 2: str.putString(obj.refType, f, defaultInstance.refType, this); break;
          case 3: str.putBool(obj.allowsReplace, f, defaultInstance.allowsReplace, this); break;
          case 4: str.putString(obj.refName, f, defaultInstance.refName, this); break;
          case 5: str.putString(obj.dropHandlerName, f, defaultInstance.dropHandlerName, this); break;
          case 6: str.putBool(obj.allowsDrop, f, defaultInstance.allowsDrop, this); break;
          case 10: str.writeBaseClasses(object, this); break;
          default:
            if (f < 0 || f > 10) {
              str.error("Writer for BAPI_FileRef: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    /**
     * Every own field, transient ones included, is checked before deferring to the base streamer.
     * For example, a reference with allowsDrop false is not default even if all its strings are
     * null.
     */
    public boolean isDefault(Base object) {
      BAPI_FileRef obj = (BAPI_FileRef) object;
      if (obj.refType == null ? defaultInstance.refType != null : !obj.refType.equals(defaultInstance.refType)) return false;
      if (obj.refName == null ? defaultInstance.refName != null : !obj.refName.equals(defaultInstance.refName)) return false;
      if (obj.hasName != defaultInstance.hasName) return false;
      if (obj.allowsReplace != defaultInstance.allowsReplace) return false;
      if (obj.allowsDrop != defaultInstance.allowsDrop) return false;
      if (obj.dropAny != defaultInstance.dropAny) return false;
      if (obj.dropHandlerName == null ? defaultInstance.dropHandlerName != null : !obj.dropHandlerName.equals(defaultInstance.dropHandlerName)) return false;
      if (obj.baseName == null ? defaultInstance.baseName != null : !obj.baseName.equals(defaultInstance.baseName)) return false;
      if (obj.isOpaque != defaultInstance.isOpaque) return false;
      if (obj.attrs == null ? defaultInstance.attrs != null : !obj.attrs.equals(defaultInstance.attrs)) return false;
      // The base data decides only when exactly one base streamer was found; with none or several,
      // the own fields alone decide.
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      BAPI_FileRef obj = (BAPI_FileRef) object;
      // No own field holds an object, so only the base streamer is asked.
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }
}
