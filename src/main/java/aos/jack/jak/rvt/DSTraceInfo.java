/*
 * Holds one trace record: an id, a success flag, two text fields and an array of VarState entries,
 * streamed through a static Streamer. The Streamer's parallel tables describe the five fields by
 * position, so index 4 in each table is vars, and its subtype VarState matches the streamer used
 * when reading it. Field numbers 0 to 4 are these fields, 5 is the base-class slot, and higher
 * numbers go to the base streamer. isDefault compares against the default instance that setup
 * builds, whose succeeded is true once initDefaults has run on it.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class DSTraceInfo implements Base, Serializable {

  // Does nothing.
  public void setTime(long time) {  }

  public String id;
  public boolean succeeded;
  public String what;
  public String action;
  public VarState vars[];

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

  /**
   * Any Base is accepted here, not only DSTraceInfo, and the comparison itself is left to
   * Util.equals.
   */
  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this,(Base)o);
  }

  public DSTraceInfo() {

    streamer.setup();
    getStreamer();
    if (! StreamerSupport.initialized) return; 
    initDefaults();
  }

  /**
   * succeeded is the only field given a default; the three strings and vars stay as Java leaves
   * them, null.
   */
  void initDefaults() {
    succeeded = true;

  }

  static class Streamer extends StreamerSupport {
    public Base getDefaultInstance() { return defaultInstance; }
    DSTraceInfo defaultInstance = null;

    /**
     * These tables must stay in step: the n-th entry of each describes field n, and readField and
     * write use the same numbers in their switch statements.
     */
    private String fieldNames[] =   { ":id", ":succeeded", ":what", ":action", ":vars" };
    private String displayNames[] = { ":id", ":succeeded", ":what", ":action", ":vars" };
    private boolean fieldTransient[] = { false, false, false, false, false };
    private boolean fieldStatic[] = { false, false, false, false, false };
    private boolean fieldHidden[] = { false, false, false, false, false };
    private int fieldTypes[] = { 8, 5, 8, 8, 10 };
    private EnumInfo enumInfos[] = { null, null, null, null, null };
    private String  fieldComments[] =  { null, null, null, null, null };
    private StreamerSupport allowed[][] = { null, null, null, null, null };
    private String fieldSubtypes[] = {
    /* :id */ null,
    /* :succeeded */ null,
    /* :what */ null,
    /* :action */ null,
    /* :vars */ "VarState",
      };

    public Streamer() {
      __type = "DSTraceInfo";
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

    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      defaultInstance = (DSTraceInfo) newInstance();
      setStreamedType(defaultInstance.getClass());

      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.initDefaults();
    }


    public boolean isDummy() { return false; }

    public Base new_instance() { return new DSTraceInfo(); }
    public Base[] new_array(int size) { return new DSTraceInfo[size]; }

    /**
     * nextField is given the previous field number, starting at -1, and a negative result ends the
     * loop; a failed field makes read return false without reading the rest.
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
      // With five names, field 5 is the base-class slot and field 6 becomes base field 0 (6 - 5 -
      // 1).
      switch (field) {
      case 0: 
	((DSTraceInfo) o).id = is.getString(false);
        break;
      case 1: 
	((DSTraceInfo) o).succeeded = is.getBool();
        break;
      case 2: 
	((DSTraceInfo) o).what = is.getString(false);
        break;
      case 3: 
	((DSTraceInfo) o).action = is.getString(false);
        break;
      case 4: 
	((DSTraceInfo) o).vars = (VarState[]) is.getAggregate(VarState.streamer, __allowed[4]);
        break;
        case 5:
            is.readBaseClasses(o,this,0);
            break;
        default: if (field < 0 || field > 5) {
          is.error("Reader for DSTraceInfo: illegal field number:" +field);
          return false;
        }
        }
      return true;
    }

    /**
     * Each value goes out with the matching field of the default instance beside it. An unexpected
     * field number reports an error and returns false at once, leaving any later fields unwritten.
     */
    public boolean write(OutStream os, Base o) {
      DSTraceInfo t = (DSTraceInfo)  o;
      int field = -1;
      while (true) {
        if ((field = os.nextField(field,this)) < 0) break;
        switch (field) {
        case 0:
          os.putString(t.id,field, defaultInstance.id,this);
          break;
        case 1:
          os.putBool(t.succeeded,field, defaultInstance.succeeded,this);
          break;
        case 2:
          os.putString(t.what,field, defaultInstance.what,this);
          break;
        case 3:
          os.putString(t.action,field, defaultInstance.action,this);
          break;
        case 4:
          os.putAggregate(t.vars,field, defaultInstance.vars,this);
          break;
          case 5:
            os.writeBaseClasses(o,this);
            break;
        default: if (field < 0 || field > 5) {
          os.error("Writer for DSTraceInfo: illegal field number:"+field);
          return false;
        }
        }
      }
      return true;
    }

    public boolean isDefault(Base o) {
      DSTraceInfo u = (DSTraceInfo) o;
      // A string field counts as default when it is the same reference as the default's or equal
      // by equals; if exactly one of the two is null, the object is not default.
      if (u.id != defaultInstance.id) {
        if (u.id == null) 
		return false;
        if (defaultInstance.id == null) 
		return false;
        if (! u.id.equals(defaultInstance.id))
		return false;
      }
      if (u.succeeded != defaultInstance.succeeded) {
	return false;
      }

      if (u.what != defaultInstance.what) {
        if (u.what == null) 
		return false;
        if (defaultInstance.what == null) 
		return false;
        if (! u.what.equals(defaultInstance.what))
		return false;
      }
      if (u.action != defaultInstance.action) {
        if (u.action == null) 
		return false;
        if (defaultInstance.action == null) 
		return false;
        if (! u.action.equals(defaultInstance.action))
		return false;
      }
      // Arrays with different references count as default only when both are non-null and empty,
      // since elements are never compared. For example, two distinct empty arrays pass, while any
      // array of length 1 fails.
      if (u.vars != defaultInstance.vars) {
        if (u.vars == null) 
		return false;
        if (defaultInstance.vars == null) 
		return false;
        if (u.vars.length != 0)
		return false;
        if (defaultInstance.vars.length != 0)
		return false;
      }
      // The base class is consulted only after every own field matches, and only when exactly one
      // base streamer was found.
      if (baseclasses!= null && baseclasses.length == 1) {
        return baseclasses[0].isDefault(o);
      }
      return true;
    }

    public void findNonApib(OutStream os, Base obj) {
      DSTraceInfo s = (DSTraceInfo) obj;
    // vars is checked before the base class, and the base step runs only when exactly one base
    // streamer exists.
    checkNonApibAgg(os,s.vars); 
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(os,obj);
    }
  }

}
