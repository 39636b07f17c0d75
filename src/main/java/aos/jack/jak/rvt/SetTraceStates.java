/*
 * Wraps an array of TraceState values, traceStates, in a streamable type with a static Streamer
 * that reads, writes and default-checks it by field number. Reading the array uses
 * TraceState.streamer together with the allowed entry for field 0, which the table leaves null.
 * Writing passes the default instance's array along with the value. Field 1 is the base-class
 * slot, and later numbers belong to the base streamer.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class SetTraceStates implements Base, Serializable {
  public TraceState traceStates[];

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
   * Each construction calls setup first; initDefaults is skipped while StreamerSupport.initialized
   * is false, and init applies it to the default instance later.
   */
  public SetTraceStates() {

    streamer.setup();
    getStreamer();
    if (! StreamerSupport.initialized) return; 
    initDefaults();
  }

  void initDefaults() {
    
  }

  static class Streamer extends StreamerSupport {
    public Base getDefaultInstance() { return defaultInstance; }
    SetTraceStates defaultInstance;

    /**
     * Each table has one entry, for field 0, and its subtype TraceState matches the streamer
     * passed to getAggregate when reading.
     */
    private String fieldNames[] = { ":traceStates" };
    private String displayNames[] = { ":traceStates" };
    private boolean fieldStatic[] = { false };
    private boolean fieldHidden[] = { false };
    private boolean fieldTransient[] = { false };
    private int fieldTypes[] = { 10 };
    private EnumInfo enumInfos[] = { null };
    private String  fieldComments[] = { null };
    private StreamerSupport allowed[][] = { null };
    private String fieldSubtypes[] = {
    /* :traceStates */ 
      "TraceState",
      };

    public Streamer() {
      __type = "SetTraceStates";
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

      defaultInstance = (SetTraceStates) newInstance();
      setStreamedType(defaultInstance.getClass());

      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.initDefaults();
    }


    public boolean isDummy() { return false; }

    public Base new_instance() { return new SetTraceStates(); }
    public Base[] new_array(int size) { return new SetTraceStates[size]; }

    /**
     * nextField is given the previous field number, starting at -1, and a negative result ends the
     * loop; a failed field makes read return false at once.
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
        // Field 1 is the base-class slot, so field 2 reaches base field 0 (2 - 1 - 1).
        switch (field) {
        case 0: 
	((SetTraceStates) o).traceStates = (TraceState[]) is.getAggregate(TraceState.streamer, __allowed[0]);
          break;
          case 1:
            is.readBaseClasses(o,this,0);
            break;
        default: if (field < 0 || field > 1) {
          is.error("Reader for SetTraceStates: illegal field number:" +field);
          return false;
        }
        }
      return true;
    }

    /**
     * traceStates goes out with the default instance's array beside it; an unknown field number
     * reports an error and returns false, leaving later fields unwritten.
     */
    public boolean write(OutStream os, Base o) {
      SetTraceStates t = (SetTraceStates)  o;
      int field = -1;
      while (true) {
        if ((field = os.nextField(field,this)) < 0) break;
        switch (field) {
        case 0:
          os.putAggregate(t.traceStates,field, defaultInstance.traceStates,this);
          break;
          case 1:
            os.writeBaseClasses(o,this);
            break;
        default: if (field < 0 || field > 1) {
          os.error("Writer for SetTraceStates: illegal field number:"+field);
          return false;
        }
        }
      }
      return true;
    }

    public boolean isDefault(Base o) {
      SetTraceStates u = (SetTraceStates) o;
      // Arrays with different references count as default only when both are non-null and empty,
      // since elements are never compared. For example, two distinct empty arrays pass, while any
      // array holding one TraceState fails.
      if (u.traceStates != defaultInstance.traceStates) {
        if (u.traceStates == null) 
		return false;
        if (defaultInstance.traceStates == null) 
		return false;
        if (u.traceStates.length != 0)
		return false;
        if (defaultInstance.traceStates.length != 0)
		return false;
      }
      // The base class is consulted only after traceStates matches, and only when exactly one base
      // streamer was found.
      if (baseclasses!= null && baseclasses.length == 1) {
        return baseclasses[0].isDefault(o);
      }
      return true;
    }

    public void findNonApib(OutStream os, Base obj) {
      SetTraceStates s = (SetTraceStates) obj;
    // traceStates is checked before the base class, and the base step runs only when exactly one
    // base streamer exists.
    checkNonApibAgg(os,s.traceStates); 
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(os,obj);
    }
  }

}
