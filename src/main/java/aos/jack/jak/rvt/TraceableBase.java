package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.StreamerSupport;

/**
 * Streamable node with string identifiers, a parent reference par and a transient portal. __SS
 * describes these seven fields by index, 0 through 6.
 */
public class TraceableBase implements aos.apib.Base, java.io.Serializable {
    public aos.apib.StreamerSupport getStreamer() {
        return streamer;
    }

    /** Recomputes the hash code, since it doesn't cache it.
     */
    public int hashCode() {
        streamer.setup();
        return aos.apib.Util.hashCode(this);
    }

    public boolean equals(Object __o) {
        if (!(__o instanceof aos.apib.Base)) {
            return false;
        }
        return aos.apib.Util.equals(this, (aos.apib.Base) __o);
    }

    public static final __SS streamer = new __SS();
    public String id;

    public String type;

    public String parent;

    public String name;

    /** / separated list of type:set:set:set
     */
    public String traceTypes;

    /**
     * Written as an object reference. isDefault compares it by identity only, and findNonApib
     * checks it.
     */
    public TraceableBase par;

    /**
     * Java-transient and flagged transient at index 6. write skips it and isDefault ignores it,
     * but readField still assigns it when a stream supplies field 6.
     */
    public transient VisualData portal;

    public TraceableBase() {
        super();
        // Forces the one-time streamer setup before any instance is used, so defaultInstance is
        // set for write and isDefault.
        streamer.setup();
        getStreamer();
        // postConstruct waits until StreamerSupport is initialized. init() later runs it only on
        // the default instance.
        if (!aos.apib.StreamerSupport.initialized) {
            return;
        }

        postConstruct();
    }


    void postConstruct() {
    }

    static class __SS extends aos.apib.StreamerSupport {
        TraceableBase defaultInstance;

        public Base getDefaultInstance() {
            return defaultInstance;
        }

        // -----------------------
        // Field Descriptions
        // -----------------------
        private String[] fieldNames = {
                /*Index:0*/":id",
                /*Index:1*/":type",
                /*Index:2*/":parent",
                /*Index:3*/":name",
                /*Index:4*/":traceTypes",
                /*Index:5*/":par",
                /*Index:6*/":portal",
        };

        private String[] displayNames = {
                /*Index:0*/":id",
                /*Index:1*/":type",
                /*Index:2*/":parent",
                /*Index:3*/":name",
                /*Index:4*/":traceTypes",
                /*Index:5*/":par",
                /*Index:6*/":portal",
        };

        /**
         * Index 6 is true to match the transient keyword on portal. Keep it in step with the
         * skipped case 6 in write.
         */
        private boolean[] transientFlags = {
                /*Index:0*/ false,
                /*Index:1*/ false,
                /*Index:2*/ false,
                /*Index:3*/ false,
                /*Index:4*/ false,
                /*Index:5*/ false,
                /*Index:6*/ true,
        };

        private boolean[] staticFlags = {
                /*Index:0*/ false,
                /*Index:1*/ false,
                /*Index:2*/ false,
                /*Index:3*/ false,
                /*Index:4*/ false,
                /*Index:5*/ false,
                /*Index:6*/ false,
        };

        /**
         * par and portal are hidden. The other five fields are not.
         */
        private boolean[] hiddenFlags = {
                /*Index:0*/ false,
                /*Index:1*/ false,
                /*Index:2*/ false,
                /*Index:3*/ false,
                /*Index:4*/ false,
                /*Index:5*/ true,
                /*Index:6*/ true,
        };

        private int[] fieldTypes = {
                /*Index:0*/ 8,
                /*Index:1*/ 8,
                /*Index:2*/ 8,
                /*Index:3*/ 8,
                /*Index:4*/ 8,
                /*Index:5*/ 9,
                /*Index:6*/ 14,
        };

        private aos.apib.EnumInfo[] enumInfos = {
                /*Index:0*/ null,
                /*Index:1*/ null,
                /*Index:2*/ null,
                /*Index:3*/ null,
                /*Index:4*/ null,
                /*Index:5*/ null,
                /*Index:6*/ null,
        };

