/*
 * Pairs a type name with an entity instance, with value-based equality and hashing taken from the
 * streamer utilities. A nested streamer reads and writes the two fields. It compares them with a
 * default instance built on first setup(). It hands any fields beyond its own to a base-class
 * streamer. The static streamer is created once and registered under the type name. Each
 * constructor calls setup() first, so the default instance and field metadata are ready before
 * initialization or hashing.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
  Holds a type name and a pointer to an instance of an entity.

*/

public class GEType implements Base, Serializable
{
    public static final GEType.__SS streamer = new GEType.__SS();
    public StreamerSupport getStreamer () { return streamer; }

    public String typeName;
    public GEntity instance;

    public int hashCode ()
    {
        // setup() is called first so the streamer's field metadata and default instance exist
        // before Util.hashCode walks the object.
        streamer.setup();
        return Util.hashCode (this);
    }

    public boolean equals (Object oth)
    {
        // Anything that is not a Base is unequal. Otherwise Util.equals compares the two objects;
        // the other object need not be a GEType to reach that call.
        if (! (oth instanceof Base))
            return false;
        return Util.equals (this, (Base)oth);
    }


    public String toString ()
    {
        String s = "";
        s += "GEType: ";
        s += streamer.stringify_value (typeName, this, ":type");
        s += "";
        return s;
    }

    public GEType ()
    {
        streamer.setup();
        // When the streamer is not yet initialized, initFields is skipped; init() later runs it on
        // the default instance.
        if (! getStreamer().initialized) return;
        initFields ();
    }

    void initFields () {  }

    static class __SS extends StreamerSupport
    {

        GEType defaultInstance = null;
        public Base getDefaultInstance () { return defaultInstance; }

        /**
         * These parallel arrays hold one entry per field, with the index as the field number.
         * Field 2 is the base-class slot, and subtypes restricts :instance to GEntity.
         */
        private String[] fieldNames = new String[] { ":type", ":instance" };
        private String[] displayNames = new String[] { ":type", ":instance" };
        private boolean[] hiddenFlags = new boolean[] { false, false };
        private boolean[] staticFlags = new boolean[] { false, false };
        private boolean[] transientFlags = new boolean[] { false, false };
        private int[] types = new int[] { 8, 9 };
        private EnumInfo[] enumInfos = new EnumInfo[] { null, null };
        private String[] comments = new String[] { null, null };
        private StreamerSupport[][] allowed = new StreamerSupport[][] { null, null };
        private String[] subtypes = new String[] { null, "GEntity" };


        public __SS ()
        {
            __type = "GEType";
            __icon = null;
            __comment = null;

            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = types;
            __field_static = staticFlags;
            __field_hidden = hiddenFlags;
            __field_transient = transientFlags;
            __field_subtypes = subtypes;
            __field_comments = comments;
            __enuminfos = enumInfos;
            __allowed = allowed;

            register (__type, this);
        }

        private boolean setupDone = false;
        protected void setup()
        {
            if (setupDone) return;
            // Setting the flag before building the default instance makes any nested setup()
            // during that construction return immediately.
            setupDone = true;
            defaultInstance = (GEType)newInstance();
	    setStreamedType (defaultInstance.getClass());
	    baseclasses = findBaseStreamer (defaultInstance.getClass());
        }

        protected void init()
        {
            setup();
            defaultInstance.initFields();
        }

        public boolean isDummy()
        {
            return false;
        }

        public Base new_instance ()
        {
            return new GEType ();
        }

        public Base[] new_array (int size)
        {
            return new GEType[size];
        }

        public boolean read (InStream s, Base base)
        {
            int fld = -1;
            // Fields are read in the order nextField supplies until it returns a negative number;
            // one failing field stops the read with false.
            while ((fld = s.nextField(fld, this)) >= 0)
            {
                if (! readField (s, base, fld)) return false;
            }
            return true;
        }

        public boolean readField (InStream s, Base base, int fld)
        {
	    // Numbers above the two own fields are re-based for the base class. Example: fld 5 is
	    // passed on as 5-2-1 = 2.
	    if (fld > __field_names.length)
	        return getBaseClassStreamer().readField (s, base, fld-__field_names.length-1);
            GEType obj = (GEType)base;
            switch (fld)
            {
                case 0:
                                obj.typeName = s.getString (false);
                                break;
                case 1:
                                // The read object is cast to GEntity, and the allowed list for
                                // field 1 is handed to the stream.
                                obj.instance = (GEntity)s.getObject (__allowed[1]);
                                break;
                case 2:
                                s.readBaseClasses (base, this, 0);
                                break;
                default: 
                                // Numbers above 2 were already delegated, so only negative field
                                // numbers reach this error.
                                if (fld < 0 || fld > 2)
                                {
                                    s.error ("Reader for GEType: illegal field number:"+fld);
                                    return false;
                                }
            }
            return true;
        }

        public boolean write (OutStream s, Base base)
        {
            GEType obj = (GEType)base;
            int fld = -1;
            while ((fld = s.nextField(fld, this)) >= 0)
            {
                switch (fld)
                {
                    case 0:
                                s.putString (obj.typeName, fld, defaultInstance.typeName, this);
                                break;
                    case 1:
                                // The default instance's value goes with the current one so the
                                // stream can compare them.
                                s.putObject (obj.instance, fld, defaultInstance.instance, this);
                                break;
                    case 2:
                                s.writeBaseClasses (base, this);
                                break;
                    default: 
                                if (fld < 0 || fld > 2)
                                {
                                    s.error ("Writer for GEType: illegal field number:"+fld);
                                    return false;
                                }
                }
            }
            return true;
        }

        public boolean isDefault (Base base)
        {
            GEType obj = (GEType)base;
            // Null-safe string match: both null is equal, one null is not, otherwise equals
            // decides.
            if (obj.typeName == null)
            {
                if (defaultInstance.typeName != null) return false;
            }
            else if (defaultInstance.typeName == null) return false;
            else if (! obj.typeName.equals (defaultInstance.typeName)) return false;

            // The entity is compared by reference, unlike typeName, so an equal but distinct
            // entity makes the object non-default.
            if (obj.instance != defaultInstance.instance) return false;

            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(base);
            return true;
        }

	public void findNonApib (OutStream s, Base base)
	{
	    GEType obj = (GEType)base;
	    // Only the entity field is object-valued, so it alone is checked before deferring to a
	    // single base-class streamer.
	    checkNonApibObj (s, obj.instance);

            if (baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib (s, base);
	}
    }

}
