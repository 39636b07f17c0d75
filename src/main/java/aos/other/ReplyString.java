/*
 * A message carrying one String field, value, plus the nested __SS streamer that describes that
 * field to the aos.apib streaming support. __SS reads and writes objects field by field and
 * compares them with a default instance. Hashing and equality go through Util, using the same
 * shared streamer.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Message;

import java.io.Serializable;

public class ReplyString extends Message implements Base, Serializable {


    /**
     * A single streamer is shared by every ReplyString. Its constructor registers it under
     * "ReplyString" when the class loads.
     */
    public static final __SS STREAMER = new __SS();

    public int hashCode() {
        // setup runs first, so the default instance and base-class streamers exist before
        // Util.hashCode runs.
        STREAMER.setup();
        return Util.hashCode(this);
    }
    public boolean equals(java.lang.Object obj) {
        // Any Base object may be compared, not only a ReplyString. The field-level comparison is
        // left to Util.equals.
        if (!(obj instanceof Base))
	    return false;
        return Util.equals(this, (Base)obj);
    }

    public String value;

    public ReplyString() {
        STREAMER.setup();
        getStreamer();
        // When StreamerSupport is not yet initialized, the constructor returns before init.
        if (!StreamerSupport.initialized) {
            return;
        }


        init();
    }
    void init() {
    }


    static class __SS extends StreamerSupport {
        ReplyString defaultInstance;
        public Base getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * These parallel arrays are indexed by field number. Each holds one entry, for field 0,
         * shown as ":val".
         */
        private String fieldNames[] = {
            ":val"
        };
        private String displayNames[] = {
            ":val"
        };
        private boolean fieldTransient[] = { false };
        private boolean fieldStatic[] = { false };
        private boolean fieldHidden[] = { false };
        private int fieldTypes[] = {
            8
        };
        private EnumInfo enumInfos[] = {
            null
        };
        private String fieldComments[] = {
            null
        };
        private StreamerSupport allowed[][] = {
            null
        };
        private String fieldSubtypes[] = {
            null
        };

        public __SS() {
            __type = "ReplyString";
            __icon = (java.lang.String)null;
            __comment = (java.lang.String)null;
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
            // The streamer is registered only after all the inherited metadata fields have been
            // assigned.
            StreamerSupport.register(__type, this);
        }
        private boolean setupDone = false;
        protected void setup () {
            if (setupDone)
                return;
            // setupDone is set before newInstance runs. So any setup call made while the default
            // instance is being built, such as the one in the ReplyString constructor, returns at
            // once.
            setupDone = true;
            defaultInstance = (ReplyString)newInstance();
            setStreamedType(defaultInstance.getClass());
            this.baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
        protected void init() {
            setup();
            ((ReplyString)defaultInstance).init();
        }
        public boolean isDummy() { return false; }
        public Base new_instance() {
            return new ReplyString();
        }
        public Base[] new_array(int len)
        {
           return new ReplyString[len];
        }

        /**
         * Loads an object from the stream.  Repeatedly fetches an int from the
         * stream - this int is a field number.  Any field number less than 0
         * means end of object.  If it is non-negative, tells us which field is
         * now being streamed in.
         */
        public boolean read(InStream stream, Base target) {
            // The stream chooses each field number from the previous one, starting at -1. A
            // negative result ends the object, and the first readField failure stops the read with
            // false.
            int field = -1;
            while (true) {
                field = stream.nextField(field, this);
                if (field < 0) {
                    break;
                }
                if (!readField(stream, target, field)) {
                    return false;
                }
            }
            return true;
        }


        public boolean readField(InStream stream, Base target, int field) {
            // Field 0 is value and field 1 is the base classes. Numbers above __field_names.length
            // (1) are shifted down by that length plus one and handed to the base streamer, so
            // field 5 becomes base field 3.
            if (field > __field_names.length) {
                return getBaseClassStreamer().readField(stream,target,field-__field_names.length-1);
            }
            ReplyString __obj = (ReplyString) target;
            switch (field) {
            case 0: //  value
                {
                    __obj.value = stream.getString(false);
                }
                break;
            case 1: // base classes
                {
                    stream.readBaseClasses(target, this, 0);
                }
                break;
            default:
                // Numbers above 1 were already delegated, so only negative numbers reach this
                // report.
                if (field < 0 || field > 1) {
                    stream.error(new StringBuffer("Reader for ").
                             append("ReplyString").
                             append(": illegal field number:").append(field).
                                 toString());
                    return false;
                }
            }
            return true;
        }

        public boolean write(OutStream stream, Base source) {
            ReplyString __obj = (ReplyString) source;
            int field = -1;
            while (true) {
                field = stream.nextField(field, this);
                if (field < 0) {
                    break;
                }
                switch (field) {
                case 0: // value
                    // The default instance's value is passed along with the current one.
                    stream.putString(__obj.value,field,((ReplyString)defaultInstance).value,this);
                    break;
                case 1: // base classes
                    stream.writeBaseClasses(source, this);
                    break;
                default:
                    if (field < 0 || field > 1) {
                        stream.error(new StringBuffer("Writer for ").
                                 append("ReplyString").
                                 append(": illegal field number:").append(field).
                                     toString());
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * The field counts as default when it is the same reference as the default's value, or
         * when both are non-null and equal. For example, "x" against a null default gives false.
         */
        public boolean isDefault(Base source)
        {
           ReplyString __obj = (ReplyString) source;

      // handle the data fields

            if (__obj.value != ((ReplyString)defaultInstance).value) {
       if (__obj.value == null) return false;
       if (((ReplyString)defaultInstance).value == null) return false;
       if (!__obj.value.equals(((ReplyString)defaultInstance).value)) return false;
            }
           // With exactly one base streamer, that streamer's verdict on the same object decides.
           // Otherwise the result is true.
           if ((baseclasses != null) && (baseclasses.length == 1))
              return baseclasses[0].isDefault(source);

	   return true;
        }

        public void findNonApib(OutStream out, Base source)
        {
           ReplyString __obj = (ReplyString) source;

           // Only a single base streamer is consulted. The value field itself adds nothing here.
           if ((baseclasses != null) && (baseclasses.length == 1))
              baseclasses[0].findNonApib(out, source);

        }
    }
    public StreamerSupport getStreamer() { return STREAMER; }

}
