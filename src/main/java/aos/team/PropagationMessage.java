/*
 * Defines a message event that carries one belief change between team members: a new tuple, key
 * and negate discard tuples, a truth value, an assert flag and the name of its source. propagate
 * copies the event through init and then overwrites the six fields from a ChangePropagation, so
 * the original message is left as it was. The nested streamer keeps one default instance, built
 * lazily by setup, and read, write and isDefault compare against its field values. Field tables in
 * the streamer are parallel arrays indexed by field number, and readField and write use the same
 * numbering.
 */
package aos.team;

import aos.apib.EnumInfo;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class PropagationMessage extends aos.jack.jak.event.MessageEvent
    implements aos.apib.Base,
               java.io.Serializable,
               SettableEvent {

  // PUBLIC VARIABLES
  public  Tuple newTuple;
  public  Tuple keyDiscard;
  public  Tuple negateDiscard;
  public  BeliefState truthValue;
  public  boolean wasAssert;
  public  String source;

  // STREAMER CLASS === == == == == ==
  // STREAMER OBJECT == == == == == ==
  public final static __SS streamer = new __SS();
  
  // Provide access to this event's streamer
  public StreamerSupport getStreamer() { return streamer; }
    
  // OVERRIDE SUPERCLASS FUNCTIONS
  public int hashCode() { 
    // setup runs before Util computes the hash so the streamer and its default instance exist;
    // after the first call setup returns at once.
    streamer.setup();
    return Util.hashCode(this); 
    }

    public boolean equals(final Object other) {
      // A null argument fails this instanceof test, so equals(null) returns false.
      if (!(other instanceof aos.apib.Base)) return false;
      return Util.equals(this, (aos.apib.Base) other);
    }

  // Names and types of variables in this event
  final static String[] variableNames={
/* 0*/ "newTuple",
/* 1*/ "keyDiscard",
/* 2*/ "negateDiscard",
/* 3*/ "truthValue",
/* 4*/ "wasAssert",
/* 5*/ "source"
  };

  /**
   * Entries line up by index with variableNames and with the cases of getVariable, so a field
   * added to one must be added to all three.
   */
  final static String[] variableTypes={
/* 0*/ "Tuple",
/* 1*/ "Tuple",
/* 2*/ "Tuple",
/* 3*/ "BeliefState",
/* 4*/ "boolean",
/* 5*/ "String"
    };

  /**
   * Maps a truth value that prints the same as TRUE, FALSE or UNKNOWN back to that Cursor
   * constant, so reference comparisons such as those in isDefault see the shared instance; a value
   * matching none is left as is, and a null truthValue throws NullPointerException.
   */
  void normalizeTruthValue() {
    String tv = truthValue.toString();
    if (tv.equals(Cursor.TRUE.toString()))          truthValue = Cursor.TRUE;
    else if (tv.equals(Cursor.FALSE.toString()))    truthValue = Cursor.FALSE;
    else if (tv.equals(Cursor.UNKNOWN.toString()))  truthValue = Cursor.UNKNOWN;
  }

  
    
    public String toString() { 
	// newTuple takes precedence: a message with both newTuple and keyDiscard set prints only
	// newTuple, and one with neither prints just the class name.
	if (newTuple != null)
	    return "Propagate " + newTuple;
	if (keyDiscard != null)
	    return "Propagate " + keyDiscard;
	return "PropagationMessage";
    }

  public String getDocumentation(){
    return "/**\n * \n */\n"; 
  }

  public boolean set(final Event ev) {
    // Any other event type is rejected with false and this message is left unchanged.
    if (!(ev instanceof PropagationMessage))
      return false;
    final PropagationMessage other = (PropagationMessage) ev;
    // Field references are copied, so both events then share the same Tuple and BeliefState
    // objects.
    newTuple=other.newTuple;
    keyDiscard=other.keyDiscard;
    negateDiscard=other.negateDiscard;
    truthValue=other.truthValue;
    wasAssert=other.wasAssert;
    source=other.source;
    return true;

  }
  
  public PropagationMessage propagate(String source, ChangePropagation change) {
      PropagationMessage propMsg = new PropagationMessage();
      // init copies from this message, and applyChange then overwrites all six fields, so the
      // returned message differs from this one only by what init copies beyond those fields.
      propMsg.init(this);
      return propMsg.applyChange(source, change);
  }

    private PropagationMessage applyChange(String source, ChangePropagation change) {
	newTuple = change.newTuple;
	keyDiscard = change.keyDiscard;
	negateDiscard = change.negateDiscard;
	truthValue = change.truthValue;
	wasAssert = change.wasAssert;
	// The parameter shadows the field, so this.source is needed to store it.
	this.source = source;
	return this;
    }

  public String stateInfo() {
    return "aos/team/PropagationMessage.event [" + super.stateInfo() + "]";
  }

  // Accessors for variable names and types
  @Override
  public String[] variableNames() { return variableNames; }

  @Override
  public String[] variableTypes() { return variableTypes; }

  public Object getVariable(int n) {
    switch (n) {
/* 0*/ case 0: return ToObject.box(newTuple);
/* 1*/ case 1: return ToObject.box(keyDiscard);
/* 2*/ case 2: return ToObject.box(negateDiscard);
/* 3*/ case 3: return ToObject.box(truthValue);
/* 4*/ case 4: return ToObject.box(wasAssert);
/* 5*/ case 5: return ToObject.box(source);
      // Valid indexes are 0 to 5; for example getVariable(4) returns wasAssert boxed, while
      // getVariable(6) throws.
      default: throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+n);
    }
  }

  /** 
   * This constructor creates an instance with default data.
   */
  public PropagationMessage()  {
    // setup builds the default instance on its first call only, before any field reset happens.
    streamer.setup();      // make sure defaultInstance exists

    getStreamer();
    // Before streamer support is initialized the fields keep Java defaults, so wasAssert is false
    // rather than true.
    if (!StreamerSupport.initialized) return;

    resetFields();
  }

  void resetFields() {
    newTuple=null;
    keyDiscard=null;
    negateDiscard=null;
    truthValue=null;
    // These values define the default instance that write and isDefault compare against; source is
    // not touched here.
    wasAssert=true;
  }

  // STREAMER CLASS === == == == == ==
  // STREAMER OBJECT == == == == == ==

  static class __SS extends StreamerSupport {

    /**
     * Created by setup and compared against field by field in write and isDefault.
     */
    PropagationMessage defaultInstance;
    public aos.apib.Base getDefaultInstance() { return defaultInstance; }

    /**
     * Guards setup so its work happens once per streamer.
     */
    private boolean setupDone = false;

    public __SS() {
      __type="PropagationMessage";
      __icon=null;
      __comment="Auto generated by the JACK Agents Compiler";
      __field_names=names;
      __display_names=displayNames;
      __field_types=types;
      __field_static=staticFlags;
      __field_hidden=hiddenFlags;
      __field_transient=transientFlags;
      __field_subtypes=subtypes;
      __field_comments=comments;
      __enuminfos=enuminfos;
      __allowed=allowed;
      // Registers this streamer under the type name so it can be found by that name.
      register(__type,this);
    }

    protected void setup() {
      if (setupDone)
        return;
      // The flag is set before newInstance so that, if building the instance re-enters setup
      // through the constructor, the nested call returns at once.
      setupDone=true;
      defaultInstance=(PropagationMessage) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses=StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.resetFields();
    }

    public boolean isDummy() { return false; }

    public aos.apib.Base new_instance() { return new PropagationMessage(); }
    public aos.apib.Base[] new_array(int count) { return new PropagationMessage[count]; }

    /**
     * The last two entries are the static event variable tables, giving eight field numbers, 0 to
     * 7.
     */
    private java.lang.String[] names={
      ":newTuple",
      ":keyDiscard",
      ":negateDiscard",
      ":truthValue",
      ":wasAssert",
      ":source",
      ":__eventVariableNames",
      ":__eventVariableTypes"
    };

    private java.lang.String[] displayNames={
      ":newTuple",
      ":keyDiscard",
      ":negateDiscard",
      ":truthValue",
      ":wasAssert",
      ":source",
      ":__eventVariableNames",
      ":__eventVariableTypes"
    };


    private boolean[] transientFlags={
      false,  // newTuple
      false,  // keyDiscard
      false,  // negateDiscard
      false,  // truthValue
      false,  // wasAssert
      false,  // source
      false,
      false
    };

    /**
     * Only the two event variable tables are static.
     */
    private boolean[] staticFlags={
      false,  // newTuple
      false,  // keyDiscard
      false,  // negateDiscard
      false,  // truthValue
      false,  // wasAssert
      false,  // source
      true,
      true
    };


    private boolean[] hiddenFlags={
      false,  // newTuple
      false,  // keyDiscard
      false,  // negateDiscard
      false,  // truthValue
      false,  // wasAssert
      false,  // source
      false,
      false
    };

    /**
     * Parallel to names: index i holds the type code of field i.
     */
    private int[] types={
      14,  // newTuple
      14,  // keyDiscard
      14,  // negateDiscard
      14,  // truthValue
      5,  // wasAssert
      11,  // source
      14,
      14
    };


    private java.lang.String[] subtypes={
      "aos.jack.jak.beliefset.Tuple",  // newTuple
      "aos.jack.jak.beliefset.Tuple",  // keyDiscard
      "aos.jack.jak.beliefset.Tuple",  // negateDiscard
      "aos.jack.jak.cursor.BeliefState",  // truthValue
      null,  // wasAssert
      null,  // source
      "java.lang.String[]",
      "java.lang.String[]"
    };


    private EnumInfo[] enuminfos={
      null,  // newTuple
      null,  // keyDiscard
      null,  // negateDiscard
      null,  // truthValue
      null,  // wasAssert
      null,  // source
      null,
      null
    };


    private String[] comments={
      null,  // newTuple
      null,  // keyDiscard
      null,  // negateDiscard
      null,  // truthValue
      null,  // wasAssert
      null,  // source
      null,
      null
    };

    private StreamerSupport[][] allowed={
      null,  // newTuple
      null,  // keyDiscard
      null,  // negateDiscard
      null,  // truthValue
      null,  // wasAssert
      null,  // source
      null,
      null
    };

    /**
     * Fields are read in the order nextField yields them, starting from -1; reading stops with
     * true when it returns a negative number, or with false on the first field that fails.
     */
    public boolean read(aos.apib.InStream in,aos.apib.Base object) {
      int fld= -1;
      for(;;) {
        fld=in.nextField(fld,this);
        if(fld<0)
          return true;
        if(!readField(in,object,fld))
          return false;
      }
    }

    public boolean readField(aos.apib.InStream in, aos.apib.Base object, int fld) {
      // Numbers past the table belong to the base class: with 8 names, field 10 is passed on as
      // base field 1.
      if(fld>__field_names.length)
        return getBaseClassStreamer().readField(in,object,fld-__field_names.length-1);
      PropagationMessage obj=(PropagationMessage)object;
      switch(fld) {
/* 0*/ case 0 /*newTuple*/: obj.newTuple=(Tuple)in.getOther(__allowed[0]); break;
/* 1*/ case 1 /*keyDiscard*/: obj.keyDiscard=(Tuple)in.getOther(__allowed[1]); break;
/* 2*/ case 2 /*negateDiscard*/: obj.negateDiscard=(Tuple)in.getOther(__allowed[2]); break;
/* 3*/ case 3 /*truthValue*/: obj.truthValue=(BeliefState)in.getOther(__allowed[3]); break;
/* 4*/ case 4 /*wasAssert*/: obj.wasAssert=in.getBool(); break;
/* 5*/ case 5 /*source*/: obj.source=in.getString(true); break;
/*base*/ case 8/*bases*/: in.readBaseClasses(obj,this,0); break;
        // Indexes 6 and 7, the static tables, fall through here without error and are skipped.
        default: if(fld<0 || fld>8) {
          in.error("Reader for PropagationMessage: illegal field number:"+fld);
          return false;
        }
      }
      return true;
    }

    public boolean write(aos.apib.OutStream out,aos.apib.Base object) {
      int fld= -1;
      PropagationMessage obj=(PropagationMessage)object;
      for(;;) {
        // Each field is written with the default instance's value beside it; the loop ends with
        // true when nextField returns a negative number.
        fld=out.nextField(fld,this);
        if(fld<0)
          return true;
        switch(fld) {
/* 0*/ case 0 /*newTuple*/: out.putOther(obj.newTuple,fld,defaultInstance.newTuple,this); break;
/* 1*/ case 1 /*keyDiscard*/: out.putOther(obj.keyDiscard,fld,defaultInstance.keyDiscard,this); break;
/* 2*/ case 2 /*negateDiscard*/: out.putOther(obj.negateDiscard,fld,defaultInstance.negateDiscard,this); break;
/* 3*/ case 3 /*truthValue*/: out.putOther(obj.truthValue,fld,defaultInstance.truthValue,this); break;
/* 4*/ case 4 /*wasAssert*/: out.putBool(obj.wasAssert,fld,defaultInstance.wasAssert,this); break;
/* 5*/ case 5 /*source*/: out.putString(obj.source,fld,defaultInstance.source,this); break;
/*base*/ case 8 /*bases*/: out.writeBaseClasses(obj,this); break;
          // Indexes 6 and 7 reach this branch and are skipped; only numbers outside 0 to 8 stop
          // writing with false.
          default: if(fld<0 || fld>8) {
            out.error("Writer for PropagationMessage: illegal field number:"+fld);
            return false;
          }
        }
      }
    }

    public boolean isDefault(aos.apib.Base object) {
      PropagationMessage obj=(PropagationMessage)object;
      // Tuples and the truth value are compared by reference, so an equal but distinct object
      // counts as non-default.
      if(obj.newTuple!=defaultInstance.newTuple)
        return false;
      if(obj.keyDiscard!=defaultInstance.keyDiscard)
        return false;
      if(obj.negateDiscard!=defaultInstance.negateDiscard)
        return false;
      if(obj.truthValue!=defaultInstance.truthValue)
        return false;
      if(obj.wasAssert!=defaultInstance.wasAssert)
        return false;
      // Strings compare by content: source "a" against a default of null returns false, and two
      // distinct "a" strings count as equal.
      if(obj.source!=defaultInstance.source) { // pointers are different
        if(obj.source==null)
          return false;
        if(defaultInstance.source==null)
          return false;
        if(!obj.source.equals(defaultInstance.source))
          return false;
      }  // strings are identical

      // With exactly one base streamer, the base fields must also be at their defaults.
      if(baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(object);
      return true;
    }


   public void findNonApib(OutStream os,aos.apib.Base object) {
      PropagationMessage obj=(PropagationMessage)object;

      // Only the four object fields are checked; wasAssert is primitive and source is a String.
      checkNonApibObj(os,obj.newTuple);
      checkNonApibObj(os,obj.keyDiscard);
      checkNonApibObj(os,obj.negateDiscard);
      checkNonApibObj(os,obj.truthValue);

      if(baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(os,object);
    }

  } // End of Streamer

}   // End of class
