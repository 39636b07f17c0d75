/*
 * Holds one enumeration member (name, comment, label, integer value and icon) with the streamer
 * that moves those five fields through a stream. Field numbers 0..4 match the cases of readField
 * and write, 5 is the base-class block, and higher numbers go to the base streamer. An extra
 * defaultValue flag outside the streamer's tables records whether a value came from the stream.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class MemberDef implements Base, Serializable {
    public static final MemberDef.__SS streamer = new MemberDef.__SS();
    public String name;
    public String comment;
    public String label;
    /**
     * Stored, written and compared as a plain int; the default instance leaves it at 0.
     */
    public int value;
    public String icon;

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
     * Not in the field tables, so it is never written and isDefault ignores it; it starts true for
     * every new object, and only readField's value case clears it.
     */
    public boolean defaultValue= true;
    public String toString() {
	return ""+
	    getStreamer().__type+ " "+
	    ((StreamerSupport)streamer).stringify_value(name, this, ":name")+
	    "";
    }

    /**
     * setup() runs first; when StreamerSupport.initialized is false the empty initialiser is
     * skipped, and defaultValue's own initialiser runs either way.
     */
    public MemberDef() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__MemberDef();
} }
void __init__MemberDef() {

}

  static class __SS extends StreamerSupport {
    MemberDef __def;
    public Base getDefaultInstance() { return __def; }
    private String fn[] = {":name",":comment",":label",":value",":icon",};
    private String dn[] = {":name",":comment",":label",":value",":icon",};
    private boolean ftr[] = new boolean[5];
    private boolean fst[] = new boolean[5];
    private boolean fhd[] = new boolean[5];
    /**
     * The 8s are strings read with getString(false), the comment's 11 uses getString(true), and 3
     * is the int value.
     */
    private int ft[] = {8,11,8,3,8,};
    private EnumInfo fe[] = {null,null,null,null,null,};
    private String cm[] = {null,null,null,null,null,};
    private StreamerSupport al[][] = {null,null,null,null,null,};
    private String fsubt[] = {null,null,null,null,null,};


    public  __SS() {
      __type = "MemberDef";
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
      __def = (MemberDef) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    protected void init() { setup();
    __def.__init__MemberDef();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new MemberDef(); }

    public Base[] new_array(int L) { return new MemberDef[L]; }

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
      // Index 5 is the base-class block; index 9 goes to the base streamer as field 9-5-1 = 3.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      MemberDef _obj = (MemberDef)obj;
      switch(i) {
      case 0: {
String v = null;
		v = (String) io.getString(false);
         _obj.name=v;
        break;
      }
      case 1: {
String v = null;
		v = (String) io.getString(true);
         _obj.comment=v;
        break;
      }
      case 2: {
String v = null;
		v = (String) io.getString(false);
         _obj.label=v;
        break;
      }
      // After read() the flag is still true only if the stream offered no value field; an explicit
      // value of 0 still clears it.
      case 3: {
int v = 0;
		v = (int) io.getInt();
         _obj.value=v;
         // an explicit value stops the member continuing from the previous one
         _obj.defaultValue=false;
        break;
      }
      case 4: {
String v = null;
		v = (String) io.getString(false);
         _obj.icon=v;
        break;
      }
      case 5: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        if (i<0||i>5) {
          io.error("Reader for MemberDef: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    public boolean write(OutStream io, Base obj) {
      MemberDef _obj = (MemberDef) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 io.putString(_obj.name,i,__def.name,this); break; }
        case 1: {
 io.putString(_obj.comment,i,__def.comment,this); break; }
        case 2: {
 io.putString(_obj.label,i,__def.label,this); break; }
        case 3: {
 // value goes out alongside the default instance's value; defaultValue is not consulted.
 io.putInt(_obj.value,i,__def.value,this); break; }
        case 4: {
 io.putString(_obj.icon,i,__def.icon,this); break; }
        case 5: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>5) {
            io.error("Writer for MemberDef: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      MemberDef obj = (MemberDef) b;

      if (obj.name != __def.name) {
      if (obj.name == null) { return false; }
      if (__def.name == null) { return false; }
      if (!obj.name.equals(__def.name)) { return false; } }

      if (obj.comment != __def.comment) {
      if (obj.comment == null) { return false; }
      if (__def.comment == null) { return false; }
      if (!obj.comment.equals(__def.comment)) { return false; } }

      if (obj.label != __def.label) {
      if (obj.label == null) { return false; }
      if (__def.label == null) { return false; }
      if (!obj.label.equals(__def.label)) { return false; } }

      // value is compared as an int, so a member with value 3 is not default while one with 0 can
      // be, whatever defaultValue holds.
      if (obj.value != __def.value) { return false; };

      if (obj.icon != __def.icon) {
      if (obj.icon == null) { return false; }
      if (__def.icon == null) { return false; }
      if (!obj.icon.equals(__def.icon)) { return false; } }
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    /**
     * No array fields, so only a single base streamer, if present, is asked.
     */
    public void findNonApib(OutStream io, Base obj) {
      MemberDef _obj = (MemberDef) obj;

      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

};
