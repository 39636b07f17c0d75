/*
 * Holds three string fields, id, tag and val, and a static streamer that describes them to the
 * aos.apib streaming layer. The streamer uses the fixed field order 0 id, 1 tag, 2 val, with 3 for
 * base-class data, to read, write and test for default values. Constructing a TraceState first
 * runs the streamer's one-time setup, which creates the default instance used as the reference
 * value. initDefaults sets nothing, so that default instance leaves all three strings null.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class TraceState implements Base, Serializable {
    /**
     * setup runs before the initialized check, so the shared default instance exists even when the
     * constructor returns early.
     */
    public TraceState () {
        super ();
        streamer.setup ();
        getStreamer ();
        if (!StreamerSupport.initialized) return;
        initDefaults ();
    }
    
    void initDefaults () {
    }
    
    /**
     * All three strings start as null because initDefaults assigns nothing. They map to field
     * numbers 0, 1 and 2.
     */
    public String id;
    public String tag;
    public String val;
    
    public StreamerSupport getStreamer () {
        return (streamer);
    }
    /**
     * The call to setup readies the streamer for an instance that skipped the constructor, such as
     * one restored by Java serialization. Repeated calls return after the flag check.
     */
    public int hashCode () {
        streamer.setup ();
        return (Util.hashCode (this));
    }
    /**
     * Any Base argument is passed on to Util.equals; null and non-Base objects give false.
     */
    public boolean equals (Object o) {
        if (!(o instanceof Base)) return (false);
        return (Util.equals (this, (Base)o));
    }
    
    /**
     * Built at class load and registered under the type name TraceState.
     */
    public static final __SS streamer = new __SS ();
    static class __SS extends StreamerSupport {
        /**
         * The tables assigned here are already filled, because Java runs field initializers before
         * the constructor body.
         */
        public __SS () {
            __type = "TraceState";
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
         * The flag is set before newInstance, so a setup call reached while building the default
         * instance returns instead of recursing.
         */
        protected void setup () {
            if (setupDone)
                return;
            setupDone = true;
            defaultInstance = (TraceState)newInstance ();
            setStreamedType (defaultInstance.getClass ());
            baseclasses = findBaseStreamer (defaultInstance.getClass ());
        }
        /**
         * Reapplies initDefaults to the default instance; here that changes nothing, since the
         * method is empty.
         */
        protected void init () {
            setup ();
            defaultInstance.initDefaults ();
        }
        public Base getDefaultInstance () { return (defaultInstance); }
        
        TraceState defaultInstance;
        /**
         * These tables run in parallel, one entry per field, in the order of the case numbers in
         * readField and write. Adding a field means adding an entry to each table, and the
         * base-class case moves from 3 to 4.
         */
        private String fieldNames[] = {
            ":id",
            ":tag",
            ":val",
        };
        private String displayNames[] = {
            ":id",
            ":tag",
            ":val",
        };
        private boolean transientFlags[] = {
            (false),
            (false),
            (false),
        };
        private boolean staticFlags[] = {
            (false),
            (false),
            (false),
        };
        private boolean hiddenFlags[] = {
            (false),
            (false),
            (false),
        };
        private int fieldTypes[] = {
            8,
            8,
            8,
        };
        private EnumInfo enumInfos[] = {
            null,
            null,
            null,
        };
        private String fieldComments[] = {
            null,
            null,
            null,
        };
        private StreamerSupport allowed[][] = {
            null,
            null,
            null,
        };
        private String fieldSubtypes[] = {
            null,
            null,
            null,
        };
        public Base new_instance () {
            return (new TraceState ());
        }
        public Base[] new_array (int size) {
            return (new TraceState[size]);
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
            // There are three own fields, so numbers 0 to 3 stay here. Number 4 goes to the
            // base-class streamer as 4-3-1 = 0, and 6 goes as 2.
            if (field > __field_names.length)
                return (getBaseClassStreamer ().readField (stream, v, field-__field_names.length-1));
            TraceState instance = (TraceState)v;
            switch (field) {
            case 0:
                // Each string field is read with getString(false).
                instance.id = stream.getString (false);
                break;
            case 1:
                instance.tag = stream.getString (false);
                break;
            case 2:
                instance.val = stream.getString (false);
                break;
            case 3:
                stream.readBaseClasses (v, this, 0);
                break;
            // The cases cover 0 to 3, so only a negative number lands here; stream.error gets the
            // message and reading stops with false.
            default:
                if (field >= 0 && field <= 3) break;
                stream.error (new StringBuffer ().append ("Reader for ").append ("TraceState").append (": ").append ("illegal field number:").append (field).toString ());
                return (false);
            }
            return (true);
        }
        public boolean write (OutStream stream, Base v) {
            TraceState instance = (TraceState)v;
            int field = -1;
            for (; (field = stream.nextField (field, this)) >= 0;) {
                switch (field) {
                case 0:
                    // Each put call also gets the default instance's value for the same field.
                    stream.putString (instance.id, field, defaultInstance.id, this);
                    break;
                case 1:
                    stream.putString (instance.tag, field, defaultInstance.tag, this);
                    break;
                case 2:
                    stream.putString (instance.val, field, defaultInstance.val, this);
                    break;
                case 3:
                    stream.writeBaseClasses (v, this);
                    break;
                default:
                    if (field >= 0 && field <= 3) break;
                    stream.error (new StringBuffer ().append ("Writer for ").append ("TraceState").append (": ").append ("illegal field number:").append (field).toString ());
                    return (false);
                }
            }
            return (true);
        }
        /**
         * The same reference, including two nulls, counts as default for a string. Otherwise, if
         * either side is null, the result is false, and two non-null strings must be equal. For
         * example, id "a" against a null default gives false.
         */
        public boolean isDefault (Base v) {
            TraceState instance = (TraceState)v;
            if (instance.id != defaultInstance.id) {
                if (instance.id == null)
                    return (false);
                if (defaultInstance.id == null)
                    return (false);
                if (!instance.id.equals (defaultInstance.id))
                    return (false);
            }
            if (instance.tag != defaultInstance.tag) {
                if (instance.tag == null)
                    return (false);
                if (defaultInstance.tag == null)
                    return (false);
                if (!instance.tag.equals (defaultInstance.tag))
                    return (false);
            }
            if (instance.val != defaultInstance.val) {
                if (instance.val == null)
                    return (false);
                if (defaultInstance.val == null)
                    return (false);
                if (!instance.val.equals (defaultInstance.val))
                    return (false);
            }
            // With exactly one base-class streamer, that streamer decides the outcome; otherwise
            // the own fields alone decide.
            if (baseclasses != null && baseclasses.length == 1)
                return (baseclasses[0].isDefault (v));
            return (true);
        }
        /**
         * No field here is an aggregate, so the check is passed straight to the single base-class
         * streamer, if one exists.
         */
        public void findNonApib (OutStream stream, Base v) {
            TraceState instance = (TraceState)v;
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib (stream, v);
        }
    }
    
}
