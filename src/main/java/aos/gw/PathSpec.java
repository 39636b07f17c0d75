/*
 * Builds a GeneralPath for a graphical entity from an ordered array of path elements, and carries
 * streaming metadata so that array can be read and written. getShape walks the entries in order.
 * "shape" entries append a fixed Shape, or one produced by another ShapeGenerator for the same
 * entity, and "closepath" closes the current subpath. moveto, lineto, curveto and quadto take
 * coordinates from a PathData, which pointX and pointY resolve against the entity's bounds.
 * Malformed entries are reported on standard error and skipped rather than ending the path, while
 * the nested streamer maps the single field ":elements" to entries.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/** A set of PathEntries that are drawn in order.  This is basically a Java path. */
public class PathSpec extends ShapeGenerator implements Base, Serializable {

public PathElem[] entries;

    public StreamerSupport getStreamer() { return streamer; }
    public static final PathSpec.__SS streamer = new PathSpec.__SS();

	/**
	 * When p.isPer is false the value is an absolute offset from the left edge, and a negative one
	 * counts back from the right edge: with width 100, -10 gives 90. When p.isPer is true the
	 * value is a fraction of the width, so 0.25 gives 25.
	 */
	private float pointX( GEntity ge, PathPos p )
	{
		if ( !p.isPer )
		{
			if ( p.value < 0 )
				return (float) (ge.bounds.w + p.value);
			return (float) p.value;
		}
		else
			return (float) (ge.bounds.w * p.value);
	}


	/**
	 * Same rules as pointX but against the bounds height: -5 on a height of 40 gives 35.
	 */
	private float pointY( GEntity ge, PathPos p )
	{
		if ( !p.isPer )
		{
			if ( p.value < 0 )
				return (float) (ge.bounds.h + p.value);
			return (float) p.value;
		}
		else
			return (float) (ge.bounds.h * p.value);
	}


	public Shape getShape( GEntity ent )
	{
		// With no entries the result is null rather than an empty path, so callers must handle a
		// null shape.
		if ( entries == null || entries.length == 0 )
		{
			return null;
		}

		GeneralPath gp = new GeneralPath();

		for (int i = 0; i < entries.length; i++) {
			PathElem e = entries[ i ];
			// Null slots are skipped, so sparse arrays still produce a path.
			if ( e == null )
				continue;

			// Types are matched case-insensitively, so "LineTo" and "lineto" behave the same.
			if (e.type.equalsIgnoreCase( "shape" ))
			{
				// e.join is the connect flag of append; when true, the appended shape's first
				// moveTo becomes a line from the current point.
				if (e.data instanceof Shape )
					gp.append( (Shape) e.data, e.join );
				else
				if (e.data instanceof ShapeGenerator )
				{
					// The nested generator gets the same entity, so its coordinates resolve
					// against the same bounds.
					Shape s = ((ShapeGenerator) e.data).getShape( ent );
					if (s != null)
						gp.append( s, e.join );
				}
				else
				    System.err.println( "PathEntry data not a shape " + e.data );
			}
			else
			if (e.type.equalsIgnoreCase( "closepath" ))
			{
				gp.closePath();
			}
			else
			{
				PathData d = null;
				if (e.data instanceof PathData)
					d = (PathData) e.data;
				if (d == null)
				{
				    System.err.println( "PathEntry " + e.type + " requires a PathData" );
				}
				else
				{
					PathPos[] points = d.elems;
				 	// At least two positions are required before the type is examined, so an
				 	// unrecognised type with fewer than two positions is reported as missing
				 	// points, not as unknown.
				 	if (points == null || points.length < 2)
				 	{
				    	System.err.println( "PathEntry " + e.type + " requires Points" );
				    }
				    else
					if (e.type.equalsIgnoreCase( "moveto" ))
					{
						if (points.length < 2)
						{
							System.err.println( "PathEntry " + e.type + " requires a one Point. Ie, 2 PathData elements" );
						}
						else
						{
							// Positions are alternating x,y pairs: even indices go through pointX
							// and odd ones through pointY, and any extra positions are ignored.
							gp.moveTo( pointX(ent,points[0]), pointY(ent,points[1]) );
						}
					}
					else
					if (e.type.equalsIgnoreCase( "lineto" ))
					{
						if (points.length < 2)
						{
							System.err.println( "PathEntry " + e.type + " requires a one Point. Ie, 2 PathData elements" );
						}
						else
						{
							// lineto, curveto and quadto need a current point from an earlier
							// moveto or appended shape, or GeneralPath throws
							// IllegalPathStateException.
							gp.lineTo( pointX(ent,points[0]), pointY(ent,points[1]) );
						}
					}
					else
					if (e.type.equalsIgnoreCase( "curveto" ))
					{
						// A cubic curve takes two control points and an end point, six positions
						// in all.
						if (points.length < 6)
						{
							System.err.println( "PathEntry " + e.type + " requires a 3 Point. Ie, 6 PathData elements" );
						}
						else
						{
							gp.curveTo(
								pointX(ent,points[0]), pointY(ent,points[1]),
								pointX(ent,points[2]), pointY(ent,points[3]),
								pointX(ent,points[4]), pointY(ent,points[5])
								);
						}
					}
					else
					if (e.type.equalsIgnoreCase( "quadto" ))
					{
						if (points.length < 4)
						{
							System.err.println( "PathEntry " + e.type + " requires a 2 Point. Ie, 4 PathData elements" );
						}
						else
						{
							gp.quadTo(
								pointX(ent,points[0]), pointY(ent,points[1]),
								pointX(ent,points[2]), pointY(ent,points[3])
								);
						}
					}
					else
					{
						System.err.println( "Unknown PathElem type " + e.type );
					}
				}
			}
		}

		return gp;
    }


