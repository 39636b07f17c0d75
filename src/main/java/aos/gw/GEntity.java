package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.util.IdentityHashtable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

/** The base class for all entities of the graphical workspace.
 * It has a few fields and provides the most basic needs for 
 * all grahical workspace objects. In particular every ape
 * <li>knows about an owner: in top down tree according to logical ownership
 * <li>is able to return a BBox for itself
 * <li>is able to return coordinate/screen geometric calculations based on knownledge of its parent because of ownership 
 */
public class GEntity extends BaseEntity  implements Base, Serializable 
{
    public static final __SS streamer = new __SS();

    /** the logical name */
    public String name;

    /** the logical visual owner or null */
    public GEntity owner;

    /** the workspace this ape resides in */
    public WorkSpace workspace;

    /** the bounds of this object */
    public BBox bounds;
    public BBox maxBounds;

    /** the renderer in charge for this object */
    public Renderer renderer;

    /** the collection of events / event listeners */
    public EventHandler[] events;

    /** the priority when sorting events for this object */
    public int eventPriority;
    /** the priority when sorting the draw order for this object */
    public int drawPriority;


    public double frameWidth;
    /** the actual visible state of the object */
    public transient boolean visible;
    
    public     StreamerSupport getStreamer() { return streamer; }

    /** a map of transient data and their key */
    Hashtable data = null;

    int layer = -1;

    /** the cached bounding box for this object relative to the workspace */
    BBox screenBounds = null;

    /** the scale factor cached together with screenBounds */
    double screenScale = 1.0;

    /** hook called from initFields; does nothing here */
    private void initDefaults()
    {
    }

    /** marks the cached bounds for this ape as invalid */
    public void markChanged()
    {
		screenBounds = null;
		if (renderer != null)
	    {
			RendererInterface r = renderer.resolveInstance();
			if (r != null)
		    	r.change();
	    }
    }

    /** get the screen scale for this object, might calculate it if its not chached*/
    public synchronized double getScale()
    {
		// getScreenBounds fills screenScale as a side effect. Once screenBounds is non-null the
		// cached scale is valid.
		if (screenBounds != null)
	    return screenScale;
		// scale is calculated late when accessing
		getScreenBounds(); // this also calculates the scale !
		if (screenBounds != null)
	    return screenScale;
		// This point is reached when no box could be cached, either because there is no graphics
		// context or there are no bounds. Callers then get a neutral scale of 1.0 instead of a
		// stale one.
		return 1.0;
    }

    /** return the screen bounding box for this object */
    public synchronized  BBox getScreenBounds()
    {
		if (screenBounds != null)
	    	return screenBounds;  // its in cache so no time problem

		Graphics2D g = getGraphics();
		if (g == null)
	    	return new BBox(0,0,10000,10000);

		if (this.bounds == null)
	    {
			Error e = new Error("cant getScreenBounds for "+this+" without a bounds");
			e.printStackTrace();
			// A zero box is returned and not cached, so every later call logs the stack trace
			// again until bounds is set.
			return new BBox(0,0,0,0);
	    }
		
		AffineTransform t = g.getTransform();

		double tx = t.getTranslateX();
		double ty = t.getTranslateY();
		double scaleX = t.getScaleX();
		// The frame width is divided by the scale, so the pad it adds is smaller when zoomed in.
		// With frameWidth 4 and scaleX 2 the box grows by 2 on every side.
		double bw = this.frameWidth/scaleX;
		// The scale is cached here together with screenBounds, so that getScale returns the scale
		// that belongs to the cached box. markChanged clears screenBounds, which makes both be
		// recomputed.
		screenScale = scaleX; // cache scale
		if (this.workspace != null)
		{
			// The workspace offset is subtracted from the translation, so the box is placed
			// relative to the workspace rather than the raw device origin.
			tx -= this.workspace.originX;
			ty -= this.workspace.originY;
		}
		int x = (int) (tx - bw); 
		int y = (int) (ty - bw);
		// Width and height are the logical bounds size scaled by the x scale only, plus one frame
		// width on each side. The y scale is ignored, so a non-uniform transform gives a box whose
		// height is off. Example: bounds 100x50, scaleX 2, frameWidth 4 gives bw 2 and a box of
		// 204x104.
		int w = (int) (this.bounds.w * scaleX + 2*bw);
		int h = (int) (this.bounds.h * scaleX + 2*bw);
		screenBounds = new BBox(x,y,w,h);
		return screenBounds;
    }

    public GEntity copy()
    {
		GEntity ape2 = (GEntity) Util.deepCopy(this, WorkSpace.getTypeDict());
		return ape2;
    }

    public void paint(Graphics2D g, BBox dirty)
    {
     	draw(g, dirty);
    }

