package aos.gw;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.swing.dnd.Data;
import aos.swing.dnd.DataDnDChooseCursor;
import aos.swing.dnd.DragOverClient;
import aos.swing.dnd.SimpleDnDChooseCursor;
import aos.swing.dnd.SimpleDnDListener;
import aos.swing.util.Exportable;
import aos.util.IdentityHashtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

/**
 * A canvas for drawing and editing graphics entities
 */
public class WorkSpace 
  extends WorkSpaceData 
  implements AdjustmentListener, ChangeListener, 
             MouseInputListener, FocusListener, KeyListener, 
	     SimpleDnDListener, DataDnDChooseCursor, DragOverClient
{
  protected JPanel layoutPanel = null;
  // Vertical bar; scrolls the view's y offset
  protected JScrollBar horizontalScrollBar = null;
  protected int horizontalScrollValue;
  // Horizontal bar; scrolls the view's x offset
  protected JScrollBar verticalScrollBar = null;
  protected int verticalScrollValue;

  protected JSlider zoomSlider = null;
  protected int zoomValue;
  protected WorkSpaceCanvas canvas = null;
  public int updateCount = 1;
  
  /** If true, don't automatically compute the bounds the entity tree 
   */
  public boolean deferBoundsUpdate = false;


  Cursor defaultCursor = null;

  // Scratch graphics used for off-screen layout.
  public static Graphics2D scratchGraphics = 
     new BufferedImage(100,100,BufferedImage.TYPE_INT_RGB).createGraphics();

  /** Counter for debugging.
   */
  public int eventCount = 0;

  /** A table of links between LinkInfo objects */
  IdentityHashtable links = new IdentityHashtable();


  /** The default unit scaling */
  static UnitScale unitScale = new UnitScale(1);

  /** the size of the visible area, as set by setViewport */
  int viewportWidth, viewportHeight;

  /** the origin and the extent of the bounding box given at construction */
  BBox originBox, extentBox;

  /** The size of the slider range */
  static final int ZOOM_RANGE = 10000;


/**
 * Type dictionary used when reading workspace and type files.
 */
 public static TypeDict typeDict = null;

/**
 * Hashtable mapping String(name) to the prototype entity of a GEType
 */
public static Hashtable entityTypes = new Hashtable();


  /** True while the scroll bars are being set from the view.
   */
  private boolean updatingScrollBars = false;

  AffineTransform canvasTransform = new AffineTransform();

  private long createdTime = System.currentTimeMillis();

  private Graphics2D activeGraphics = null;
  AffineTransform activeTransform;
  public double originX = 0.0;
  public double originY = 0.0;

  public boolean drawOverlay = false;

  boolean needsLayout = true;

  static Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  static Cursor[] resizeCursors = new Cursor[4];

  private static Class simpleDnDListenerClass = SimpleDnDListener.class;

  SimpleDnDListener dataProvider = null;

  boolean debugEvents = false;

  private Class mouseMotionClass = MouseMotionListener.class;
  private Class mouseClass = MouseListener.class;

  static {
    resizeCursors[0] = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    resizeCursors[1] = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
    resizeCursors[2] = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    resizeCursors[3] = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
  }


  public void drawCross(Coord c, Color col) {
    Point p = coordToScreen(c.x, c.y);
    Graphics g = getCanvasGraphics();
    g.setPaintMode();
    g.setColor(col);
    g.drawLine(p.x - 4, p.y - 4, p.x + 4, p.y + 4);
    g.drawLine(p.x + 4, p.y - 4, p.x - 4, p.y + 4);
  }

  public void drawCross(Point p, Color col) {
    Graphics g = getCanvasGraphics();
    g.setPaintMode();
    g.setColor(col);
    g.drawLine(p.x - 4, p.y - 4, p.x + 4, p.y + 4);
    g.drawLine(p.x + 4, p.y - 4, p.x - 4, p.y + 4);
  }

  /**
   * The canvas cursor at the first call becomes the default that a null argument restores.
   */
  public void setCanvasCursor(Cursor c) {
    if(defaultCursor == null) {
      defaultCursor = canvas.getCursor();
    }
    if(c == null) {
      c = defaultCursor;
    }
    canvas.setCursor(c);
  }
  

  /**
   * Links are registered in the table and with each end entity that exists; removeLink undoes
   * both.
   */
  public GWLink createLink(LinkInfo out, LinkInfo in, LinkInfo[] via) {
    return createLink(out, in, via, null);
  }
  
  public GWLink createLink(LinkInfo out, LinkInfo in, LinkInfo[] via,
			 GWLink newLink) {
    if(newLink == null) {
      newLink = new GWLink();
    }
    newLink.src = out;
    newLink.dst = in;
    newLink.transitions = via;
    
    links.put(newLink, newLink);

    if(out != null && out.entity != null)
      out.entity.addLink(newLink);
    if(in != null && in.entity != null)
      in.entity.addLink(newLink);
    return newLink;
  }

  public Enumeration linkKeys() {
    return links.keys();
  }

  public void removeLink(GWLink l) {
    if(l.src != null && l.src.entity != null)
      l.src.entity.removeLink(l);
    if(l.dst != null && l.dst.entity != null)
      l.dst.entity.removeLink(l);
    links.remove(l);
  }

  /**
   * Field names are swapped relative to orientation: the field named horizontalScrollBar is the
   * vertical bar.
   */
  public JScrollBar getScrollBar(int orientation) {
    if(orientation == JScrollBar.VERTICAL) {
      return horizontalScrollBar;
    } else if(orientation == JScrollBar.HORIZONTAL) {
      return verticalScrollBar;
    } else {
      return null;
    }
  }

  public JSlider getZoomSlider() {
    return zoomSlider;
  }

  public Component getCanvas() {
    return canvas;
  }


  public void setViewport(int w, int h) {
    viewportWidth = w;
    viewportHeight = h;
  }

  public void setCanvasSize(Dimension d) {
    canvas.setCanvasSize(d);
  }

  public Color getBackgroundColor() {
    if(canvas != null && canvas.backgroundColor != null)
      return canvas.backgroundColor;
    else {
      System.err.println("BG NOT SET "+canvas);
      return Color.black;
    }
  }

  public void paintTo(Graphics2D g) {
    updateTransform();
    paint(g);
  }
    

  /**
   * Built once and cached; later calls return the same panel. The canvas does not exist until this
   * runs, so canvas-based methods before it fail.
   */
  public JComponent getComponent() {
    if(layoutPanel != null)
      return layoutPanel;

    GridBagLayout gbl = new GridBagLayout();

    layoutPanel = new JPanel(gbl, false);

    horizontalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    horizontalScrollBar.setValues(1, 1000, 1, 10000+1);

    verticalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    verticalScrollBar.setValues(1, 1000, 1, 10000+1);

    zoomSlider = new JSlider(JSlider.HORIZONTAL);

    horizontalScrollBar.addAdjustmentListener(this);
    verticalScrollBar.addAdjustmentListener(this);

    zoomSlider.addChangeListener(this);
    zoomSlider.addMouseListener(this);

    canvas = new WorkSpaceCanvas(this);

    // Add the zoom slider at the top of the layoutPanel
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight  = 1;
    gbc.gridwidth   = 1;
    gbc.weightx     = (double) 1;
    gbc.weighty     = (double) 0;
    gbc.fill        = GridBagConstraints.HORIZONTAL;
    gbc.anchor      = GridBagConstraints.NORTHWEST;


    gbl.setConstraints(zoomSlider, gbc);
    zoomSlider.setMinimum(1);
    zoomSlider.setMaximum(ZOOM_RANGE+1);
    zoomSlider.setValue(1);
    layoutPanel.add(zoomSlider);



    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridheight  = 1;
    gbc.gridwidth   = 1;
    gbc.weightx     = (double) 1;
    gbc.weighty     = (double) 1;
    gbc.fill        = GridBagConstraints.BOTH;
    gbc.anchor      = GridBagConstraints.WEST;
    gbl.setConstraints(canvas, gbc);
    layoutPanel.add(canvas);


    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridheight  = 1;
    gbc.gridwidth   = 1;
    gbc.weightx     = (double) 0;
    gbc.weighty     = (double) 1;
    gbc.fill        = GridBagConstraints.VERTICAL;
    gbc.anchor      = GridBagConstraints.EAST;
    gbl.setConstraints(horizontalScrollBar, gbc);
    layoutPanel.add(horizontalScrollBar);


    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridheight  = 1;
    gbc.gridwidth   = 1;
    gbc.weightx     = (double) 1;
    gbc.weighty     = (double) 0;
    gbc.fill        = GridBagConstraints.HORIZONTAL;
    gbc.anchor      = GridBagConstraints.SOUTHWEST;

    gbl.setConstraints(verticalScrollBar, gbc);

    layoutPanel.add(verticalScrollBar);


    return layoutPanel;
  }





public synchronized static TypeDict getTypeDict() {
   if (typeDict == null) {
      typeDict = new TypeDict();
      initTypeDict(typeDict);
   }
   return typeDict;
}

public static GEntity getEntityType(String name) {
   return lookupEntity(name);
}

/**
 * Returns a copy of the prototype so callers never change the registered entity.
 */
public static GEntity lookupEntity(String name) {
   Object gze = entityTypes.get(name);
   if (gze == null) {
      return null;
   } else {
      return ((GEntity) gze).copy();
   }
}

/**
 * Records read later under the same name replace earlier prototypes.
 */
public synchronized static void loadTypes(String filename) {
   InStream in = InStream.open(filename, getTypeDict());
   if (in == null) {
      System.err.println("Unable to open " + filename);
      return;
   }
   try {
      Base b;
      while ((b = in.readObject()) != null) {
         if (b != null && b instanceof GEType) {
            GEType gte = (GEType) b;
            entityTypes.put(gte.typeName, gte.instance);
         } else {
            System.err.println("WorkSpace.loadTypes did not get a workspace. It got " + b);
         }
      }
   } finally {
      in.close();
   }
}


public static void initTypeDict(TypeDict td) {
   TypeRegistry.registerTypes(td);
   String filename = System.getProperty("aos.gw.dicts", null);
   if (filename != null) {
     td.initialize(filename);
   }
}

public synchronized static WorkSpace read(String filename) {
  return read(getTypeDict(), filename);
}
  
/**
 * Only the first record is read; anything other than a WorkSpace gives null.
 */
public static WorkSpace read(TypeDict td, String filename) {
   InStream in = InStream.open(filename, td);
   if (in == null) {
      System.err.println("Unable to open " + filename);
      return null;
   }
   try {
      WorkSpace ws = null;
      Base b;
      if ((b = in.readObject()) != null && b instanceof WorkSpace) {
         ws = (WorkSpace) b;
        } else {
          System.err.println("WorkSpace.read did not get a workspace. It got " + b);
        }
        return ws;
      } finally {
      in.close();
   }
}

/**
 * Maps view position and size into scroll bar units of ZOOM_RANGE. Example: box width 200, view
 * width 50 gives a visible fraction of 0.25, so extent 2500, block increment 1250, unit increment
 * 312. Fractions above 1 are capped at 1. The flag stops the adjustment events these setValues
 * calls fire from feeding back into scrolling.
 */
public synchronized void updateScrollBars() {
  BBox view = this.view;
  BBox box = coordinates;

  try {
    updatingScrollBars = true;
    // vscroll uses widths and hscroll heights; each is then applied to the bar whose name matches
    // its opposite, consistent with the swapped field names.
    double vscroll = (double) (view.w/box.w);
    double hscroll = (double) (view.h/box.h);
    
    if(vscroll > 1) vscroll = 1;
    if(hscroll > 1) hscroll = 1;

    double vval = (view.y - box.y)/box.h;
    double hval = (view.x - box.x)/box.w;

    horizontalScrollValue = (int) (vval*ZOOM_RANGE);
    if(horizontalScrollValue < 0) {horizontalScrollValue = 0;}

    horizontalScrollBar.setValues(horizontalScrollValue, 
				  (int) (hscroll*ZOOM_RANGE), 
                                  0, 
				  ZOOM_RANGE);
    horizontalScrollBar.setBlockIncrement((int) ((hscroll*ZOOM_RANGE)/2));
    horizontalScrollBar.setUnitIncrement((int) ((hscroll*ZOOM_RANGE)/8));

    verticalScrollValue = (int) (hval*ZOOM_RANGE);
    if(verticalScrollValue < 0) {verticalScrollValue = 0;}
    verticalScrollBar.setValues(verticalScrollValue, 
				(int) (vscroll*ZOOM_RANGE), 
                                0, ZOOM_RANGE);
    verticalScrollBar.setBlockIncrement((int) ((vscroll*ZOOM_RANGE)/2));
    verticalScrollBar.setUnitIncrement((int) ((vscroll*ZOOM_RANGE)/8));

    // The zoom value follows the smaller visible fraction, i.e. the more zoomed-in axis.
    if(vscroll < hscroll) {
      zoomValue = (int) (ZOOM_RANGE*vscroll);
    } else {
      zoomValue = (int) (ZOOM_RANGE*hscroll);
    }
    zoomSlider.setValue(zoomValue);
            
  } finally {
    updatingScrollBars = false;
  }
}



/**
 * A slider value differing from the recorded zoomValue means a pending zoom; otherwise the change
 * came from a scroll bar.
 */
public synchronized void onScrollChanged() {
  if (getZoomSlider().getValue() != zoomValue)
    zoomCanvas();
  else 
    scrollCanvas();
}

/**
 * Maps a bar value back to a view origin: value 2500 of 10000 over a box x of 0 and width 200 puts
 * view.x at 50, then clamps so the view stays inside the box. The upper clamp runs first so a view
 * wider than the box ends pinned to box.x.
 */
private void scrollCanvas() {
  BBox view = this.view;
  BBox box = coordinates;

  int vval = verticalScrollBar.getValue();
  int hval = horizontalScrollBar.getValue();

  if( vval == verticalScrollValue &&
      hval == horizontalScrollValue ) {
    return;
  }

  if(vval != verticalScrollValue) {
    double vpct = vval/(double) ZOOM_RANGE;

    view.x =
      box.x + (box.w)*(vpct);
    if(view.x + view.w > box.x + box.w) {
      view.x = 
        box.x + box.w - view.w;
    }
    if(view.x < box.x) {
      view.x = box.x ;
    }
  }

  if(hval != horizontalScrollValue) {
    double hpct = hval/(double) ZOOM_RANGE;
    
    view.y =
      box.y + (box.h)*(hpct);
    if(view.y + view.h > box.y + box.h) {
      view.y = 
        box.y + box.h - view.h;
    }
    if(view.y < box.y) {
      view.y = box.y ;
    }
  }

  verticalScrollValue = vval;
  horizontalScrollValue = hval;
  canvas.viewChanged();

  repaintCanvas();
}

/** Process a zoom slider event -- set the new bbox of the workspace view.
 */
private void zoomCanvas() {
  BBox view = this.view;
  BBox box = coordinates;

  int value = zoomSlider.getValue();
  double value_d = (double) value;
  double old_value_d = (double) zoomValue;

  value_d = value_d/ZOOM_RANGE;
  old_value_d = old_value_d/ZOOM_RANGE;

  double mx = view.x + view.w/2;
  double my = view.y + view.h/2;

  view.w *= (value_d/old_value_d);
  view.h *= (value_d/old_value_d);
  view.x = mx - view.w/2;
  view.y = my - view.h/2;

  // Keep the view inside the bounding box.
  if(view.x + view.w > box.x + box.w) {
    view.x = box.x + box.w - view.w;
  }
  if(view.x < box.x) {
    view.x = box.x;
  }
  if(view.y + view.h > box.y + box.h) {
    view.y = box.y + box.h - view.h;
  }
  if(view.y < box.y) {
    view.y = box.y;
  }
  
  zoomValue = value;
  updateScrollBars();
  repaintCanvas();
}


/**
 * Request that the canvas class repaint the work space.
 */

public void repaintCanvas() {
  canvas.requestRepaint();
}


  /* Instructs the work space to perform a complete layout on the
   * next paint.
   */
  public void resetLayout() {
    needsLayout = true;
    updateCount = 0;
    repaintCanvas();
  }

  /**
   * Uses the smaller of the two axis scales so the whole view fits the canvas without distortion;
   * a non-zero maxScale caps magnification.
   */
  public void updateTransform() {
    double scaleX = 
      canvas.canvasSize.width/view.w;
    double scaleY = 
      canvas.canvasSize.height/view.h;

    if(scaleX < scaleY) {
      canvas.scale = scaleX;
    } else {
      canvas.scale = scaleY;
    }
    
    if(canvas.maxScale != 0) {
      if(canvas.scale > canvas.maxScale) {
	canvas.scale = canvas.maxScale;
      }
    }
    // Scale is applied before the translate, so a world point p maps to (p - view origin) * scale.
    AffineTransform old = new AffineTransform(canvasTransform);
    canvasTransform.setToIdentity();
    canvasTransform.scale(canvas.scale, canvas.scale);
    canvasTransform.translate(-view.x, -view.y);
    if (!canvasTransform.equals(old)) {
      // A zoom or a scroll moves every entity on the screen.
      markChanged();
    }
  }


  /** Set the maximum scale up -- only applied
   * if the objects of the graph are small.
   */
  public void setMaxScale(double maxScale) {
    canvas.maxScale = maxScale;
  }


  /** Tell the workspace what graphics to draw into.
   */
  public void setGraphics(Graphics2D g,
			  Dimension canvasSize) {
    canvas.setCanvasSize(canvasSize);
    activeGraphics = (Graphics2D) g.create();
    activeTransform = activeGraphics.getTransform();
    originX = activeTransform.getTranslateX();
    originY = activeTransform.getTranslateY();
  }


  /**
   * Paint a work space.
   * @param g the java.awt.Graphics object to paint into.
   */
 public synchronized void paint(Graphics2D g) {
   prepareLayout();
   updateTransform();

    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		       RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_RENDERING,
		       RenderingHints.VALUE_RENDER_QUALITY);

    activeGraphics = (Graphics2D) g.create();
    activeTransform = activeGraphics.getTransform();
    if (originX != activeTransform.getTranslateX() || originY != activeTransform.getTranslateY()) {
      // The cached screen bounds of the entities hold the old origin.
      markChanged();
    }
    originX = activeTransform.getTranslateX();
    originY = activeTransform.getTranslateY();
    if(needsLayout) {
      needsLayout = false;
      Graphics2D layoutGraphics = (Graphics2D) scratchGraphics.create();
      // The clip is cleared before being set to an empty rectangle so it is not intersected with
      // any prior clip.
      layoutGraphics.setClip(null);
      // Lay out against an empty clip so nothing gets drawn.
      layoutGraphics.setClip(0,0,0,0);
      layoutGraphics.transform(canvasTransform);

      updateBounds(layoutGraphics);

      // Layout all the top level entities
      paint(layoutGraphics, view);
    }

    if(drawOverlay) {
      setupXorMode(g);
    }

    // The overlay is painted before the canvas transform is applied, so it is drawn in device
    // coordinates.
    g.transform(canvasTransform);
    updateBounds(g);
    paint(g, view);
    
    activeGraphics.dispose();
 }
  
  /** Called when an AdjustmentEvent occurs.
   */
  public synchronized void adjustmentValueChanged(AdjustmentEvent ev) {
    if(updatingScrollBars) {
      return;
    }

    scrolled();
  }

  public void scrolled() {
    onScrollChanged();
    repaintCanvas();
  }


  /** Zoom changes are applied when the slider's mouse button is released.
   */
  public synchronized void stateChanged(ChangeEvent ev) {
    if(updatingScrollBars) {
      return;
    }
  }


    /**
     * Create a work space using default coordinates.
     */
    public WorkSpace () {
      workspace = this;
    }
    

    /**
     * Create a work space using the specified coordinates.
     * @param boundingBox the coordinates of the work space.
     * @param view the initially visible area.
     */
    public WorkSpace (BBox boundingBox, BBox view) {
      workspace = this;

      // These don't HAVE to be clone's but....
      this.coordinates = new BBox(boundingBox);
      bounds = new BBox(boundingBox);
      this.view = new BBox(view);
      originBox = new BBox(boundingBox.x, 
                          boundingBox.y,
                          0, 0);
      extentBox = new BBox(boundingBox.x,
                          boundingBox.y,
                          boundingBox.w,
                          boundingBox.h);
    }

 

    /** Set the current view bbox. */
   public synchronized  void setView(BBox box) {
      view = new BBox(box);
      repaintCanvas();
    }

    /**
     * Recompute the bounds of all contained entities.
     */
    public void updateBounds(Graphics2D g) {
      super.updateBounds(g);
      updateCount++;
      // The entities may have changed since the last hits were cached.
      lastX = -1;
      lastY = -1;
    }

    /** Compute the bbox that surrounds all the entities in the workspace
     * without (always) reseting the entities (deeply).
     * @param g the graphics to use when measuring string sized.
     * @return a physical value world coordinate rectangle 
     * that covers everything in the graph.
     */

    public BBox computeBounds(Graphics2D g) {
      prepareLayout();
      updateBounds(getGraphics2D());

      Enumeration entities = children.elements();
      double maxx = 0.0, maxy = 0.0;
      double minx = Double.MAX_VALUE, miny = Double.MAX_VALUE;
      while(entities.hasMoreElements()) {
        GEntity e = (GEntity)entities.nextElement();
        // Compute the max and min over all the entities...
        if(e.bounds.x +
           e.bounds.w > maxx) {
          maxx = e.bounds.x + 
            e.bounds.w;
        }
        if(e.bounds.y +
           e.bounds.h > maxy) {
          maxy = e.bounds.y + e.bounds.h;
        }
        if(e.bounds.x < minx) {
          minx = e.bounds.x;
        }
        if(e.bounds.y < miny) {
          miny = e.bounds.y;
        }
      }
      if(maxx <= minx || maxy <= miny) {
        return(new BBox(0,0,-1,-1));
      }

      return(new BBox(minx, miny, 
                      maxx-minx, maxy-miny));
    }



    /** Track beginBatch/endBatch pairs
     */
    boolean batchingChanges = false;
    BBox pendingBox = null;

    /** Start collecting changes so they are repainted together.
     */
    public synchronized void beginBatch() {
      if(batchingChanges) {
        return;
      }
      batchingChanges = true;
    }


    /** Cause all the changes within the last batch to be reflected
     * on the display.
     */
    public synchronized void endBatch() {
      if(!batchingChanges) {
        // Not batching so just return;
        return;
      }
      if(pendingBox != null) {
        if(deferBoundsUpdate) {
          // Repaint only the pending area.
          canvas.repaintBox(pendingBox);
        } else {
          repaintCanvas();
        }
      }
      pendingBox = null;
      batchingChanges = false;
    }


    /** Make the box specified be included in the next
     * update rendering request for the work space.
     */
    public void extendPendingBox(BBox newBox) {
      extendPendingBox(newBox.x,
                       newBox.y,
                       newBox.w,
                       newBox.h);
    }

    /** Extend a pending request for render changes.
     * Try to be smart about what really needs to be update accross 
     * any nested batches.
     * NOTE: This needs work if you want to have really smart updates
     * accross nested batches.
     */
    public void extendPendingBox(double x, double y,
                                 double w, double h) {
      w += x;
      h += y;
      if(pendingBox == null) {
        pendingBox = new BBox(x, y, w, h);
      } 


      if(!batchingChanges) {
        // No batch control is being exercised so just request a repaint
        // from the canvas
        pendingBox.x = x;
        pendingBox.y = y;
        pendingBox.w = w;
        pendingBox.h = h;
        canvas.repaintBox(pendingBox);
        return;
      }

      // Get the max extent for all the pending boxes in this batch
      if(x < pendingBox.x) pendingBox.x = x;
      if(y < pendingBox.y) pendingBox.y = y; 
      if(w > pendingBox.w) pendingBox.w = w;
      if(h > pendingBox.h) pendingBox.h = h;
    }


    /**
     * Once a paint has set the shared activeGraphics, it is reset to its saved transform and reused,
     * also between paints (screen bounds rely on its paint offset); before the first paint each call
     * creates a new scratch graphics.
     */
    private Graphics2D getTransformedGraphics() {

      // Make sure the PARENT graphics are reset each time
      // we get a request for the transformed version.
      updateTransform();
      if(activeGraphics == null) {
        // No paint yet: use the scratch graphics with the canvas transform.
        java.awt.Graphics2D g = (Graphics2D)scratchGraphics.create();
        g.setTransform(canvasTransform);
        return g;
      }

      Graphics2D g = activeGraphics;
      g.setTransform(activeTransform);
      g.transform(canvasTransform);
      return g;
    }


    /** Return a Graphics object, with the physical coordinate
     * so it can be used by the entity object to draw its graph. Get
     * a Graphics2D object that can be used to draw in this work
     * space.  The graphics object returned is transformed into the
     * available area of the display surface and translated to the 
     * origin of the entity bbox box.
     */
    public Graphics2D getEntityGraphics(GEntity e) {
      Graphics2D g = getTransformedGraphics();
      if(g == null) {
        return null;
      }

      double scaleX = bounds.w/coordinates.w;
      double scaleY = bounds.h/coordinates.h;

      if(scaleY < scaleX) scaleX = scaleY;
      g.scale(scaleX, scaleX);
      
      if (e != null && e.bounds != null) {
         g.translate(e.bounds.x,
            e.bounds.y);
      }

      return g;
    }

    /** Return a graphics object appropriate for painting into
     * the client area of the work space.  It is generally the
     * job of the entity to draw only inside its own unit square.
     * The client, has to transform the work space bbox into 
     * something that fits in the client area.
     */
    public Graphics2D getGraphics2D() {
      Graphics2D g = getTransformedGraphics();
      if(g == null) {
        return null;
      }

      double scaleX = bounds.w/coordinates.w;
      double scaleY = bounds.h/coordinates.h;

      if(scaleY < scaleX) scaleX = scaleY;
      g.scale(scaleX, scaleX);

      return g;
    }

    /** the graphics of the workspace itself, transformed to its coordinates */
    public Graphics2D getGraphics() {
      return getGraphics2D();
    }

    /** the graphics of an entity at the top of the workspace */
    public Graphics2D getOwnerGraphics(GEntity e) {
      return getEntityGraphics(e);
    }

    /**
     * Makes the entities read from a stream part of this workspace: each gets the space that
     * holds it as owner, and this workspace.
     */
    void prepareLayout() {
      workspace = this;
      if (bounds == null && coordinates != null) bounds = new BBox(coordinates);
      adopt(this);
    }

    private void adopt(CoordSpace space) {
      for (Enumeration en = space.children.elements(); en.hasMoreElements();) {
        GEntity c = (GEntity) en.nextElement();
        c.owner = space;
        c.workspace = this;
        if (c instanceof CoordSpace) adopt((CoordSpace) c);
      }
    }

    public Graphics2D getCanvasGraphics() {
      return (Graphics2D) canvas.getGraphics();
    }
    
    public Graphics2D getOffscreenGraphics() {
      return canvas.getDrawGraphics();
    }
    
