/*
 * Describes a directive with no fields of its own; the class and its streamer let directive
 * entries be streamed, compared and default-checked like the other definition types. With empty
 * field tables, field number 0 is the base-class block, and every larger number is handed on to
 * the base streamer.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Directive implements Base, Serializable {
    public static final Directive.__SS streamer = new Directive.__SS();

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
     * Field initialisation is skipped while StreamerSupport.initialized is false, though here the
     * initialiser has nothing to set.
     */
    public Directive() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__Directive();
} }
void __init__Directive() {

}

  static class __SS extends StreamerSupport {
    Directive __def;
    public Base getDefaultInstance() { return __def; }
    /**
     * All tables are empty, so __field_names.length is 0 and base-class numbering starts right
     * after it.
     */
    private String fn[] = {};
    private String dn[] = {};
    private boolean ftr[] = new boolean[0];
    private boolean fst[] = new boolean[0];
    private boolean fhd[] = new boolean[0];
    private int ft[] = {};
    private EnumInfo fe[] = {};
    private String cm[] = {};
    private StreamerSupport al[][] = {};
    private String fsubt[] = {};


    public  __SS() {
      __type = "Directive";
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
      __def = (Directive) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    protected void init() { setup();
    __def.__init__Directive();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new Directive(); }

    public Base[] new_array(int L) { return new Directive[L]; }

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
      // Index 0 is this class's base-class block; index 2 goes to the base streamer as field 2-0-1
      // = 1.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      Directive _obj = (Directive)obj;
      switch(i) {
      case 0: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        // Only a negative index gets here, since 0 has a case and anything larger was passed on
        // above.
        if (i<0||i>0) {
          io.error("Reader for Directive: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    public boolean write(OutStream io, Base obj) {
      Directive _obj = (Directive) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>0) {
            io.error("Writer for Directive: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    /**
     * With no own fields the answer comes wholly from a single base streamer, and is true when
     * there is none or there are several.
     */
    public boolean isDefault(Base b) {

      Directive obj = (Directive) b;
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    public void findNonApib(OutStream io, Base obj) {
      Directive _obj = (Directive) obj;

      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

};
