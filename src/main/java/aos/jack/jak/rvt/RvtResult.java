package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.StreamerSupport;

/**
 * Streamable record with one string field. Its field layout and streaming code live in the nested
 * __SS, shared by all instances through the static streamer.
 */
public class RvtResult implements aos.apib.Base, java.io.Serializable {
    public aos.apib.StreamerSupport getStreamer() {
        return streamer;
    }

    /** Recomputes the hash code, since it doesn't cache it.
     */
    public int hashCode() {
        // Runs the streamer's one-time setup first, so the default instance and base-class
        // streamers exist before the generic hash walks the fields.
        streamer.setup();
        return aos.apib.Util.hashCode(this);
    }

    public boolean equals(Object __o) {
        // Any object that is not an aos.apib.Base is unequal. The rest of the comparison is
        // delegated, so it is not limited to RvtResult.
        if (!(__o instanceof aos.apib.Base)) {
            return false;
        }
        return aos.apib.Util.equals(this, (aos.apib.Base) __o);
    }

    /**
     * Built once when the class loads. Its constructor registers it under its type name.
     */
    public static final __SS streamer = new __SS();
    public String result;

    public RvtResult(String result) {
        // Chaining to this() runs the streamer setup before result is assigned.
        this();
        this.result = result;
    }

    /**
     * Constructor for an empty RvtResult.
     */
    public RvtResult() {
        streamer.setup();
        getStreamer();
        // While StreamerSupport is not initialized, postConstruct is skipped here. init() later
        // runs it only on the default instance.
        if (!aos.apib.StreamerSupport.initialized) {
            return;
        }

        postConstruct();
    }

    void postConstruct() {
    }

    static class __SS extends aos.apib.StreamerSupport {
        RvtResult defaultInstance = null;

        public Base getDefaultInstance() {
            return defaultInstance;
        }

        // -----------------------
        // Field Descriptions
        // -----------------------
        private String[] fieldNames = {
                /*Index:0*/":result",
        };

        private String[] displayNames = {
                /*Index:0*/":result",
        };

        private boolean[] transientFlags = {
                /*Index:0*/ false,
        };

        private boolean[] staticFlags = {
                /*Index:0*/ false,
        };

        private boolean[] hiddenFlags = {
                /*Index:0*/ false,
        };

        private int[] fieldTypes = {
                /*Index:0*/ 8,
        };

        private aos.apib.EnumInfo[] enumInfos = {
                /*Index:0*/ null,
        };

        private String[] fieldComments = {
                /*Index:0*/
                null,
        };

        private StreamerSupport[][] allowedTypes = {
                /*Index:0*/
                null,
        };

        private String[] fieldSubtypes = {
                /*Index:0*/
                null,
        };

        /**
         * Every field-description array holds one entry per field, in the same index order as
         * fieldNames. The switch cases in readField and write use those same indexes.
         */
        public __SS() {
            super();

            // The registered name, also used in error messages, is "RVTResult", spelled
            // differently from the class.
            this.__type = "RVTResult";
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
            // The flag is set before the default instance is created. If that creation runs the
            // constructor, which calls setup() again, the nested call returns at once.
            setupDone = true;

            defaultInstance = (RvtResult) this.newInstance();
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
            return new RvtResult();
        }

        public aos.apib.Base[] new_array(int sz) {
            return new RvtResult[sz];
        }

        public boolean read(aos.apib.InStream __strm, aos.apib.Base __obj) {
            int __fieldNo = -1;
            do {
                // Fields arrive in whatever order nextField yields them, and a negative number
                // ends the loop. A failing field aborts the read, but fields read before it keep
                // their new values.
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
            // Numbers past the base-class slot belong to the base streamer and are shifted down by
            // this class's field count plus one. With 1 field, number 3 becomes base field 1.
            // Number 1 itself is the base-class slot.
            if (__fieldNo > __field_names.length) {
                return getBaseClassStreamer().readField(__strm, __obj, __fieldNo - __field_names.length - 1);
            }
            RvtResult __me = (RvtResult) __obj;

            switch (__fieldNo + 0) {

                case 0:
                    __me.result = __strm.getString(/*allowempty*/ false);
                    break;
                case 1:
                    __strm.readBaseClasses(__obj, this, 0);
                    break;
                default:
                    // Any other number, in practice a negative one, is reported to the stream and
                    // fails the read.
                    if ((__fieldNo < 0) || (__fieldNo > 1)) {
                        __strm.error("Reader for RVTResult: illegal field number:" + __fieldNo);
                        return false;
                    }
                    break;
            }
            return true;
        }

        public boolean write(aos.apib.OutStream __strm, aos.apib.Base __obj) {
            RvtResult __me = (RvtResult) __obj;
            int __fieldNo = -1;

            do {
                __fieldNo = __strm.nextField(__fieldNo, this);
                if (__fieldNo < 0) {
                    break;
                }

                switch (__fieldNo + 0) {

                    case 0:
                        __strm.putString(__me.result, __fieldNo, defaultInstance.result, this);
                        break;
                    case 1:
                        __strm.writeBaseClasses(__obj, this);
                        break;
                    default:
                        if ((__fieldNo < 0) || (__fieldNo > 1)) {
                            __strm.error("Writer for RVTResult: illegal field number:" + __fieldNo);
                            return false;
                        }
                        break;
                }

            } while (true);
            return true;
        }

        public boolean isDefault(aos.apib.Base __obj) {
            RvtResult __me = (RvtResult) __obj;
            // A string matches the default only if both references are the same or both are
            // non-null and equal. Null against non-null never matches.
            if (__me.result != defaultInstance.result) {
                if (__me.result == null)
                    return false;
                if (defaultInstance.result == null)
                    return false;
                if (!__me.result.equals(defaultInstance.result))
                    return false;
            }
            // Base fields are checked only when exactly one base streamer was found. Otherwise
            // this class's field alone decides.
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(__obj);
            return true;
        }

        public void findNonApib(final aos.apib.OutStream os, aos.apib.Base base) {
            RvtResult __me = (RvtResult) base;
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(os, base);
        }
    }


}
