/*
 * Holds one path element, made of a type string, a join flag and a data object, and streams all
 * three through the aos.apib framework. The __SS streamer maps indices 0 to 2 to type, join and
 * data. Index 3 is the base-class slot, and anything above it goes to the base-class streamer.
 * isDefault compares an object field by field with the default instance built in setup.
 * findNonApib hands data to checkNonApibObj. Objects built before StreamerSupport.initialized is
 * set skip initialize().
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
   One element of a path: a type name, a join flag and
   the referenced object.
**/

public class PathElem implements Base,Serializable
{

public StreamerSupport getStreamer() { return streamer; }

static final public PathElem.__SS streamer = new PathElem.__SS();


public
 String type; // 0:type
  
  public
 boolean join; // 1:join
  
  /**
   * Any Base object; the streamer reads it against the allowed list at index 2, which is null.
   */
  public
 Base data; // 2:data
  


public String toString() {
  String t = "";
  return t+"PathElem";
}

public PathElem() {
  streamer.setup();

  if(!StreamerSupport.initialized) return;

    initialize();
}

void initialize() {
// Matches the Java default for boolean, so join is false whether or not initialize ran.
join = false;
  

}

static class __SS extends StreamerSupport {

PathElem instance=null;
public Base getDefaultInstance(){ return instance; }

/**
 * The parallel arrays below share their indices with the switch cases in readField and write; a
 * new field needs the same position in every array and in both switches.
 */
private String fieldNames[]   = {
":type"
,":join"
,":data"
};
private String displayNames[] = {
":type"
,":join"
,":data"
};
private boolean fieldStatic[] = {
false
,false
,false
};
private boolean fieldTransient[] = {
false
,false
,false
};
private boolean fieldHidden[] = {
false
,false
,false
};
private int fieldTypes[] = {
8 /* String */
,5 /* Boolean */

,9 /* Base */
};
private EnumInfo enumInfos[] = {
null
,null

,null
};
private String fieldComments[] = {
null
,null
,null
};
private StreamerSupport[][] allowed = {
null
,null
,null
};
/**
 * Only data has a subtype name, the Base interface.
 */
private String fieldSubtypes[] = {
null,null,"aos.apib.Base"};


	
	
    public __SS() {
        __type          = "PathElem";
        __icon           = null;
        __comment        = null;
        __field_names    = fieldNames;
        __display_names  = displayNames;
        __field_types    = fieldTypes;
        __field_static   = fieldStatic;
        __field_hidden   = fieldHidden;
        __field_transient= fieldTransient;
        __field_subtypes = fieldSubtypes;
        __field_comments = fieldComments;
        __enuminfos       = enumInfos;
    	__allowed        = allowed;
        
        
        register(__type,this);
  }

  private boolean setupDone = false;

  protected void setup() {
    if(setupDone) return; // no reenter
    setupDone   = true; // set before newInstance(), which calls setup() again
    // Supplies the comparison values in isDefault and the default values handed to each put call
    // in write.
    instance = (PathElem)newInstance();
      
    setStreamedType(instance.getClass());
    baseclasses = findBaseStreamer(instance.getClass());
    
    
  }
  protected void init() {
    setup();
    instance.initialize();
  }

  public boolean isDummy() { return false; }
  public Base new_instance(){ return new PathElem(); }
  public Base[] new_array(int n){ return new PathElem[n]; }


  public boolean read(InStream is,Base obj) {
    int fi = -1;
    while( ( fi = is.nextField(fi,this) ) >= 0) { // for each field I have...
      if( readField(is,obj,fi) != true ) return false;
    }
    return true;
  }
  
  public boolean readField(InStream is,Base obj,int i) {
    // With three own fields, index 4 goes to the base streamer as index 0 (4 - 3 - 1).
    if (i>__field_names.length)
	 return getBaseClassStreamer().readField(is,obj,i - __field_names.length -1);
    
      PathElem ty = (PathElem)obj;
      

    switch(i) {
      
     			
      
       case 0: ty.type=
	is.getString(false); // type
      	
      
       	break;
       case 1: ty.join=
	is.getBool(); // join
      	
      
       	break;
       case 2: ty.data=
	is.getObject(__allowed[2]); // data
      
       	break;
      
       case 3: is.readBaseClasses(obj,this, 0);  
         break;
      
      default:  if (i<0 || i>3) {
         is.error("Reader for PathElem: illegal field number:"+i);
         return false;
      }
    }
    return true;
  }
  





  public boolean write(OutStream os,Base obj) {
      
	    PathElem ty = (PathElem)obj;
      

    int fi = -1;
    while( ( fi = os.nextField(fi,this) ) >= 0) { // for each field I have...
      switch(fi) {
        
   
      			
      			
 // Each put receives the field value, its index, the default instance's value and this streamer.
 case 0: os.putString(ty.type, // 0:type
                         0,instance.type,this); break;
  
      			
      			
 case 1: os.putBool(ty.join, // 1:join
                         1,instance.join,this); break;
  
      			
      			
 case 2: os.putObject(ty.data, // 2:data
                         2,instance.data,this); break;
  
         case 3:  os.writeBaseClasses(obj,this); break;
                 
        default:
           if (fi<0 || fi>3) {
             os.error("Writer for PathElem: illegal field number:"+fi);
             return false;
          }
      }
    }
    return true;
  }





  public boolean isDefault(Base obj) {
      
	    PathElem ty = (PathElem)obj;
      
		// Null-aware string test: identical references pass, a null on either side fails, and
		// otherwise equals decides; for example, "a" against null returns false.
		if (ty.type != instance.type)
				if (ty.type == null) return false;
				else
				if (instance.type == null) return false;
				else
				if (!( ty.type.equals(instance.type) ) ) return false;
	
      
		if (ty.join != instance.join) return false;
	
		
// data is compared by reference only, so an equal but distinct object makes the element
// non-default.
if (ty.data != instance.data) return false;
	
if (   baseclasses != null &&  baseclasses.length == 1)
	return baseclasses[0].isDefault(obj);
return true;
  }

  public void findNonApib(OutStream os,Base obj) {
      
    
    
    PathElem ty = (PathElem)obj;
    
  // data is the one field holding an arbitrary object, so it alone goes to checkNonApibObj.
  checkNonApibObj(os,ty.data);
  if (   baseclasses != null &&  baseclasses.length == 1)
	baseclasses[0].findNonApib(os,obj);
  
  }
  
}
  

}
