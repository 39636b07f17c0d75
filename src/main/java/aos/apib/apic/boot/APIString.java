/*
 * Wraps one string, val, as a streamable object and carries the streamer that reads, writes and
 * default-checks it. The streamer is a static singleton whose constructor registers it under
 * "APIString" when the class loads. setup() lazily builds a default instance that write and
 * isDefault compare against. The constructor, hashCode and the streamer's init() all call setup()
 * first. ClassDef and FieldDef keep arrays of these.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class APIString implements Base, Serializable {
    public static final APIString.__SS streamer = new APIString.__SS();
    public String val;

    public StreamerSupport getStreamer() {
	return streamer;
    }

    public int hashCode() {
        streamer.setup();
	return Util.hashCode(this);
    }

    public boolean equals(Object _obj) {
	if (!(_obj instanceof Base)) {
	    return false;
	}
	return Util.equals(this, (Base)_obj);
    }
/**
 * Delegates to the no-argument constructor first, so setup and field initialisation finish before
 * val is set; a null val is stored as given.
 */
public APIString(String val) {
 this(); this.val = val; }
    public String toString() {
	return ""+
	    getStreamer().__type+ " \""+
	    ((StreamerSupport)streamer).stringify_value(val, this, ":val")+
	    "\"";
    }

    /**
     * setup() comes before anything else; while StreamerSupport.initialized is false the
     * initialiser is skipped and every field keeps its Java default.
     */
    public APIString() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__APIString();
} }
void __init__APIString() {

}

  static class __SS extends StreamerSupport {
    APIString __def;
    public Base getDefaultInstance() { return __def; }
    /**
     * Parallel tables indexed by field number: index 0 describes val, matching case 0 in readField
     * and write, and every table must keep the same length.
     */
    private String fn[] = {":val",};
    private String dn[] = {":val",};
    private boolean ftr[] = new boolean[1];
    private boolean fst[] = new boolean[1];
    private boolean fhd[] = new boolean[1];
    private int ft[] = {8,};
    private EnumInfo fe[] = {null,};
    private String cm[] = {null,};
    private StreamerSupport al[][] = {null,};
    private String fsubt[] = {null,};


    public  __SS() {
      __type = "APIString";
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
    /**
     * The flag is raised before the default instance is built, so if building it runs the
     * constructor and calls setup() again, the nested call returns at once.
     */
    protected void setup()
    { if (setup_done) return; setup_done = true;
      __def = (APIString) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    protected void init() { setup();
    __def.__init__APIString();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new APIString(); }

    public Base[] new_array(int L) { return new APIString[L]; }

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
      // With one field, index 1 is this class's base-class block and larger indices go to the base
      // streamer shifted by length+1: index 3 becomes base field 3-1-1 = 1. Only a negative index
      // reaches the default branch below.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      APIString _obj = (APIString)obj;
      switch(i) {
      case 0: {
String v = null;
		v = (String) io.getString(false);
         _obj.val=v;
        break;
      }
      case 1: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        if (i<0||i>1) {
          io.error("Reader for APIString: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    public boolean write(OutStream io, Base obj) {
      APIString _obj = (APIString) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 io.putString(_obj.val,i,__def.val,this); break; }
        case 1: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>1) {
            io.error("Writer for APIString: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      APIString obj = (APIString) b;

      if (obj.val != __def.val) {
      if (obj.val == null) { return false; }
      if (__def.val == null) { return false; }
      if (!obj.val.equals(__def.val)) { return false; } }
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    public void findNonApib(OutStream io, Base obj) {
      APIString _obj = (APIString) obj;

      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

};
