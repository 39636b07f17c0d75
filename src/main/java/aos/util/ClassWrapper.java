/*
 * Holds one string field, data, and pairs it with a nested streamer that describes that field and
 * reads, writes and default-checks instances through the aos.apib stream classes. Creating the
 * static streamer registers it under the type name "ClassWrapper". Its one-time setup() builds the
 * default instance that write() and isDefault() compare against, and the constructor and
 * hashCode() call setup() first. Field index 0 is data, index 1 marks base-class data, and any
 * higher index is passed to the base class streamer.
 */
package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class ClassWrapper implements Base, java.io.Serializable {

    public String data;


  /**
   * Built during class initialization, so the streamer registers with StreamerSupport as soon as
   * ClassWrapper is first loaded.
   */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    // Makes sure the streamer's one-time setup has run before hashing through Util.hashCode;
    // repeat calls return at once because of setupDone.
    streamer.setup();
    return aos.apib.Util.hashCode(this);
  }

  public boolean equals( Object obj ) {
    if (!(obj instanceof Base))
      return false;
    else
      return aos.apib.Util.equals(this, (Base)obj);
  }

    public ClassWrapper() {
        ClassWrapper.streamer.setup ();
        getStreamer();
        // When the streamer framework reports it is not yet initialized, the constructor stops
        // here and skips initDefaults(); init() later applies initDefaults() to the default
        // instance.
        if (!aos.apib.StreamerSupport.initialized)
            return;
        initDefaults ();
    }
void initDefaults () {
}

//------------------------------------------------------------------------------
// Streamer

static class __SS extends aos.apib.StreamerSupport {
    ClassWrapper defaultInstance;

    public Base getDefaultInstance () { return defaultInstance; }

    // field information

    private   String   fieldNames[] = new String[] { ":data"};
    private   String   displayNames[] = new String[] { ":data"};

    private boolean fieldTransient[] = new boolean[] { false };
    private boolean fieldStatic[] = new boolean[] { false };
    private boolean fieldHidden[] = new boolean[] { false };
    private int fieldTypes[] = new int[] { 11 };
    private EnumInfo enumInfos[] = new EnumInfo[] { null };
    private String fieldComments[] = new String[] { null };

    private StreamerSupport allowed [][] = new StreamerSupport[][] { null };
     private String fieldSubtypes[] = new String[] { null };

    public __SS () {
        __type = "ClassWrapper";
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
        aos.apib.StreamerSupport.register(__type,this);
    }

    // creating instances etc.
    
    private boolean setupDone = false;

    protected void setup () {
        // setupDone is set before newInstance() runs, so if that call constructs a ClassWrapper
        // whose constructor calls setup() again, the nested call returns at once instead of
        // recursing.
        if (setupDone) return;
        setupDone = true;
        defaultInstance = (ClassWrapper) newInstance ();
        this.setStreamedType (defaultInstance.getClass());
        baseclasses = aos.apib.StreamerSupport.findBaseStreamer
            (defaultInstance.getClass());
    }

    protected void init () {
        setup(); // usually already done by the constructor
        defaultInstance.initDefaults ();
    }

    public boolean isDummy () { return false; }

    public Base new_instance () { return new ClassWrapper (); }

    public Base[] new_array (int cnt)
        { return new ClassWrapper[cnt]; }

    // Reading and writing

    public boolean read (InStream in, Base obj) {
        int fld = -1;
        // nextField yields the index after fld, starting from -1, and a negative result ends the
        // loop; the first field that fails to read aborts the whole read with false.
        while ((fld = in.nextField (fld, this)) >= 0) { 
            if (!readField (in, obj, fld)) return false;
        }
        return true;
    }

    public boolean readField (InStream in, Base obj, int fld) {
        // Indices above the own-field count belong to the base class. With one own field, index 2
        // becomes base index 0 (2 - 1 - 1), because index 1 is the base-class marker.
        if (fld > __field_names.length) { 
            return getBaseClassStreamer()
                .readField
                (in, obj, fld - __field_names.length - 1);
        }
        ClassWrapper theObj = (ClassWrapper)obj;

        switch (fld) {
        case 0: // data
            theObj.data = in.getString(true);
            break;
        case 1: // base-classes
            in.readBaseClasses (obj, this, 0);
            break;

        default:
            // An index inside 0..1 that no case handles is ignored; any other index is reported to
            // the stream and fails the read.
            if ((fld >= 0) && (fld <= 1)) {
                    break;
            }
            in.error ("Reader for ClassWrapper: illegal field number:"+fld);
            return false;
        }
        return true;
    }

    public boolean write (OutStream out, Base obj) {
        ClassWrapper theObj = (ClassWrapper)obj;
        int fld = -1;
        while ((fld = out.nextField (fld, this)) >= 0) {
            switch (fld) {
            case 0: // data
                out.putString(theObj.data, fld, defaultInstance.data, this);
                break;
            case 1: // base-classes
                out.writeBaseClasses (obj, this);
                break;

            default:
                if ((fld >= 0) && (fld <= 1)) continue;
                out.error ("Writer for ClassWrapper: illegal field number:"+fld);
                return false;
                
            }
        }
        return true;
    }

    public boolean isDefault(Base obj) {
        ClassWrapper theObj = (ClassWrapper) obj;
        // Identical references, including both null, count as default. Otherwise a null on either
        // side, or unequal text, means not default; for example data "a" against a null default
        // returns false.
        if (theObj.data != defaultInstance.data) {
            if (theObj.data == null) return false;
            if (defaultInstance.data == null) return false;
            if (!theObj.data.equals(defaultInstance.data)) return false;
        }
        // Only a single base streamer is consulted; with none or several, the own field alone
        // decides.
        return (((baseclasses != null) && (baseclasses.length == 1)) ?
                baseclasses[0].isDefault(obj) : true);
    }

    public void findNonApib (OutStream out, Base obj) {
        ClassWrapper theObj = (ClassWrapper)obj;
        if (baseclasses != null && baseclasses.length == 1)
            baseclasses[0].findNonApib (out, obj);
    }

} // __SS

} // class ClassWrapper
