/*
 * Holds one link of a plan graph as eight public fields and pairs it with a nested streamer that
 * reads, writes and default-checks those fields by field number. The single static streamer is
 * built and registered when the class loads. Each constructor call runs its one-time setup, and
 * fields get their defaults only once StreamerSupport.initialized is true. Reading and writing
 * both let the stream choose the next field number and dispatch on it. The defaults in
 * initDefaults, in write and in isDefault are kept identical.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_PlanGraphLink implements Base,Serializable {
/* class header */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }
/* fields */
  public String  label;
  public String  doc;
  public BAPI_Point  textPosition;
  public String  id;
  public String  fromLink;
  public String  toLink;
  public BAPI_PlanGraphObject  fromObject;
  public BAPI_PlanGraphObject  toObject;

/*
 * Default constructor for BAPI_PlanGraphLink
 *
 * Constructs a new BAPI_PlanGraphLink, setting all base class and member
 * field values to initial defaults.
 *
 */
  public BAPI_PlanGraphLink() {
    // Must run before the initialized check so the streamed type is bound even when defaults are
    // skipped.
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) {
      return; // streamers not initialized yet: leave fields unset
    }
    initDefaults();
  }

  /**
   * Sets only the four string fields whose defaults are non-null; id and the three object fields
   * stay null, matching isDefault.
   */
  void initDefaults() {
    label = "";
    doc = "";
    fromLink = "link1";
    toLink = "link1";
  }



