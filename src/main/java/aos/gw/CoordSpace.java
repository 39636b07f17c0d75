/*
 * Holds a set of child GEntities in an identity table, draws them scaled from its own coordinates
 * rectangle into its bounds, and passes attachment, change marks, bounds updates, hit tests and
 * name lookups down to them. Children that are LinkPoints are also recorded in a second table so
 * they can be highlighted, searched for the nearest one, and streamed separately. At run time the
 * tables are the source of truth; the subcomponents and linkPointArray arrays are only filled by
 * packChildren or packRecursive before writing and are drained back into the tables by
 * readObjectNotify after reading. The nested __SS streamer reads and writes the four streamed
 * fields by index, with index 4 handing off to base-class streaming.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.ReadObjectNotifier;
import aos.apib.StreamerSupport;
import aos.apib.WriteObjectNotifier;
import aos.util.IdentityHashtable;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/*
 
   CoordSpace
 
   A CoordSpace consists of a set of GEntities and/or other CoordSpaces.
 
   The coordinates field stores a rectangle within the coordinate space of the parent
   GEntity. The bounds rectangle in the derived GEntity stores the size and location
   of the space on the screen in the coordinate system of the parent GEntity.
 
   Scaling is applied to display the "coordinates" (in the parent's "bounds" area)
   and translation is applied to place the item at (bounds.x,bounds.y)
 
 */

public class CoordSpace extends GEntity implements Base, Serializable, ReadObjectNotifier, WriteObjectNotifier {

