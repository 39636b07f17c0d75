/*
 * Holds the persisted data of one file entry (project id, superclass, documentation, name,
 * filename, label, type, an external object and Java settings) and reads and writes it through the
 * nested __SS streamer. The streamer registers under a type name and builds one default instance
 * in setup. read passes each field number from the input stream to readField. write emits fields 0
 * to 9 and the base-class slot, comparing each value with the default instance. Every per-field
 * table in __SS is indexed by the same field number used in those switches, so they must change
 * together.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_Filename extends aos.util.BaseClass implements Base,Serializable {
  /**
   * Shared by every instance; the constructor runs its setup before touching any defaults.
   */
  public static final __SS streamer = new __SS();
  public int version;
  public String projID;
  public String superclass;
  public BAPI_Text doc;
  public String name;
  public String filename;
  public String label;
  public String type;
  public Base external;
  public BAPI_Java java;
  /**
   * These six fields are Java transient and are also flagged transient in __SS, so write never
   * emits them, though readField still accepts them as fields 10 to 15.
   */
  public transient String loadName;
  public transient boolean isClean;
  public transient boolean read_only;
  public transient boolean toBeDeleted;
  public transient boolean hasRefs;
  public transient boolean gCodeOutOfDate;
  public StreamerSupport getStreamer() { return streamer; }

  /**
   * Yields only the streamed text of filename under the :filename key; the empty appends add
   * nothing.
   */
  public String toString() {
    String s="";
    s += "";
    s += streamer.stringify_value(filename,this,":filename");
    s += "";
    return s;
  }

  /**
   * setup runs first so the default instance exists; while StreamerSupport is not yet initialized,
   * the new object keeps Java defaults (nulls and false) and init fills the default instance
   * later.
   */
  public BAPI_Filename() {
    streamer.setup();
    getStreamer();
    // if the streamers are not initialized yet, skip the default values.
    if (!StreamerSupport.initialized) return;
    initDefaults();
  }

  /**
   * doc and java are built by parsing object literals with JacobReader, so each call makes new
   * objects; toBeDeleted is not set here and stays false, while isClean starts true.
   */
  void initDefaults(){
    doc=(BAPI_Text)aos.apib.JacobReader.read("<BAPI_Text :hard_lab\t\t\"Doc:\" :lab\t\t\"Documentation\" :isLabelEditable\t:true :val\t\t\"\">");
    java=(BAPI_Java)aos.apib.JacobReader.read("<BAPI_Java>");

    isClean=true;
    read_only=false;
    hasRefs=false;
    gCodeOutOfDate=false;
  }

  static class __SS extends StreamerSupport {
    // general object info
    BAPI_Filename defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Positions in this array are the field numbers 0 to 15; its length of 16 is also the number
     * readField uses for the base-class slot, so adding a field moves that slot.
     */
    private String[] fieldNames={
				      ":version",
				      ":projID",
				      ":superclass",
				      ":doc",
				      ":name",
				      ":filename",
				      ":label",
				      ":type",
				      ":external",
				      ":java",
				      ":loadName",
				      ":isClean",
				      ":read_only",
				      ":toBeDeleted",
				      ":hasRefs",
				      ":gCodeOutOfDate",
				      

    };
    /**
     * Same positions as fieldNames; only superclass and java get labels differing from their keys.
     */
    private String[] displayNames={
				      ":version",
				      ":projID",
				      "extends",
				      ":doc",
				      ":name",
				      ":filename",
				      ":label",
				      ":type",
				      ":external",
				      "Java",
				      ":loadName",
				      ":isClean",
				      ":read_only",
				      ":toBeDeleted",
				      ":hasRefs",
				      ":gCodeOutOfDate",
				      

    };
    /**
     * Entries 10 to 15 match the Java transient fields, which are exactly the fields write has no
     * case for.
     */
    private boolean [] transientFlags={
				      false,			//  0
				      false,			//  1
				      false,			//  2
				      false,			//  3
				      false,			//  4
				      false,			//  5
				      false,			//  6
				      false,			//  7
				      false,			//  8
				      false,			//  9
				      true,			// 10
				      true,			// 11
				      true,			// 12
				      true,			// 13
				      true,			// 14
				      true,			// 15
				      

    };
    
    private boolean [] staticFlags={
				      false,			//  0
				      false,			//  1
				      false,			//  2
				      false,			//  3
				      false,			//  4
				      false,			//  5
				      false,			//  6
				      false,			//  7
				      false,			//  8
				      false,			//  9
				      false,			// 10
				      false,			// 11
				      false,			// 12
				      false,			// 13
				      false,			// 14
				      false,			// 15
				      

    };
    
    private boolean [] fieldHidden={
				      false,			//  0
				      false,			//  1
				      false,			//  2
				      false,			//  3
				      false,			//  4
				      false,			//  5
				      false,			//  6
				      false,			//  7
				      false,			//  8
				      false,			//  9
				      false,			// 10
				      false,			// 11
				      false,			// 12
				      false,			// 13
				      false,			// 14
				      false,			// 15
				      

    };
    
    private int [] fieldTypes={
				      3,			//  0
				      8,			//  1
				      8,			//  2
				      9,			//  3
				      8,			//  4
				      15,			//  5
				      8,			//  6
				      8,			//  7
				      9,			//  8
				      9,			//  9
				      15,			// 10
				      5,			// 11
				      5,			// 12
				      5,			// 13
				      5,			// 14
				      5,			// 15
				      

    };
    
    private EnumInfo [] enumInfos={
				      null,			//  0
				      null,			//  1
				      null,			//  2
				      null,			//  3
				      null,			//  4
				      null,			//  5
				      null,			//  6
				      null,			//  7
				      null,			//  8
				      null,			//  9
				      null,			// 10
				      null,			// 11
				      null,			// 12
				      null,			// 13
				      null,			// 14
				      null,			// 15
				      

    };
    
    private String[] fieldComments={
				      "a way to tell old file formats from new ones",			//  0
				      "The project ID where this component belongs",			//  1
				      "the class to extend in the generated code.",			//  2
				      null,			//  3
				      null,			//  4
				      "position relative to project 'dir'",			//  5
				      "The default label for this file",			//  6
				      "The type of object contained in this file",			//  7
				      "DEPRECATED - The object is external and a copy is saved here",			//  8
				      null,			//  9
				      "The filename where we were loaded from disk",			// 10
				      "The object is 'clean' though possibly modified",			// 11
				      "Not allowed to be modified by the JDE browser",			// 12
				      "The original file should be deleted when saved",			// 13
				      "at least one reference was made to this object",			// 14
				      "the gfile (e.g. *.gagent) has been updated, but not generated (e.g. as *.agent)",			// 15
				      

    };
    
    /**
     * Passed per field to getObject as __allowed[i]; every entry here is null.
     */
    private StreamerSupport[][] allowedStreamers={
				   null,		//  0
				   null,		//  1
				   null,		//  2
				   null,		//  3
				   null,		//  4
				   null,		//  5
				   null,		//  6
				   null,		//  7
				   null,		//  8
				   null,		//  9
				   null,		// 10
				   null,		// 11
				   null,		// 12
				   null,		// 13
				   null,		// 14
				   null,		// 15
				   
    };
    
    /**
     * Names the expected class only for the object-valued fields 3, 8 and 9.
     */
    private String[] fieldSubtypes={
				   null,		//  0
				   null,		//  1
				   null,		//  2
				   "BAPI_Text",		//  3
				   null,		//  4
				   null,		//  5
				   null,		//  6
				   null,		//  7
				   "aos.apib.Base",		//  8
				   "BAPI_Java",		//  9
				   null,		// 10
				   null,		// 11
				   null,		// 12
				   null,		// 13
				   null,		// 14
				   null,		// 15
				   
    };
    
    
    /**
     * Points the inherited tables at the arrays above and registers under BAPI_Filename; this runs
     * when the static streamer field is created.
     */
    public __SS() {
      // general object info
      __type="BAPI_Filename";
      __icon = null;
      __comment = null;
      __field_names=fieldNames;
      __display_names=displayNames;
      __field_types=fieldTypes;
      __field_static=staticFlags;
      __field_hidden=fieldHidden;
      __field_transient=transientFlags;
      __field_subtypes=fieldSubtypes;
      __field_comments=fieldComments;
      __enuminfos=enumInfos;
      __allowed=allowedStreamers;
      register(__type,this);
    }

    private boolean setupDone=false;
    /**
     * setupDone is set before newInstance so that, if that call constructs a BAPI_Filename, the
     * constructor's own setup call returns at once instead of recursing.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone=true;
      defaultInstance=(BAPI_Filename) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses=StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * Applies initDefaults to the default instance, covering the case where it was built before
     * streamers were initialized and its constructor skipped defaults.
     */
    protected void init() { 
      setup();
      defaultInstance.initDefaults();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() {return new BAPI_Filename(); }
    public Base[] new_array(int n) {return new BAPI_Filename[n]; }

    /** top level: recover all fields.
     */
    public boolean read(InStream str,Base object) { 
      // A negative result from nextField ends the loop; a failing readField stops at once and
      // fails the whole read.
      int field= -1;
      while ((field=str.nextField(field,this))>=0) {
	if (!readField(str,object,field)) return false;
      }
      return true;
    }

    /** read one field from the input stream.
     */
    public boolean readField(InStream str,Base object,int field) {
      // With 16 own names, numbers above 16 belong to the base class, e.g. field 18 maps to base
      // field 18-16-1 = 1; field 16 itself is the base-class block handled below.
      if (field > __field_names.length) {
	return getBaseClassStreamer().readField(str,object,field-__field_names.length-1);
      }
      BAPI_Filename obj = (BAPI_Filename)object;
      switch(field) {
        case  0: obj.version=str.getInt(); break;
        case  1: obj.projID=str.getString(false); break;
        case  2: obj.superclass=str.getString(false); break;
        // Object fields pass their allowed-streamer entry and cast the result to the field's
        // class.
        case  3: obj.doc=(BAPI_Text)str.getObject(__allowed[3]); break;
        case  4: obj.name=str.getString(false); break;
        // filename and loadName are read with getFilename, not getString.
        case  5: obj.filename=str.getFilename(); break;
        case  6: obj.label=str.getString(false); break;
        case  7: obj.type=str.getString(false); break;
        case  8: obj.external=str.getObject(__allowed[8]); break;
        case  9: obj.java=(BAPI_Java)str.getObject(__allowed[9]); break;
        case 10: obj.loadName=str.getFilename(); break;
        case 11: obj.isClean=str.getBool(); break;
        case 12: obj.read_only=str.getBool(); break;
        case 13: obj.toBeDeleted=str.getBool(); break;
        case 14: obj.hasRefs=str.getBool(); break;
        case 15: obj.gCodeOutOfDate=str.getBool(); break;
        case 16: {
          str.readBaseClasses(object,this,0);
          break;
          }
        default:
          // Only negative numbers arrive here, since 0 to 16 all have cases and larger ones go to
          // the base streamer.
          if (field<0 || field> 16) {
            str.error("Reader for BAPI_Filename: illegal field number:"+field);
	    return false;
          }
      }
      return true;
    }

    /** writes all non-transient fields to the output stream. 
     */
    public boolean write(OutStream str,Base object) { 
      // Each put call gets the field number and the default instance's value along with the
      // object's value.
      BAPI_Filename obj = (BAPI_Filename)object;
      int f= -1;
      while ((f=str.nextField(f,this)) >= 0) {
        switch(f) {
          case  0: str.putInt(obj.version,f,defaultInstance.version,this); break;
          case  1: str.putString(obj.projID,f,defaultInstance.projID,this); break;
          case  2: str.putString(obj.superclass,f,defaultInstance.superclass,this); break;
          case  3: str.putObject(obj.doc,f,defaultInstance.doc,this); break;
          case  4: str.putString(obj.name,f,defaultInstance.name,this); break;
          case  5: str.putFilename(obj.filename,f,defaultInstance.filename,this); break;
          case  6: str.putString(obj.label,f,defaultInstance.label,this); break;
          case  7: str.putString(obj.type,f,defaultInstance.type,this); break;
          case  8: str.putObject(obj.external,f,defaultInstance.external,this); break;
          case  9: str.putObject(obj.java,f,defaultInstance.java,this); break;
          case 16: {
            str.writeBaseClasses(object,this);
            break;
            }
          default:
            // Transient fields 10 to 15 land here and are skipped without error; only numbers
            // outside 0 to 16 fail the write.
            if (f<0 || f> 16) {
              str.error("Writer for BAPI_Filename: illegal field number:"+f);
	      return false;
            }
        }
      }
      return true;
    }

    /** returns true if all object data is default */
    public boolean isDefault(Base object) { 
      BAPI_Filename obj = (BAPI_Filename)object;
      // Strings count as default when they are the same reference or equal by equals; two nulls
      // pass, while a null against a non-null fails.
      if (obj.version != defaultInstance.version) { return false;}
      if (obj.projID != defaultInstance.projID) {
       if (obj.projID==null) return false;
       if (defaultInstance.projID==null) return false;
       if (!obj.projID.equals(defaultInstance.projID)) return false;
      }
      if (obj.superclass != defaultInstance.superclass) {
       if (obj.superclass==null) return false;
       if (defaultInstance.superclass==null) return false;
       if (!obj.superclass.equals(defaultInstance.superclass)) return false;
      }
      // doc, external and java are compared by reference, so an object equal in content but not
      // the default's own instance makes this return false.
      if (obj.doc != defaultInstance.doc) { return false;}
      if (obj.name != defaultInstance.name) {
       if (obj.name==null) return false;
       if (defaultInstance.name==null) return false;
       if (!obj.name.equals(defaultInstance.name)) return false;
      }
      if (obj.label != defaultInstance.label) {
       if (obj.label==null) return false;
       if (defaultInstance.label==null) return false;
       if (!obj.label.equals(defaultInstance.label)) return false;
      }
      if (obj.type != defaultInstance.type) {
       if (obj.type==null) return false;
       if (defaultInstance.type==null) return false;
       if (!obj.type.equals(defaultInstance.type)) return false;
      }
      if (obj.external != defaultInstance.external) { return false;}
      if (obj.java != defaultInstance.java) { return false;}
      // With exactly one base streamer its verdict decides the result; otherwise the check ends
      // true.
      if (baseclasses != null && baseclasses.length == 1) {
	return  baseclasses[0].isDefault(object);
      }
      return true;
    }
    /**
     * Passes each object-valued field to checkNonApibObj, then lets a single base streamer check
     * the inherited fields.
     */
    public void findNonApib(OutStream str, Base base){ 
      BAPI_Filename obj = (BAPI_Filename)base;
      checkNonApibObj(str,obj.doc);
      checkNonApibObj(str,obj.external);
      checkNonApibObj(str,obj.java);
      if (baseclasses != null && baseclasses.length == 1) {
	baseclasses[0].findNonApib(str,base);
      }
    }
 
  }
}
