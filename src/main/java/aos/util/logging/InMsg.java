/*
 * Accepts a log call when the text of the logged value matches at least one of the configured
 * Matcher patterns, and rejects it when patterns is null or empty. shouldLog first turns the value
 * into text, then tests the patterns in order and stops at the first match. The nested __SS
 * streamer serializes the single patterns field by field number, compares it with a shared default
 * instance, and hands field numbers past its own to the base-class streamer.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 Passes the message if it matches any of the patterns
**/
public class InMsg extends Filter implements aos.apib.Base, Serializable {
  public static final InMsg.__SS streamer = new InMsg.__SS();

  public InMsg() {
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
    // With no patterns every call is rejected; an empty array also ends in false after the loop.
    if(patterns==null) return false;
    // The text comes from the value: a MsgGenerator supplies msg(), a LogGenerator builds a
    // LogBase whose msg is used, and anything else goes through String.valueOf, so a null value is
    // tested as the text "null".
    String msg = "";
    if(val instanceof MsgGenerator)  msg = ((MsgGenerator)val).msg();
    else if(val instanceof LogGenerator) {
      LogBase lb;
      lb = ((LogGenerator)val).generate(obj,lgr,log,tag,"");
      // A generator that yields no record rejects the call before any pattern is tried.
      if(lb==null) return false;
      msg = lb.msg;
    } else msg = String.valueOf(val);

    // Example: with patterns p0 and p1 where only p1 matches, p0 is tried, then p1 returns true;
    // order only affects how many match calls are made.
    for(int i=0;i<patterns.length;i++) {
      if(patterns[i].match(msg)) return true;
    }
    return false;
  }

  public String toString() {
    // Returns the fixed type name, not the patterns.
    return "InMsg";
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
    InMsg defaultInstance;

    public __SS() {
      __type = "InMsg";
      __icon = null;
      __comment = "Passes the message passed into the log matches any of the patterns given";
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
     * Set before the default instance is built, so the setup call in the InMsg constructor returns
     * at once instead of recursing.
     */
    private boolean setupDone = false;
    protected void setup() {
      if(setupDone) return;
      setupDone = true;

      defaultInstance =(InMsg)newInstance();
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

    public aos.apib.Base new_instance() { return new InMsg(); }
    public aos.apib.Base [] new_array(int size) { return new InMsg[size]; }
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

      InMsg obj = (InMsg) _obj;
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
          str.error("Reader for InMsg: illegal field number:" + field);
          return false;
        }
      }
      return true;
    }

    public boolean write(aos.apib.OutStream str, aos.apib.Base _obj ) {
      InMsg obj = (InMsg) _obj;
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
            str.error("Writer for InMsg: illegal field number:" + field);
            return false;
          }
        }

      }

      return true;
    }

    public boolean isDefault(aos.apib.Base _obj) {
      InMsg obj = (InMsg) _obj;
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
      InMsg obj = (InMsg) _obj;
      // Checks each pattern element, then the single base class if present.
      checkNonApibAgg(str, obj.patterns);
      if( baseclasses != null && baseclasses.length == 1 ) {
        baseclasses[0].findNonApib(str, _obj);
      }
    }

  }

}
