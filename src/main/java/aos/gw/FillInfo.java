/*
 * Describes a solid fill as a color string and turns it into a java.awt Paint through
 * GW.parseColor. The nested streamer gives the APIB stream layer the field metadata, reading,
 * writing and default checks for that single color field. One static streamer is created with the
 * class. Each constructor calls its setup, which builds once the default instance that write and
 * isDefault compare against.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Paint;
import java.io.Serializable;

public class FillInfo extends PaintGenerator implements Base, Serializable {
    public static final FillInfo.__SS streamer = new FillInfo.__SS();
    public String color;
    public StreamerSupport getStreamer() { return streamer; }

    public Paint createPaint(GEntity entity) {
	// The entity argument plays no part; the paint depends only on the color string, parsed anew
	// on each call.
	return GW.parseColor(this.color);
    }

    public String toString() {
        String result = "";
	result += "FillInfo: ";
	result += streamer.stringify_value(color, this, ":color");
	result += "";
        return result;
    }
    public FillInfo() {
        super();
        // Initialize the streamer support functions.
        streamer.setup();
        getStreamer();
        // Defaults are only applied once the streamer support is fully initialized.
        if (!StreamerSupport.initialized) return;
        this.initDefaults();
    }
    /**
     * No defaults are set here, so color keeps the Java default of null.
     */
    void initDefaults() {
    }
    static class __SS extends StreamerSupport {
        FillInfo defaultInstance = null;
	public Base getDefaultInstance() { return defaultInstance; }
        /**
         * Parallel per-field tables, all indexed by field number; index 0 is the only streamed
         * field, color.
         */
        private String[] fieldNames = { ":color"
                 };
        private String[] displayNames = { ":color"
                 };
        private boolean[] transients = {  false
                 };
        private boolean[] statics = {  false
                 };
        private boolean[] hiddens = {  false
                 };
        private int[] types = {  8
                 };
        private EnumInfo[] enumInfos = { null
                 };
        private String[] comments = { null
                 };
        private StreamerSupport[][] allowedTypes = { null
                 };
        private String[] subtypes = { null
                 };
        public __SS() {
	    __type = "FillInfo";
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
            // Registers this streamer under its type name as soon as the static instance is
            // created.
            register(__type, this);
        }
        private boolean setupDone = false;
	protected void setup() {
	    if (setupDone) return;
	    // The flag is set before newInstance so any re-entrant setup call made while the default
	    // instance is being built returns at once.
	    setupDone = true;
            defaultInstance = (FillInfo)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    // isDefault and findNonApib consult these base streamers only when exactly one was found.
	    baseclasses = findBaseStreamer(defaultInstance.getClass());
	}
        protected void init() {
            setup();
            // Setup runs first so defaultInstance exists before its defaults are reapplied.
            defaultInstance.initDefaults();
        }
        public boolean isDummy() { return false; }
        public Base new_instance() { return new FillInfo(); }
        public Base[] new_array(int size) { return new FillInfo[size]; }
        public boolean read(InStream is, Base obj) {
            int field_num = -1;
            // nextField is fed the previous number, starting from -1, and a negative result ends
            // the loop; reading stops at the first field that fails.
            while ((field_num = is.nextField(field_num, this)) >= 0) {
                if (!readField(is, obj, field_num)) return false;
            }
            return true;
        }

        public boolean readField(InStream is, Base obj,
                                 int field_num) {
            // Field 0 is color and 1 stands for the base class block; larger numbers go to the
            // base streamer shifted down by length plus one, so field 3 becomes 3 - 1 - 1 = 1
            // there.
            if (field_num > __field_names.length) {
                return (getBaseClassStreamer().
			readField(is, obj, field_num - __field_names.length - 1));
            }
	    FillInfo target = (FillInfo)obj;
            switch (field_num) {
            case 0:
                target.color = is.getString(false);
                break;
            case 1: // base class fields
                is.readBaseClasses(obj, this, 0);
                break;
            default:
                if (field_num >= 0 && field_num <= 1) break;
                is.error("Reader for FillInfo: illegal field number:"+field_num);
                return false;
            }
            return true;
        }

        public boolean write(OutStream os, Base obj) {
	    FillInfo target = (FillInfo)obj;
	    int field = -1;
	    while ((field = os.nextField(field, this)) >= 0) {
		switch (field) {
                    case 0:
                        // The default instance's color is passed along with the value, so the
                        // output stream has both to compare.
                        os.putString(((FillInfo)target).color, field, defaultInstance.color, this);
                        break;
                    case 1: // base class fields
                        os.writeBaseClasses(obj, this);
                        break;
                    default:
                        if (field >= 0 && field <= 1) break;
                        os.error("Writer for FillInfo: illegal field number:"+field);
                        return false;
                    }
                }
                return true;
            }
        public boolean isDefault(Base obj) {
            FillInfo object = (FillInfo)obj;
        // Null-aware equality: the same reference (both null included) passes, exactly one null
        // fails, otherwise equals decides.
        if (object.color != defaultInstance.color) {
            if (object.color == null) return false;
            if (defaultInstance.color == null) return false;
            if (!object.color.equals(defaultInstance.color)) return false;
        }
        // With no single base streamer, the own fields alone decide the result.
        if (baseclasses == null || baseclasses.length != 1) return true;
        return baseclasses[0].isDefault(obj);
        }
        public void findNonApib(OutStream os, Base obj) {
        if (baseclasses == null || baseclasses.length != 1) return;
        baseclasses[0].findNonApib(os, obj);
        }
    }
}
