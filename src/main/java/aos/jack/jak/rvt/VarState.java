/*
 * Wraps one string, value, with a static streamer that describes it to the aos.apib streaming
 * layer as field 0, with number 1 for base-class data. The streamer reads and writes the field by
 * number and judges whether an instance still matches its default instance. Each constructor call
 * runs the streamer's one-time setup first; setup builds the default instance, whose value stays
 * null.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class VarState implements Base, Serializable {
    /**
     * setup comes first, so the default instance exists even when StreamerSupport.initialized is
     * false and the constructor returns before initDefaults.
     */
    public VarState () {
        super ();
        streamer.setup ();
        getStreamer ();
        if (!StreamerSupport.initialized) return;
        initDefaults ();
    }
    
    void initDefaults () {
    }
    
    /**
     * Starts as null, because initDefaults assigns nothing; it is field number 0 in every table
     * below.
     */
    public String value;
    
    public StreamerSupport getStreamer () {
        return (streamer);
    }
    /**
     * Calling setup here readies the streamer even for an instance that never ran the constructor,
     * as after Java deserialization; later calls stop at the flag.
     */
    public int hashCode () {
        streamer.setup ();
        return (Util.hashCode (this));
    }
    /**
     * Any Base is handed to Util.equals; null and other objects give false.
     */
    public boolean equals (Object o) {
        if (!(o instanceof Base)) return (false);
        return (Util.equals (this, (Base)o));
    }
    
    /**
     * Created at class load and registered under the type name VarState.
     */
    public static final __SS streamer = new __SS ();
    static class __SS extends StreamerSupport {
        public __SS () {
            __type = "VarState";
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
            
            register (__type, this);
        }
        
        private boolean setupDone = false;
        /**
         * setupDone is set before newInstance, so a setup call made while building the default
         * instance returns immediately rather than recursing.
         */
        protected void setup () {
            if (setupDone)
                return;
            setupDone = true;
            defaultInstance = (VarState)newInstance ();
            setStreamedType (defaultInstance.getClass ());
            baseclasses = findBaseStreamer (defaultInstance.getClass ());
        }
        /**
         * Runs the empty initDefaults on the default instance, so value stays null.
         */
        protected void init () {
            setup ();
            defaultInstance.initDefaults ();
        }
        public Base getDefaultInstance () { return (defaultInstance); }
        
        /**
         * The explicit null matches Java's default for the field. setup fills it on its first
         * call.
         */
        VarState defaultInstance = null;
        /**
         * These tables are parallel, one entry for value, matching case 0 in readField and write.
         * A second field needs an entry in each table, and the base-class case moves to 2.
         */
        private String fieldNames[] = {
            ":value",
        };
        private String displayNames[] = {
            ":value",
        };
        private boolean transientFlags[] = {
            (false),
        };
        private boolean staticFlags[] = {
            (false),
        };
        private boolean hiddenFlags[] = {
            (false),
        };
        private int fieldTypes[] = {
            8,
        };
        private EnumInfo enumInfos[] = {
            null,
        };
        private String fieldComments[] = {
            null,
        };
        private StreamerSupport allowed[][] = {
            null,
        };
        private String fieldSubtypes[] = {
            null,
        };
        public Base new_instance () {
            return (new VarState ());
        }
        public Base[] new_array (int size) {
            return (new VarState[size]);
        }
        public boolean isDummy () {
            return (false);
        }
        public boolean read (InStream stream, Base v) {
            int field = -1;
            for (; (field = stream.nextField (field, this)) >= 0;) {
                if (!readField (stream, v, field))
                    return (false);
            }
            return (true);
        }
        public boolean readField (InStream stream, Base v, int field) {
            // With one own field, numbers 0 and 1 are handled here. Number 2 is passed on as 2-1-1
            // = 0.
            if (field > __field_names.length)
                return (getBaseClassStreamer ().readField (stream, v, field-__field_names.length-1));
            VarState instance = (VarState)v;
            switch (field) {
            case 0:
                instance.value = stream.getString (false);
                break;
            case 1:
                stream.readBaseClasses (v, this, 0);
                break;
            // Only a negative number can reach this branch; stream.error gets the message and
            // reading stops with false.
            default:
                if (field >= 0 && field <= 1) break;
                stream.error (new StringBuffer ().append ("Reader for ").append ("VarState").append (": ").append ("illegal field number:").append (field).toString ());
                return (false);
            }
            return (true);
        }
        public boolean write (OutStream stream, Base v) {
            VarState instance = (VarState)v;
            int field = -1;
            for (; (field = stream.nextField (field, this)) >= 0;) {
                switch (field) {
                case 0:
                    // The default instance's value goes to putString along with the current one.
                    stream.putString (instance.value, field, defaultInstance.value, this);
                    break;
                case 1:
                    stream.writeBaseClasses (v, this);
                    break;
                default:
                    if (field >= 0 && field <= 1) break;
                    stream.error (new StringBuffer ().append ("Writer for ").append ("VarState").append (": ").append ("illegal field number:").append (field).toString ());
                    return (false);
                }
            }
            return (true);
        }
        /**
         * Two nulls or the same reference pass. If only one side is null, the result is false;
         * otherwise equals decides, so "x" against a default of "x" passes.
         */
        public boolean isDefault (Base v) {
            VarState instance = (VarState)v;
            if (instance.value != defaultInstance.value) {
                if (instance.value == null)
                    return (false);
                if (defaultInstance.value == null)
                    return (false);
                if (!instance.value.equals (defaultInstance.value))
                    return (false);
            }
            if (baseclasses != null && baseclasses.length == 1)
                return (baseclasses[0].isDefault (v));
            return (true);
        }
        /**
         * There is no aggregate field here, so only the single base-class streamer, if any, is
         * asked.
         */
        public void findNonApib (OutStream stream, Base v) {
            VarState instance = (VarState)v;
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib (stream, v);
        }
    }
    
}
