/*
 * Gives a one-field record, a single name string, the ability to be hashed, compared and streamed
 * field by field through a shared static streamer. That streamer registers itself under the type
 * name "NameList" when the class loads. Its setup creates one default instance that write and
 * isDefault compare against. read and write walk field numbers handed out by the stream and treat
 * the number just past the last field as the base-class data. When StreamerSupport.initialized is
 * false at construction, name is left null and only init later sets "Main" on the default
 * instance.
 */
package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class NameList implements Base,Serializable {
    /**
     * One streamer serves every NameList, so its default instance and setup flag are shared by all
     * objects of this class.
     */
    public static final __SS streamer = new __SS();
    public String name;

    public StreamerSupport getStreamer() {
        return streamer;
    }

    public int hashCode() {
        // Runs setup first so the streamer's default instance and base-class list exist before
        // hashing.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object x) {
        // A null argument also fails the instanceof test and yields false without reaching
        // Util.equals.
        if (!(x instanceof Base))
            return false;
        else
            return Util.equals(this,(Base)x);
    }

    public NameList() {
        streamer.setup();
        getStreamer();
        // While streaming support is not yet initialized, name stays at the Java default null
        // instead of "Main".
        if (!StreamerSupport.initialized)
            return;
        __init__NameList();
    }

    void __init__NameList() {
        name = "Main";
    }

    static class __SS extends StreamerSupport {
        /**
         * Stays null until setup runs, and every default comparison in write and isDefault reads
         * from it.
         */
        NameList __def=null;
        public Base getDefaultInstance() {return __def;}

        /**
         * These arrays run in parallel, so index 0 describes name in each; a new field needs an
         * entry in every array and a matching case in readField and write.
         */
        private String[] fn = { ":name" };
        private String[] dn = { ":name" };
        private boolean[] ftr = { false };
        private boolean[] fst = { false };
        private boolean[] fhd = { false };
        private int[] ft = { 8 };
        private EnumInfo[] fe = { null };
        private String[] cm = { null };
        private StreamerSupport[][] al = { null  };
        private String[] fsubt = { null };

        public __SS() {
            __type = "NameList";
            __icon = null;
            __comment = "Contains the names of every layer in the scenario";
            __field_names = fn; __display_names = dn;
            __field_types = ft; __field_static = fst; __field_hidden = fhd;
            __field_transient = ftr;
            __field_subtypes = fsubt; __field_comments = cm;
            __enuminfos = fe; __allowed = al;
            register(__type,this);
        } /* constructor */

        private boolean setup_done=false;

        protected void setup() {
            if (setup_done)
                return;
            // The flag is set before the default instance is built, so any re-entrant setup call,
            // such as one from a NameList constructor run by newInstance, returns at once instead
            // of recursing.
            setup_done = true;
            __def = (NameList)newInstance();
            setStreamedType(__def.getClass());
            baseclasses = findBaseStreamer(__def.getClass());
        } /* setup */

        protected void init() {
            setup();
            // Applies the field defaults to the default instance, which covers instances built
            // while streaming was uninitialized.
            __def.__init__NameList();
        } /* init */

        public boolean isDummy() {return false;}

        public Base new_instance() {return new NameList();}
        public Base[] new_array(int len) {return new NameList[len];}

        public boolean read(InStream strm, Base base) {
            int field = -1;
            // Starting from -1, the stream supplies the next field number each pass, and reading
            // stops at the first negative number or at the first field that fails.
            while ((field = strm.nextField(field,this)) >= 0) {
                if (!readField(strm,base,field))
                    return(false);
            }
            return(true);
        }

        public boolean readField(InStream strm, Base base, int field) {
            // Numbers above the field count belong to the base-class streamer and are shifted down
            // by count plus one; with one field, number 3 becomes base field 0.
            if (field > __field_names.length)
                return(getBaseClassStreamer().readField(strm,base,field-__field_names.length-1));
            NameList cls = (NameList)base;
            switch(field) {
                case 0:
                    cls.name = strm.getString(false);
                    break;
                case 1:
                    // Number 1, equal to the field count, marks the nested base-class data rather
                    // than a field of this class.
                    strm.readBaseClasses(base,this,0);
                    break;
                default:
                    if (field < 0 || field > 1) {
                        strm.error("Reader for NameList: illegal field number:" + field);
                        return(false);
                    } else
                        break;
            }
            return(true);
        }

        public boolean write(OutStream strm, Base base) {
            NameList cls = (NameList) base;
            int field = -1;
            while ((field = strm.nextField(field,this)) >= 0) {
                switch(field) {
                    case 0:
                        // The default instance's value goes to the stream along with the current
                        // one.
                        strm.putString(cls.name,field,__def.name,this);
                        break;
                    case 1:
                        strm.writeBaseClasses(base,this);
                        break;
                    default:
                        if (field < 0 || field > 1) {
                            strm.error("Writer for NameList: illegal field number:" + field);
                            return(false);
                        } else
                            break;
                }
            }
            return(true);
        }

        public boolean isDefault(Base base) {
            NameList cls = (NameList) base;
            // Two null names count as default through the reference test, a null on only one side
            // does not, and otherwise the strings must be equal.
            if (cls.name != __def.name) {
                if (cls.name == null) return(false);
                if (__def.name == null) return(false);
                if (!cls.name.equals(__def.name)) return(false);
            }
            // Only a single base-class streamer is consulted, and with none or several this
            // class's own fields decide the result.
            if (baseclasses == null || baseclasses.length != 1)
                return(true);
            else
                return(baseclasses[0].isDefault(base));
        }

        public void findNonApib(OutStream strm, Base base) {
            NameList cls = (NameList)base;
            if (baseclasses == null || baseclasses.length != 1) return;
            baseclasses[0].findNonApib(strm,base);
        }
    }
}
