/*
 * Describes a record with two arrays, conditions and assignments, to the aos.apib streaming
 * framework and reads and writes them through the nested streamer __SS. One static __SS is created
 * when the class loads and registers itself under the type name "ValueMapTable". Its setup builds
 * a default instance once, and write and isDefault compare against it. Field numbers 0 and 1 stand
 * for the two arrays and 2 for the base classes. read and write walk these numbers in the order
 * the stream's nextField hands them out.
 */
package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

/**
 * Streamable table of a value map file: the assignments apply to a set of properties when all
 * the conditions hold (see ValueMapCache).
 */
public class ValueMapTable implements aos.apib.Base, java.io.Serializable {

    /**
     * Streamed as field 0 with element type Condition; initDefaults sets nothing, so it starts as
     * null.
     */
    public Condition[] conditions;
    public Tag[] assignments;


  /**
   * Built once at class load; its constructor registers it under the type name before any instance
   * exists.
   */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    // setup runs before hashing so the streamer has its default instance and base classes; after
    // the first call it returns at once.
    streamer.setup();
    return aos.apib.Util.hashCode(this);
  }

  public boolean equals( Object obj ) {
    // Any non-Base is unequal; otherwise aos.apib.Util.equals decides, so a Base of another type
    // still reaches it.
    if (!(obj instanceof Base))
      return false;
    else
      return aos.apib.Util.equals(this, (Base)obj);
  }

/**
 * Gives only the type name, never the field contents.
 */
public String toString () {
    String result = "";
    result += "ValueMapTable";
    return result;
}

    public ValueMapTable() {
        ValueMapTable.streamer.setup ();
        getStreamer();
        // Defaults are filled in only once StreamerSupport.initialized is true; before that the
        // fields keep their Java defaults.
        if (!aos.apib.StreamerSupport.initialized)
            return;
        initDefaults ();
    }
void initDefaults () {
}

//------------------------------------------------------------------------------
// Streamer

static class __SS extends aos.apib.StreamerSupport {
    /**
     * Null until setup runs; write and isDefault read it, so they need setup done first.
     */
    ValueMapTable defaultInstance;

    public Base getDefaultInstance () { return defaultInstance; }

    // field information

    private   String   fieldNames[] = new String[] { ":conditions", ":assignments" };
    private   String   displayNames[] = new String[] { ":conditions", ":assignments" };

    private boolean fieldTransient[] = new boolean[] { false, false };
    private boolean fieldStatic[] = new boolean[] { false, false };
    private boolean fieldHidden[] = new boolean[] { false, false };
    private int fieldTypes[] = new int[] { 10, 10 };
    private EnumInfo enumInfos[] = new EnumInfo[] { null, null };
    private String fieldComments[] = new String[] { null, null };

    /**
     * One entry per field, null for both, passed to getAggregate when reading.
     */
    private StreamerSupport allowed [][] = new StreamerSupport[][] { null, null };
     /**
      * Element type names in field order: Condition for conditions, Tag for assignments.
      */
     private String fieldSubtypes[] = new String[] { "Condition", "Tag" };

    public __SS () {
        __type = "ValueMapTable";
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
        // The flag is set before newInstance because the new object's constructor calls setup
        // again; without this early return that nested call would recurse without end.
        setupDone = true;
        defaultInstance = (ValueMapTable) newInstance ();
        this.setStreamedType (defaultInstance.getClass());
        // Base streamers found for the class; isDefault and findNonApib consult them only when
        // there is exactly one.
        baseclasses = aos.apib.StreamerSupport.findBaseStreamer
            (defaultInstance.getClass());
    }

    protected void init () {
        setup(); // usually already done by the constructor
        // Reruns initDefaults on the default instance, after making sure it exists.
        defaultInstance.initDefaults ();
    }

    public boolean isDummy () { return false; }

    public Base new_instance () { return new ValueMapTable (); }

    public Base[] new_array (int cnt)
        { return new ValueMapTable[cnt]; }

    // Reading and writing

    public boolean read (InStream in, Base obj) {
        int fld = -1;
        // Starts from -1 and passes the last field number back; the loop ends on a negative number
        // or on the first failing field.
        while ((fld = in.nextField (fld, this)) >= 0) { 
            if (!readField (in, obj, fld)) return false;
        }
        return true;
    }

    public boolean readField (InStream in, Base obj, int fld) {
        // Numbers beyond this class's own fields go to the base streamer, shifted by the field
        // count plus one: with 2 fields, fld 3 becomes base field 0. fld 2 itself is the
        // base-classes entry below.
        if (fld > __field_names.length) { 
            return getBaseClassStreamer()
                .readField
                (in, obj, fld - __field_names.length - 1);
        }
        ValueMapTable theObj = (ValueMapTable)obj;

        switch (fld) {
        case 0: // conditions
            theObj.conditions = (Condition[]) in.getAggregate (Condition.streamer, __allowed[0]);
            break;
        case 1: // assignments
            theObj.assignments = (Tag[]) in.getAggregate (Tag.streamer, __allowed[1]);
            break;
        case 2: // base-classes
            in.readBaseClasses (obj, this, 0);
            break;

        // Reached only for negative numbers, since larger ones were handed to the base streamer
        // above.
        default:
            in.error ("Reader for ValueMapTable: illegal field number:"+fld);
            return false;
        }
        return true;
    }

    public boolean write (OutStream out, Base obj) {
        ValueMapTable theObj = (ValueMapTable)obj;
        int fld = -1;
        while ((fld = out.nextField (fld, this)) >= 0) {
            switch (fld) {
            case 0: // conditions
                // putAggregate also gets the field number and the default instance's array for
                // this field.
                out.putAggregate(theObj.conditions, fld, defaultInstance.conditions, this);
                break;
            case 1: // assignments
                out.putAggregate(theObj.assignments, fld, defaultInstance.assignments, this);
                break;
            case 2: // base-classes
                out.writeBaseClasses (obj, this);
                break;

            default:
                out.error ("Writer for ValueMapTable: illegal field number:"+fld);
                return false;
                
            }
        }
        return true;
    }

    public boolean isDefault(Base obj) {
        ValueMapTable theObj = (ValueMapTable) obj;
        // An array field counts as default when it is the same reference as the default's, or when
        // both are non-null and empty; an empty array against a null default is not default.
        if (theObj.conditions != defaultInstance.conditions) {
            if (theObj.conditions == null) return false;
            if (defaultInstance.conditions == null) return false;
            if (theObj.conditions.length != 0) return false;
            if (defaultInstance.conditions.length != 0) return false;
        }
        if (theObj.assignments != defaultInstance.assignments) {
            if (theObj.assignments == null) return false;
            if (defaultInstance.assignments == null) return false;
            if (theObj.assignments.length != 0) return false;
            if (defaultInstance.assignments.length != 0) return false;
        }
        // The base part is checked only with exactly one base streamer; otherwise the base part
        // adds no condition.
        return (((baseclasses != null) && (baseclasses.length == 1)) ?
                baseclasses[0].isDefault(obj) : true);
    }

    public void findNonApib (OutStream out, Base obj) {
        ValueMapTable theObj = (ValueMapTable)obj;
        // Checks both arrays, then hands the object to the single base streamer if there is one.
        checkNonApibAgg(out, theObj.conditions);
        checkNonApibAgg(out, theObj.assignments);
        if (baseclasses != null && baseclasses.length == 1)
            baseclasses[0].findNonApib (out, obj);
    }

} // __SS

} // class ValueMapTable
