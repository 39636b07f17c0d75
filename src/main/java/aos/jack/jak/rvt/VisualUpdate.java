/*
 * Carries one update: an int state read and written as a DebugState enum, an array of FieldInfo, a
 * portalChanged flag and an array of TraceData. A static streamer describes these to the aos.apib
 * streaming layer as fields 0 to 3, with 4 for base-class data. Each constructor call runs setup
 * first to create the default instance used as the reference value. For the two arrays, the
 * default check treats a null array and an empty array as different. findNonApib walks both arrays
 * before handing the check to the base-class streamer.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class VisualUpdate implements Base, Serializable {
    /**
     * setup runs before the initialized check, so the default instance exists even when
     * initDefaults is skipped.
     */
    public VisualUpdate () {
        super ();
        streamer.setup ();
        getStreamer ();
        if (!StreamerSupport.initialized) return;
        initDefaults ();
    }
    
    void initDefaults () {
    }
    
    /**
     * Handled through DebugState.info on both read and write rather than as a plain int.
     */
    public int state;
    /**
     * Both arrays start as null, because initDefaults assigns nothing.
     */
    public FieldInfo[] changed;
    public boolean portalChanged;
    public TraceData[] traces;
    
    public StreamerSupport getStreamer () {
        return (streamer);
    }
    /**
     * Calling setup readies the streamer for instances that bypassed the constructor, such as ones
     * restored by Java serialization.
     */
    public int hashCode () {
        streamer.setup ();
        return (Util.hashCode (this));
    }
    /**
     * Any Base goes to Util.equals; null and non-Base objects give false.
     */
    public boolean equals (Object o) {
        if (!(o instanceof Base)) return (false);
        return (Util.equals (this, (Base)o));
    }
    
    /**
     * Built at class load and registered under the type name VisualUpdate.
     */
    public static final __SS streamer = new __SS ();
    static class __SS extends StreamerSupport {
        public __SS () {
            __type = "VisualUpdate";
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
         * The flag is set before newInstance, so a nested setup call during construction of the
         * default instance returns instead of recursing.
         */
        protected void setup () {
            if (setupDone)
                return;
            setupDone = true;
            defaultInstance = (VisualUpdate)newInstance ();
            setStreamedType (defaultInstance.getClass ());
            baseclasses = findBaseStreamer (defaultInstance.getClass ());
        }
        /**
         * Runs the empty initDefaults on the default instance, so its arrays stay null and state
         * stays 0.
         */
        protected void init () {
            setup ();
            defaultInstance.initDefaults ();
        }
        public Base getDefaultInstance () { return (defaultInstance); }
        
        VisualUpdate defaultInstance;
        /**
         * These tables are parallel, one entry per field, ordered as cases 0 to 3 in readField and
         * write. A new field needs an entry in each table, and the base-class case moves from 4 to
         * 5.
         */
        private String fieldNames[] = {
            ":state",
            ":changed",
            ":portal_changed",
            ":traces",
        };
        private String displayNames[] = {
            ":state",
            ":changed",
            ":portal_changed",
            ":traces",
        };
        private boolean transientFlags[] = {
            (false),
            (false),
            (false),
            (false),
        };
        private boolean staticFlags[] = {
            (false),
            (false),
            (false),
            (false),
        };
        private boolean hiddenFlags[] = {
            (false),
            (false),
            (false),
            (false),
        };
        private int fieldTypes[] = {
            12,
            10,
            5,
            10,
        };
        /**
         * Only state has enum information; the same DebugState.info object is passed to getEnum
         * and putEnum.
         */
        private EnumInfo enumInfos[] = {
            DebugState.info,
            null,
            null,
            null,
        };
        private String fieldComments[] = {
            null,
            null,
            null,
            null,
        };
        private StreamerSupport allowed[][] = {
            null,
            null,
            null,
            null,
        };
        /**
         * These are the element type names for the enum and the two arrays, in field order.
         */
        private String fieldSubtypes[] = {
            "DebugState",
            "FieldInfo",
            null,
            "TraceData",
        };
        public Base new_instance () {
            return (new VisualUpdate ());
        }
        public Base[] new_array (int size) {
            return (new VisualUpdate[size]);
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
            // There are four own fields, so numbers 0 to 4 stay here. Number 5 goes to the
            // base-class streamer as 5-4-1 = 0.
            if (field > __field_names.length)
                return (getBaseClassStreamer ().readField (stream, v, field-__field_names.length-1));
            VisualUpdate instance = (VisualUpdate)v;
            switch (field) {
            case 0:
                instance.state = stream.getEnum (DebugState.info);
                break;
            case 1:
                // The streamer passed to getAggregate decides what FieldInfo elements are built.
                // __allowed[1] comes from the allowed table, whose entries are all null.
                instance.changed = (FieldInfo[])stream.getAggregate (FieldInfo.streamer, __allowed[1]);
                break;
            case 2:
                instance.portalChanged = stream.getBool ();
                break;
            case 3:
                instance.traces = (TraceData[])stream.getAggregate (TraceData.STREAMER, __allowed[3]);
                break;
            case 4:
                stream.readBaseClasses (v, this, 0);
                break;
            default:
                // Cases 0 to 4 are covered, so only a negative number gets here; it is reported
                // through stream.error and reading stops with false.
                if (field >= 0 && field <= 4) break;
                stream.error (new StringBuffer ().append ("Reader for ").append ("VisualUpdate").append (": ").append ("illegal field number:").append (field).toString ());
                return (false);
            }
            return (true);
        }
        public boolean write (OutStream stream, Base v) {
            VisualUpdate instance = (VisualUpdate)v;
            int field = -1;
            for (; (field = stream.nextField (field, this)) >= 0;) {
                switch (field) {
                case 0:
                    // Along with the current value, putEnum gets the default instance's value and
                    // the enum information.
                    stream.putEnum (instance.state, field, defaultInstance.state, this, DebugState.info);
                    break;
                case 1:
                    stream.putAggregate (instance.changed, field, defaultInstance.changed, this);
                    break;
                case 2:
                    stream.putBool (instance.portalChanged, field, defaultInstance.portalChanged, this);
                    break;
                case 3:
                    stream.putAggregate (instance.traces, field, defaultInstance.traces, this);
                    break;
                case 4:
                    stream.writeBaseClasses (v, this);
                    break;
                default:
                    if (field >= 0 && field <= 4) break;
                    stream.error (new StringBuffer ().append ("Writer for ").append ("VisualUpdate").append (": ").append ("illegal field number:").append (field).toString ());
                    return (false);
                }
            }
            return (true);
        }
        /**
         * The scalar fields must match exactly. An array passes if it is the same reference as the
         * default's, or if both arrays are non-null and empty. For example, an empty changed array
         * against a null default gives false.
         */
        public boolean isDefault (Base v) {
            VisualUpdate instance = (VisualUpdate)v;
            if (instance.state != defaultInstance.state)
                return (false);
            if (instance.changed != defaultInstance.changed) {
                if (instance.changed == null)
                    return (false);
                if (defaultInstance.changed == null)
                    return (false);
                if (instance.changed.length != 0)
                    return (false);
                if (defaultInstance.changed.length != 0)
                    return (false);
            }
            if (instance.portalChanged != defaultInstance.portalChanged)
                return (false);
            if (instance.traces != defaultInstance.traces) {
                if (instance.traces == null)
                    return (false);
                if (defaultInstance.traces == null)
                    return (false);
                if (instance.traces.length != 0)
                    return (false);
                if (defaultInstance.traces.length != 0)
                    return (false);
            }
            // With exactly one base-class streamer, that streamer's isDefault gives the result.
            if (baseclasses != null && baseclasses.length == 1)
                return (baseclasses[0].isDefault (v));
            return (true);
        }
        /**
         * Both arrays go through checkNonApibAgg, in field order, before the single base-class
         * streamer, if any, is asked.
         */
        public void findNonApib (OutStream stream, Base v) {
            VisualUpdate instance = (VisualUpdate)v;
            checkNonApibAgg (stream, instance.changed);
            checkNonApibAgg (stream, instance.traces);
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib (stream, v);
        }
    }
    
}
