/*
 * Describes one portal as a name with a text description, and provides the streamer that converts
 * it to and from the stream format. It has no message base class, so its streamer handles just the
 * two string fields plus the slot where the stream asks for inherited fields. As in the other
 * streamed types, the static streamer is set up on first construction or first hash. It then holds
 * a default instance used when writing and when checking whether an object still has its default
 * values.
 */
package aos.other;

public class PortalInfo
    implements aos.apib.Base, java.io.Serializable {

    /**
     * Portal name, matched against the receiving portal's own name when a table of these is
     * processed.
     */
    public String name;
    /**
     * Address description for the named portal, turned into an address by the receiver.
     */
    public String desc;

    /**
     * Shared by all instances; registered under the type name when the class is initialized.
     */
    public static final __SS streamer = new __SS();

    public aos.apib.StreamerSupport getStreamer() {
        return streamer;
    }

    public int hashCode() {
        streamer.setup();
        return aos.apib.Util.hashCode(this);
    }

    /**
     * Unlike hashCode, equals does not call setup first, so it relies on the streamer already
     * being set up by a constructor or an earlier hash.
     */
    public boolean equals(Object that) {
        if ( !(that instanceof aos.apib.Base) ) {
            return false;
        } else {
            return aos.apib.Util.equals(this, (aos.apib.Base)that);
        }
    }

    /**
     * postInit runs only after the streamers are marked initialized; objects created earlier get
     * it through init on the default instance.
     */
    public PortalInfo() {
        streamer.setup();
        getStreamer();
        // postInit only runs once the streamers have been initialized
        if ( !aos.apib.StreamerSupport.initialized ) {
            return;
        }
        postInit();
    }

    void postInit() {}

    /**
     * Streamer holding parallel per-field arrays indexed by field number: index 0 is name, index 1
     * is desc.
     */
    static class __SS extends aos.apib.StreamerSupport {
        PortalInfo defaultInstance;

        public aos.apib.Base getDefaultInstance() {
            return defaultInstance;
        }

        private String[] fieldNames = {
            ":name",
            ":desc"
        };

        private String[]        displayNames    = {
            ":name",
            ":desc"
        };
        /**
         * Sized from fieldNames and left all false, so neither field is transient, static or
         * hidden.
         */
        private boolean[]       fieldTransient  = new boolean[fieldNames.length];
        private boolean[]       fieldStatic     = new boolean[fieldNames.length];
        private boolean[]       fieldHidden     = new boolean[fieldNames.length];
        /**
         * One type code per field, in the same order as fieldNames.
         */
        private int[]           fieldTypes      = {
            8,
            8
        };
        private aos.apib.EnumInfo[] enumInfos = {
            null,
            null
        };
        private String[] fieldComments = {
            null,
            null
        };
        private aos.apib.StreamerSupport[][] allowed = {
            null,
            null
        };
        private String[] fieldSubtypes = {
            null,
            null
        };

        public __SS() {
            this.__type                 = "PortalInfo";
            this.__icon                 = null;
            this.__comment              = null;
            this.__field_names          = this.fieldNames;
            this.__display_names        = this.displayNames;
            this.__field_types          = this.fieldTypes;
            this.__field_static         = this.fieldStatic;
            this.__field_hidden         = this.fieldHidden;
            this.__field_transient      = this.fieldTransient;
            this.__field_subtypes       = this.fieldSubtypes;
            this.__field_comments       = this.fieldComments;
            this.__enuminfos            = enumInfos;
            this.__allowed              = allowed;  // allowed values
            // Registration makes this streamer findable by the type name "PortalInfo".
            aos.apib.StreamerSupport.register(this.__type, this);
        }

        private boolean setupDone = false;

        /**
         * Runs once and builds the default instance, the streamed type and the base-class
         * streamers, in that order, because the latter two are derived from the default instance's
         * class.
         */
        protected void setup() {
            if ( setupDone ) {
                return;
            }
            setupDone = true;
            defaultInstance = (PortalInfo)newInstance();
            setStreamedType( defaultInstance.getClass() );
            baseclasses = aos.apib.StreamerSupport.findBaseStreamer( defaultInstance.getClass() );
        }

        /**
         * Completes setup and then gives the default instance the postInit its constructor may
         * have skipped.
         */
        protected void init() {
            setup();
            defaultInstance.postInit();
        }

        public boolean isDummy() { return false; }

        public aos.apib.Base new_instance() {
            return new PortalInfo();
        }

        public aos.apib.Base[] new_array(int n) {
            return new PortalInfo[n];
        }

        /**
         * Stops at the first field that fails to read, and returns false without reading the rest.
         */
        public boolean read(aos.apib.InStream s, aos.apib.Base o) {
            // initialized field number
            int fno = -1;
            while ( (fno = s.nextField(fno, this)) >= 0 ) {
                if ( !this.readField(s, o, fno) ) {
                    return false;
                }
            }
            return true;
        }

        public boolean readField(aos.apib.InStream s, aos.apib.Base o, int fno) {
            // Field 0 is name, 1 is desc, 2 reads the base classes, and anything above 2 goes to
            // the base streamer shifted down by 3; for example, fno 4 becomes base field 1.
            if ( fno > __field_names.length ) {
                // dispatch to base class
                return getBaseClassStreamer().readField( s, o, fno-__field_names.length-1);
            } else {
                PortalInfo O = (PortalInfo)o;
                switch (fno) {
                case 0:
                    O.name = ((java.lang.String) s.getString(false));
                    break;
                case 1:
                    O.desc = ((java.lang.String) s.getString(false));
                    break;
                case 2:
                    s.readBaseClasses(o, this, 0);
                    break;
                default:
                    // Only a negative fno can get here, since larger numbers were dispatched
                    // above.
                    if ( !(fno>= 0 && fno<=2 ) ) {
                        s.error("Reader for PortalInfo: illegal field number:" + fno);
                        return false;
                    }
                }
                return true;
            }
        }

        public boolean write(aos.apib.OutStream s, aos.apib.Base o) {
            PortalInfo O = (PortalInfo)o;
            int fno = -1; // field number
            // Each string is written with its default value alongside, so the stream can compare
            // them; field 2 writes the base-class part.
            while ((fno = s.nextField(fno, this)) >= 0) {
                switch (fno) {
                case 0:
                    s.putString (O.name, fno, ((PortalInfo)defaultInstance).name,this);
                    continue;
                case 1:
                    s.putString (O.desc, fno, ((PortalInfo)defaultInstance).desc,this);
                    continue;
                case 2:
                    s.writeBaseClasses( o , this );
                    continue;
                default:
                    if ( !(fno >= 0 && fno <= 2 ) ) {
                        s.error("Writer for PortalInfo: illegal field number:" + fno);
                        return false;
                    }
                }
            }
            // here when all fields have been written
            return true;
        }

        public boolean isDefault(aos.apib.Base o) {
            PortalInfo O = (PortalInfo)o;
            // Each field is compared null-safely with the default instance's value; the first
            // mismatch makes the object non-default.
            if ( !((O.name==((PortalInfo)defaultInstance).name) || (O.name!=null && ((PortalInfo)defaultInstance).name!=null && O.name.equals(((PortalInfo)defaultInstance).name))) ) {
               return false;
            }
            if ( !((O.desc==((PortalInfo)defaultInstance).desc) || (O.desc!=null && ((PortalInfo)defaultInstance).desc!=null && O.desc.equals(((PortalInfo)defaultInstance).desc))) ) {
               return false;
            }
            // With exactly one base streamer, the inherited fields decide; otherwise matching own
            // fields are enough.
            if ( baseclasses != null && baseclasses.length == 1 )
                return baseclasses[0].isDefault(o);
            else
                return true;
        }

        /**
         * Neither string field is checked here; only the single base streamer, if any, is asked.
         */
        public void findNonApib(aos.apib.OutStream s, aos.apib.Base o) {
            PortalInfo O = (PortalInfo)o;
            if ( baseclasses != null && baseclasses.length == 1 )
                baseclasses[0].findNonApib(s,o);
        }
    }
}

/* PortalInfo */