public void drop(Data data, boolean canHandleMulti) {
   if (data.dstComponent != canvas) {
      System.err.println("GWDnDListener:drop invalid WorkSpaceCanvas");
      return;
   }
   final Data dropData = data;
   final boolean dropFlag = canHandleMulti;
   dispatchEvent(false, null, simpleDnDListenerClass, "DND", data.x, data.y, new EventDispatcher() {

         public void dispatch(EventHolder eh) {
            dropData.dst = eh.entity;
            ((SimpleDnDListener)eh.data).drop(dropData, dropFlag);
         }
      });
   return;
}

public boolean canDrop(Data data, boolean canHandleMulti) {
   if (data.dstComponent != canvas) {
      System.err.println("GWDnDListener:canDrop invalid WorkSpaceCanvas");
      return false;
   }
   final Data dropData = data;
   final boolean dropFlag = canHandleMulti;
   return dispatchBool(false, null, simpleDnDListenerClass, "DND", data.x, data.y, new BoolEventDispatcher() {

         public boolean dispatch(EventHolder eh) {
            SimpleDnDListener listener = (SimpleDnDListener)eh.data;
            dropData.dst = eh.entity;
            return listener.canDrop(dropData, dropFlag);
         }
      });
}

public Object getData(int action, Object optional, Component dragComponent) {
   if (dataProvider == null) {
      return null;
   }
   return dataProvider.getData(action, optional, dragComponent);
}

