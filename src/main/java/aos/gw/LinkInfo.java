/*
 * Holds the display data for one link end (a point, an entity, a spline flag, an arrow and an
 * arrow size) and pairs it with a nested streamer that reads, writes and compares those five
 * fields by index. The static streamer registers itself under the type name when the class loads.
 * The constructor calls its setup, which builds a default instance that the writer and isDefault
 * then use as the baseline. Field index 5 stands for base-class data, and higher indices are
 * handed to the base-class streamer.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/** Structure to convey information about links started and ended at this entity,
  * for display purposes
  */

public class LinkInfo implements Base,Serializable {
    public LinkPoint point;
    public GEntity entity;
    public boolean spline;
    public ArrowInfo arrow;
    public Coord arrowSize;

  /**
   * Defaults are applied only once the streamer reports itself initialized; otherwise the fields
   * keep Java's defaults, which leave spline false anyway.
   */
  public LinkInfo() {
    streamer.setup();
    getStreamer();
    if (!streamer.initialized) return;
    setDefaults();
  }

  /**
   * Only spline is set here; the four object fields stay null.
   */
  void setDefaults() {
    spline = false;
  }

  /**
   * Shared by every instance; building it runs the registration in the __SS constructor.
   */
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  static class __SS extends StreamerSupport {
    /**
     * Null until setup runs, so getDefaultInstance returns null before then.
     */
    LinkInfo defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * The private arrays below are instance field initializers, so they are already built when
     * this body copies their references into the inherited fields.
     */
    public __SS() {
      __type = "LinkInfo";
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
     * These parallel arrays are indexed by field number 0 to 4, and that order must match the case
     * numbers in readField and write.
     */
    private String[]           fieldNames = {
                               ":point",
                               ":entity",
                               ":spline",
                               ":arrow",
                               ":arrowsize",
    };

    private String[]           displayNames = {
                               ":point",
                               ":entity",
                               ":spline",
                               ":arrow",
                               ":arrowsize",
    };

    private boolean[]          transientFlags = {
                               false, // :point
                               false, // :entity
                               false, // :spline
                               false, // :arrow
                               false, // :arrowsize
    };

    private boolean[]          staticFlags = {
                               false, // :point
                               false, // :entity
                               false, // :spline
                               false, // :arrow
                               false, // :arrowsize
    };

    private boolean[]          hiddenFlags = {
                               false, // :point
                               false, // :entity
                               false, // :spline
                               false, // :arrow
                               false, // :arrowsize
    };

    private int[]              fieldTypes = {
                               9, // :point
                               9, // :entity
                               5, // :spline
                               9, // :arrow
                               9, // :arrowsize
    };

    private EnumInfo[]         enumInfos = {
                               null, // :point
                               null, // :entity
                               null, // :spline
                               null, // :arrow
                               null, // :arrowsize
    };

    private String[]           fieldComments = {
                               null, // :point
                               null, // :entity
                               null, // :spline
                               null, // :arrow
                               null, // :arrowsize
    };

    /**
     * One null entry per field; readField passes the matching entry to in.getObject for each
     * object field.
     */
    private StreamerSupport[][] allowed = { null, null, null, null, null };

    /**
     * The arrow field is declared as ArrowInfo but its subtype name is recorded as ArrowInfo.
     */
    private String[] fieldSubtypes = {
                                 "LinkPoint", // :point
                                 "GEntity", // :entity
                                 null, // :spline
                                 "ArrowInfo", // :arrow
                                 "Coord", // :arrowsize
    };

    // guards against running setup more than once
    private boolean setupDone = false;
    /**
     * Idempotent: later calls return at once.
     */
    protected void setup() {
      if(setupDone)
        return;
      // The flag is set before newInstance, so if creating the instance runs setup again, that
      // inner call returns immediately instead of recursing.
      setupDone = true;
      defaultInstance = (LinkInfo)newInstance();
      setStreamedType(defaultInstance.getClass());
      // baseclasses is consulted by isDefault and findNonApib only when it holds exactly one
      // entry.
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * Runs setup first because defaultInstance is null until then.
     */
    protected void init() {
      setup();
      defaultInstance.setDefaults();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() { return new LinkInfo(); }
    public Base[] new_array(int size) { return new LinkInfo[size]; }

    /**
     * nextField is given the previous index, starting from -1, and the loop ends when it returns a
     * negative number; the first field that fails to read aborts the whole read with false.
     */
    public boolean read(InStream in,Base obj) {
        int indx = -1;
        while((indx = in.nextField(indx,this)) >= 0)
          if(!readField(in,obj,indx)) return false;
        return true;
    }

    public boolean readField(InStream in,Base obj,int field) {
        // With five names, indices above 5 go to the base streamer shifted down by six, so field 7
        // becomes base field 1; index 5 itself falls through to the switch below.
        if(field > __field_names.length)
          return getBaseClassStreamer().readField(in,obj,field-__field_names.length-1);
        LinkInfo thisObj = (LinkInfo)obj;
        switch(field) {
            case 0: // :point
                  // The object is cast to the declared type, so a stream value of another class
                  // raises a ClassCastException here.
                  thisObj.point = (LinkPoint)(in.getObject(__allowed[0]));
                  break;
            case 1: // :entity
                  thisObj.entity = (GEntity)(in.getObject(__allowed[1]));
                  break;
            case 2: // :spline
                  thisObj.spline = in.getBool();
                  break;
            case 3: // :arrow
                  thisObj.arrow = (ArrowInfo)(in.getObject(__allowed[3]));
                  break;
            case 4: // :arrowsize
                  thisObj.arrowSize = (Coord)(in.getObject(__allowed[4]));
                  break;
            // Index 5 reads the base-class section inline instead of delegating to the base
            // streamer.
            case 5: // base class
                  in.readBaseClasses(obj,this,0);
                  break;
            // Only negative indices can reach this branch, because larger ones were already
            // delegated above.
            default:
                  if(field < 0 || field > 5) {
                    in.error("Reader for LinkInfo: illegal field number:"+field);
                    return false;
                  }
        }
        return true;
    }

    /**
     * Mirrors read, but the output stream chooses which indices to visit.
     */
    public boolean write(OutStream out,Base obj) {
        LinkInfo thisObj = (LinkInfo)obj;
        int indx = -1;
        while((indx = out.nextField(indx,this)) >= 0)
          switch(indx) {
            case 0: // :point
                  // Each field is written together with the default instance's value for the same
                  // field, and the field index is passed as well.
                  out.putObject(thisObj.point,indx,defaultInstance.point,this);
                  break;
            case 1: // :entity
                  out.putObject(thisObj.entity,indx,defaultInstance.entity,this);
                  break;
            case 2: // :spline
                  out.putBool(thisObj.spline,indx,defaultInstance.spline,this);
                  break;
            case 3: // :arrow
                  out.putObject(thisObj.arrow,indx,defaultInstance.arrow,this);
                  break;
            case 4: // :arrowsize
                  out.putObject(thisObj.arrowSize,indx,defaultInstance.arrowSize,this);
                  break;
            case 5: // base class
                  out.writeBaseClasses(obj,this);
                  break;
            default: if(indx < 0 || indx > 5) {
                    out.error("Writer for LinkInfo: illegal field number:"+indx);
                    return false;
                  }
          }
        return true;
    }

    /**
     * Object fields are compared by reference, so a distinct object with equal contents still
     * counts as non-default.
     */
    public boolean isDefault(Base obj) {
        LinkInfo thisObj = (LinkInfo)obj;
        if(thisObj.point != defaultInstance.point) return false; // :point
        if(thisObj.entity != defaultInstance.entity) return false; // :entity
        if(thisObj.spline != defaultInstance.spline) return false; // :spline
        if(thisObj.arrow != defaultInstance.arrow) return false; // :arrow
        if(thisObj.arrowSize != defaultInstance.arrowSize) return false; // :arrowsize
        // The base-class check runs only when there is exactly one base streamer; otherwise the
        // fields checked above decide the result.
        if( baseclasses != null && baseclasses.length == 1 )
          return baseclasses[0].isDefault(obj);
        return true;
    }

    /**
     * Only the four object fields are checked; spline is a primitive and is skipped.
     */
    public void findNonApib(OutStream out,Base obj) {
        LinkInfo thisObj = (LinkInfo)obj;
        checkNonApibObj(out,thisObj.point); // :point
        checkNonApibObj(out,thisObj.entity); // :entity
        checkNonApibObj(out,thisObj.arrow); // :arrow
        checkNonApibObj(out,thisObj.arrowSize); // :arrowsize
        if( baseclasses != null && baseclasses.length == 1 )
          baseclasses[0].findNonApib(out,obj);
    }
  }

    /**
     * Returns just the type name, with no field values.
     */
    public String toString() {
        String str = "";
        str += "LinkInfo";
        return str;
    }
}
