/*
 * Represents a straight line as a graphic entity: absolute start and end points, a stroke
 * generator for its look, and cached drawing values rebuilt before each paint. setCoords is the
 * one routine that keeps start, end, the bounds box and the box-relative endpoints x1..y2 in step.
 * prepare calls setCoords again from start and end, then asks the stroke generator for an AWT
 * stroke and paint, and paint draws only when a stroke was obtained. The nested streamer reads and
 * writes only stroke, start and end, so the cached drawing fields are rebuilt rather than stored.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class GWLine extends GEntity implements Base, java.io.Serializable, RendererInterface {

    /**
     * One streamer serves every GWLine; it is built when the class loads, and its constructor
     * registers it under the type name "GWLine".
     */
    public static final GWLine.__SS streamer = new GWLine.__SS();

    public StreamerSupport getStreamer() {
        return streamer;
    }

    /**
     * Source of both the AWT stroke and the paint; when null, prepare leaves the line invisible.
     */
    public StrokeGenerator stroke;

    /**
     * Absolute endpoints; setCoords creates them when missing and writes both, along with the
     * bounds.
     */
    public Coord start;

    public Coord end;

    // these fields are derived
    java.awt.Stroke awtStroke = null;
    java.awt.Paint linePaint = null;
    boolean visible = true;

    /**
     * Set only by setCoords; drawLine hands them to Line2D unchanged, so the line is drawn in
     * coordinates measured from the bounds origin, not from start and end.
     */
    double x1, y1, x2, y2;

    public RendererInterface getRenderer() {
        return this;
    }

    // ----- Graphical representation -----

    public synchronized void paint(GEntity e, java.awt.Graphics2D g, BBox damage) {
        try {
            prepare(e, g, damage);
            if (!visible)
                return;
            drawLine(e, g);
        } catch (Exception exc) {
            System.err.println("GE.paint got " + exc);
            System.err.println("GE.paint stroke = " + awtStroke);
            System.err.println("GE.paint line_paint = " + linePaint);
            OutStream.writeObject(System.err, this);
            OutStream.writeObject(System.err, e);
        }
    }

    /**
     * Compares the absolute endpoints, so a zero-length line draws nothing even when a stroke
     * exists.
     */
    private void drawLine(GEntity e, java.awt.Graphics2D g) {
        // if start and end are equal, don't draw.
        if ((start.x == end.x) && (start.y == end.y))
            return;

        // XOR mode is switched on only when the entity belongs to a workspace drawing an overlay;
        // a null workspace draws normally.
        if (e.workspace != null && e.workspace.drawOverlay)
            e.setupXorMode(g);
        g.setStroke(awtStroke);
        g.setPaint(linePaint);
        java.awt.geom.Line2D shape;
        shape = new java.awt.geom.Line2D.Double(x1, y1, x2, y2);
        g.draw(shape);
    }

    /**
     * Resets every cached field first so a stroke or paint from an earlier call cannot survive a
     * removed stroke generator.
     */
    public void prepare(GEntity e, java.awt.Graphics2D g, BBox damage) {
        visible = true;
        awtStroke = null;
        linePaint = null;
        // Rebuilds bounds and x1..y2 from start and end, which the streamer assigns directly
        // without going through setCoords.
        if (start != null && end != null)
            setCoords(start.x, start.y, end.x, end.y);

        if (awtStroke == null)
            if (stroke != null) {
                awtStroke = stroke.getStroke(e);
                linePaint = stroke.getPaint(e);
            }
        // False when there is no stroke generator or it returned a null stroke; paint then returns
        // before drawing.
        visible = (awtStroke != null);
    }

    public synchronized void change() {
    }

    /**
     * A null color leaves stroke unset, so the line never becomes visible; otherwise the width is
     * narrowed to float, e.g. 2.5 becomes LineInfo width 2.5f.
     */
    public GWLine(String color, double width) {
        this();
        if (color != null) {
            LineInfo lineInfo = new LineInfo();
            lineInfo.width = (float) width;
            lineInfo.color = color;
            stroke = lineInfo;
        }
    }

    /**
     * Creates a fresh end when missing so setCoords can reuse its current coordinates for the
     * unchanged point.
     */
    public void setStart(double sx, double sy) {
        if (end == null) {
            end = new Coord();
        }
        setCoords(sx, sy, end.x, end.y);
    }

    /**
     * Example: on a new line, setStart(3, 4) then setEnd(1, 8) gives bounds x 1, w 2, y 4, h 4,
     * with x1 2, x2 0, y1 0, y2 4.
     */
    public void setEnd(double ex, double ey) {
        if (start == null) {
            start = new Coord();
        }
        setCoords(start.x, start.y, ex, ey);
    }

    /**
     * Widths and heights are never negative because the smaller coordinate always becomes the box
     * origin.
     */
    public void setCoords(double sx, double sy, double ex, double ey) {
        if (end == null) {
            end = new Coord();
        }
        if (start == null) {
            start = new Coord();
        }
        if (bounds == null) {
            bounds = new BBox();
        }
        // bbox spans both points; x1, y1, x2, y2 are the endpoints relative to its origin
        if (sx < ex) {
            bounds.x = sx;
            bounds.w = ex - sx;
            x1 = 0.0;
            x2 = bounds.w;
        } else {
            // Equal coordinates land here, giving a zero width and both offsets 0.
            bounds.x = ex;
            bounds.w = sx - ex;
            x2 = 0.0;
            x1 = bounds.w;
        }
        if (sy < ey) {
            bounds.y = sy;
            bounds.h = ey - sy;
            y1 = 0.0;
            y2 = bounds.h;
        } else {
            bounds.y = ey;
            bounds.h = sy - ey;
            y2 = 0.0;
            y1 = bounds.h;
        }

        // Writes into the existing Coord objects rather than replacing them, so anything holding
        // the same start or end object sees the change.
        start.x = sx;
        start.y = sy;
        end.x = ex;
        end.y = ey;
    }

    /**
     * Uses the streamer's formatting for the two endpoints, giving "GWLine: " then start, "-",
     * end.
     */
    public String toString() {
        String s = "";
        s += "GWLine: ";
        s += streamer.stringify_value(start, this, ":start");
        s += "-";
        s += streamer.stringify_value(end, this, ":end");
        s += "";
        return s;
    }

    /**
     * setup runs first so the shared default instance exists; initDefaults is skipped while
     * StreamerSupport.initialized is false.
     */
    public GWLine() {
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized)
            return;
        initDefaults();
    }

    void initDefaults() {
    }

    /**
     * Describes the three streamed fields through parallel arrays whose position is the field ID:
     * 0 stroke, 1 start, 2 end; ID 3, one past the last, stands for the base-class data.
     */
    static class __SS extends StreamerSupport {

        public Base getDefaultInstance() {
            return defaultInstance;
        }

        GWLine defaultInstance = null;

        private String[] fieldNames = { ":stroke", // StrokeGenerator
                ":start", // Coord
                ":end", // Coord

        };

        // names of these strings should match fieldnames
        private String[] displayNames = { ":stroke", // StrokeGenerator
                ":start", // Coord
                ":end", // Coord

        };

        /**
         * Each flag array holds one entry per name in fieldNames, in the same order, and so must
         * change along with it.
         */
        private boolean[] transientFlags = {
                false,
                false,
                false,
        };

        private boolean[] staticFlags = {
                false,
                false,
                false,
        };

        private boolean[] hiddenFlags = {
                false,
                false,
                false,
        };

        private int[] fieldTypes = {
                9,
                9,
                9,
        };

        // Enum info, if any.
        private EnumInfo[] enumInfos = { null, null, null, };

        private String[] fieldComments = {
                null,
                null,
                null,
        };

        private StreamerSupport[][] allowed = {
                null,
                null,
                null,
        };

        private String[] fieldSubtypes = {
                "StrokeGenerator",
                "Coord",
                "Coord",
        };

        // class constructor
        public __SS() {
            __type = "GWLine";
            __icon = null;
            __comment = null;

            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = staticFlags;
            __field_hidden = hiddenFlags;
            __field_transient = transientFlags;

            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowed;

            register(__type, this);
        }

        private boolean setupDone = false;

        /**
         * setupDone is set before the default instance is created, so if that creation runs the
         * GWLine constructor, its call to setup returns at once instead of recursing.
         */
        protected void setup() {
            if (setupDone)
                return;

            setupDone = true;
            defaultInstance = (GWLine) newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }

        public boolean isDummy() {
            return false;
        }

        public Base new_instance() {
            return new GWLine();
        }

        public Base[] new_array(int n) {
            return new GWLine[n];
        }

        public boolean read(InStream s, Base b) {
            int fieldID = -1;
            // Reads until nextField returns a negative ID and stops early with false as soon as
            // one field fails.
            while ((fieldID = s.nextField(fieldID, this)) >= 0) {
                if (!readField(s, b, fieldID))
                    return false;
            }
            return true;
        }

        public boolean readField(InStream s, Base b, int fieldID) {
            if (fieldID > __field_names.length) {
                // IDs past the base-class marker belong to the base streamer, shifted down by this
                // class's field count plus one; e.g. ID 5 becomes base field 1.
                return getBaseClassStreamer().readField(s, b, fieldID - __field_names.length - 1);
            }
            GWLine item = (GWLine) b;
            switch (fieldID) {
            case 0:
                item.stroke = (StrokeGenerator) s.getObject(__allowed[0]);
                break;
            case 1:
                item.start = (Coord) s.getObject(__allowed[1]);
                break;
            case 2:
                item.end = (Coord) s.getObject(__allowed[2]);
                break;

            case 3:
                s.readBaseClasses(b, this, 0);
                break;

            default:
                if ((fieldID >= 0) && (fieldID <= 3))
                    break;

                // Any ID not handled above, such as a negative one passed in directly, is reported
                // to the stream and ends the read with false.
                s.error("Reader for GWLine: illegal field number:" + fieldID);
                return false;
            }
            return true;
        }

        public boolean write(OutStream s, Base b) {
            GWLine item = (GWLine) b;
            int fieldID = -1;
            while ((fieldID = s.nextField(fieldID, this)) >= 0) {
                switch (fieldID) {
                case 0:
                    // Each value goes out with the default instance's value beside it, for the
                    // stream to compare.
                    s.putObject(item.stroke, fieldID, defaultInstance.stroke, this);
                    break;
                case 1:
                    s.putObject(item.start, fieldID, defaultInstance.start, this);
                    break;
                case 2:
                    s.putObject(item.end, fieldID, defaultInstance.end, this);
                    break;

                case 3:
                    s.writeBaseClasses(b, this);
                    break;

                default:
                    if ((fieldID >= 0) && (fieldID <= 3))
                        break;
                    s.error("Writer for GWLine: illegal field number:" + fieldID);
                    return false;
                }
            }
            return true;
        }

        /**
         * Object fields are compared with !=, so only the same object, or null on both sides,
         * matches the default; the base streamer is consulted only when exactly one exists.
         */
        public boolean isDefault(Base b) {
            GWLine item = (GWLine) b;
            if (item.stroke != defaultInstance.stroke) {
                return false;
            }
            if (item.start != defaultInstance.start) {
                return false;
            }
            if (item.end != defaultInstance.end) {
                return false;
            }
            if (baseclasses != null)
                if ((baseclasses.length == 1)) {
                    return baseclasses[0].isDefault(b);
                }
            return true;
        }

        /**
         * Hands each object field to checkNonApibObj, then repeats the check through the base
         * streamer under the same single-base rule as isDefault.
         */
        public void findNonApib(OutStream s, Base b) {
            // nonApib fields are checked here for single inheritance.
            GWLine item = (GWLine) b;
            checkNonApibObj(s, item.stroke);
            checkNonApibObj(s, item.start);
            checkNonApibObj(s, item.end);

            if (baseclasses != null)
                if ((baseclasses.length == 1)) {
                    baseclasses[0].findNonApib(s, b);
                }
        }

    } // end of class GWLine's streamer.

};
