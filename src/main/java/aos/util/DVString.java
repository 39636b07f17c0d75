/*
 * Wraps one string, val, and supplies a nested streamer registered as "DVString" that reads,
 * writes and default-checks it through aos.apib streams. Static construction of the streamer
 * registers it, and its one-time setup() builds the default instance that write() and isDefault()
 * compare with. The constructor and hashCode() run that setup first. Field index 0 is val, index 1
 * marks base-class data, and larger indices are forwarded to the base class streamer.
 */
package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class DVString implements Base, Serializable {
    public String val;

  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals( Object obj ) {
    // Equality for any Base is left to Util.equals, so an object of another Base class is not
    // rejected at this point.
    if (!(obj instanceof Base))
      return false;
    else
      return Util.equals(this, (Base)obj);
  }

    public DVString() {
        DVString.streamer.setup ();
        getStreamer();
        // When StreamerSupport is not yet initialized, initDefaults() is skipped for this
        // instance; init() later runs it on the default instance.
        if (!StreamerSupport.initialized)
            return;
        initDefaults ();
    }
void initDefaults () {
}

//------------------------------------------------------------------------------
// Streamer

static class __SS extends StreamerSupport {
    DVString defaultInstance;

    public Base getDefaultInstance () { return defaultInstance; }

    // field information

    private String[] fieldNames = new String[] { ":val" };
    private String[] displayNames = new String[] { ":val" };

    private boolean[] fieldTransient = new boolean[] { false };
    private boolean[] fieldStatic = new boolean[] { false };
    private boolean[] fieldHidden = new boolean[] { false };
    private int[] fieldTypes = new int[] { 8 };
    private EnumInfo[] enumInfos = new EnumInfo[] { null };
    private String[] fieldComments = new String[] { null };

    private StreamerSupport[][] allowed = new StreamerSupport[][] { null };
    private String[] fieldSubtypes = new String[] { null };

    public __SS () {
        __type = "DVString";
        super.__icon = null;
        super.__comment = null;
        super.__field_names = fieldNames;
        super.__display_names = displayNames;
        super.__field_types = fieldTypes;
        super.__field_static = fieldStatic;
        super.__field_hidden = fieldHidden;
        super.__field_transient = fieldTransient;
        super.__field_subtypes = fieldSubtypes;
        super.__field_comments = fieldComments;
        super.__enuminfos = enumInfos;
        super.__allowed = allowed;
        register(__type,this);
    }

    // creating instances etc.
    
    private boolean setupDone = false;

    protected void setup () {
        // setupDone is flipped before newInstance(), so if that call constructs a DVString whose
        // constructor calls setup() again, the nested call returns at once.
        if (setupDone) return;
        setupDone = true;
        defaultInstance = (DVString) newInstance ();
        this.setStreamedType (defaultInstance.getClass());
        baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init () {
        // Calling setup() again makes init() work even if no constructor or hashCode() has run
        // yet; afterwards initDefaults() is applied to the default instance.
        setup(); // usually already done by the constructor
        defaultInstance.initDefaults ();
    }

    public boolean isDummy () { return false; }

    public Base new_instance () { return new DVString (); }

    public Base[] new_array (int cnt)
        { return new DVString[cnt]; }

    // Reading and writing

    public boolean read (InStream in, Base obj) {
        int fld = -1;
        // Starting from -1, each nextField result is read until a negative index ends the loop; a
        // failed field stops the read with false.
        while ((fld = in.nextField (fld, this)) >= 0) { 
            if (!readField (in, obj, fld)) return false;
        }
        return true;
    }

    public boolean readField (InStream in, Base obj, int fld) {
        // Example: index 3 is forwarded as base index 1 (3 - 1 - 1), while index 1 itself is the
        // base-class marker handled below.
        if (fld > __field_names.length) { 
            return getBaseClassStreamer()
                .readField
                (in, obj, fld - __field_names.length - 1);
        }
        DVString theObj = (DVString)obj;

        switch (fld) {
        case 0: // val
            theObj.val = in.getString(false);
            break;
        case 1: // base-classes
            in.readBaseClasses (obj, this, 0);
            break;

        default:
            // An index in 0..1 without a case is skipped; any other index is reported and fails
            // the read.
            if ((fld >= 0) && (fld <= 1)) {
                    break;
            }
            in.error ("Reader for DVString: illegal field number:"+fld);
            return false;
        }
        return true;
    }

    public boolean write (OutStream out, Base obj) {
        DVString theObj = (DVString)obj;
        int fld = -1;
        while ((fld = out.nextField (fld, this)) >= 0) {
            switch (fld) {
            case 0: // val
                out.putString(theObj.val, fld, defaultInstance.val, this);
                break;
            case 1: // base-classes
                out.writeBaseClasses (obj, this);
                break;

            default:
                if ((fld >= 0) && (fld <= 1)) continue;
                out.error ("Writer for DVString: illegal field number:"+fld);
                return false;
                
            }
        }
        return true;
    }

    public boolean isDefault(Base obj) {
        DVString theObj = (DVString) obj;
        // Same reference, including both null, counts as default; otherwise a null on one side or
        // different text returns false.
        if (theObj.val != defaultInstance.val) {
            if (theObj.val == null) return false;
            if (defaultInstance.val == null) return false;
            if (!theObj.val.equals(defaultInstance.val)) return false;
        }
        // The base class streamer decides the rest only when exactly one is known; otherwise val
        // alone decides.
        return (((baseclasses != null) && (baseclasses.length == 1)) ?
                baseclasses[0].isDefault(obj) : true);
    }

    public void findNonApib (OutStream out, Base obj) {
        DVString theObj = (DVString)obj;
        if (baseclasses != null && baseclasses.length == 1)
            baseclasses[0].findNonApib (out, obj);
    }

} // __SS

} // class DVString
