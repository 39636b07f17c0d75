package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** This is used to decide whether log entries should be logged.
 */
public   class Filter implements Base, Serializable {
  public StreamerSupport getStreamer() { return streamer; }
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }
  public boolean equals(Object obj) {
    if (!(obj instanceof Base))
      return false;
    return Util.equals(this, (Base)obj);
  }

    /** Is the filter enabled? */
    public    boolean enabled ;
  // class contents
  public static final Filter.__SS streamer  = new Filter.__SS();

  /** This decides whether this log entry should be logged. In this top class
   * this just checks whether the filter is enabled. To create additional
   * conditions, create subclasses of this filter.
   * @param logger The {@link Logger} that is generating this log entry
   * @param log The log where the log entry was sent to.
   * @param msg The message to be logged
   * @param filter The {@link Filter} for this type of log entry.
   * @param src The event source. May be null.
   * @param data The data for the log entry
   */
  public boolean shouldLog(Logger logger, Log log, String msg, Filter filter, Object src, Object data) {
    // The base filter looks only at enabled and ignores every argument. Subclasses add their own
    // conditions.
    return enabled;
  }

  // constructor
  public Filter() { 
    streamer.setup();
    getStreamer();

    // Before the streamer is initialized, construction returns early. In that case, enabled is
    // left at the Java default of false rather than true.
    if (!streamer.initialized) return;

    initFields();
  }

  void initFields() {
    // A fully constructed Filter starts enabled. Because the default instance also gets true in
    // init, an enabled filter counts as default.
    enabled = true;
  } 

  static class __SS extends StreamerSupport {
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Field 0 is enabled, and field number 1 is the base-class block. The arrays are parallel by
     * index.
     */
    private String        fieldNames[]      = {":enabled"};
    private String        displayNames[]      = {":enabled"};
    private boolean       fieldTransient[]  = {false};
    private boolean       fieldStatic[]  = {false};
    private boolean       fieldHidden[]  = {false};
    private int           fieldTypes[]      = {5};
    private EnumInfo      enumInfos[]       = {null};
    private String        fieldComments[]      = {null};
    private StreamerSupport allowed[][] = {null};
    private String        fieldSubtypes[] = {null};

    public Base new_instance() { return new Filter(); }
    public Base[] new_array(int sz)  { return new Filter[sz]; }

    public __SS() {
      __type = "Filter";
      __icon = null;
      __comment = "Passes if enabled";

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
    Filter defaultInstance;

    // DON'T GET ANYTHING FROM OTHER STREAMERS HERE (e.g. No allowed types!!, since
    // they might not be initialized)
    protected void setup() {
      // Setup runs once. The flag is set before newInstance because the Filter constructor calls
      // setup again.
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (Filter)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    // called after all base streamers have been setup
    protected void init() { 
      setup(); 
      // initFields on the default instance runs after base streamers are set up, so its enabled
      // value becomes true here.
      defaultInstance.initFields();
    }

    public boolean isDummy() { return false; }

    // READ

    public boolean read(InStream s, Base obj) { 
      int f = -1;
      while ((f = s.nextField(f, this)) >= 0) {
        if (!readField(s, obj, f))
          return false;
      }
      return true;
    }

    public boolean readField(InStream s, Base obj, int f) { 
      if (f > __field_names.length) {
        // With one own field, the base-class slot is 1. Field 3 maps to base field 3-1-1 = 1.
        return getBaseClassStreamer().readField(s, obj, f-__field_names.length-1);
      }
      Filter filter = (Filter)obj;
      switch (f) {
        case 0: // enabled
          filter.enabled = (boolean)s.getBool();
          break;
        case 1: // :base$
          s.readBaseClasses(obj, this, 0);
          break;
        default: 
          if (f < 0 || f > 1) {
            s.error("Reader for Filter: illegal field number:"+f);
            return false;
          }
      }
      return true;
    }

    // WRITE

    public boolean write(OutStream s, Base obj) {
      Filter filter = (Filter)obj;
      int f = -1;
      while ((f = s.nextField(f, this)) >= 0) {
        switch (f) {
        case 0: // enabled
          // The default instance's enabled value is passed with the field's value for comparison
          // by the stream.
          s.putBool(filter.enabled, f, defaultInstance.enabled, this);
          break;
        case 1: // :base$
          s.writeBaseClasses(obj, this);
          break;
        default:
          if (f < 0 || f > 1) {
            s.error("Writer for Filter: illegal field number:"+f);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base obj) {
      Filter filter = (Filter)obj;
      // Only enabled is compared, and after that the single base streamer, if there is one.
      if (filter.enabled != defaultInstance.enabled) return false;
      return 
        baseclasses != null && baseclasses.length == 1 ? baseclasses[0].isDefault(obj) : true;
    }

    public void findNonApib(OutStream s, Base obj) {
      Filter filter = (Filter)obj;
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(s, obj);
    }

  }

}
