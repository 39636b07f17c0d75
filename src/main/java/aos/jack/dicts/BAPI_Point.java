/*
 * Describes a two-dimensional point with double x and y coordinates. It is used for link text
 * positions and object positions in plan graphs. The nested streamer maps x and y to field numbers
 * 0 and 1, with 0 as the default for both. Equality and hashing are handed to Util rather than
 * compared field by field here.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class BAPI_Point implements Base,Serializable {
/* class header */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }
  /**
   * Runs the streamer's setup before hashing, so a point hashed early still has its streamer
   * prepared.
   */
  public int hashCode() {
             	streamer.setup();
             	return Util.hashCode(this);
  }
  /**
   * Any object that is not a Base, including null, since instanceof is false for null, is unequal;
   * other objects are compared by Util.
   */
  public boolean equals(Object obj) {
           	if (obj instanceof Base == false) return false;
                return Util.equals(this, (Base )obj);
  }
/* fields */
  public double  x;
  public double  y;

/*
 * Default constructor for BAPI_Point
 *
 * Constructs a new BAPI_Point, setting all base class and member
 * field values to initial defaults.
 *
 */
  public BAPI_Point() {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) {
      return; // streamers not initialized yet: leave fields unset
    }
    initDefaults();
  }

  /**
   * Empty because x and y already start at 0.0, the default used by write and isDefault.
   */
  void initDefaults() {}



/*
 * Streamer Support for class BAPI_Point
 *
 */
  static class __SS extends StreamerSupport {
    public __SS() {
      __type = "BAPI_Point";
      __icon = null;
      __comment = null;
      __field_names  = new String[] {":x", ":y", };
      __display_names = new String[] {":x", ":y", };
      __field_types =    new int[] {7,7};
      __field_static = new boolean[] {false, false, };
      __field_hidden = new boolean[] {false, false, };
      __field_transient = new boolean[] {false, false, };
      __field_subtypes = new String[] {null, null, };

      __field_comments =         new String[] {	/* (optional) comment per field  */
        null,
        null,
      };

      __enuminfos = new aos.apib.EnumInfo[] {
        null,
        null,
      };

      __allowed = new StreamerSupport[][] {
        null,
        null,
      };



      register(__type,this);

    }

    private boolean setupDone = false;

    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      setStreamedType(BAPI_Point.class);
    }

    public Base new_instance() {
      return new BAPI_Point();
    }

    
    public Base[] new_array(int len) {
      return new BAPI_Point[len];
    }

    
    public boolean read(InStream in, Base obj) {
      int nr = -1;

      while ((nr = in.nextField(nr, this)) >= 0) {
	if (!readField(in, obj, nr)) return false;
      }
      return true;
    }

    public boolean readField(InStream in, Base obj, int nr) {
      BAPI_Point dest = (BAPI_Point ) obj;
      switch (nr) {
        case 0:
	  dest.x = in.getDouble();
	  break;
        case 1:
	  dest.y = in.getDouble();
	  break;
         default:
        if (nr < 0 || nr > 1) {
	  in.error("Reader for BAPI_Point: illegal field number:" + nr);
	  return false;
        }
      }
      return true;
    }

    public boolean write(OutStream out, Base src) {
      int nr = -1; 
      BAPI_Point orig = (BAPI_Point ) src;

        while ((nr = out.nextField(nr, this)) >= 0) {

        switch (nr) {
          case 0:
	    out.putDouble(orig.x, nr, 0, this);
	    break;
          case 1:
	    out.putDouble(orig.y, nr, 0, this);
	    break;
	 default:
        	if (nr < 0 || nr > 1) {
	  out.error("Writer for BAPI_Point: illegal field number:" + nr);
	  return false;
        	}
	}
            
      }
      return true;
    }

    /**
     * Compares with != on doubles, so -0.0 counts as default because it equals 0. NaN never does,
     * since NaN != 0 is true.
     */
    public boolean isDefault(Base src) {
      BAPI_Point orig = (BAPI_Point ) src;
      {
        double vv = 0;
        if (orig.x!=vv) return false;
      }
      {
        double vv = 0;
        if (orig.y!=vv) return false;
      }

      return true;
    }

    public void findNonApib(OutStream out, Base orig) {
    }
  }
}
