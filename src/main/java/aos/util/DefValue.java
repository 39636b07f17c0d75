/*
 * Holds a name, a handler name, an arbitrary Base data object and a transient handlerObj of type
 * DefValueHandler, with a nested streamer registered as "DefValue" that reads, writes and
 * default-checks them. Indices 0 to 3 are the four fields, 4 marks base-class data, and larger
 * ones go to the base class streamer. write() emits name, handler and data but has no case for
 * handlerObj, and findNonApib() passes data on for inspection. setup() builds the default instance
 * before the constructor or hashCode() go further.
 */
package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class DefValue implements aos.apib.Base, java.io.Serializable {

    public String name;
    public String handler;
    public Base data;
    /**
     * Marked transient for Java serialization and also flagged transient in the streamer's field
     * table below.
     */
    public transient DefValueHandler handlerObj;

  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    streamer.setup();
    return aos.apib.Util.hashCode(this);
  }

  public boolean equals( Object obj ) {
    if (!(obj instanceof Base))
      return false;
    else
      return aos.apib.Util.equals(this, (Base)obj);
  }

/**
 * Renders as just the streamer's string form of name; handler, data and handlerObj are left out.
 */
public String toString () {
    String result = "";
    result += "";
    result += streamer.stringify_value (name, this, ":name");
    result += "";
    return result;
}

    public DefValue() {
        DefValue.streamer.setup ();
        getStreamer();
        if (!aos.apib.StreamerSupport.initialized)
            return;
        initDefaults ();
    }
void initDefaults () {
}

//------------------------------------------------------------------------------
// Streamer

static class __SS extends aos.apib.StreamerSupport {
    DefValue defaultInstance;

    public Base getDefaultInstance () { return defaultInstance; }

    // field information

    private   String   fieldNames[] = new String[] { ":name", ":handler", ":data", ":handlerObj"};
    private   String   displayNames[] = new String[] { ":name", ":handler", ":data", ":handlerObj"};

    private boolean fieldTransient[] = new boolean[] { false, false, false, true };
    private boolean fieldStatic[] = new boolean[] { false, false, false, false };
    private boolean fieldHidden[] = new boolean[] { false, false, false, false };
    private int fieldTypes[] = new int[] { 8, 8, 9, 14 };
    private EnumInfo enumInfos[] = new EnumInfo[] { null, null, null, null };
    private String fieldComments[] = new String[] { null, null, null, null };

    private StreamerSupport allowed [][] = new StreamerSupport[][] { null, null, null, null };
     /**
      * The subtype strings name the declared classes of data and handlerObj; the two string fields
      * have none.
      */
     private String fieldSubtypes[] = new String[] { null, null, "aos.apib.Base", "DefValueHandler" };

    public __SS () {
        __type = "DefValue";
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
        if (setupDone) return;
        setupDone = true;
        // setupDone is already true here, so a DefValue constructor reached through newInstance()
        // that calls setup() again returns immediately.
        defaultInstance = (DefValue) newInstance ();
        this.setStreamedType (defaultInstance.getClass());
        baseclasses = aos.apib.StreamerSupport.findBaseStreamer
            (defaultInstance.getClass());
    }

    protected void init () {
        setup(); // usually already done by the constructor
        defaultInstance.initDefaults ();
    }

    public boolean isDummy () { return false; }

    public Base new_instance () { return new DefValue (); }

    public Base[] new_array (int cnt)
        { return new DefValue[cnt]; }

    // Reading and writing

    public boolean read (InStream in, Base obj) {
        int fld = -1;
        while ((fld = in.nextField (fld, this)) >= 0) { 
            if (!readField (in, obj, fld)) return false;
        }
        return true;
    }

    public boolean readField (InStream in, Base obj, int fld) {
        // With four own fields, index 4 is the base-class marker, and index 6, for example, is
        // forwarded as base index 1 (6 - 4 - 1).
        if (fld > __field_names.length) { 
            return getBaseClassStreamer()
                .readField
                (in, obj, fld - __field_names.length - 1);
        }
        DefValue theObj = (DefValue)obj;

        switch (fld) {
        case 0: // name
            theObj.name = in.getString(false);
            break;
        case 1: // handler
            theObj.handler = in.getString(false);
            break;
        case 2: // data
            // getObject receives __allowed[2], which the constructor set from the null entry of
            // allowed.
            theObj.data = in.getObject(__allowed[2]);
            break;
        case 3: // handlerObj
            // The value from getOther is cast to DefValueHandler, so an object of another class
            // would throw ClassCastException here.
            theObj.handlerObj = (DefValueHandler)in.getOther(__allowed[3]);
            break;
        case 4: // base-classes
            in.readBaseClasses (obj, this, 0);
            break;

        default:
            if ((fld >= 0) && (fld <= 4)) {
                    break;
            }
            in.error ("Reader for DefValue: illegal field number:"+fld);
            return false;
        }
        return true;
    }

    public boolean write (OutStream out, Base obj) {
        DefValue theObj = (DefValue)obj;
        int fld = -1;
        while ((fld = out.nextField (fld, this)) >= 0) {
            switch (fld) {
            case 0: // name
                out.putString(theObj.name, fld, defaultInstance.name, this);
                break;
            case 1: // handler
                out.putString(theObj.handler, fld, defaultInstance.handler, this);
                break;
            case 2: // data
                out.putObject(theObj.data, fld, defaultInstance.data, this);
                break;
            // Index 3, handlerObj, has no case, so the range check under default skips it and this
            // method does not write the handler.
            case 4: // base-classes
                out.writeBaseClasses (obj, this);
                break;

            default:
                if ((fld >= 0) && (fld <= 4)) continue;
                out.error ("Writer for DefValue: illegal field number:"+fld);
                return false;
                
            }
        }
        return true;
    }

    public boolean isDefault(Base obj) {
        DefValue theObj = (DefValue) obj;
        // Same reference, including both null, counts as equal; otherwise a null on either side or
        // differing text means not default.
        if (theObj.name != defaultInstance.name) {
            if (theObj.name == null) return false;
            if (defaultInstance.name == null) return false;
            if (!theObj.name.equals(defaultInstance.name)) return false;
        }
        if (theObj.handler != defaultInstance.handler) {
            if (theObj.handler == null) return false;
            if (defaultInstance.handler == null) return false;
            if (!theObj.handler.equals(defaultInstance.handler)) return false;
        }
        // data is compared by reference only, so an equal but distinct Base object still counts as
        // non-default.
        if (theObj.data != defaultInstance.data) return false;
        // The base class streamer is consulted only when exactly one exists; otherwise the field
        // checks above decide.
        return (((baseclasses != null) && (baseclasses.length == 1)) ?
                baseclasses[0].isDefault(obj) : true);
    }

    public void findNonApib (OutStream out, Base obj) {
        DefValue theObj = (DefValue)obj;
	// Hands the data object to checkNonApibObj before any base class streamer runs its own check.
	checkNonApibObj(out, theObj.data);
        if (baseclasses != null && baseclasses.length == 1)
            baseclasses[0].findNonApib (out, obj);
    }

} // __SS

} // class DefValue