public boolean canDrag(int action, Object optional, Component dragComponent, int upons, int uponc) {
   if (dragComponent != canvas) {
      System.err.println("GWDnDListener:canDrag invalid WorkSpaceCanvas");
      return false;
   }
   final int dragAction = action;
   final Object dragOptional = optional;
   final Component dragComponent1 = dragComponent;
   final int dragX = upons;
   final int dragY = uponc;
   return dispatchBool(false, null, simpleDnDListenerClass, "DND", upons, uponc, new BoolEventDispatcher() {

         public boolean dispatch(EventHolder eh) {
            SimpleDnDListener listener = (SimpleDnDListener)eh.data;
            return listener.canDrag(dragAction, eh.entity, dragComponent1, dragX, dragY);
         }
      });
}

public void dragOver(MouseEvent me) {}

public void dragEnter(MouseEvent me) {}

public void dragExit(MouseEvent me) {}

public boolean canHandleMultiDrop(Data d, boolean fromInside) {
   return false;
}


public Cursor chooseCursorFor(final int action, int upons, int upone, boolean inThisComponent) {

   final int cursorAction = action;
   final int cursorX = upons;
   final int cursorY = upone;
   final boolean cursorFlag = inThisComponent;
   Object ret = dispatchObject(null, null, SimpleDnDChooseCursor.class, "DND", upons, upone, new ObjectEventDispatcher() {

         public Object dispatch(EventHolder eh) {
            SimpleDnDChooseCursor SimpleDnDChooseCursorr = (SimpleDnDChooseCursor)eh.data;
            return SimpleDnDChooseCursorr.chooseCursor(cursorAction, cursorX, cursorY, cursorFlag);
         }
      });
   if (ret instanceof Cursor) {
      return (Cursor) ret;
   } else {
      return null;
   }
}

