/*
 * Describes a rectangle, optionally with rounded corners, and builds its java.awt Shape either
 * from an explicit BBox or, when none is set, from the entity's bounds placed at the origin. The
 * nested streamer streams bbox as an object and rounding as a double, checks both against a
 * default instance and hands higher field numbers to the base class streamer. Setup runs once,
 * from the first constructor call, and builds that default instance.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.Serializable;

public class RectInfo extends ShapeGenerator implements Base, Serializable {
    public static final RectInfo.__SS streamer = new RectInfo.__SS();
    public BBox bbox;
    public double rounding;
    public StreamerSupport getStreamer() { return streamer; }

    public Shape getShape(GEntity entity) {
	BBox bbox = this.bbox;
	if (bbox == null) {
	    // Without its own bbox and without entity bounds there is nothing to size the rectangle
	    // from, so no shape is returned.
	    if (entity.bounds == null) return null;
	    bbox = new BBox(entity.bounds);
	    // x and y are zeroed on the new BBox object only, so the shape sits at the entity's local
	    // origin and entity.bounds itself is left unchanged.
	    bbox.x = 0.0;
	    bbox.y = 0.0;
	}
	// Rounding of zero or less gives a plain rectangle; a positive value is used as both arc width
	// and arc height, so rounding 5 gives 5 by 5 corner arcs.
	if (this.rounding <= 0.0) {
	    return new Rectangle2D.Double(bbox.x, bbox.y, bbox.w, bbox.h);
	} else {
	    return new RoundRectangle2D.Double(bbox.x, bbox.y, bbox.w, bbox.h,
					       rounding, rounding);
	}
    }

    public String toString() {
        String result = "";
	result += "RectInfo";
        return result;
    }
    public RectInfo() {
        super();
        // Initialize the streamer support functions.
        streamer.setup();
        getStreamer();
        // Defaults are only applied once the streamer support is fully initialized.
        if (!StreamerSupport.initialized) return;
        this.initDefaults();
    }
    void initDefaults() {
        // With rounding 0.0 and bbox left null, a fresh RectInfo draws a plain rectangle sized
        // from the entity's bounds.
        this.rounding = 0.0;
    }
    static class __SS extends StreamerSupport {
        RectInfo defaultInstance = null;
	public Base getDefaultInstance() { return defaultInstance; }
        private String[] fieldNames = { ":bbox"
                ,":rounding"
                 };
        private String[] displayNames = { ":bbox"
                ,":rounding"
                 };
        private boolean[] transients = {  false
                 ,false
                 };
        private boolean[] statics = {  false
                 ,false
                 };
        private boolean[] hiddens = {  false
                 ,false
                 };
        /**
         * Parallel per-field tables indexed by field number: entry 0 is bbox, whose subtype is
         * named BBox, and entry 1 is rounding.
         */
        private int[] types = {  9
                 ,7
                 };
        private EnumInfo[] enumInfos = { null
                 , null
                 };
        private String[] comments = { null
                 , null
                 };
        private StreamerSupport[][] allowedTypes = { null
                 , null
                 };
        private String[] subtypes = { "BBox"
                 , null
                 };
        public __SS() {
	    __type = "RectInfo";
	    __icon = null;
	    __comment = null;
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = types;
	    __field_static = statics;
	    __field_hidden = hiddens;
	    __field_transient = transients;
	    __field_subtypes = subtypes;
	    __field_comments = comments;
	    __enuminfos = enumInfos;
	    __allowed = allowedTypes;
            register(__type, this);
        }
        private boolean setupDone = false;
	protected void setup() {
	    if (setupDone) return;
	    // The flag is set before newInstance so any re-entrant setup call made while the default
	    // instance is being built returns at once.
	    setupDone = true;
            defaultInstance = (RectInfo)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = findBaseStreamer(defaultInstance.getClass());
	}
        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }
        public boolean isDummy() { return false; }
        public Base new_instance() { return new RectInfo(); }
        public Base[] new_array(int size) { return new RectInfo[size]; }
        public boolean read(InStream is, Base obj) {
            int field_num = -1;
            // nextField is fed the previous number, starting from -1; reading stops at the first
            // field that fails.
            while ((field_num = is.nextField(field_num, this)) >= 0) {
                if (!readField(is, obj, field_num)) return false;
            }
            return true;
        }

        public boolean readField(InStream is, Base obj,
                                 int field_num) {
            // Fields 0 and 1 are bbox and rounding and 2 is the base class block; larger numbers
            // are shifted down by three, so field 5 reaches the base streamer as 2.
            if (field_num > __field_names.length) {
                return (getBaseClassStreamer().
			readField(is, obj, field_num - __field_names.length - 1));
            }
	    RectInfo target = (RectInfo)obj;
            switch (field_num) {
            case 0:
                // Reads a nested object, passing the allowed-type entry recorded for field 0, and
                // casts the result to BBox.
                target.bbox = (BBox)is.getObject(__allowed[0]);
                break;
            case 1:
                target.rounding = is.getDouble();
                break;
            case 2: // base class fields
                is.readBaseClasses(obj, this, 0);
                break;
            default:
                if (field_num >= 0 && field_num <= 2) break;
                is.error("Reader for RectInfo: illegal field number:"+field_num);
                return false;
            }
            return true;
        }

        public boolean write(OutStream os, Base obj) {
	    RectInfo target = (RectInfo)obj;
	    int field = -1;
	    while ((field = os.nextField(field, this)) >= 0) {
		switch (field) {
                    case 0:
                        // The default instance's bbox and rounding are handed over with each
                        // value, so the output stream can compare them.
                        os.putObject(((RectInfo)target).bbox, field, defaultInstance.bbox, this);
                        break;
                    case 1:
                        os.putDouble(((RectInfo)target).rounding, field, defaultInstance.rounding, this);
                        break;
                    case 2: // base class fields
                        os.writeBaseClasses(obj, this);
                        break;
                    default:
                        if (field >= 0 && field <= 2) break;
                        os.error("Writer for RectInfo: illegal field number:"+field);
                        return false;
                    }
                }
                return true;
            }
        public boolean isDefault(Base obj) {
            RectInfo object = (RectInfo)obj;
        // bbox is compared by reference, so with a null default any non-null bbox counts as
        // non-default; rounding must match exactly.
        if (object.bbox != defaultInstance.bbox) return false;
        if (object.rounding != defaultInstance.rounding) return false;
        if (baseclasses == null || baseclasses.length != 1) return true;
        return baseclasses[0].isDefault(obj);
        }
        public void findNonApib(OutStream os, Base obj) {
        // The nested bbox is checked before the base class streamer is consulted.
        checkNonApibObj(os, ((RectInfo)obj).bbox);
        if (baseclasses == null || baseclasses.length != 1) return;
        baseclasses[0].findNonApib(os, obj);
        }
    }
}
