/*
 * Produces an ellipse outline for a GEntity and holds a nested streamer that reads, writes and
 * compares its one optional bounding box. getShape builds the Ellipse2D from the stored box, and
 * takes a missing box or an unset size from the entity's bounds. The static streamer is created
 * with the class, registers itself under its type name, and builds a default instance lazily in
 * setup(). Each constructor calls setup() first and runs field initialisation only once the
 * streamer reports itself initialized. Reading and writing walk field numbers from the stream: the
 * box is field 0 and the base-class block is field 1.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.Serializable;

public class EllipseInfo extends ShapeGenerator implements Base, Serializable
{
    public static final EllipseInfo.__SS streamer = new EllipseInfo.__SS();
    public StreamerSupport getStreamer () { return streamer; }

    public BBox bbox;

    /**
     * Works on copies, so the stored bbox is never changed. With no stored box, the ellipse takes
     * the entity's width and height at origin 0,0. A stored box keeps its x and y, and a negative
     * w or h means the entity's size is used on that axis. For example, bbox (5, 5, -1, 20) with
     * entity bounds width 40 gives Ellipse2D (5, 5, 40, 20). Returns null when the entity's bounds
     * are needed but are null.
     */
    public Shape getShape (GEntity e)
    {
	BBox _bbox = bbox;
	if (_bbox == null && e.bounds == null) return null;
	if (_bbox == null)
	{
	    _bbox = new BBox (e.bounds);
	    _bbox.x = 0;
	    _bbox.y = 0;
	}
	else
	{
	    _bbox = new BBox (_bbox);
	    if ((_bbox.w < 0 || _bbox.h < 0) && e.bounds == null) return null;
	    if (_bbox.w < 0) _bbox.w = e.bounds.w;
	    if (_bbox.h < 0) _bbox.h = e.bounds.h;
	}
	return new Ellipse2D.Double (_bbox.x, _bbox.y, _bbox.w, _bbox.h);
    }

    public String toString ()
    {
        String s = "";
        s += "EllipseInfo";
        return s;
    }

    public EllipseInfo ()
    {
        streamer.setup();
        if (! getStreamer().initialized) return;
        initFields ();
    }

    void initFields () {  }

    static class __SS extends StreamerSupport
    {

        EllipseInfo defaultInstance = null;
        public Base getDefaultInstance () { return defaultInstance; }

        /**
         * Parallel per-field arrays, all indexed by field number; index 0 describes bbox, whose
         * allowed-streamer list is null.
         */
        private String[] fieldNames = new String[] { ":bbox" };
        private String[] displayNames = new String[] { ":bbox" };
        private boolean[] transientFlags = new boolean[] { false };
        private boolean[] staticFlags = new boolean[] { false };
        private boolean[] hiddenFlags = new boolean[] { false };
        private int[] types = new int[] { 9 };
        private EnumInfo[] enumInfos = new EnumInfo[] { null };
        private String[] comments = new String[] { null };
        private StreamerSupport[][] allowed = new StreamerSupport[][] { null };
        private String[] subtypes = new String[] { "BBox" };


        public __SS ()
        {
            __type = "EllipseInfo";
            __icon = null;
            __comment = null;

            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = types;
            __field_static = staticFlags;
            __field_hidden = hiddenFlags;
            __field_transient = transientFlags;
            __field_subtypes = subtypes;
            __field_comments = comments;
            __enuminfos = enumInfos;
            __allowed = allowed;

            register (__type, this);
        }

        private boolean setupDone = false;
        /**
         * The flag is set before newInstance() so that a re-entrant call, such as the one every
         * EllipseInfo constructor makes, returns at once instead of recursing. The default
         * instance then fixes the streamed class and the base-class streamers.
         */
        protected void setup()
        {
            if (setupDone) return;
            setupDone = true;
            defaultInstance = (EllipseInfo)newInstance();
	    setStreamedType (defaultInstance.getClass());
	    baseclasses = findBaseStreamer (defaultInstance.getClass());
        }

        protected void init()
        {
            setup();
            defaultInstance.initFields();
        }

        public boolean isDummy()
        {
            return false;
        }

        public Base new_instance ()
        {
            return new EllipseInfo ();
        }

        public Base[] new_array (int size)
        {
            return new EllipseInfo[size];
        }

        public boolean read (InStream s, Base base)
        {
            int fld = -1;
            while ((fld = s.nextField(fld, this)) >= 0)
            {
                if (! readField (s, base, fld)) return false;
            }
            return true;
        }

        /**
         * Field numbers run 0 for bbox and 1 for the whole base-class block. Anything above 1 goes
         * to the base-class streamer, renumbered by subtracting length+1, so fld 3 becomes base
         * field 1. A fld equal to the length passes the first test and lands on case 1.
         */
        public boolean readField (InStream s, Base base, int fld)
        {
	    if (fld > __field_names.length)
	        return getBaseClassStreamer().readField (s, base, fld-__field_names.length-1);
            EllipseInfo obj = (EllipseInfo)base;
            switch (fld)
            {
                case 0:
                                obj.bbox = (BBox)s.getObject (__allowed[0]);
                                break;
                case 1:
                                s.readBaseClasses (base, this, 0);
                                break;
                default: 
                                if (fld < 0 || fld > 1)
                                {
                                    s.error ("Reader for EllipseInfo: illegal field number:"+fld);
                                    return false;
                                }
            }
            return true;
        }

        public boolean write (OutStream s, Base base)
        {
            EllipseInfo obj = (EllipseInfo)base;
            int fld = -1;
            while ((fld = s.nextField(fld, this)) >= 0)
            {
                switch (fld)
                {
                    case 0:
                                // The default instance's bbox is passed along so the stream can
                                // compare the value against it.
                                s.putObject (obj.bbox, fld, defaultInstance.bbox, this);
                                break;
                    case 1:
                                s.writeBaseClasses (base, this);
                                break;
                    default: 
                                if (fld < 0 || fld > 1)
                                {
                                    s.error ("Writer for EllipseInfo: illegal field number:"+fld);
                                    return false;
                                }
                }
            }
            return true;
        }

        public boolean isDefault (Base base)
        {
            EllipseInfo obj = (EllipseInfo)base;
            // Compares by reference, so a box equal in value to the default but a different object
            // counts as non-default.
            if (obj.bbox != defaultInstance.bbox) return false;

            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(base);
            return true;
        }

	/**
	 * Only bbox is passed to checkNonApibObj here; when exactly one base-class streamer was found,
	 * its fields are checked as well.
	 */
	public void findNonApib (OutStream s, Base base)
	{
	    EllipseInfo obj = (EllipseInfo)base;
	    checkNonApibObj (s, obj.bbox);

            if (baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib (s, base);
	}
    }

}
