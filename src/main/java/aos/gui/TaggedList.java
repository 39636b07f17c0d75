/*
 * Holds one configuration entry (a tag, a label and a list) and gives the streaming layer a
 * per-class streamer that reads, writes and compares it field by field. The static streamer
 * registers itself under the type name when the class loads; setup then builds a default instance,
 * and write and isDefault compare values against it. Reading and writing both ask the stream for
 * the next field index and dispatch on it; the index just past the own fields stands for the
 * base-class data. Construction runs setup first and fills in defaults only once
 * StreamerSupport.initialized is set; init applies them to the default instance.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Configuration entry of RootNodes: a labelled group of top nodes, built as a nested aggregate for the container type tag.
 */
public class TaggedList implements Base, Serializable {
  /**
   * Created when the class loads; its constructor registers it under "TaggedList", so every
   * instance shares this one streamer.
   */
  public static final __SS streamer = new __SS();
  public String tag;
  public String label;
  public aos.apib.BaseList list;

  public StreamerSupport getStreamer() { return streamer; }

  /**
   * Setup runs before hashing so the streamer is ready, and Util.hashCode then computes the value.
   */
  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this, (Base) o);
  }

  /**
   * Before StreamerSupport.initialized is set, list stays null; init later fills in the default
   * instance alone.
   */
  public TaggedList() {
    streamer.setup();
    if (!StreamerSupport.initialized) return;
    initDefaults();
  }

  void initDefaults() {
    list = new aos.apib.BaseList();
  }

  static class __SS extends StreamerSupport {
    TaggedList defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * The position in this array fixes the stream index (tag 0, label 1, list 2); the reader and
     * writer switches use the same numbering, and the display names reuse the array.
     */
    private String[] fieldNames = {":tag", ":label", ":list"};
    private boolean[] transientFlags = {false, false, false};
    private boolean[] falseFlags = new boolean[3];
    private int[] fieldTypes = {8, 8, 10};
    private String[] fieldSubtypes = {null, null, null};

    public __SS() {
      __type = "TaggedList";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[3];
      __enuminfos = new EnumInfo[3];
      __allowed = new StreamerSupport[3][];
      register(__type, this);
    }

    private boolean setupDone = false;
    /**
     * The flag is set before newInstance, so a nested setup call made while the default instance
     * is built returns at once instead of building again.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (TaggedList) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.initDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new TaggedList(); }
    public Base[] new_array(int n) { return new TaggedList[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // Indices past the own fields go to the base-class streamer, shifted by the field count plus
      // one: with 3 own fields, index 3 reads all base-class data and index 5 becomes base field 1
      // (5 - 3 - 1).
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      TaggedList obj = (TaggedList) object;
      switch (field) {
        case 0: obj.tag = str.getString(false); break;
        case 1: obj.label = str.getString(false); break;
        case 2: obj.list = (aos.apib.BaseList) str.getAggregate(obj.list, __allowed[2]); break;
        case 3: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for TaggedList: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      TaggedList obj = (TaggedList) object;
      int f = -1;
      // The stream picks each next field from the previous one and returns a negative index to
      // end; only indices above 3 make the writer fail.
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putString(obj.tag, f, defaultInstance.tag, this); break;
          case 1: str.putString(obj.label, f, defaultInstance.label, this); break;
          case 2: str.putAggregate(obj.list, f, defaultInstance.list, this); break;
          case 3: str.writeBaseClasses(object, this); break;
          default:
            if (f < 0 || f > 3) {
              str.error("Writer for TaggedList: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      TaggedList obj = (TaggedList) object;
      if (obj.tag == null ? defaultInstance.tag != null : !obj.tag.equals(defaultInstance.tag)) return false;
      if (obj.label == null ? defaultInstance.label != null : !obj.label.equals(defaultInstance.label)) return false;
      // The list is compared by identity, so only the default instance's own list counts as
      // default; any other list, even an empty one, makes the object non-default.
      if (obj.list != defaultInstance.list) return false;
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      TaggedList obj = (TaggedList) object;
      // Only the list can hold further objects, so it is the only field checked before the single
      // base streamer.
      checkNonApibObj(str, obj.list);
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }
}
