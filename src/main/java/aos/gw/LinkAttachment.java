/*
 * Holds where a link end sits relative to a rotatable entity (the entity, an attachment type
 * string, a centred flag and two coordinates) and supplies the apib streamer that reads, writes
 * and default-checks it. The nested __SS streamer is created once as a static field and registers
 * itself under the type name. It builds a default instance lazily in setup(), and the constructor
 * calls that setup before applying defaults. Reading and writing walk field indices 0 to 4 in the
 * order of the parallel metadata arrays, with index 5 handing off to base classes. Both write and
 * isDefault compare against the default instance, so setDefaults decides what counts as default.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/** A class to represent the location of a link end with respect
  * to a rotatable object.
  */

public class LinkAttachment implements Base,Serializable {
    public GEntity entity;
    public String type;
    public boolean centered;
    public Coord relpos;
    public Coord origpos;

  /**
   * Runs the streamer's setup first so the shared default instance exists. Defaults are applied
   * only once the streamer reports itself initialized; until then type stays null and centered
   * stays false.
   */
  public LinkAttachment() {
    streamer.setup();
    getStreamer();
    if (!streamer.initialized) return;
    setDefaults();
  }

  /**
   * These values become the default instance's state through init(), so changing them changes what
   * isDefault treats as default and what write compares each field against.
   */
  void setDefaults() {
    type = "centre";
    centered = true;
  }

  /**
   * One streamer shared by every instance; creating it in the static initializer registers it
   * under "LinkAttachment" as soon as the class loads.
   */
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  static class __SS extends StreamerSupport {
    /**
     * Stays null until setup() runs, and isDefault and write dereference it, so setup must have
     * happened before either is called.
     */
    LinkAttachment defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance; }

    public __SS() {
      __type = "LinkAttachment";
      __icon = null;
      __comment = null;
      __field_names       = fieldNames;
      __display_names     = displayNames;
      __field_types       = fieldTypes;
      __field_static      = staticFlags;
      __field_hidden      = hiddenFlags;
      __field_transient   = transientFlags;
      __field_subtypes    = fieldSubtypes;
      __field_comments    = fieldComments;
      __enuminfos         = enumInfos;
      __allowed           = allowed;
      register(__type,this);
    }

    /**
     * The metadata arrays are parallel: index i in each describes the same field, and that index
     * is the case number in readField and write. Reordering one array means reordering every array
     * and both switches.
     */
    private String[]           fieldNames = {
                               ":entity",
                               ":type",
                               ":centered",
                               ":relpos",
                               ":origpos",
    };

    private String[]           displayNames = {
                               ":entity",
                               ":type",
                               ":centered",
                               ":relpos",
                               ":origpos",
    };

    private boolean[]          transientFlags = {
                               false, // :entity
                               false, // :type
                               false, // :centered
                               false, // :relpos
                               false, // :origpos
    };

    private boolean[]          staticFlags = {
                               false, // :entity
                               false, // :type
                               false, // :centered
                               false, // :relpos
                               false, // :origpos
    };

    private boolean[]          hiddenFlags = {
                               false, // :entity
                               false, // :type
                               false, // :centered
                               false, // :relpos
                               false, // :origpos
    };

    private int[]              fieldTypes = {
                               9, // :entity
                               8, // :type
                               5, // :centered
                               9, // :relpos
                               9, // :origpos
    };

    private EnumInfo[]         enumInfos = {
                               null, // :entity
                               null, // :type
                               null, // :centered
                               null, // :relpos
                               null, // :origpos
    };

    private String[]           fieldComments = {
                               null, // :entity
                               null, // :type
                               null, // :centered
                               null, // :relpos
                               null, // :origpos
    };

    /**
     * Holds one null entry per field; readField passes __allowed[i] to getObject for each
     * object-valued field.
     */
    private StreamerSupport[][] allowed = { null, null, null, null, null };

    private String[] fieldSubtypes = {
                                 "GEntity", // :entity
                                 null, // :type
                                 null, // :centered
                                 "Coord", // :relpos
                                 "Coord", // :origpos
    };

