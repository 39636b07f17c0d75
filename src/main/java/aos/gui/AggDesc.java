/*
 * Adds two string settings, memberAttrsName and proxy, to the inherited node attributes and makes
 * the result streamable through a nested streamer registered under "AggDesc". The streamer numbers
 * the local fields 0 and 1, uses 2 as the base-class marker and forwards higher numbers to the
 * base-class streamer. isDefault compares both strings against a shared default instance before
 * consulting the base class. AggDefValueHandler reads these fields, with the inherited ones, to
 * build an aggregate.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class AggDesc extends NodeAttributes implements Base, Serializable  {

    public String memberAttrsName ;
    public String proxy ;
    /**
     * Return the static streamer object for this class.  Every
     * complete class has its own streamer -- AggDesc.streamer is
     * for AggDesc only.
     * 
     * @return the StreamerSupport object for this class
     */

    public StreamerSupport getStreamer() {
        return streamer;
    }


    /**
     * Created once when the class loads; its constructor registers it under "AggDesc" for all
     * instances.
     */
    public static final AggDesc.__SS streamer = new AggDesc.__SS();
    public int hashCode() {
        // Forces the streamer's one-time setup before hashing, so its default instance and
        // base-class list are in place.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object me) {
        // Anything that is not a Base is unequal; any Base is compared by Util.equals.
        if( !(me instanceof Base) ) {
            return false;
        }
        return Util.equals(this, (Base)me);
    }

    public String toString() {String v1 = "";
        v1 = v1 + "";
        // Always returns the type name alone; neither field appears in the text.
        v1 = v1 + "AggDesc";
        return v1;
    }



    public AggDesc() {
        AggDesc.streamer.setup();
        getStreamer();
        // postInit only runs once the streamers are initialized
        if( !StreamerSupport.initialized ) {return;}
        postInit();
    }
    void postInit() {
        // in case user wants to initialize some fields
    }

    /**
     * StreamerSupport for class AggDesc
     */

    static class __SS extends StreamerSupport {


        AggDesc defaultInstance = null;

        public Base getDefaultInstance() {
            return defaultInstance;
        }


        /**
         * Names of the fields in the streamed form.
         */
        private String[] fieldNames = 
            {":memberAttrsName",":proxy"};
        /**
         * Display names of the fields.  When present these names are
         * used instead of the simple var names on GUI display.
         */
        private String[] displayNames = 
        {":memberAttrsName",":proxy"};
        /**
         * Each metadata array is parallel to fieldNames, with one entry per streamed field,
         * indexed by field number.
         */
        private boolean[] fieldTransient = {false,false};
        private boolean[] fieldStatic = {false,false};
        private boolean[] fieldHidden = {false,false};

        /**
         * Primitive type codes for the fields.
         */
        private int[] fieldTypes = {8,8};
        private EnumInfo[] enumInfos = {null,null};




        private String[] fieldComments = {null,null};

        private StreamerSupport[][] allowed = {null,null};

        /**
         * Subtype names for vector fields.
         */
        private String[] fieldSubtypes = {null,null};

        public __SS() {
            __type = "AggDesc";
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
            defaultInstance = (AggDesc)newInstance();
            setStreamedType(defaultInstance.getClass());
            // isDefault and findNonApib delegate to this list only when it holds exactly one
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
            return new AggDesc();
        }
        public Base[] new_array(int n) {
            return new AggDesc[n];
        }



        public boolean read(InStream in, Base me) {
            int next = -1;
            // nextField yields field numbers until it returns a negative value; the first failed
            // field stops the read with false.
            while( (next = in.nextField(next, this)) >= 0 ) {
                if( !readField(in, me, next) ) {
                    return false;
                }
            }
            return true;
        }

        public boolean readField(InStream in, Base me, int n) {
            // With two local fields, n = 3 maps to base field 0 (3 - 2 - 1) and n = 4 to base
            // field 1; n = 2 is the base-class marker handled in the switch.
            if( n > __field_names.length ) {
                return getBaseClassStreamer().readField(in,me,n - __field_names.length - 1);
            }
            AggDesc me0;
            me0 = (AggDesc)me;
            switch(n) {
            case 0:
                me0.memberAttrsName = in.getString(false);
                break;
            case 1:
                me0.proxy = in.getString(false);
                break;
            case 2:
                in.readBaseClasses(me, this, 0);
                break;
            default:
                // Only negative numbers can reach this branch, since n > 2 was delegated above;
                // they fail the read.
                if( n < 0 || n > 2 ) {
                    in.error("Reader for AggDesc: illegal field number:" + n);
                    return false;
                }
            }
            return true;
        }

        public boolean write(OutStream out, Base me) {
            AggDesc me0 = (AggDesc)me;
            int next = -1;
            while( (next = out.nextField(next, this)) >= 0 ) {
                switch(next) {
                case 0:
                    // Each field is written with the default instance's value beside it; isDefault
                    // uses the same default.
                    out.putString(me0.memberAttrsName, next, defaultInstance.memberAttrsName, this);
                    break;
                case 1:
                    out.putString(me0.proxy, next, defaultInstance.proxy, this);
                    break;
                case 2:
                    out.writeBaseClasses(me, this);
                    break;
                default:
                    if( next < 0 || next > 2 ) {
                        out.error("Writer for AggDesc: illegal field number:" + next);
                        return false;
                    }
                }
            }
            return true;
        }



        public boolean isDefault(Base _me) {
            AggDesc me = (AggDesc)_me;
            // The same reference, including both null, passes; one null fails; otherwise
            // String.equals decides. For example, memberAttrsName "x" against a null default
            // returns false, while both null moves on to proxy.
            if(me.memberAttrsName!=defaultInstance.memberAttrsName){
            	if(me.memberAttrsName==null) { return false;}
            	if(defaultInstance.memberAttrsName==null) { return false;}
            	if(!me.memberAttrsName.equals(defaultInstance.memberAttrsName)) { return false;}
            }

            if(me.proxy!=defaultInstance.proxy){
            	if(me.proxy==null) { return false;}
            	if(defaultInstance.proxy==null) { return false;}
            	if(!me.proxy.equals(defaultInstance.proxy)) { return false;}
            }

            // With exactly one base-class streamer the inherited fields must also be default;
            // otherwise only the two strings count.
            if(baseclasses!=null&&baseclasses.length==1) { return baseclasses[0].isDefault(_me);}
            return true;
        }

        public void findNonApib(OutStream out,Base _me) {
            AggDesc me = (AggDesc)_me;
            // Neither local string takes part; only a single base-class streamer is consulted.
            if(baseclasses!=null&&baseclasses.length==1) { baseclasses[0].findNonApib(out, _me);}
        }


    }


}
