/*
 * Holds the start-up settings for an agent whose agent_type defaults to
 * aos.jack.sim.time.TimeSource, and attaches one shared streamer, the nested __SS, that reads,
 * writes, compares and hashes these settings field by field. The streamer is built once, when the
 * class loads, and its setup() creates a default instance that write() and isDefault() use as a
 * baseline. Fields are addressed by index 0 to 8 in the same order across the name, type and
 * subtype arrays and both switch statements, and index 9 stands for the inherited fields. Default
 * values are applied only once StreamerSupport.initialized is true; before that, init() later
 * applies them to the default instance.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class TimeSourceInit extends aos.jack.sim.run.AgentInit
                            implements aos.apib.Base,
                                       java.io.Serializable {

  //-----------------------------------------------------------------------

  public boolean keep_alive;

  
  
  /**
   * Defaults to true in __init__TimeSourceInit and is streamed as field index 3.
   */
  public boolean realtime;

  
  
  /**
   * Defaults to 1.0; isDefault compares it with !=, so a NaN value never counts as the default.
   */
  public double realtimefactor;

  
  
  /**
   * Defaults to 1 and is streamed as field index 5.
   */
  public int verbose;

  
  
  /**
   * Defaults to 0 and is streamed as field index 6.
   */
  public long delay;

  
  
  /**
   * Gets no default value, so it stays null unless read or set; isDefault treats it as default
   * only when it and the default are both null or equal.
   */
  public String dispatcher;

  
  
  /**
   * Nested settings object at field index 8, streamed as an object with subtype TimeConsoleInit;
   * isDefault compares it by reference.
   */
  public TimeConsoleInit console;

  //-----------------------------------------------------------------------

  public int hashCode() {
    // Makes sure the shared streamer has finished setup, which does nothing after the first call,
    // before hashing.
    streamer.setup();
    return aos.apib.Util.hashCode(this);
  }

  //-----------------------------------------------------------------------

  public boolean equals(Object thatobj) {
    // Any non-Base object, including null, fails instanceof and is unequal; other Base objects are
    // compared by the library helper.
    if (!(thatobj instanceof aos.apib.Base)) {
      return false;
    }
    return aos.apib.Util.equals(this,(aos.apib.Base)thatobj);
  }


  //-----------------------------------------------------------------------

  public String toString() {
    // Only the name is shown: the result is "TimeSource: " followed by the streamer's rendering of
    // the name field.
    String s = "";
    s += "TimeSource: ";
    s += streamer.stringify_value(this.name,this,":name");
    s += "";
    return s;
  }

  //-----------------------------------------------------------------------

  public StreamerSupport getStreamer() {
    // Every instance returns the same static streamer.
    return streamer;
  }


  //-----------------------------------------------------------------------

  public static final aos.jack.sim.time.TimeSourceInit.__SS streamer = 
    new aos.jack.sim.time.TimeSourceInit.__SS();

  //-----------------------------------------------------------------------

  public TimeSourceInit() { 
    super();

    // Ensures the default instance and base-class list exist before any field defaults are
    // applied; after the first call this returns at once.
    streamer.setup();

    {
      this.getStreamer();
      // On this early return the fields keep Java defaults (false, 0, 0.0, null) and agent_type is
      // not set here; init() later applies the defaults to the streamer's default instance.
      if (!aos.apib.StreamerSupport.initialized) {
        // Initialization has not yet finished, so we
        // cannot initialize default field values at this time.
        return;
      }
    }

    __init__TimeSourceInit();
  }

  /**
   * Sets defaults for six fields; dispatcher and console stay null, and name is left as the
   * superclass constructor leaves it.
   */
  void __init__TimeSourceInit() {
    this.agent_type="aos.jack.sim.time.TimeSource";
    this.keep_alive=true;
    this.realtime=true;
    this.realtimefactor=1.0;
    this.verbose=1;
    this.delay=(long)0;
  }

  //-----------------------------------------------------------------------

  static class __SS extends StreamerSupport {

    /**
     * Reference instance built in setup(); write() passes its field values alongside the object's,
     * and isDefault() compares against them. It is null until setup() runs.
     */
    TimeSourceInit __def;

    public aos.apib.Base getDefaultInstance() {
      return __def;
    }
  
    // Constructor
    public __SS() {
      // The arrays assigned below are instance fields whose initializers run before this
      // constructor body, so they are already filled when their references are stored.
      __type = "TimeSourceInit";
      __icon = null;
      __comment = null;
      //
      // __field_names = array of field names
      //
      // --- the names are used for parsing
      //
      __field_names = fn;
      //
      // __display_names = array of field display names
      //
      // --- the display names are used for printing
      //
      __display_names = dn;
      //
      // __field_types = array of field types
      //
      __field_types = ft;
      //
      // __field_static = array of field static flags
      //
      __field_static = fst;
      //
      // __field_hidden = array of field hidden flags
      //
      __field_hidden = fhd;
      //
      // __field_transient = array of field transient flags
      //
      __field_transient = ftr;
      //
      // __field_subtypes = array of subtypes (null => none)
      //
      __field_subtypes = fsubt;
      //
      // field comments
      //
      __field_comments = cm;
      //
      // enumerated types
      //
      __enuminfos = fe;
      //
      // allowed types
      //
      __allowed = al;
      //
      // Now that I'm ready, register myself.
      //
      register(__type,this);
    }
    //
    // field names for simple fields
    //
    private String[] fn = { ":agent_type",
                            ":name",
                            ":keep_alive",
                            ":realtime",
                            ":realtimefactor",
                            ":verbose",
                            ":delay",
                            ":dispatcher",
                            ":console",
                          };
    //
    // field names for display
    //
    private String[] dn = { ":agent_type",
                            ":name",
                            ":keep_alive",
                            ":realtime",
                            ":realtimefactor",
                            ":verbose",
                            ":delay",
                            ":dispatcher",
                            ":console",
                          };
    //
    // field transient, static and hidden flags
    //
    private boolean[] ftr = new boolean[9];
    /**
     * Java zero-fills boolean arrays, and nothing here sets an element, so none of the nine fields
     * is marked static, hidden or transient.
     */
    private boolean[] fst = new boolean[9];
    private boolean[] fhd = new boolean[9];
    //
    // field types (in numeric code)
    //
    private int[] ft = {
      /*:agent_type*/ 8,
      /*:name*/ 8,
      /*:keep_alive*/ 5,
      /*:realtime*/ 5,
      /*:realtimefactor*/ 7,
      /*:verbose*/ 3,
      /*:delay*/ 4,
      /*:dispatcher*/ 8,
      /*:console*/ 9,
    };
    //
    // field comments
    //
    private String[] cm = { null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                          };
    // field type names for subtypes of non-simple fields
    // (also used for printing)
    //
    private String[] fsubt = { null,
                               null,
                               null,
                               null,
                               null,
                               null,
                               null,
                               null,
                               "TimeConsoleInit",
                             };
    //
    // field enumerated types
    //
    private EnumInfo[] fe = { null,
                              null,
                              null,
                              null,
                              null,
                              null,
                              null,
                              null,
                              null,
                            };
    //
    // field allowed array
    //
    private StreamerSupport[][] al = { null,
                                       null,
                                       null,
                                       null,
                                       null,
                                       null,
                                       null,
                                       null,
                                       null,
                                     };

    //-----------------------------------------------------------------------
  
    // finish initialization of streamer (can only
    // be done after initial constructor returns).
  
    private boolean setup_done = false;
  
    /**
     * Runs once per streamer; the flag is set before the default instance is made, so any
     * reentrant call made while that instance is being created returns at once rather than
     * recursing.
     */
    protected void setup() {
      if (setup_done) {
        return;
      } else {
        setup_done = true;
      }
      // Set the Default Struct 
      __def = (TimeSourceInit)this.newInstance();
  
      // Records the concrete class and looks up streamers for its base classes; isDefault and
      // findNonApib consult baseclasses only when exactly one is found.
      setStreamedType(__def.getClass());

      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }
  
    /**
     * Reapplies the default field values to __def, which covers a default instance created while
     * StreamerSupport.initialized was still false and so left with Java defaults.
     */
    protected void init() {
      setup();
      __def.__init__TimeSourceInit();
    }
  
    public boolean isDummy() {
      return false;
    }
  
    /**
     * Uses the public constructor, so whether defaults are applied depends on
     * StreamerSupport.initialized at that moment.
     */
    public aos.apib.Base new_instance() {
      return new aos.jack.sim.time.TimeSourceInit();
    }
  
    /**
     * The array elements are null; no instances are created.
     */
    public aos.apib.Base[] new_array(int length) {
      return new aos.jack.sim.time.TimeSourceInit[length];
    }
  
    /**
     * Starts from -1 and asks the stream for each next field index after the last one. A negative
     * index ends the read with true, while the first field that fails stops it with false, leaving
     * earlier fields already assigned.
     */
    public boolean read(InStream stream, Base robj) {
      int fieldno = -1;
      while (true) {
        fieldno = stream.nextField(fieldno,this);
        if (fieldno<0) return true;
        if (!readField(stream,robj,fieldno)) return false;
      }
    }
  
    public boolean readField(InStream stream, Base robj, int fieldno) {
      // if field is beyond my fields, then forward the call to my base class
      // (do this first since in "standard" class definitions, all indices will
      // be beyond mine).
      if (fieldno > __field_names.length) {
        // Indices 0 to 8 are this class's own fields and 9 stands for its base classes, so
        // anything above 9 is shifted down by 10; for example, index 12 becomes base field 2.
        return getBaseClassStreamer().readField(stream,robj,fieldno-__field_names.length-1);
      }
  
      // get the object (easy since now my concrete class is the one we
      // are operating on).
      TimeSourceInit theobj = (TimeSourceInit)robj;

      // call appropriate reader for that field,
      // and assign result to the proper field of the object;
      // unmatchable fields are errors returning false
      switch (fieldno) {
        case 0: {
          theobj.agent_type=(java.lang.String)stream.getString(false);
          break;}
        case 1: {
          theobj.name=(java.lang.String)stream.getString(false);
          break;}
        case 2: {
          theobj.keep_alive=(boolean)stream.getBool();
          break;}
        case 3: {
          theobj.realtime=(boolean)stream.getBool();
          break;}
        case 4: {
          theobj.realtimefactor=(double)stream.getDouble();
          break;}
        case 5: {
          theobj.verbose=(int)stream.getInt();
          break;}
        case 6: {
          theobj.delay=(long)stream.getLong();
          break;}
        case 7: {
          theobj.dispatcher=(java.lang.String)stream.getString(false);
          break;}
        case 8: {
          // __allowed[8] holds the null entry from the al table, so no list of allowed types is
          // passed.
          theobj.console=(aos.jack.sim.time.TimeConsoleInit)stream.getObject(__allowed[8]);
          break;}
        case 9: {
          // Index 9 reads the inherited fields through the base-class streamers.
          stream.readBaseClasses(robj, this, 0); 
          break;}
        default: {
          // unknown field... This had better be the last one...
          if (fieldno >= 0 && fieldno <= 9) {
            break;
          } 
          stream.error("Reader for TimeSourceInit: illegal field number:"+fieldno);
          return false;
        }
      }
      return true; 
    }
  
    /**
     * Walks field indices from the stream in the same way as read(), passing each value with its
     * index, the matching __def value and this streamer; a negative index ends with true.
     */
    public boolean write(OutStream stream, Base mobj) {
      TimeSourceInit theobj = (TimeSourceInit)mobj;

      int fn = -1;
      while (true) {
        fn =stream.nextField(fn,this);
        if (fn<0) return true;
        switch (fn) {
          case 0: {
            // java.lang.String
            stream.putString(theobj.agent_type,fn,__def.agent_type,this);
            break;}
          case 1: {
            // java.lang.String
            stream.putString(theobj.name,fn,__def.name,this);
            break;}
          case 2: {
            // boolean
            stream.putBool(theobj.keep_alive,fn,__def.keep_alive,this);
            break;}
          case 3: {
            // boolean
            stream.putBool(theobj.realtime,fn,__def.realtime,this);
            break;}
          case 4: {
            // double
            stream.putDouble(theobj.realtimefactor,fn,__def.realtimefactor,this);
            break;}
          case 5: {
            // int
            stream.putInt(theobj.verbose,fn,__def.verbose,this);
            break;}
          case 6: {
            // long
            stream.putLong(theobj.delay,fn,__def.delay,this);
            break;}
          case 7: {
            // java.lang.String
            stream.putString(theobj.dispatcher,fn,__def.dispatcher,this);
            break;}
          case 8: {
            // aos.jack.sim.time.TimeConsoleInit
            stream.putObject(theobj.console,fn,__def.console,this);
            break;}
          case 9: {
            stream.writeBaseClasses(mobj, this); 
            break;}
          default: {
            // unknown field... This had better be the last one...
            if (fn >= 0 && fn <= 9) {
              break;
            } 
            stream.error("Writer for TimeSourceInit: illegal field number:"+fn);
            return false;
          }
        }
      }
    }

    /**
     * Reports whether every field matches __def. Strings match when they are the same reference or
     * both non-null and equal, so null against a non-null default counts as a difference.
     * Primitives are compared by value and console by reference, and then a single base-class
     * streamer, if found, decides the inherited fields.
     */
    public boolean isDefault(Base thatobj) {
      TimeSourceInit o = (TimeSourceInit)thatobj;
      if (o.agent_type != __def.agent_type) { 
        if (o.agent_type==null) {
          return false;
        } else if (__def.agent_type==null) {
          return false;
        } else if (!o.agent_type.equals(__def.agent_type)) {
          return false;
        }
      }
      if (o.name != __def.name) { 
        if (o.name==null) {
          return false;
        } else if (__def.name==null) {
          return false;
        } else if (!o.name.equals(__def.name)) {
          return false;
        }
      }
      if (o.keep_alive != __def.keep_alive) {
        return false;
      }
      if (o.realtime != __def.realtime) {
        return false;
      }
      if (o.realtimefactor != __def.realtimefactor) {
        return false;
      }
      if (o.verbose != __def.verbose) {
        return false;
      }
      if (o.delay != __def.delay) {
        return false;
      }
      if (o.dispatcher != __def.dispatcher) { 
        if (o.dispatcher==null) {
          return false;
        } else if (__def.dispatcher==null) {
          return false;
        } else if (!o.dispatcher.equals(__def.dispatcher)) {
          return false;
        }
      }
      // A console object is default only if it is the very object held by __def, or both are null;
      // equal contents are not enough.
      if (o.console != __def.console) {
        return false;
      }
      // With zero or several base-class streamers the inherited fields are not checked and the
      // result is true.
      if (baseclasses!=null&&baseclasses.length==1) {
        return baseclasses[0].isDefault(thatobj);
      }
 
      return true; 
    }

    /**
     * Checks console, the one field with a declared subtype, and then passes the same object to
     * the base-class streamer when exactly one exists.
     */
    public void findNonApib(OutStream td,Base robj) {
      TimeSourceInit theobj = (TimeSourceInit)robj;
      checkNonApibObj(td,theobj.console);
      if (baseclasses!=null&&baseclasses.length==1) {
        baseclasses[0].findNonApib(td,robj);
      }
    }
  }

  //-----------------------------------------------------------------------

}
