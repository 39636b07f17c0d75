/*
 * Describes how an agent-dump record holding one string is streamed by the apib framework, and
 * defines that record. The nested streamer keeps the metadata tables for its single field and
 * registers itself by type name on construction. It also lazily builds a default instance that
 * write and isDefault later use as the reference value. Reading and writing both loop over field
 * numbers handed out by the stream: 0 is the dump text, 1 stands for base-class data, and larger
 * numbers are forwarded to the base-class streamer.
 */
package aos.jack.jak.agent;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** AgentDump
 *
 * serialisable object for jak agent dump
 *
 */
public class AgentDump implements Base, Serializable {

    /**
     * Single shared streamer; creating it registers the metadata under the type name "AgentDump".
     */
    public static final __SS streamer = new __SS();

    static class __SS extends StreamerSupport {

        AgentDump defaultInstance;
        public Base getDefaultInstance() { return defaultInstance; }

        /**
         * Parallel per-field tables: index 0 of each describes the one field, ":dump", so all of
         * them must keep the same length.
         */
        private String[] fieldNames = { ":dump" };
        private String[] displayNames = { ":dump" };
        private boolean fieldTransient[] = new boolean[1];
        private boolean fieldStatic[] = new boolean[1];
        private boolean fieldHidden[] = new boolean[1];
        private int[] fieldTypes = { 8 };
        private EnumInfo[] enumInfos = { null };
        private String[] fieldComments = { null };
        private StreamerSupport allowed[][] = { null };
        private String[] fieldSubtypes = { null };

        public __SS() {
            super();
            __type = "AgentDump";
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
            register(__type, this);
        }

        //--------------------------------------------------------------------------------

        private boolean setupDone = false;

        /**
         * Runs its body only once; the flag is set before the default instance is built, so any
         * reentrant setup call made during that build returns at once.
         */
        protected void setup() {
            if (setupDone) return;
            setupDone = true;
            defaultInstance = (AgentDump)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            defaultInstance.initFields();
        }

        //--------------------------------------------------------------------------------

        public boolean isDummy() { return false; }
        public Base new_instance() { return new AgentDump(); }
        public Base[] new_array(int len) { return new AgentDump[len]; }

        // read

        public boolean read(InStream i, Base o) {
            int prev = -1;
            while ((prev = i.nextField(prev, this)) >= 0) {
                if (!readField(i, o, prev)) return false;
            }
            return true;
        }

        public boolean readField(InStream i, Base _o, int id) {
            // Numbers beyond this type's field count belong to the base class and are shifted down
            // by the count plus one, so with one field, id 2 becomes base field 0.
            if (id > __field_names.length) return getBaseClassStreamer().readField(i, _o, id - __field_names.length - 1);
            AgentDump o = (AgentDump)_o;
            switch (id) {
                case 0: o.dump = i.getString(false); break;
                // Id 1 carries the base-class fields as a group rather than a field of this type.
                case 1: i.readBaseClasses(_o, this, 0); break;
                default:
                    if (id < 0 || id > 1)  {
                        i.error("Reader for AgentDump: illegal field number:" + id); 
                        return false; 
                    }
            }
            return true;
        }

        // write

        public boolean write(OutStream o, Base _o) {
            AgentDump i = (AgentDump)_o;
            int prev = -1;
            while ((prev = o.nextField(prev, this)) >= 0)  {
                switch (prev) {
                    // The default instance's dump is passed along with the actual value, so the
                    // writer sees both.
                    case 0: o.putString(i.dump, prev, defaultInstance.dump, this); break;
                    case 1: o.writeBaseClasses(_o, this); break;
                    default:
                        if (prev < 0 || prev > 1) {
                            o.error("Writer for AgentDump: illegal field number:" + prev);
                            return false;
                        }
                }
            }
            return true;
        }

        public boolean isDefault(Base _o) {
            AgentDump o = (AgentDump)_o;
            // Reference-equal strings, including both being null, count as equal; otherwise one
            // null or unequal text makes the object non-default.
            if (o.dump != defaultInstance.dump) {
                if (o.dump == null || defaultInstance.dump == null) return false;
                if (!o.dump.equals(defaultInstance.dump)) return false;
            }
            // Only a single base-class streamer is consulted; with none, the check rests on dump
            // alone.
            if (baseclasses != null && baseclasses.length == 1) if (!baseclasses[0].isDefault(_o)) return false;
            return true;
        }

        public void findNonApib(OutStream o, Base _o) {
            AgentDump a = (AgentDump)_o;
            if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(o, _o);
        }

    }

    //--------------------------------------------------------------------------------


    /** :dump. */

    public String dump;

    // Base methods

    public StreamerSupport getStreamer() {
        return streamer;
    }

    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Base)) return false;
        return Util.equals(this, (Base)o);
    }

    // Constructor

    public AgentDump() {

        streamer.setup();
        getStreamer();

        // Before the framework is initialized the constructor stops after setup, leaving
        // initFields uncalled.
        if (!StreamerSupport.initialized) return;

        this.initFields();

    }

    void initFields() {
    }

}
