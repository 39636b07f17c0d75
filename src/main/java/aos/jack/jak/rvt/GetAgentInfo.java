/*
 * Carries a single string, ids, with a static Streamer that describes that one field and handles
 * its reading, writing and default check. Field 0 is ids, field 1 is the base-class slot, and
 * numbers above 1 are passed to the base streamer shifted down by 2. The Streamer keeps one
 * default instance, made during its first setup, which write and isDefault compare against.
 * Constructors call setup before anything else, so that instance and the base-class streamers
 * exist before an object is used.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class GetAgentInfo implements Base, Serializable {
   public String ids;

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
   * this() runs first, so setup and initDefaults happen before the argument is stored, and
   * defaults cannot overwrite the given ids.
   */
  public GetAgentInfo(String ids) {
	this();
	this.ids = ids;
  }
  public GetAgentInfo() {

    streamer.setup();
    getStreamer();
    if (! StreamerSupport.initialized) return; 
    initDefaults();
  }

  void initDefaults() {
    

  }

  static class Streamer extends StreamerSupport {
    public Base getDefaultInstance() { return defaultInstance; }
    GetAgentInfo defaultInstance;

    private String fieldNames[] =   { ":ids"};
    private String displayNames[] = { ":ids"};
    private boolean fieldTransient[] = { false };
    private boolean fieldStatic[] = { false };
    private boolean fieldHidden[] = { false };
    private int fieldTypes[] = { 8 };
    private EnumInfo enumInfos[] = { null };
    private String  fieldComments[] =  { null };
    private StreamerSupport allowed[][] = { null };
    private String fieldSubtypes[] = { null };

    public Streamer() {
      __type = "GetAgentInfo";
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
     * setup through a constructor, the nested call returns at once.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      defaultInstance = (GetAgentInfo) newInstance();
      setStreamedType(defaultInstance.getClass());

      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * The default instance is set up before initDefaults is called on it, so a default instance
     * made while StreamerSupport.initialized was false still gets its defaults here.
     */
    protected void init() {
      setup();
      defaultInstance.initDefaults();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() { return new GetAgentInfo(); }
    public Base[] new_array(int size) { return new GetAgentInfo[size]; }

    /**
     * Reading starts at -1 and asks nextField for each following number until it returns a
     * negative one; any failed field ends the read with false.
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
        // For example, field 2 reaches base field 0 (2 - 1 - 1), since one own field and the
        // base-class slot come first.
        switch (field) {
        case 0: 
	((GetAgentInfo) o).ids = is.getString(false);
          break;
          case 1:
            is.readBaseClasses(o,this,0);
            break;
        default: if (field < 0 || field > 1) {
          is.error("Reader for GetAgentInfo: illegal field number:" +field);
          return false;
        }
        }
      return true;
    }

    /**
     * ids goes out with the default instance's ids beside it; an unknown field number reports an
     * error and returns false at once.
     */
    public boolean write(OutStream os, Base o) {
      GetAgentInfo t = (GetAgentInfo)  o;
      int field = -1;
      while (true) {
        if ((field = os.nextField(field,this)) < 0) break;
        switch (field) {
        case 0:
          os.putString(t.ids,field, defaultInstance.ids,this);
          break;
          case 1:
            os.writeBaseClasses(o,this);
            break;
        default: if (field < 0 || field > 1) {
          os.error("Writer for GetAgentInfo: illegal field number:"+field);
          return false;
        }
        }
      }
      return true;
    }

    /**
     * ids counts as default when it is the same reference as the default's, including both null,
     * or equal by equals; if only one is null, the object is not default.
     */
    public boolean isDefault(Base o) {
      GetAgentInfo u = (GetAgentInfo) o;
      if (u.ids != defaultInstance.ids) {
        if (u.ids == null) 
		return false;
        if (defaultInstance.ids == null) 
		return false;
        if (! u.ids.equals(defaultInstance.ids))
		return false;
      }
      if (baseclasses!= null && baseclasses.length == 1) {
        return baseclasses[0].isDefault(o);
      }
      return true;
    }

    public void findNonApib(OutStream os, Base obj) {
      GetAgentInfo s = (GetAgentInfo) obj;
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(os,obj);
    }
  }

}
