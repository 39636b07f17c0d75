/*
 * Defines a small square marker placed inside its owner, whose look is chosen from four renderers
 * by a bit-flag style index, along with a streamer that reads, writes and compares its four
 * persisted fields pos, width, fake and isPer. Flag changes go through the owning CoordSpace,
 * which detaches the point, switches renderer and attaches it again. The constructor first readies
 * the shared streamer, whose setup builds a default instance used as the baseline when writing and
 * in isDefault. Field defaults and styles are set only once StreamerSupport reports it is
 * initialized.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Graphics2D;
import java.io.Serializable;

public class LinkPoint extends GEntity  implements Base, Serializable {
  
  
  // static streamer support routine
  public static final   LinkPoint.__SS streamer = new  LinkPoint.__SS();
  
  public StreamerSupport getStreamer() {
    return streamer;
  }



 // attributes
  public Coord pos;
  public double width;
  public boolean fake;
  public boolean isPer;

  int styleIndex = 0;
  DefRenderer[] styles;

  /**
   * ORs the bits into styleIndex; with styleIndex 1, addFlags(2) gives 3 and selects styles[3].
   * With no owner it returns before touching styleIndex, so the flag is not recorded.
   */
  public synchronized void addFlags(int val) {
    touch();

    CoordSpace parent = (CoordSpace) owner;
    if (parent ==  null) return;
    parent.detachLink(this);
    styleIndex = styleIndex | val;
    applyStyle();
    parent.attachLink(this);
  }

  /**
   * Clears the given bits; from 3, removeFlags(1) leaves 2. With no owner, styleIndex is left
   * unchanged, as in addFlags.
   */
  public synchronized void removeFlags(int val) {
    touch();

    CoordSpace parent = (CoordSpace) owner;
    if (parent == null) return;
    parent.detachLink(this);
    styleIndex = styleIndex & (~val);
    applyStyle();
    parent.attachLink(this);
  }

  public void updateBounds(Graphics2D g2) {
    // The bounds are worked out again only when the workspace value stored in lastVersion has
    // changed; without a workspace, on every call.
    if (workspace != null && lastVersion == workspace.updateCount) return;
      if (workspace != null) lastVersion = workspace.updateCount;

    // With isPer, pos holds fractions of the owner's size and the point becomes a width-sized
    // square centred there: owner width 200, pos.x 0.25 and width 4 give bounds.x 48 and bounds.w
    // 4. Otherwise the bounds are left as they are.
    if (isPer && owner != null) {
      this.bounds.x = owner.bounds.w * pos.x - width/2;
      this.bounds.y = owner.bounds.h * pos.y - width/2;
      this.bounds.w = width;
      this.bounds.h = width;
    }
  }

  private void applyStyle() {
    
    // Indexes outside 0..3 fall back to 0, which keeps the array access in range; the combined
    // flags 2 and 3 map to identical renderers.
    if (styleIndex < 0 || styleIndex > 3) styleIndex = 0;

    renderer = styles[styleIndex];
  }

  /**
   * Besides building the renderers, registers the highlighter for mouse enter and exit and the
   * link creator for presses on this point.
   */
  private void initStyles() {
    styles = new DefRenderer[4];
    styles[0] = new DefRenderer(null, null, 4.0);
    styles[1] = new DefRenderer("red", null, 4.0);
    styles[2] = new DefRenderer("red", "red", 4.0);
    styles[3] = new DefRenderer("red", "red", 4.0);
    renderer = styles[0];
    addEvent("MOUSEENTER:MOUSEEXIT", "aos.gw.AutoHighlighter", 10);
    addEvent("MOUSEPRESSED", "aos.gw.LinkCreator", -1000);
  }
  private void touch() { }
  public String toString() {    StringBuffer buf = new StringBuffer();
   buf.append("LinkPoint");
   return buf.toString();
  }
  

  // default constructor
  public LinkPoint() { 
    // The streamer is set up first so its default instance exists; when StreamerSupport is not yet
    // initialized, the object stays without the defaults and styles set below.
    LinkPoint.streamer.setup();
      getStreamer();
      if (!StreamerSupport.initialized) return;
    
    // set field defaults and styles
    initDefaults();
  }

  void initDefaults() {
    width = 4.0;
    fake = false;
    isPer = false;

    initStyles();
  }

  // streamer support class 
  static class __SS extends StreamerSupport  {

  	LinkPoint defaultInstance = null;

  	public Base getDefaultInstance() {
  	  return defaultInstance;
  	}
  	


  /**
   * These arrays are parallel and indexed by field number 0..3 in the order pos, width, fake,
   * isPer; readField, write and the subtype list all depend on that order.
   */
  private String[] fieldNames = { ":pos", ":width", ":fake", ":isPer" };
  private String[] displayNames = { ":pos", ":width", ":fake", ":isPer" };
  private boolean[] transientFlags={false, false, false, false}; 
  private boolean[] staticFlags={false, false, false, false}; 
  private boolean[] hiddenFlags={false, false, false, false}; 
  private int[] fieldTypes = { 9, 7, 5, 5 };
  private EnumInfo[] enumInfos = {
    null, null, null, null};
  private String[] fieldComments = {
    null, null, null, null};

  private StreamerSupport[][] allowed = {null, null, null, null};

  private String[] subtypes = { "Coord", null, null, null };

  public __SS() {
    __type = "LinkPoint";
    __icon = null;
    __comment = null;
    __field_names = fieldNames;
    __display_names = displayNames;
    __field_types = fieldTypes;
    __field_static = staticFlags;
    __field_hidden = hiddenFlags;
    __field_transient = transientFlags;
    __field_subtypes = subtypes;
    __field_comments = fieldComments;
    __enuminfos = enumInfos;
    __allowed = allowed;

    register(__type, this);

  }


  private boolean initialized = false;

  protected void setup() {
  	if (initialized) return;
  	// The flag is set before newInstance, so if that runs the LinkPoint constructor, the
  	// constructor's call back into setup returns at once instead of recursing.
  	initialized = true;
    
  	defaultInstance = (LinkPoint) newInstance();
  	setStreamedType(defaultInstance.getClass());
  	this.baseclasses = findBaseStreamer(defaultInstance.getClass());
  }

  protected void init() {
    setup();
	  // Sets the shared default instance's fields and styles again, since its constructor may have
	  // skipped initDefaults.
	  defaultInstance.initDefaults();
 }

 public boolean isDummy() {return false;}

 public Base new_instance()    {    return new LinkPoint();   }

 public Base[] new_array(int N)    {    return new LinkPoint[N];   }

 public boolean read(InStream strm, Base base) { int i = -1;
    // nextField starts at -1 and is fed the last number each time; reading stops at the first
    // field that fails.
    while ((i = strm.nextField(i, this)) >= 0) {
      if (!readField(strm, base, i)) return false;
    }
    return true;
 }

 public boolean readField(InStream strm, Base base, int no) {
  // Numbers past the four own fields and the base-class slot 4 go to the base streamer, counted
  // again from 0: 5 becomes 0 and 6 becomes 1.
  if (no > __field_names.length) 
    return getBaseClassStreamer().readField(strm, base, no-__field_names.length -1);
  
  LinkPoint b = (LinkPoint)base;

   switch (no) {
      case 0:
              b.pos = (Coord)strm.getObject(__allowed[0]);
              break;
      case 1:
              b.width = strm.getDouble();
              break;
      case 2:
              b.fake = strm.getBool();
              break;
      case 3:
              b.isPer = strm.getBool();
              break;
      // Slot 4, one past the last own field, carries the base-class data.
      case 4:
              strm.readBaseClasses(base, this, 0);
              break;
          default:
              // Only negative numbers reach this point, since larger ones were passed to the base
              // streamer above.
              if (no < 0 || no > 4) {
                   strm.error("Reader for LinkPoint: illegal field number:"+no);
                   return false;
              }
      }

    return true;
 }

 public boolean write(OutStream strm, Base base) { int no = -1;
   LinkPoint b = (LinkPoint)base;

   // Each field is written with the default instance's value beside it, and slot 4 writes the base
   // classes; nothing is passed on here, so numbers above 4 are an error.
   while ((no = strm.nextField(no, this)) >= 0) {
      switch (no) {
        case 0:
              strm.putObject(b.pos, no, defaultInstance.pos, this);
              break;
        case 1:
              strm.putDouble(b.width, no, defaultInstance.width, this);
              break;
        case 2:
              strm.putBool(b.fake, no, defaultInstance.fake, this);
              break;
        case 3:
              strm.putBool(b.isPer, no, defaultInstance.isPer, this);
              break;
        case 4:
              strm.writeBaseClasses(base, this);
              break;
          default:
              if (no < 0 || no > 4) {
                   strm.error("Writer for LinkPoint: illegal field number:"+no);
                   return false;
              }
      }
    }
  return true;
 }


 public boolean isDefault(Base base) {
   LinkPoint b = (LinkPoint)base;

   // pos is compared by reference, so an equal but separate Coord counts as non-default; the base
   // streamer is consulted only when there is exactly one.
   if (b.pos != defaultInstance.pos ) return false;
   if (b.width != defaultInstance.width ) return false;
   if (b.fake != defaultInstance.fake ) return false;
   if (b.isPer != defaultInstance.isPer ) return false;
   if (!(baseclasses  == null || baseclasses.length != 1))  return baseclasses[0].isDefault(base);
   return true;
 }

 public void findNonApib(OutStream strm, Base base) {
  LinkPoint b = (LinkPoint)base;
   // pos is the only object field, so it is the only one checked before the base streamer.
   checkNonApibObj(strm, b.pos);
  if (!(baseclasses  == null || baseclasses.length != 1))  baseclasses[0].findNonApib(strm, base);
 }

  
 } // class __SS     
  
}