public Cursor chooseCursor(int action, Data d, boolean x) {
   final int cursorAction = action;
   final Data cursorData = d;
   final boolean cursorFlag = x;
   Object ret = dispatchObject(this, null, DataDnDChooseCursor.class, "DND", d.x, d.y, new ObjectEventDispatcher() {

         public Object dispatch(EventHolder eh) {
            DataDnDChooseCursor DataDnDChooseCursorr = (DataDnDChooseCursor)eh.data;
            return DataDnDChooseCursorr.chooseCursor(cursorAction, cursorData, cursorFlag);
         }
      });
   // Getting this back means no entity listener answered (this was the default), so fall back to
   // the pick-position cursor lookup.
   if (ret == this) {
      return chooseCursorFor(d.action, d.x, d.y, x);
   } else if (ret instanceof Cursor) {
      return (Cursor) ret;
   } else {
      return null;
   }
}



    IdentityHashtable currentHits = null;
    IdentityHashtable previousHits = null;
    private int lastX = -1, lastY = -1;
    
    /** Return an IHT of entities at absolute pick position x, y 
     * OR return the cached results for the last request.
     * Determination of a cache hit is all or nothing; 
     * either the test coords match
     * exactly OR the cache is recomputed and the previous cache is lost.
     */
   public synchronized IdentityHashtable getHits(int x, int y) {
     if(lastX == x && lastY == y && 
        currentHits != null) {
       return currentHits;
     }
     previousHits = currentHits;
     currentHits = new IdentityHashtable();
     collectHits(currentHits, x, y);
     lastX = x;
     lastY = y;
     return currentHits;
   }

   public synchronized IdentityHashtable getPreviousHits() {
     return previousHits;
   }

   /**
    * Resets lastX/lastY to -1 so the next getHits always recomputes, and hands back the current
    * table. previousHits is left untouched.
    */
   public synchronized IdentityHashtable takeHits() {
     lastX = -1;
     lastY = -1;
     IdentityHashtable hits = currentHits;
     currentHits = null;
     return hits;
   }



    public void fireMouseExit(java.awt.event.MouseEvent me) {
      fireEnterExit(me, null, takeHits());
    }

    /** Compute the set of events that match the pick coords supplied.
     * In the simple case, the events are just sorted into an efficient
     * data structure, and then returned.
     * @param clazz the class containing the event method in question
     * @param eventName the name of the event
     * @param q1 x pick coordinate -- in device coordinates relative to component
     * @param q2 y pick coordinate -- in device coordinates relative to component
     */
    public TreeSet getEventSet(Class clazz, String eventName, 
                               int q1, int q2) {
      IdentityHashtable hits = getHits(q1, q2);
      if(hits == null) {
        return null;
      }
      return buildEventSet(hits,clazz, eventName, q1, q2);
    }


  /**
   * Returns null rather than an empty set when no hit entity registers a matching listener, so
   * callers may skip dispatch entirely.
   */
  public TreeSet buildEventSet(IdentityHashtable hits,Class clazz, 
                               String eventName, int q1, int q2) {
    TreeSet eventSet = new TreeSet();
    Enumeration hitEnum = hits.elements();
    while(hitEnum.hasMoreElements()) {
      GEntity ent = (GEntity) hitEnum.nextElement();
      ent.collectEvents(eventSet,
                  clazz, eventName, q1, q2);
    }
    if(eventSet.size() <= 0) {
      return null;
    }
    return eventSet; 
  }


    /** Dispatch a basic pick event on the work space.
     */
    public void dispatchEvent(boolean continueOnError, Vector storeInto,
                              Class eventClass,
                              String eventName, 
                              int x, int y, 
                              EventDispatcher dispatch) {


      TreeSet eventSet = getEventSet(eventClass, eventName, x, y);
      if(eventSet == null) { return;}
      dispatchToSet(continueOnError, storeInto, eventSet, dispatch);
      
    }


    /**
     * Listeners run in TreeSet order. After each one, a DispatchController listener decides
     * whether to continue; any other listener continues only when continueOnError is true. An
     * exception is logged and dispatch always continues to the next holder. storeInto receives
     * every holder reached, before it is dispatched.
     */
    public void dispatchToSet(boolean continueOnError, Vector storeInto,
                              TreeSet eventSet,
                              EventDispatcher dispatchCallback) {

      if(eventSet == null) { return;}
      Iterator iter = eventSet.iterator();

      if(debugEvents) {
        while(iter.hasNext()) {
          EventHolder eh = (EventHolder) iter.next();
          System.err.println("DE "+eh.entity+":"+eh.data);
        }
        // Just Replace it
        iter = eventSet.iterator();
      }

        while(iter.hasNext()) {
          EventHolder eh = (EventHolder) iter.next();
          try {
            if(storeInto != null)  {
              storeInto.add(eh);
            }
            dispatchCallback.dispatch(eh);
            // A DispatchController decides for itself; other listeners
            // follow continueOnError.
            if(eh.data instanceof DispatchController
               ? ((DispatchController)eh.data).continueDispatch()
               : continueOnError) {
              continue;
            }
          } catch (Exception e) {
                System.err.println("Event Dispatch got "+e);
                e.printStackTrace();
                continue;
          } 
          break;
        }
    }







    /** Dispatch a boolean-valued pick event on the work space.
     * Returns defaultValue when no listener handles it.
     */
    public boolean dispatchBool(boolean defaultValue, Vector storeInto,
                              Class eventClass,
                              String eventName, 
                              int x, int y, 
                              BoolEventDispatcher dispatch) {


      TreeSet eventSet = getEventSet(eventClass, eventName, x, y);
      if(eventSet == null) { return defaultValue;}
      return dispatchBoolSet(defaultValue, storeInto, eventSet, dispatch);
      
    }


    /**
     * Stops at the first listener that is not a DispatchController asking to continue, and returns
     * its value. Holders that throw, or controllers that continue, never change the result, so
     * defaultValue is returned if none stops the loop. Only the stopping holder is stored in
     * storeInto.
     */
    public boolean dispatchBoolSet(boolean defaultValue,
                                   Vector storeInto,
                                   TreeSet eventSet,
                                   BoolEventDispatcher dispatchCallback) {



      if(eventSet == null) { return defaultValue;}

      Iterator iter = eventSet.iterator();

        boolean retVal = defaultValue;
        while(iter.hasNext()) {
          EventHolder eh = (EventHolder) iter.next();
          try {
            boolean val  = dispatchCallback.dispatch(eh);
            if(eh.data instanceof  DispatchController &&
               ((DispatchController)eh.data).continueDispatch()) {
              continue;
            } else {
              if(storeInto != null) { 
                storeInto.add(eh);
              }
              retVal =  val;
              break; 
            }
          } catch (Exception e) {
            System.err.println("Event Dispatch got "+e);
            e.printStackTrace();
          } 
        }
        return retVal;
    }

  public Object dispatchObject(Object returnObject, Vector storeInto,
                               Class eventClass,
                               String eventName, 
                               int x, int y, 
                               ObjectEventDispatcher dispatch) {
      TreeSet eventSet = getEventSet(eventClass, eventName, x, y);
      if(eventSet == null) { return returnObject;}
      return dispatchObjectSet(returnObject, storeInto, eventSet, dispatch);
  }


    /**
     * Same stop rule as dispatchBoolSet, but for an object result; returnObject is the fallback
     * when nothing stops the loop.
     */
    public Object dispatchObjectSet(Object returnObject,
                                    Vector storeInto,
                                    TreeSet eventSet,
                                    ObjectEventDispatcher dispatchCallback) {



      if(eventSet == null) { return returnObject;}

      Iterator iter = eventSet.iterator();

        while(iter.hasNext()) {
          EventHolder eh = (EventHolder) iter.next();
          try {
            Object	nextObject  = dispatchCallback.dispatch(eh);
            if(eh.data instanceof DispatchController &&
               ((DispatchController)eh.data).continueDispatch()) {
              continue;
            } else {
              if(storeInto != null) { 
                storeInto.add(eh);
              }
              returnObject =  nextObject;
              break; 
            }
          } catch (Exception e) {
            System.err.println("Event Dispatch got "+e);
            e.printStackTrace();
          } 
        }
        return returnObject;
    }



  /**
   * Returns the entries of second that are absent from first. Null first returns second unchanged
   * (not a copy); null second returns null. An empty result is also null, never an empty table, so
   * callers must null-check.
   */
  IdentityHashtable subtract(IdentityHashtable first, IdentityHashtable second) {
    if(first == null) return second;
    if(second == null) return null;
    // Collect the entries of second that are not in first.
    Enumeration elements = second.elements();
    IdentityHashtable result = null;

    while(elements.hasMoreElements()) {
      Object obj = elements.nextElement();
      if(first.get(obj) == null) {
        if(result == null) {
          result = new IdentityHashtable();
        }
        result.put(obj, obj);
      } 
    }
    return result;
  }

  void debugPrint(String debug, IdentityHashtable h) {
    System.err.println(debug+":"+ ((h == null) ? "NULL" : ""+h.size()));
    if (h == null) return;
    Enumeration e = h.elements();
    Object last = null;
    while(e.hasMoreElements()) {
      Object o = e.nextElement();
      System.err.println("\t"+o);
    }
  }


  /**
   * Returns the entries of first that are absent from second. Null second returns first itself;
   * null first returns null. As with subtract, no matches yields null rather than an empty table.
   */
  IdentityHashtable difference(IdentityHashtable first, 
                               IdentityHashtable second) {
    if(second == null) return first;
    if(first == null) return null;

    // Collect the entries of first that are not in second.
    Enumeration elements = first.elements();
    IdentityHashtable result = null;

    while(elements.hasMoreElements()) {
      Object obj = elements.nextElement();
      if(second.get(obj) == null) {
        if(result == null) {
          result = new IdentityHashtable();
        }
        result.put(obj, obj);
      } 
    }
    return result;
  }