    /** the actual mapping of a logical coordinate value into the screen coordinate system */
    public Point coordToScreen(double x, double y)
    {
		BBox b = getScreenBounds();// also updates scale
		double scale = getScale();
		
		double bx = b.x;
		double by = b.y;

		double sx = bx + (x * scale);
		double sy = by + (y * scale);
		Point p = new Point((int)sx, (int)sy);
		return p;
    }

    public Coord screenToCoord(int x, int y)
    {
		BBox b = getScreenBounds();// also updates scale
		double scale = getScale();

		double bx = b.x;
		double by = b.y;

		// This is the inverse of coordToScreen: it subtracts the box origin and then divides by
		// the scale. A scale of 0 would give infinite or NaN coordinates.
		double cx = ((double)x - bx) / scale; 
		double cy = ((double)y - by) / scale;
		Coord c = new Coord(cx, cy);
		return c;
    }

    /** take a coord local to me and return the value of that coord 
      * in the workspace's coordinate space */
    public Coord coordToOwner(Coord c)
    {
    	if (this.workspace == null)  
		 	return c;

		/* coord to screen*/
		BBox b = getScreenBounds();// also updates scale
		double scale = getScale();
		
		double bx = b.x;
		double by = b.y;

		// The coordinate is first mapped to screen space using this entity's box and scale. It is
		// then mapped back using the workspace's box and scale. Example: box origin 10, scale 2,
		// c.x 5 gives sx 20. With workspace origin 0 and scale 1 the result is 20.
		double sx = bx + (c.x * scale);
		double sy = by + (c.y * scale);

		/* screen to workspace coord*/
		BBox ws = this.workspace.getScreenBounds();
		double scale2 = this.workspace.getScale();

		double bx2 = ws.x;
		double by2 = ws.y;

		double cx = (sx - bx2) / scale2; 
		double cy = (sy - by2) / scale2;
		Coord cadj = new Coord(cx,cy);
		return cadj;
    }

    public double toCoordDistance(int distance)
    {
		// The result is in logical units. getScale may first compute the screen bounds as a side
		// effect.
		return ((double)distance / getScale()); 
    }

    public int toScreenDistance(double distance)
    {
		// The value is truncated toward zero, so distances under one pixel become 0.
		return (int)(distance * getScale()); 
    }

    /** draw the the contents of this ape in the graphics context  */
    public void draw(Graphics2D g, BBox dirty)
    {
		if (this.visible == false)
		    return;
		// An entity that is its own renderer skips the renderer field entirely.
		if (this instanceof RendererInterface)
	    {
			// If this ape implements renderer,then it takes complete
			// responsibility for drawing itself
			RendererInterface r = (RendererInterface) this;
			r.paint(this, g, dirty);
			return;
	    }
		if (this.renderer != null)
	    {
			RendererInterface r = this.renderer.resolveInstance();
			if (r != null)
		    {
		    	r.paint(this, g, dirty);
		    	return;
		    }
	    }
    }




    // Helpers for debugging rectangles and drawing bounds.
    // Each class that wants a rectangle drawn in a unique color 
    // is assigned a color one by one as they request it.
    //
    static Color PALETTE[] = 
    {
    Color.black,
    Color.blue,
    Color.cyan,
    Color.darkGray,
    Color.gray,
    Color.green,
    Color.magenta,
    Color.orange,
    Color.pink,
    Color.red,
    Color.yellow,
    Color.lightGray
    };

    static int	nextColor = 0;
    static Hashtable colorsByClass = new Hashtable();

    public void drawBounds(Graphics2D g)
    {
		BBox b = getScreenBounds();
		String type  = this.getClass().getName();
		Color c = (Color) colorsByClass.get(type);
		if (c == null)
	    {
			// Colours are handed out round-robin, one per class name. After twelve classes the
			// palette wraps, so two classes can share a colour. These statics are not
			// synchronized.
			c = PALETTE[nextColor++];
			nextColor %= PALETTE.length;
			System.err.println("BB FOR " + type + " IS " + c);
			colorsByClass.put(type, c);
	    }
		Color old = g.getColor();
		g.setColor(c);
		g.drawRect((int)b.x, (int)b.y,
		   (int)b.w, (int)b.h);
		g.setColor(old);
    }

    public void updateBounds(Graphics2D g)
    {
    }

    Object userData = null; 

    public Object setUserData(Object value)
    {
		Object oldValue =  userData;
		userData = value;
		return oldValue;
    }

    public Object getUserData(Object value)
    {
		return userData;
    }

    public void invalidate()
    {
    }

    public static Comparator eventComparator =  new EventComparator();
    public static Comparator drawComparator = new DrawComparator();

