package aos.gw;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.util.IdentityHashtable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * A line between two entities, cached as a box plus endpoints (x1,y1)-(x2,y2) relative to that
 * box, with optional arrowheads and entities attached along it.
 */
public class GWLink extends GEntity
  implements Base ,java.io.Serializable,RendererInterface
{
  public static final GWLink.__SS streamer = new GWLink.__SS();

  public StreamerSupport getStreamer()
  {
    return streamer;
  }

  public LinkInfo src;
  public LinkInfo dst;
  public StrokeGenerator style;

  public LinkInfo[] transitions;
  public LinkAttachment[] attachments;

  Stroke stroke = null;
  Paint linePaint = null;
  public double x1, y1, x2, y2;
  Coord srcPoint, dstPoint;	// the endpoints in our coordinates.
  /** bounds set from outside that override the computed layout, or null */
  BBox forcedBounds = null;


  public RendererInterface renderer() { return this; }

  /** Update the bounding box of this entity, unless the state
      version has not changed since the last update.
  */
  public void updateBounds(Graphics2D g)
  {
    // Layout and attachment placement are redone only when the state version changed since the
    // last pass.
    if (workspace == null || lastVersion != workspace.updateCount) {
      if (workspace != null) lastVersion = workspace.updateCount;
      computeLayout(g);
      // Sync runs before placing, so any drag of an attached entity since the last pass is kept as
      // a new offset instead of being overwritten.
      syncAttachments();
      placeAttachments();
    }
  }


  /** Paint this entity */
  public synchronized void paint(GEntity ge, Graphics2D g, BBox clip)
  {
    try {
      paintLink(ge, g);
    } catch (Exception e) {
      System.err.println("GE.paint got "+e);
      System.err.println("GE.paint stroke = "+stroke);
      System.err.println("GE.paint line_paint = "+linePaint);
      aos.apib.OutStream.writeObject(System.err,this);
      aos.apib.OutStream.writeObject(System.err,ge);
    }
  }


  /** Compute the Coords of the ends of the line. In the orginal
      co-orindate system, the start of the 1st entity to end
      of 2nd entity.
  */
  private void updateFromGraphics()
  {
    computeLayout(getGraphics());
  }


  /** Update the cached information, based on the information
      in the 'hidden' information in this object.
  */
  private void computeLayout(Graphics2D g)
  {
    if (forcedBounds != null)
      return;
    if (bounds == null)
      bounds = new BBox();

    // Invalidates even when it then returns early because an endpoint is missing.
    invalidate();
    if (src == null)
      return;
    if (src.entity == null)
      return;
    if (dst == null)
      return;
    if (dst.entity == null)
      return;

    // always invalidate the destination first...
    dst.entity.invalidate();
    dst.entity.updateBounds(g);
    src.entity.invalidate();
    src.entity.updateBounds(g);

    if (src.point != null) src.point.invalidate();
    if (dst.point != null) dst.point.invalidate();

    // these may have changed
    if (style == null) {
      linePaint = Color.black;
      stroke = new BasicStroke(2f);
    } else {
      linePaint = style.getPaint(this);
      stroke = style.getStroke(this);
    }

    // Get the center points, in absolute (world) coordinates.
    Coord ac, bc;
    if (src.point == null) {
      ac = src.entity.coordToOwner(src.entity.getCenter());
    } else {
      ac = src.point.coordToOwner(src.point.getCenter());
    }

    if (dst.point == null) {
      bc = dst.entity.coordToOwner(dst.entity.getCenter());
    } else {
      bc = dst.point.coordToOwner(dst.point.getCenter());
    }

    // Next, compute the absolute coordinates of the points
    // where the line connects to each respective entity.
    if (src.point == null) {
      // If the two points line up horizontally or vertically,
      // don't go to the edge of the entity.
      if (bc.x != ac.x && bc.y != ac.y) {
	Coord abs = src.entity.coordToOwner(new Coord(0,0));
	BBox ebox = new BBox(abs.x, abs.y, src.entity.bounds.w, src.entity.bounds.h);
	Coord hit = findClosestIntersection(ebox, ac, bc);
	srcPoint = src.entity.toLocal(hit);
      } else {
	srcPoint = src.entity.toLocal(ac);
      }
    } else {
      srcPoint = ac;
    }

    if (dst.point == null) {
      // If the two points line up horizontally or vertically,
      // don't go to the edge of the entity.
      if (bc.x != ac.x && bc.y != ac.y) {
	Coord abs = dst.entity.coordToOwner(new Coord(0,0));
	BBox ebox = new BBox(abs.x, abs.y, dst.entity.bounds.w, dst.entity.bounds.h);
	// The arguments are reversed from the source side, so the hit nearest the source center is
	// kept.
	bc = findClosestIntersection(ebox, bc,ac);
	dstPoint = dst.entity.toLocal(bc);
      } else {
	dstPoint = dst.entity.toLocal(bc);
      }
    } else {
      dstPoint = bc;
    }


    if (bounds == null)
      bounds = new BBox();
    // Derived box: the bounding box spans both endpoints and x1/y1/x2/y2 say which corner each end
    // sits in. With srcPoint (10,40) and dstPoint (30,20): bounds = (10,20,20,20), x1=0, x2=20,
    // y1=20, y2=0.
    double ax = srcPoint.x, bx = dstPoint.x;
    double ay = srcPoint.y, by = dstPoint.y;
    if (ax < bx)
    {
      bounds.x = ax;
      bounds.w = bx-ax;
      x1 = 0;
      x2 = bounds.w;
    } else {
      bounds.x = bx;
      bounds.w = ax - bx;
      x2 = 0;
      x1 = bounds.w;
    }
    if (ay < by) {
      bounds.y = ay;
      bounds.h = by-ay;
      y1 = 0;
      y2 = bounds.h;
    } else {
      bounds.y = by;
      bounds.h = ay-by;
      y2 = 0;
      y1 = bounds.h;
    }
  }


  /** Intersects the line through pt1 and pt2 with the edges of
      the BBox and returns the intersection closest to pt2, or
      pt1 if none is closer.
  */
  public Coord findClosestIntersection( BBox bbox, Coord pt1, Coord pt2 )
  {
    Coord result = new Coord(pt1);
    Coord temphit;
    // Slope and intercept of the line y = m*x + k through pt1 and pt2. Callers keep pt1.x != pt2.x
    // and pt1.y != pt2.y, so m is finite and non-zero.
    double m = ((double)pt2.y-(double)pt1.y) / ((double)pt2.x-(double)pt1.x);
    double k = (double) pt1.y - m*(double)pt1.x ;

    // Each edge is tested in turn; a hit only counts if it lies within that edge's span and is
    // nearer pt2 than the best so far.
    temphit = new Coord( (bbox.y-k)/m, bbox.y );
    if ( temphit.x >= bbox.x && temphit.x <= bbox.x+bbox.w )
      if ( pt2.sqrDistance(temphit) < pt2.sqrDistance(result) )
	result = new Coord( temphit);

    temphit = new Coord( (bbox.y+bbox.h-k)/m, bbox.y+bbox.h );
    if ( temphit.x >= bbox.x && temphit.x <= bbox.x+bbox.w )
      if ( pt2.sqrDistance( temphit ) < pt2.sqrDistance(result) )
	result = new Coord(temphit);

    temphit = new Coord( bbox.x, bbox.x*m+k );
    if ( temphit.y >= bbox.y && temphit.y <= bbox.y+bbox.h )
      if ( pt2.sqrDistance( temphit ) < pt2.sqrDistance(result))
	result = new Coord(temphit);

    temphit = new Coord( bbox.x+bbox.w, (bbox.x+bbox.w)*m+k );
    if ( temphit.y >= bbox.y && temphit.y <= bbox.y+bbox.h )
      if ( pt2.sqrDistance( temphit ) < pt2.sqrDistance(result))
	result = new Coord(temphit);

    return result;
  }


  /** Returns true if screen coords (click_x,click_y) refer to this link,
      ie the point is less than 8 pixels from the line through
      the endpoints.
  */
  public boolean isNear(int click_x, int click_y)
  {
    if (owner == null || workspace == null)
      return false;
    double dim = 8;
    double dist = 0;
    Point a = owner.coordToScreen(bounds.x+x1, bounds.y+y1);
    Point b = owner.coordToScreen(bounds.x+x2, bounds.y+y2);

    // Perpendicular distance from the click to the infinite line through a and b: the click's
    // distance from a times the sine of the angle between the two directions. Clicks past either
    // end can still count as near.
    double theta = Math.atan2(a.x-b.x, a.y-b.y);
    double xx = (double)(click_x - a.x);
    double yy = (double)(click_y - a.y);
    double ls_t = Math.atan2(xx,yy);
    theta -= ls_t;

    dist = Math.sqrt(xx*xx+yy*yy);
    dist *= Math.sin(theta);
    // The sine may be negative depending on which side of the line the click lies.
    if (dist < 0) dist = -dist;

    return dist < dim;
  }

  /** A link is hit near its line: within 8 pixels of it, and no further than that past its ends. */
  public void collectHits(IdentityHashtable cset, int click_x, int click_y)
  {
    if (!visible || bounds == null || owner == null)
      return;
    Point a = owner.coordToScreen(bounds.x+x1, bounds.y+y1);
    Point b = owner.coordToScreen(bounds.x+x2, bounds.y+y2);
    if (click_x < Math.min(a.x, b.x) - 8 || click_x > Math.max(a.x, b.x) + 8 ||
        click_y < Math.min(a.y, b.y) - 8 || click_y > Math.max(a.y, b.y) + 8)
      return;
    if (isNear(click_x, click_y))
      cset.put(this, this);
  }

  /** Paint the link in the given space. */
  private void paintLink(GEntity ge, Graphics2D g)
  {
    updateBounds(g);
    AffineTransform savetr = g.getTransform();
    double sx = savetr.getTranslateX();
    double sy = savetr.getTranslateY();
    double dx = savetr.getScaleX();
    double dy = savetr.getScaleY();

    if (ge.getData("SELECTED") != null)	// selected state
      ge.paintSelection(g);

    g.setStroke(stroke);
    g.setPaint(linePaint);
    g.draw(new Line2D.Double(x1,y1,x2,y2));

    // Rotation that points the source arrowhead along the line; the destination adds PI so its
    // arrowhead faces the other way.
    double theta = Math.PI-Math.atan2(x1-x2, y1-y2);

    AffineTransform a = g.getTransform();
    double scaleX=1, scaleY=1;
    if (src != null && src.arrow != null && src.arrow.shape != null)
    {
      // Each arrowhead starts from a copy of the post-line transform, so the source arrow's
      // translate, rotate and scale do not carry into the destination arrow.
      g.setTransform(new AffineTransform(a));
      g.translate(x1,y1);
      g.rotate(theta);
      if (src.arrow.rotate)
	g.rotate( Math.PI/4 );

      if (src.arrowSize != null && src.arrow.bounds != null)
      {
	// Scales the arrow shape so its bounds match the requested size; for example, size.x 12 over a
	// bounds width of 6 gives scaleX 2. A zero in either value leaves that axis unscaled.
	if (src.arrow.bounds.w != 0 && src.arrowSize.x != 0)
	  scaleX = src.arrowSize.x / src.arrow.bounds.w;
	else
	  scaleX = 1;
	if (src.arrow.bounds.h != 0 && src.arrowSize.y != 0)
	  scaleY = src.arrowSize.y / src.arrow.bounds.h;
	else
	  scaleY = 1;
	g.scale( scaleX, scaleY );
      }

      if ( src.arrow.offset != null )
	g.translate( src.arrow.offset.x, src.arrow.offset.y );

      g.setStroke(stroke);
      g.setPaint(linePaint);
      g.draw(src.arrow.shape.getShape(src.arrow));
    }

    if (dst != null && dst.arrow != null && dst.arrow.shape != null)
    {
      g.setTransform(new AffineTransform(a));
      g.translate(x2 ,y2);
      theta = theta+Math.PI;
      g.rotate(theta);
      if (dst.arrow.rotate)
	g.rotate( Math.PI/4 );

      if (dst.arrowSize != null && dst.arrow.bounds != null)
      {
	if (dst.arrow.bounds.w != 0 && dst.arrowSize.x != 0)
	  scaleX = dst.arrowSize.x / dst.arrow.bounds.w;
	else
	  scaleX = 1;
	if (dst.arrow.bounds.h != 0 && dst.arrowSize.y != 0)
	  scaleY = dst.arrowSize.y / dst.arrow.bounds.h;
	else
	  scaleY = 1;
	g.scale( scaleX, scaleY );
      }

      if ( dst.arrow.offset != null )
	g.translate( dst.arrow.offset.x, dst.arrow.offset.y );

      g.setStroke(stroke);
      g.setPaint(linePaint);
      g.draw(dst.arrow.shape.getShape(dst.arrow));
    }

    // Restores the caller's transform after the arrow transforms.
    g.setTransform(savetr);
  }


  public synchronized void change()
  {
  }


  /** Lays the link out as soon as it is in a space, so that it is drawn and can be hit. */
  public void onAdded(CoordSpace space)
  {
    updateFromGraphics();
    super.onAdded(space);
  }


  public synchronized BBox getBounds()
  {
    if (forcedBounds != null)
      return forcedBounds;
    BBox bb = super.getBounds();
    // Grows the box by 3 on each side so the stroke width and selection marks fall inside the
    // repaint area.
    bb.x -= 3;
    bb.y -= 3;
    bb.w += 6;
    bb.h += 6;
    return bb;
  }

  // ============================= attachment ====================================

  /** attach(pos, offset, entity, center) attaches the given GEntity at the
      given position. The position is one of "start", "quarter", "center"
      (or "centre"); anything else means the end of the link.
  */
  public LinkAttachment attach(String pos, Coord offset, GEntity ge, boolean center)
  {
    LinkAttachment ma = new LinkAttachment();
    ma.entity = ge;
    ma.centered = center;
    ma.type = pos;
    // The offset is copied into a new Coord, so later changes to the caller's Coord do not move
    // the attachment.
    ma.relpos = new Coord(offset);

    if (attachments == null) {
      attachments = new LinkAttachment[1];
      attachments[0] = ma;
    } else {
      // The array is grown by one each time; attachments keep their insertion order.
      LinkAttachment[] na = new LinkAttachment[attachments.length+1];
      for (int i = 0; i < attachments.length; i++)
	na[i] = attachments[i];
      na[na.length-1] = ma;
      attachments = na;
    }

    // Without a coordinate space the attachment is only recorded; addToSpace places it and adds
    // its entity later.
    if (owner !=null){
      placeAttachment(ma);

      owner.attachLink(ge);
    }
    return ma;
  }

  /** Places every attachment at its position on this link.
  */
  public void placeAttachments(){
    if (attachments == null) return;

    for (int i =0 ; i< attachments.length; i++){
      placeAttachment(attachments[i]);
    }
  }


  /** Removes the geentity from the given attachment on this link.
      Returns the token if it succeeds. Removes the entity from
      the coordinate space if possible.
  */
  public LinkAttachment detach(LinkAttachment token)
  {
    // The entity leaves its space even if the token is not found on this link; in that case null
    // is returned.
    if (token != null && token.entity != null && token.entity.owner != null)
      token.entity.owner.detachLink(token.entity);

    if (attachments == null) return null;

    int idx = 0;
    while (idx < attachments.length && attachments[idx] != token) idx++;
    if (idx >= attachments.length) return null;

    LinkAttachment[] na = new LinkAttachment[attachments.length-1];
    int ptr = 0;
    for (int i = 0; i < attachments.length; i++)
      if (i != idx) na[ptr++] = attachments[i];
    attachments = na;

    return token;
  }


  /** Place the given attachment to the "location" described by
      ma.position.
  */
  private void placeAttachment(LinkAttachment ma){
    double xpos = 0, ypos = 0;

    invalidate();// force new location info
    updateFromGraphics();// recalculate all internal information
    if (ma.type.equalsIgnoreCase("center") || ma.type.equalsIgnoreCase("centre")){
      xpos = x1 + (x2-x1)/2;
      ypos = y1 + (y2-y1)/2;
    }else if (ma.type.equalsIgnoreCase("start")){
      xpos = x1;
      ypos = y1;
    }else if (ma.type.equalsIgnoreCase("quarter")){
      xpos = x1 + (x2-x1)/4;
      ypos = y1 + (y2-y1)/4;
    }else{ // end
      xpos = x2;
      ypos = y2;
    }


    double x = bounds.x + xpos;
    double y = bounds.y + ypos;

    // Subtracts half the entity's size so its center, rather than its top-left corner, lands on
    // the chosen point.
    if (ma.centered){	// add in the entity offset so the centers match up
      x -= ma.entity.bounds.w/2;
      y -= ma.entity.bounds.h/2;
    }
    x+=ma.relpos.x;
    y+=ma.relpos.y;

    // lastPos records where the entity was put, so syncAttachments can measure later moves from
    // there.
    ma.origpos = new Coord(x,y);
    ma.entity.bounds.x = x;
    ma.entity.bounds.y = y;

  }


  /** Add this link and all attached entities to the space.
      addToSpace(cspace)
      updates the orientation (x,y coords) in it's attached entities
      to match it's current orientation. Then it adds these
      entities to the given coordspace.
      @see GEntity#addToSpace
  */
  public void addToSpace(CoordSpace cspace)
  {
    updateFromGraphics();
    if (attachments != null) {
      for (int i = 0; i < attachments.length; i++) {
	placeAttachment(attachments[i]);
	cspace.attachLink(attachments[i].entity);
      }
    }
    super.addToSpace(cspace);
  }

  /** Remove this link and all attached entities from the space.
  */
  public void removeFromSpace(CoordSpace cspace)
  {
    syncAttachments();
    if (attachments != null) {
      for (int i = 0; i < attachments.length; i++) {
	cspace.detachLink(attachments[i].entity);
      }
    }
    super.removeFromSpace(cspace);
  }


  /** Update the link information to reflect the
      various attachments.
      Go through each attachment and add the change
      in it's position (ie current x,y - previous position
      to the offset value.
  */
  public void syncAttachments()
  {
    if (attachments != null) {
      for (int i = 0; i < attachments.length; i++) {
	LinkAttachment ma = attachments[i];
	if (ma == null || ma.entity == null) continue;
	// An attachment that was never placed is placed first, so lastPos is set before the difference
	// is taken.
	if (ma.origpos == null) placeAttachment(ma);
	// A move of the entity since placement is added into its offset. For example, lastPos (100,50)
	// and bounds now at (110,55) add (10,5) to the offset.
	ma.relpos.x += ma.entity.bounds.x - ma.origpos.x;
	ma.relpos.y += ma.entity.bounds.y - ma.origpos.y;
	ma.origpos = new Coord(ma.entity.bounds.x, ma.entity.bounds.y);
      }
    }
  }


  /** Set a String/Object pair. This version also adds it to all of
      the attached items.
      @see Base#setData
  */
  public Object setData(String key, Object val)
  {
    // The attached entities get the pair before this link does.
    if (attachments != null) {
      for (int i = 0; i < attachments.length; i++) {
	GEntity ge = attachments[i].entity;
	if (ge != null) ge.setData(key, val);
      }
    }
    return super.setData(key, val);
  }


  /** Set the visibility for an entity and all attached entities.
  */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (attachments != null) {
      for (int i = 0; i < attachments.length; i++) {
	GEntity ge = attachments[i].entity;
	if (ge != null) ge.setVisible(visible);
      }
    }
  }



  public String toString()
  {
    return "GWLink";
  }


  public GWLink()
  { super();
    streamer.setup();

    StreamerSupport cache0 = getStreamer();

    // Defaults are only applied once the streamer framework is initialized; before that the
    // instance keeps plain field values.
    if (!aos.apib.StreamerSupport.initialized) return;

    initDefaults();
  }


  void initDefaults()
  {
  }



  static class __SS extends aos.apib.StreamerSupport
  {
    GWLink defaultInstance = null;
    public aos.apib.Base getDefaultInstance()
    { return defaultInstance; }

    private String[] fieldNames =
	{":src", ":dst", ":style", ":transitions", ":attached"};
    private String[] displayNames =
	{":src", ":dst", ":style", ":transitions", ":attached"};
    private boolean[] fieldTransient =
	{false, false, false, false, false};
    private boolean[] fieldStatic =
	{false, false, false, false, false};
    private boolean[] fieldHidden =
	{false, false, false, false, false};
    private int[] fieldTypes =
	{ 9, 9, 14, 10, 10};
    private aos.apib.EnumInfo[] enumInfos =
	{ null, null, null, null, null};
    private String[] fieldComments =
	{ null, null, null, null, null};
    private aos.apib.StreamerSupport[][] allowed =
	{null, null, null, null, null};
    private String[] subtypes =
	{"LinkInfo", "LinkInfo", "StrokeGenerator", "LinkInfo", "LinkAttachment"};

    public __SS()
    { __type = "GWLink";
      __icon = null;
      __comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = fieldStatic;
      __field_hidden = fieldHidden;
      __field_transient = fieldTransient;
      __field_subtypes = subtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowed;
      aos.apib.StreamerSupport.register(__type, this);
    }

    private boolean setupDone = false;
    /**
     * setupDone is set before newInstance() because that call runs the GWLink constructor, which
     * calls setup() again; the flag stops the recursion.
     */
    protected void setup()
    { if (setupDone) return;
      setupDone = true;
      defaultInstance = (GWLink)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init()
    { setup();
      defaultInstance.initDefaults();
    }

    public boolean isDummy()
    { return false; }

    public aos.apib.Base new_instance()
    { return new GWLink(); }

    public aos.apib.Base[] new_array(int n)
    { return new GWLink[n]; }

    public boolean read(aos.apib.InStream rb,aos.apib.Base gob)
    {
    int field= -1;
    while ((field = rb.nextField(field,this)) >= 0)
    {
      if (!readField(rb,gob,field)) return false;
    }
    return true;
    }

    public boolean readField(aos.apib.InStream rb,aos.apib.Base gob,int field)
    {
      // Field numbers beyond this class's own fields belong to base classes and are passed on,
      // re-based past the base-class marker field.
      if (field>__field_names.length) return
	    getBaseClassStreamer().readField(rb,gob,
		field-__field_names.length-1);
      GWLink ob = (GWLink)gob;
      switch(field)
      {
	case 0:{ ob.src = (LinkInfo)rb.getObject(__allowed[0]);}
	  break;
	case 1:{ ob.dst = (LinkInfo)rb.getObject(__allowed[1]);}
	  break;
	case 2:{ ob.style = (StrokeGenerator)rb.getOther(__allowed[2]);}
	  break;
	case 3:{ ob.transitions = (LinkInfo[])
	rb.getAggregate(LinkInfo.streamer,__allowed[3]);}
	  break;
	case 4:{ ob.attachments = (LinkAttachment[])
	rb.getAggregate(LinkAttachment.streamer,__allowed[4]);}
	  break;
	// Field 5 marks the start of base-class data.
	case 5:{  rb.readBaseClasses(gob,this,0); }
	  break;
	default:
	  if (field < 0 || field > 5)
	  { rb.error("Reader for GWLink: illegal field number:"+field);
	  return false;
	  }
      }
      return true;
    }

    public boolean write(aos.apib.OutStream wb,aos.apib.Base gob)
    {
      GWLink ob = (GWLink)gob;
      int field= -1;
      while ((field = wb.nextField(field,this)) >= 0)
      {
      switch(field)
      {
	case 0:
	wb.putObject(ob.src,field,defaultInstance.src,this);
	  break;
	case 1:
	wb.putObject(ob.dst,field,defaultInstance.dst,this);
	  break;
	case 2:
	wb.putOther(ob.style,field,defaultInstance.style,this);
	  break;
	case 3:
	wb.putAggregate(ob.transitions,field,defaultInstance.transitions,this);
	  break;
	case 4:
	wb.putAggregate(ob.attachments,field,defaultInstance.attachments,this);
	  break;
	case 5: wb.writeBaseClasses(gob,this);
	  break;
	default:
	  if (field<0 || field > 5)
	  { wb.error("Writer for GWLink: illegal field number:"+field);
	  return false;
	  }
      }
      }
      return true;
    }

    public boolean isDefault(aos.apib.Base gob)
    {
      GWLink ob = (GWLink)gob;
      // Object fields count as default only if they are the very same instance as the default's.
      // Arrays also count as default when both are empty.
      if (ob.src != defaultInstance.src)
	return false;
      if (ob.dst != defaultInstance.dst)
	return false;
      if (ob.style != defaultInstance.style)
	return false;
      if (ob.transitions != defaultInstance.transitions)
      { if (ob.transitions==null) return false;
	if (defaultInstance.transitions==null) return false;
	if (ob.transitions.length != 0) return false;
	if (defaultInstance.transitions.length != 0) return false;
      }
      if (ob.attachments != defaultInstance.attachments)
      { if (ob.attachments==null) return false;
	if (defaultInstance.attachments==null) return false;
	if (ob.attachments.length != 0) return false;
	if (defaultInstance.attachments.length != 0) return false;
      }
      // With exactly one base streamer, the base class fields must also be at their defaults.
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(gob);
      return true;
    }

    public void findNonApib(aos.apib.OutStream wb,aos.apib.Base gob)
    {
      GWLink ob = (GWLink)gob;
      checkNonApibObj(wb,ob.src);
      checkNonApibObj(wb,ob.dst);
      checkNonApibObj(wb,ob.style);
      checkNonApibAgg(wb,ob.transitions);
      checkNonApibAgg(wb,ob.attachments);

      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(wb,gob);
    }

  }

}
