/*
 * Accepts a log call when its tag matches at least one configured Matcher pattern, testing the
 * patterns in order and stopping at the first hit; a null or empty patterns array rejects
 * everything. The logged object and value play no part in the decision. The nested __SS streamer
 * serializes the single patterns field by number, compares it with a shared default instance in
 * isDefault, and routes field numbers past its own to the base-class streamer.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 Passes the tag if it matches any of the patterns
**/
public class InTag extends Filter implements aos.apib.Base, Serializable {
  public static final InTag.__SS streamer = new InTag.__SS();

  public InTag() {
    streamer.setup();
    getStreamer();
    // postInit is skipped until StreamerSupport.initialized is true.
    if (!aos.apib.StreamerSupport.initialized) {
      return;
    }
    postInit();
  }
  /** empty method to be overriden for postInit features **/
  void postInit() { }

  public Matcher patterns[];

  public StreamerSupport getStreamer () {
    return streamer;
  }

  public int hashCode () {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals (Object o) {
    if ( !(o instanceof Base) ) {
      return false;
    }
    return Util.equals(this, (Base)o);
  }

  public boolean shouldLog (Logger lgr, Log log, String tag, Filter filter,
                            Object obj, Object val) {
    // Example: tag "net" with patterns a and b where only b matches returns true after two match
    // calls; if none matches, the loop ends and false is returned.
    if(patterns==null) return false;
    for(int i=0;i<patterns.length;i++) {
      if(patterns[i].match(tag)) return true;
    }
    return false;
  }

  public String toString() {
    // Returns the fixed type name, not the patterns.
    return "InTag";
  }

  static class __SS extends aos.apib.StreamerSupport {
    public aos.apib.Base getDefaultInstance( ) { return defaultInstance; }
    private String fieldNames[] = {":patterns" };
    private String displayNames[] = {":patterns" };
    private boolean transientFlags[] = {false };
    private boolean staticFlags[] = {false };
    private boolean hiddenFlags[] = {false };
    private int fieldTypes[] = {10 };
    private EnumInfo enumInfos[] = {null };
    private String fieldComments[] = {null };
    private aos.apib.StreamerSupport allowed[][]
      = {null };
    private String fieldSubtypes[] = {"Matcher" };
    InTag defaultInstance;

    public __SS() {
      __type = "InTag";
      __icon = null;
      __comment = "Passes the tag matches any of the patterns given";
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
     * Set before the default instance is built, so the setup call in the InTag constructor returns
     * at once instead of recursing.
     */
    private boolean setupDone = false;
    protected void setup() {
      if(setupDone) return;
      setupDone = true;

      defaultInstance =(InTag)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses =
        aos.apib.StreamerSupport.findBaseStreamer(
          defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.postInit();
    }

    public boolean isDummy() { return false; }

    public aos.apib.Base new_instance() { return new InTag(); }
    public aos.apib.Base [] new_array(int size) { return new InTag[size]; }
    public boolean read(aos.apib.InStream str, aos.apib.Base obj) {
      int field = -1;
      while( (field = str.nextField(field, this)) >= 0 ) {
        if(!readField(str, obj, field)) return false;
      }
      return true;
    }

    public boolean readField(aos.apib.InStream str, aos.apib.Base _obj, int field) {
      // With one own field, field 2 becomes base field 0 (2 - (1+1)); field 1 is the base-class
      // block.
      if(field>__field_names.length) {
        return getBaseClassStreamer().readField(str, _obj, field - (__field_names.length+1));
      }

      InTag obj = (InTag) _obj;
      switch(field) {
      case 0: 
        obj.patterns =   (Matcher[]) str.getAggregate(Matcher.streamer, __allowed[0]);
        break;
      case 1:
        str.readBaseClasses(_obj, this, 0);
        break;
      default: 
        // Only negative numbers reach this error.
        if( field < 0 || field > 1)  {
          str.error("Reader for InTag: illegal field number:" + field);
          return false;
        }
      }
      return true;
    }

    public boolean write(aos.apib.OutStream str, aos.apib.Base _obj ) {
      InTag obj = (InTag) _obj;
      int field = -1;
      while( (field = str.nextField(field, this)) >= 0 ) {
        switch(field) {
        case 0: 
          str.putAggregate(obj.patterns, field, defaultInstance.patterns, this);
          break;
        case 1: 
          str.writeBaseClasses(_obj, this);
          break;
        default: 
          if( field < 0 || field > 1)  {
            str.error("Writer for InTag: illegal field number:" + field);
            return false;
          }
        }

      }

      return true;
    }

    public boolean isDefault(aos.apib.Base _obj) {
      InTag obj = (InTag) _obj;
      // The array counts as default only when it is the same reference as the default's or both
      // are empty.
      if( obj.patterns != defaultInstance.patterns ) {
        if( obj.patterns == null ) return false;
        if( defaultInstance.patterns == null ) return false;
        if( obj.patterns . length != 0  ) return false;
        if( defaultInstance.patterns . length != 0  ) return false;
      }
      if( baseclasses != null && baseclasses.length == 1 ) {
        return baseclasses[0].isDefault(_obj);
      }
      return true;
    }

    public void findNonApib(aos.apib.OutStream str, aos.apib.Base _obj) {
      InTag obj = (InTag) _obj;
      // Checks each pattern element, then the single base class if present.
      checkNonApibAgg(str, obj.patterns);
      if( baseclasses != null && baseclasses.length == 1 ) {
        baseclasses[0].findNonApib(str, _obj);
      }
    }

  }

}
