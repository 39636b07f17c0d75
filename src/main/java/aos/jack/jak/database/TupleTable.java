/*
 * Holds an array of Base tuples and streams it through a nested StreamerSupport subclass, whose
 * single static STREAMER registers the type name at class load. setup lazily builds a default
 * instance that write and isDefault compare against, and init runs setup then postInit on it. read
 * and write walk field numbers handed out by the stream: 0 is the tuples aggregate, 1 the base
 * classes, and readField passes larger numbers to the base class streamer. setTuples packs live
 * Tuple entries into tuples, and hashCode and equals defer to aos.apib.Util.
 */
package aos.jack.jak.database;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class TupleTable implements Base, Serializable {

    public StreamerSupport getStreamer() {
        return STREAMER;
    }

    public static final TupleTableStreamer STREAMER = new TupleTableStreamer();
    static class TupleTableStreamer extends StreamerSupport {
        /**
         * Stays null until setup runs, so getDefaultInstance, write and isDefault rely on setup
         * having been called.
         */
        TupleTable defaultInstance;
        public Base getDefaultInstance() {
            return defaultInstance;
        }

        private String[] fieldNames = {
            ":tuples"
        };
        private String[] displayNames = {
            ":tuples"
        };
        /**
         * One entry per field name, all false by default, so the single field is neither
         * transient, static nor hidden.
         */
        private boolean[] fieldTransient = new boolean[1];
        private boolean[] fieldStatic = new boolean[1];
        private boolean[] fieldHidden = new boolean[1];
        private int[] fieldTypes = {
            10
        };
        private aos.apib.EnumInfo[] enumInfos = { null };
        private String[] fieldComments = { null };
        private aos.apib.StreamerSupport allowed[][] = { null };
        private String[] fieldSubtypes = { null };
        public TupleTableStreamer() {
            __type = "TupleTable";
            __icon = null;
            __comment = null;
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = fieldStatic;
            __field_hidden = fieldHidden;
            __field_transient = fieldTransient;
            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowed;
            // Registering in the constructor means the STREAMER static initializer alone makes the
            // type known under this name.
            register (__type, this);
        }
        private boolean setupDone = false;
        protected void setup() {
            if (setupDone) return;
            // The flag is set before newInstance so that a reentrant call, such as the TupleTable
            // constructor's own STREAMER.setup() if newInstance builds a TupleTable, returns at
            // once instead of recursing.
            setupDone = true;
            defaultInstance = (TupleTable)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }
        protected void init() { setup();defaultInstance.postInit();}
        public boolean isDummy() {
            return false;
        }
        public Base new_instance(){
            return new TupleTable();
        }
        /**
     * This method generates a new instance of an array of this type
     * of class, of the specified size. It should never return null.
     * @param size the size (number of elements) of new array required
     */
        public Base[] new_array(int size) {
            return new TupleTable[size];
        }
        public boolean read(aos.apib.InStream s, aos.apib.Base o) {
            int n = -1;
            // Starting from -1, each nextField call yields the next field number to read; a
            // negative result ends the loop, and the first failing field aborts the whole read
            // with false.
            while ((n = s.nextField(n, this)) >= 0){
                if (!readField(s, o, n)) return false;
            }
            return true;
        }

        public boolean readField(aos.apib.InStream s, aos.apib.Base o, int field) {
            // The test is > rather than >=, so with one field name 0 is tuples and 1 is base
            // classes; 2 and above go to the base streamer shifted by length+1, so field 3 becomes
            // base field 1.
            if (field > __field_names.length)
                return getBaseClassStreamer().readField(s, o, field - __field_names.length - 1);
            TupleTable oo = (TupleTable)o;
            switch(field){
            case 0:	oo.tuples = s.getAggregate(StreamerSupport.streamer,(aos.apib.StreamerSupport[])allowed[0]); break; /* Array */
            case 1:	s.readBaseClasses(o, this, 0); break;
            default:
                // Both 0 and 1 have cases, so a negative field number is what reaches the error
                // branch.
                if (field >=0 && field <=1){}
                else{
                    s.error(new StringBuffer().append("Reader for TupleTable: illegal field number:").append(field).toString());
                    return false;
                }
            }
            return true;
        }

        public boolean write(aos.apib.OutStream s, aos.apib.Base o) {
            TupleTable oo = (TupleTable)o;
            int n = -1;
            while ((n = s.nextField(n, this)) >= 0)
            switch(n){
            // The default instance's array is passed alongside the current one.
            case 0:	s.putAggregate(oo.tuples, n, ((TupleTable)defaultInstance).tuples , this); break; /* Array */
            case 1:	s.writeBaseClasses(o, this); break;
            default:
                if (n >=0 && n <=1){}
                else{
                    s.error(new StringBuffer().append("Writer for TupleTable: illegal field number:").append(n).toString());
                    return false;
                }
            }
            return true;
        }
        public boolean isDefault(Base o){
            TupleTable oo = (TupleTable)o;
            // Distinct arrays still count as default only when both exist and both are empty: null
            // against an empty array gives false, two separate empty arrays pass, and the same
            // reference, including both null, skips the check.
            if (oo.tuples != ((TupleTable)defaultInstance).tuples){
                if (oo.tuples == null) return false;
                if (((TupleTable)defaultInstance).tuples == null) return false;
                if (oo.tuples.length != 0) return false;
                if (((TupleTable)defaultInstance).tuples.length != 0) return false;
            }
            // Base class state is checked only when exactly one base streamer was found; otherwise
            // this class's field alone decides.
            if (baseclasses != null && baseclasses.length == 1){
                return baseclasses[0].isDefault(o);
            }
            return true;
        }
        public void findNonApib(aos.apib.OutStream s, aos.apib.Base o){
            TupleTable oo = (TupleTable)o;
            checkNonApibAgg(s, oo.tuples);
            if (baseclasses != null && baseclasses.length == 1){
                baseclasses[0].findNonApib(s,o);
            }
        }
    }//End STREAMER for TupleTable
    public int hashCode() {
        // Ensures the streamer's default instance and base classes exist before Util.hashCode
        // reads them.
        STREAMER.setup();
        return aos.apib.Util.hashCode(this);
    }

    public boolean equals(Object other){
        // Any non-Base object, including null, is unequal; Base objects are compared field by
        // field through Util.equals.
        if (!(other instanceof Base)) {
            return(false);
        }
        return aos.apib.Util.equals(this, (Base)other);
    }
    /**
   *  Utility function to convert an array of Tuple objects to an array that can be streamed. Any array element that is null or free is skipped; if none remain, tuples stays null.
   */
    void setTuples(Tuple[] a){
        // Cleared first so each early return leaves tuples null.
        tuples = null;
        if (a == null) return;
        int count = 0;
        // Counting first sizes the array exactly; for a null entry, a live t1 and a free t2, count
        // is 1 and tuples becomes a one-element array holding t1.
        for (int i = 0; i < a.length; i++) {
            if (a[i] != null && !a[i].isFree) count++;
        }
        if (count == 0) return;
        tuples = new Base[count];
        int j = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != null && !a[i].isFree) tuples[j++] = (Base) a[i];
        }
    } /* setTuples */
    /** Abstract attribute or class/structure */
    public Base[] tuples;
    public TupleTable(){
        STREAMER.setup();
        StreamerSupport s = getStreamer();
        // If the streamer is not yet initialized, postInit is skipped here; init calls it later on
        // the default instance.
        if (!s.initialized) return;
        postInit();
    }
    void postInit(){
    }
}
