/*
 * Describes one node in a plan graph. It holds aggregates of incoming and outgoing links, a
 * position and size, identifying strings, documentation, and an aggregate of arguments. The nested
 * streamer maps field numbers 0 to 8 onto these fields, uses 9 to stream base classes, and shifts
 * higher numbers to the base class streamer. Defaults are three empty aggregates and null for
 * every other field. All base streamers, found in the streamer constructor, take part in isDefault
 * and findNonApib.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

public class BAPI_PlanGraphObject extends BaseClass implements Base,Serializable {
/* class header */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }
/* fields */
  public Aggregate  inLinks;
  public Aggregate  outLinks;
  public BAPI_Point  position;
  public BAPI_Dimension  size;
  public String  id;
  public String  type;
  public String  subtype;
  public String  doc;
  public Aggregate  arguments;

/*
 * Default constructor for BAPI_PlanGraphObject
 *
 * Constructs a new BAPI_PlanGraphObject, setting all base class and member
 * field values to initial defaults.
 *
 */
  public BAPI_PlanGraphObject() {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) {
      return; // streamers not initialized yet: leave fields unset
    }
    initDefaults();
  }

  /**
   * Only the three aggregates get values. position, size and all four strings stay null, matching
   * the null defaults in write and isDefault.
   */
  void initDefaults() {
    inLinks = streamer.newAggregate();
    outLinks = streamer.newAggregate();
    arguments = streamer.newAggregate();
  }



