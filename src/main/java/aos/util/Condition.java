/*
 * Stores a name, a value string and an int type tied to the Type enumeration, and carries a nested
 * streamer registered as "Condition" that reads, writes and default-checks those three fields.
 * Indices 0 to 2 map to name, value and type, index 3 marks base-class data, and higher indices go
 * to the base class streamer. The streamer's one-time setup() creates the default instance that
 * write() and isDefault() compare against, and the constructor and hashCode() trigger it first.
 */
package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class Condition implements aos.apib.Base, java.io.Serializable {

    public String name;
    public String value;
    public int type;


  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    // Runs the streamer's one-time setup before Util.hashCode hashes this object; later calls
    // return immediately because of setupDone.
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
 * Renders as "Condition " followed by the name as stringified by the streamer for field ":name";
 * value and type are left out.
 */
public String toString () {
    String result = "";
    result += "Condition ";
    result += streamer.stringify_value (name, this, ":name");
    result += "";
    return result;
}

    public Condition() {
        Condition.streamer.setup ();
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
    Condition defaultInstance;

    public Base getDefaultInstance () { return defaultInstance; }

    // field information

    private   String   fieldNames[] = new String[] { ":name", ":value", ":type" };
    private   String   displayNames[] = new String[] { ":name", ":value", ":type" };

    private boolean fieldTransient[] = new boolean[] { false, false, false };
    private boolean fieldStatic[] = new boolean[] { false, false, false };
    private boolean fieldHidden[] = new boolean[] { false, false, false };
    private int fieldTypes[] = new int[] { 8, 8, 12 };
    /**
     * Only the type field has enumeration metadata, and it is the same Type.info table that
     * getEnum and putEnum use below.
     */
    private EnumInfo enumInfos[] = new EnumInfo[] { null, null, Type.info };
    private String fieldComments[] = new String[] { null, null, null };

    private StreamerSupport allowed [][] = new StreamerSupport[][] { null, null, null };
     private String fieldSubtypes[] = new String[] { null, null, "Type" };

    public __SS () {
        __type = "Condition";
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
        // setupDone is already true here, so a Condition constructor reached through newInstance()
        // that calls setup() again returns at once rather than recursing.
        defaultInstance = (Condition) newInstance ();
        this.setStreamedType (defaultInstance.getClass());
        baseclasses = aos.apib.StreamerSupport.findBaseStreamer
            (defaultInstance.getClass());
    }

    protected void init () {
        setup(); // usually already done by the constructor
        defaultInstance.initDefaults ();
    }

    public boolean isDummy () { return false; }

    public Base new_instance () { return new Condition (); }

    public Base[] new_array (int cnt)
        { return new Condition[cnt]; }

    // Reading and writing

    public boolean read (InStream in, Base obj) {
        int fld = -1;
        // Fields arrive in the order nextField chooses, starting after -1; a negative index ends
        // the loop, and one failed field makes the whole read return false.
        while ((fld = in.nextField (fld, this)) >= 0) { 
            if (!readField (in, obj, fld)) return false;
        }
        return true;
    }

    public boolean readField (InStream in, Base obj, int fld) {
        // With three own fields, index 3 is the base-class marker, and index 5, for example, is
        // forwarded as base index 1 (5 - 3 - 1).
        if (fld > __field_names.length) { 
            return getBaseClassStreamer()
                .readField
                (in, obj, fld - __field_names.length - 1);
        }
        Condition theObj = (Condition)obj;

        switch (fld) {
        case 0: // name
            theObj.name = in.getString(false);
            break;
        case 1: // value
            theObj.value = in.getString(false);
            break;
        case 2: // type
            // Decoded against Type.info, so the stored int follows that enumeration's numbering.
            theObj.type = in.getEnum (Type.info);
            break;
        case 3: // base-classes
            in.readBaseClasses (obj, this, 0);
            break;

        default:
            // Indices 0..3 without a case pass silently; anything else is reported as an error and
            // stops the read.
            if ((fld >= 0) && (fld <= 3)) {
                    break;
            }
            in.error ("Reader for Condition: illegal field number:"+fld);
            return false;
        }
        return true;
    }

    public boolean write (OutStream out, Base obj) {
        Condition theObj = (Condition)obj;
        int fld = -1;
        while ((fld = out.nextField (fld, this)) >= 0) {
            switch (fld) {
            case 0: // name
                out.putString(theObj.name, fld, defaultInstance.name, this);
                break;
            case 1: // value
                out.putString(theObj.value, fld, defaultInstance.value, this);
                break;
            case 2: // type
                // Written with the same Type.info used by readField, so reading and writing share
                // one mapping.
                out.putEnum (theObj.type, fld, defaultInstance.type, this, Type.info);
                break;
            case 3: // base-classes
                out.writeBaseClasses (obj, this);
                break;

            default:
                if ((fld >= 0) && (fld <= 3)) continue;
                out.error ("Writer for Condition: illegal field number:"+fld);
                return false;
                
            }
        }
        return true;
    }

    public boolean isDefault(Base obj) {
        Condition theObj = (Condition) obj;
        // Same reference, including both null, means equal. Otherwise a null on either side or
        // differing text makes the object non-default; "x" against "x" held in different objects
        // still counts as default.
        if (theObj.name != defaultInstance.name) {
            if (theObj.name == null) return false;
            if (defaultInstance.name == null) return false;
            if (!theObj.name.equals(defaultInstance.name)) return false;
        }
        if (theObj.value != defaultInstance.value) {
            if (theObj.value == null) return false;
            if (defaultInstance.value == null) return false;
            if (!theObj.value.equals(defaultInstance.value)) return false;
        }
        // type is a primitive int, so plain inequality suffices; with initDefaults() empty the
        // default stays 0, so a type of 2 is not default.
        if (theObj.type != defaultInstance.type) return false;
        // The base class streamer is asked only when exactly one exists; otherwise the checks
        // above decide alone.
        return (((baseclasses != null) && (baseclasses.length == 1)) ?
                baseclasses[0].isDefault(obj) : true);
    }

    public void findNonApib (OutStream out, Base obj) {
        Condition theObj = (Condition)obj;
        if (baseclasses != null && baseclasses.length == 1)
            baseclasses[0].findNonApib (out, obj);
    }

} // __SS

} // class Condition
