/*
 * Holds two String values, v1 and v2, as a Base object that the aos.apib streaming framework can
 * read, write, compare and hash. The nested __SS streamer describes both fields and registers
 * under the type name "StrPair" when the static streamer field is initialized. Its idempotent
 * setup creates the default instance that write and isDefault compare against. Constructors call
 * streamer.setup first, and initDefaults runs only after StreamerSupport is initialized. Field
 * numbers 0 and 1 are v1 and v2, and 2 stands for the base classes.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

public class StrPair implements Base,java.io.Serializable {

    public StrPair() {
        streamer.setup();
        getStreamer();
        // Before framework initialization defaults are skipped; init later applies them to the
        // default instance.
        if(!StreamerSupport.initialized) return;
            initDefaults();
    }

    void initDefaults() {
    }

    public StrPair(String v1,String v2) {
        // this() runs the streamer setup before either field is assigned.
        this();
        this.v1 = v1;
        this.v2 = v2;
    }

    public String v1;
    public String v2;

    static class __SS extends StreamerSupport {

        public Base getDefaultInstance()
        { return defaultInstance; }

        public __SS() {
            __type = "StrPair";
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

        /**
         * Stays null until setup runs, and write and isDefault dereference it, so setup must come
         * first.
         */
        StrPair defaultInstance = null;
        private String[] fieldNames = {":v1",":v2"};
        private String[] displayNames = {":v1",":v2"};
        /**
         * Explicit false flags: neither field is transient, static or hidden.
         */
        private boolean[] transientFlags = new boolean[] { false,false };
        private boolean[] staticFlags = new boolean[] { false,false };
        private boolean[] hiddenFlags = new boolean[] { false,false };
        /**
         * Both fields use the same type code that RVTString uses for its String field.
         */
        private int[] fieldTypes = {8 , 8 };
        private EnumInfo[] enumInfos = {null , null };
        private String[] fieldComments = {null , null };
        private StreamerSupport[][] allowed = {null , null };
        private String[] fieldSubtypes = {null , null };

        private boolean setupDone = false;
        protected void setup() {
            if(setupDone) return;
            // Setting the flag before building the default instance makes any nested setup call
            // during that construction return at once.
            setupDone = true;
            defaultInstance = (StrPair)newInstance();
            setStreamedType(defaultInstance.getClass());
            // Resolves the base class streamers for StrPair; isDefault and findNonApib use them
            // only when exactly one is found.
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }

        public boolean isDummy() { return false; }
        public Base new_instance() { return new StrPair(); }
        public Base[] new_array(int len) { return new StrPair[len]; }

        public boolean read(InStream is,Base b) {
            int fn = -1;
            // Reading relies on InStream to guide the traversal.
            while((fn=is.nextField(fn,this))>=0) {
                if(!readField(is,b,fn)) return false;
            }
            return true;
        }

        public boolean readField(InStream is,Base b,int fn) {
            // Numbers beyond the two fields and the base-class slot are shifted down for the base
            // class streamer: fn 3 becomes 0 and fn 4 becomes 1.
            if(fn > __field_names.length)
                return getBaseClassStreamer().readField(is,b,(fn - __field_names.length) - 1);
            StrPair cb = (StrPair)b;
            switch(fn) {
            case 0: // v1
                cb.v1 = is.getString(false);
                break;
            case 1: // v2
                cb.v2 = is.getString(false);
                break;
            case 2: // base classes
                is.readBaseClasses(b,this,0);
                break;
            default:
                // Larger numbers were delegated above, so this error only fires for negative
                // numbers and stops the read.
                if(fn<0 || fn >2) {
                    is.error(new StringBuffer().append("Reader for StrPair: illegal field number:").append(fn)
                        .toString());
                    return false;
                }
            }
            return true;
        }

        public boolean write(OutStream os,Base b) {
            int fn = -1;
            StrPair cb = (StrPair)b;
            // Writing relies on OutStream to guide the traversal.
            while((fn=os.nextField(fn,this))>=0) {
                switch(fn) {
                case 0: // v1
                    // Each string is written with its field number and the matching
                    // default-instance value.
                    os.putString(cb.v1,fn,defaultInstance.v1,this); break;
                case 1: // v2
                    os.putString(cb.v2,fn,defaultInstance.v2,this); break;
                case 2: // base classes
                    os.writeBaseClasses(b,this); break;
                default:
                    if(fn<0 || fn >2) {
                        os.error(new StringBuffer().append("Writer for StrPair: illegal field number:").append(fn)
                            .toString());
                        return false;
                    }
                }
            }
            return true;
        }

        public boolean isDefault(Base b) {
            StrPair cb = (StrPair)b;
            // Each field is checked by reference first, so two nulls or one shared string pass
            // without equals; a single null or different text returns false.
            if(cb.v1 != defaultInstance.v1) {
                if(cb.v1 == null) return false;
                if(defaultInstance.v1 == null) return false;
                if(!cb.v1.equals(defaultInstance.v1)) return false;
            }
            if(cb.v2 != defaultInstance.v2) {
                if(cb.v2 == null) return false;
                if(defaultInstance.v2 == null) return false;
                if(!cb.v2.equals(defaultInstance.v2)) return false;
            }
            // A single base class streamer gets the final say on the same object.
            if(baseclasses!=null && baseclasses.length==1)
                return baseclasses[0].isDefault(b);
            return true;
        }

        public void findNonApib(OutStream os,Base b) {
            StrPair cb = (StrPair)b;
            // Only a lone base class streamer is asked to search; StrPair's own fields are never
            // examined.
            if(baseclasses!=null && baseclasses.length==1)
                    baseclasses[0].findNonApib(os,b);
        }
    } // __SS

    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public int hashCode() {
        // Ensures setup has run before Util.hashCode reads the streamer.
        streamer.setup();
        return Util.hashCode(this); }
    public boolean equals(Object o) {
        // Comparison with a non-Base object is false; otherwise Util.equals decides.
        if(!(o instanceof Base)) return false;
        return Util.equals(this,(Base)o); }
}
