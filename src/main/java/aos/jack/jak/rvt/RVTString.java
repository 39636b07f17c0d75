/*
 * Wraps one String value as a Base object that the aos.apib streaming framework can read, write,
 * compare and hash. The nested __SS streamer describes the single field and registers itself under
 * the type name "RVTString" when the static streamer is created. Its setup lazily builds a default
 * instance that write and isDefault compare against. Every constructor calls streamer.setup before
 * touching fields. initDefaults runs only once StreamerSupport reports it is initialized.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

public class RVTString implements Base,java.io.Serializable {

    public RVTString() {
        streamer.setup();
        getStreamer();
        // Until the framework is initialized defaults are skipped; __SS.init applies them to the
        // default instance later.
        if(!StreamerSupport.initialized) return;
            initDefaults();
    }

    void initDefaults() {
    }

    public RVTString(String val) {
        // Chaining to this() runs streamer setup before val is assigned.
        this();
        this.val = val;
    }

    public String val;

    /**
     * Field 0 is val; field 1 stands for the base classes.
     */
    static class __SS extends StreamerSupport {

        public Base getDefaultInstance()
        { return defaultInstance; }

        public __SS() {
            __type = "RVTString";
            __icon = null;
            __comment = null;
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = staticFlags;
            __field_hidden = hiddenFlags;
            __field_transient = transientFlags;
            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowed;
            register(__type,this);
        }

        RVTString defaultInstance;
        private String[] fieldNames = {":val"};
        private String[] displayNames = {":val"};
        /**
         * One flag per field, all false by Java default, so val is neither transient, static nor
         * hidden.
         */
        private boolean[] transientFlags = new boolean[1];
        private boolean[] staticFlags = new boolean[1];
        private boolean[] hiddenFlags = new boolean[1];
        private int[] fieldTypes = {8};
        private EnumInfo[] enumInfos = {null};
        private String[] fieldComments = {null};
        private StreamerSupport[][] allowed = {null};
        private String[] fieldSubtypes = {null};

        private boolean setupDone = false;
        protected void setup() {
            if(setupDone) return;
            // The flag is set before the default instance is built, so a nested setup call made
            // during that construction returns at once.
            setupDone = true;
            defaultInstance = (RVTString)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }

        public boolean isDummy() { return false; }
        public Base new_instance() { return new RVTString(); }
        public Base[] new_array(int len) { return new RVTString[len]; }

        public boolean read(InStream is,Base b) {
            int fn = -1;
            // Reading relies on InStream to guide the traversal.
            while((fn=is.nextField(fn,this))>=0) {
                if(!readField(is,b,fn)) return false;
            }
            return true;
        }

        public boolean readField(InStream is,Base b,int fn) {
            // Numbers past this class's field and its base-class slot go to the base class
            // streamer shifted down; with one field, fn 2 becomes (2-1)-1 = 0.
            if(fn > __field_names.length)
                return getBaseClassStreamer().readField(is,b,(fn - __field_names.length) - 1);
            RVTString cb = (RVTString)b;
            switch(fn) {
            case 0: // val
                cb.val = is.getString(false);
                break;
            case 1: // base classes
                is.readBaseClasses(b,this,0);
                break;
            default:
                // Numbers above 1 were delegated earlier, so only negative ones report an error
                // and stop reading.
                if(fn<0 || fn >1) {
                    is.error("Reader for RVTString: illegal field number:" +fn);
                    return false;
                }
            }
            return true;
        }

        public boolean write(OutStream os,Base b) {
            int fn = -1;
            RVTString cb = (RVTString)b;
            // Writing relies on OutStream to guide the traversal.
            while((fn=os.nextField(fn,this))>=0) {
                switch(fn) {
                case 0: // val
                    // putString also gets the field number and the default instance's val.
                    os.putString(cb.val,fn,defaultInstance.val,this); break;
                case 1: // base classes
                    os.writeBaseClasses(b,this); break;
                default:
                    if(fn<0 || fn >1) {
                        os.error("Writer for RVTString: illegal field number:" +fn);
                        return false;
                    }
                }
            }
            return true;
        }

        public boolean isDefault(Base b) {
            RVTString cb = (RVTString)b;
            // Identical references, both null included, skip the text test; otherwise a null on
            // either side or different text means not default.
            if(cb.val != defaultInstance.val) {
                if(cb.val == null) return false;
                if(defaultInstance.val == null) return false;
                if(!cb.val.equals(defaultInstance.val)) return false;
            }
            // With exactly one base class streamer, that streamer's check on the same object
            // decides the rest.
            if(baseclasses!=null && baseclasses.length==1)
                return baseclasses[0].isDefault(b);
            return true;
        }

        public void findNonApib(OutStream os,Base b) {
            RVTString cb = (RVTString)b;
            if(baseclasses!=null && baseclasses.length==1)
                    baseclasses[0].findNonApib(os,b);
        }
    } // __SS

    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public int hashCode() {
        // setup runs first so the streamer state is built before Util.hashCode uses it.
        streamer.setup();
        return Util.hashCode(this); }
    public boolean equals(Object o) {
        // Objects that are not Base are never equal; all others are compared by Util.equals.
        if(!(o instanceof Base)) return false;
        return Util.equals(this,(Base)o); }
}