    // guards against running setup more than once
    private boolean setupDone = false;
    /**
     * setupDone is set before newInstance is called, so any nested call back into setup while the
     * default instance is being built returns at once instead of recursing.
     */
    protected void setup() {
      if(setupDone)
        return;
      setupDone = true;
      defaultInstance = (LinkAttachment)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * Unlike the constructor, this applies setDefaults to the default instance directly, without
     * checking the initialized flag.
     */
    protected void init() {
      setup();
      defaultInstance.setDefaults();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() { return new LinkAttachment(); }
    public Base[] new_array(int size) { return new LinkAttachment[size]; }

    /**
     * nextField is given the previous index, starting from -1, and a negative result ends the
     * loop. The first field that fails to read aborts the whole read with false.
     */
    public boolean read(InStream in,Base obj) {
        int indx = -1;
        while((indx = in.nextField(indx,this)) >= 0)
          if(!readField(in,obj,indx)) return false;
        return true;
    }

    /**
     * Indices 0-4 are this class's own fields and 5 reads the base classes. Anything above 5 is
     * shifted into the base streamer's numbering: with five field names, field 7 becomes 7-5-1 =
     * 1.
     */
    public boolean readField(InStream in,Base obj,int field) {
        if(field > __field_names.length)
          return getBaseClassStreamer().readField(in,obj,field-__field_names.length-1);
        LinkAttachment thisObj = (LinkAttachment)obj;
        switch(field) {
            case 0: // :entity
                  thisObj.entity = (GEntity)(in.getObject(__allowed[0]));
                  break;
            case 1: // :type
                  thisObj.type = in.getString(false);
                  break;
            case 2: // :centered
                  thisObj.centered = in.getBool();
                  break;
            case 3: // :relpos
                  thisObj.relpos = (Coord)(in.getObject(__allowed[3]));
                  break;
            case 4: // :origpos
                  thisObj.origpos = (Coord)(in.getObject(__allowed[4]));
                  break;
            case 5: // base class
                  in.readBaseClasses(obj,this,0);
                  break;
            default:
                  if(field < 0 || field > 5) {
                    in.error("Reader for LinkAttachment: illegal field number:"+field);
                    return false;
                  }
        }
        return true;
    }

    /**
     * Writes each index the stream hands back, passing the default instance's value for that field
     * alongside the current one; index 5 writes the base classes.
     */
    public boolean write(OutStream out,Base obj) {
        LinkAttachment thisObj = (LinkAttachment)obj;
        int indx = -1;
        while((indx = out.nextField(indx,this)) >= 0)
          switch(indx) {
            case 0: // :entity
                  out.putObject(thisObj.entity,indx,defaultInstance.entity,this);
                  break;
            case 1: // :type
                  out.putString(thisObj.type,indx,defaultInstance.type,this);
                  break;
            case 2: // :centered
                  out.putBool(thisObj.centered,indx,defaultInstance.centered,this);
                  break;
            case 3: // :relpos
                  out.putObject(thisObj.relpos,indx,defaultInstance.relpos,this);
                  break;
            case 4: // :origpos
                  out.putObject(thisObj.origpos,indx,defaultInstance.origpos,this);
                  break;
            case 5: // base class
                  out.writeBaseClasses(obj,this);
                  break;
            default: if(indx < 0 || indx > 5) {
                    out.error("Writer for LinkAttachment: illegal field number:"+indx);
                    return false;
                  }
          }
        return true;
    }

    /**
     * Object fields are compared by reference, so an equal but distinct Coord counts as
     * non-default; only type is compared by value. A type built as a new "centre" string matches
     * the default even though the references differ, while a null type against "centre" returns
     * false. Base-class defaults are checked only when exactly one base streamer exists.
     */
    public boolean isDefault(Base obj) {
        LinkAttachment thisObj = (LinkAttachment)obj;
        if(thisObj.entity != defaultInstance.entity) return false; // :entity
        if(thisObj.type != defaultInstance.type) {  // :type
          if(thisObj.type == null) return false;
          if(defaultInstance.type == null) return false;
          if(!thisObj.type.equals(defaultInstance.type)) return false;
        }
        if(thisObj.centered != defaultInstance.centered) return false; // :centered
        if(thisObj.relpos != defaultInstance.relpos) return false; // :relpos
        if(thisObj.origpos != defaultInstance.origpos) return false; // :origpos
        if( baseclasses != null && baseclasses.length == 1 )
          return baseclasses[0].isDefault(obj);
        return true;
    }

    /**
     * Only the object-valued fields go to checkNonApibObj, so type and centered are skipped. A
     * single base streamer, if present, then gets the same call.
     */
    public void findNonApib(OutStream out,Base obj) {
        LinkAttachment thisObj = (LinkAttachment)obj;
        checkNonApibObj(out,thisObj.entity); // :entity
        checkNonApibObj(out,thisObj.relpos); // :relpos
        checkNonApibObj(out,thisObj.origpos); // :origpos
        if( baseclasses != null && baseclasses.length == 1 )
          baseclasses[0].findNonApib(out,obj);
    }
  }

}