/*
 * Streamer Support for class BAPI_PlanGraphObject
 *
 */
  static class __SS extends StreamerSupport {
    public __SS() {
      __type = "BAPI_PlanGraphObject";
      __icon = null;
      __comment = null;
      __field_names  = new String[] {":inLinks", ":outLinks", ":position", ":size", ":id", ":type", ":subtype", ":doc", ":arguments", };
      __display_names = new String[] {":inLinks", ":outLinks", ":position", ":size", ":id", ":type", ":subtype", ":doc", ":arguments", };
      __field_types =    new int[] {10,10,9,9,11,11,11,11,10};
      __field_static = new boolean[] {false, false, false, false, false, false, false, false, false, };
      __field_hidden = new boolean[] {false, false, false, false, false, false, false, false, false, };
      __field_transient = new boolean[] {false, false, false, false, false, false, false, false, false, };
      __field_subtypes = new String[] {"BAPI_PlanGraphLink", "BAPI_PlanGraphLink", "BAPI_Point", "BAPI_Dimension", null, null, null, null, "BAPI_PlanGraphArgument", };

      __field_comments = new String[]   {	/* (optional) comment per field  */
        null,
        null,
        "The top left hand corner of the description box",
        "The size of the description box",
        "A unique identifier that is used by classes declared in a",
        "The type of the object",
        "The subtype of the object",
        "The object's documentation",
        "The arguments of the object",
      };

      __enuminfos = new aos.apib.EnumInfo[] {
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
      };

      __allowed = new StreamerSupport[][] {
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
      };

      register(__type,this);

      // Found once here; isDefault and findNonApib loop over every entry.
      baseclasses	 = StreamerSupport.findBaseStreamer(BAPI_PlanGraphObject.class);
    }

    private boolean setupDone = false;

    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      setStreamedType(BAPI_PlanGraphObject.class);
    }

    public Base new_instance() {
      return new BAPI_PlanGraphObject();
    }

    
    public Base[] new_array(int len) {
      return new BAPI_PlanGraphObject[len];
    }

    
    public boolean read(InStream in, Base obj) {
      int nr = -1;

      while ((nr = in.nextField(nr, this)) >= 0) {
        if (!readField(in, obj, nr)) return false;
      }
      return true;
    }

    /**
     * With 9 declared fields, 9 reads the base classes and numbers above 9 go to the base class
     * streamer less 10, so 11 becomes base field 1.
     */
    public boolean readField(InStream in, Base obj, int nr) {
    
      if (nr > __field_names.length) {
				return getBaseClassStreamer().readField(in,obj,nr-__field_names.length-1);
      }
    
      BAPI_PlanGraphObject dest = (BAPI_PlanGraphObject ) obj;
      switch (nr) {
    
        case 0:
          dest.inLinks = in.getAggregate(dest.inLinks, this.__allowed[0]);
          break;
        case 1:
          dest.outLinks = in.getAggregate(dest.outLinks, this.__allowed[1]);
          break;
        case 2:
          dest.position = (BAPI_Point ) in.getObject(this.__allowed[2]);
          break;
        case 3:
          dest.size = (BAPI_Dimension ) in.getObject(this.__allowed[3]);
          break;
        case 4:
          dest.id = in.getString(true);
          break;
        case 5:
          dest.type = in.getString(true);
          break;
        case 6:
          dest.subtype = in.getString(true);
          break;
        case 7:
          dest.doc = in.getString(true);
          break;
        case 8:
          dest.arguments = in.getAggregate(dest.arguments, this.__allowed[8]);
          break;
        case 9:
					in.readBaseClasses(obj, this, 0);
          break;
        default:
          if (nr < 0 || nr > 9) {
            in.error("Reader for BAPI_PlanGraphObject: illegal field number:" + nr);
            return false;
          }
      }
      return true;
    }

    /**
     * Every field is written with null as its default, including the strings, unlike
     * BAPI_PlanGraph, which uses "".
     */
    public boolean write(OutStream out, Base src) {
      int nr = -1;
      BAPI_PlanGraphObject orig = (BAPI_PlanGraphObject ) src;

			while ((nr = out.nextField(nr, this)) >= 0) {
					
        switch (nr) {
          case 0:
            out.putAggregate(orig.inLinks, nr, null, this);
            break;
          case 1:
            out.putAggregate(orig.outLinks, nr, null, this);
            break;
          case 2:
            out.putObject(orig.position, nr, null, this);
            break;
          case 3:
            out.putObject(orig.size, nr, null, this);
            break;
          case 4:
            out.putString(orig.id, nr, null, this);
            break;
          case 5:
            out.putString(orig.type, nr, null, this);
            break;
          case 6:
            out.putString(orig.subtype, nr, null, this);
            break;
          case 7:
            out.putString(orig.doc, nr, null, this);
            break;
          case 8:
            out.putAggregate(orig.arguments, nr, null, this);
            break;
          case 9:
        				out.writeBaseClasses(src,this);
            break;
          default:
            if (nr < 0 || nr > 9) {
              out.error("Writer for BAPI_PlanGraphObject: illegal field number:" + nr);
              return false;
            }
        }
      }
      return true;
    }

    /**
     * Aggregates must be non-null and empty. Every other declared field must be exactly null, so
     * even an empty doc string makes the object non-default. Each base streamer must then agree.
     */
    public boolean isDefault(Base src) {
      BAPI_PlanGraphObject orig = (BAPI_PlanGraphObject ) src;
      {
        if (orig.inLinks==null) return false;
        if (orig.inLinks.getSize() != 0) return false;
      }
      {
        if (orig.outLinks==null) return false;
        if (orig.outLinks.getSize() != 0) return false;
      }
      {
        if (orig.position!=(BAPI_Point )null) return false;
      }
      {
        if (orig.size!=(BAPI_Dimension )null) return false;
      }
      {
        if (orig.id!=(String )null) return false;
      }
      {
        if (orig.type!=(String )null) return false;
      }
      {
        if (orig.subtype!=(String )null) return false;
      }
      {
        if (orig.doc!=(String )null) return false;
      }
      {
        if (orig.arguments==null) return false;
        if (orig.arguments.getSize() != 0) return false;
      }
			if (baseclasses!=null) {
				for (int i=0; i<baseclasses.length; i++) {
					  if (baseclasses[i].isDefault(src) == false) return false;
				}
			}
			return true;
    }

    /**
     * Checks the three aggregates and the two geometry objects, then lets every base streamer
     * check the same object.
     */
    public void findNonApib(OutStream out, Base orig) {
	  BAPI_PlanGraphObject it = (BAPI_PlanGraphObject ) orig;

	  checkNonApibAgg(out, it.inLinks);
	  checkNonApibAgg(out, it.outLinks);
	  checkNonApibObj(out, it.position);
	  checkNonApibObj(out, it.size);
	  checkNonApibAgg(out, it.arguments);

	  if (baseclasses!=null)
	    for (int i=0; i<baseclasses.length; i++) {
	      baseclasses[i].findNonApib(out, orig);
	    }
    }
  }
}
