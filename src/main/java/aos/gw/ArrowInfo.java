/*
 * Holds arrow settings (a shape generator, an offset and a rotate flag) and pairs them with a
 * nested streamer that reads, writes and default-checks them field by field. The single static
 * streamer registers itself under the type name when the class loads, builds one default instance
 * on its first setup, and hands field numbers past its own base class marker to a base class
 * streamer. Constructors call setup() first, so the default instance exists before any instance is
 * read or written.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class ArrowInfo extends GEntity implements Base, Serializable {
    public static final ArrowInfo.__SS streamer = new ArrowInfo.__SS();
    public ShapeGenerator shape;
    public Coord offset;
    public boolean rotate;
    public StreamerSupport getStreamer() { return streamer; }
    /**
     * Returns only the fixed label and includes none of the field values, unlike FillInfo's
     * toString.
     */
    public String toString() {
        String result = "";
	result += "ArrowInfo:";
        return result;
    }
    public ArrowInfo() {
        super();
        // Initialize the streamer support functions.
        streamer.setup();
        getStreamer();
        // Defaults are only applied once the streamer support is fully initialized.
        if (!StreamerSupport.initialized) return;
        // While StreamerSupport.initialized is false the constructor returns early, so this
        // instance's rotate keeps the Java default false instead of true.
        this.initDefaults();
    }
    void initDefaults() {
        // rotate defaults to true; shape and offset stay null.
        this.rotate = true;
    }
    static class __SS extends StreamerSupport {
        /**
         * Reference values used by write() and isDefault(); null until setup() runs.
         */
        ArrowInfo defaultInstance = null;
	public Base getDefaultInstance() { return defaultInstance; }
        private String[] fieldNames = { ":shape"
                ,":offset"
                ,":rotate"
                 };
        private String[] displayNames = { ":shape"
                ,":offset"
                ,":rotate"
                 };
        private boolean[] transients = {  false
                 ,false
                 ,false
                 };
        private boolean[] statics = {  false
                 ,false
                 ,false
                 };
        private boolean[] hiddens = {  false
                 ,false
                 ,false
                 };
        private int[] types = {  9
                 ,9
                 ,5
                 };
        private EnumInfo[] enumInfos = { null
                 , null
                 , null
                 };
        private String[] comments = { null
                 , null
                 , null
                 };
        private StreamerSupport[][] allowedTypes = { null
                 , null
                 , null
                 };
        private String[] subtypes = { "ShapeGenerator"
                 , "Coord"
                 , null
                 };
        public __SS() {
	    __type = "ArrowInfo";
	    __icon = null;
	    __comment = null;
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = types;
	    __field_static = statics;
	    __field_hidden = hiddens;
	    __field_transient = transients;
	    __field_subtypes = subtypes;
	    __field_comments = comments;
	    __enuminfos = enumInfos;
	    __allowed = allowedTypes;
            register(__type, this);
        }
        private boolean setupDone = false;
	protected void setup() {
	    if (setupDone) return;
	    // Set before the default instance is built, so if newInstance() constructs an ArrowInfo,
	    // that constructor's own setup() call returns at once instead of recursing.
	    setupDone = true;
            defaultInstance = (ArrowInfo)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = findBaseStreamer(defaultInstance.getClass());
	}
        protected void init() {
            setup();
            // Applies defaults explicitly to the default instance, which may have been built while
            // StreamerSupport.initialized was false and so skipped them.
            defaultInstance.initDefaults();
        }
        public boolean isDummy() { return false; }
        public Base new_instance() { return new ArrowInfo(); }
        public Base[] new_array(int size) { return new ArrowInfo[size]; }
        public boolean read(InStream is, Base obj) {
            int field_num = -1;
            // nextField yields the next field index, starting from -1, and a negative value ends
            // the loop; the first field that fails to read aborts the whole read.
            while ((field_num = is.nextField(field_num, this)) >= 0) {
                if (!readField(is, obj, field_num)) return false;
            }
            return true;
        }

        public boolean readField(InStream is, Base obj,
                                 int field_num) {
            // Indices 0 to 2 are this class's fields and 3 marks the base class block; anything
            // above is shifted into the base streamer's numbering, so field_num 4 becomes base
            // field 0 and 6 becomes base field 2.
            if (field_num > __field_names.length) {
                return (getBaseClassStreamer().
			readField(is, obj, field_num - __field_names.length - 1));
            }
	    ArrowInfo target = (ArrowInfo)obj;
            switch (field_num) {
            case 0:
                target.shape = (ShapeGenerator)is.getObject(__allowed[0]);
                break;
            case 1:
                target.offset = (Coord)is.getObject(__allowed[1]);
                break;
            case 2:
                target.rotate = is.getBool();
                break;
            case 3: // base class fields
                is.readBaseClasses(obj, this, 0);
                break;
            default:
                // Only a negative field_num reaches the error, since 0 to 3 are all handled by the
                // cases above.
                if (field_num >= 0 && field_num <= 3) break;
                is.error("Reader for ArrowInfo: illegal field number:"+field_num);
                return false;
            }
            return true;
        }

        public boolean write(OutStream os, Base obj) {
	    ArrowInfo target = (ArrowInfo)obj;
	    int field = -1;
	    // Each put call receives the field's value, its index and the default instance's value for
	    // that field.
	    while ((field = os.nextField(field, this)) >= 0) {
		switch (field) {
                    case 0:
                        os.putObject(((ArrowInfo)target).shape, field, defaultInstance.shape, this);
                        break;
                    case 1:
                        os.putObject(((ArrowInfo)target).offset, field, defaultInstance.offset, this);
                        break;
                    case 2:
                        os.putBool(((ArrowInfo)target).rotate, field, defaultInstance.rotate, this);
                        break;
                    case 3: // base class fields
                        os.writeBaseClasses(obj, this);
                        break;
                    default:
                        if (field >= 0 && field <= 3) break;
                        os.error("Writer for ArrowInfo: illegal field number:"+field);
                        return false;
                    }
                }
                return true;
            }
        public boolean isDefault(Base obj) {
            ArrowInfo object = (ArrowInfo)obj;
        // shape and offset are compared by reference, so an equal but distinct object counts as
        // non-default.
        if (object.shape != defaultInstance.shape) return false;
        if (object.offset != defaultInstance.offset) return false;
        if (object.rotate != defaultInstance.rotate) return false;
        // With no base class streamer, or more than one, only this class's fields decide the
        // result.
        if (baseclasses == null || baseclasses.length != 1) return true;
        return baseclasses[0].isDefault(obj);
        }
        public void findNonApib(OutStream os, Base obj) {
        // Only the two object-typed fields are checked; rotate is a boolean and is skipped.
        checkNonApibObj(os, ((ArrowInfo)obj).shape);
        checkNonApibObj(os, ((ArrowInfo)obj).offset);
        if (baseclasses == null || baseclasses.length != 1) return;
        baseclasses[0].findNonApib(os, obj);
        }
    }
}
