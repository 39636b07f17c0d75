/*
 * Holds a source and destination type string and optional child TypeMaps. The nested __SS streamer
 * holds the field metadata and reads and writes instances field by field through InStream and
 * OutStream. A single static streamer is created and registers itself when the class loads. Each
 * constructor, and hashCode, first calls setup, which builds the default instance that writing and
 * isDefault compare against.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
  * Used for typechange nodes to store a source and dest type, plus
  * any aggregate type info.  For a primitive, just another such object is
  * used to store the src and dest types.
  */
public class TypeMap  implements Base, Serializable
{
    /**
     * It is created when the class is loaded and registers itself under the type name "TypeMap".
     */
    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer() { return streamer; }

    /**
     * setup runs first so the streamer's metadata and default instance exist before Util.hashCode
     * uses them.
     */
    public    int hashCode() { streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object o) {
	if (!(o instanceof Base)) return false;
	return Util.equals(this, (Base)o);
    }

    public String toString() {
        // Only src is included; dst and aggregates are not.
        String ___s = "" + "";
        {
             ___s = ___s + streamer.stringify_value(src, this, ":src");
        }
        ___s = ___s + (""); return ___s;
    }
    /** The types as a string. */
    public String src;

    /** another. */
    public String dst;

    /** Optional array of TypeMap children.
      * Presence indicates aggregate; contents indicate field or index
      * mapping.
      */
    public TypeMap[] aggregates;

    /**
     * The parallel arrays are indexed by field number: 0 is src, 1 is dst and 2 is aggregates.
     * readField and write use the same numbers, and index 3, one past the last field, means the
     * base classes.
     */
    static final class __SS extends StreamerSupport
    {
        private TypeMap defaultInstance = null;
        public Base getDefaultInstance() { return defaultInstance; }

        private String[] fieldNames = {":src", ":dst", ":aggregates"};
        private String[] displayNames = {":src", ":dst", ":aggregates"};
        private boolean[] transientFlags = {false, false, false};
        private boolean[] staticFlags = {false, false, false};
        private boolean[] hiddenFlags = {false, false, false};
 private int[] fieldTypes = {9, 9, 0};
        private EnumInfo[] enumInfos = {null, null, null};
        private String[] fieldComments = {null, null, null};
        private StreamerSupport[][] allowed = {null, null, null};
        private String[] subtypes = {"String", "String", "TypeMap"};
	public __SS() { 
	    __type = "TypeMap";
	    __icon = null;
	    __comment = null;
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    __field_static = staticFlags;
	    __field_hidden = hiddenFlags;
	    __field_transient = transientFlags;
	    __field_subtypes = subtypes;
	    __field_comments = fieldComments;
	    __enuminfos = enumInfos;
	    __allowed = allowed;
	    register(__type, this);
        }

        private boolean setupDone = false;

        protected void setup()
        {
            // The flag is set before newInstance runs, so any call to setup made again while the
            // default instance is being created returns at once.
            if (setupDone) return;
	    setupDone = true;
	    {
                Base so = newInstance();
		defaultInstance = (TypeMap) so;

		setStreamedType(defaultInstance.getClass());
		baseclasses = findBaseStreamer(defaultInstance.getClass());
            }
	}    

        protected void init()
        {
            // setup comes first because setDefaults needs defaultInstance to exist.
            setup();
            defaultInstance.setDefaults();
        }

        public boolean isDummy() { return false; }

	public Base new_instance() { return new TypeMap(); }
	public Base[] new_array(int n) { return new TypeMap[n]; }

	public boolean read(InStream __r, Base __so) {
            int __f = -1;
            while ((__f = __r.nextField(__f, this)) >= 0) {
                if (!readField(__r, __so, __f)) return false;
	    }
	    return true;
        }
        public boolean readField(InStream __r, Base __so, int __f) {
            // Numbers above 3 belong to the base class, shifted down by 4. For example, 5 reaches
            // base field 1. Number 3 itself is handled by case 3.
            if (__f > __field_names.length) {
		return getBaseClassStreamer().readField(__r, __so, __f - __field_names.length - 1);
	    }
	    else {
            TypeMap __me = (TypeMap)__so;
	    switch(__f) {
		case 0:
		__me.src = (String)(__r.getString(false));
		break;
		case 1:
		__me.dst = (String)(__r.getString(false));
		break;
		case 2:
		__me.aggregates = (TypeMap[])(__r.getAggregate(TypeMap.streamer, __allowed[2]));
		break;
		case 3:
		__r.readBaseClasses(__so, this, 0);
		break;
		default:
		// Only negative numbers reach this error, since larger ones were handed to the base class
		// above.
		if (__f < 0 || __f > 3) {
		    __r.error ("Reader for TypeMap: illegal field number:" + __f);
                    return false;
		}
            } }
	    return true;
	}

	public boolean write(OutStream __r, Base __s) {
            TypeMap __me = (TypeMap)__s;
	    int __f = -1;
	    while ((__f = __r.nextField(__f, this)) >= 0) {
		switch(__f) {
		case 0:
		__r.putString(__me.src, __f, defaultInstance.src, this);
		break;
		case 1:
		__r.putString(__me.dst, __f, defaultInstance.dst, this);
		break;
		case 2:
		__r.putAggregate(__me.aggregates, __f, defaultInstance.aggregates, this);
		break;
		case 3:
                __r.writeBaseClasses(__s, this);
		break;
		default:
		if (__f < 0 || __f > 3) {
		    __r.error ("Writer for TypeMap: illegal field number:" + __f);
		    return false;
		}
		}
	    }
	    return true;
	}
        public boolean isDefault(Base o)
        {
            TypeMap di = (TypeMap)o;
            // Fields are compared with != on the references, so a String with equal text held in a
            // different object counts as not default. When there is exactly one base streamer it
            // decides; with none or several, the result is true.
            if (di.src != defaultInstance.src) return false;
            if (di.dst != defaultInstance.dst) return false;
            if (di.aggregates != defaultInstance.aggregates) return false;
            /* doesnt test di.aggregates contents!!!*/
            if (baseclasses == null) return true;
            if (baseclasses.length == 1) return baseclasses[0].isDefault(o);
            return true;
        }
	public void findNonApib(OutStream __r, Base o)
        {
            TypeMap di = (TypeMap)o;
            // Only aggregates is checked here; the two strings are not.
            checkNonApibObj(__r, di.aggregates);
            if (baseclasses != null && baseclasses.length==1) baseclasses[0].findNonApib(__r, o);
        }
    }

    public TypeMap(){ 
        streamer.setup(); getStreamer(); /* make sure stuff initialized */
        // If streamer support is not yet initialized, defaults are skipped here; init later
        // applies them to the default instance.
        if (!StreamerSupport.initialized) return;
	setDefaults();
    }

    void setDefaults()
    {
    }

};
