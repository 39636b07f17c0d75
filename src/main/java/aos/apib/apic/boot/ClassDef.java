/*
 * Holds one class definition (names, comment, target, icon, code strings, and arrays of
 * directives, field definitions and name strings) with the streamer that moves these fourteen
 * fields through a stream. Field number k in the streamer's tables is case k in readField and
 * write. Number 14 is the base-class block, and larger numbers go to the base streamer. A lazily
 * built default instance, whose only set values are an empty name and useDeepEquals true, is what
 * write and isDefault compare against.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class ClassDef implements Base, Serializable {
    public static final ClassDef.__SS streamer = new ClassDef.__SS();
    public boolean useDeepEquals;
    public String name;
    public String className;
    public String comment;
    public String target;
    public String icon;
    /**
     * Array fields are streamed as aggregates of the element type named in fsubt; for isDefault a
     * null array and an empty one are not interchangeable.
     */
    public Directive[] directives;
    public FieldDef[] fields;
    public String javaConstrCode;
    public String basetype;
    public String tostring;
    public APIString[] impls;
    public APIString[] api_extends;
    public APIString[] other_extends;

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

    /**
     * setup() runs first; field initialisation happens only once StreamerSupport.initialized is
     * true, otherwise name stays null and useDeepEquals false.
     */
    public ClassDef() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__ClassDef();
} }
/**
 * Only name and useDeepEquals get non-Java defaults; the other twelve fields stay null. The
 * streamer's init() runs this on its default instance, so these become the values isDefault and
 * write measure against.
 */