    /** the Event Comparator based on priority  */
    static class EventComparator implements Comparator 
    {
	    public int compare(Object o1, Object o2)
	    {
			GEntity ge1 = (GEntity) o1;
			GEntity ge2 = (GEntity) o2;
			// Subtracting the priorities can overflow for values of opposite sign near the int
			// limits. Keep priorities within a modest range.
			return ge1.eventPriority - ge2.eventPriority;
	    }
    }

    /** the Draw Comparator based on priority  */
    static class DrawComparator implements Comparator
    {
	    public int compare(Object o1, Object o2)
	    {
			GEntity ge1 = (GEntity) o1;
			GEntity ge2 = (GEntity) o2;
			return ge1.drawPriority - ge2.drawPriority;
	    }
    }

    /** set a generic user data for this object with a string key */
    public Object setData(String key, Object value)
    {
		// Passing a null value deletes the key instead of storing null. The old value is still
		// returned.
		if (value == null)
		{
	    	if (data == null)
				return null;
	    	Object oldValue = data.get(key);
	    	data.remove(key);
	    	return oldValue;
		}

		if (data == null)
	    	data = new Hashtable();
		Object oldValue = data.get(key);
		data.put(key, value);
		return oldValue;
    }

    /** get a generic user data for this object with a string key */
    public Object getData(String key)
    {
		if (data == null)
	    	return null;
		return data.get(key);
    }

    /**
     * The lookup falls back along the owner chain. The nearest entity that has a non-null value
     * for the key wins.
     */
    public Object findData(String key)
    {
		Object obj= null;
		if (data != null)
	    	obj = data.get(key);
		if (obj != null)
	    	return obj;
		if (owner != null)
	    	return owner.findData(key);
		return null;
    }

    /** Search this subnode for a equal name over the logical
      * object */
    public GEntity findByName(String value)
    {
		if (name != null && name.equals(value))
	    {
	    	return this;
	    }
		return null;
    }

    /** searches this object and then its owners for an equal name */
    public GEntity findUp(String value)
    {
		if (name != null && name.equals(value))
	    {
	    	return this;
	    }
		if (owner != null)
	    	return owner.findUp(value);
		return null;
    }

    /** returns the logical top of this object */
    public GEntity findRoot()
    {
	// The recursion stops one level below the top. The entity returned is the one whose owner has
	// no owner, so the topmost owner is itself never returned.
	if (owner != null && owner.owner != null)
	    return owner.findRoot();
	else
	    return this;
    }

    /** set the owner of this node thereby the workspace stays valid as well according
      * to the owners workspace  */
    public void setOwner(GEntity owner)
    {
	this.owner = owner;
	// owner must not be null, or this throws a NullPointerException. The workspace is copied from
	// the new owner at this moment and is not updated if the owner's workspace changes later.
	this.workspace = owner.workspace;
    }

    /** setup the colors/flags for this entity in the owners workspace  */
    public void setupXorMode(Graphics2D g)
    {
		Color ct = Color.black;
		if (this.workspace != null)
	    {
			ct = this.workspace.getBackgroundColor();
	    }
		// XOR mode is set only when a workspace exists and its flag is on. Otherwise the graphics
		// context is left unchanged.
		if (this.workspace != null && this.workspace.drawOverlay)
			g.setXORMode(ct);
    }

    public void onAttached(GEntity c)
    {
    }

    public GEntity attachLink(GEntity ach)
    {
		System.err.println("Attempting to attach to a base GEntity. Not supported");
		return null;
    }

    public GEntity detachLink(GEntity ach)
    {
		System.err.println("Attempting to dettach to a base GEntity. Not supported");
		return null;
    }

    public void redrawSelf()
    {
		if (this.workspace == null)
	    {
			if (this.owner == null)
		    {
		    	Error e = new Error("Unable ro redrawSelf "+this+" without an owner");
		    	e.printStackTrace();
		    	return;
		    }
			// The workspace is taken from the owner here and stored on this entity for later
			// calls.
			this.workspace = this.owner.workspace;
			if (this.workspace == null)
		    {
		    	Error e = new Error("Unable ro redrawSelf "+this+" without a workspace");
		    	e.printStackTrace();
		    	return;
		    }
	    }

		// Painting and computing the box are done while holding the workspace lock, so they do not
		// interleave with other redraws of the same workspace.
		synchronized (this.workspace)
	    {
			Graphics2D g = getGraphics();
			if (g == null)
		    	return;	
			
			getScreenBounds();// updates scale...			
		
			// The workspace's own box size is the fallback when this entity has no bounds.
			double nb_width = this.workspace.coordinates.w;
			double nb_height = this.workspace.coordinates.h;
		
			if (this.bounds != null)
		    {
				nb_width = this.bounds.w;
				nb_height = this.bounds.h;
		    }
			else
		    {
				Error e = new Error("redrawSelf of "+this+" without bounds");
		    }
			paint(g, new BBox( 0, 0, nb_width, nb_height));
			AffineTransform t = g.getTransform();
		
			double tx = t.getTranslateX();
			double ty = t.getTranslateY();

			double sx = t.getScaleX();

			BBox box = new BBox(getScreenBounds());
			// A copy of the box is enlarged by 5 pixels on each side before it is passed on; the
			// cached screenBounds stays as it is.
			box.x -= 5;
			box.y -= 5;
			box.w += 10;
			box.h += 10;
	
			this.workspace.extendPendingBox(box);
	    }
    }

