/*
 * Draws a GEntity as a red rectangle the size of its bounds, and supplies the APIB streamer that
 * reads and writes the renderer. paint computes the outline, stroke and paints whenever updated is
 * false, then strokes and fills the shape. change() clears updated so the next paint recomputes.
 * The nested __SS streamer is built once as a static field, registers itself under the type name
 * and, on setup, creates a default instance. It declares no fields of its own, so reading, writing
 * and default checks all pass through to the single base-class streamer.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
   Outline Renderer.

   An entity rendered with an OutlineRenderer appears as a red
   rectangle outlining its bounds.
**/

public class OutlineRenderer extends Renderer implements Base,Serializable,RendererInterface
{

public StreamerSupport getStreamer() { return streamer; }
Shape  outline  = null;
Stroke stroke   = null;
Paint  fillPaint   = null;
Paint  strokePaint = null;
/**
 * Set to true by computeOutline; while false, paint returns before drawing anything.
 */
private boolean visible  = true;
private boolean updated   = false;
public RendererInterface getRenderer() {
    return this;
}
/**
 * Created during class initialization and shared by every instance; each constructor calls setup()
 * on it.
 */
static final public OutlineRenderer.__SS streamer = new OutlineRenderer.__SS();

/**
   Paint the given <code>GEntity</code> using the specified Graphics2D.
   <br>
   General painting method. If not already done, compute the outline
   and stroke for this entity. Then paint that.
*/
public synchronized void paint(GEntity entity,Graphics2D gg, BBox bbox) {
    // Computing comes before the visible check because computeOutline is what sets visible to
    // true.
    if (!updated)  computeOutline(entity,gg,bbox);
    if (!visible)  return;
    drawOutline(entity,gg);
    // The stroke is drawn before the fill, so an opaque fill paints over the inner half of the
    // stroke along the edges.
    fillOutline(entity,gg);
}

/**
   Paint curve stroke on specified Graphics object.
 */
private void drawOutline(GEntity entity,Graphics2D gg) {
    // If either the stroke paint or the shape is null, nothing is drawn. The non-short-circuit |
    // evaluates both tests, which have no side effects.
    if ((strokePaint == null) | (outline == null)) return;
    Color paint = Color.black;
    // In overlay mode the entity switches the graphics into its XOR setup before the outline is
    // drawn.
    if (entity.workspace.drawOverlay) {
        entity.setupXorMode(gg);
    }                    
    gg.setStroke(stroke);
    gg.setPaint(strokePaint);
    gg.draw(outline);
}

/**
   Paint curve fill on specified Graphics object.
 */
private void fillOutline(GEntity entity,Graphics2D gg) 	
{
    if ((fillPaint == null) | (outline == null)) return;
    if (entity.workspace.drawOverlay) {
        entity.setupXorMode(gg);
    }
    gg.setPaint(fillPaint);
    gg.fill(outline);
}

/**
   Compute the outline rectangle and stroke from the entity's bounds.
 */
public void computeOutline(GEntity entity,Graphics2D gg, BBox bbox) {
    // The stroke width comes from toCoordDistance(2) rather than a fixed width in entity units.
    float lineWidth   = (float)entity.toCoordDistance(2);

    // The rectangle starts at 0,0 and takes only the width and height. For example, bounds w=5000,
    // h=2500 give a 5000 by 2500 rectangle; bounds x and y are not used here.
    outline           = new Rectangle2D.Double( 0.0,
                                                0.0,
                                                entity.bounds.w,
                                                entity.bounds.h);
    stroke  = new BasicStroke(lineWidth);
    strokePaint = Color.red;
    visible = true;
}

public synchronized void change() {
    updated = false;
}


public String toString() {
    String t = "";
    return t+"OutlineRenderer";
}


/********** STANDARD APIB METHODS AFTER HERE **********/


public OutlineRenderer() {
    // Setup on the shared streamer runs first. If StreamerSupport.initialized is false,
    // initialize() is skipped.
    streamer.setup();

    if(!StreamerSupport.initialized){
	return; 
    }

    initialize();
}

void initialize() {
}

static class __SS extends StreamerSupport {

OutlineRenderer instance=null;
public Base getDefaultInstance(){ return instance; }

private String fieldNames[]   = {
};
private String displayNames[] = {
};
private boolean fieldStatic[] = {

};
private boolean fieldTransient[] = {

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
      __type          = "OutlineRenderer";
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
       
       
       
        // Registers this streamer under the name "OutlineRenderer" while the static field is being
        // built.
        register(__type,this);
  }

  private boolean setupDone = false;

  protected void setup() {
    if(setupDone) return; // no reenter
    setupDone   = true; // set before newInstance(), which calls setup() again
    // The instance made here is the one getDefaultInstance returns, and init() later runs
    // initialize() on it.
    instance = (OutlineRenderer)newInstance();
      
    setStreamedType(instance.getClass());
    baseclasses = findBaseStreamer(instance.getClass());
    
    
  }
  protected void init() {
    setup();
    instance.initialize();
  }

  public boolean isDummy() { return false; }
  public Base new_instance(){ return new OutlineRenderer(); }
  public Base[] new_array(int n){ return new OutlineRenderer[n]; }


  public boolean read(InStream is,Base obj) {
    int fi = -1;
    while( ( fi = is.nextField(fi,this) ) >= 0) { // for each field I have...
      if( readField(is,obj,fi) != true ) return false;
    }
    return true;
  }
  
  public boolean readField(InStream is,Base obj,int i) {
    // With no own fields, index 0 is the base-class slot and any higher index goes to the base
    // streamer, shifted down by one. For example, i=3 is read as base field 2.
    if (i>__field_names.length)
	 return getBaseClassStreamer().readField(is,obj,i - __field_names.length -1);
    
      OutlineRenderer ty = (OutlineRenderer)obj;
      

    switch(i) {
      
     			
      
       case 0: is.readBaseClasses(obj,this, 0);  
         break;
      
      // Index 0 is handled above and higher indexes were delegated, so only a negative index can
      // reach this error.
      default:  if (i<0 || i>0) {
         is.error("Reader for OutlineRenderer: illegal field number:"+i);
         return false;
      }
    }
    return true;
  }





  public boolean write(OutStream os,Base obj) {
      
	    OutlineRenderer ty = (OutlineRenderer)obj;
      

    int fi = -1;
    // Field 0 writes the base-class data; any other index the stream returns ends the write with
    // an error.
    while( ( fi = os.nextField(fi,this) ) >= 0) { // for each field I have...
      switch(fi) {
        
   
  			
        
        
         case 0:  os.writeBaseClasses(obj,this); break;
                 
        default:
           if (fi<0 || fi>0) {
             os.error("Writer for OutlineRenderer: illegal field number:"+fi);
             return false;
          }
      }
    }
    return true;
  }


  public boolean isDefault(Base obj) {
      
	    OutlineRenderer ty = (OutlineRenderer)obj;
      
// With exactly one base streamer, the answer is that streamer's; otherwise the object counts as
// default.
if (   baseclasses != null &&  baseclasses.length == 1)
	return baseclasses[0].isDefault(obj);
return true;
  }

  public void findNonApib(OutStream os,Base obj) {
      
    
    
    OutlineRenderer ty = (OutlineRenderer)obj;
          
  // Only a single base streamer is consulted; with none or several, nothing is searched.
  if (   baseclasses != null &&  baseclasses.length == 1)
	baseclasses[0].findNonApib(os,obj);
  
  }
  
}
  

}
