/*
 * Names a plan to trace, together with an agent type and an agent name, all as strings. The nested
 * streamer maps field numbers 0 to 2 onto the three fields and has no base class step. null is the
 * default for each field in write and isDefault, and initDefaults sets nothing.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_PlanToTrace implements Base,Serializable {
/* class header */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }
/* fields */
  public String  planType;
  public String  agentType;
  public String  agentName;

/*
 * Default constructor for BAPI_PlanToTrace
 *
 * Constructs a new BAPI_PlanToTrace, setting all base class and member
 * field values to initial defaults.
 *
 */
  public BAPI_PlanToTrace() {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) {
      return; // streamers not initialized yet: leave fields unset
    }
    initDefaults();
  }

  /**
   * Empty because null is already the default for all three strings.
   */
  void initDefaults() {}



/*
 * Streamer Support for class BAPI_PlanToTrace
 *
 */
  static class __SS extends StreamerSupport {
    public __SS() {
      __type = "BAPI_PlanToTrace";
      __icon = null;
      __comment = null;
      __field_names  = new String[] {":planName", ":agentType", ":agentName", };
      __display_names = new String[] {":planName", ":agentType", ":agentName", };
      __field_types =    new int[] {11,11,11};
      __field_static = new boolean[] {false, false, false, };
      __field_hidden = new boolean[] {false, false, false, };
      __field_transient = new boolean[] {false, false, false, };
      __field_subtypes = new String[] {null, null, null, };

      __field_comments =         new String[] {	/* (optional) comment per field  */
        null,
        null,
        null,
      };

      __enuminfos = new aos.apib.EnumInfo[] {
        null,
        null,
        null,
      };

      __allowed = new StreamerSupport[][] {
        null,
        null,
        null,
      };



      register(__type,this);

    }

    private boolean setupDone = false;

    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      setStreamedType(BAPI_PlanToTrace.class);
    }

    public Base new_instance() {
      return new BAPI_PlanToTrace();
    }

    
    public Base[] new_array(int len) {
      return new BAPI_PlanToTrace[len];
    }

    
    public boolean read(InStream in, Base obj) {
      int nr = -1;

      while ((nr = in.nextField(nr, this)) >= 0) {
	if (!readField(in, obj, nr)) return false;
      }
      return true;
    }

    /**
     * No base class branch: any number outside 0 to 2 is reported and rejected.
     */
    public boolean readField(InStream in, Base obj, int nr) {
      BAPI_PlanToTrace dest = (BAPI_PlanToTrace ) obj;
      switch (nr) {
        case 0:
	  dest.planType = in.getString(true);
	  break;
        case 1:
	  dest.agentType = in.getString(true);
	  break;
        case 2:
	  dest.agentName = in.getString(true);
	  break;
         default:
        if (nr < 0 || nr > 2) {
	  in.error("Reader for BAPI_PlanToTrace: illegal field number:" + nr);
	  return false;
        }
      }
      return true;
    }

    public boolean write(OutStream out, Base src) {
      int nr = -1;
      BAPI_PlanToTrace orig = (BAPI_PlanToTrace ) src;

        while ((nr = out.nextField(nr, this)) >= 0) {

        switch (nr) {
          case 0:
	    out.putString(orig.planType, nr, null, this);
	    break;
          case 1:
	    out.putString(orig.agentType, nr, null, this);
	    break;
          case 2:
	    out.putString(orig.agentName, nr, null, this);
	    break;
	 default:
        	if (nr < 0 || nr > 2) {
	  out.error("Writer for BAPI_PlanToTrace: illegal field number:" + nr);
	  return false;
        	}
	}
            
      }
      return true;
    }

    /**
     * Each string must be exactly null; an empty string is not treated as default.
     */
    public boolean isDefault(Base src) {
      BAPI_PlanToTrace orig = (BAPI_PlanToTrace ) src;
      {
        if (orig.planType!=(String )null) return false;
      }
      {
        if (orig.agentType!=(String )null) return false;
      }
      {
        if (orig.agentName!=(String )null) return false;
      }

      return true;
    }

    /**
     * Empty because the type has no object or aggregate fields to check.
     */
    public void findNonApib(OutStream out, Base orig) {
    }
  }
}