/**
 * Enter/exit names are inverted relative to the helpers: difference(hits, previous) yields
 * entities newly under the pointer, subtract(hits, previous) yields entities that were under it
 * and no longer are. A null hits table (from fireMouseExit) makes every previous hit an exit and
 * no enters.
 */
void fireEnterExit(final MouseEvent me, 
		   IdentityHashtable hits, 
		   IdentityHashtable previousHits) {
  final int x = me.getX();
  final int y = me.getY();

  // Entities in hits but not in previousHits have been entered;
  // entities in previousHits but not in hits have been exited.
  IdentityHashtable enters, exits;
  enters = difference(hits, previousHits);
  exits =  subtract(hits, previousHits);
  TreeSet eventSet = null;
  if(enters != null && enters.size() > 0) {
    eventSet = buildEventSet(enters, 
			     mouseClass, "MOUSEENTER",
			     x, y);
  } 
  
  if(eventSet != null && eventSet.size() > 0) {
    dispatchToSet(true, null, eventSet,  
                  new EventDispatcher() {
                    private final MouseEvent enterEvent = me;
                    public void dispatch(EventHolder eh) {
                      ((MouseListener)eh.data).mouseEntered(enterEvent);
                    }
                  });
  }

  eventSet = null;
  if(exits != null && exits.size() > 0) {
    eventSet = buildEventSet(exits, mouseClass, "MOUSEEXIT",
			     x, y);
  } 
  
  if(eventSet != null && eventSet.size() > 0) {
    dispatchToSet(true, null, eventSet,  
                  new EventDispatcher() {
                    private final MouseEvent exitEvent = me;
                    public void dispatch(EventHolder eh) {
                      ((MouseListener)eh.data).mouseExited(exitEvent);
                    }
                  });
  }
  
}


    public void mouseDragged(MouseEvent me) {
      final int x = me.getX();
      final int y = me.getY();
      IdentityHashtable h = getHits(x, y);
      // Make sure we create enter/exit events BEFORE drag
      fireEnterExit(me, h, getPreviousHits());
      TreeSet eventSet = buildEventSet(h, 
                                       mouseMotionClass, "MOUSEDRAG",
                                       x, y);

      if(eventSet != null && eventSet.size() > 0) {
        dispatchToSet(true, null, eventSet,  
                      new EventDispatcher() {
                        private final MouseEvent dragEvent = me;
                        public void dispatch(EventHolder eh) {
                          ((MouseMotionListener)eh.data).mouseDragged(dragEvent);
                        }
                      });
      }
    }



  public synchronized void mouseMoved(MouseEvent me) {
    final int x = me.getX();
    final int y = me.getY();
    IdentityHashtable h = getHits(x, y);

    // Make sure we create enter/exit events BEFORE moved events.
    fireEnterExit(me, h, getPreviousHits());

    TreeSet eventSet = buildEventSet(h, 
                                     mouseMotionClass, "MOUSEMOVE",
                                     x, y);

    if(eventSet != null && eventSet.size() > 0) {
     dispatchToSet(true, null, eventSet,  
                    new EventDispatcher() {
                      private final MouseEvent moveEvent = me;
                      public void dispatch(EventHolder eh) {
                        ((MouseMotionListener)eh.data).mouseMoved(moveEvent);
                      }
                    });
      
    }
  }


    public synchronized void mousePressed(MouseEvent me) {
      final int x = me.getX();
      final int y = me.getY();
      dispatchEvent(true, null, mouseClass, "MOUSEPRESSED",
                    x, y,
                                 new EventDispatcher() {
                                   private final MouseEvent pressEvent = me;
                                   public void dispatch(EventHolder eh) {
                                    ((MouseListener)eh.data).mousePressed(pressEvent);
                                   }
                                 });
	  
    }


    /**
     * A release on the zoom slider applies the pending zoom through scrolled(); stateChanged
     * deliberately does nothing, so without this the slider value and zoomValue would stay out of
     * sync. The event is not dispatched to entities.
     */
    public synchronized void mouseReleased(MouseEvent me) {
      final int x = me.getX();
      final int y = me.getY();

      // This greasy hack handles zoom slider events.
      if(me.getComponent() == zoomSlider) {
        // A mouse up at the end of the zoom slider forces us to set
        // the zoom window; otherwise the recorded zoomValue will get
        // out of sync. Return WITHOUT doing a dispatch.
        scrolled();
        return;
      }

      dispatchEvent(true, null, mouseClass, "MOUSERELEASED",
                    x, y, 
                    new EventDispatcher() {
                      private final MouseEvent releaseEvent = me;
                      public void dispatch(EventHolder eh) {
                        ((MouseListener)eh.data).mouseReleased(releaseEvent);
                      }
                    });
      

    }

    public synchronized void mouseClicked(MouseEvent me) {
      final int x = me.getX();
      final int y = me.getY();

      dispatchEvent(true, null, mouseClass, "MOUSECLICKED", 
                    x, y,
                    new EventDispatcher() {
                      private final MouseEvent clickEvent = me;
                      public void dispatch(EventHolder eh) {
                       ((MouseListener)eh.data).mouseClicked(clickEvent);
                      }
                    });

    }


    
    public void focusGained(FocusEvent ev) {
    }

    public void focusLost(FocusEvent ev) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
      fireMouseExit(me);
    }

    public void keyPressed(KeyEvent ev) {
    }
    public void keyReleased(KeyEvent ev) {
    }
    public void keyTyped(KeyEvent ev) {
    }

    Controller controller = null;

    public void setController(Controller c) {
      controller = c;
    }

    public boolean testController(String attr, GEntity node, boolean defans) {
      if(controller == null) return defans;
      return controller.test(attr, node);
    }



  /*
   * 
   * Basic ability to select one or more work space entities.
   * 
   */


    protected IdentityHashtable selectedSet = new IdentityHashtable();
    protected Vector selectedList = new Vector();
  
    public boolean isSelected(GEntity e) {
      return selectedSet.get(e) != null;
    }
  
    public int getSelectionCount() { 
      return selectedList.size(); 
    }
  
    public Enumeration getSelection() { 
      return selectedList.elements(); 
    }
  
    /**
     * Throws if nothing is selected, as Vector.firstElement does on an empty vector.
     */
    public GEntity getFirstSelected() {
      return (GEntity)(selectedList.firstElement());
    }
  
    public GEntity getLastSelected() {
      return (GEntity)(selectedList.lastElement());
    }
  
    /**
     * The entity is detached from and re-added to its parent around the SELECTED change so the
     * parent resets it; note it moves to the end of the parent's child list. Already selected
     * entities are ignored.
     */
    public void addToSelection(GEntity e) {
      if(selectedSet.get(e) != null) return;
      GEntity parent = e.owner;
      if(parent != null) {
        // Removing a selected child is as good 
        // as resetting this shape anyway
        parent.detachLink(e);
      }
      selectedSet.put(e,e);
      selectedList.addElement(e);
      e.setData("SELECTED", "true");
      if(parent != null) {
        parent.attachLink(e);
      }
    }
  
    public void setSelection(GEntity e) {
      clearSelection();
      addToSelection(e);
    }
  
    public void clearSelection() {
      Enumeration elements = selectedList.elements();
      while(elements.hasMoreElements()) {
        GEntity e = (GEntity)(elements.nextElement());
        GEntity parent = e.owner;
        if(parent != null) {
          // Removing a selected child is as good 
          // as resetting this shape anyway
          parent.detachLink(e);
        }
        e.setData("SELECTED", null);
        if(parent != null) {
          parent.attachLink(e);
        }
      }
      selectedSet.clear();
      selectedList.removeAllElements();
    }
  
    public void removeFromSelection(GEntity e) {
      if(selectedSet.get(e) == null) return;
      GEntity parent = e.owner;
      if(parent != null) {
        // Removing a selected child is as good 
        // as resetting this shape anyway
        parent.detachLink(e);
      }
      selectedSet.remove(e);

      int index = 0;
      Enumeration elements = selectedList.elements();
      while(elements.hasMoreElements()) {
        Object o = elements.nextElement();
        if(e == o) {
          break;
        }
        index++;
      }
      selectedList.removeElementAt(index);
      e.setData("SELECTED", null);
      if(parent != null) {
        parent.attachLink(e);
      }
    }

    /**
     * Removes children while enumerating them; whether all are removed depends on how children
     * tolerates that.
     */
    public void clear() {
     Enumeration elements = children.elements();
    while(elements.hasMoreElements()) {
      detachLink((GEntity)elements.nextElement());
    }
  }


   public Exportable createExporter() {
      return new WSExporter(this);
   }

   private static class WSExporter implements Exportable {
      WorkSpace workSpace = null;
      Dimension pageSize = null;
      
      public WSExporter(WorkSpace ws) {
         workSpace = ws;
      }
      
      /**
       * Only page 0 exists.
       */
      public boolean hasPage(int index) {
         return (index <= 0);
      }
      
      public int print(Graphics g, PageFormat pf, int index) {
         try {
            Graphics2D g2d = (Graphics2D) g;
            System.err.println("WS P" + pf.getImageableX() + "," + pf.getImageableY() +
               "x" + pf.getImageableWidth() + "," + pf.getImageableHeight() + 
               " of " + pf.getWidth() + "," + pf.getHeight());
            // Page 0 forces a fresh layout and fits the view to the drawn bounds; an empty graph
            // prints a placeholder instead.
            if (index == 0) {
               workSpace.needsLayout = true;
               workSpace.setGraphics(g2d, new Dimension((int) pf.getImageableWidth(), (int) pf.getImageableHeight()));
               BBox workBox = null;
               workBox = workSpace.computeBounds(g2d);
               if (workBox.w > 0 && workBox.h > 0) {
                  workSpace.setView(workBox);
               } else {
                  g2d.drawString("NO GRAPH", 72, 72);
                  return Printable.PAGE_EXISTS;
               }
            }
            workSpace.paintTo(g2d);      
         } catch (Throwable t) {
            t.printStackTrace();
         }
         return Printable.PAGE_EXISTS;
      }
   }
    
}
