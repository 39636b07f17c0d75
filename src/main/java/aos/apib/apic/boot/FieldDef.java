/*
 * Holds one field definition and the streamer that moves all twenty-five of its fields through a
 * stream. The fields are its name and numeric type, modifier flags, labels, comment, value,
 * implementation and initialiser strings, reader and writer code, and arrays of directives and
 * allowed names. Field number k in the parallel tables is case k in readField and write, 25 is the
 * base-class block, and higher numbers go to the base streamer. The default instance sets isPublic
 * true and every other flag false, so write and isDefault measure values against those.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class FieldDef implements Base, Serializable {
    public static final FieldDef.__SS streamer = new FieldDef.__SS();
    public String fieldName;
    /**
     * Streamed as an int and compared numerically in isDefault; nothing here sets it, so 0 is the
     * default baseline.
     */
    public int type;
    public String subtype;
    public boolean isPublic;
    public boolean isHidden;
    public boolean isStatic;
    public boolean isFinal;
    public boolean isTransient;
    public String name;
    public String label;
    public String comment;
    public String value;
    public String implemented_by;
    public String implemented_in_java_by;
    public String implemented_in_cxx_by;
    public String javaInit;
    public String cxxInit;
    /**
     * directives and allowed are the only aggregate fields, with element types Directive and
     * APIString as fsubt names them.
     */
    public Directive[] directives;
    public APIString[] allowed;
    public boolean inherited;
    public String defaultFlag;
    public String javaWriter;
    public String javaReader;
    public boolean genReader;
    public boolean genWriter;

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
     * Prints the type name, then name and type, each rendered by stringify_value under its field
     * key and separated by spaces.
     */
    public String toString() {
	return ""+
	    getStreamer().__type+ " "+
	    ((StreamerSupport)streamer).stringify_value(name, this, ":name")+ " "+
	    ((StreamerSupport)streamer).stringify_value(type, this, ":type")+
	    "";
    }

    /**
     * setup() runs before anything else; if StreamerSupport.initialized is false the initialiser
     * is skipped and isPublic stays false, unlike the initialised default of true.
     */
    public FieldDef() { { streamer.setup(); 
getStreamer();
if (! StreamerSupport.initialized) return;
__init__FieldDef();
} }
/**
 * Sets every boolean explicitly and leaves strings, arrays and type at their Java defaults. The
 * streamer's init() runs this on the default instance, so these become the baseline for isDefault:
 * an object with isPublic false is not default.
 */