	public String toString()
	{
		String res = "";
			res += "PathSpec";
		return res;
	}


	public PathSpec( ) {
		streamer.setup();
  		this.getStreamer();
    	// initFields runs only once the streamer framework reports it is initialized.
    	if (StreamerSupport.initialized == false) return;
    	initFields();
    }

    void initFields() {
    }

    static class __SS extends StreamerSupport {
	PathSpec defaultInstance = null;
	public Base getDefaultInstance() { return defaultInstance; }
	 
	// fields and types
	private String fieldNames[] = {":elements"};
	private String displayNames[] = {":elements"};
	// other meta data
	private boolean transientFlags[] = {false};
	private boolean staticFlags[] = {false};
	private boolean hiddenFlags[] = {false};
	private int fieldTypes[] = {10};
	private EnumInfo enumInfos[] = {null};
	private String fieldComments[] = {null};
	private StreamerSupport allowed[][] = {null};
	private String fieldSubtypes[] = {"PathElem"};
	
	public __SS() {
	    __type = "PathSpec";
	    __icon = null;
	    __comment = null;
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    // other meta data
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
	    protected void setup() {
		if (setupDone) return; // don't do it twice;
		// The flag is set before the default instance is created, so a call back into setup from
		// the PathSpec constructor returns at once instead of recursing.
		setupDone = true;
		defaultInstance = (PathSpec) newInstance();	
		setStreamedType (defaultInstance.getClass());	
		baseclasses = findBaseStreamer(defaultInstance.getClass());
	    }
	
	    protected void init() {
		setup();
		defaultInstance.initFields();
	    }
	
		public boolean isDummy() { return false; }
		public Base new_instance() {
		    return new PathSpec();
		}
		public Base[] new_array(int size) {
		    return new PathSpec[size];
		}
		public boolean read (InStream str, Base bb) {
		    // Field numbers come from the stream starting after -1; a negative number ends the
		    // loop, and any field that fails to read makes the whole read return false.
		    for(int n =- 1; (n = str.nextField (n, this)) >= 0; )
			if (readField (str, bb, n) == false)
			    return false;
		    return true;
		}
		public boolean readField (InStream str, Base bb, int num) {
		    if (num > __field_names.length) {
			// the field isn't in me, somewhere in my base classes
			return getBaseClassStreamer().readField (str, bb, num - __field_names.length - 1);
		    }
		    PathSpec me = (PathSpec) bb;
		    switch (num) {
			case 0: /** element[]*/
			 	me.entries = (aos.gw.PathElem[] ) str.getAggregate(aos.gw.PathElem.streamer, allowed[0]); break;
			// Number 1 is one past the single declared field and hands the rest of the data to the
			// base-class reader.
			case 1:
			    str.readBaseClasses (bb, this,  0);
			    break;
			default:
			    if ((num < 0) || (num > 1)) {
				str.error("Reader for PathSpec: illegal field number:" + num);
				return false;
			    }
		    }	
		    return true;
		    
		}
		public boolean write (OutStream str, Base bb) {
		    PathSpec me = (PathSpec) bb;
		    for (int n=-1; (n = str.nextField (n, this)) >= 0; )
			switch (n) {
			    case 0: /** element[]*/
					str.putAggregate(me.entries, n, defaultInstance.entries, this); break;
			    case 1:
					str.writeBaseClasses (bb, this);
				break;
			    default:
				if ((n < 0) || (n > 1)) {
				    str.error("Writer for PathSpec: illegal field number:" + n);
				    return false;
				}
			}
			return true;
		}
		public boolean isDefault(Base bb) {
		    PathSpec me = (PathSpec) bb;
		{
			// Entries count as default when they are the same reference or both non-null and
			// empty; null against an empty array is not default.
			if (me.entries != defaultInstance.entries) {
			
			    if (me.entries == null) return false;
			    if (defaultInstance.entries == null) return false;
			    if (me.entries.length != 0) return false;
			    if (defaultInstance.entries.length != 0) return false;
			}
			}
		
		    // With exactly one base streamer, that streamer decides whether the inherited fields
		    // are default.
		    if (baseclasses != null && baseclasses.length == 1)
		    	return baseclasses[0].isDefault(bb);
		    return true;
		}
		public void findNonApib(OutStream out, Base bb) {
		    PathSpec me = (PathSpec) bb;
		    // Non-APIB contents are checked in the entries aggregate first, then in the single
		    // base class if there is one.
		    checkNonApibAgg(out, me.entries);
		    if (baseclasses != null && baseclasses.length == 1)
		    	baseclasses[0].findNonApib(out, bb);
		}
    }
}
