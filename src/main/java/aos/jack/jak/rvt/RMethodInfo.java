/*
 * Holds one boolean, isGraphical, on top of the TraceableBase data, along with a static streamer
 * that describes this field to the aos.apib streaming layer and reads, writes and compares it.
 * Each constructor call first runs the streamer's one-time setup, which builds the default
 * instance that write and isDefault compare against. In readField and write, number 0 is
 * isGraphical and number 1 stands for the base-class data. readField passes higher numbers to the
 * base-class streamer after subtracting 2.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Adds the isGraphical flag on top of the fields of its superclass, TraceableBase.
 */
public class RMethodInfo extends TraceableBase implements Base, Serializable {
    /**
     * setup must run before initDefaults. When StreamerSupport.initialized is false, the
     * constructor returns early and isGraphical keeps Java's false; init later applies the
     * defaults to the shared default instance.
     */
    public RMethodInfo () {
        super ();
        streamer.setup ();
        getStreamer ();
        if (!StreamerSupport.initialized) return;
        initDefaults ();
    }
    
    void initDefaults () {
        isGraphical = true;
    }
    
    /**
     * Becomes true only through initDefaults. It is field number 0 in every streamer table and
     * switch below.
     */
    public boolean isGraphical;
    
    public StreamerSupport getStreamer () {
        return (streamer);
    }
    /**
     * setup is idempotent, so here it costs a flag check. It also readies the streamer for an
     * object that never ran this constructor, such as one restored by Java serialization.
     */
    public int hashCode () {
        streamer.setup ();
        return (Util.hashCode (this));
    }
    /**
     * Any Base, not just an RMethodInfo, is passed on to Util.equals. A null argument fails the
     * instanceof test and gives false.
     */
    public boolean equals (Object o) {
        if (!(o instanceof Base)) return (false);
        return (Util.equals (this, (Base)o));
    }
    
    /**
     * Created when the class loads. Its constructor registers it under the type name RMethodInfo.
     */
    public static final __SS streamer = new __SS ();
    static class __SS extends StreamerSupport {
        /**
         * Java runs the field initializers of the tables below before this body, so each table is
         * already filled when it is assigned here.
         */
        public __SS () {
            __type = "RMethodInfo";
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
         * setupDone is set before newInstance, so any setup call reached while building the
         * default instance returns at once instead of recursing.
         */
        protected void setup () {
            if (setupDone)
                return;
            setupDone = true;
            defaultInstance = (RMethodInfo)newInstance ();
            setStreamedType (defaultInstance.getClass ());
            baseclasses = findBaseStreamer (defaultInstance.getClass ());
        }
        /**
         * Reapplies initDefaults to the default instance, which skipped it if it was built while
         * StreamerSupport.initialized was false.
         */
        protected void init () {
            setup ();
            defaultInstance.initDefaults ();
        }
        public Base getDefaultInstance () { return (defaultInstance); }
        
        RMethodInfo defaultInstance;
        /**
         * Every table below has one entry per own field, in the same order as the case numbers in
         * readField and write. A new field needs an entry in each table, and it moves the
         * base-class case number up by one.
         */
        private String fieldNames[] = {
            ":isGraphical",
        };
        private String displayNames[] = {
            ":isGraphical",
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
            5,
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
            return (new RMethodInfo ());
        }
        public Base[] new_array (int size) {
            return (new RMethodInfo[size]);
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
            // With one own field, numbers 0 and 1 are handled here. Number 2 goes to the
            // base-class streamer as 2-1-1 = 0, and 3 goes as 1.
            if (field > __field_names.length)
                return (getBaseClassStreamer ().readField (stream, v, field-__field_names.length-1));
            RMethodInfo instance = (RMethodInfo)v;
            switch (field) {
            case 0:
                instance.isGraphical = stream.getBool ();
                break;
            case 1:
                // Number 1 is where the TraceableBase base-class data is read.
                stream.readBaseClasses (v, this, 0);
                break;
            // The cases cover 0 and 1, so only a negative number gets here; it is reported through
            // stream.error and reading stops with false.
            default:
                if (field >= 0 && field <= 1) break;
                stream.error (new StringBuffer ().append ("Reader for ").append ("RMethodInfo").append (": ").append ("illegal field number:").append (field).toString ());
                return (false);
            }
            return (true);
        }
        public boolean write (OutStream stream, Base v) {
            RMethodInfo instance = (RMethodInfo)v;
            int field = -1;
            for (; (field = stream.nextField (field, this)) >= 0;) {
                switch (field) {
                case 0:
                    // The default instance's value is passed along with the current one.
                    stream.putBool (instance.isGraphical, field, defaultInstance.isGraphical, this);
                    break;
                case 1:
                    stream.writeBaseClasses (v, this);
                    break;
                default:
                    if (field >= 0 && field <= 1) break;
                    stream.error (new StringBuffer ().append ("Writer for ").append ("RMethodInfo").append (": ").append ("illegal field number:").append (field).toString ());
                    return (false);
                }
            }
            return (true);
        }
        /**
         * The own field must match the default instance. After that, the verdict comes from the
         * single base-class streamer if exactly one was found; otherwise the result is true.
         */
        public boolean isDefault (Base v) {
            RMethodInfo instance = (RMethodInfo)v;
            if (instance.isGraphical != defaultInstance.isGraphical)
                return (false);
            if (baseclasses != null && baseclasses.length == 1)
                return (baseclasses[0].isDefault (v));
            return (true);
        }
        /**
         * This type has no aggregate fields of its own, so only the single base-class streamer, if
         * any, is asked to check.
         */
        public void findNonApib (OutStream stream, Base v) {
            RMethodInfo instance = (RMethodInfo)v;
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib (stream, v);
        }
    }
    
}