    /**
     * Runs the shared streamer's one-time setup before anything else; initDefaults is skipped
     * while StreamerSupport is not yet initialized.
     */
    public CoordSpace () {
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized) return;
	initDefaults();
    }

    /* These fields are streamed */
    
    public BBox coordinates;	// coords of space in parent coord space
    public int origin;		// point to which origin is snapped

    private boolean dirty=true;	// true if cached data needs updating
    
    /* These fields are not streamed */
    
    public IdentityHashtable children = new IdentityHashtable();

    /**
     * Subset of children that were registered as link points; packing uses it to decide which
     * array a child goes to.
     */
    private IdentityHashtable linkPointTable = new IdentityHashtable();

    /**
     * Only coordinates is set here; bounds stays null until paint, updateBounds or
     * readObjectNotify copies it from coordinates.
     */
    public CoordSpace (double x,double y,double width,double height) {
	this();
	coordinates = new BBox(x,y,width,height);
    }
 
    /**
     * Marks the child changed before it leaves its old owner, then adds it here and fires onAdded;
     * returns the previous owner, or null when it had none. A child already owned by this space is
     * detached and re-added.
     */
    public synchronized GEntity attachLink (GEntity child) {
	child.markChanged();
	GEntity oldparent = child.owner;
	if (child.owner != null) { 
	    child.owner.detachLink(child);
	}
	addChild(child);
	child.onAdded(this);
	return oldparent;
    }

    /**
     * A child that has an owner but no workspace is left attached with its owner unchanged. The
     * ownership check only prints a warning; removal from this table happens either way.
     */
    public synchronized GEntity detachLink (GEntity c) {
	GEntity oldparent = c.owner;
	if (c.owner == null) return oldparent;
	if (c.owner != null && c.workspace !=null) {
	    c.onDetaching(this);
	    c.markChanged();
	    if (c.owner != this || children.get(c) == null) {
		System.err.println("CoordSpace.detach called on incorrect CoordSpace");
	    }
	    removeChild(c);
	}
	return oldparent;
    }

    /**
     * Owner and workspace are set before onAttached so the child's handler already sees its new
     * place.
     */
    public void addChild (GEntity c) {
	c.workspace = workspace;
	c.owner = this;
	if (c == this) System.err.println("############### Adding entity to self ");
	children.put(c,c);
	c.onAttached(this);
    }

    /**
     * Registering in linkPointTable before attachLink makes isLinkPoint true while the attach
     * callbacks run.
     */
    public void addLinkPoint (LinkPoint point) {
	linkPointTable.put(point,point);
	attachLink(point);
    }

    /**
     * Returns null and changes nothing when the point was never registered here.
     */
    public LinkPoint removeLinkPoint (LinkPoint point) {
	LinkPoint p = (LinkPoint) linkPointTable.get(point);
	if (p != null) {
	    linkPointTable.remove(p);
	    detachLink(p);
	}
	return p;
    }

    /**
     * Clears the child's owner and workspace but leaves linkPointTable as it is.
     */
    private void removeChild (GEntity c) {
	c.workspace = null;
	c.owner = null;
	children.remove(c);
    }

    // subcomponent fields for streamer:

    GEntity subcomponents[];
    LinkPoint linkPointArray[];

    /**
     * First merges whatever the arrays still hold back into children, then rebuilds both arrays
     * from the table. For example, three children of which one is in linkPointTable give
     * subcomponents of length 2 and linkPointArray of length 1.
     */
    private void packChildren() {
	Vector linkpoints = new Vector();
	Vector others = new Vector();
	if (subcomponents != null) {
	    for (int i=0; i<subcomponents.length; i++) {
		GEntity c = subcomponents[i];
		children.put(c,c);
	    }
	    subcomponents = new GEntity[0];
	}
	if (linkPointArray != null) {
	    for (int i=0; i<linkPointArray.length; i++) {
		LinkPoint c = linkPointArray[i];
		children.put(c,c);
	    }
	    linkPointArray = new LinkPoint[0];
	}
	Enumeration en = children.keys();
	for (int i=0; en.hasMoreElements(); i++) {
	    GEntity e = (GEntity) en.nextElement();
	    if (linkPointTable.get(e) != null) {
		// it's a linkpoint
		linkpoints.add(e);
	    } else {
		others.add(e);
	    }
	}
	subcomponents = new GEntity[others.size()];
	linkPointArray = new LinkPoint[linkpoints.size()];
	others.copyInto(subcomponents);
        linkpoints.copyInto(linkPointArray);
    }

    /**
    Add any orphan child components, and apply packRecursive()
    to all attached components, the children, and
    any other non-attached children of those children.
    */
    public void packRecursive() {
	// Same merge and split as packChildren, except that each child packs its own subtree before it
	// is classified.
	Vector linkpoints = new Vector();
	Vector others = new Vector();
	if (subcomponents != null) {
	    for (int i=0; i<subcomponents.length; i++) {
		GEntity c = subcomponents[i];
		children.put(c,c);
	    }
	    subcomponents = new GEntity[0];
	}
	if (linkPointArray != null) {
	    for (int i=0; i<linkPointArray.length; i++) {
		LinkPoint c = linkPointArray[i];
		children.put(c,c);
	    }
	    linkPointArray = new LinkPoint[0];
	}
	Enumeration en = children.elements();
	for (int i=0; en.hasMoreElements(); i++) {
	    GEntity c = (GEntity) en.nextElement();
	    c.packRecursive();
	    if (linkPointTable.get(c) != null) { // it's a linkpoint
		linkpoints.add(c);
	    } else {
		others.add(c);
	    }
	}
	subcomponents = new GEntity[others.size()];
	linkPointArray = new LinkPoint[linkpoints.size()];
	others.copyInto(subcomponents);
	linkpoints.copyInto(linkPointArray);
    }

    /**
     * Called after the fields have been read from the stream. Bounds defaults to a copy of
     * coordinates, and null array entries are skipped.
     */
    public void readObjectNotify(InStream s) {
	dirty = true;
	if (bounds == null && coordinates != null) bounds = new BBox(coordinates);
	if (subcomponents != null) { // streamed data: just attach
            for (int i=0; i<subcomponents.length; i++) {
		GEntity c = subcomponents[i];
		if (c != null) children.put(c,c);
	    }
	    subcomponents = new GEntity[0];
	}
	if (linkPointArray != null) { // streamed data: just attach
            for (int i=0; i<linkPointArray.length; i++) {
		LinkPoint c = linkPointArray[i];
		if (c != null) {
		    // Rebuilds each link point's bounds as a square of side width centred on pos; pos
		    // (10,20) with width 4 gives BBox(8,18,4,4).
		    c.bounds = new BBox(c.pos.x-c.width/2.0,c.pos.y-c.width/2.0,c.width,c.width);
		    children.put(c,c);
		    linkPointTable.put(c,c);
		}
	    }
	    // Emptying the array drops the read references; the children now live only in the tables.
	    linkPointArray = new LinkPoint[0];
	}
    }

    /**
     * A default space gets empty arrays, which isDefault treats as matching the default instance's
     * empty arrays; otherwise the tables are packed so the arrays carry the real children.
     */
    public void writeObjectNotify (OutStream s,boolean isDefault) {
	if (isDefault) {
	    // avoid streaming data with default value, even if non-null
	    subcomponents = new GEntity[0];
	    linkPointArray = new LinkPoint[0];
	} else {
	    packChildren();
	}
    }

    /**
    Takes over the view of the new parent and passes the
    attachment on to all children.
    */
    public void onAttached (GEntity newParent) {
	// The workspace is taken from the new parent before the superclass handler runs.
	this.workspace = newParent.workspace;	// set view
	super.onAttached(newParent);
	// A space attached to itself keeps its current owner.
	if (newParent != this) { 
	    this.owner = newParent;
	}
	// set children:
	Enumeration en = children.keys();
        for (;en.hasMoreElements();) {
	    GEntity k = (GEntity)en.nextElement();
	    k.onAttached(this);
	}
    }

    /** Look up the named entity here or in any of the children. */
    public GEntity findByName (String name) {
	// Depth-first search: this entity's own match wins, then the first child subtree that finds
	// the name.
	GEntity found = super.findByName(name);
	if (found != null) return found;
	for (Enumeration en = children.elements(); en.hasMoreElements();) {
	    GEntity child = ((GEntity) en.nextElement()).findByName(name);
	    if (child != null) return child;
	}
	return null;
    }

    /* graphics ops: */
    
    /**
    Paint the subcomponents of this coordinate space.
    Sizes of children were specified in the child's local coordinates,
    but they have their parent coordinates in parent's bounds field.
    */
    public void paona (Graphics2D gr) {
	// Unlike paint, no scaling, translation or clipping is applied before the children draw.
	super.paona(gr);
	Enumeration en = children.elements();
        for (int i=0; en.hasMoreElements(); i++) {
	    GEntity k = (GEntity) en.nextElement();
	    k.paona(gr);
	}
    }

    /*
    Be sure all contained objects have accurate bounds boxes.
    coordinates field change requires that we update contained
    screenBounds.
    */
    public void updateBounds (Graphics2D gr) {
	// At most one update per view stamp; without a view every call updates.
	if (workspace != null && lastStamp == workspace.updateCount) return;
	// The stamp is recorded before the children are visited.
	if (workspace != null) lastStamp = workspace.updateCount;
	if (bounds == null) bounds = new BBox(coordinates);
	for (Enumeration en = children.elements(); en.hasMoreElements();) {
	    GEntity child = (GEntity) en.nextElement();
	    // Children whose bounds are still null are skipped and keep null bounds.
	    if (child != null && child.bounds != null) child.updateBounds(gr);
	}
    }

    /**
    Paint our subcomponents
    clip is bbox in bounds coordinates (transformed to our local coord space from parent's coords)
    */
    public void paint (Graphics2D g,BBox clip) {
	// Lazily copies coordinates into bounds on the first paint.
	if (bounds == null)
	    bounds = new BBox(coordinates);
	if (bounds == null) {
	    System.err.println("CoordSpace.bounds == null");
	    return;
	}
	// Returns before drawing anything when outside the clip or hidden.
	if (!bounds.intersects(clip)) return;
	if (!visible) return;
	// This space's own drawing happens in parent units, before the scale is applied.
	draw(g,clip);
	BBox clipRect = localClip(clip);
	double widthFactor = bounds.w/coordinates.w;
	double heightFactor = bounds.h/coordinates.h;
	// Uses the smaller of the two factors so the content keeps its aspect ratio and fits both
	// ways; bounds 200x100 over coordinates 100x100 gives factors 2 and 1, so the scale is 1.
	double scaleFactor = widthFactor;
	if (heightFactor < scaleFactor) scaleFactor = heightFactor;
	AffineTransform originalTransform = g.getTransform();
	// Installs a copy so the original transform can be restored unchanged at the end.
	g.setTransform(new AffineTransform(originalTransform));
	g.scale(scaleFactor,scaleFactor);
	for (Enumeration en = children.elements(); en.hasMoreElements();) {
	    GEntity child = (GEntity) en.nextElement();
	    // Links are left for the second pass so they are drawn over every other child.
	    if (child instanceof GWLink) continue;
	    if (child != null && child.bounds != null && child.bounds.intersects(clipRect)) {
		double ox = child.bounds.x;
		double oy = child.bounds.y;
		// Each child is painted with its origin at its bounds corner in scaled units, and the
		// translation is undone so the next child starts from the same base.
		g.translate(ox,oy);	// translate graphics
		child.paint(g,clipRect);
		g.translate(-ox,-oy);	// translate back
	    }
	}
	// paint links last: 
	for (Enumeration en = children.elements(); en.hasMoreElements();) {
	    GEntity child = (GEntity) en.nextElement();
	    if (!(child instanceof GWLink)) continue;
	    if (child != null && child.bounds != null && child.bounds.intersects(clipRect)) {
		double ox = child.bounds.x;
		double oy = child.bounds.y;
		g.translate(ox,oy);	// translate graphics
		child.paint(g,clipRect);
		g.translate(-ox,-oy);	// translate back
	    }
	}
	g.setTransform(originalTransform);
    }

    /** Compute clip rectangle in our coordinate system */
    public BBox localClip (BBox bb) {
	// Moves the clip to this space's origin and divides by the same uniform scale paint uses.
	// Bounds (50,30,200,200) over coordinates 100x100 gives s=2, so clip (60,40,20,20) becomes
	// (5,5,10,10).
	double s = Math.min(bounds.w/coordinates.w, bounds.h/coordinates.h);
	return new BBox((bb.x-bounds.x)/s, (bb.y-bounds.y)/s, bb.w/s, bb.h/s);
    }

    /**
     * Builds a graphics context for child c by asking the owner chain for one placed at this
     * space, then applying the same scale and child offset that paint uses. Returns null at a root
     * or at a self-owned space.
     */
    public Graphics2D getOwnerGraphics (GEntity c) {
	if (owner == null) return null;
	if (owner == this) return null;
	Graphics2D g = owner.getOwnerGraphics(this);
	if (g == null) return null;
	double widthFactor = bounds.w/coordinates.w;
	double heightFactor = bounds.h/coordinates.h;
	double scaleFactor = widthFactor;
	if (heightFactor < scaleFactor) scaleFactor = heightFactor;
	g.scale(scaleFactor,scaleFactor);
	g.translate(c.bounds.x,c.bounds.y);
	return g;
    }

    /** the workspace update count at the last updateBounds */
    int lastStamp = -1;

    /**
     * Marks the whole subtree, so attachLink invalidates every descendant of a moved child.
     */
    public void markChanged() {
	super.markChanged();
	Enumeration en = children.elements();
	while (en.hasMoreElements()) {
	    GEntity k = (GEntity) en.nextElement();
	    k.markChanged();
	}
    }

    /**
     * Returns the cached box when present. Without a graphics context a fixed large box is
     * returned and nothing is cached.
     */
    public synchronized BBox getScreenBounds () {
	if (screenBounds != null) return screenBounds;
	AffineTransform origtrans = null;
	double ox,oy;
	int w,h;
	Graphics2D g = getGraphics();
	if (g == null) return new BBox(0,0,10000,10000);
	origtrans = g.getTransform();
	// The box's corner comes from the current translation, shifted by the workspace origin when
	// there is a view.
	ox = origtrans.getTranslateX();
	oy = origtrans.getTranslateY();
	double widthFactor = bounds.w/coordinates.w;
	double heightFactor = bounds.h/coordinates.h;
	double scaleFactor = widthFactor;
	if (heightFactor < scaleFactor) scaleFactor = heightFactor;
	double combinedScaleFactor = scaleFactor * origtrans.getScaleX();
	screenScale = combinedScaleFactor;
	// Adds the frame border on every side. With bounds.w=100, x scale 2, own scale 1 and
	// frameWidth 1, bord is 2 and w is 204.
	double bord = frameWidth*combinedScaleFactor;
	if (workspace != null) {
	    ox -= workspace.originX;
	    oy -= workspace.originY;
	}
	w = (int)(bounds.w*origtrans.getScaleX() + 2*bord);
	h = (int)(bounds.h*origtrans.getScaleX() + 2*bord);
	screenBounds = new BBox((int)(ox-bord),(int)(oy-bord),w,h);
	return screenBounds;
    }

    public void collectHits(IdentityHashtable cset, int screenx, int screeny) {
	super.collectHits(cset,screenx,screeny);
	for (Enumeration en = children.elements(); en.hasMoreElements();) {
	    GEntity child = (GEntity) en.nextElement();
	    if (child == null) continue;
	    // A link is hit near its line, a little past its box (by its ends): it tests the point itself.
	    if (child instanceof GWLink) { child.collectHits(cset,screenx,screeny); continue; }
	    // Children are pruned by their screen box with edges included; a box with x=10 and w=5
	    // accepts screenx 10 through 15.
	    BBox childbb = child.getScreenBounds();
	    if (childbb.x > screenx) continue;
	    if (childbb.x+childbb.w < screenx) continue;
	    if (childbb.y > screeny) continue;
	    if (childbb.y+childbb.h < screeny) continue;
	    child.collectHits(cset,screenx,screeny);
	}
    }

    /**
     * Sets flag bit 1 on every registered link point.
     */
    public void highlightLinkPoints () {
	for (Enumeration en = linkPointTable.keys();en.hasMoreElements();) {
	    LinkPoint p = (LinkPoint) en.nextElement();
	    p.addFlags(1);
	}
    }

    public void unHighlightAll () {
	unHighlightLinkPoints(null);
    }

    /**
     * Clears flag bit 1 on every link point. When a name is given, each point's owner is searched
     * for that name and the entity found is detached from that owner; an owner that is not a
     * CoordSpace makes the cast throw.
     */
    public void unHighlightLinkPoints (String ghostName) {
	for (Enumeration en = linkPointTable.keys();en.hasMoreElements();) {
	    LinkPoint p = (LinkPoint) en.nextElement();
	    p.removeFlags(1);
	    if (ghostName != null) {
		CoordSpace space = (CoordSpace) p.owner;
		GEntity ghost = space.findByName(ghostName);
		if (ghost != null) {
		    space.detachLink(ghost);
		}
	    }
	}
    }

    /**
     * Compares squared distances in owner coordinates; min below zero means nothing is chosen yet.
     * With no link points the result is this space's centre in owner coordinates.
     */
    public Coord nearestLinkPoint (Coord tc) {
	double min = -1.0;
	Coord nearest = coordToOwner(getCenter());
	for (Enumeration en = linkPointTable.keys();en.hasMoreElements();) {
	    LinkPoint p = (LinkPoint) en.nextElement();
	    Coord other = p.coordToOwner(p.getCenter());
	    double d1 = tc.x - other.x;
	    double d2 = tc.y - other.y;
	    double sqdist = d1*d1 + d2*d2;
	    // Strict comparison keeps the first point on ties. For tc (0,0), points at (3,4) and (1,1)
	    // give 25 and 2, so (1,1) is returned.
	    if (min < 0.0 || min > sqdist) {
		min = sqdist;
		nearest = other;
	    }
	}
	return nearest;
    }

    public boolean isLinkPoint (GEntity e) {
	return linkPointTable.get(e) != null;
    }

    public String toString(){
        String RetVal = "";

        RetVal = RetVal + "CoordSpace: ";
        RetVal = RetVal + this.streamer.stringify_value(this.coordinates,this,":coordinates");

        return RetVal;
    }
 
    /* From Base interface: */
 
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer () { return streamer; }
    void initDefaults() {}

    /**
     * Field metadata is held in parallel arrays whose index matches the case numbers in readField
     * and write.
     */
    static class __SS extends StreamerSupport  {

        // default value for streaming comparison:
        CoordSpace defaultInstance = null;
        public Base getDefaultInstance() { return defaultInstance; }
       
        /**
         * Index 2 is named linkPoints here but is read into and written from linkPointArray.
         */
        private String[] fieldNames = {":coordinates",":subcomponents",":linkPoints",":origin" };
        private String[] displayNames = {":coordinates",":subcomponents",":linkPoints",":origin" };
        private boolean[] transientFlags = {false,false,false,false };
        private boolean[] staticFlags = {false,false,false,false };
        private boolean[] hiddenFlags = {false,false,false,false };
        private int[] fieldTypes = {9,10,10,3 };
        private EnumInfo[] enumInfos = {null,null,null,null };
        private String[]  fieldComments = {null,null,null,null };
        private StreamerSupport[][] allowed = {null,null,null,null };
        private String[] subtypes = {"BBox","GEntity","LinkPoint",null };

        public __SS() {
            __type = "CoordSpace";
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
            // Registers this streamer under its type name when the class is initialised.
            register(__type,this);
        }

        private boolean setupDone = false;

        /**
         * The flag is set before the default instance is created, so a nested call into setup
         * returns at once.
         */
        protected void setup() {
            if (setupDone) return;
	    setupDone = true;
            defaultInstance = (CoordSpace) newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = findBaseStreamer(defaultInstance.getClass());
        }

        /**
         * Calls setup first because initDefaults needs the default instance.
         */
        protected void init() {
	    setup();
            defaultInstance.initDefaults();
        }

 	public boolean isDummy() {
	    return false;
	}

        public Base new_instance() {
            CoordSpace z = new CoordSpace();
            return z;
        }
        public Base[] new_array(int size) { return new CoordSpace[size]; }

        /**
         * Reads field numbers until the stream returns a negative one, and stops at the first
         * field that fails.
         */
        public boolean read(InStream s,Base b) {
            int which = -1;
            
            while ((which = s.nextField(which,this)) >= 0) {
                if (!readField(s,b,which)) return false;
            }

            return true;
        }

        public boolean readField(InStream s,Base b,int which) {
	    // Numbers past the field count belong to the base class and are shifted down; with four
	    // fields, which=5 becomes base field 0.
	    if (which > __field_names.length) {
		StreamerSupport bs = getBaseClassStreamer();
		return bs.readField(s,b,which-__field_names.length-1);
	    }
            CoordSpace x = (CoordSpace)b;
            switch(which) {
                case 0: x.coordinates = (BBox)s.getObject(__allowed[0]); break;
                case 1: x.subcomponents = (GEntity[])s.getAggregate(GEntity.streamer,__allowed[1]); break;
                case 2: x.linkPointArray = (LinkPoint[])s.getAggregate(LinkPoint.streamer,__allowed[2]); break;
                case 3: x.origin = (int)s.getInt(); break;
                // Index 4, equal to the field count, reads the base-class fields in place.
                case 4: s.readBaseClasses(b,this,0); break;
                default:
                    // Cases 0 to 4 are all handled above, so only negative numbers reach the
                    // error.
                    if (which >= 0 && which <= 4) break;
                    s.error("Reader for CoordSpace: illegal field number:" + which);
                    return false;
            }
            return true;
        }

        /**
         * Each put also receives the default instance's value for the same field.
         */
        public boolean write(OutStream s,Base b) {
            CoordSpace x = (CoordSpace)b;
            for(int i=-1; (i=s.nextField(i,this))>=0;) {
		switch(i) {
                    case 0: s.putObject(x.coordinates,i,defaultInstance.coordinates,this); break;
                    case 1: s.putAggregate(x.subcomponents,i,defaultInstance.subcomponents,this); break;
                    case 2: s.putAggregate(x.linkPointArray,i,defaultInstance.linkPointArray,this); break;
                    case 3: s.putInt((int)x.origin,i,defaultInstance.origin,this); break;
        	    case 4: s.writeBaseClasses(b,this); break;
                    default:
                        if (i >= 0 && i <= 4) break;
                        s.error("Writer for CoordSpace: illegal field number:" + i);
                        return false;
                }
            }
            return true;
        }

        /**
         * Coordinates must be the same object as the default's. An array counts as default when it
         * is the same reference, or when both are non-null and empty; two separate empty arrays
         * therefore pass.
         */
        public boolean isDefault(Base b) {
            CoordSpace x = (CoordSpace)b;
            if (x.coordinates != defaultInstance.coordinates) return false;
            if (x.subcomponents != defaultInstance.subcomponents) {
		if (x.subcomponents == null) return false;
		if (defaultInstance.subcomponents == null) return false;
		if (x.subcomponents .length != 0) return false;
		if (defaultInstance.subcomponents .length != 0) return false;
	    }
            if (x.linkPointArray != defaultInstance.linkPointArray) {
		if (x.linkPointArray == null) return false;
		if (defaultInstance.linkPointArray == null) return false;
		if (x.linkPointArray.length != 0) return false;
		if (defaultInstance.linkPointArray.length != 0) return false;
	    }
            if (x.origin != defaultInstance.origin) return false;
            // if there was a baseclass, recurse into it:
	    if (baseclasses != null && baseclasses.length == 1)
		return baseclasses[0].isDefault(b);
	    return true;
        }

        public void findNonApib(OutStream s,Base b) {
            CoordSpace x = (CoordSpace)b;
            x.packChildren(); // the marking pass sees the children the space will write
            // Every object and aggregate field that write sends is checked here.
            checkNonApibObj(s,x.coordinates);
            checkNonApibAgg(s,x.subcomponents);
            checkNonApibAgg(s,x.linkPointArray);
	    // test the baseclass too
	    if (baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib(s,b);
        }

    }
}
