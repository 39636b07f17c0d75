/*
 * Holds one string value as a streamable object: the nested streamer describes its single field in
 * parallel metadata arrays, reads and writes it by field number, and checks it against a shared
 * default instance. The static streamer registers itself under the type name when the class loads.
 * The constructor and hashCode both depend on that streamer's one-time setup having run. Field
 * number 0 is val, number 1 marks the base-class section, and higher numbers are passed on to the
 * base-class streamer.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class AString implements Base, Serializable  {

    public String val ;
    /**
     * Return the static streamer object for this class.  Every
     * complete class has its own streamer -- AString.streamer is
     * for AString only.
     * 
     * @return the StreamerSupport object for this class
     */

    public StreamerSupport getStreamer() {
        return streamer;
    }


    /**
     * Created once when the class loads; its constructor registers it under "AString", so every
     * instance shares this one streamer.
     */
    public static final AString.__SS streamer = new AString.__SS();
    public int hashCode() {
        // Forces the streamer's one-time setup before hashing, so its default instance and
        // base-class list are in place.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object me) {
        // Anything that is not a Base is unequal; any Base, whatever its class, is compared by
        // Util.equals.
        if( !(me instanceof Base) ) {
            return false;
        }
        return Util.equals(this, (Base)me);
    }

    public String toString() {String v1 = "";
        v1 = v1 + "";
        // The result is only the streamer's rendering of val under the name ":val"; the empty
        // strings around it add nothing.
        v1 = v1 + streamer.stringify_value(val, this, ":val");
        v1 = v1 + "";
        return v1;
    }



    public AString() {
        AString.streamer.setup();
        getStreamer();
        // postInit only runs once the streamers are initialized
        if( !StreamerSupport.initialized ) {return;}
        postInit();
    }
    void postInit() {
        // in case user wants to initialize some fields
    }

    /**
     * StreamerSupport for class AString
     */

    static class __SS extends StreamerSupport {


        AString defaultInstance = null;

        public Base getDefaultInstance() {
            return defaultInstance;
        }


        /**
         * Names of the fields in the streamed form.
         */
        private String[] fieldNames = 
            {":val"};
        /**
         * Display names of the fields.  When present these names are
         * used instead of the simple var names on GUI display.
         */
        private String[] displayNames = 
        {":val"};
        /**
         * Each metadata array is parallel to fieldNames, with one entry per streamed field,
         * indexed by field number.
         */
        private boolean[] fieldTransient = {false};
        private boolean[] fieldStatic = {false};
        private boolean[] fieldHidden = {false};

        /**
         * Primitive type codes for the fields.
         */
        private int[] fieldTypes = {8};
        private EnumInfo[] enumInfos = {null};




        private String[] fieldComments = {null};

        private StreamerSupport[][] allowed = {null};

        /**
         * Subtype names for vector fields.
         */
        private String[] fieldSubtypes = {null};

        public __SS() {
            __type = "AString";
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
            // Registration makes this streamer findable by the type name set above.
            register(__type, this);
        }


        private boolean setupDone = false;

        protected void setup() {
            if( setupDone ) {return;}
            // The flag is set before the default instance is built, so any nested setup call made
            // while building it returns at once instead of building a second one.
            setupDone = true;
            defaultInstance = (AString)newInstance();
            setStreamedType(defaultInstance.getClass());
            // isDefault and findNonApib use this list and delegate only when it holds exactly one
            // streamer.
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }


        protected void init() {
            setup();
            defaultInstance.postInit();
        }


        public boolean isDummy() {
            return false;
        }
        public Base new_instance() {
            return new AString();
        }
        public Base[] new_array(int n) {
            return new AString[n];
        }



        public boolean read(InStream in, Base me) {
            int next = -1;
            // nextField yields field numbers until it returns a negative value; the first field
            // that fails to read stops the whole read with false.
            while( (next = in.nextField(next, this)) >= 0 ) {
                if( !readField(in, me, next) ) {
                    return false;
                }
            }
            return true;
        }

        public boolean readField(InStream in, Base me, int n) {
            // Numbers past the local fields belong to the base class: with one local field, n = 2
            // becomes base field 0 (2 - 1 - 1). n equal to the length, here 1, is the base-class
            // marker handled in the switch.
            if( n > __field_names.length ) {
                return getBaseClassStreamer().readField(in,me,n - __field_names.length - 1);
            }
            AString me0;
            me0 = (AString)me;
            switch(n) {
            case 0:
                me0.val = in.getString(false);
                break;
            case 1:
                in.readBaseClasses(me, this, 0);
                break;
            default:
                // Only negative numbers can reach this branch, since n > 1 was delegated above;
                // they fail the read.
                if( n < 0 || n > 1 ) {
                    in.error("Reader for AString: illegal field number:" + n);
                    return false;
                }
            }
            return true;
        }

        public boolean write(OutStream out, Base me) {
            AString me0 = (AString)me;
            int next = -1;
            while( (next = out.nextField(next, this)) >= 0 ) {
                switch(next) {
                case 0:
                    // The default instance's val goes along with the current value; isDefault
                    // compares against the same default.
                    out.putString(me0.val, next, defaultInstance.val, this);
                    break;
                case 1:
                    out.writeBaseClasses(me, this);
                    break;
                default:
                    if( next < 0 || next > 1 ) {
                        out.error("Writer for AString: illegal field number:" + next);
                        return false;
                    }
                }
            }
            return true;
        }



        public boolean isDefault(Base _me) {
            AString me = (AString)_me;
            // The same reference, including both null, counts as default; one null and not the
            // other does not; otherwise String.equals decides. For example, val "a" against a null
            // default returns false.
            if( me.val != defaultInstance.val) {
                if( me.val == null ) { return false;}
                if( defaultInstance.val == null ) { return false;}
                if(!me.val.equals(defaultInstance.val)) { return false;}
            }
            // With exactly one base-class streamer the answer also depends on the inherited
            // fields; otherwise only val is checked.
            if(baseclasses!=null&&baseclasses.length==1) { return baseclasses[0].isDefault(_me);}
            return true;
        }

        public void findNonApib(OutStream out,Base _me) {
            AString me = (AString)_me;
            if(baseclasses!=null&&baseclasses.length==1) { baseclasses[0].findNonApib(out, _me);}
        }


    }


}