        private String[] fieldComments = {
                /*Index:0*/
                null,
                /*Index:1*/
                null,
                /*Index:2*/
                null,
                /*Index:3*/
                null,
                /*Index:4*/
                "/ separated list of type:set:set:set",
                /*Index:5*/
                null,
                /*Index:6*/
                null,
        };

        private StreamerSupport[][] allowedTypes = {
                /*Index:0*/
                null,
                /*Index:1*/
                null,
                /*Index:2*/
                null,
                /*Index:3*/
                null,
                /*Index:4*/
                null,
                /*Index:5*/
                null,
                /*Index:6*/
                null,
        };

        /**
         * Names the element type for the two object fields, par and portal.
         */
        private String[] fieldSubtypes = {
                /*Index:0*/
                null,
                /*Index:1*/
                null,
                /*Index:2*/
                null,
                /*Index:3*/
                null,
                /*Index:4*/
                null,
                /*Index:5*/
                "TraceableBase",
                /*Index:6*/
                "VisualData",
        };

        /**
         * The arrays assigned here must all have seven entries in fieldNames order, because
         * readField and write switch on those indexes.
         */
        public __SS() {
            super();

            this.__type = "TraceableBase";
            this.__icon = null;
            this.__comment = null;

            this.__field_names = fieldNames;
            this.__display_names = displayNames;
            this.__field_types = fieldTypes;
            this.__field_static = staticFlags;
            this.__field_hidden = hiddenFlags;
            this.__field_transient = transientFlags;
            this.__field_subtypes = fieldSubtypes;
            this.__field_comments = fieldComments;
            this.__enuminfos = enumInfos;
            this.__allowed = allowedTypes;

            register(__type, this);
        }

        private boolean setupDone = false;

        protected void setup() {
            if (setupDone) {
                return;
            }
            // Set before creating the default instance. A constructor call back into setup()
            // during that creation then returns at once instead of recursing.
            setupDone = true;

            defaultInstance = (TraceableBase) this.newInstance();
            setStreamedType(defaultInstance.getClass());
            // prepare base class
            this.baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            this.setup();
            defaultInstance.postConstruct();
        }

        public boolean isDummy() {
            return false;
        }

        public aos.apib.Base new_instance() {
            return new TraceableBase();
        }

        public aos.apib.Base[] new_array(int sz) {
            return new TraceableBase[sz];
        }

        public boolean read(aos.apib.InStream __strm, aos.apib.Base __obj) {
            int __fieldNo = -1;
            do {
                // Stops at the first negative field number. A failing field returns false without
                // undoing fields already assigned.
                __fieldNo = __strm.nextField(__fieldNo, this);
                if (__fieldNo < 0) {
                    break;
                }
                if (!readField(__strm, __obj, __fieldNo)) {
                    return false;
                }
            } while (true);

            return true;
        }

        public boolean readField(aos.apib.InStream __strm, aos.apib.Base __obj, int __fieldNo) {
            // With 7 fields, number 7 is the base-class slot and higher numbers go to the base
            // streamer shifted by 8. For example, number 9 becomes base field 1.
            if (__fieldNo > __field_names.length) {
                return getBaseClassStreamer().readField(__strm, __obj, __fieldNo - __field_names.length - 1);
            }
            TraceableBase __me = (TraceableBase) __obj;

            switch (__fieldNo + 0) {

                case 0:
                    __me.id = __strm.getString(/*allowempty*/ false);
                    break;
                case 1:
                    __me.type = __strm.getString(/*allowempty*/ false);
                    break;
                case 2:
                    __me.parent = __strm.getString(/*allowempty*/ false);
                    break;
                case 3:
                    __me.name = __strm.getString(/*allowempty*/ false);
                    break;
                case 4:
                    __me.traceTypes = __strm.getString(/*allowempty*/ false);
                    break;
                case 5:
                    // __allowed holds null for every field here, so no allowed-type list is
                    // passed.
                    __me.par = (aos.jack.jak.rvt.TraceableBase) __strm.getObject(__allowed[5]);
                    break;
                case 6:
                    // portal is read through getOther, not getObject, matching its separate entry
                    // in the field descriptions.
                    __me.portal = (aos.jack.jak.rvt.VisualData) __strm.getOther(__allowed[6]);
                    break;
                case 7:
                    __strm.readBaseClasses(__obj, this, 0);
                    break;
                default:
                    // Reached only for numbers outside 0 to 7, in practice negative ones. The
                    // error is reported to the stream and the read fails.
                    if ((__fieldNo < 0) || (__fieldNo > 7)) {
                        __strm.error("Reader for TraceableBase: illegal field number:" + __fieldNo);
                        return false;
                    }
                    break;
            }
            return true;
        }

