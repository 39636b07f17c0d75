/*
 * Describes a single diagram within a plan: name, edit flags, documentation, variables,
 * parameters, exceptions, zoom, and the aggregates of objects and links. The nested streamer reads
 * and writes fields by number, 0 to 10, uses 11 for base classes, and shifts higher numbers to the
 * base class streamer. Unlike BAPI_Plan, it keeps no default instance. Defaults are literals that
 * must agree across initDefaults, write and isDefault. Its base streamers are looked up in the
 * streamer constructor and are all consulted by isDefault and findNonApib.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

public class BAPI_PlanGraph extends BaseClass implements Base,Serializable {
/* class header */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }
/* fields */
  public String  name;
  public boolean  nameEditable;
  public boolean  deletable;
  public boolean  hasParameters;
  public String  doc;
  public Aggregate  variables;
  public Aggregate  parameters;
  public String  exceptions;
  /**
   * Defaults to 100; the same literal appears in initDefaults, write and isDefault.
   */
  public int  zoomValue;
  public Aggregate  objects;
  public Aggregate  links;

/*
 * Default constructor for BAPI_PlanGraph
 *
 * Constructs a new BAPI_PlanGraph, setting all base class and member
 * field values to initial defaults.
 *
 */
  public BAPI_PlanGraph() {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) {
      return; // streamers not initialized yet: leave fields unset
    }
    initDefaults();
  }

  /**
   * Runs only once StreamerSupport.initialized is true; before that, every field stays null, false
   * or 0. These values must match the literals in write and isDefault, or a fresh graph would not
   * count as default.
   */
  void initDefaults() {
    name = "";
    nameEditable = true;
    deletable = true;
    hasParameters = true;
    doc = "";
    variables = streamer.newAggregate();
    parameters = streamer.newAggregate();
    exceptions = "";
    zoomValue = 100;
    objects = streamer.newAggregate();
    links = streamer.newAggregate();
  }



