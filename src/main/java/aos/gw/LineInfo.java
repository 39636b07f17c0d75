/*
 * Holds the settings for one solid or dashed line style as plain values and converts them on
 * demand: getStroke builds a java.awt.BasicStroke from width, cap, join, miter limit and dash
 * pattern, and getPaint turns the color string into a Paint, with the GW helpers doing all the
 * parsing. Nothing is cached, so each call rebuilds from the current field values. The nested
 * streamer reads and writes all six fields by ID and compares them against a shared default
 * instance whose width is 0 and miter limit 11.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

/**
 * A StrokeGenerator for specifying stroke parameters. This is used to instantiate a Java
 * BasicStroke object.
 **/

public class LineInfo extends StrokeGenerator implements Base, java.io.Serializable {

    /**
     * Shared streamer for every LineInfo, registered under "LineInfo" when the class loads.
     */
    public static final LineInfo.__SS streamer = new LineInfo.__SS();

    public StreamerSupport getStreamer() {
        return streamer;
    }

    /**
     * Line width handed to BasicStroke after clamping; defaults to 0.
     */
    public float width;

    /**
     * Cap and join are text that GW parses into the integer codes BasicStroke takes; a null value
     * is passed to the parser as is.
     */
    public String cap;

    public String join;

    /**
     * Defaults to 11; BasicStroke rejects a limit below 1 when the join is a miter join.
     */
    public float miterLimit;

    /**
     * Null means a solid line; otherwise GW reads both the dash lengths and the dash phase from
     * this one string.
     */
    public String pattern;

    /**
     * Turned into a Paint by GW.parseColor on every getPaint call.
     */
    public String color;

    // returns a Java Stroke (BasicStroke) object.
    public java.awt.Stroke getStroke(GEntity g) {
        // the static class StrokeParser does all of our work...

        float myWidth = this.width;
        // BasicStroke throws IllegalArgumentException on a negative width, so e.g. -2 becomes 0,
        // which BasicStroke draws as its thinnest line.
        if (myWidth < 0)
            myWidth = 0;
        int c = GW.parseCap(cap);
        int j = GW.parseJoin(join);
        if (pattern == null) {
            return new java.awt.BasicStroke(myWidth, c, j, miterLimit);
        }
        // dash phase and dash array are both parsed from the pattern string
        float phase = GW.parsePhase(pattern);
        float[] fPattern = GW.parsePattern(pattern);
        // A null or single-entry dash array falls back to a solid stroke with the same width, cap,
        // join and miter limit, so only two or more dash lengths produce a dashed line.
        if (fPattern == null || fPattern.length < 2) {
            return new java.awt.BasicStroke(myWidth, c, j, miterLimit);
        }
        return new java.awt.BasicStroke(myWidth, c, j, miterLimit, fPattern, phase);
    }

    public java.awt.Paint getPaint(GEntity g) {
        return GW.parseColor(color);
    }

    /**
     * Shows only the pattern, e.g. "LineInfo: " followed by the streamer's rendering of it.
     */
    public String toString() {

        String s = "";
        s += "LineInfo: ";
        s += streamer.stringify_value(pattern, this, ":pattern");
        s += "";
        return s;
    }

