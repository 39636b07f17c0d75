/*
 * Holds a frame's configuration: a label, a show-handles flag that defaults to true, an
 * application string, a reader object, and two arrays of dictionary and type-map entries. Like the
 * other streamed types, it shares one static __SS streamer. That streamer's setup builds a default
 * instance, and write and isDefault compare each field with it. Field numbers 0 to 5 are the
 * class's own fields, 6 stands for the base classes, and anything above is handed to the base
 * class streamer. findNonApib walks the reader and every array element, so each nested object is
 * checked.
 */
package aos.gui;

import aos.apib.OutStream;
import aos.apib.InStream;
import aos.apib.EnumInfo;
import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class FrameConf implements Base, Serializable {

  /**
   * showHandles becomes true only when the streamer reports itself initialized; otherwise a new
   * instance keeps false until initDefaults runs.
   */
  public FrameConf() {
    streamer.setup();
    if (!getStreamer().initialized) return;
    initDefaults();
  }

  public String label;
  public boolean showHandles;
  public String application;
  public FileReaderInfo reader;
  public AString[] dicts;
  public TypeMap[] typemap;

  void initDefaults() {
    showHandles = true;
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

  public String toString() { return "FrameConf"; }

  static class __SS extends StreamerSupport {
    FrameConf defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    private String[] fieldNames = {":label", ":showHandles", ":application", ":reader", ":dicts", ":typemap"};
    private boolean[] transientFlags = {false, false, false, false, false, false};
    private boolean[] falseFlags = new boolean[6];
    /**
     * Codes pair by position with the fields: 8 with the strings, 5 with the boolean, 9 with the
     * single reader object, and 0 with both arrays, whose element types the matching fieldSubtypes
     * entries name.
     */
    private int[] fieldTypes = {8, 5, 8, 9, 0, 0};
    private String[] fieldSubtypes = {null, null, null, "FileReaderInfo", "AString", "TypeMap"};

    public __SS() {
      __type = "FrameConf";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[6];
      __enuminfos = new EnumInfo[6];
      __allowed = new StreamerSupport[6][];
      register(__type, this);
    }

    private boolean setupDone = false;
    /**
     * setupDone is raised before the default instance is built, so a constructor call that reaches
     * setup during that build returns immediately.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (FrameConf) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.initDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new FrameConf(); }
    public Base[] new_array(int n) { return new FrameConf[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // Seven slots belong to this class (six fields plus base-classes slot 6), so field 7 maps to
      // the base streamer's field 0 and field 8 to its field 1.
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      FrameConf obj = (FrameConf) object;
      switch (field) {
        case 0: obj.label = str.getString(false); break;
        case 1: obj.showHandles = str.getBool(); break;
        case 2: obj.application = str.getString(false); break;
        // Object and array reads pass their __allowed entry, which this streamer's constructor
        // leaves null for every slot.
        case 3: obj.reader = (FileReaderInfo) str.getObject(__allowed[3]); break;
        case 4: obj.dicts = (AString[]) str.getAggregate(AString.streamer, __allowed[4]); break;
        case 5: obj.typemap = (TypeMap[]) str.getAggregate(TypeMap.streamer, __allowed[5]); break;
        case 6: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for FrameConf: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      FrameConf obj = (FrameConf) object;
      int f = -1;
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putString(obj.label, f, defaultInstance.label, this); break;
          case 1: str.putBool(obj.showHandles, f, defaultInstance.showHandles, this); break;
          case 2: str.putString(obj.application, f, defaultInstance.application, this); break;
          case 3: str.putObject(obj.reader, f, defaultInstance.reader, this); break;
          case 4: str.putAggregate(obj.dicts, f, defaultInstance.dicts, this); break;
          case 5: str.putAggregate(obj.typemap, f, defaultInstance.typemap, this); break;
          case 6: str.writeBaseClasses(object, this); break;
          default:
            if (f < 0 || f > 6) {
              str.error("Writer for FrameConf: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      FrameConf obj = (FrameConf) object;
      if (obj.label == null ? defaultInstance.label != null : !obj.label.equals(defaultInstance.label)) return false;
      if (obj.showHandles != defaultInstance.showHandles) return false;
      if (obj.application == null ? defaultInstance.application != null : !obj.application.equals(defaultInstance.application)) return false;
      // Unlike the strings, the reader and both arrays are compared by reference, so an equal but
      // separate array still counts as non-default.
      if (obj.reader != defaultInstance.reader) return false;
      if (obj.dicts != defaultInstance.dicts) return false;
      if (obj.typemap != defaultInstance.typemap) return false;
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      FrameConf obj = (FrameConf) object;
      checkNonApibObj(str, obj.reader);
      // A null array is skipped by the loop condition; null elements inside an array are still
      // passed to checkNonApibObj.
      for (int i = 0; obj.dicts != null && i < obj.dicts.length; i++) checkNonApibObj(str, obj.dicts[i]);
      for (int i = 0; obj.typemap != null && i < obj.typemap.length; i++) checkNonApibObj(str, obj.typemap[i]);
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }

}