/*
 * Streamer Support for class BAPI_PlanGraphLink
 *
 */
  static class __SS extends StreamerSupport {
    public __SS() {
      __type = "BAPI_PlanGraphLink";
      __icon = null;
      __comment = "A link from one object to another in a plan.  A link may be\nfrom a \"link\" area of one object to a \"link\" area of another object.\n";
      __field_names  = new String[] {":label", ":doc", ":textPosition", ":id", ":fromLink", ":toLink", ":fromObject", ":toObject", };
      __display_names = new String[] {":label", ":doc", ":textPosition", ":id", ":fromLink", ":toLink", ":fromObject", ":toObject", };
      __field_types =    new int[] {11,11,9,11,11,11,9,9};
      __field_static = new boolean[] {false, false, false, false, false, false, false, false, };
      __field_hidden = new boolean[] {false, false, false, false, false, false, false, false, };
      __field_transient = new boolean[] {false, false, false, false, false, false, false, false, };
      __field_subtypes = new String[] {null, null, "aos.jack.dicts.BAPI_Point", null, null, null, "aos.jack.dicts.BAPI_PlanGraphObject", "aos.jack.dicts.BAPI_PlanGraphObject", };

      __field_comments = new String[]   {	/* (optional) comment per field  */
        "A label for the link",
        "Free form documentation for the link",
        "The position of the text for the link",
        "A unique identifier that is used by classes declared in a",
        "The identifier of the link on the originating object",
        "The identifier on the link on the destination object",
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
      };

      // Registration happens once, because the only instance is the static streamer field.
      register(__type,this);
    }

    private boolean setupDone = false;

    /**
     * The setupDone flag makes repeat calls from every constructor cheap after the first.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      setStreamedType(BAPI_PlanGraphLink.class);
    }

    /**
     * Goes through the public constructor, so the new object gets defaults only if streamers are
     * already initialized.
     */
    public Base new_instance() {
      return new BAPI_PlanGraphLink();
    }

    
    public Base[] new_array(int len) {
      return new BAPI_PlanGraphLink[len];
    }

    
    /**
     * Starts at -1 so the first nextField call yields the first field; stops on a negative number
     * or at the first field that fails to read.
     */
    public boolean read(InStream in, Base obj) {
      int nr = -1;

      while ((nr = in.nextField(nr, this)) >= 0) {
        if (!readField(in, obj, nr)) return false;
      }
      return true;
    }

    public boolean readField(InStream in, Base obj, int nr) {
    
      // Numbers beyond this class's fields are shifted down for the base class streamer: with 8
      // own fields, number 9 becomes base field 0.
      if (nr > __field_names.length) {
				return getBaseClassStreamer().readField(in,obj,nr-__field_names.length-1);
      }
    
      BAPI_PlanGraphLink dest = (BAPI_PlanGraphLink ) obj;
      switch (nr) {
    
        case 0:
          dest.label = in.getString(true);
          break;
        case 1:
          dest.doc = in.getString(true);
          break;
        case 2:
          // The cast relies on the stream returning an object of the declared subtype; __allowed
          // holds null for every field here.
          dest.textPosition = (BAPI_Point ) in.getObject(this.__allowed[2]);
          break;
        case 3:
          dest.id = in.getString(true);
          break;
        case 4:
          dest.fromLink = in.getString(true);
          break;
        case 5:
          dest.toLink = in.getString(true);
          break;
        case 6:
          dest.fromObject = (BAPI_PlanGraphObject ) in.getObject(this.__allowed[6]);
          break;
        case 7:
          dest.toObject = (BAPI_PlanGraphObject ) in.getObject(this.__allowed[7]);
          break;
        default:
          // Reached only for numbers outside 0 to 7; the error is reported on the stream and
          // reading stops.
          if (nr < 0 || nr > 7) {
            in.error("Reader for BAPI_PlanGraphLink: illegal field number:" + nr);
            return false;
          }
      }
      return true;
    }

    /**
     * The third argument of each put call is the field's default, the same value initDefaults or
     * the field's null start gives it.
     */
    public boolean write(OutStream out, Base src) {
      int nr = -1;
      BAPI_PlanGraphLink orig = (BAPI_PlanGraphLink ) src;

			while ((nr = out.nextField(nr, this)) >= 0) {
					
        switch (nr) {
          case 0:
            out.putString(orig.label, nr, "", this);
            break;
          case 1:
            out.putString(orig.doc, nr, "", this);
            break;
          case 2:
            out.putObject(orig.textPosition, nr, null, this);
            break;
          case 3:
            // Unlike label and doc, id has a null default, so an unset id compares against null.
            out.putString(orig.id, nr, null, this);
            break;
          case 4:
            out.putString(orig.fromLink, nr, "link1", this);
            break;
          case 5:
            out.putString(orig.toLink, nr, "link1", this);
            break;
          case 6:
            out.putObject(orig.fromObject, nr, null, this);
            break;
          case 7:
            out.putObject(orig.toObject, nr, null, this);
            break;
          default:
            if (nr < 0 || nr > 7) {
              out.error("Writer for BAPI_PlanGraphLink: illegal field number:" + nr);
              return false;
            }
        }
      }
      return true;
    }

    /**
     * Returns false at the first field that differs from its default, so an object built with
     * defaults returns true.
     */
    public boolean isDefault(Base src) {
      BAPI_PlanGraphLink orig = (BAPI_PlanGraphLink ) src;
      {
        String vv = "";
        // The identity test accepts the shared literal without calling equals; any other string
        // must compare equal to the empty string.
        if ((orig.label != vv ) && (!orig.label.equals(vv))) return false;
      }
      {
        String vv = "";
        if ((orig.doc != vv ) && (!orig.doc.equals(vv))) return false;
      }
      {
        if (orig.textPosition!=(BAPI_Point )null) return false;
      }
      {
        if (orig.id!=(String )null) return false;
      }
      {
        String vv = "link1";
        if ((orig.fromLink != vv ) && (!orig.fromLink.equals(vv))) return false;
      }
      {
        String vv = "link1";
        if ((orig.toLink != vv ) && (!orig.toLink.equals(vv))) return false;
      }
      {
        if (orig.fromObject!=(BAPI_PlanGraphObject )null) return false;
      }
      {
        if (orig.toObject!=(BAPI_PlanGraphObject )null) return false;
      }

      return true;
    }

    /**
     * Only the three object-typed fields are checked; the string fields are left out.
     */
    public void findNonApib(OutStream out, Base orig) {
			BAPI_PlanGraphLink it = (BAPI_PlanGraphLink ) orig;

			checkNonApibObj(out, it.textPosition);
			checkNonApibObj(out, it.fromObject);
			checkNonApibObj(out, it.toObject);
    }
  }
}