    /**  return a graphics context for an attached owner --- recursively */
    public Graphics2D getOwnerGraphics(GEntity a)
    {
		System.err.println("Should never be called\n");
		return null;
    }

    /** return a graphics context for this entity */
    public Graphics2D getGraphics()
    {
		// Entities that have an owner get their graphics from the owner. The GEntity version of
		// getOwnerGraphics only logs and returns null, so subclasses acting as owners must provide
		// one.
		if (this.owner == null)
	    {
			if (this.workspace == null)
		    	return WorkSpace.scratchGraphics;
			return this.workspace.getGraphics();
	    }
		else
	    	return this.owner.getOwnerGraphics(this);
    }
    
    /** adds this entity to the table if it accepts layer and mask */
    public void collect(IdentityHashtable in, int layer, int mask)
    {
		if (!accepts(layer, mask))
	    	return;
		in.put(this,this);	
    }

    /** filter for "relevant entities" for collection */ 
    public boolean accepts(int layer, int mask)
    {
	return true;
    }

    /** collect the events for this ape - if cls is null then all event classes are matched */
    public void collectEvents(TreeSet treeSet, Class cls, String event, int layer, int mask)
    {
	if (events  == null)
	    return;
	for (int i = 0; i < events.length; i++)
	{
	    String s = events[i].type;
	    if (s == null)
		s = "";

	    boolean flg = false;

	    // Both the spec and the event are wrapped in colons, so only whole colon-separated tokens
	    // match. For example, "a:click:b" matches "click" but not "lick".
	    String test = ":" +s+ ":";
	    String search = ":"+event + ":";

	    int j;
	    if ((j = test.indexOf(search)) >= 0)
	    {
		test = test.substring(j+1);
		j = test.indexOf(':');
		if (j >= 0)
		    test = test.substring(0, j);
		
		if (test != null && test.equalsIgnoreCase(event))
		    flg = true;
	    }
	    // A spec of exactly "*" becomes ":*:" and matches every event.
	    if (test.equals(":*:"))
		flg = true;

	    if (flg == true)
	    {
		// check the exact instance..
		Object target = events[i].getHandlerObject(this);
		if (target == null)
		    continue;
		if (cls == null || (cls.isInstance(target)))
		{
		    // The TreeSet orders its entries by whatever comparator the caller built it with.
		    // Holders that compare equal are dropped as duplicates.
		    treeSet.add(new EventHolder(this, events[i], target));
		}
	    }
	}
    }

    /** returns true if this entity has an event of name event */
    public boolean hasEvent(String event)
    {
	if (events  == null)
	    return false;
	for (int i = 0; i < events.length; i++)
	{
	    String s = events[i].type;
	    boolean flg = false;
	    if (s != null)
	    {
		int j;
		// Unlike collectEvents, this is a substring search anchored only at the front of the
		// match. It fails if an earlier, longer token contains the event name. For example,
		// "clicked:click" returns false for "click".
		if ((j = s.indexOf(event)) >= 0)
		{
		    s = s.substring(j);
		    j = s.indexOf(':');
		    if (j >= 0)
			s = s.substring(0, j);
		    if (s != null && s.equalsIgnoreCase(event))
			flg = true;
		}
	    }
	    if (s != null && s.equals("*"))
		flg = true;
	    if (flg == true)
		return true;
	}
	return false;
    }

    public EventHandler addEvent(String spec, Object target, int priority)
    {
	EventHandler evt = new EventHandler();
	evt.type	= spec;
	evt.priority	= priority;
	// A String target is stored as a name to be resolved later. Any other object is kept as a
	// direct reference.
	if (target instanceof String)
	    evt.handlerName = (String) target;
	else
	    evt.instance = target;
	addHandler(evt);
	return evt;
    }
    public EventHandler addEvent(String spec, Object target, int priority, Object observedItem)
    {
	EventHandler evt = new EventHandler();
	evt.type	= spec;
	evt.priority	= priority;
	evt.userData   = observedItem;
	if (target instanceof String)
	    evt.handlerName = (String) target;
	else
	    evt.instance = target;
	addHandler(evt);
	return evt;
    }

