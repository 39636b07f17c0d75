/*
 * Paints an entity from three pluggable parts, a shape, a stroke with its line paint, and a fill
 * paint, and keeps the generated values in a cache until something invalidates it. Each paint call
 * first lets the conditional arrays swap generators for the current entity, rebuilds the cache
 * only when a generator changed or change() was called, then draws the outline and the fill in the
 * order fillFirst sets. The cache fields and cacheValid are shared by paint, updateCache and
 * change; paint and change are synchronized, updateCache is public and is not. The nested streamer
 * describes the seven persisted fields and reads, writes and compares instances against a default
 * instance.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.io.Serializable;

/** Default renderer for GEntities. Just draws using a particular shape,
    stroke, interior or exterior fill color etc. This implementation caches the
    shape, stroke, etc and then just issues draw(shape) etc commands.
    */

public class DefRenderer
        extends Renderer
        implements Base,Serializable,RendererInterface
    {
// __SS
public StreamerSupport getStreamer() { return streamer; }
/**
 * A single streamer is shared by every instance and is created when the class is initialized.
 */
public static final DefRenderer.__SS streamer = new DefRenderer.__SS();

/**
 * Persisted as fields 0 to 2; updateConditionals assigns a newly selected generator to these
 * fields, so a conditional choice replaces the configured generator on this object itself.
 */
public ShapeGenerator shapeGenerator;
public StrokeGenerator strokeGenerator;
public PaintGenerator fillGenerator;
/**
 * When true the fill is painted before the outline, so the line ends up on top; the default false
 * paints the fill over the line.
 */
public boolean fillFirst;
/**
 * Persisted as fields 4 to 6; a null array leaves the matching generator fixed, and an element of
 * the wrong type sets the array to null.
 */
public Conditional[] condShape;
public Conditional[] condStroke;
public Conditional[] condFill;

// ...............................................................
public RendererInterface resolveInstance() { return this; }





//----------------------------------------------------------------+
//                              INTERNALS

// The drawing caches.
Shape shape = null;
/**
 * The cached values are rebuilt together by updateCache; linePaint comes from the stroke
 * generator, not from the fill generator.
 */
Stroke stroke = null;
Paint fillPaint = null;
Paint linePaint = null;

/**
 * False when there is no shape, or when there is neither a stroke nor a fill paint; paint then
 * returns right after checking the cache.
 */
private boolean visible = true; // cached visibility of shape and paints

/**
 * Cleared by change() and whenever a conditional selects a different generator; set again only by
 * updateCache.
 */
private boolean cacheValid = false; // cache needs updating flag

//----------------------------------------------------------------+

// If the gw has changeable graphics params (eg conditional colors,
// stroke widths..) the settings are stored in the appropriate cache.
// If conditionals are used, the caches need updating with every gw
// change. This is controlled by arrays of conditional objects. If
// the conditional arrays exist they are evaluated and the cache
// invalidated whenever the selected generator changes.

private
void updateConditionals(GEntity gw)
    {
    // A null result leaves the current generator in place; generators are compared by reference,
    // so only a switch to a different object invalidates the cache.
    if (condShape != null) {
        Base b = Conditional.evaluate(gw,condShape);
        if (b != null) {
            // A wrong type is reported, and the array is set to null so that later paints no
            // longer evaluate it.
            if (! (b instanceof ShapeGenerator)) {
                System.err.println("DefRenderer: " + b +
                                            " is not a ShapeGenerator");
                System.err.println("*** Discarding condShape ***");
                condShape = null;
            }
            ShapeGenerator newshape = (ShapeGenerator) b;
            if (newshape != shapeGenerator) {
                shapeGenerator = newshape;
                cacheValid = false;
            }
        }
    }
    if (condStroke != null) {
        Base b = Conditional.evaluate(gw,condStroke);
        if (b != null) {
            if (! (b instanceof StrokeGenerator)) {
                System.err.println("DefRenderer: " + b +
                                            " is not a StrokeGenerator");
                System.err.println("*** Discarding condStroke ***");
                condStroke = null;
            }
            StrokeGenerator newstroke = (StrokeGenerator) b;
            if (newstroke != strokeGenerator) {
                strokeGenerator = newstroke;
                cacheValid = false;
            }
        }
    }

    if (condFill != null) {
        Base b = Conditional.evaluate(gw,condFill);
        if (b != null) {
            if (! (b instanceof PaintGenerator)) {
                System.err.println("DefRenderer: " + b +
                                            " is not a PaintGenerator");
                System.err.println("*** Discarding condFill ***");
                condFill = null;
            }
            PaintGenerator newfill = (PaintGenerator) b;
            if (newfill != fillGenerator) {
                fillGenerator = newfill;
                cacheValid = false;
            }
        }
    }
    }

//---------------------------------------------+
// Draw with current shape, fill and border settings

public synchronized
void paint(GEntity gw, Graphics2D g, BBox rc)
    {
    try {
        // Conditionals run before the cache check because a switch of generator is what clears
        // cacheValid.
        updateConditionals(gw);

        if (!cacheValid) updateCache(gw,g,rc);

        // An invisible entity draws nothing, but its cache still counts as valid, so the next
        // paint does not rebuild it unless something invalidates it.
        if (visible == false) return;

        // Exactly one of the two fillShape calls runs, so the fill is drawn once, either before or
        // after the line.
        if (fillFirst) fillShape(gw,g);
        drawLine(gw,g);
        if (fillFirst == false) fillShape(gw,g);
    }
    catch (Exception e) {
        // Any exception from the generators or the graphics is caught here: the cached values are
        // printed, then the stack trace, and both this renderer and the entity are written to
        // standard error with OutStream.writeObject, and the paint is abandoned.
        System.err.println( "GE.paint got " + e);
        System.err.println( "GE.paint shape = " + shape);
        System.err.println( "GE.paint stroke = " + stroke);
        System.err.println( "GE.paint line_paint = " + linePaint);
        System.err.println( "GE.paint paint = " + fillPaint);

        e.printStackTrace();
        OutStream.writeObject(System.err,this);
        OutStream.writeObject(System.err,gw);
    }
    }

//---------------------------------------------+
// Draw the line

private
void drawLine(GEntity gw, Graphics2D g)
    {
    // With no line paint nothing is outlined even when a stroke exists; with a null stroke, g
    // keeps whatever stroke it already had.
    if (linePaint == null || shape == null) return;

    Color black = Color.black;

    // When the workspace draws an overlay, the entity's setupXorMode is called on g before the
    // paint is set; fillShape does the same.
    if (gw.workspace.drawOverlay)
        gw.setupXorMode(g);

    if (stroke != null) g.setStroke(stroke);
    g.setPaint(linePaint);
    shape.getPathIterator(g.getTransform());
    double[] coords = new double[6];
    g.draw(shape);
    }

//---------------------------------------------+
// Fill the shape with the cached fill paint.

private
void fillShape(GEntity gw, Graphics2D g)
    {
    if (fillPaint == null || shape == null) {
        return;
    }

    if (gw.workspace.drawOverlay)
        gw.setupXorMode(g);

    g.setPaint(fillPaint);
    g.fill(shape);
    }
//--------------------------------------------------------------------------+
// RENDERER MANAGEMENT
//--------------------------------------------------------------------------+
// Build the cache with the current shape, fill and border settings
public
void updateCache(GEntity gw, Graphics2D g, BBox rc)
    {
    // cacheValid is set at the start, so a generator that is null simply leaves its value null
    // rather than causing another rebuild.
    cacheValid = true;
    visible = true;

    // All four values are cleared first, so a generator removed since the last build leaves no old
    // value behind.
    shape = null;
    stroke = null;
    linePaint = null;
    fillPaint = null;

// Update the cached shape and stroke. These are updated irrespective of
// whether the line and fill paints exist.
    if (shapeGenerator != null)
        shape = shapeGenerator.getShape(gw);

    // The stroke and the line paint are both taken from strokeGenerator; without one, nothing is
    // outlined.
    if (strokeGenerator != null) {
        stroke = strokeGenerator.getStroke(gw);
        linePaint = strokeGenerator.getPaint(gw);
    }

// Update fill paint
    if (fillGenerator != null) {
        fillPaint = fillGenerator.createPaint(gw);
    }

    // Example: shape present, stroke null and fill paint present gives visible; shape present with
    // stroke and fill paint both null gives invisible; no shape gives invisible whatever else is
    // set.
    visible = (shape != null);
    visible = visible && (stroke != null || fillPaint != null);
    }

////////////////////////////////////////////////////////////////+
// PUBLIC API MEMBER FUNCTIONS

//---------------------------------------------+
// Invalidate the cache causing it to be recomputed at next paint.

public synchronized
void change()
    { cacheValid = false; }

//---------------------------------------------+
// Setup a simple rectangular, stroked / filled renderer

public DefRenderer(String border_color, String fill_color, double linewidth)
    {
    // this() first runs the streamer setup and initDefaults; the generators below are then set on
    // the new object.
    this();
    // A null color leaves the matching generator null, so updateCache produces no stroke or paint
    // for that part.
    if (border_color != null) {
    // Stroke info
        LineInfo s = new LineInfo();
        s.width = (float) linewidth;
        s.color = border_color;
        strokeGenerator = s;
    }
    if (fill_color != null) {
    // Fill info
        FillInfo f = new FillInfo();
        f.color = fill_color;
        fillGenerator = f;
    }
    // A rectangle shape is supplied only when a stroke or a fill exists; with both colors null
    // there is no shape, and the renderer is never visible.
    if (strokeGenerator != null || fillGenerator != null) {
        shapeGenerator = new RectInfo();
    }
    }

//----------------------------------------------------------------+
// PUBLIC API FUNCTIONS
//----------------------------------------------------------------+

public String toString()
    {
    String s = "";
    s += "DefRenderer";
    return s;
    }

////////////////////////////////////////////////////////////////////
//--------------------           _init           ------------------+

// Initialize streamer support data for this type. Then call
// the default constructor for this type to create the
// default instance that other objects are compared to if
// they are written to a file.

public DefRenderer()
    {
    // As in CondStroke, initDefaults is skipped while the streamer reports it is not initialized,
    // and the streamer's init applies it to the default instance later.
    DefRenderer.streamer.setup();
    if ( ! getStreamer().initialized) return;
    initDefaults();
    }

void initDefaults()
    {
    // The default instance's value is what write passes as the default for field 3 and what
    // isDefault compares against.
    fillFirst = false;
    }



////////////////////////////////////////////////////////////////////
//--------------------               __SS               ------------
static class __SS
    extends StreamerSupport
    {
public Base getDefaultInstance() { return defaultInstance; }
/**
 * Built by setup; write passes its field values as defaults, and isDefault compares against it.
 */
DefRenderer defaultInstance = null;

// ...............................................................
private String[] fieldNames =
    { ":shape"
    , ":stroke"
    , ":fill"
    , ":fillFirst"
    , ":condShape"
    , ":condStroke"
    , ":condFill",
    };
/**
 * Parallel arrays: entry i of each describes field i of fieldNames, the order that readField and
 * write switch on.
 */
private String[] displayNames =
    { ":shape"
    , ":stroke"
    , ":fill"
    , ":fillFirst"
    , ":condShape"
    , ":condStroke"
    , ":condFill",
    };
private boolean[] transientFlags =
    { false
    , false
    , false
    , false
    , false
    , false
    , false,
    };
private boolean[] staticFlags =
    { false
    , false
    , false
    , false
    , false
    , false
    , false,
    };
private boolean[] hiddenFlags =
    { false
    , false
    , false
    , false
    , false
    , false
    , false,
    };
private int[] fieldTypes =
    { 9
    , 9
    , 9
    , 5
    , 10
    , 10
    , 10,
    };
private EnumInfo[] enumInfos =
    { null
    , null
    , null
    , null
    , null
    , null
    , null,
    };
private String[] fieldComments =
    { null
    , null
    , null
    , null
    , null
    , null
    , null,
    };
private StreamerSupport[][] allowed =
    { null
    , null
    , null
    , null
    , null
    , null
    , null,
    };
/**
 * Names the declared element or object type of each field; the boolean field fillFirst has none.
 */
private String[] subtypes =
    {
    "ShapeGenerator"
    , "StrokeGenerator"
    , "PaintGenerator"
    , null
    , "Conditional"
    , "Conditional"
    , "Conditional",
    };

public
__SS()
    {
    __type = "DefRenderer";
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
private boolean setupDone = false;
protected
void setup()
    {
    if (setupDone == true) return;
    setupDone = true;
    // The flag is set before newInstance, for the same reason as in CondStroke: a constructor
    // reached while the default instance is being built returns at once.
    defaultInstance = (DefRenderer)newInstance();
    setStreamedType(defaultInstance.getClass());
    baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

protected
void init()
    {
    setup();
    defaultInstance.initDefaults();
    }

public boolean isDummy()
    {
    return false;
    }
public Base new_instance()
    {
    return new DefRenderer();
    }
public Base[] new_array(int size)
    {
    return new DefRenderer[size];
    }

//---------------------------------------------+
public
boolean read(InStream str, Base base)
    {
    int fieldno = -1;
    while ( (fieldno = str.nextField( fieldno, this)) >= 0) {
        if (!readField(str, base, fieldno)) {
            return false;
        }
    }
    return true;
    }

public
boolean readField(InStream str, Base ob, int fieldno)
    {
    // Numbers 0 to 6 are this type's fields, 7 marks the base-class section, and larger numbers
    // are shifted: fieldno 9 becomes base field 1 (9 - 7 - 1).
    if (fieldno > __field_names.length) {
        return getBaseClassStreamer().readField(str, ob,
                fieldno - __field_names.length - 1);
    }
    DefRenderer obj = (DefRenderer)ob;

    switch (fieldno) {
    case 0:
        obj.shapeGenerator = (ShapeGenerator)str.getObject(__allowed[0]);
        break;
    case 1:
        obj.strokeGenerator = (StrokeGenerator)str.getObject(__allowed[1]);
        break;
    case 2:
        obj.fillGenerator = (PaintGenerator)str.getObject(__allowed[2]);
        break;
    case 3:
        obj.fillFirst = str.getBool();
        break;
    case 4:
        obj.condShape = (Conditional[])str.getAggregate(
                                Conditional.streamer,__allowed[4]);
        break;
    case 5:
        obj.condStroke = (Conditional[])str.getAggregate(
                                Conditional.streamer,__allowed[5]);
        break;
    case 6:
        obj.condFill = (Conditional[])str.getAggregate(
                                Conditional.streamer,__allowed[6]);
        break;
    case 7:
        str.readBaseClasses(ob, this, 0);
        break;
    default:
        // Numbers above 7 were handed on before the switch, so only negative numbers reach this
        // error.
        if (fieldno < 0 || fieldno > 7) {
            str.error("Reader for DefRenderer: illegal field number:"+fieldno);
            return false;
        }
    }
    return true;
    }

//---------------------------------------------+
public
boolean write(OutStream str, Base base)
    {
    DefRenderer obj = (DefRenderer)base;

    int fieldno = -1;
    while ( (fieldno = str.nextField( fieldno, this)) >= 0) {
        switch (fieldno) {
        case 0:
            str.putObject( obj.shapeGenerator, fieldno,
                            defaultInstance.shapeGenerator,this);
            break;
        case 1:
            str.putObject( obj.strokeGenerator, fieldno,
                            defaultInstance.strokeGenerator,this);
            break;
        case 2:
            str.putObject( obj.fillGenerator, fieldno,
                            defaultInstance.fillGenerator,this);
            break;
        case 3:
            // Each field is written with the default instance's value passed alongside it.
            str.putBool( obj.fillFirst,fieldno,defaultInstance.fillFirst,this);
            break;
        case 4:
            str.putAggregate( obj.condShape, fieldno,
                            defaultInstance.condShape,this);
            break;
        case 5:
            str.putAggregate( obj.condStroke, fieldno,
                            defaultInstance.condStroke,this);
            break;
        case 6:
            str.putAggregate( obj.condFill, fieldno,
                            defaultInstance.condFill,this);
            break;
        case 7:
            str.writeBaseClasses(base, this);
            break;
        default:
            if (fieldno < 0 || fieldno > 7) {
                str.error("Writer for DefRenderer: illegal field number:"
                                + fieldno);
                return false;
            }
        }
    }
    return true;
    }

//---------------------------------------------+
public
boolean isDefault(Base y)
    {
    DefRenderer obj0 = (DefRenderer)y;
    // Generators compare by reference, so a distinct but equal generator object makes the instance
    // non-default.
    if (obj0.shapeGenerator != defaultInstance.shapeGenerator) return false;
    if (obj0.strokeGenerator != defaultInstance.strokeGenerator) return false;
    if (obj0.fillGenerator != defaultInstance.fillGenerator) return false;
    if (obj0.fillFirst != defaultInstance.fillFirst) return false;
    // Each conditional array counts as default when it is the same reference as the default's, or
    // when both are non-null and empty.
    if (obj0.condShape!=defaultInstance.condShape) {
        if (obj0.condShape == null) return false;
        if (defaultInstance.condShape == null) return false;
        if (obj0.condShape.length != 0) return false;
        if (defaultInstance.condShape.length != 0) return false;
    }
    if (obj0.condStroke!=defaultInstance.condStroke) {
        if (obj0.condStroke == null) return false;
        if (defaultInstance.condStroke == null) return false;
        if (obj0.condStroke.length != 0) return false;
        if (defaultInstance.condStroke.length != 0) return false;
    }
    if (obj0.condFill!=defaultInstance.condFill) {
        if (obj0.condFill == null) return false;
        if (defaultInstance.condFill == null) return false;
        if (obj0.condFill.length != 0) return false;
        if (defaultInstance.condFill.length != 0) return false;
    }
    // Inherited fields are compared only when exactly one base streamer was found.
    if (baseclasses==null || baseclasses.length != 1) {
        return true;
    }
    return baseclasses[0].isDefault(y);
    }

//---------------------------------------------+
public
void findNonApib(OutStream str, Base ob)
    {
    DefRenderer obx = (DefRenderer)ob;
    // Single objects go through checkNonApibObj and arrays through checkNonApibAgg, then the one
    // base streamer, if found, checks inherited fields.
    checkNonApibObj(str, obx.shapeGenerator);
    checkNonApibObj(str, obx.strokeGenerator);
    checkNonApibObj(str, obx.fillGenerator);
    checkNonApibAgg(str, obx.condShape);
    checkNonApibAgg(str, obx.condStroke);
    checkNonApibAgg(str, obx.condFill);

    if (baseclasses==null || baseclasses.length != 1) {
        return;
    }
    baseclasses[0].findNonApib(str, ob);
    }

    }
}
