/*
 * Holds a compacted array of live tuples and streams it through its own StreamerSupport subclass.
 * The class's single static streamer is set up lazily, on the first construction or hash, and
 * keeps a default instance used to decide whether fields differ from their defaults. Reading and
 * writing walk field numbers returned by the stream. Field 0 is the tuple array, field 1 stands
 * for the base classes, and higher numbers go to the base class streamer.
 */
package aos.jack.jak.beliefset;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
* A streamable table of tuples.
**/
public class TupleTable implements Base, Serializable {

  
  public Base[] tuples;
  /**
   * Copies only non-null tuples whose isFree is false, in order, so [A, null, B free, C] becomes
   * [A, C]. A null input, or one with no such tuples, leaves tuples null rather than empty. Each
   * kept tuple must also be a Base, or the cast throws ClassCastException.
   */
  public void setTuples(Tuple[] tuples) {
    this.tuples = null;
    if (tuples == null) return;
    int nfree = 0;
     for (int i=0; i<tuples.length; i++)
       if (tuples[i] != null && tuples[i].isFree == false) nfree++;
    if (nfree == 0) return;
    this.tuples = new Base[nfree];
    for (int i=0, j=0; i<tuples.length; i++)
       if (tuples[i] != null && tuples[i].isFree == false) this.tuples[j++] = (Base)tuples[i];
  }

  public int hashCode() {
    // Setup comes first so the streamer's default instance and base classes exist before
    // Util.hashCode uses them.
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (! (o instanceof Base)) return false;
    return Util.equals(this, (Base)o);
  }

  public static final TupleTableStreamer streamer =
    new TupleTableStreamer();
                        
  public StreamerSupport  getStreamer() { return streamer; }

  public TupleTable() {
    streamer.setup();
    getStreamer();
    // initialize() runs only once StreamerSupport reports it is initialized.
    if (!StreamerSupport.initialized) return;
    initialize();
  }

  void initialize() {
    
  }

  static class TupleTableStreamer extends StreamerSupport {
      TupleTable defaultInstance;
      public Base getDefaultInstance() { return defaultInstance; }
      private String[] fieldNames = { ":tuples" };
      private String[] displayNames = { ":tuples" };
      private boolean[] fieldTransient = new boolean[1];
      private boolean[] fieldStatic = new boolean[1];
      private boolean[] fieldHidden = new boolean[1];
      private int[] fieldTypes = { 10 };
      private EnumInfo[] enumInfos = { null };
      private String[] fieldComments = { null };
   private  StreamerSupport[][] allowed = { 
     null 
   };
   private String[] fieldSubtypes = { null };

   public TupleTableStreamer() {
    super();
    __type = "TupleTable";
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
    register(__type, this);
  }

  /**
   * The flag is set before the default instance is made. If newInstance builds a TupleTable, that
   * constructor's own call to setup returns at once instead of recursing.
   */
  private boolean setupDone = false;

  protected void setup() {
    if (setupDone)
       return;
    setupDone = true;
    defaultInstance = (TupleTable)newInstance();
    setStreamedType(defaultInstance.getClass());
    baseclasses = 
      StreamerSupport.findBaseStreamer(defaultInstance.getClass());

  }
  
  protected void init() { 
    setup();
    defaultInstance.initialize(); 
  }

  public boolean isDummy() { return false; }

  public Base new_instance() {
      return new TupleTable();
  }

  public Base[] new_array(int n) {
   return new TupleTable[n];
  }

  public boolean read(InStream istream, Base dest) {
    int    field_number = -1;

    while(true) {
      // nextField returns each field number in turn and a negative value when none remain. A
      // failing readField stops the read with false.
      field_number = istream.nextField(field_number, this);
      if (field_number < 0) 
         return true;
      if (! readField(istream, dest, field_number))
        return false;
    }
  }

  public boolean readField(InStream i, 
                           Base obj, int field) {
    // Numbers above 1 are passed to the base class streamer, shifted down by 2, so field 3 becomes
    // base field 1. Field 1 itself equals the names length and is handled by case 1.
    if (field > __field_names.length)
       return getBaseClassStreamer().readField(i, obj, 
                field - __field_names.length - 1);
    TupleTable o = (TupleTable)obj;
    switch(field) {
      case 0:  o.tuples = i.getAggregate(StreamerSupport.streamer, __allowed[0]);
          break;
      case 1: i.readBaseClasses(obj, this, 0);
          break;
      default:
         if (field < 0 || field > 1) {
             i.error("Reader for TupleTable: illegal field number:" + field);
             return false;
         }
    }
    return true;
  }

  public boolean write(OutStream stream, Base obj) {
    TupleTable t = (TupleTable) obj;
    int field_number = -1;

    while (true) {
      field_number = stream.nextField(field_number,this);
      if (field_number < 0)
        break;
      switch (field_number) {
      case 0:
        // The default instance's tuples are passed along with the value being written.
        stream.putAggregate(t.tuples, field_number,
        		defaultInstance.tuples, this);
        break;
      case 1:
        stream.writeBaseClasses(obj, this);
        break;
      default:
        if (field_number < 0 || field_number > 1) {
          stream.error("Writer for TupleTable: illegal field number:" +
                         field_number);
          return false;
        }
      }
    }
    return true;
   
  }

  public boolean isDefault(Base obj) {
    TupleTable t = (TupleTable)obj;
    // Matches the default when the arrays are the same reference, including both null, or when
    // both are non-null and empty. After that, the answer comes from the base class streamer only
    // if there is exactly one.
    if (t.tuples != defaultInstance.tuples) {
        if (t.tuples == null) return false;
        if (defaultInstance.tuples == null) return false;
        if (t.tuples.length != 0) return false;
        if (defaultInstance.tuples.length != 0) return false;
      }
    if (baseclasses == null || baseclasses.length!=1) return true;
    return baseclasses[0].isDefault(obj);
  }

  public void findNonApib(OutStream os, Base obj) {
    TupleTable t = (TupleTable)obj;
     checkNonApibAgg(os, t.tuples);
    if (baseclasses!=null && baseclasses.length==1)
       baseclasses[0].findNonApib(os, obj);
  }

  }

}
