/*
 * File item that describes the bootstrap monitor: a monitor class name, a random seed and an
 * iteration count. The nested streamer reads and writes these three fields by index, delegates
 * higher indices to a base-class streamer, and compares values against a default instance built
 * during one-time setup. When Loader.process hands the loaded item to initialise, it creates the
 * monitor through the loader and seeds it. It does this only while the loader has no monitor, so
 * the first such item read wins and later ones are ignored.
 */
package aos.jack.sim.run;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
   Class for the initialize monitor file item - explicit specification
   of bootstrap monitor details. The monitor is created only if the
   loader has none yet.
 */


public class MonitorInit
        implements Base, Serializable, Initialise {
    /** The StreamerSupport support object for this class */
    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer() {
        return streamer;
    }

    // fields

    public String type;
    /** Random seed to set monitor value to */
    public long seed;
    /**
     * Passed to the created monitor's setIterations.
     */
    public int iterations;

    public int hashCode() {
        // Runs the streamer's one-time setup before hashing.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Base)) return false;
        return Util.equals(this, (Base) o);
    }

    public void initialise(Loader loader) {
        // Create the runtime monitor if none exists yet
        if (loader.getMonitor() == null) {
            // type must name a Monitor subclass with a public no-argument constructor; the seed is
            // applied after the iteration count is set.
            Monitor m = loader.createMonitor(type, iterations);
            if (m != null) m.initRandomSeed(seed);
        }
    }

    public MonitorInit() {
        // If setup builds the default instance with this constructor, this line runs again inside
        // that build; the flag set in setup makes the nested call return at once.
        streamer.setup(); // Ensure streamer has been initialised
        getStreamer();  // ensure that the streamer has been initialized
        // afterInit is skipped until the streamer framework reports that it is initialised.
        if (!StreamerSupport.initialized) return;
        afterInit();
    }

    void afterInit() {
    }

    /**
     * The __SS class for MonitorInit Nested inside
     * MonitorInit. Instances of this class implement the
     * streaming support for MonitorInit.
     */
    static class __SS extends StreamerSupport {
        /**
         * Instance built in setup whose field values count as the defaults for write and
         * isDefault.
         */
        MonitorInit defaultInstance;

        public Base getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Parallel per-field arrays indexed 0 to 2 in the order type, seed, iterations, matching
         * the read and write switch cases.
         */
        private String[] fieldNames = {":type", ":seed", ":iterations"};
        private String[] displayNames = {":type", ":seed", ":iterations"};
        private boolean[] transientFlags =
                {false,
                 false,
                 false};
        private boolean[] staticFlags =
                {false,
                 false,
                 false};
        private boolean[] hiddenFlags =
                {false,
                 false,
                 false};
        private int[] fieldTypes =
                {8,
                 4,
                 3};
        private EnumInfo[] enumInfos =
                {null,
                 null,
                 null};
        private String[] fieldComments =
                {null,
                 null,
                 null};

        private StreamerSupport[][] allowed =
                {null,
                 null,
                 null};

        private String[] fieldSubtypes =
                {null,
                 null,
                 null};

        /**
         * Registers this streamer under MonitorInit, the same name that Init__base uses in the
         * dictionary.
         */
        public __SS() {
            __type = "MonitorInit";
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
            register(__type, this);
        }

        private boolean setupDone = false;

        protected void setup() {
            if (setupDone) return;
            // Set before newInstance, so that a constructor calling setup during creation returns
            // at once.
            setupDone = true;
            // Now it is safe to try to create a default instance
            defaultInstance = (MonitorInit) newInstance();
            setStreamedType(defaultInstance.getClass());
            // isDefault and findNonApib consult baseclasses only when it holds exactly one
            // streamer.
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            // afterInit is called explicitly on the default instance, because its constructor may
            // have skipped it.
            defaultInstance.afterInit();
        }

        public boolean isDummy() {
            return false;
        }

        // Factories
        public Base new_instance() {
            return new MonitorInit();
        }

        public Base[] new_array(int len) {
            return new MonitorInit[len];
        }

        public boolean read(InStream in, Base obj) {
            int field = -1;
            // nextField is given the last index and returns the next one, which is negative at the
            // end; the first failing field aborts the read with false.
            while ((field = in.nextField(field, this)) >= 0) {
                if (!readField(in, obj, field)) return false;
            }
            return true;
        }

        public boolean readField(InStream in, Base obj, int field) {
            // Indices past the name count go to the base-class streamer, shifted by the count plus
            // one: with three names, index 5 becomes base field 1.
            if (field > __field_names.length)
                return getBaseClassStreamer().readField(in, obj, field - __field_names.length - 1);
            else {
                MonitorInit inst = (MonitorInit) obj;
                switch (field) {
                    case 0:
                        inst.type = in.getString(false);
                        break;
                    case 1:
                        inst.seed = in.getLong();
                        break;
                    case 2:
                        inst.iterations = in.getInt();
                        break;
                    case 3:
                        // Index 3 reads the inherited part into the same object.
                        in.readBaseClasses(obj, this, 0);
                        break;
                    default:
                        // Only a negative index can reach this branch, because larger ones were
                        // passed to the base streamer, so it is reported as illegal.
                        if (!(field >= 0 && field <= 3)) {
                            in.error("Reader for MonitorInit: illegal field number:" + field);
                            return false;
                        }
                }
            }
            return true;
        }


        public boolean write(OutStream out, Base obj) {
            MonitorInit inst = (MonitorInit) obj;
            int field = -1;
            while ((field = out.nextField(field, this)) >= 0) {
                switch (field) {
                    case 0:
                        // Each put receives the default instance's value alongside the current
                        // one.
                        out.putString(inst.type, field, defaultInstance.type, this);
                        break;
                    case 1:
                        out.putLong(inst.seed, field, defaultInstance.seed, this);
                        break;
                    case 2:
                        out.putInt(inst.iterations, field, defaultInstance.iterations, this);
                        break;
                    case 3:
                        out.writeBaseClasses(obj, this);
                        break;
                    default:
                        // Unlike readField, there is no delegation here, so any index outside 0 to
                        // 3 fails the write with an error.
                        if (!(field >= 0 && field <= 3)) {
                            out.error("Writer for MonitorInit: illegal field number:" + field);
                            return false;
                        }
                }
            }
            return true;
        }

        public boolean isDefault(Base obj) {
            MonitorInit inst = (MonitorInit) obj;
            // References are compared first: two nulls match, a single null does not, and
            // otherwise equals decides, so a type of "X" against a null default is not default.
            if (inst.type != defaultInstance.type) {
                if (inst.type == null) return false;
                if (defaultInstance.type == null) return false;
                if (!inst.type.equals(defaultInstance.type)) return false;
            }
            if (inst.seed != defaultInstance.seed) return false;
            if (inst.iterations != defaultInstance.iterations) return false;
            // When there is exactly one base streamer, the result rests on it.
            if ((baseclasses != null) && (baseclasses.length == 1))
                return baseclasses[0].isDefault(obj);
            return true;
        }

        public void findNonApib(OutStream out, Base obj) {
            MonitorInit inst = (MonitorInit) obj;
            // Only the base-class part is examined; this class's own fields are not.
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(out, obj);
        }
    }
}