/*
 * Streamer Support for class BAPI_PlanGraph
 *
 */
  static class __SS extends StreamerSupport {
    public __SS() {
      __type = "BAPI_PlanGraph";
      __icon = null;
      __comment = "A single diagram (graph) in a plan.\nThis class most closely maps to the BAPIgraphs that are stored in\nthe bapi file.  It shares two attributes, variables and name,\nwith the BAPIgraph class in BAPI-tools.\n";
      __field_names  = new String[] {":name", ":nameEditable", ":deletable", ":hasParameters", ":doc", ":variables", ":parameters", ":exceptions", ":zoomValue", ":objects", ":links", };
      __display_names = new String[] {":name", ":nameEditable", ":deletable", ":hasParameters", ":doc", ":variables", ":parameters", ":exceptions", ":zoomValue", ":objects", ":links", };
      __field_types =    new int[] {11,5,5,5,11,10,10,11,3,10,10};
      __field_static = new boolean[] {false, false, false, false, false, false, false, false, false, false, false, };
      __field_hidden = new boolean[] {false, false, false, false, false, false, false, false, false, false, false, };
      __field_transient = new boolean[] {false, false, false, false, false, false, false, false, false, false, false, };
      __field_subtypes = new String[] {null, null, null, null, null, "BAPI_Variable", "BAPI_Variable", null, null, "BAPI_PlanGraphObject", "BAPI_PlanGraphLink", };

      __field_comments = new String[]   {	/* (optional) comment per field  */
        null,
        null,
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
        null,
        null,
      };



      register(__type,this);

      // Base streamers are resolved when the streamer is constructed, not in setup as BAPI_Plan
      // does.
      baseclasses	 = StreamerSupport.findBaseStreamer(BAPI_PlanGraph.class);


    }

    private boolean setupDone = false;

    /**
     * Only records the streamed type; there is no default instance to build.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      setStreamedType(BAPI_PlanGraph.class);
    }

    public Base new_instance() {
      return new BAPI_PlanGraph();
    }

    
    public Base[] new_array(int len) {
      return new BAPI_PlanGraph[len];
    }

    
    public boolean read(InStream in, Base obj) {
      int nr = -1;

      while ((nr = in.nextField(nr, this)) >= 0) {
        if (!readField(in, obj, nr)) return false;
      }
      return true;
    }

    /**
     * With 11 declared fields, numbers above 11 go to the base class streamer after subtracting
     * 12, so 13 becomes base field 1. Number 11 reads the base classes through the input stream.
     */
    public boolean readField(InStream in, Base obj, int nr) {
      if (nr > __field_names.length) {
				return getBaseClassStreamer().readField(in,obj,nr-__field_names.length-1);
      }
      BAPI_PlanGraph dest = (BAPI_PlanGraph ) obj;
      switch (nr) {
        case 0:
          dest.name = in.getString(true);
          break;
        case 1:
          dest.nameEditable = in.getBool();
          break;
        case 2:
          dest.deletable = in.getBool();
          break;
        case 3:
          dest.hasParameters = in.getBool();
          break;
        case 4:
          dest.doc = in.getString(true);
          break;
        case 5:
          dest.variables = in.getAggregate(dest.variables, this.__allowed[5]);
          break;
        case 6:
          dest.parameters = in.getAggregate(dest.parameters, this.__allowed[6]);
          break;
        case 7:
          dest.exceptions = in.getString(true);
          break;
        case 8:
          dest.zoomValue = in.getInt();
          break;
        case 9:
          dest.objects = in.getAggregate(dest.objects, this.__allowed[9]);
          break;
        case 10:
          dest.links = in.getAggregate(dest.links, this.__allowed[10]);
          break;
        case 11:
					in.readBaseClasses(obj, this, 0);
          break;
        default:
          // Only negative numbers can reach this branch, since numbers above 11 returned earlier.
          if (nr < 0 || nr > 11) {
            in.error("Reader for BAPI_PlanGraph: illegal field number:" + nr);
            return false;
          }
      }
      return true;
    }

    /**
     * The defaults passed to the put calls are the same literals initDefaults uses. Aggregates
     * receive null as their default.
     */
    public boolean write(OutStream out, Base src) {
      int nr = -1;
      BAPI_PlanGraph orig = (BAPI_PlanGraph ) src;

			while ((nr = out.nextField(nr, this)) >= 0) {
					
        switch (nr) {
          case 0:
            out.putString(orig.name, nr, "", this);
            break;
          case 1:
            out.putBool(orig.nameEditable, nr, true, this);
            break;
          case 2:
            out.putBool(orig.deletable, nr, true, this);
            break;
          case 3:
            out.putBool(orig.hasParameters, nr, true, this);
            break;
          case 4:
            out.putString(orig.doc, nr, "", this);
            break;
          case 5:
            out.putAggregate(orig.variables, nr, null, this);
            break;
          case 6:
            out.putAggregate(orig.parameters, nr, null, this);
            break;
          case 7:
            out.putString(orig.exceptions, nr, "", this);
            break;
          case 8:
            out.putInt(orig.zoomValue, nr, 100, this);
            break;
          case 9:
            out.putAggregate(orig.objects, nr, null, this);
            break;
          case 10:
            out.putAggregate(orig.links, nr, null, this);
            break;
          case 11:
        				out.writeBaseClasses(src,this);
            break;
          default:
            if (nr < 0 || nr > 11) {
              out.error("Writer for BAPI_PlanGraph: illegal field number:" + nr);
              return false;
            }
        }
      }
      return true;
    }

    /**
     * Strings are compared by identity first, then by equals against the literal. Aggregates must
     * exist and be empty. Unlike BAPI_Plan, every base streamer is consulted and any non-default
     * result makes the whole answer false.
     */
    public boolean isDefault(Base src) {
      BAPI_PlanGraph orig = (BAPI_PlanGraph ) src;
      {
        String vv = "";
        if ((orig.name != vv ) && (!orig.name.equals(vv))) return false;
      }
      {
        boolean vv = true;
        if (orig.nameEditable!=vv) return false;
      }
      {
        boolean vv = true;
        if (orig.deletable!=vv) return false;
      }
      {
        boolean vv = true;
        if (orig.hasParameters!=vv) return false;
      }
      {
        String vv = "";
        if ((orig.doc != vv ) && (!orig.doc.equals(vv))) return false;
      }
      {
        if (orig.variables==null) return false;
        if (orig.variables.getSize() != 0) return false;
      }
      {
        if (orig.parameters==null) return false;
        if (orig.parameters.getSize() != 0) return false;
      }
      {
        String vv = "";
        if ((orig.exceptions != vv ) && (!orig.exceptions.equals(vv))) return false;
      }
      {
        int vv = 100;
        if (orig.zoomValue!=vv) return false;
      }
      {
        if (orig.objects==null) return false;
        if (orig.objects.getSize() != 0) return false;
      }
      {
        if (orig.links==null) return false;
        if (orig.links.getSize() != 0) return false;
      }
			if (baseclasses!=null) {
				for (int i=0; i<baseclasses.length; i++) {
					  if (baseclasses[i].isDefault(src) == false) return false;
				}
			}
			return true;
    }

    /**
     * Only the four aggregates are checked; the scalar and string fields hold no nested objects.
     * Every base streamer is then asked to check as well.
     */
    public void findNonApib(OutStream out, Base orig) {
			BAPI_PlanGraph it = (BAPI_PlanGraph ) orig;

			checkNonApibAgg(out, it.variables);
			checkNonApibAgg(out, it.parameters);
			checkNonApibAgg(out, it.objects);
			checkNonApibAgg(out, it.links);

			if (baseclasses!=null)
				for (int i=0; i<baseclasses.length; i++) {
						baseclasses[i].findNonApib(out, orig);
				}
    }
  }
}
