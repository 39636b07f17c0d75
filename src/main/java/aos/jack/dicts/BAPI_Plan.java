/*
 * Describes one plan and streams it to and from the apib text format. The nested streamer __SS is
 * created when the class loads and registers itself under the type name. Its setup builds one
 * default plan, whose field values are the baseline that write passes to each put call and that
 * isDefault compares against. The BAPI_Plan constructor runs setup first and fills fields only
 * once StreamerSupport.initialized is true. Field numbers 0 to 14 follow fieldNames, 15 streams
 * base classes, and larger numbers are shifted and handed to the base class streamer.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

public class BAPI_Plan extends BAPI_Filename implements Base,Serializable {
/* class header */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }
  /**
   * Only the inherited name field goes into the string, keyed as ":name"; none of the plan's own
   * fields appear.
   */
  public String toString() {
    String s = "";

    s += streamer.stringify_value(name,this,":name");
  
    return s;
  }

/* fields */
  public Base  handled_event;
  public BAPI_Text  relevant;
  public BAPI_Text  context;
  public Aggregate  posted_events;
  public Aggregate  cap_interfaces;
  public Aggregate  databases;
  public Aggregate  reasoning_methods;
  public String  relevantDocumentation;
  public String  contextDocumentation;
  public Aggregate  variables;
  public Aggregate  graphs;
  /**
   * Starts true in initFields and is streamed and default-checked as field 11.
   */
  public boolean  firstGraphicalEdit;
  /**
   * Not set by initFields, so it stays null until read; isDefault compares it to the default
   * plan's size by reference.
   */
  public BAPI_Dimension  size;
  /**
   * Not set by initFields, so fr_width and fr_height start at 0, which is also the default plan's
   * value.
   */
  public int  fr_width;
  public int  fr_height;

/*
 * Default constructor for BAPI_Plan
 *
 * Constructs a new BAPI_Plan, setting all base class and member
 * field values to initial defaults.
 *
 */
  public BAPI_Plan() {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) {
      return; // streamers not initialized yet: leave fields unset
    }
    initFields();
  }

  /**
   * Fills the fields that have non-trivial defaults. The two documentation strings, size and the
   * frame dimensions keep their Java defaults of null and 0. The four named lists come from
   * Support.getDefaultAggregate with this plan as owner. variables and graphs start as fresh empty
   * aggregates from the streamer.
   */
  void initFields() {
    // handled_event and the two BAPI_Text fields are built by parsing a text description with
    // JacobReader and casting the result.
    handled_event = (Base ) JacobReader.read("<BAPI_FileRef <BAPI_Filename :type \"aos.jack.ed.Event\"> :dropHandlerName\t\"NamedEvent.drop\" :refType\t\t\"handles\" :allowsReplace\t:true >");
    relevant = (BAPI_Text ) JacobReader.read("<BAPI_Text :lab\t\t\"Relevance\":isLabelEditable\t:false >");
    context = (BAPI_Text ) JacobReader.read("<BAPI_Text :lab\t\t\"Context\":isLabelEditable\t:false >");
    posted_events = Support.getDefaultAggregate("NamedEventList",this);
    cap_interfaces = Support.getDefaultAggregate("CapAgentList",this);
    databases = Support.getDefaultAggregate("DBList",this);
    reasoning_methods = Support.getDefaultAggregate("ReasoningMethodList",this);
    variables = streamer.newAggregate();
    graphs = streamer.newAggregate();
    firstGraphicalEdit = true;
  }



