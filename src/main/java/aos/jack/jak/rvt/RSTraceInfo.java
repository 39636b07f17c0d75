/*
 * Carries one trace record (id, what and action strings, an array of VarState and a succeeded
 * flag) and streams it through APIB. The nested __SS registers the type with parallel field
 * metadata and builds a default instance once in setup. Fields are numbered 0 to 4, with 5 as the
 * base-class slot, and read, write and isDefault switch on those numbers. write lets
 * stream.nextField choose the fields and passes each default value alongside. succeeded starts
 * true once initialize runs, so isDefault treats false as a change.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class RSTraceInfo implements Base, Serializable {

  public final static __SS streamer = new __SS();

  // ---------------- instance data

  public String  id ;
  public String  what ;
  public String  action ;
  public VarState[]  vars ;
  public boolean succeeded ;


  //------------------------------------------------------------

  public StreamerSupport getStreamer () {
    return streamer ;
  }


  //------------------------------------------------------------

  public int hashCode() {
    streamer.setup() ;
    return Util.hashCode(this) ;
  }


  //------------------------------------------------------------

  public boolean equals(Object other) {
    if (!(other instanceof Base))
      return false ;

    return Util.equals(this, (Base)other) ;
  }


  //------------------------------------------------------------

  public RSTraceInfo () {
    streamer.setup() ;
    getStreamer() ;

    // Before StreamerSupport is initialized, succeeded stays false; __SS.init later sets it to
    // true on the default instance.
    if (!StreamerSupport.initialized)
      return ;
    initialize() ;
  }

  void initialize() {
    succeeded = true ;
  }

  // Class streamer for APIB
  static class __SS extends StreamerSupport {
  
    RSTraceInfo defaultInstance = null;
    public Base getDefaultInstance() {
      return defaultInstance ;
    }
  
    /**
     * The metadata arrays are parallel and indexed by field number, so their order must match the
     * cases in readField and write.
     */
    private String[] fieldNames = { ":id", ":what", ":action", ":vars", ":succeeded", } ;
    private String[] displayNames = { ":id", ":what", ":action", ":vars", ":succeeded", } ;
    private boolean[] fieldTransient = { false, false, false, false, false,} ;
    private boolean[] fieldStatic = { false, false, false, false, false,} ;
    private boolean[] fieldHidden = { false, false, false, false, false,} ;
    private int[] fieldTypes = { 8, 8, 8, 10, 5, } ;
    private EnumInfo[] enumInfos = { null, null, null, null, null, } ;
    private String[] fieldComments = { null , null , null , null , null , } ;
    private StreamerSupport[][] allowedTypes = { null , null , null , null , null , } ;
    /**
     * VarState is named for the :vars slot, matching the VarState streamer that readField uses to
     * read that aggregate.
     */
    private String[] fieldSubtypes = { null , null , null , "VarState", null , } ;
  
    //------------------------------------------------------------
  
    public __SS() {
      this.__type = "RSTraceInfo" ;
      this.__icon = null ;
      this.__comment = null ;
      this.__field_names = fieldNames ;
      this.__display_names = displayNames ;
      this.__field_types = fieldTypes ;
      this.__field_static = fieldStatic ;
      this.__field_hidden = fieldHidden ;
      this.__field_transient = fieldTransient ;
      this.__field_subtypes = fieldSubtypes ;
      this.__field_comments = fieldComments ;
      this.__enuminfos = enumInfos ;
      this.__allowed = allowedTypes ;
      register(__type, this) ;
    }
  
    private boolean setupDone = false ;
    protected void setup() {
      if (setupDone)
        return ;
      // Setting the flag before newInstance means that if creating the instance runs this class's
      // constructor, its own call to setup returns at once rather than recursing.
      setupDone = true ;
      defaultInstance = (RSTraceInfo)newInstance() ;
      setStreamedType(defaultInstance.getClass()) ;
      baseclasses = findBaseStreamer(defaultInstance.getClass()) ;
    }
  
    protected void init() {
      setup() ;
      defaultInstance.initialize() ;
    }
  
    // apib specific
    public boolean          isDummy()   {  return false ;  }
    public Base             new_instance() {  return new RSTraceInfo() ;  }
    public Base []          new_array(int i)  {  return new RSTraceInfo[i] ;  }
  
    //------------------------------------------------------------
  
    public boolean read(InStream stream, Base obj) {
      int f = -1 ;

      while ((f = stream.nextField(f, this)) >= 0) {
      	if (!readField(stream, obj, f))
      		return false ;
      }

      return true ;
    }
  
    //------------------------------------------------------------
  
    public boolean readField(InStream stream, Base obj, int fno) {
  
      // Numbers past the base-class slot 5 belong to the base streamer, renumbered from 0: fno 7
      // reaches it as 7 - 5 - 1 = 1.
      if (fno > __field_names.length) {
        return getBaseClassStreamer()
          .readField(stream, obj, fno-__field_names.length-1) ;
      }
  
      RSTraceInfo self = (RSTraceInfo)obj ;
      switch (fno) {
      case 0:
        self.id = stream.getString(false) ;
        break ;
      case 1:
        self.what = stream.getString(false) ;
        break ;
      case 2:
        self.action = stream.getString(false) ;
        break ;
      case 3:
        // The allowed types for slot 3 come from __allowed, whose entry here is null.
        self.vars = (VarState[])
          stream.getAggregate(VarState.streamer, __allowed[3]) ;
        break ;
      case 4:
        self.succeeded = stream.getBool() ;
        break ;
      case 5:
        stream.readBaseClasses(obj, this, 0) ;
        break ;
      default:
        // Only a negative number can get here, since any number above 5 went to the base streamer
        // above.
        if (fno < 0 || fno > 5) {
          stream.error("Reader for RSTraceInfo: illegal field number:"+fno) ;
          return false ;
        }
      }
  
      return true ;
    }
  
    //------------------------------------------------------------
  
    public boolean write(OutStream stream, Base obj) {
      RSTraceInfo self = (RSTraceInfo)obj ;
  
      int f = -1 ;
      while ((f = stream.nextField(f, this)) >= 0) {
        switch (f) {
        case 0 :
          // Each put call is given the default instance's value as well as the object's own.
          stream.putString(self.id, f, defaultInstance.id, this) ;
          break ;
        case 1 :
          stream.putString(self.what, f, defaultInstance.what, this) ;
          break ;
        case 2 :
          stream.putString(self.action, f, defaultInstance.action, this) ;
          break ;
        case 3 :
          stream.putAggregate(self.vars, f, defaultInstance.vars, this) ;
          break ;
        case 4 :
          stream.putBool(self.succeeded, f, defaultInstance.succeeded, this) ;
          break ;
        case 5:
          stream.writeBaseClasses(obj, this) ;
          break ;
        default:
          // Any number outside 0 to 5 is reported on the stream and stops the write with false.
          if (f < 0 || f > 5) {
            stream.error("Writer for RSTraceInfo: illegal field number:"+f) ;
            return false ;
          }
        }
      }
      return true ;
    }
  
    //------------------------------------------------------------
  
    public boolean isDefault(Base obj) {
      RSTraceInfo self = (RSTraceInfo)obj ;
  
      // Strings pass when they are the same reference, both null included; one null or unequal
      // text makes the object non-default.
      if (self.id != defaultInstance.id) {
        if (self.id == null) return false ;
        if (defaultInstance.id == null) return false ;
        if (!self.id.equals(defaultInstance.id)) return false ;
      }
      if (self.what != defaultInstance.what) {
        if (self.what == null) return false ;
        if (defaultInstance.what == null) return false ;
        if (!self.what.equals(defaultInstance.what)) return false ;
      }
      if (self.action != defaultInstance.action) {
        if (self.action == null) return false ;
        if (defaultInstance.action == null) return false ;
        if (!self.action.equals(defaultInstance.action)) return false ;
      }
      // Arrays pass only when they are the same reference or both are non-null and empty: an empty
      // vars against a null default returns false.
      if (self.vars != defaultInstance.vars) {
        if (self.vars == null) return false ;
        if (defaultInstance.vars == null) return false ;
        if (self.vars.length != 0) return false ;
        if (defaultInstance.vars.length != 0) return false ;
      }
      // succeeded is true on an initialized default instance, so a record with succeeded false is
      // non-default.
      if (self.succeeded != defaultInstance.succeeded) return false ;
      if (baseclasses != null && baseclasses.length == 1)
        return baseclasses[0].isDefault(obj) ;
  
      return true ;
    }
  
    //------------------------------------------------------------
  
    public void findNonApib(OutStream stream, Base obj) {
      RSTraceInfo self = (RSTraceInfo)obj ;

      // vars is the only field that holds other objects, so it alone is scanned before the base
      // streamer.
      checkNonApibAgg(stream, self.vars) ;

      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, obj) ;
    }
  }


  //------------------------------------------------------------

  public void setTimestamp(long time) { }

}
