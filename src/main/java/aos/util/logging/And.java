package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** This is a filter that combines multiple filters together using a logical AND */
public   class And extends Filter implements Base, Serializable {
  public StreamerSupport getStreamer() { return streamer; }
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }
  public boolean equals(Object obj) {
    if (!(obj instanceof Base))
      return false;
    return Util.equals(this, (Base)obj);
  }

    /** The conditions that must be satisfied by a log entry in order to log it.
      * Only entries that pass all of these filters will be logged.
      */
    public   Filter[] elements ;
  // class contents
  public static final And.__SS streamer  = new And.__SS();

  /** This decides whether this log entry should be logged.
    @param logger The {@link Logger} that is generating this log entry
    @param log The log where the log entry was sent to.
    @param msg The message to be logged
    @param filter The {@link Filter} for this type of log entry.
    @param src The event source. May be null.
    @param data The data for the log entry
    */
  public  boolean shouldLog(Logger logger, Log log, String msg, Filter filter, Object src, Object data) {
    // A null or empty list passes every entry, so an empty And logs everything.
    if (elements == null || elements.length == 0)
      return true;
    for (int ii = 0 ; ii < elements.length ; ii++) {
      // The first failing element stops the loop, so later elements are not evaluated. Each
      // element gets itself as the filter argument, not the caller's filter. A null element throws
      // NullPointerException.
      if (!elements[ii].shouldLog(logger, log, msg, elements[ii], src, data))
        return false;
    }
    return true;
  }

  public String toString() {
    return ""+"AND";
  }

  // constructor
  public And() { 
    streamer.setup();
    getStreamer();

    // Until the streamer is initialized, construction ends here and initFields is skipped.
    if (!streamer.initialized) return;

    initFields();
  }

  void initFields() {
  } 

  static class __SS extends StreamerSupport {
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Field 0 is elements, and field number 1 is the base-class block. The arrays are parallel by
     * index.
     */
    private String        fieldNames[]      = {":elements"};
    private String        displayNames[]      = {":elements"};
    private boolean       fieldTransient[]  = {false};
    private boolean       fieldStatic[]  = {false};
    private boolean       fieldHidden[]  = {false};
    private int           fieldTypes[]      = {10};
    private EnumInfo      enumInfos[]       = {null};
    private String        fieldComments[]      = {null};
    private StreamerSupport allowed[][] = {null};
    /**
     * The element subtype is Filter, so subclasses such as And itself can be nested.
     */
    private String        fieldSubtypes[] = {"Filter"};

    public Base new_instance() { return new And(); }
    public Base[] new_array(int sz)  { return new And[sz]; }

    public __SS() {
      __type = "And";
      __icon = null;
      __comment = "Passes all of the elements passes";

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
    And defaultInstance;

    // DON'T GET ANYTHING FROM OTHER STREAMERS HERE (e.g. No allowed types!!, since
    // they might not be initialized)
    protected void setup() {
      // Setup is guarded so it runs once. The flag is set before newInstance because the And
      // constructor calls setup again.
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (And)newInstance();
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
      while ((f = s.nextField(f, this)) >= 0) {
        if (!readField(s, obj, f))
          return false;
      }
      return true;
    }

    public boolean readField(InStream s, Base obj, int f) { 
      if (f > __field_names.length) {
        // With one own field, the base-class slot is 1. Field 4 therefore maps to base field 4-1-1
        // = 2.
        return getBaseClassStreamer().readField(s, obj, f-__field_names.length-1);
      }
      And and = (And)obj;
      switch (f) {
        case 0: // elements
          // __allowed[0] is null for this field.
          and.elements = (Filter[])s.getAggregate(Filter.streamer, __allowed[0]);
          break;
        case 1: // :base$
          s.readBaseClasses(obj, this, 0);
          break;
        default: 
          if (f < 0 || f > 1) {
            s.error("Reader for And: illegal field number:"+f);
            return false;
          }
      }
      return true;
    }

    // WRITE

    public boolean write(OutStream s, Base obj) {
      And and = (And)obj;
      int f = -1;
      while ((f = s.nextField(f, this)) >= 0) {
        switch (f) {
        case 0: // elements
          s.putAggregate(and.elements, f, defaultInstance.elements, this);
          break;
        case 1: // :base$
          s.writeBaseClasses(obj, this);
          break;
        default:
          if (f < 0 || f > 1) {
            s.error("Writer for And: illegal field number:"+f);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base obj) {
      And and = (And)obj;
      // An array counts as default only if it is the same reference as the default's, or if both
      // arrays are non-null and empty. Contents are never compared.
      if (and.elements != defaultInstance.elements) {
        if (and.elements == null) return false;
        if (defaultInstance.elements == null) return false;
        if (and.elements.length != 0) return false;
        if (defaultInstance.elements.length != 0) return false;
      }
      return 
        baseclasses != null && baseclasses.length == 1 ? baseclasses[0].isDefault(obj) : true;
    }

    public void findNonApib(OutStream s, Base obj) {
      And and = (And)obj;
      // The element array is checked here, and then the single base streamer, if there is one.
      checkNonApibAgg(s, and.elements);
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(s, obj);
    }

  }

}