    /** add an custom event / event listener */
    public void addHandler(EventHandler evt)
    {
	// When no name is given, the target's class name is used as the default name.
	if ((evt.handlerName == null) &&
	    (evt.instance != null))
	    evt.handlerName = evt.instance.getClass().getName();

	if (evt.instance != null && evt.instance instanceof GEntityEventHandler)
	   ((GEntityEventHandler)evt.instance).initialize(this);
	
	if (events == null)
	{
	    events = new EventHandler[1];
	    events[0] = evt;
	    return;
	}
	// The array is copied and grown by one element on each add, so adding is linear in the number
	// of handlers.
	EventHandler nh[] = new EventHandler[events.length + 1];
	int i;
	for (i = 0; i < events.length; i++)
	{
	    nh[i] = events[i];
	}
	nh[events.length] = evt;
	events = nh;
    }

    public void removeHandler(EventHandler evt)
    {
	if (events == null)
	    return;

	// An array one element shorter is allocated up front. If evt is not in the array, n reaches
	// the end and the method returns early without changing anything. An empty array would throw a
	// NegativeArraySizeException here.
	EventHandler nh[] = new EventHandler[events.length-1];
	int n = 0;
	for (int i = 0; i < events.length; i++)
	{
	    if (evt != events[i])
	    {
		if (n == nh.length)
		    return;
		nh[n] = events[i];
		n++;
	    }
	}
	events = nh;
    }

    /** the collection of known links - link enties refering to this ape */
    public IdentityHashtable links = new IdentityHashtable();
    

    public void addLink(GWLink LR)
    {
		if (LR.src == null)
	    	return; // cant add
		if (LR.dst== null)
	    	return; // cant add


		if ((LR.src.entity != this) &&
	    	(LR.dst.entity != this))
	    {
		System.err.println("Adding link when it does not refer to GEntity");
		return;
	    }

		// The link is recorded before the end checks, so it stays in links even if it is not
		// attached below.
		this.links.put(LR,LR);
		if (LR.owner != null)
	    	LR.owner.detachLink(LR);
		
		if (LR.src.entity == null)
	    	return; // no add
		if (LR.src.entity.owner == null)
	    	return; // no add
		if (LR.src.entity.workspace == null)
	    	return; // no add

		if (LR.dst.entity == null)
	    	return; // no add
		if (LR.dst.entity.owner == null)
	    	return; // no add
		if (LR.dst.entity.workspace == null)
	    	return; // no add

		// The link is attached only when both ends have an entity with an owner and a workspace.
		// It is attached through the second end's workspace.
		LR.dst.entity.workspace.attachLink(LR);
    }

    public void removeLink(GWLink LR)
    {
		this.links.remove(LR);
		if (LR.owner != null)
	    	LR.owner.detachLink(LR);
		if (LR.src != null)
	    	if (LR.src.entity == this)
		    	LR.src.entity = null;
		if (LR.dst != null)
	    	if (LR.dst.entity == this)
		    	LR.dst.entity = null;
    }

    public void relink(CoordSpace cs)
    {
		markChanged();
		Enumeration e = this.links.keys();
		while (e.hasMoreElements())
	    {
	    	GWLink LR = (GWLink)e.nextElement();
	    	if (LR.owner != null)
				LR.owner.detachLink(LR);
	    	if (LR.src == null)
				continue; // no add
	    	if (LR.dst== null)
				continue; // no add

	    	if (LR.src.entity == null)
				continue; // no add
	    	if (LR.src.entity.owner == null)
				continue; // no add
	    	if (LR.src.entity.workspace == null)
				continue; // no add

	    	if (LR.dst.entity == null)
				continue; // no add
	    	if (LR.dst.entity.owner == null)
				continue; // no add
	    	if (LR.dst.entity.workspace == null)
		    	continue; // no add
	    	// This attaches through this entity's workspace, unlike addLink, and it throws if that
	    	// workspace is null.
	    	this.workspace.attachLink(LR);
	    }
		redrawSelf();
    }

    public void refresh(CoordSpace cs)
    {
		markChanged();
		Enumeration e = this.links.keys();
		while (e.hasMoreElements())
	    {
	    	GWLink LR = (GWLink)e.nextElement();
	    	if (LR.owner != null)
				LR.owner.detachLink(LR);
	    }
		// workspace must not be null here.
		if (workspace.drawOverlay)
			redrawSelf();
    }

    /** this is the center used to terminate a link to this ape.
       Overwrite as needed */
    public Coord getCenterFor(Coord c)
    {
    	return this.getCenter();
    }

