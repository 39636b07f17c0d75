/*
 * Declares a streamable type with no fields of its own, so its stream content is only the
 * base-class part. A single static Streamer is built when the class loads and registers itself
 * under the type name. On first setup it makes a default instance and looks up the base-class
 * streamers, and the constructors and hashCode call setup first so that state exists before use.
 * Reading and writing walk field numbers supplied by the stream; field 0 here is the base-class
 * slot, so every real field is handled by the base streamer.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class CapInfo extends TraceableBase implements Base, Serializable {

  public StreamerSupport getStreamer() {
    return streamer;
  }
  public static final Streamer streamer = new Streamer();

  /**
   * setup runs first so the default instance and base-class streamers exist before Util.hashCode
   * is called.
   */
  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this,(Base)o);
  }

  /**
   * Every construction calls setup first. initDefaults is skipped while
   * StreamerSupport.initialized is false, and in that case init applies it later to the default
   * instance.
   */
  public CapInfo() {

    streamer.setup();
    getStreamer();
    if (! StreamerSupport.initialized) return; 
    initDefaults();
  }

  void initDefaults() {
    
  }

  static class Streamer extends StreamerSupport {
    public Base getDefaultInstance() { return defaultInstance; }
    CapInfo defaultInstance;

    private String fieldNames[] =   {  };
    private String displayNames[] = {  };
    private boolean fieldTransient[] = {  };
    private boolean fieldStatic[] = {  };
    private boolean fieldHidden[] = {  };
    private int fieldTypes[] = {  };
    private EnumInfo enumInfos[] = {  };
    private String  fieldComments[] =  {  };
    private StreamerSupport allowed[][] = {  };
    private String fieldSubtypes[] = {  };

    public Streamer() {
      __type = "CapInfo";
      __icon = null;
      __comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = fieldStatic;
      __field_hidden = fieldHidden;
      __field_transient = fieldTransient;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowed;
      register(__type,this);
    }

    /* We should use the object already created,
       so the default substuture values are OK.
    */

    private boolean setupDone = false;

    /**
     * setupDone is set before newInstance is called, so if making the default instance re-enters
     * setup through a constructor, the nested call returns at once instead of recursing.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      defaultInstance = (CapInfo) newInstance();
      setStreamedType(defaultInstance.getClass());

      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.initDefaults();
    }


    public boolean isDummy() { return false; }

    public Base new_instance() { return new CapInfo(); }
    public Base[] new_array(int size) { return new CapInfo[size]; }

    /**
     * nextField is given the previous field number, starting at -1, and a negative result ends the
     * loop; the first field that fails to read stops the loop and makes read return false.
     */
    public boolean read(InStream is, Base o) {
      int field = -1;
      while (true) {
        if ((field = is.nextField(field,this)) < 0) break;
        if (! readField(is,o,field)) return false;
      }
      return true;
    }

    public boolean readField(InStream is, Base o, int field) {
      // Field numbers past this class's own fields and the base-class
      // slot are handed on to the base class streamer.
      if (field > __field_names.length)
        return getBaseClassStreamer().readField(is,o,
          field - __field_names.length - 1);
        // With no own fields, __field_names.length is 0. Field 0 reads the base-class slot, field
        // 1 maps to base field 0 (1 - 0 - 1), and field 2 maps to base field 1.
        switch (field) {
          case 0:
            is.readBaseClasses(o,this,0);
            break;
        default: if (field < 0 || field > 0) {
          is.error("Reader for CapInfo: illegal field number:" +field);
          return false;
        }
        }
      return true;
    }

    public boolean write(OutStream os, Base o) {
      CapInfo t = (CapInfo)  o;
      int field = -1;
      while (true) {
        if ((field = os.nextField(field,this)) < 0) break;
        switch (field) {
          case 0:
            os.writeBaseClasses(o,this);
            break;
        default: if (field < 0 || field > 0) {
          os.error("Writer for CapInfo: illegal field number:"+field);
          return false;
        }
        }
      }
      return true;
    }

    /**
     * With no fields of its own to compare, the answer comes wholly from the base streamer when
     * exactly one was found, and is true otherwise.
     */
    public boolean isDefault(Base o) {
      CapInfo u = (CapInfo) o;
      if (baseclasses!= null && baseclasses.length == 1) {
        return baseclasses[0].isDefault(o);
      }
      return true;
    }

    public void findNonApib(OutStream os, Base obj) {
      CapInfo s = (CapInfo) obj;
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(os,obj);
    }
  }

}
