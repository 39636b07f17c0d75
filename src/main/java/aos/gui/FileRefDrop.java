/*
 * Holds the settings of a file-reference drop (a base name, a named flag, an inheritance flag and
 * an attribute string) and streams them through the nested __SS streamer, one static instance
 * shared by the class. The constructor and hashCode both call setup on that streamer first. setup
 * builds the default instance that write and isDefault compare each field against. Reading and
 * writing walk field numbers handed out by the stream: 0 to 3 are this class's own fields, 4
 * stands for the base classes, and larger numbers are passed on to the base class streamer.
 */
package aos.gui;

import aos.apib.OutStream;
import aos.apib.InStream;
import aos.apib.EnumInfo;
import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** Drop definition for file references.
*/
public class FileRefDrop extends DropDef implements Base, Serializable {

  /**
   * Defaults are applied only once the streamer reports itself initialized; before that a new
   * instance keeps false in both flags and null in both strings.
   */
  public FileRefDrop() {
    streamer.setup();
    if (!getStreamer().initialized) return;
    initDefaults();
  }

  public String baseName;
  public boolean named; // default false
  public boolean inheritsAllowed; // default true

  public String attrs;

  void initDefaults() {
    named = false;
    inheritsAllowed = true;
  }

  public StreamerSupport getStreamer() { return streamer; }
  static final public __SS streamer = new __SS();

  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this, (Base)o);
  }

  public String toString() { return "FileRefDrop"; }

  static class __SS extends StreamerSupport {
    FileRefDrop defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * These arrays run in parallel by field number; the type codes pair 8 with both String fields
     * and 5 with both booleans.
     */
    private String[] fieldNames = {":baseName", ":named", ":inheritsAllowed", ":attrs"};
    private boolean[] transientFlags = {false, false, false, false};
    /**
     * One all-false array serves as both the static and the hidden flags below.
     */
    private boolean[] falseFlags = new boolean[4];
    private int[] fieldTypes = {8, 5, 5, 8};
    private String[] fieldSubtypes = {null, null, null, null};

    public __SS() {
      __type = "FileRefDrop";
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
     * The flag is raised before the default instance is built, so if building it runs the
     * FileRefDrop constructor, that constructor's own setup call returns at once instead of
     * recursing.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (FileRefDrop) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.initDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new FileRefDrop(); }
    public Base[] new_array(int n) { return new FileRefDrop[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // Numbers past the base-classes slot go to the base class streamer shifted down by five, so
      // field 5 becomes its field 0 and field 6 its field 1.
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      FileRefDrop obj = (FileRefDrop) object;
      switch (field) {
        case 0: obj.baseName = str.getString(false); break;
        case 1: obj.named = str.getBool(); break;
        case 2: obj.inheritsAllowed = str.getBool(); break;
        case 3: obj.attrs = str.getString(false); break;
        case 4: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for FileRefDrop: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      FileRefDrop obj = (FileRefDrop) object;
      int f = -1;
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putString(obj.baseName, f, defaultInstance.baseName, this); break;
          case 1: str.putBool(obj.named, f, defaultInstance.named, this); break;
          case 2: str.putBool(obj.inheritsAllowed, f, defaultInstance.inheritsAllowed, this); break;
          case 3: str.putString(obj.attrs, f, defaultInstance.attrs, this); break;
          case 4: str.writeBaseClasses(object, this); break;
          default:
            if (f < 0 || f > 4) {
              str.error("Writer for FileRefDrop: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    /**
     * Strings are compared null-safely with equals and flags with !=; when all four match, the
     * result comes from the base class streamer if there is exactly one.
     */
    public boolean isDefault(Base object) {
      FileRefDrop obj = (FileRefDrop) object;
      if (obj.baseName == null ? defaultInstance.baseName != null : !obj.baseName.equals(defaultInstance.baseName)) return false;
      if (obj.named != defaultInstance.named) return false;
      if (obj.inheritsAllowed != defaultInstance.inheritsAllowed) return false;
      if (obj.attrs == null ? defaultInstance.attrs != null : !obj.attrs.equals(defaultInstance.attrs)) return false;
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    /**
     * No field here holds an object, so only the single base class streamer, when present, is
     * asked to check.
     */
    public void findNonApib(OutStream str, Base object) {
      FileRefDrop obj = (FileRefDrop) object;
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }

}