    /** the center of this object's bounds */
    public Coord getCenter()
    {
		// The center is in local coordinates, measured from the bounds origin. bounds must not be
		// null.
		Coord ret = new Coord(this.bounds.w / 2, this.bounds.h / 2);
		return ret;
    }
    public boolean canAttach(GEntity ap)
    {
		return false;
    }

    private static String OBSERVE = "OBSERVE";

    /** the Observer update; forwards to the registered observer handler */
    public void update(Observable o, Object arg)
    {
	if (events  != null)
	{
	    int j, i;
	    boolean flg; 
	    String s;
	    flg = false;
	    for (i = 0; i < events.length; i++)
	    {
		EventHandler h = events[i];
		s = h.type;
		if (s  == null)
		    continue;
		if ((j = s.indexOf(OBSERVE)) >= 0)
		{
		    s = s.substring(j);
		    j = s.indexOf(':');
		    if (j >= 0)
			s = s.substring(0, j);
		    if (s != null && s.equalsIgnoreCase(OBSERVE))
			flg = true;
		}
		// When the spec does not contain OBSERVE, s is still the full spec, so a spec of exactly
		// "*" is treated as a match.
		if (s.equals("*"))
		    flg = true;
		if (flg == false) continue;

		Object target = h.getHandlerObject(this);
		if (target == null)
		    continue;
		if (target instanceof Observer)
		{
		    // Only the first OBSERVE handler whose observable is o receives the update. If none is
		    // found, an error is printed.
		    if (o == h.userData)
		    {
			Observer obs = (Observer) target;
			obs.update(o, arg);
			return;
		    }
		}
	    }
	}
	System.err.println("ERROR: update called without observer registered");
    }

    public void observe(Observable obsrv, Observer obs)
    {
	// The observer is the event target and the observable the observed item. stopObserving
	// removes a handler only when it resolves to that same observer.
	addEvent(OBSERVE, obs, 0, obsrv);
	obsrv.addObserver(this);
    }

    public void stopObserving(Observable obsrv, Observer obs)
    {
	if (events  != null)
	{
	    int j, i;
	    boolean flg;
	    String s;
	    flg = false;
	    for (i = 0; i < events.length; i++)
	    {
		EventHandler h = events[i];
		s = h.type;
		if (s  == null)
		    continue;
		if ((j = s.indexOf(OBSERVE)) >= 0)
		{
		    s = s.substring(j);
		    j = s.indexOf(':');
		    if (j >= 0)
			s = s.substring(0, j);
		    if (s != null && s.equalsIgnoreCase(OBSERVE))
			flg = true;
		}
		if (s.equals("*"))
		    flg = true;
		if (flg == false) continue;

		if (h.userData == obsrv)
		{
		    Object target = h.getHandlerObject(this);
		    if (target == obs)
		    {
			this.removeHandler(h);
			break;
		    }
		}
	    }
	}
	obsrv.deleteObserver(this);
    }


    /** the workspace update count at the last layout of this entity */
    int lastVersion = -1;

    /** a box, in local coordinates, that drawing is clipped to; null for none */
    public transient BBox clip = null;
    /** true if the entities in this space are clipped to their clip box */
    public transient boolean useClip = false;

    /** clips g to the clip box of this entity, if it has one */
    public void applyClip(Graphics2D g)
    {
	if (clip != null)
	    g.clip(new Rectangle2D.Double(clip.x, clip.y, clip.w, clip.h));
    }

    /** frames the bounds of a selected entity, in local coordinates */
    public void paintSelection(Graphics2D g)
    {
	if (bounds == null)
	    return;
	g.setPaint(Color.blue);
	g.setStroke(new BasicStroke((float) toCoordDistance(1)));
	g.draw(new Rectangle2D.Double(0, 0, bounds.w, bounds.h));
    }

    /** a copy of the bounds */
    public BBox getBounds()
    {
	return bounds == null ? new BBox() : new BBox(bounds);
    }

    /** moves the bounds to x,y in the owner's coordinates */
    public void setPosition(double x, double y)
    {
	if (bounds == null)
	    bounds = new BBox();
	bounds.x = x;
	bounds.y = y;
    }

    /** a workspace coordinate in the coordinates of the space this entity is in */
    public Coord toLocal(Coord c)
    {
	GEntity space = (this.owner == null) ? this.workspace : this.owner;
	if (space == null || space == this.workspace)
	    return new Coord(c);
	BBox ws = this.workspace.getScreenBounds();
	double scale2 = this.workspace.getScale();
	double sx = ws.x + c.x * scale2;
	double sy = ws.y + c.y * scale2;
	BBox b = space.getScreenBounds();
	double scale = space.getScale();
	return new Coord((sx - b.x) / scale, (sy - b.y) / scale);
    }

