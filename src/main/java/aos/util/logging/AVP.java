/*
 * Makes a pair of strings streamable through the aos.apib streamer framework. A single static __SS
 * streamer describes the two fields in parallel arrays, registers itself under the type name
 * "AVP", and lazily builds a default instance that write and isDefault compare against. Field
 * numbers drive both reading and writing: the stream hands out numbers through nextField, 0 and 1
 * map to attr and val, 2 to base-class data, and larger numbers are shifted down and handed to the
 * base-class streamer. hashCode runs setup first, then delegates to Util, as equals does.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** An attribute-value pair of strings. It is serializable. */
public class AVP implements Base, Serializable {
  public StreamerSupport getStreamer() { return streamer; }
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }
  public boolean equals(Object obj) {
    if (!(obj instanceof Base))
      return false;
    return Util.equals(this, (Base)obj);
  }

    /** An attribute in the attribute-value pair */
    public   String attr ;
  /** A value in the attribute-value pair */
  public   String val ;
  // class contents
  public static final AVP.__SS streamer  = new AVP.__SS();

  // constructor
  public AVP() { 
    streamer.setup();
    getStreamer();

    // Until the streamer reports it is initialized, construction stops before initFields. Since
    // initFields sets nothing here, attr and val stay null either way.
    if (!streamer.initialized) return;

    initFields();
  }

  void initFields() {
  } 

  static class __SS extends StreamerSupport {
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * These arrays are parallel and indexed by field number: slot 0 is attr and slot 1 is val.
     * Each array must keep that length and order, or readField, write and the registered metadata
     * stop lining up.
     */
    private String        fieldNames[]      = {":attr", ":val"};
    private String        displayNames[]      = {":attr", ":val"};
    private boolean       fieldTransient[]  = {false, false};
    private boolean       fieldStatic[]  = {false, false};
    private boolean       fieldHidden[]  = {false, false};
    private int           fieldTypes[]      = {8, 11};
    private EnumInfo      enumInfos[]       = {null, null};
    private String        fieldComments[]      = {null, null};
    private StreamerSupport allowed[][] = {null, null};
    private String        fieldSubtypes[] = {null, null};

    public Base new_instance() { return new AVP(); }
    public Base[] new_array(int sz)  { return new AVP[sz]; }

    public __SS() {
      __type = "AVP";
      __icon = null;
      __comment = null;

      __field_names         = fieldNames;
      __display_names       = displayNames;
      __field_types         = fieldTypes;
      __field_static     = fieldStatic; 
      __field_hidden     = fieldHidden;
      __field_transient     = fieldTransient;
      __field_subtypes    = fieldSubtypes;
      __field_comments      = fieldComments;
      __enuminfos      = enumInfos; 
      __allowed      = allowed; // map child super types to most derived type names in this joint

      register(__type, this);
    }

    private boolean setupDone = false;
    AVP defaultInstance;

    // DON'T GET ANYTHING FROM OTHER STREAMERS HERE (e.g. No allowed types!!, since
    // they might not be initialized)
    protected void setup() {
      // The flag is raised before the default instance is built. So if building it reaches the AVP
      // constructor, which calls setup again, that nested call returns at once instead of
      // recursing.
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (AVP)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    // called after all base streamers have been setup
    protected void init() { 
      setup(); 
      defaultInstance.initFields();
    }

    public boolean isDummy() { return false; }

    // READ

    public boolean read(InStream s, Base obj) { 
      int f = -1;
      // Starting from -1, the stream supplies each next field number. Reading stops at the first
      // field that fails, and false is passed up.
      while ((f = s.nextField(f, this)) >= 0) {
        if (!readField(s, obj, f))
          return false;
      }
      return true;
    }

    public boolean readField(InStream s, Base obj, int f) { 
      // With two field names, f == 2 is the base-class marker and is handled in the switch. For
      // example, f == 3 becomes 3 - 2 - 1 = 0, field 0 of the base-class streamer.
      if (f > __field_names.length) {
        return getBaseClassStreamer().readField(s, obj, f-__field_names.length-1);
      }
      AVP avp = (AVP)obj;
      switch (f) {
        case 0: // attr
          avp.attr = (String)s.getString(false);
          break;
        case 1: // val
          avp.val = (String)s.getString(true);
          break;
        case 2: // :base$
          s.readBaseClasses(obj, this, 0);
          break;
        default: 
          if (f < 0 || f > 2) {
            s.error("Reader for AVP: illegal field number:"+f);
            return false;
          }
      }
      return true;
    }

    // WRITE

    public boolean write(OutStream s, Base obj) {
      AVP avp = (AVP)obj;
      int f = -1;
      // Each field is written with the default instance's value alongside it, so the stream can
      // compare the two.
      while ((f = s.nextField(f, this)) >= 0) {
        switch (f) {
        case 0: // attr
          s.putString(avp.attr, f, defaultInstance.attr, this);
          break;
        case 1: // val
          s.putString(avp.val, f, defaultInstance.val, this);
          break;
        case 2: // :base$
          s.writeBaseClasses(obj, this);
          break;
        default:
          if (f < 0 || f > 2) {
            s.error("Writer for AVP: illegal field number:"+f);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base obj) {
      AVP avp = (AVP)obj;
      // Identical references, including both null, count as default. Otherwise a null on either
      // side fails, and two non-null strings must be equal. For example, attr "x" against a
      // default of null returns false.
      if (avp.attr != defaultInstance.attr) {
        if (avp.attr == null) return false;
        if (defaultInstance.attr == null) return false;
        if (!avp.attr.equals( (String)defaultInstance.attr)) return false;
      }
      if (avp.val != defaultInstance.val) {
        if (avp.val == null) return false;
        if (defaultInstance.val == null) return false;
        if (!avp.val.equals( (String)defaultInstance.val)) return false;
      }
      // Base-class defaults are checked only when exactly one base streamer was found. With none,
      // or with several, the result rests on attr and val alone.
      return 
        baseclasses != null && baseclasses.length == 1 ? baseclasses[0].isDefault(obj) : true;
    }

    public void findNonApib(OutStream s, Base obj) {
      AVP avp = (AVP)obj;
      // Only the single base streamer, if any, is searched. AVP's own two fields are plain strings
      // and are not checked here.
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(s, obj);
    }

  }

}
