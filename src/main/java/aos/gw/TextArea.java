/*
 * Lays out and paints multi-line text inside a graphical entity, and streams its settings through
 * a field-numbered reader and writer. Text is split at newlines: measure sizes the block with the
 * chosen font, resizeToText turns that size plus the margins into the entity bounds, and drawText
 * paints each line with its colour, optional centring and line spacing. paint and drawContents
 * load the font lazily, resize and then draw. expandToFit instead grows textBounds and applies the
 * same width and height change to the entities under the root. The nested streamer holds one
 * default instance and parallel per-field tables whose indexes must match the switch cases in
 * readField and write.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;

import aos.gui.FontUtils;

public class TextArea extends GEntity implements Base,Serializable,RendererInterface {
  /**
   * One streamer shared by every TextArea; its default instance supplies the values that write and
   * isDefault compare against.
   */
  public static final TextArea.__SS streamer = new TextArea.__SS();
  public String text;
  public String fontProp;
  public String fontName;
  public double baseScale;
  public int minSize;
  public int maxSize;
  public double leftMargin;
  public double rightMargin;
  public double topMargin;
  public double bottomMargin;
  public int wrap;
  public String colorName;
  public Conditional[] condColor;
  public String scaler;
  public boolean fit;
  public boolean centre;
  public boolean expandToFit;
  /**
   * Box that centring measures against and that expandToFit grows; when null, centred lines are
   * centred on the left margin instead.
   */
  public BBox textBounds;
  /**
   * Lower limit for expandToFit: a wanted size below this box's size resizes textBounds to this
   * box instead.
   */
  public BBox minBounds;
  public StreamerSupport getStreamer() { return streamer; }

  /** paint the renderer decoration, then the text
    */
  public void paint( GEntity n, Graphics2D g, BBox clip) {
    // Antialiasing is set before the renderer runs, so both the decoration and the text are drawn
    // with it.
    g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    if ( renderer != null) {
      RendererInterface rr = renderer.resolveInstance();
      if ( rr != null)
        rr.paint(this, g, clip);
    }

    // The text is drawn after the renderer decoration, so it paints on top of it.
    drawContents(n, g, clip);
  }

  public void expandToFit() {
    // Does nothing unless the flag is set and textBounds exists, because the size differences are
    // taken against textBounds.
    if (expandToFit && (textBounds != null)) {
      // Wanted size is the measured text plus margins; for example margins 2 and 2 around text 30
      // wide give 34.
      double wantedWidth =  leftMargin +  measure(this).getWidth() + rightMargin;
      double wantedHeight = topMargin + measure(this).getHeight() + bottomMargin;

      double xDiff = 0, yDiff = 0;
      // When the wanted width is below minBounds.w, the difference targets the minimum instead.
      // With textBounds.w 20 and minBounds.w 40, xDiff is 20; with no minBounds and wanted 34,
      // xDiff is 14.
      if (minBounds != null && wantedWidth < minBounds.w ) {
        xDiff = minBounds.w - textBounds.w;
      }
      else if (wantedWidth != textBounds.w)
        xDiff = wantedWidth - textBounds.w;

      if (minBounds != null && wantedHeight < minBounds.h ) {
        yDiff = minBounds.h - textBounds.h;
      }
      else if (wantedHeight != textBounds.h)
        yDiff = wantedHeight - textBounds.h;

      // Only a nonzero change is applied; the same xDiff and yDiff then grow every entity reached
      // from the root.
      if (xDiff != 0 || yDiff != 0) {
        textBounds.w += xDiff;
        textBounds.h += yDiff;
        resizeBounds(findRoot(), xDiff, yDiff);
      }
    }
    return;
  }

  /**
   * Walks the tree depth first through CoordSpace children, adding the same difference to each
   * node's coordinates, bounds and any textBounds. This area is skipped during the walk because
   * expandToFit has already grown its textBounds. Each node reached must have non-null bounds.
   */
  protected void resizeBounds(GEntity node, double difX, double difY)   {
    if (node instanceof CoordSpace) {
      if (((CoordSpace)node).children != null) {
        Enumeration e = ((CoordSpace)node).children.elements();
        while (e.hasMoreElements()) {
          GEntity n1 = (GEntity)e.nextElement();
          if (n1 != this)
            resizeBounds(n1, difX, difY);
        }
      }
      ((CoordSpace)node).coordinates.w  +=  difX;
      ((CoordSpace)node).coordinates.h +=  difY;
    }
    // Every node reached has its bounds grown, whether or not it is a CoordSpace.
    node.bounds.w += difX;
    node.bounds.h += difY;
    // A nested TextArea also keeps its textBounds in step with its bounds.
    if (node instanceof TextArea)
      if (((TextArea)node).textBounds != null) {
        ((TextArea)node).textBounds.w += difX;
        ((TextArea)node).textBounds.h += difY;
    }
  }

  public void drawContents( GEntity n, Graphics2D g, BBox clip) {
    // Invisible entities draw nothing and are not resized.
    if ( !n.visible) return;
    g.getClip();
    if ( font == null)
      loadFont(n, g);
    // Bounds are recomputed on every draw, so text edits show up at the new size without a
    // separate resize call.
    resizeToText();
    paintLines( n, g, clip);
    drawText( n, g, clip);
  }

  public void updateBounds(Graphics2D g) {
    // lastVersion records the workspace update count seen at the last resize, so repeated calls
    // within one update do nothing. Without a workspace, it resizes every time.
    if ( workspace != null && lastVersion == workspace.updateCount) return;

    if ( workspace != null) lastVersion = workspace.updateCount;
    resizeToText();
  }

  /**
   * Tries sources in order: the named font property, then the decoded fontName, then a fixed serif
   * default, and finally the font already set on the graphics context.
   */
  private void loadFont( GEntity n, Graphics2D g) {
    font = null;
    if ( fontProp != null)
      font = FontUtils.getFont( fontProp, null);
    if ( font == null)
      font = FontUtils.decode( fontName);
    if ( font == null) {
      System.err.println("using default Font");
      font = Font.decode("serif-plain-10");
    }
    if ( font == null) { // try to do without the font
      System.err.println("Cant get any Font using Graphics default Font");
      font = g.getFont();
    }
  }

  public void attachTo( GEntity root) {
    super.attachTo( root);
    // Resizes after attaching, so the bounds reflect the text as soon as the area joins a tree.
    resizeToText();
  }

  /**
   * Bounds become the measured block plus margins. For example, text 40 by 15 with every margin 2
   * gives 44 by 19. The listener is told on each call, even when the size did not change.
   */
  public void resizeToText() {
    if ( bounds == null) bounds = new BBox();
    Rectangle2D  b = measure( this);
    double oldWidth = bounds.w;
    double oldHeight = bounds.h;
    bounds.w = b.getWidth() + leftMargin + rightMargin;
    bounds.h = b.getHeight() + topMargin + bottomMargin;
    if ( listener != null)
      listener.boundsChanged( this);
  }

  /**
   * Font cached across measure and draw calls; null means it is loaded again on next use.
   */
  Font  font = null;

  /** Told when resizeToText has set the size of a text area. */
  public interface BoundsListener {
    /**
     * Called after bounds.w and bounds.h have been recomputed for the given area.
     */
    void boundsChanged(TextArea area);
  }

  /** the listener told of size changes, or null */
  public transient BoundsListener listener = null;

  // no background is painted behind the lines
  private void paintLines( GEntity n, Graphics2D g, BBox clip) {
  }



  /**
   * Clips to the bounds minus the margins, moved right by the same centring offset that measure
   * gives for the whole block. For example, bounds 100 wide with margins of 5 give a clip 90 wide.
   * Here bounds in the clip call is the entity field, because the local rectangle only exists
   * inside the if.
   */
  private void clipText( GEntity n, Graphics2D g) {
      double left_shift = 0;
      if  ( centre) {
          Rectangle2D bounds = measure( n);
          if ( textBounds != null)
              left_shift = ( textBounds.w - bounds.getWidth())/2;
          else
              left_shift = - bounds.getWidth()/2;
      }
      g.clip( new Rectangle2D.Double( leftMargin+left_shift, topMargin, bounds.w-(leftMargin+rightMargin),
                                                                      bounds.h-(topMargin+bottomMargin)));
  }

  /**
   * Last resolved text colour; it is kept between draws when no colour name is set.
   */
  Color  fillColor = null;
  private    Rectangle2D.Double cachedBounds = null;
  private    String cachedText = null;

  public Rectangle2D measure(GEntity node) {
           if (cachedBounds != null && cachedText != null) {
              if (cachedText.equals(text))
                  return cachedBounds;
              else
                cachedBounds = null;
          }
          cachedText = text;

          // Width starts at -1, so text with no lines measures -1 wide and 0 high.
          double w =  -1d, h=  0d;
          // Measuring uses the workspace's scratch graphics rather than the caller's, so it can
          // run outside painting.
          Graphics2D g = WorkSpace.scratchGraphics;
          // StringTokenizer skips empty tokens, so blank lines take no height here or when drawn.
          StringTokenizer tk = new StringTokenizer(text,"\n");
          if (font == null)
              loadFont(this,g);

          g.setFont( font);
          FontRenderContext frc = g.getFontRenderContext();
          while ( tk.hasMoreTokens()) {
              String line = tk.nextToken();
              Rectangle2D nbounds = font.getStringBounds( line, frc);
              if (nbounds.getWidth() > w)
                  w = nbounds.getWidth();
              h += nbounds.getHeight();
          }
          cachedBounds = new Rectangle2D.Double( 0, 0, w, h);
          return cachedBounds;
  }

  public void drawText( GEntity n, Graphics2D g, BBox clip) {
      if ( condColor != null) {
         // A conditional result that is a TextColor replaces colorName itself, so the chosen
         // colour persists in later draws and in streamed output.
         Base value = Conditional.evaluate( n, condColor);
         if ( value != null  && value instanceof TextColor)
            colorName = ((TextColor) value).color;
      }
      if ( colorName != null)
         fillColor = GW.parseColor( colorName);
     // Black is used only while no colour has ever been resolved.
     if ( fillColor == null)
         fillColor = Color.black;

    StringTokenizer tk = new StringTokenizer(text,"\n");
    // The owner's clip is applied only when the owner asks for clipping.
    if ( n.owner != null && n.owner.useClip)
        n.applyClip( g);

    if ( font == null)
      loadFont( this, g);

    g.setFont( font);
    g.setPaint( fillColor);
    FontRenderContext frc = g.getFontRenderContext();
    double start_x = leftMargin;
    // Each line's baseline is its top plus the ascent, and the next line starts at that baseline
    // plus descent and leading. For example, ascent 10, descent 3, leading 1 and topMargin 2 give
    // baselines 12 and 26.
    double start_y = topMargin;
    while ( tk.hasMoreTokens()) {
      String line = tk.nextToken();
      LineMetrics metrics = font.getLineMetrics( line, frc);
      double depth = metrics.getAscent();
      double d = start_y + depth;
      if ( centre) {
       double left_shift = 0;
       Rectangle2D bounds = font.getStringBounds( line, frc);
       if ( textBounds != null)
              left_shift = leftMargin + ( textBounds.w - bounds.getWidth())/2;
          else
              left_shift = leftMargin - bounds.getWidth()/2;
         start_x = left_shift;
      }
      g.drawString( line, (float) start_x, (float) d);
      start_y = d + (metrics.getDescent() + metrics.getLeading());
    }
  }


  public void change() {
    // Clearing the font makes the next measure or draw load it again from fontProp or fontName.
    font = null;
  }

  public TextArea() {
    // setup builds the streamer's default instance once. Because setupDone is set first, the
    // nested construction of that instance returns from setup at once.
    streamer.setup();
    getStreamer();
    // Defaults are applied only after streaming support is initialised; before that, the fields
    // keep their Java zero values.
    if (!StreamerSupport.initialized) return;
    setDefaults();
  }

  /**
   * Text, fontProp, colorName, scaler, condColor and both bounds boxes are left null here, so
   * their defaults are null.
   */
  void setDefaults() {
    fontName = "serif-plain-10";
    baseScale = 1.0;
    minSize = 5;
    maxSize = 20;
    leftMargin = 0.0;
    rightMargin = 0.0;
    topMargin = 0.0;
    bottomMargin = 0.0;
    wrap = 0;
    fit = false;
    centre = false;
    expandToFit = false;
  }

  public String toString() {
    // Produces "TextArea:" followed by the streamed text, then " -> " and the streamed bounds.
    String output = "";
    output += "TextArea:";
    output += streamer.stringify_value( text, this, ":text");
    output += " -> ";
    output += streamer.stringify_value( bounds, this, ":bounds");
    output += "";
    return output;
  }

  static class __SS extends StreamerSupport {
    TextArea defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * The following arrays run in parallel over field numbers 0 to 18. Field 11 is streamed as
     * ":color" but stored in colorName.
     */
    private String[] fieldNames = {":text", ":fontProp", ":fontName", ":baseScale", ":minSize", ":maxSize", ":leftMargin", ":rightMargin", ":topMargin", ":bottomMargin", ":wrap", ":color", ":condColor", ":scaler", ":fit", ":centre", ":expandToFit", ":textBounds", ":minBounds"};
    private String[] displayNames = {":text", ":fontProp", ":fontName", ":baseScale", ":minSize", ":maxSize", ":leftMargin", ":rightMargin", ":topMargin", ":bottomMargin", ":wrap", ":color", ":condColor", ":scaler", ":fit", ":centre", ":expandToFit", ":textBounds", ":minBounds"};
    private boolean[] transientFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    private boolean[] staticFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    private boolean[] hiddenFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    private int[] fieldTypes = {11, 8, 8, 7, 3, 3, 7, 7, 7, 7, 3, 8, 10, 8, 5, 5, 5, 9, 9};
    private EnumInfo[] enumInfos = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    private String[] fieldComments = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    private StreamerSupport[][] allowed = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    private String[] subtypes = {null, null, null, null, null, null, null, null, null, null, null, null, "Conditional", null, null, null, null, "BBox", "BBox"};
    public __SS() {
            this.__type = "TextArea";
      this.__icon = null;
      this.__comment = null;
      this.__field_names = fieldNames;
      this.__display_names = displayNames;
      this.__field_types = fieldTypes;
      this.__field_static = staticFlags;
      this.__field_hidden = hiddenFlags;
      this.__field_transient = transientFlags;
      this.__field_subtypes = subtypes;
      this.__field_comments = fieldComments;
      this.__enuminfos = enumInfos;
      this.__allowed = allowed;
      register(__type, this);
    }
    private boolean setupDone = false;
    /**
     * Runs once; it creates the default instance and looks up the base-class streamers that
     * isDefault and findNonApib delegate to.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (TextArea) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
            // Reapplies setDefaults to the default instance, because it may have been built before
            // streaming support was initialised.
            defaultInstance.setDefaults();
    }
    public boolean isDummy() {
      return false;
    }

    public Base new_instance() {
      return new TextArea();
    }

        public Base[] new_array(int sz) {
            return new TextArea[sz];
        }

        public boolean read(InStream i, Base b) {
             int fld = -1;
             // Reads fields until nextField returns a negative number and stops at the first field
             // that fails.
             while ((fld = i.nextField(fld, this)) >= 0) {
               if (! this.readField(i, b, fld))
                 return false;
             }
             return true;
        }

        public boolean readField(InStream i, Base obj, int fld) {
             // Numbers above 19 belong to the base class and are passed on with 20 subtracted.
             // Number 19 itself reads all base classes in one step.
             if (fld > __field_names.length) {
               return this.getBaseClassStreamer().readField(i, obj, fld-__field_names.length-1);
             }
             TextArea inst = (TextArea) obj;
             switch (fld) {
               case 0: inst.text = i.getString(true); break;
               case 1: inst.fontProp = i.getString(false); break;
               case 2: inst.fontName = i.getString(false); break;
               case 3: inst.baseScale = i.getDouble(); break;
               case 4: inst.minSize = i.getInt(); break;
               case 5: inst.maxSize = i.getInt(); break;
               case 6: inst.leftMargin = i.getDouble(); break;
               case 7: inst.rightMargin = i.getDouble(); break;
               case 8: inst.topMargin = i.getDouble(); break;
               case 9: inst.bottomMargin = i.getDouble(); break;
               case 10: inst.wrap = i.getInt(); break;
               case 11: inst.colorName = i.getString(false); break;
               case 12:
                  inst.condColor = (Conditional[]) i.getAggregate(Conditional.streamer, __allowed[12]);
                  break;
               case 13: inst.scaler = i.getString(false); break;
               case 14: inst.fit = i.getBool(); break;
               case 15: inst.centre = i.getBool(); break;
               case 16: inst.expandToFit = i.getBool(); break;
               case 17: inst.textBounds = (BBox) i.getObject(__allowed[17]); break;
               case 18: inst.minBounds = (BBox) i.getObject(__allowed[18]); break;
               case 19: i.readBaseClasses(obj, this, 0); break;
               default:
                if (!((fld >= 0) && (fld <= 19))) {
                 i.error(new StringBuffer().append("Reader for TextArea: illegal field number:").append(fld).toString());
                 return false;
               }
             }
             return true;
        }

        public boolean write(OutStream o, Base base) {
             TextArea inst = (TextArea) base;
             int fld = -1;
             // Each value is written together with the default instance's value for the same
             // field, and case 19 writes the base classes.
             while ((fld = o.nextField(fld, this)) >= 0) {
              switch (fld) {
                 case 0: o.putString(inst.text, fld, defaultInstance.text, this); break;
                 case 1: o.putString(inst.fontProp, fld, defaultInstance.fontProp, this); break;
                 case 2: o.putString(inst.fontName, fld, defaultInstance.fontName, this); break;
                 case 3: o.putDouble(inst.baseScale, fld, defaultInstance.baseScale, this); break;
                 case 4: o.putInt(inst.minSize, fld, defaultInstance.minSize, this); break;
                 case 5: o.putInt(inst.maxSize, fld, defaultInstance.maxSize, this); break;
                 case 6: o.putDouble(inst.leftMargin, fld, defaultInstance.leftMargin, this); break;
                 case 7: o.putDouble(inst.rightMargin, fld, defaultInstance.rightMargin, this); break;
                 case 8: o.putDouble(inst.topMargin, fld, defaultInstance.topMargin, this); break;
                 case 9: o.putDouble(inst.bottomMargin, fld, defaultInstance.bottomMargin, this); break;
                 case 10: o.putInt(inst.wrap, fld, defaultInstance.wrap, this); break;
                 case 11: o.putString(inst.colorName, fld, defaultInstance.colorName, this); break;
                 case 12: o.putAggregate(inst.condColor, fld, defaultInstance.condColor, this); break;
                 case 13: o.putString(inst.scaler, fld, defaultInstance.scaler, this); break;
                 case 14: o.putBool(inst.fit, fld, defaultInstance.fit, this); break;
                 case 15: o.putBool(inst.centre, fld, defaultInstance.centre, this); break;
                 case 16: o.putBool(inst.expandToFit, fld, defaultInstance.expandToFit, this); break;
                 case 17: o.putObject(inst.textBounds, fld, defaultInstance.textBounds, this); break;
                 case 18: o.putObject(inst.minBounds, fld, defaultInstance.minBounds, this); break;
                 case 19: o.writeBaseClasses(base, this); break;
                 default:
                if (!((fld >= 0) && (fld <= 19))) {
                     o.error(new StringBuffer().append("Writer for TextArea: illegal field number:").append(fld).toString());
                     return false;
                }
               }
             }
             return true;
        }
        public boolean isDefault(Base arg) {
             TextArea inst = (TextArea) arg;
             // Strings and scaler match when both are the same reference or are equal text; a null
             // on only one side is not default.
             if (inst.text != defaultInstance.text) {
               if (inst.text == null) return false;
               if (defaultInstance.text == null) return false;
               if (!inst.text.equals(defaultInstance.text)) return false;
             }
             if (inst.fontProp != defaultInstance.fontProp) {
               if (inst.fontProp == null) return false;
               if (defaultInstance.fontProp == null) return false;
               if (!inst.fontProp.equals(defaultInstance.fontProp)) return false;
             }
             if (inst.fontName != defaultInstance.fontName) {
               if (inst.fontName == null) return false;
               if (defaultInstance.fontName == null) return false;
               if (!inst.fontName.equals(defaultInstance.fontName)) return false;
             }
             if (inst.baseScale != defaultInstance.baseScale) return false;
             if (inst.minSize != defaultInstance.minSize) return false;
             if (inst.maxSize != defaultInstance.maxSize) return false;
             if (inst.leftMargin != defaultInstance.leftMargin) return false;
             if (inst.rightMargin != defaultInstance.rightMargin) return false;
             if (inst.topMargin != defaultInstance.topMargin) return false;
             if (inst.bottomMargin != defaultInstance.bottomMargin) return false;
             if (inst.wrap != defaultInstance.wrap) return false;
             if (inst.colorName != defaultInstance.colorName) {
               if (inst.colorName == null) return false;
               if (defaultInstance.colorName == null) return false;
               if (!inst.colorName.equals(defaultInstance.colorName)) return false;
             }
             // A condColor array counts as default only when it is the same reference as the
             // default's, or when both arrays are empty.
             if (inst.condColor != defaultInstance.condColor) {
               if (inst.condColor == null) return false;
               if (defaultInstance.condColor == null) return false;
               if (inst.condColor.length != 0) return false;
               if (defaultInstance.condColor.length != 0) return false;
             }
             if (inst.scaler != defaultInstance.scaler) {
               if (inst.scaler == null) return false;
               if (defaultInstance.scaler == null) return false;
               if (!inst.scaler.equals(defaultInstance.scaler)) return false;
             }
             if (inst.fit != defaultInstance.fit) return false;
             if (inst.centre != defaultInstance.centre) return false;
             if (inst.expandToFit != defaultInstance.expandToFit) return false;
             // The bounds boxes are compared by reference, so any box that is not the default's
             // own object is not default.
             if (inst.textBounds != defaultInstance.textBounds) return false;
             if (inst.minBounds != defaultInstance.minBounds) return false;
             // With exactly one base-class streamer, the inherited fields decide the remaining
             // result.
             if ((baseclasses != null) && (baseclasses.length == 1)) {
               return baseclasses[0].isDefault(arg);
             }
            return true;
        }
        public void findNonApib(OutStream out, Base arg) {
             TextArea inst = (TextArea) arg;
             // Checks only the object-valued fields, then the base class's fields.
             checkNonApibAgg(out, inst.condColor);
             checkNonApibObj(out, inst.textBounds);
             checkNonApibObj(out, inst.minBounds);
            if ((baseclasses != null) && (baseclasses.length == 1)) {
               baseclasses[0].findNonApib(out, arg);
             }
        }
    }   // TextArea.__SS

}  // public class TextArea extends GEntity implements Base,Serializable,RendererInterface
