/*
 * Acts as a logging filter that names another Filter class in clss, creates it by reflection on
 * the first shouldLog call and passes every later decision to that instance. The nested __SS
 * streamer describes the two serialized fields, clss and params, through parallel per-field
 * arrays, and reads, writes and default-checks instances by field number. The constructor calls
 * streamer.setup first, so the shared default instance exists before fields are compared or
 * written against it.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** Loads the filter class named by clss on first use and delegates
  the filtering decision to it. Prints an error message and rejects
  everything if the class cannot be loaded.
 **/
public class GenFilter extends Filter implements aos.apib.Base, Serializable {
  public static final GenFilter.__SS
    streamer = new GenFilter.__SS();

  public GenFilter() {
    streamer.setup();
    getStreamer();
    // Until StreamerSupport reports itself initialized, construction stops here and postInit is
    // skipped; __SS.init runs it later for the default instance.
    if (!aos.apib.StreamerSupport.initialized) {
      return;
    }
    postInit();
  }
  /** empty method to be overriden for postInit features **/
  void postInit() { }

  public String clss;
  public AVP params[];

  public StreamerSupport getStreamer () {
    return streamer;
  }

  public int hashCode () {
    // Runs setup first so the default instance and base streamers exist before hashing.
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals (Object o) {
    if ( !(o instanceof Base) ) {
      return false;
    }
    return Util.equals(this, (Base)o);
  }

  /**
   * Once set, shouldLog rejects every call without retrying the load, so the error line is printed
   * at most once per instance.
   */
  private boolean loadFailed=false;

  public boolean shouldLog (Logger lgr, Log log, String tag, Filter filter,
                            Object obj, Object val) {
    if(loadFailed) return false;
    // Created lazily; a class that cannot be found, is not a Filter or whose constructor throws an
    // exception ends in the catch and marks the load as failed.
    if(delegate==null) {
      try {
        delegate = (Filter)Class.forName(clss).newInstance();
      } catch (Exception e) {
        System.err.println("Unable to load generic filter "+clss+" got "+e);
        loadFailed = true;
        return false;
      }
    }
    return delegate.shouldLog(lgr,log,tag,filter,obj,val);
  }

  private Filter delegate;

  static class __SS extends aos.apib.StreamerSupport {
    public aos.apib.Base getDefaultInstance( ) { return defaultInstance; }
    /**
     * Parallel arrays indexed by field number: entry 0 describes clss and entry 1 params, the same
     * numbering readField and write switch on.
     */
    private String fieldNames[] = {":class", ":params" };
    private String displayNames[] = {":class", ":params" };
    private boolean transientFlags[] = {false, false };
    private boolean staticFlags[] = {false, false };
    private boolean hiddenFlags[] = {false, false };
    private int fieldTypes[] = {8, 10 };
    private EnumInfo enumInfos[] = {null, null };
    private String fieldComments[] = {null, null };
    private aos.apib.StreamerSupport allowed[][]
      = { null, null };
    private String fieldSubtypes[] = {null, "AVP" };
    GenFilter defaultInstance;

    public __SS() {
      __type = "GenFilter";
      __icon = null;
      __comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = staticFlags;
      __field_hidden = hiddenFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowed;
      register(__type, this);
    }

    /**
     * Set before the default instance is built, so a re-entrant setup call, such as the one in the
     * GenFilter constructor, returns at once instead of recursing.
     */
    private boolean setupDone = false;
    protected void setup() {
      if(setupDone) return;
      setupDone = true;

      defaultInstance =(GenFilter)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses =
        aos.apib.StreamerSupport.findBaseStreamer(
          defaultInstance.getClass());
    }

    protected void init() {
      setup();
      // Unlike the constructor path, runs postInit on the default instance without checking
      // initialized.
      defaultInstance.postInit();
    }

    public boolean isDummy() { return false; }

    public aos.apib.Base new_instance() { return new GenFilter(); }
    public aos.apib.Base [] new_array(int size) { return new GenFilter[size]; }
    public boolean read(aos.apib.InStream str, aos.apib.Base obj) {
      int field = -1;
      while( (field = str.nextField(field, this)) >= 0 ) {
        if(!readField(str, obj, field)) return false;
      }
      return true;
    }

    public boolean readField(aos.apib.InStream str, aos.apib.Base _obj, int field) {
      // Numbers above the own field count belong to the base class: with two own fields, field 3
      // becomes base field 0 (3 - (2+1)), while field 2 itself is the base-class block.
      if(field>__field_names.length) {
        return getBaseClassStreamer().readField(str, _obj, field - (__field_names.length+1));
      }

      GenFilter obj = (GenFilter) _obj;
      switch(field) {
      case 0: 
        obj.clss = (String) str.getString(false);
        break;
      case 1: 
        obj.params = (AVP[]) str.getAggregate(AVP.streamer, __allowed[1]);
        break;
      case 2:
        str.readBaseClasses(_obj, this, 0);
        break;
      default: 
        // Only negative numbers reach this error, since larger ones went to the base streamer
        // above.
        if( field < 0 || field > 2)  {
          str.error("Reader for GenFilter: illegal field number:" + field);
          return false;
        }
      }
      return true;
    }

    public boolean write(aos.apib.OutStream str, aos.apib.Base _obj ) {
      GenFilter obj = (GenFilter) _obj;
      int field = -1;
      while( (field = str.nextField(field, this)) >= 0 ) {
        switch(field) {
        case 0: 
          str.putString(obj.clss, field, defaultInstance.clss, this);
          break;
        case 1: 
          str.putAggregate(obj.params, field, defaultInstance.params, this);
          break;
        case 2: 
          str.writeBaseClasses(_obj, this);
          break;
        default: 
          if( field < 0 || field > 2)  {
            str.error("Writer for GenFilter: illegal field number:" + field);
            return false;
          }
        }

      }

      return true;
    }

    public boolean isDefault(aos.apib.Base _obj) {
      GenFilter obj = (GenFilter) _obj;
      // Strings count as default when both are null or equal; arrays only when they are the same
      // reference or both empty, so a non-empty params never counts as default.
      if( obj.clss != defaultInstance.clss ) {
        if( obj.clss == null ) return false;
        if( defaultInstance.clss == null ) return false;
        if( ! obj.clss.equals(defaultInstance.clss) ) return false;
      }
      if( obj.params != defaultInstance.params ) {
        if( obj.params == null ) return false;
        if( defaultInstance.params == null ) return false;
        if( obj.params . length != 0  ) return false;
        if( defaultInstance.params . length != 0  ) return false;
      }
      // The base class decides only when exactly one base streamer was found; otherwise the own
      // fields alone decide.
      if( baseclasses != null && baseclasses.length == 1 ) {
        return baseclasses[0].isDefault(_obj);
      }
      return true;
    }

    public void findNonApib(aos.apib.OutStream str, aos.apib.Base _obj) {
      GenFilter obj = (GenFilter) _obj;
      checkNonApibAgg(str, obj.params);
      if( baseclasses != null && baseclasses.length == 1 ) {
        baseclasses[0].findNonApib(str, _obj);
      }
    }

  }

}