    /** adds to cset this entity if the screen point x,y is inside its screen bounds */
    public void collectHits(IdentityHashtable cset, int x, int y)
    {
	if (!visible || bounds == null)
	    return;
	BBox b = getScreenBounds();
	if (x >= b.x && x <= b.x + b.w && y >= b.y && y <= b.y + b.h)
	    cset.put(this, this);
    }

    /** attaches this entity to cspace */
    public void addToSpace(CoordSpace cspace)
    {
	cspace.attachLink(this);
    }

    /** detaches this entity from cspace */
    public void removeFromSpace(CoordSpace cspace)
    {
	cspace.detachLink(this);
    }

    /** attaches this entity to root */
    public void attachTo(GEntity root)
    {
	root.attachLink(this);
    }

    /** called after this entity was added to space: its place on the screen is to be redrawn */
    public void onAdded(CoordSpace space)
    {
	extendPendingBox();
    }

    /** called before this entity is removed from space: its place on the screen is to be redrawn */
    public void onDetaching(CoordSpace space)
    {
	extendPendingBox();
    }

    /** adds the screen bounds of this entity to the area the workspace redraws */
    void extendPendingBox()
    {
	if (workspace != null && workspace.canvas != null && bounds != null)
	    workspace.extendPendingBox(getScreenBounds());
    }

    /** packs the streamed children of a space; an entity has none */
    public void packRecursive()
    {
    }

    /** paints this entity in its whole bounds */
    public void paona(Graphics2D g)
    {
	draw(g, bounds);
    }

    public void setVisible(boolean visible)
    {
	this.visible = visible;
    }



    public GEntity()
    {
	super();
	streamer.setup();
	getStreamer();
	// Field defaults are applied only after the streamer system has been initialized. Instances
	// created earlier, including the default instance built in setup, get them later from init.
	if (!StreamerSupport.initialized)
	    return;
	initFields();
    }

    void initFields()
    {
	this.frameWidth = 0.0;
	this.visible = true;
	initDefaults();
    }
	static class __SS extends StreamerSupport
	{
		GEntity defaultInstance = null;
		public Base getDefaultInstance() { return defaultInstance; }
		/**
		 * These arrays are parallel: index i describes the same field in each one, and that index
		 * matches the case numbers in readField and write.
		 */
		private String[] fieldNames = {":name",":owner",":workspace",":bounds",":maxbounds",":renderer",":events",":eventPriority",":drawPriority",":frameWidth",":visible"};
		private String[] displayNames = {":name",":owner",":workspace",":bounds",":maxbounds",":renderer",":events",":eventPriority",":drawPriority",":frameWidth",":visible"};
		private boolean[] fieldTransient = {false,false,false,false,false,false,false,false,false,false,true};
		private boolean[] fieldStatic = {false,false,false,false,false,false,false,false,false,false,false};
		private boolean[] fieldHidden = {false,false,false,false,false,false,false,false,false,false,false};
		private int[] fieldTypes = {8,9,9,9,9,9,10,3,3,7,5};
		private EnumInfo[] enumInfos = {null,null,null,null,null,null,null,null,null,null,null};
		private String[] fieldComments = {null,null,null,null,null,null,null,null,null,null,null};
		private StreamerSupport[][] allowed = {null,null,null,null,null,null,null,null,null,null,null};
		private String[] fieldSubtypes = {null,"GEntity","WorkSpace","BBox","BBox","Renderer","EventHandler",null,null,null,null};

		public __SS()
		{
			__type = "GEntity";
			__icon = null;
			__comment = null;
			__field_names = fieldNames;
			__display_names = displayNames;
			__field_types = fieldTypes;
			__field_static = fieldStatic;
			__field_hidden = fieldHidden;
			__field_transient = fieldTransient;
			__field_subtypes = fieldSubtypes;
			__field_comments = fieldComments;
			__enuminfos = enumInfos;
			__allowed = allowed;
			register(__type, this);
		}
		private boolean setupDone = false;
		protected void setup()
		{
			if (setupDone)
				return;
			setupDone = true;
			defaultInstance = (GEntity)newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = findBaseStreamer(defaultInstance.getClass());
		}
		protected void init()
		{
			setup();
			defaultInstance.initFields();
		}
		public boolean isDummy() { return false;}
		public Base new_instance() { return new GEntity();}
		public Base[] new_array(int n) { return new GEntity[n];}

