/*
 * Holds the Java settings for a file entry (a package line, lists of interfaces, imports and extra
 * code, and a transient link to a BAPI_Filename) and streams them through the nested __SS. As in
 * BAPI_Filename, setup builds one default instance and read passes each stream field number to
 * readField. write emits the four persistent fields and the base-class slot. isDefault compares an
 * object with the default instance and treats empty lists as default.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_Java extends aos.util.BaseClass implements Base,Serializable {
  public static final __SS streamer = new __SS();
  public BAPI_TextLine pkg;
  public Aggregate interfaces;
  public Aggregate imports;
  public Aggregate code;
  /**
   * Transient, so write never emits it; readField fills it through getOther rather than getObject.
   */
  public transient BAPI_Filename bfn;
  public StreamerSupport getStreamer() { return streamer; }

  /**
   * Always returns the empty string.
   */
  public String toString() {
    String s="";
    s += "";
    s += "";
    return s;
  }

  /**
   * Same order as BAPI_Filename: setup first, then defaults only once StreamerSupport is
   * initialized.
   */
  public BAPI_Java() {
    streamer.setup();
    getStreamer();
    // if the streamers are not initialized yet, skip the default values.
    if (!StreamerSupport.initialized) return;
    initDefaults();
  }

  /**
   * Each call creates a new package line and new default aggregates, chosen by the list kinds
   * TextLineList and CodeList.
   */
  void initDefaults(){
    pkg=(BAPI_TextLine)aos.apib.JacobReader.read("<BAPI_TextLine>");
    interfaces=aos.util.Support.getDefaultAggregate("TextLineList",this);
    imports=aos.util.Support.getDefaultAggregate("TextLineList",this);
    code=aos.util.Support.getDefaultAggregate("CodeList",this);
  }

  static class __SS extends StreamerSupport {
    // general object info
    BAPI_Java defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }

    /**
     * Five names, so field 5 is the base-class slot and higher numbers go to the base streamer.
     */
    private String[] fieldNames={
				      ":pkg",
				      ":interfaces",
				      ":imports",
				      ":code",
				      ":bfn",
				      

    };
    private String[] displayNames={
				      "Package",
				      "Implements",
				      "Imports",
				      "Other Code",
				      ":bfn",
				      

    };
    /**
     * Only bfn is transient, matching its Java modifier.
     */
    private boolean [] transientFlags={
				      false,			//  0
				      false,			//  1
				      false,			//  2
				      false,			//  3
				      true,			//  4
				      

    };
    
    private boolean [] staticFlags={
				      false,			//  0
				      false,			//  1
				      false,			//  2
				      false,			//  3
				      false,			//  4
				      

    };
    
    private boolean [] fieldHidden={
				      false,			//  0
				      false,			//  1
				      false,			//  2
				      false,			//  3
				      false,			//  4
				      

    };
    
    private int [] fieldTypes={
				      9,			//  0
				      10,			//  1
				      10,			//  2
				      10,			//  3
				      14,			//  4
				      

    };
    
    private EnumInfo [] enumInfos={
				      null,			//  0
				      null,			//  1
				      null,			//  2
				      null,			//  3
				      null,			//  4
				      

    };
    
    private String[] fieldComments={
				      null,			//  0
				      null,			//  1
				      null,			//  2
				      null,			//  3
				      "This points back to the enclosing filename",			//  4
				      

    };
    
    private StreamerSupport[][] allowedStreamers={
				   null,		//  0
				   null,		//  1
				   null,		//  2
				   null,		//  3
				   null,		//  4
				   
    };
    
    /**
     * pkg expects a BAPI_TextLine and bfn a BAPI_Filename; the aggregate fields name no subtype.
     */
    private String[] fieldSubtypes={
				   "BAPI_TextLine",		//  0
				   null,		//  1
				   null,		//  2
				   null,		//  3
				   "BAPI_Filename",		//  4
				   
    };
    
    
    public __SS() {
      // general object info
      __type="BAPI_Java";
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
     * Runs its body once; setupDone is set before newInstance, as in BAPI_Filename's streamer.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone=true;
      defaultInstance=(BAPI_Java) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses=StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * Applies initDefaults to the default instance, covering a default instance built before
     * streamers were initialized.
     */
    protected void init() { 
      setup();
      defaultInstance.initDefaults();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() {return new BAPI_Java(); }
    public Base[] new_array(int n) {return new BAPI_Java[n]; }

    /** top level: recover all fields.
     */
    public boolean read(InStream str,Base object) { 
      int field= -1;
      while ((field=str.nextField(field,this))>=0) {
	if (!readField(str,object,field)) return false;
      }
      return true;
    }

    /** read one field from the input stream.
     */
    public boolean readField(InStream str,Base object,int field) {
      // For example, field 7 maps to base field 7-5-1 = 1.
      if (field > __field_names.length) {
	return getBaseClassStreamer().readField(str,object,field-__field_names.length-1);
      }
      BAPI_Java obj = (BAPI_Java)object;
      switch(field) {
        case  0: obj.pkg=(BAPI_TextLine)str.getObject(__allowed[0]); break;
        // The current aggregate is handed to getAggregate along with its allowed streamers, and
        // the returned aggregate replaces the field.
        case  1: obj.interfaces=str.getAggregate(obj.interfaces,__allowed[1]); break;
        case  2: obj.imports=str.getAggregate(obj.imports,__allowed[2]); break;
        case  3: obj.code=str.getAggregate(obj.code,__allowed[3]); break;
        case  4: obj.bfn=(BAPI_Filename)str.getOther(__allowed[4]); break;
        case  5: {
          str.readBaseClasses(object,this,0);
          break;
          }
        default:
          // Only negative numbers arrive here, since 0 to 5 all have cases and larger ones go to
          // the base streamer.
          if (field<0 || field> 5) {
            str.error("Reader for BAPI_Java: illegal field number:"+field);
	    return false;
          }
      }
      return true;
    }

    /** writes all non-transient fields to the output stream. 
     */
    public boolean write(OutStream str,Base object) { 
      BAPI_Java obj = (BAPI_Java)object;
      int f= -1;
      while ((f=str.nextField(f,this)) >= 0) {
        switch(f) {
          case  0: str.putObject(obj.pkg,f,defaultInstance.pkg,this); break;
          case  1: str.putAggregate(obj.interfaces,f,defaultInstance.interfaces,this); break;
          case  2: str.putAggregate(obj.imports,f,defaultInstance.imports,this); break;
          case  3: str.putAggregate(obj.code,f,defaultInstance.code,this); break;
          case  5: {
            str.writeBaseClasses(object,this);
            break;
            }
          default:
            // bfn, field 4, lands here and is skipped silently; numbers outside 0 to 5 abort the
            // write.
            if (f<0 || f> 5) {
              str.error("Writer for BAPI_Java: illegal field number:"+f);
	      return false;
            }
        }
      }
      return true;
    }

    /** returns true if all object data is default */
    public boolean isDefault(Base object) { 
      BAPI_Java obj = (BAPI_Java)object;
      // pkg counts as default only when it is the default instance's own object.
      if (obj.pkg != defaultInstance.pkg) { return false;}
      // Two distinct aggregates still count as default when both are non-null and empty: sizes 0
      // and 0 pass, while 0 and 1 fail.
      if (obj.interfaces != defaultInstance.interfaces) {
       if (obj.interfaces==null) return false;
       if (defaultInstance.interfaces==null) return false;
       if (obj.interfaces.getSize()!=0) return false;
       if (defaultInstance.interfaces.getSize()!=0) return false;
      }
      if (obj.imports != defaultInstance.imports) {
       if (obj.imports==null) return false;
       if (defaultInstance.imports==null) return false;
       if (obj.imports.getSize()!=0) return false;
       if (defaultInstance.imports.getSize()!=0) return false;
      }
      if (obj.code != defaultInstance.code) {
       if (obj.code==null) return false;
       if (defaultInstance.code==null) return false;
       if (obj.code.getSize()!=0) return false;
       if (defaultInstance.code.getSize()!=0) return false;
      }
      // With exactly one base streamer, its verdict decides the result.
      if (baseclasses != null && baseclasses.length == 1) {
	return  baseclasses[0].isDefault(object);
      }
      return true;
    }
    /**
     * Checks pkg as an object and the three lists with checkNonApibAgg, then a single base
     * streamer if present.
     */
    public void findNonApib(OutStream str, Base base){ 
      BAPI_Java obj = (BAPI_Java)base;
      checkNonApibObj(str,obj.pkg);
      checkNonApibAgg(str,obj.interfaces);
      checkNonApibAgg(str,obj.imports);
      checkNonApibAgg(str,obj.code);
      if (baseclasses != null && baseclasses.length == 1) {
	baseclasses[0].findNonApib(str,base);
      }
    }
 
  }
}
