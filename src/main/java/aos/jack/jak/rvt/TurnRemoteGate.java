/*
 * Streams a single string id through APIB. The nested __SS holds one-entry field metadata,
 * registers under the type name and builds a default instance once in setup. Field 0 is id, field
 * 1 is the base-class slot, and higher numbers go to the base streamer after renumbering. The id
 * constructor goes through the no-argument one, so setup runs before the field is set.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class TurnRemoteGate implements Base, Serializable {

  public final static __SS streamer = new __SS();

  public String id ;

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

  public TurnRemoteGate(String theid) {
    // Calling this() first runs streamer setup and initialize; id is assigned last, after any
    // defaults initialize sets.
    this() ;
    id = theid ;
  }

  public TurnRemoteGate () {
    streamer.setup() ;
    getStreamer() ;

    if (!StreamerSupport.initialized)
      return ;
    initialize() ;
  }

  void initialize() { }

  // Class streamer for APIB
  static class __SS extends StreamerSupport {
  
    TurnRemoteGate defaultInstance ;
    public Base getDefaultInstance() {
      return defaultInstance ;
    }
  
    private String[] fieldNames = { ":id", } ;
    private String[] displayNames = { ":id", } ;
    /**
     * new boolean[1] gives one false entry per flag, so id is neither transient, static nor
     * hidden.
     */
    private boolean[] fieldTransient = new boolean[1] ;
    private boolean[] fieldStatic = new boolean[1] ;
    private boolean[] fieldHidden = new boolean[1] ;
    private int[] fieldTypes = { 8, } ;
    private EnumInfo[] enumInfos = { null, } ;
    private String[] fieldComments = { null , } ;
    private StreamerSupport[][] allowedTypes = { null , } ;
    private String[] fieldSubtypes = { null , } ;
  
    //------------------------------------------------------------
  
    public __SS() {
      this.__type = "TurnRemoteGate" ;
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
      defaultInstance = (TurnRemoteGate)newInstance() ;
      setStreamedType(defaultInstance.getClass()) ;
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass()) ;
    }
  
    protected void init() {
      setup() ;
      defaultInstance.initialize() ;
    }
  
    // apib specific
    public boolean      isDummy()   { return false ; }
    public Base         new_instance() { return new TurnRemoteGate() ; }
    public Base []      new_array(int i)  { return new TurnRemoteGate[i] ; }
  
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
  
      // Numbers past the base-class slot 1 go to the base streamer, renumbered from 0: fno 3
      // reaches it as 3 - 1 - 1 = 1.
      if (fno > __field_names.length) {
        return getBaseClassStreamer()
          .readField(stream, obj, fno-__field_names.length-1) ;
      }
  
      TurnRemoteGate self = (TurnRemoteGate)obj ;
      switch (fno) {
      case 0:  // id
        self.id = stream.getString(false) ;
        break ;
      case 1:
        // Field 1 sits just past id and stands for the base-class data.
        stream.readBaseClasses(obj, this, 0) ;
        break ;
      default:
        // Only a negative number can get here, since any number above 1 went to the base streamer
        // above.
        if (fno < 0 || fno > 1) {
          stream.error("Reader for TurnRemoteGate: illegal field number:"+fno) ;
          return false ;
        }
      }
  
      return true ;
    }
  
    //------------------------------------------------------------
  
    public boolean write(OutStream stream, Base obj) {
      TurnRemoteGate self = (TurnRemoteGate)obj ;
  
      int f = -1 ;
      while ((f = stream.nextField(f, this)) >= 0) {
        switch (f) {
        case 0 : // id
          // The default instance's id is passed along with the object's own.
          stream.putString(self.id, f, defaultInstance.id, this) ;
          break ;
        case 1:
          stream.writeBaseClasses(obj, this) ;
          break ;
        default:
          // Any number other than 0 or 1 is reported on the stream and stops the write with false.
          if (f < 0 || f > 1) {
            stream.error("Writer for TurnRemoteGate: illegal field number:"+f) ;
            return false ;
          }
        }
      }
      return true ;
    }
  
    //------------------------------------------------------------
  
    public boolean isDefault(Base obj) {
      TurnRemoteGate self = (TurnRemoteGate)obj ;
  
      // The ids pass when they are the same reference, both null included; one null or unequal
      // text makes the object non-default.
      if (self.id != defaultInstance.id) {
        if (self.id == null) return false ;
        if (defaultInstance.id == null) return false ;
        if (!self.id.equals(defaultInstance.id)) return false ;
      }
      // With exactly one base streamer its answer decides once id matches; otherwise the object
      // counts as default.
      if (baseclasses != null && baseclasses.length == 1)
        return baseclasses[0].isDefault(obj) ;
  
      return true ;
    }
  
    //------------------------------------------------------------
  
    public void findNonApib(OutStream stream, Base obj) {
      TurnRemoteGate self = (TurnRemoteGate)obj ;
  
      // id is a plain string with nothing nested, so only the base streamer, if there is exactly
      // one, is scanned.
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, obj) ;
    }
  
  }

}