		public boolean read(InStream in, Base x)
		{
			int index = -1;
			while ((index = in.nextField(index, this)) >= 0)
				if (!readField(in, x, index))
					return false;
			return true;
		}
		public boolean readField(InStream in, Base x, int index)
		{
			// Indexes above the field count are passed on to the base class streamer, shifted past
			// the base-class slot at index 11.
			if (index > __field_names.length)
				return getBaseClassStreamer().readField(in, x, index - __field_names.length - 1);
			GEntity obj = (GEntity)x;
			switch (index)
			{
				case 0: obj.name = in.getString(false); break; // :name
				case 1: obj.owner = (GEntity)in.getObject(__allowed[1]); break; // :owner
				case 2: obj.workspace = (WorkSpace)in.getObject(__allowed[2]); break; // :workspace
				case 3: obj.bounds = (BBox)in.getObject(__allowed[3]); break; // :bounds
				case 4: obj.maxBounds = (BBox)in.getObject(__allowed[4]); break; // :maxbounds
				case 5: obj.renderer = (Renderer)in.getObject(__allowed[5]); break; // :renderer
				case 6: obj.events = (EventHandler[]) in.getAggregate(EventHandler.streamer, __allowed[6]); break; // :events
				case 7: obj.eventPriority = in.getInt(); break; // :eventPriority
				case 8: obj.drawPriority = in.getInt(); break; // :drawPriority
				case 9: obj.frameWidth = in.getDouble(); break; // :frameWidth
				case 10: obj.visible = in.getBool(); break; // :visible
				case 11: in.readBaseClasses(x, this, 0); break; // super(Class BaseEntity)
				default:
					if (index < 0 || index > 11)
					{
						in.error("Reader for " + __type + ": illegal field number:"+index);
						return false;
					}
			}
			return true;
		}
		public boolean write(OutStream out, Base x)
		{
			GEntity obj = (GEntity)x;
			int index = -1;
			while ((index = out.nextField(index, this)) >= 0)
				switch (index)
				{
					case 0: out.putString(obj.name, index, defaultInstance.name, this); break; // :name
					case 1: out.putObject(obj.owner, index, defaultInstance.owner, this); break; // :owner
					case 2: out.putObject(obj.workspace, index, defaultInstance.workspace, this); break; // :workspace
					case 3: out.putObject(obj.bounds, index, defaultInstance.bounds, this); break; // :bounds
					case 4: out.putObject(obj.maxBounds, index, defaultInstance.maxBounds, this); break; // :maxbounds
					case 5: out.putObject(obj.renderer, index, defaultInstance.renderer, this); break; // :renderer
					case 6: out.putAggregate(obj.events, index, defaultInstance.events, this); break; // :events
					case 7: out.putInt(obj.eventPriority, index, defaultInstance.eventPriority, this); break; // :eventPriority
					case 8: out.putInt(obj.drawPriority, index, defaultInstance.drawPriority, this); break; // :drawPriority
					case 9: out.putDouble(obj.frameWidth, index, defaultInstance.frameWidth, this); break; // :frameWidth
					// visible (index 10) is transient, so it is not written. It falls into
					// default, which accepts it.
					case 11: out.writeBaseClasses(x, this); break; // super(Class BaseEntity)
					default:
						if (index < 0 || index > 11)
						{
							out.error("Writer for " + __type + ": illegal field number:"+index);
							return false;
						}
				}
			return true;
		}
		public boolean isDefault(Base x)
		{
			GEntity obj = (GEntity)x;
			if (obj.name != defaultInstance.name)
			{
				if (obj.name == null)
					return false;
				if (defaultInstance.name == null)
					return false;
				if (!obj.name.equals(defaultInstance.name))
					return false;
			}
			if (obj.owner != defaultInstance.owner)
				return false;
			if (obj.workspace != defaultInstance.workspace)
				return false;
			if (obj.bounds != defaultInstance.bounds)
				return false;
			if (obj.maxBounds != defaultInstance.maxBounds)
				return false;
			if (obj.renderer != defaultInstance.renderer)
				return false;
			if (obj.events != defaultInstance.events)
			{
				if (obj.events == null)
					return false;
				if (defaultInstance.events == null)
					return false;
				// Two different events arrays count as default only if both are empty.
				if (obj.events.length != 0)
					return false;
				if (defaultInstance.events.length != 0)
					return false;
			}
			if (obj.eventPriority != defaultInstance.eventPriority)
				return false;
			if (obj.drawPriority != defaultInstance.drawPriority)
				return false;
			if (obj.frameWidth != defaultInstance.frameWidth)
				return false;
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(x);
			return true;
		}
		public void findNonApib(OutStream out, Base x)
		{
			GEntity obj = (GEntity)x;
			checkNonApibObj(out, obj.owner);
			checkNonApibObj(out, obj.workspace);
			checkNonApibObj(out, obj.bounds);
			checkNonApibObj(out, obj.maxBounds);
			checkNonApibObj(out, obj.renderer);
			checkNonApibAgg(out, obj.events);
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(out, x);
		}
	}

}