void __init__FieldDef() {

        isPublic = true;

        isHidden = false;

        isStatic = false;

        isFinal = false;

        isTransient = false;

        inherited = false;

        genReader = false;

        genWriter = false;
}

  static class __SS extends StreamerSupport {
    FieldDef __def;
    public Base getDefaultInstance() { return __def; }
    /**
     * Twenty-five names; position k must stay in step with case k of readField and write and with
     * every other table here, so a new field needs an entry in each.
     */
    private String fn[] = {":fieldName",":type",":subtype",":isPublic",":isHidden",":isStatic",":isFinal",":isTransient",":name",":label",":comment",":value",":implemented_by",":implemented_in_java_by",":implemented_in_cxx_by",":javaInit",":cxxInit",":directives",":allowed",":inherited",":defaultFlag",":javaWriter",":javaReader",":genReader",":genWriter",};
    private String dn[] = {":fieldName",":type",":subtype",":isPublic",":isHidden",":isStatic",":isFinal",":isTransient",":name",":label",":comment",":value",":implemented_by",":implemented_in_java_by",":implemented_in_cxx_by",":javaInit",":cxxInit",":directives",":allowed",":inherited",":defaultFlag",":javaWriter",":javaReader",":genReader",":genWriter",};
    private boolean ftr[] = new boolean[25];
    private boolean fst[] = new boolean[25];
    private boolean fhd[] = new boolean[25];
    /**
     * Codes track the reader: 3 for type, 5 for the eight booleans, and 10 for the two arrays.
     * Strings are 8 or 11; the 11s (comment, javaInit, cxxInit, javaWriter, javaReader) are read
     * by getString(true).
     */
    private int ft[] = {8,3,8,5,5,5,5,5,8,8,11,8,8,8,8,11,11,10,10,5,8,11,11,5,5,};
    private EnumInfo fe[] = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,};
    private String cm[] = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,};
    private StreamerSupport al[][] = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,};
    /**
     * Only indices 17 and 18, the directives and allowed arrays, name an element type.
     */
    private String fsubt[] = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,"Directive","APIString",null,null,null,null,null,null,};


    public  __SS() {
      __type = "FieldDef";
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
     * setup() returns without building a second one.
     */
    protected void setup()
    { if (setup_done) return; setup_done = true;
      __def = (FieldDef) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    /**
     * Re-runs the initialiser on the default instance, so the boolean defaults are in place even
     * if its construction skipped them.
     */
    protected void init() { setup();
    __def.__init__FieldDef();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new FieldDef(); }

    public Base[] new_array(int L) { return new FieldDef[L]; }

    /**
     * Reads whatever fields the stream offers, in its order; a field not offered keeps its current
     * value, and the first failing field makes the whole read return false.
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
      // Index 25 is the base-class block; index 30 is passed to the base streamer as field 30-25-1
      // = 4.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      FieldDef _obj = (FieldDef)obj;
      switch(i) {
      case 0: {
String v = null;
		v = (String) io.getString(false);
         _obj.fieldName=v;
        break;
      }
      case 1: {
int v = 0;
		v = (int) io.getInt();
         _obj.type=v;
        break;
      }
      case 2: {
String v = null;
		v = (String) io.getString(false);
         _obj.subtype=v;
        break;
      }
      case 3: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.isPublic=v;
        break;
      }
      case 4: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.isHidden=v;
        break;
      }
      case 5: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.isStatic=v;
        break;
      }
      case 6: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.isFinal=v;
        break;
      }
      case 7: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.isTransient=v;
        break;
      }
      case 8: {
String v = null;
		v = (String) io.getString(false);
         _obj.name=v;
        break;
      }
      case 9: {
String v = null;
		v = (String) io.getString(false);
         _obj.label=v;
        break;
      }
      case 10: {
String v = null;
		// comment and the other strings typed 11 are read with getString(true); plain strings use
		// false.
		v = (String) io.getString(true);
         _obj.comment=v;
        break;
      }
      case 11: {
String v = null;
		v = (String) io.getString(false);
         _obj.value=v;
        break;
      }
      case 12: {
String v = null;
		v = (String) io.getString(false);
         _obj.implemented_by=v;
        break;
      }
      case 13: {
String v = null;
		v = (String) io.getString(false);
         _obj.implemented_in_java_by=v;
        break;
      }
      case 14: {
String v = null;
		v = (String) io.getString(false);
         _obj.implemented_in_cxx_by=v;
        break;
      }
      case 15: {
String v = null;
		v = (String) io.getString(true);
         _obj.javaInit=v;
        break;
      }
      case 16: {
String v = null;
		v = (String) io.getString(true);
         _obj.cxxInit=v;
        break;
      }
      case 17: {
Directive v[];
		v = (Directive[]) io.getAggregate(Directive.streamer, __allowed[i]);
         _obj.directives=v;
        break;
      }
      case 18: {
APIString v[];
		// The allowed field is an APIString array read from the stream, separate from the
		// __allowed table; __allowed[18] is null, so the reader gets no restriction.
		v = (APIString[]) io.getAggregate(APIString.streamer, __allowed[i]);
         _obj.allowed=v;
        break;
      }
      case 19: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.inherited=v;
        break;
      }
      case 20: {
String v = null;
		v = (String) io.getString(false);
         _obj.defaultFlag=v;
        break;
      }
      case 21: {
String v = null;
		v = (String) io.getString(true);
         _obj.javaWriter=v;
        break;
      }
      case 22: {
String v = null;
		v = (String) io.getString(true);
         _obj.javaReader=v;
        break;
      }
      case 23: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.genReader=v;
        break;
      }
      case 24: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.genWriter=v;
        break;
      }
      case 25: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        // Reached only for a negative index: 0..25 all have cases, and higher ones were delegated
        // above.
        if (i<0||i>25) {
          io.error("Reader for FieldDef: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    /**
     * Writing has no delegation step: index 25 writes the base classes, and any index above it or
     * below 0 is an error that stops the write.
     */
    public boolean write(OutStream io, Base obj) {
      FieldDef _obj = (FieldDef) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 io.putString(_obj.fieldName,i,__def.fieldName,this); break; }
        case 1: {
 // Each put call gets the field index and the default instance's value for that field next to the
 // object's own value.
 io.putInt(_obj.type,i,__def.type,this); break; }
        case 2: {
 io.putString(_obj.subtype,i,__def.subtype,this); break; }
        case 3: {
 io.putBool(_obj.isPublic,i,__def.isPublic,this); break; }
        case 4: {
 io.putBool(_obj.isHidden,i,__def.isHidden,this); break; }
        case 5: {
 io.putBool(_obj.isStatic,i,__def.isStatic,this); break; }
        case 6: {
 io.putBool(_obj.isFinal,i,__def.isFinal,this); break; }
        case 7: {
 io.putBool(_obj.isTransient,i,__def.isTransient,this); break; }
        case 8: {
 io.putString(_obj.name,i,__def.name,this); break; }
        case 9: {
 io.putString(_obj.label,i,__def.label,this); break; }
        case 10: {
 io.putString(_obj.comment,i,__def.comment,this); break; }
        case 11: {
 io.putString(_obj.value,i,__def.value,this); break; }
        case 12: {
 io.putString(_obj.implemented_by,i,__def.implemented_by,this); break; }
        case 13: {
 io.putString(_obj.implemented_in_java_by,i,__def.implemented_in_java_by,this); break; }
        case 14: {
 io.putString(_obj.implemented_in_cxx_by,i,__def.implemented_in_cxx_by,this); break; }
        case 15: {
 io.putString(_obj.javaInit,i,__def.javaInit,this); break; }
        case 16: {
 io.putString(_obj.cxxInit,i,__def.cxxInit,this); break; }
        case 17: {
 io.putAggregate(_obj.directives,i,__def.directives,this); break; }
        case 18: {
 io.putAggregate(_obj.allowed,i,__def.allowed,this); break; }
        case 19: {
 io.putBool(_obj.inherited,i,__def.inherited,this); break; }
        case 20: {
 io.putString(_obj.defaultFlag,i,__def.defaultFlag,this); break; }
        case 21: {
 io.putString(_obj.javaWriter,i,__def.javaWriter,this); break; }
        case 22: {
 io.putString(_obj.javaReader,i,__def.javaReader,this); break; }
        case 23: {
 io.putBool(_obj.genReader,i,__def.genReader,this); break; }
        case 24: {
 io.putBool(_obj.genWriter,i,__def.genWriter,this); break; }
        case 25: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>25) {
            io.error("Writer for FieldDef: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      FieldDef obj = (FieldDef) b;

      // Strings pass when they are the same reference or equal non-null values; exactly one null
      // fails. A fieldName "x" against the default null fails at the second test.
      if (obj.fieldName != __def.fieldName) {
      if (obj.fieldName == null) { return false; }
      if (__def.fieldName == null) { return false; }
      if (!obj.fieldName.equals(__def.fieldName)) { return false; } }

      if (obj.type != __def.type) { return false; };

      if (obj.subtype != __def.subtype) {
      if (obj.subtype == null) { return false; }
      if (__def.subtype == null) { return false; }
      if (!obj.subtype.equals(__def.subtype)) { return false; } }

      // Booleans are compared directly with the default instance: isPublic must be true, and
      // isHidden, isStatic, isFinal and isTransient false, for the check to go on.
      if (obj.isPublic != __def.isPublic) { return false; };

      if (obj.isHidden != __def.isHidden) { return false; };

      if (obj.isStatic != __def.isStatic) { return false; };

      if (obj.isFinal != __def.isFinal) { return false; };

      if (obj.isTransient != __def.isTransient) { return false; };

      if (obj.name != __def.name) {
      if (obj.name == null) { return false; }
      if (__def.name == null) { return false; }
      if (!obj.name.equals(__def.name)) { return false; } }

      if (obj.label != __def.label) {
      if (obj.label == null) { return false; }
      if (__def.label == null) { return false; }
      if (!obj.label.equals(__def.label)) { return false; } }

      if (obj.comment != __def.comment) {
      if (obj.comment == null) { return false; }
      if (__def.comment == null) { return false; }
      if (!obj.comment.equals(__def.comment)) { return false; } }

      if (obj.value != __def.value) {
      if (obj.value == null) { return false; }
      if (__def.value == null) { return false; }
      if (!obj.value.equals(__def.value)) { return false; } }

      if (obj.implemented_by != __def.implemented_by) {
      if (obj.implemented_by == null) { return false; }
      if (__def.implemented_by == null) { return false; }
      if (!obj.implemented_by.equals(__def.implemented_by)) { return false; } }

      if (obj.implemented_in_java_by != __def.implemented_in_java_by) {
      if (obj.implemented_in_java_by == null) { return false; }
      if (__def.implemented_in_java_by == null) { return false; }
      if (!obj.implemented_in_java_by.equals(__def.implemented_in_java_by)) { return false; } }

      if (obj.implemented_in_cxx_by != __def.implemented_in_cxx_by) {
      if (obj.implemented_in_cxx_by == null) { return false; }
      if (__def.implemented_in_cxx_by == null) { return false; }
      if (!obj.implemented_in_cxx_by.equals(__def.implemented_in_cxx_by)) { return false; } }

      if (obj.javaInit != __def.javaInit) {
      if (obj.javaInit == null) { return false; }
      if (__def.javaInit == null) { return false; }
      if (!obj.javaInit.equals(__def.javaInit)) { return false; } }

      if (obj.cxxInit != __def.cxxInit) {
      if (obj.cxxInit == null) { return false; }
      if (__def.cxxInit == null) { return false; }
      if (!obj.cxxInit.equals(__def.cxxInit)) { return false; } }

      // Arrays are default only when they share the default's reference or both are non-null and
      // empty; the default's arrays stay null, so any non-null directives or allowed array makes
      // this false.
      if (obj.directives != __def.directives) {
      if (obj.directives == null) { return false; }
      if (__def.directives == null) { return false; }
      if (obj.directives.length!=0) { return false; }
      if (__def.directives.length!=0) { return false; } }

      if (obj.allowed != __def.allowed) {
      if (obj.allowed == null) { return false; }
      if (__def.allowed == null) { return false; }
      if (obj.allowed.length!=0) { return false; }
      if (__def.allowed.length!=0) { return false; } }

      // inherited must match the default's false; genReader and genWriter below are checked the
      // same way.
      if (obj.inherited != __def.inherited) { return false; };

      if (obj.defaultFlag != __def.defaultFlag) {
      if (obj.defaultFlag == null) { return false; }
      if (__def.defaultFlag == null) { return false; }
      if (!obj.defaultFlag.equals(__def.defaultFlag)) { return false; } }

      if (obj.javaWriter != __def.javaWriter) {
      if (obj.javaWriter == null) { return false; }
      if (__def.javaWriter == null) { return false; }
      if (!obj.javaWriter.equals(__def.javaWriter)) { return false; } }

      if (obj.javaReader != __def.javaReader) {
      if (obj.javaReader == null) { return false; }
      if (__def.javaReader == null) { return false; }
      if (!obj.javaReader.equals(__def.javaReader)) { return false; } }

      if (obj.genReader != __def.genReader) { return false; };

      if (obj.genWriter != __def.genWriter) { return false; };
      // A single base streamer gets the last word; with none or more than one, the object is
      // default.
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    /**
     * Checks both array fields with checkNonApibAgg, then the lone base streamer if any.
     */
    public void findNonApib(OutStream io, Base obj) {
      FieldDef _obj = (FieldDef) obj;

      checkNonApibAgg(io,_obj.directives);
      checkNonApibAgg(io,_obj.allowed);
      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

};
