/*
 * Represents an include instruction that extends a type dictionary and loads a further file.
 * readObjectNotify() initialises the given input stream's known_types with dict and then clears
 * dict. initialise() applies any remaining dict to the loader's dictionary and then loads file.
 * Because of that clearing, an object that went through readObjectNotify() reaches initialise()
 * with only its file step left. The nested static __SS streamer reads and writes dict, file and
 * note at indices 0 to 2, with index 3 as the base-class part.
 */
package aos.jack.sim.run;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.ReadObjectNotifier;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
Utility data item. 
This represents an inclusion instruction:
it is processed by adding the included dictionary
and loading the specified file.
*/
public class Include implements Base, Serializable, Initialise, ReadObjectNotifier
{

  /*
   * Names a dictionary to include.
   */
  public String dict;

  /*
   * Names an element file to process.
   */
  public String file;

  /* Documentation concerning the object being loaded. */
  public String note;

  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof Base)) return false;
    return Util.equals(this, (Base)obj);
  }


  //======================================

public void readObjectNotify(InStream in) {
  // A null or empty dict leaves the stream's known types unchanged.
  if (dict!=null && dict.length()>0) in.known_types.initialize(dict);

  // Clearing dict here means a later initialise() skips the dictionary step, and write() will then
  // pass null for dict.
  dict = null;
  }

public void initialise(Loader loader) {
    // The loader's dictionary is initialised before load(file) runs, so when both are set the
    // dictionary step comes first; empty strings count as absent for both.
    if (dict!=null && dict.length()>0) {
      loader.dict.initialize(dict);
    }
    if (file!=null && file.length()>0) {
      loader.load(file);

    }
    }


  public String toString() {
    // Produces "Include [" + dict + "] " + file, each value formatted by the streamer; note is
    // left out.
    String res = "";
    res+="Include [";
    res+= streamer.stringify_value(dict,this,":dict");
    res+="] ";
    res+= streamer.stringify_value(file,this,":file");
    res+="";
    return res;
  }

  public Include() {
    streamer.setup();
    getStreamer();
    // __init__Include sets nothing, so stopping here changes nothing: every field starts null
    // either way.
    if (!StreamerSupport.initialized) return;
    __init__Include();
  }

  /**
   * With no defaults, the default instance has dict, file and note all null.
   */
  void __init__Include() {}

  static class __SS extends StreamerSupport {
    Include __def;
    public Base getDefaultInstance() { return __def; }
    private String fn[] = {":dict",":file",":note",};
    private String dn[] = {":dict",":file",":note",};
    private boolean ftr[] = new boolean[3];
    private boolean fst[] = new boolean[3];
    private boolean fhd[] = new boolean[3];
    private int ft[] = {8,8,11,};
    private EnumInfo fe[] = {null,null,null,};
    /**
     * Per-field comments in index order: dict and file carry text, and note has none.
     */
    private String cm[] = {"Names a dictionary to include","Names an element file to process",null,};
    private StreamerSupport al[][] = {null,null,null,};
    private String fsubt[] = {null,null,null,};


    public  __SS() {
      __type = "Include";
      __icon = null;

      __comment = null; 

      __field_names = fn;
      __display_names = dn;
      __field_types = ft;
      __field_static = fst;
      __field_hidden = fhd;
      __field_transient = ftr;
      __field_subtypes = fsubt;
      __field_comments = cm;
      __enuminfos = fe;
      __allowed = al;
      register(__type,this);
    }

   private boolean setup_done = false;
    protected void setup()
    { if (setup_done) return; setup_done = true;
      __def = (Include) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    protected void init() { setup();
    __def.__init__Include();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new Include(); }

    public Base[] new_array(int L) { return new Include[L]; }

    public boolean read(InStream io, Base obj) {
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        if (!readField(io,obj,i)) return false;
      }
      return true;
    }

    public boolean readField(InStream io, Base obj, int i) {
      // With 3 fields, index 5 becomes base field 5-3-1 = 1, and index 3 itself is read by case 3.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      Include _obj = (Include)obj;
      switch(i) {
      case 0: {
String v = null;
		v = (String) io.getString(false);
         _obj.dict=v;
        break;
      }
      case 1: {
String v = null;
		v = (String) io.getString(false);
         _obj.file=v;
        break;
      }
      case 2: {
String v = null;
		v = (String) io.getString(true);
         _obj.note=v;
        break;
      }
      case 3: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        // Larger indices were handed to the base streamer above, so only a negative index ends up
        // here.
        if (i<0||i>3) {
          io.error("Reader for Include: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    public boolean write(OutStream io, Base obj) {
      Include _obj = (Include) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 // Each string is written with its index and the default instance's value, which is null for all
 // three fields.
 io.putString(_obj.dict,i,__def.dict,this); break; }
        case 1: {
 io.putString(_obj.file,i,__def.file,this); break; }
        case 2: {
 io.putString(_obj.note,i,__def.note,this); break; }
        case 3: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>3) {
            io.error("Writer for Include: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      Include obj = (Include) b;

      // Since the default instance's fields stay null, any non-null dict, file or note makes the
      // object non-default; an Include with only file set returns false at the file check.
      if (obj.dict != __def.dict) {
      if (obj.dict == null) { return false; }
      if (__def.dict == null) { return false; }
      if (!obj.dict.equals(__def.dict)) { return false; } }

      if (obj.file != __def.file) {
      if (obj.file == null) { return false; }
      if (__def.file == null) { return false; }
      if (!obj.file.equals(__def.file)) { return false; } }

      if (obj.note != __def.note) {
      if (obj.note == null) { return false; }
      if (__def.note == null) { return false; }
      if (!obj.note.equals(__def.note)) { return false; } }
      // With exactly one base streamer, the inherited fields decide the result too.
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    public void findNonApib(OutStream io, Base obj) {
      Include _obj = (Include) obj;

      // None of the three fields is an aggregate, so only the base streamer is checked.
      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

}
