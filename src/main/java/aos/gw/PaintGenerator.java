/*
 * Paint generator whose createPaint returns null for every entity. Its streamer serves the
 * aos.apib framework and declares no fields. Each constructor calls streamer.setup() so that a
 * single default instance exists. initialize() runs only once StreamerSupport.initialized is set.
 * Reading and writing walk the indices given by nextField: index 0 stands for the base classes,
 * and larger indices pass to the base-class streamer.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Paint;
import java.io.Serializable;

public class PaintGenerator implements Base,Serializable
{

public StreamerSupport getStreamer() { return streamer; }

/**
 * Created at class load; its constructor registers it under the name "PaintGenerator".
 */
static final public PaintGenerator.__SS streamer = new PaintGenerator.__SS();

/**
 * The entity is ignored; callers always get null.
 */
public Paint createPaint(GEntity entity) { 
  return null;
}

public String toString() {
  String t = "";
  return t+"PaintGenerator";
}

public PaintGenerator() {
  streamer.setup();

  // Objects built before the framework sets initialized keep Java defaults, and the streamer's
  // init() runs initialize() on the default instance afterwards.
  if(!StreamerSupport.initialized) return;

    initialize();
}

void initialize() {

}

static class __SS extends StreamerSupport {

PaintGenerator instance=null;
public Base getDefaultInstance(){ return instance; }

private String fieldNames[]   = {
};
private String displayNames[] = {
};
private boolean fieldTransient[] = {

};
private boolean fieldStatic[] = {

};
private boolean fieldHidden[] = {

};
private int fieldTypes[] = {

};
private EnumInfo enumInfos[] = {

};
private String fieldComments[] = {

};
private StreamerSupport[][] allowed = {

};
private String fieldSubtypes[] = {

};


	
	
    public __SS() {
      __type          = "PaintGenerator";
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
    // The constructor of this new instance re-enters setup(), which returns at once because
    // setupDone is already true.
    instance = (PaintGenerator)newInstance();
      
    setStreamedType(instance.getClass());
    // These base streamers are consulted by isDefault and findNonApib only when exactly one is
    // found.
    baseclasses = findBaseStreamer(instance.getClass());
    
    
  }
  protected void init() {
    setup();
    instance.initialize();
  }

  public boolean isDummy() { return false; }
  public Base new_instance(){ return new PaintGenerator(); }
  public Base[] new_array(int n){ return new PaintGenerator[n]; }


  public boolean read(InStream is,Base obj) {
    int fi = -1;
    // nextField starts from -1 and yields indices until it returns a negative value.
    while( ( fi = is.nextField(fi,this) ) >= 0) { // for each field I have...
      if( readField(is,obj,fi) != true ) return false;
    }
    return true;
  }
  
  public boolean readField(InStream is,Base obj,int i) {
    // With no own fields, index 1 is passed to the base-class streamer as index 0.
    if (i>__field_names.length)
	 return getBaseClassStreamer().readField(is,obj,i - __field_names.length -1);
    
      PaintGenerator ty = (PaintGenerator)obj;
      

    switch(i) {
      
     			
      
       case 0: is.readBaseClasses(obj,this, 0);  
         break;
      
      default:  if (i<0 || i>0) {
         is.error("Reader for PaintGenerator: illegal field number:"+i);
         return false;
      }
    }
    return true;
  }





  public boolean write(OutStream os,Base obj) {
      
	    PaintGenerator ty = (PaintGenerator)obj;
      

    int fi = -1;
    while( ( fi = os.nextField(fi,this) ) >= 0) { // for each field I have...
      switch(fi) {
        
   
  			
        
        
         case 0:  os.writeBaseClasses(obj,this); break;
                 
        default:
           // Any index other than 0 is reported to the stream as an error, and the write ends with
           // false.
           if (fi<0 || fi>0) {
             os.error("Writer for PaintGenerator: illegal field number:"+fi);
             return false;
          }
      }
    }
    return true;
  }


  public boolean isDefault(Base obj) {
      
	    PaintGenerator ty = (PaintGenerator)obj;
      
// Returns true when there is not exactly one base streamer, since this class adds no fields to
// compare.
if (   baseclasses != null &&  baseclasses.length == 1)
	return baseclasses[0].isDefault(obj);
return true;
  }

  public void findNonApib(OutStream os,Base obj) {
      
    
    
    PaintGenerator ty = (PaintGenerator)obj;
          
  if (   baseclasses != null &&  baseclasses.length == 1)
	baseclasses[0].findNonApib(os,obj);
  
  }
  
}
  

}