void __init__ClassDef() {
        name = "";

        useDeepEquals = true;
}

  static class __SS extends StreamerSupport {
    ClassDef __def;
    public Base getDefaultInstance() { return __def; }
    private String fn[] = {":useDeepEquals",":name",":className",":comment",":target",":icon",":directives",":fields",":javaConstrCode",":basetype",":tostring",":impls",":api_extends",":other_extends",};
    private String dn[] = {":useDeepEquals",":name",":className",":comment",":target",":icon",":directives",":fields",":javaConstrCode",":basetype",":tostring",":impls",":api_extends",":other_extends",};
    private boolean ftr[] = new boolean[14];
    private boolean fst[] = new boolean[14];
    private boolean fhd[] = new boolean[14];
    /**
     * Codes line up with the reader: 5 for the boolean, 10 for the five arrays, and 8 and 11 for
     * strings, where the 11s (comment, javaConstrCode) are the ones read with getString(true).
     */
    private int ft[] = {5,8,8,11,8,8,10,10,11,8,8,10,10,10,};
    private EnumInfo fe[] = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,};
    private String cm[] = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,};
    private StreamerSupport al[][] = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,};
    /**
     * Element type names only at indices 6, 7, 11, 12 and 13, the array fields; null for every
     * scalar.
     */
    private String fsubt[] = {null,null,null,null,null,null,"Directive","FieldDef",null,null,null,"APIString","APIString","APIString",};


    public  __SS() {
      __type = "ClassDef";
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
     * The flag goes up before the default instance is built, so a constructor calling back into
     * setup() during that build returns immediately.
     */
    protected void setup()
    { if (setup_done) return; setup_done = true;
      __def = (ClassDef) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    /**
     * Runs the field initialiser on the default instance explicitly, covering a default instance
     * whose constructor skipped it because StreamerSupport.initialized was still false.
     */
    protected void init() { setup();
    __def.__init__ClassDef();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new ClassDef(); }

    public Base[] new_array(int L) { return new ClassDef[L]; }

    /**
     * Starting from -1, the stream supplies each next field index until it returns a negative one;
     * the first failing readField makes the read return false, with fields already read left
     * assigned.
     */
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
      // Fourteen own fields occupy 0..13 and 14 is the base-class block; index 20 goes to the base
      // streamer as field 20-14-1 = 5. Only a negative index reaches the default branch.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      ClassDef _obj = (ClassDef)obj;
      switch(i) {
      case 0: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.useDeepEquals=v;
        break;
      }
      case 1: {
String v = null;
		v = (String) io.getString(false);
         _obj.name=v;
        break;
      }
      case 2: {
String v = null;
		v = (String) io.getString(false);
         _obj.className=v;
        break;
      }
      case 3: {
String v = null;
		// Read with getString(true), as is every field typed 11; the other strings use
		// getString(false).
		v = (String) io.getString(true);
         _obj.comment=v;
        break;
      }
      case 4: {
String v = null;
		v = (String) io.getString(false);
         _obj.target=v;
        break;
      }
      case 5: {
String v = null;
		v = (String) io.getString(false);
         _obj.icon=v;
        break;
      }
      case 6: {
Directive v[];
		// __allowed holds null for every field of this class, so no allowed-streamer list reaches
		// the aggregate reader.
		v = (Directive[]) io.getAggregate(Directive.streamer, __allowed[i]);
         _obj.directives=v;
        break;
      }
      case 7: {
FieldDef v[];
		v = (FieldDef[]) io.getAggregate(FieldDef.streamer, __allowed[i]);
         _obj.fields=v;
        break;
      }
      case 8: {
String v = null;
		v = (String) io.getString(true);
         _obj.javaConstrCode=v;
        break;
      }
      case 9: {
String v = null;
		v = (String) io.getString(false);
         _obj.basetype=v;
        break;
      }
      case 10: {
String v = null;
		v = (String) io.getString(false);
         _obj.tostring=v;
        break;
      }
      case 11: {
APIString v[];
		v = (APIString[]) io.getAggregate(APIString.streamer, __allowed[i]);
         _obj.impls=v;
        break;
      }
      case 12: {
APIString v[];
		v = (APIString[]) io.getAggregate(APIString.streamer, __allowed[i]);
         _obj.api_extends=v;
        break;
      }
      case 13: {
APIString v[];
		v = (APIString[]) io.getAggregate(APIString.streamer, __allowed[i]);
         _obj.other_extends=v;
        break;
      }
      case 14: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        if (i<0||i>14) {
          io.error("Reader for ClassDef: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    /**
     * Writing has no delegation step: index 14 writes the base classes, and any index above 14 or
     * below 0 is reported as illegal and stops the write.
     */
    public boolean write(OutStream io, Base obj) {
      ClassDef _obj = (ClassDef) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 io.putBool(_obj.useDeepEquals,i,__def.useDeepEquals,this); break; }
        case 1: {
 io.putString(_obj.name,i,__def.name,this); break; }
        case 2: {
 io.putString(_obj.className,i,__def.className,this); break; }
        case 3: {
 io.putString(_obj.comment,i,__def.comment,this); break; }
        case 4: {
 io.putString(_obj.target,i,__def.target,this); break; }
        case 5: {
 io.putString(_obj.icon,i,__def.icon,this); break; }
        case 6: {
 io.putAggregate(_obj.directives,i,__def.directives,this); break; }
        case 7: {
 io.putAggregate(_obj.fields,i,__def.fields,this); break; }
        case 8: {
 io.putString(_obj.javaConstrCode,i,__def.javaConstrCode,this); break; }
        case 9: {
 io.putString(_obj.basetype,i,__def.basetype,this); break; }
        case 10: {
 io.putString(_obj.tostring,i,__def.tostring,this); break; }
        case 11: {
 io.putAggregate(_obj.impls,i,__def.impls,this); break; }
        case 12: {
 io.putAggregate(_obj.api_extends,i,__def.api_extends,this); break; }
        case 13: {
 io.putAggregate(_obj.other_extends,i,__def.other_extends,this); break; }
        case 14: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>14) {
            io.error("Writer for ClassDef: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      ClassDef obj = (ClassDef) b;

      if (obj.useDeepEquals != __def.useDeepEquals) { return false; };

      // Strings match when they are the same reference, or both non-null and equal; one null and
      // one not means not default. A name of "Foo" against the default "" fails at the equals
      // test.
      if (obj.name != __def.name) {
      if (obj.name == null) { return false; }
      if (__def.name == null) { return false; }
      if (!obj.name.equals(__def.name)) { return false; } }

      if (obj.className != __def.className) {
      if (obj.className == null) { return false; }
      if (__def.className == null) { return false; }
      if (!obj.className.equals(__def.className)) { return false; } }

      if (obj.comment != __def.comment) {
      if (obj.comment == null) { return false; }
      if (__def.comment == null) { return false; }
      if (!obj.comment.equals(__def.comment)) { return false; } }

      if (obj.target != __def.target) {
      if (obj.target == null) { return false; }
      if (__def.target == null) { return false; }
      if (!obj.target.equals(__def.target)) { return false; } }

      if (obj.icon != __def.icon) {
      if (obj.icon == null) { return false; }
      if (__def.icon == null) { return false; }
      if (!obj.icon.equals(__def.icon)) { return false; } }

      // Arrays count as default only when they share the default's reference or are both non-null
      // and empty. Nothing here assigns the default instance's arrays, so any non-null directives
      // array, even an empty one, makes this false.
      if (obj.directives != __def.directives) {
      if (obj.directives == null) { return false; }
      if (__def.directives == null) { return false; }
      if (obj.directives.length!=0) { return false; }
      if (__def.directives.length!=0) { return false; } }

      if (obj.fields != __def.fields) {
      if (obj.fields == null) { return false; }
      if (__def.fields == null) { return false; }
      if (obj.fields.length!=0) { return false; }
      if (__def.fields.length!=0) { return false; } }

      if (obj.javaConstrCode != __def.javaConstrCode) {
      if (obj.javaConstrCode == null) { return false; }
      if (__def.javaConstrCode == null) { return false; }
      if (!obj.javaConstrCode.equals(__def.javaConstrCode)) { return false; } }

      if (obj.basetype != __def.basetype) {
      if (obj.basetype == null) { return false; }
      if (__def.basetype == null) { return false; }
      if (!obj.basetype.equals(__def.basetype)) { return false; } }

      if (obj.tostring != __def.tostring) {
      if (obj.tostring == null) { return false; }
      if (__def.tostring == null) { return false; }
      if (!obj.tostring.equals(__def.tostring)) { return false; } }

      if (obj.impls != __def.impls) {
      if (obj.impls == null) { return false; }
      if (__def.impls == null) { return false; }
      if (obj.impls.length!=0) { return false; }
      if (__def.impls.length!=0) { return false; } }

      if (obj.api_extends != __def.api_extends) {
      if (obj.api_extends == null) { return false; }
      if (__def.api_extends == null) { return false; }
      if (obj.api_extends.length!=0) { return false; }
      if (__def.api_extends.length!=0) { return false; } }

      if (obj.other_extends != __def.other_extends) {
      if (obj.other_extends == null) { return false; }
      if (__def.other_extends == null) { return false; }
      if (obj.other_extends.length!=0) { return false; }
      if (__def.other_extends.length!=0) { return false; } }
      // When exactly one base streamer was found it decides the rest; with none or several the
      // check ends true.
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    /**
     * Scans the five array fields with checkNonApibAgg, then passes the object to a lone base
     * streamer if there is one.
     */
    public void findNonApib(OutStream io, Base obj) {
      ClassDef _obj = (ClassDef) obj;

      checkNonApibAgg(io,_obj.directives);
      checkNonApibAgg(io,_obj.fields);
      checkNonApibAgg(io,_obj.impls);
      checkNonApibAgg(io,_obj.api_extends);
      checkNonApibAgg(io,_obj.other_extends);
      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

};
