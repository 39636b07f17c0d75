/*
 * Produces a java.awt arc for a graphic entity from an optional box, a start angle, an extent and
 * a closure type, resolving the box against the entity's bounds and clip. The nested streamer
 * describes the four fields with parallel arrays, and it reads, writes and compares them field by
 * field against a default instance created once in setup. New instances get an open 180-degree arc
 * only after the streamer support reports itself initialized.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.io.Serializable;

public class ArcInfo extends ShapeGenerator implements Base, Serializable
{
    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer() { return streamer; }

    /** optional specification, else inherit from geometry. */
    public BBox bbox;

    /** start angle. */
    public double start;

    /** angular extent. */
    public double extent;

    /** One of Arc2D.CHORD, Arc2D.OPEN, Arc2D.PIE. */
    public int type;

    /**
     * Returns null when the entity has no bounds and there is no own box, or the own box has a
     * negative value that would be read from those bounds.
     */
    public Shape getShape(GEntity ge) {
	BBox nbbox = bbox;
	if (nbbox == null && ge.bounds == null)
	    return null;
	// Without its own box, the arc fills the entity's bounds placed at the origin.
	if (nbbox == null) {
	    nbbox = new BBox(ge.bounds);
	    nbbox.x = 0;
	    nbbox.y = 0;
	}
	else {
	    nbbox = new BBox(bbox);
	    if ((nbbox.x < 0 || nbbox.y < 0 || nbbox.w < 0 || nbbox.h < 0) && ge.bounds == null)
		return null;
	    // A negative x or y counts back from the far edge, and a negative w or h means the full
	    // bounds size: with bounds 100 by 50, a box of (-20, 5, -1, 30) becomes (80, 5, 100, 30).
	    if (nbbox.x < 0) nbbox.x += ge.bounds.w;
	    if (nbbox.y < 0) nbbox.y += ge.bounds.h;
	    if (nbbox.w < 0) nbbox.w = ge.bounds.w;
	    if (nbbox.h < 0) nbbox.h = ge.bounds.h;
	}
	// The clip only caps the size, never the position; with a clip 60 wide, the width above drops
	// from 100 to 60.
	if (ge.clip != null)  {
	    if (nbbox.w > ge.clip.w)
		nbbox.w = ge.clip.w;
	    if (nbbox.h > ge.clip.h)
		nbbox.h = ge.clip.h;
	}
        // Arc2D takes the start and extent in degrees.
        return new java.awt.geom.Arc2D.Double(
	    nbbox.x, nbbox.y,
	    nbbox.w, nbbox.h,
	    start,
	    extent,
	    type);
    }

    public String toString() {
        String ___s = "" + "ArcInfo";
        return ___s + ""; }

    static class __SS extends StreamerSupport
    {
        private ArcInfo defaultInstance = null;
        public Base getDefaultInstance() { return defaultInstance; }

        /**
         * Parallel arrays: index i in each one describes the same field, in the order of the field
         * numbers used by readField and write.
         */
        private String[] fieldNames = {":bbox", ":start", ":extent", ":type"};
        private String[] displayNames = {":bbox", ":start", ":extent", ":type"};
        private boolean[] transientFlags = {false, false, false, false};
        private boolean[] staticFlags = {false, false, false, false};
        private boolean[] hiddenFlags = {false, false, false, false};
 private int[] fieldTypes = {9, 7, 7, 3};
        private EnumInfo[] enumInfos = {null, null, null, null};
        private String[] fieldComments = {null, null, null, null};
        private StreamerSupport[][] allowed = {null, null, null, null};
        private String[] subtypes = {"BBox", null, null, null};
	public __SS() { 
	    __type = "ArcInfo";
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

        protected void setup()
        {
            if (setupDone) return;
	    // The flag is set before the default instance is made, so a setup call reached again while
	    // it is being created returns at once instead of recursing.
	    setupDone = true;
	    {
                Base so = newInstance();
		defaultInstance = (ArcInfo) so;

		setStreamedType(defaultInstance.getClass());
		baseclasses = findBaseStreamer(defaultInstance.getClass());
            }
	}    

        protected void init()
        {
            setup();
            // The default instance is reset to the setDefaults values even if it was created
            // before initialization finished.
            defaultInstance.setDefaults();
        }

        public boolean isDummy() { return false; }

	public Base new_instance() { return new ArcInfo(); }
	public Base[] new_array(int n) { return new ArcInfo[n]; }

	public boolean read(InStream __r, Base __so) {
            int __f = -1;
            while ((__f = __r.nextField(__f, this)) >= 0) {
                if (!readField(__r, __so, __f)) return false;
	    }
	    return true;
        }
        public boolean readField(InStream __r, Base __so, int __f) {
            // Numbers past the four own fields and the base-class slot belong to the base class,
            // shifted down: with four names, field 6 becomes base field 1.
            if (__f > __field_names.length) {
		return getBaseClassStreamer().readField(__r, __so, __f - __field_names.length - 1);
	    }
	    else {
            ArcInfo __me = (ArcInfo)__so;
	    switch(__f) {
		case 0:
		__me.bbox = (BBox)(__r.getObject(__allowed[0]));
		break;
		case 1:
		__me.start = (double)(__r.getDouble());
		break;
		case 2:
		__me.extent = (double)(__r.getDouble());
		break;
		case 3:
		__me.type = (int)(__r.getInt());
		break;
		// Number 4, one past the own fields, stands for the base-class part as a whole.
		case 4:
		__r.readBaseClasses(__so, this, 0);
		break;
		default:
		if (__f < 0 || __f > 4) {
		    __r.error ("Reader for ArcInfo: illegal field number:" + __f);
                    return false;
		}
            } }
	    return true;
	}

	public boolean write(OutStream __r, Base __s) {
            ArcInfo __me = (ArcInfo)__s;
	    int __f = -1;
	    while ((__f = __r.nextField(__f, this)) >= 0) {
		switch(__f) {
		case 0:
		// Each value is written together with the default instance's value, so the stream can
		// compare the two.
		__r.putObject(__me.bbox, __f, defaultInstance.bbox, this);
		break;
		case 1:
		__r.putDouble(__me.start, __f, defaultInstance.start, this);
		break;
		case 2:
		__r.putDouble(__me.extent, __f, defaultInstance.extent, this);
		break;
		case 3:
		__r.putInt(__me.type, __f, defaultInstance.type, this);
		break;
		case 4:
                __r.writeBaseClasses(__s, this);
		break;
		default:
		if (__f < 0 || __f > 4) {
		    __r.error ("Writer for ArcInfo: illegal field number:" + __f);
		    return false;
		}
		}
	    }
	    return true;
	}
        public boolean isDefault(Base o)
        {
            ArcInfo di = (ArcInfo)o;
            // The box is compared by reference, so an equal but separate BBox counts as
            // non-default.
            if (di.bbox != defaultInstance.bbox) return false;
            if (di.start != defaultInstance.start) return false;
            if (di.extent != defaultInstance.extent) return false;
            if (di.type != defaultInstance.type) return false;
            if (baseclasses == null) return true;
            // With exactly one base class the answer depends on it; with several, they are not
            // checked.
            if (baseclasses.length == 1) return baseclasses[0].isDefault(o);
            return true;
        }
	public void findNonApib(OutStream __r, Base o)
        {
            ArcInfo di = (ArcInfo)o;
            checkNonApibObj(__r, di.bbox);
            if (baseclasses != null && baseclasses.length==1) baseclasses[0].findNonApib(__r, o);
        }
    }

    public ArcInfo(){ 
        streamer.setup(); getStreamer(); /* make sure stuff initialized */
        // Before streamer support is initialized the fields keep their Java zero values, so the
        // extent stays 0 rather than 180.
        if (!StreamerSupport.initialized) return;
	setDefaults();
    }

    void setDefaults()
    {
        start = 0;
        extent = 180d;
        type = Arc2D.OPEN;
    }

};