        public boolean write(aos.apib.OutStream __strm, aos.apib.Base __obj) {
            TraceableBase __me = (TraceableBase) __obj;
            int __fieldNo = -1;

            do {
                __fieldNo = __strm.nextField(__fieldNo, this);
                if (__fieldNo < 0) {
                    break;
                }

                switch (__fieldNo + 0) {

                    case 0:
                        __strm.putString(__me.id, __fieldNo, defaultInstance.id, this);
                        break;
                    case 1:
                        __strm.putString(__me.type, __fieldNo, defaultInstance.type, this);
                        break;
                    case 2:
                        __strm.putString(__me.parent, __fieldNo, defaultInstance.parent, this);
                        break;
                    case 3:
                        __strm.putString(__me.name, __fieldNo, defaultInstance.name, this);
                        break;
                    case 4:
                        __strm.putString(__me.traceTypes, __fieldNo, defaultInstance.traceTypes, this);
                        break;
                    case 5:
                        // The default value is passed alongside the current one, as with every
                        // field written here.
                        __strm.putObject(__me.par, __fieldNo, defaultInstance.par, this);
                        break;
                    case 6:
                        // portal is marked as transient
                        break;
                    case 7:
                        __strm.writeBaseClasses(__obj, this);
                        break;
                    default:
                        if ((__fieldNo < 0) || (__fieldNo > 7)) {
                            __strm.error("Writer for TraceableBase: illegal field number:" + __fieldNo);
                            return false;
                        }
                        break;
                }

            } while (true);
            return true;
        }

        public boolean isDefault(aos.apib.Base __obj) {
            TraceableBase __me = (TraceableBase) __obj;
            // Each string field matches the default only if the references are identical or both
            // are non-null and equal. The first mismatch returns false.
            if (__me.id != defaultInstance.id) {
                if (__me.id == null)
                    return false;
                if (defaultInstance.id == null)
                    return false;
                if (!__me.id.equals(defaultInstance.id))
                    return false;
            }
            if (__me.type != defaultInstance.type) {
                if (__me.type == null)
                    return false;
                if (defaultInstance.type == null)
                    return false;
                if (!__me.type.equals(defaultInstance.type))
                    return false;
            }
            if (__me.parent != defaultInstance.parent) {
                if (__me.parent == null)
                    return false;
                if (defaultInstance.parent == null)
                    return false;
                if (!__me.parent.equals(defaultInstance.parent))
                    return false;
            }
            if (__me.name != defaultInstance.name) {
                if (__me.name == null)
                    return false;
                if (defaultInstance.name == null)
                    return false;
                if (!__me.name.equals(defaultInstance.name))
                    return false;
            }
            if (__me.traceTypes != defaultInstance.traceTypes) {
                if (__me.traceTypes == null)
                    return false;
                if (defaultInstance.traceTypes == null)
                    return false;
                if (!__me.traceTypes.equals(defaultInstance.traceTypes))
                    return false;
            }
            // Compared by reference, not by equals, so an equal but distinct parent object counts
            // as non-default.
            if (__me.par != defaultInstance.par)
                return false;
            // portal is transient
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(__obj);
            return true;
        }

        public void findNonApib(final aos.apib.OutStream os, aos.apib.Base base) {
            TraceableBase __me = (TraceableBase) base;
            // par is the only object field checked here. The strings need no check, and portal is
            // transient.
            checkNonApibObj(os, __me.par);

            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(os, base);
        }
    }

}