/*
 * Streamer Support for class BAPI_Plan
 *
 */
  static class __SS extends StreamerSupport {
    /**
     * Baseline instance created in setup; write and isDefault take their default values from its
     * fields.
     */
    BAPI_Plan defaultPlan;
    public Base getDefaultInstance() {
      return defaultPlan;
    }
    /**
     * The index in this array is the field number used by readField and write. Every per-field
     * array below must keep the same length, 15, and the same order.
     */
    private String[] fieldNames = {":handled_event", ":relevant", ":context", ":posted_events", ":cap_interfaces", ":databases", ":reasoning_methods", ":relevantDocumentation", ":contextDocumentation", ":variables", ":graphs", ":firstGraphicalEdit", ":size", ":fr_width", ":fr_height", };
    /**
     * Editor labels; only the four list fields get readable names, the rest reuse their stream
     * names.
     */
    private String[] displayNames = {":handled_event", ":relevant", ":context", "Posted Events", "Enclosing Interfaces", "Belief Data", "Reasoning Methods", ":relevantDocumentation", ":contextDocumentation", ":variables", ":graphs", ":firstGraphicalEdit", ":size", ":fr_width", ":fr_height", };
    private boolean[] transientFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, };
    private boolean[] staticFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, };
    private boolean[] hiddenFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, };
    /**
     * One type code per field, in fieldNames order.
     */
    private int[] fieldTypes =    {9,9,9,10,10,10,10,11,11,10,10,5,9,3,3};
    private EnumInfo[] enumInfos = {null,null,null,null,null,null,null,null,null,null,null,null,null,null,null};
    private String[] fieldComments = {null, null, null, null, null, null, null, "Documentation for the relevance", "Documentation for the context", "The plan's variables", "The plan's graphs", "Set false once the plan has been edited graphically", "The dimensions of the plan graph editor window", "The width of the frame", "The height of the frame"};
    /**
     * Every entry is null; readField passes the entry for the field to getObject or getAggregate.
     */
    private StreamerSupport[][] allowedStreamers = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    /**
     * Element or object type per field, in fieldNames order; null for strings, primitives and the
     * four named lists.
     */
    private String[] fieldSubtypes = {"aos.apib.Base", "BAPI_Text", "BAPI_Text", null, null, null, null, null, null, "BAPI_Variable", "BAPI_PlanGraph", null, "BAPI_Dimension", null, null};

    /**
     * Wires the per-field arrays into the inherited descriptor fields and registers this streamer
     * under "BAPI_Plan". It runs once, when the static streamer field is initialised.
     */
    public __SS() {
      __type = "BAPI_Plan";
      __icon = null;
      __comment = null;
      __field_names = fieldNames ;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = staticFlags;
      __field_hidden = hiddenFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowedStreamers;
      register(__type,this);
    }


    private boolean setupDone = false;

    /**
     * setupDone is set before newInstance runs, so a re-entrant call, such as the streamer.setup
     * call in the BAPI_Plan constructor, returns at once instead of building a second default. The
     * base streamers found here decide how isDefault and findNonApib recurse.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      defaultPlan = (BAPI_Plan )newInstance();
      setStreamedType(defaultPlan.getClass());
      
      baseclasses = StreamerSupport.findBaseStreamer(defaultPlan.getClass());
    }

    /**
     * setup must run first because defaultPlan exists only after it. Calling initFields then fills
     * the default plan even if it was built while streamers were not yet initialised and so left
     * its fields unset.
     */
    protected void init() {
      setup();
      defaultPlan.initFields();
      return;
    }

    
    public boolean isDummy() {
      return false;
    }

    
    public Base new_instance() {
      return new BAPI_Plan();
    }

    
    public Base[] new_array(int len) {
      return new BAPI_Plan[len];
    }

    
    /**
     * Starts at -1 so nextField yields the first field. Each later call gets the previous number,
     * and a negative result ends the loop. Reading stops at the first field that fails.
     */
    public boolean read(InStream in, Base obj) {
      int nr = -1;

      while ((nr = in.nextField(nr, this)) >= 0) {
        if (!readField(in, obj, nr)) {
				return false;
        }
      }
      return true;
    }

    /**
     * __field_names.length is 15, so only numbers above 15 go to the base class streamer, re-based
     * by subtracting 16. For example, 17 becomes base field 1, while 15 itself takes case 15
     * below.
     */
    public boolean readField(InStream in, Base obj, int nr) {
      if (nr > __field_names.length) {
				return getBaseClassStreamer().readField(in,obj,nr-__field_names.length-1);
      }
      BAPI_Plan dest = (BAPI_Plan ) obj;
      switch (nr) {
        case 0:
          dest.handled_event = in.getObject(this.__allowed[0]);
          break;
        case 1:
          dest.relevant = (BAPI_Text ) in.getObject(this.__allowed[1]);
          break;
        case 2:
          dest.context = (BAPI_Text ) in.getObject(this.__allowed[2]);
          break;
        case 3:
          // The current aggregate is passed in and the returned one replaces it, for each
          // aggregate field alike.
          dest.posted_events = in.getAggregate(dest.posted_events, this.__allowed[3]);
          break;
        case 4:
          dest.cap_interfaces = in.getAggregate(dest.cap_interfaces, this.__allowed[4]);
          break;
        case 5:
          dest.databases = in.getAggregate(dest.databases, this.__allowed[5]);
          break;
        case 6:
          dest.reasoning_methods = in.getAggregate(dest.reasoning_methods, this.__allowed[6]);
          break;
        case 7:
          dest.relevantDocumentation = in.getString(true);
          break;
        case 8:
          dest.contextDocumentation = in.getString(true);
          break;
        case 9:
          dest.variables = in.getAggregate(dest.variables, this.__allowed[9]);
          break;
        case 10:
          dest.graphs = in.getAggregate(dest.graphs, this.__allowed[10]);
          break;
        case 11:
          dest.firstGraphicalEdit = in.getBool();
          break;
        case 12:
          dest.size = (BAPI_Dimension ) in.getObject(this.__allowed[12]);
          break;
        case 13:
          dest.fr_width = in.getInt();
          break;
        case 14:
          dest.fr_height = in.getInt();
          break;
        case 15:
					in.readBaseClasses(obj, this, 0);
          break;
        default:
          // Numbers above 15 have already been delegated, so this branch rejects negative numbers
          // only.
          if (nr < 0 || nr > 15) {
            in.error("Reader for BAPI_Plan: illegal field number:" + nr);
            return false;
          }
      }
      return true;
    }

    /**
     * The output stream picks the field numbers. Each put call receives the plan's value, the
     * field number, and the default plan's value for the same field as its default argument.
     */
    public boolean write(OutStream out, Base src) {
      int nr = -1;
      BAPI_Plan orig = (BAPI_Plan ) src;

			while ((nr = out.nextField(nr, this)) >= 0) {
					
        switch (nr) {
          case 0:
            out.putObject(orig.handled_event, nr, this.defaultPlan.handled_event, this);
            break;
          case 1:
            out.putObject(orig.relevant, nr, this.defaultPlan.relevant, this);
            break;
          case 2:
            out.putObject(orig.context, nr, this.defaultPlan.context, this);
            break;
          case 3:
            out.putAggregate(orig.posted_events, nr, this.defaultPlan.posted_events, this);
            break;
          case 4:
            out.putAggregate(orig.cap_interfaces, nr, this.defaultPlan.cap_interfaces, this);
            break;
          case 5:
            out.putAggregate(orig.databases, nr, this.defaultPlan.databases, this);
            break;
          case 6:
            out.putAggregate(orig.reasoning_methods, nr, this.defaultPlan.reasoning_methods, this);
            break;
          case 7:
            out.putString(orig.relevantDocumentation, nr, this.defaultPlan.relevantDocumentation, this);
            break;
          case 8:
            out.putString(orig.contextDocumentation, nr, this.defaultPlan.contextDocumentation, this);
            break;
          case 9:
            out.putAggregate(orig.variables, nr, this.defaultPlan.variables, this);
            break;
          case 10:
            out.putAggregate(orig.graphs, nr, this.defaultPlan.graphs, this);
            break;
          case 11:
            out.putBool(orig.firstGraphicalEdit, nr, this.defaultPlan.firstGraphicalEdit, this);
            break;
          case 12:
            out.putObject(orig.size, nr, this.defaultPlan.size, this);
            break;
          case 13:
            out.putInt(orig.fr_width, nr, this.defaultPlan.fr_width, this);
            break;
          case 14:
            out.putInt(orig.fr_height, nr, this.defaultPlan.fr_height, this);
            break;
          case 15:
        				out.writeBaseClasses(src,this);
            break;
          default:
            if (nr < 0 || nr > 15) {
              out.error("Writer for BAPI_Plan: illegal field number:" + nr);
              return false;
            }
        }
      }
      return true;
    }

    /**
     * Object fields count as default only if they are the very same instance as in the default
     * plan. Aggregates that are different instances pass only if both are non-null and empty: an
     * empty posted_events against a distinct empty default passes, but one element fails. Strings
     * match by identity or equals, and primitives by value.
     */
    public boolean isDefault(Base src) {
      BAPI_Plan orig = (BAPI_Plan ) src;
      {
        if (orig.handled_event!=(Base )this.defaultPlan.handled_event) return false;
      }
      {
        if (orig.relevant!=(BAPI_Text )this.defaultPlan.relevant) return false;
      }
      {
        if (orig.context!=(BAPI_Text )this.defaultPlan.context) return false;
      }
      {
        if (orig.posted_events!=(Aggregate )this.defaultPlan.posted_events) {
          if (orig.posted_events==null) return false;
          if (this.defaultPlan.posted_events==null) return false;
          if (orig.posted_events.getSize() != 0) return false;
          if (this.defaultPlan.posted_events.getSize() != 0) return false;
        }
      }
      {
        if (orig.cap_interfaces!=(Aggregate )this.defaultPlan.cap_interfaces) {
          if (orig.cap_interfaces==null) return false;
          if (this.defaultPlan.cap_interfaces==null) return false;
          if (orig.cap_interfaces.getSize() != 0) return false;
          if (this.defaultPlan.cap_interfaces.getSize() != 0) return false;
        }
      }
      {
        if (orig.databases!=(Aggregate )this.defaultPlan.databases) {
          if (orig.databases==null) return false;
          if (this.defaultPlan.databases==null) return false;
          if (orig.databases.getSize() != 0) return false;
          if (this.defaultPlan.databases.getSize() != 0) return false;
        }
      }
      {
        if (orig.reasoning_methods!=(Aggregate )this.defaultPlan.reasoning_methods) {
          if (orig.reasoning_methods==null) return false;
          if (this.defaultPlan.reasoning_methods==null) return false;
          if (orig.reasoning_methods.getSize() != 0) return false;
          if (this.defaultPlan.reasoning_methods.getSize() != 0) return false;
        }
      }
      {
        if (orig.relevantDocumentation!=(String )this.defaultPlan.relevantDocumentation) {
          if (orig.relevantDocumentation==null) return false;
          if (this.defaultPlan.relevantDocumentation==null) return false;
          if (!orig.relevantDocumentation.equals(this.defaultPlan.relevantDocumentation)) return false;
        }
      }
      {
        if (orig.contextDocumentation!=(String )this.defaultPlan.contextDocumentation) {
          if (orig.contextDocumentation==null) return false;
          if (this.defaultPlan.contextDocumentation==null) return false;
          if (!orig.contextDocumentation.equals(this.defaultPlan.contextDocumentation)) return false;
        }
      }
      {
        if (orig.variables!=(Aggregate )this.defaultPlan.variables) {
          if (orig.variables==null) return false;
          if (this.defaultPlan.variables==null) return false;
          if (orig.variables.getSize() != 0) return false;
          if (this.defaultPlan.variables.getSize() != 0) return false;
        }
      }
      {
        if (orig.graphs!=(Aggregate )this.defaultPlan.graphs) {
          if (orig.graphs==null) return false;
          if (this.defaultPlan.graphs==null) return false;
          if (orig.graphs.getSize() != 0) return false;
          if (this.defaultPlan.graphs.getSize() != 0) return false;
        }
      }
      {
        if (orig.firstGraphicalEdit!=this.defaultPlan.firstGraphicalEdit) return false;
      }
      {
        if (orig.size!=(BAPI_Dimension )this.defaultPlan.size) return false;
      }
      {
        if (orig.fr_width!=this.defaultPlan.fr_width) return false;
      }
      {
        if (orig.fr_height!=this.defaultPlan.fr_height) return false;
      }
			// Delegates to the base streamer only when exactly one was found; with none or
			// several, the fields checked above decide alone.
			if (baseclasses!=null && baseclasses.length == 1)
				return baseclasses[0].isDefault(src);
			else	return true;
    }

    /**
     * Passes every object and aggregate field to the non-apib checks. Strings and primitives are
     * skipped. As in isDefault, base classes are visited only when exactly one base streamer
     * exists.
     */
    public void findNonApib(OutStream out, Base orig) {
			BAPI_Plan it = (BAPI_Plan ) orig;

			checkNonApibObj(out, it.handled_event);
			checkNonApibObj(out, it.relevant);
			checkNonApibObj(out, it.context);
			checkNonApibAgg(out, it.posted_events);
			checkNonApibAgg(out, it.cap_interfaces);
			checkNonApibAgg(out, it.databases);
			checkNonApibAgg(out, it.reasoning_methods);
			checkNonApibAgg(out, it.variables);
			checkNonApibAgg(out, it.graphs);
			checkNonApibObj(out, it.size);

			if (baseclasses!=null && baseclasses.length == 1)
				baseclasses[0].findNonApib(out, orig);
    }
  }
}
