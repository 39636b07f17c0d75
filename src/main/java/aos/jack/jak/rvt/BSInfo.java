/*
 * Gives BSInfo, a TraceableBase subtype with no fields of its own, an APIB streamer. The nested
 * __SS holds empty field metadata and registers itself under the type name when the static
 * streamer is built. Instances make sure the streamer's one-time setup has run before hashing or
 * constructing. Every read, write, default test and non-APIB scan ends up in the base-class
 * streamer, because field number 0, this type's only slot, stands for the base-class data.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class BSInfo extends TraceableBase implements Base, Serializable {

  public final static __SS streamer = new __SS();


  //------------------------------------------------------------

  public StreamerSupport getStreamer () {
    return streamer ;
  }


  //------------------------------------------------------------

  public int hashCode() {
    // Runs the one-time setup, guarded by setupDone, before Util.hashCode, so the streamer's
    // default instance and base streamers exist first.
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

  public BSInfo () {
    streamer.setup() ;
    getStreamer() ;

    // Before StreamerSupport is initialized the object keeps Java defaults; __SS.init later calls
    // initialize on the default instance.
    if (!StreamerSupport.initialized)
      return ;
    initialize() ;
  }

  void initialize() { }

  // Class streamer for APIB
  static class __SS extends StreamerSupport {

    BSInfo defaultInstance ;
    public Base getDefaultInstance() {
      return defaultInstance ;
    }

    /**
     * Every metadata array is empty because BSInfo declares no streamed fields; any field added
     * must get one entry, at the same index, in each array.
     */
    private String[] fieldNames = {  } ;
    private String[] displayNames = {  } ;
    private boolean[] fieldTransient = new boolean[0] ;
    private boolean[] fieldStatic = new boolean[0] ;
    private boolean[] fieldHidden = new boolean[0] ;
    private int[] fieldTypes = {  } ;
    private EnumInfo[] enumInfos = {  } ;
    private String[] fieldComments = {   } ;
    private StreamerSupport[][] allowedTypes = { } ;
    private String[] fieldSubtypes = {   } ;

    //------------------------------------------------------------

    public __SS() {
      this.__type = "BSInfo" ;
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
    protected void setup () {
      if (setupDone)
        return ;
      // Setting the flag before newInstance means that if creating the instance runs this class's
      // constructor, its own call to setup returns at once rather than recursing.
      setupDone = true ;
      defaultInstance = (BSInfo)newInstance() ;
      setStreamedType(defaultInstance.getClass()) ;
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass()) ;
    }

    protected void init () {
      setup() ;
      defaultInstance.initialize() ;
    }

    // apib specific
    public boolean      isDummy()   { return false ; }
    public Base         new_instance() { return new BSInfo() ; }
    public Base []      new_array(int i)  { return new BSInfo[i] ; }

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

    public boolean readField (InStream stream, Base obj, int fno) {

      // With no own fields __field_names.length is 0, so any fno above 0 is passed to the base
      // streamer one lower: fno 3 reaches it as 3 - 0 - 1 = 2.
      if (fno > __field_names.length) {
        return getBaseClassStreamer()
          .readField(stream, obj, fno-__field_names.length-1) ;
      }

      BSInfo self = (BSInfo)obj ;
      switch (fno) {
      case 0:
        // Field 0 sits just past the (empty) own fields and stands for the base-class data.
        stream.readBaseClasses(obj, this, 0) ;
        break ;
      default:
        // Only a negative number can get here, since any number above 0 went to the base streamer
        // above.
        if (fno < 0 || fno > 0) {
          stream.error("Reader for BSInfo: illegal field number:"+fno) ;
          return false ;
        }
      }

      return true ;
    }

    //------------------------------------------------------------

    public boolean write(OutStream stream, Base obj) {
      BSInfo self = (BSInfo)obj ;

      int f = -1 ;
      while ((f = stream.nextField(f, this)) >= 0) {
        switch (f) {
        case 0:
          stream.writeBaseClasses(obj, this) ;
          break ;
        default:
          // Any field number other than 0 is reported on the stream and stops the write with
          // false.
          if (f < 0 || f > 0) {
            stream.error("Writer for BSInfo: illegal field number:"+f) ;
            return false ;
          }
        }
      }
      return true ;
    }

    //------------------------------------------------------------

    public boolean isDefault(Base obj) {
      BSInfo self = (BSInfo)obj ;
      // With exactly one base streamer its answer decides; otherwise there is nothing of this
      // type's own to compare, so the object counts as default.
      if (baseclasses != null && baseclasses.length == 1)
        return baseclasses[0].isDefault(obj) ;

      return true ;
    }

    //------------------------------------------------------------

    public void findNonApib(OutStream stream, Base obj) {
      BSInfo self = (BSInfo)obj ;
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, obj) ;
    }

  }

}
