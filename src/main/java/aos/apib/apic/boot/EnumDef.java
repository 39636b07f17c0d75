/*
 * Holds one enumeration definition (name, comment, icon and an array of member definitions) with
 * the streamer that moves those four fields through a stream. Field numbers 0..3 match the cases
 * of readField and write, 4 is the base-class block, and higher numbers go to the base streamer.
 * The default instance sets nothing, so for write and isDefault every field's baseline is null.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class EnumDef implements Base, Serializable {
    public static final EnumDef.__SS streamer = new EnumDef.__SS();
    public String name;
    public String comment;
    public String icon;
    /**
     * Streamed as a MemberDef aggregate, as fsubt names; isDefault treats null and an empty array
     * differently.
     */
    public MemberDef[] members;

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

    public String toString() {
	return ""+
	    getStreamer().__type+ " "+
	    ((StreamerSupport)streamer).stringify_value(name, this, ":name")+
	    "";
    }

    public EnumDef() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__EnumDef();
} }
void __init__EnumDef() {

}

  static class __SS extends StreamerSupport {
    EnumDef __def;
    public Base getDefaultInstance() { return __def; }
    private String fn[] = {":name",":comment",":icon",":members",};
    private String dn[] = {":name",":comment",":icon",":members",};
    private boolean ftr[] = new boolean[4];
    private boolean fst[] = new boolean[4];
    private boolean fhd[] = new boolean[4];
    /**
     * Codes follow the reader: the 8s are strings read with getString(false), the comment's 11
     * uses getString(true), and 10 is the members array.
     */
    private int ft[] = {8,11,8,10,};
    private EnumInfo fe[] = {null,null,null,null,};
    private String cm[] = {null,null,null,null,};
    private StreamerSupport al[][] = {null,null,null,null,};
    private String fsubt[] = {null,null,null,"MemberDef",};


    public  __SS() {
      __type = "EnumDef";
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
      __def = (EnumDef) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    protected void init() { setup();
    __def.__init__EnumDef();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new EnumDef(); }

    public Base[] new_array(int L) { return new EnumDef[L]; }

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
      // Index 4 is the base-class block; index 7 goes to the base streamer as field 7-4-1 = 2.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      EnumDef _obj = (EnumDef)obj;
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
         _obj.icon=v;
        break;
      }
      case 3: {
MemberDef v[];
		// The allowed list at this index is null, so no restriction on member streamers is passed.
		v = (MemberDef[]) io.getAggregate(MemberDef.streamer, __allowed[i]);
         _obj.members=v;
        break;
      }
      case 4: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        if (i<0||i>4) {
          io.error("Reader for EnumDef: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    /**
     * The stream picks which indices to write; index 4 writes the base classes and any index
     * outside 0..4 stops the write with an error.
     */
    public boolean write(OutStream io, Base obj) {
      EnumDef _obj = (EnumDef) obj;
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
 io.putString(_obj.icon,i,__def.icon,this); break; }
        case 3: {
 io.putAggregate(_obj.members,i,__def.members,this); break; }
        case 4: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>4) {
            io.error("Writer for EnumDef: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      EnumDef obj = (EnumDef) b;

      // Null-aware string match: the same reference passes, exactly one null fails, otherwise
      // equals decides. A name "Colour" against the null default fails at the second test.
      if (obj.name != __def.name) {
      if (obj.name == null) { return false; }
      if (__def.name == null) { return false; }
      if (!obj.name.equals(__def.name)) { return false; } }

      if (obj.comment != __def.comment) {
      if (obj.comment == null) { return false; }
      if (__def.comment == null) { return false; }
      if (!obj.comment.equals(__def.comment)) { return false; } }

      if (obj.icon != __def.icon) {
      if (obj.icon == null) { return false; }
      if (__def.icon == null) { return false; }
      if (!obj.icon.equals(__def.icon)) { return false; } }

      // An array is default only when it is the same reference as the default's or both are
      // non-null and empty; with the default's members null, even an empty members array counts as
      // non-default.
      if (obj.members != __def.members) {
      if (obj.members == null) { return false; }
      if (__def.members == null) { return false; }
      if (obj.members.length!=0) { return false; }
      if (__def.members.length!=0) { return false; } }
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    public void findNonApib(OutStream io, Base obj) {
      EnumDef _obj = (EnumDef) obj;

      // Checks the member array with checkNonApibAgg before handing on to a lone base streamer.
      checkNonApibAgg(io,_obj.members);
      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

};