    /**
     * Same order as GWLine: setup first, then defaults only once StreamerSupport.initialized is
     * true; before that width and miterLimit stay 0.
     */
    public LineInfo() {
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized)
            return;
        initDefaults();
    }

    /**
     * Only the two floats get defaults; cap, join, pattern and color stay null, and a null pattern
     * gives a solid stroke.
     */
    void initDefaults() {
        width = 0.0f;
        miterLimit = 11.0f;
    }

    /**
     * Field IDs follow fieldNames: 0 width, 1 cap, 2 join, 3 miter limit, 4 pattern, 5 color, with
     * 6 marking the base-class data; every parallel array below must keep this order and a length
     * of six.
     */
    static class __SS extends StreamerSupport {

        public Base getDefaultInstance() {
            return defaultInstance;
        }

        LineInfo defaultInstance = null;

        private String[] fieldNames = { ":width", // float
                ":cap", // String
                ":join", // String
                ":miter", // float
                ":pattern", // String
                ":color", // String

        };

        // names of these strings should match fieldnames
        private String[] displayNames = { ":width", // float
                ":cap", // String
                ":join", // String
                ":miter", // float
                ":pattern", // String
                ":color", // String

        };

        private boolean[] transientFlags = { false, false, false, false, false, false, };

        private boolean[] staticFlags = { false, false, false, false, false, false, };

        private boolean[] hiddenFlags = { false, false, false, false, false, false, };

        private int[] fieldTypes = { 6, 8, 8, 6, 8, 8, };

        // Enum info, if any.
        private EnumInfo[] enumInfos = { null, null, null, null, null, null, };

        private String[] fieldComments = { null, // float
                null, // String cap
                null, // String join
                null, // float miterlimit
                null, // String pattern
                null, // String color

        };

        private StreamerSupport[][] allowed = {
                null,
                null,
                null,
                null,
                null, // string
                null,

        };

        private String[] fieldSubtypes = {
                null, // float
                null, // String cap
                null, // String join
                null, // float miterlimit
                null, // String pattern
                null, // String color

        };

        // class constructor
        public __SS() {
            __type = "LineInfo";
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
         * As in GWLine, setupDone is set before the default instance is built, so a constructor
         * call back into setup returns at once.
         */
        protected void setup() {
            if (setupDone)
                return;

            setupDone = true;
            defaultInstance = (LineInfo) newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }

        /**
         * Reapplies initDefaults to the default instance, which its constructor skipped if
         * StreamerSupport was not yet initialized when setup ran.
         */
        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }

        public boolean isDummy() {
            return false;
        }

        public Base new_instance() {
            return new LineInfo();
        }

        public Base[] new_array(int n) {
            return new LineInfo[n];
        }

        /**
         * Loops until nextField returns a negative ID and returns false on the first field that
         * fails.
         */
        public boolean read(InStream s, Base b) {
            int fieldID = -1;
            while ((fieldID = s.nextField(fieldID, this)) >= 0) {
                if (!readField(s, b, fieldID))
                    return false;
            }
            return true;
        }

        public boolean readField(InStream s, Base b, int fieldID) {
            if (fieldID > __field_names.length) {
                // Base-class field IDs are shifted down by seven, the six own fields plus the
                // marker; e.g. ID 8 becomes base field 1.
                return getBaseClassStreamer().readField(s, b, fieldID - __field_names.length - 1);
            }
            LineInfo item = (LineInfo) b;
            switch (fieldID) {
            case 0:
                // The stored width may be negative; getStroke clamps it only when it builds the
                // stroke, so the stored value is kept.
                item.width = s.getFloat();
                break;
            case 1:
                item.cap = s.getString(false);
                break;
            case 2:
                item.join = s.getString(false);
                break;
            case 3:
                item.miterLimit = s.getFloat();
                break;
            case 4:
                item.pattern = s.getString(false);
                break;
            case 5:
                item.color = s.getString(false);
                break;

            case 6:
                s.readBaseClasses(b, this, 0);
                break;

            default:
                if ((fieldID >= 0) && (fieldID <= 6))
                    break;

                // Any ID left unhandled, such as a negative one passed in directly, is reported
                // and stops the read with false.
                s.error("Reader for LineInfo: illegal field number:" + fieldID);
                return false;
            }
            return true;
        }

        public boolean write(OutStream s, Base b) {
            LineInfo item = (LineInfo) b;
            int fieldID = -1;
            while ((fieldID = s.nextField(fieldID, this)) >= 0) {
                switch (fieldID) {
                case 0:
                    // Each field is written with the default instance's value beside it, for the
                    // stream to compare.
                    s.putFloat(item.width, fieldID, defaultInstance.width, this);
                    break;
                case 1:
                    s.putString(item.cap, fieldID, defaultInstance.cap, this);
                    break;
                case 2:
                    s.putString(item.join, fieldID, defaultInstance.join, this);
                    break;
                case 3:
                    s.putFloat(item.miterLimit, fieldID, defaultInstance.miterLimit, this);
                    break;
                case 4:
                    s.putString(item.pattern, fieldID, defaultInstance.pattern, this);
                    break;
                case 5:
                    s.putString(item.color, fieldID, defaultInstance.color, this);
                    break;

                case 6:
                    s.writeBaseClasses(b, this);
                    break;

                default:
                    if ((fieldID >= 0) && (fieldID <= 6))
                        break;
                    s.error("Writer for LineInfo: illegal field number:" + fieldID);
                    return false;
                }
            }
            return true;
        }

        /**
         * Floats compare with !=, so a NaN never counts as default; strings match when both are
         * the same reference, null included, or when both are non-null and equal.
         */
        public boolean isDefault(Base b) {
            LineInfo item = (LineInfo) b;
            if (item.width != defaultInstance.width) {
                return false;
            }
            if (item.cap != defaultInstance.cap) {
                // A null on only one side means not default.
                if (item.cap == null)
                    return false;

                if (defaultInstance.cap == null)
                    return false;

                if (!item.cap.equals(defaultInstance.cap))
                    return false;
            }
            if (item.join != defaultInstance.join) {
                if (item.join == null)
                    return false;

                if (defaultInstance.join == null)
                    return false;

                if (!item.join.equals(defaultInstance.join))
                    return false;
            }
            if (item.miterLimit != defaultInstance.miterLimit) {
                return false;
            }
            if (item.pattern != defaultInstance.pattern) {
                if (item.pattern == null)
                    return false;

                if (defaultInstance.pattern == null)
                    return false;

                if (!item.pattern.equals(defaultInstance.pattern))
                    return false;
            }
            if (item.color != defaultInstance.color) {
                if (item.color == null)
                    return false;

                if (defaultInstance.color == null)
                    return false;

                if (!item.color.equals(defaultInstance.color))
                    return false;
            }
            // The base streamer decides the rest only when there is exactly one.
            if (baseclasses != null)
                if ((baseclasses.length == 1)) {
                    return baseclasses[0].isDefault(b);
                }
            return true;
        }

        /**
         * This class checks none of its own fields, all floats and strings, and only passes on to
         * a single base streamer.
         */
        public void findNonApib(OutStream s, Base b) {
            // nonApib fields are checked here for single inheritance.
            LineInfo item = (LineInfo) b;

            if (baseclasses != null)
                if ((baseclasses.length == 1)) {
                    baseclasses[0].findNonApib(s, b);
                }
        }

    } // end of class LineInfo's streamer.

};
