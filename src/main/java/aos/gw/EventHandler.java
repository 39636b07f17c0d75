/*
 * Names an event handler class by string and creates one shared instance of it lazily for a
 * GEntity, alongside a type string and an integer priority. getHandlerObject builds the object
 * through GW.construct on first use, initialises it with the entity if it is a
 * GEntityEventHandler, and caches it; a failure disables the handler for good. The nested streamer
 * registers under its type name when the class loads. It maps the three fields to stream field
 * numbers 0 to 2, with the base-class block at 3, and compares them against a default instance
 * built lazily.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class EventHandler implements Base, Serializable
{
    public static final EventHandler.__SS streamer = new EventHandler.__SS();
    public StreamerSupport getStreamer () { return streamer; }

    public String handlerName;
    public String type;
    public int priority;

    /**
     * The priority bounds are symmetric around zero and stay a few steps inside the int extremes;
     * nothing in this class holds priority to them.
     */
    public static final int MIN_PRIORITY = -Integer.MAX_VALUE+7;
    public static final int MAX_PRIORITY = Integer.MAX_VALUE-7;
    public static final int DEFAULT_PRIORITY = 0;

    /**
     * Cached handler object and a latch: once valid turns false, getHandlerObject returns null
     * without retrying.
     */
    Object instance = null;
    private boolean valid = true;

    /**
     * Absent from the streamer's field table, so the streamer neither reads nor writes it.
     */
    public Object userData;

    /**
     * Creates the handler only on the first successful call, and initialize(ent) runs only then.
     * The object therefore stays bound to the first entity given, and later callers with other
     * entities get the same instance. A null handlerName or a null result from GW.construct clears
     * valid, so every later call returns null; a construct failure is also printed to standard
     * error.
     */
    public Object getHandlerObject (GEntity ent)
    {
	if (! valid) return null;
	if (instance == null)
	{
	    if (handlerName == null)
	    {
		valid = false;
		return null;
	    }
	    instance = GW.construct (handlerName);
	    if (instance == null)
	    {
		System.err.println ("Unable to construct event handler " + handlerName);
		valid = false;
		return null;
	    }
	    if (instance instanceof GEntityEventHandler)
		((GEntityEventHandler) instance).initialize (ent);
	}
	return instance;
    }


    public String toString ()
    {
        String s = "";
        s += "EventHandler: ";
        s += streamer.stringify_value (handlerName, this, ":handler");
        s += "";
        return s;
    }

    /**
     * priority gets DEFAULT_PRIORITY only when the streamer reports itself initialized; otherwise
     * the fields keep their Java defaults.
     */
    public EventHandler ()
    {
        streamer.setup();
        if (! getStreamer().initialized) return;
        initDefaults ();
    }

    void initDefaults () {  priority = DEFAULT_PRIORITY; }

    static class __SS extends StreamerSupport
    {

        EventHandler defaultInstance = null;
        public Base getDefaultInstance () { return defaultInstance; }

        private String[] fieldNames = new String[] { ":handler", ":type", ":priority" };
        private String[] displayNames = new String[] { ":handler", ":type", ":priority" };
        private boolean[] staticFlags = new boolean[] { false, false, false };
        private boolean[] hiddenFlags = new boolean[] { false, false, false };
        private boolean[] transientFlags = new boolean[] { false, false, false };
        private int[] types = new int[] { 8, 8, 3 };
        private EnumInfo[] enumInfos = new EnumInfo[] { null, null, null };
        private String[] comments = new String[] { null, null, null };
        private StreamerSupport[][] allowed = new StreamerSupport[][] { null, null, null };
        private String[] subtypes = new String[] { null, null, null };


        public __SS ()
        {
            __type = "EventHandler";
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
        /**
         * The flag is set before newInstance() so that the re-entrant setup() call made by the
         * EventHandler constructor returns at once.
         */
        protected void setup()
        {
            if (setupDone) return;
            setupDone = true;
            defaultInstance = (EventHandler)newInstance();
	    setStreamedType (defaultInstance.getClass());
	    baseclasses = findBaseStreamer (defaultInstance.getClass());
        }

        /**
         * Makes sure the shared default instance exists, then reapplies the defaults to it.
         */
        protected void init()
        {
            setup();
            defaultInstance.initDefaults();
        }

        public boolean isDummy()
        {
            return false;
        }

        public Base new_instance ()
        {
            return new EventHandler ();
        }

        public Base[] new_array (int size)
        {
            return new EventHandler[size];
        }

        public boolean read (InStream s, Base base)
        {
            int fld = -1;
            while ((fld = s.nextField(fld, this)) >= 0)
            {
                if (! readField (s, base, fld)) return false;
            }
            return true;
        }

        /**
         * Field 0 is the handler name, 1 the type, 2 the priority and 3 the base-class block.
         * Numbers above 3 go to the base-class streamer minus 4, so fld 5 reads base field 1.
         */
        public boolean readField (InStream s, Base base, int fld)
        {
	    if (fld > __field_names.length)
	        return getBaseClassStreamer().readField (s, base, fld-__field_names.length-1);
            EventHandler obj = (EventHandler)base;
            switch (fld)
            {
                case 0:
                                obj.handlerName = s.getString (false);
                                break;
                case 1:
                                obj.type = s.getString (false);
                                break;
                case 2:
                                obj.priority = s.getInt ();
                                break;
                case 3:
                                s.readBaseClasses (base, this, 0);
                                break;
                default: 
                                if (fld < 0 || fld > 3)
                                {
                                    s.error ("Reader for EventHandler: illegal field number:"+fld);
                                    return false;
                                }
            }
            return true;
        }

        /**
         * Fields are handled in whatever order nextField yields, and each put is given the default
         * instance's value for comparison.
         */
        public boolean write (OutStream s, Base base)
        {
            EventHandler obj = (EventHandler)base;
            int fld = -1;
            while ((fld = s.nextField(fld, this)) >= 0)
            {
                switch (fld)
                {
                    case 0:
                                s.putString (obj.handlerName, fld, defaultInstance.handlerName, this);
                                break;
                    case 1:
                                s.putString (obj.type, fld, defaultInstance.type, this);
                                break;
                    case 2:
                                s.putInt (obj.priority, fld, defaultInstance.priority, this);
                                break;
                    case 3:
                                s.writeBaseClasses (base, this);
                                break;
                    default: 
                                if (fld < 0 || fld > 3)
                                {
                                    s.error ("Writer for EventHandler: illegal field number:"+fld);
                                    return false;
                                }
                }
            }
            return true;
        }

        public boolean isDefault (Base base)
        {
            EventHandler obj = (EventHandler)base;
            // Null-safe string equality: two nulls match, a null against a value does not, and
            // otherwise equals() decides.
            if (obj.handlerName == null)
            {
                if (defaultInstance.handlerName != null) return false;
            }
            else if (defaultInstance.handlerName == null) return false;
            else if (! obj.handlerName.equals (defaultInstance.handlerName)) return false;

            if (obj.type == null)
            {
                if (defaultInstance.type != null) return false;
            }
            else if (defaultInstance.type == null) return false;
            else if (! obj.type.equals (defaultInstance.type)) return false;

            if (obj.priority != defaultInstance.priority) return false;

            // With exactly one base-class streamer, the result also requires that streamer's
            // fields to be default; with none or several, only this class's fields count.
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(base);
            return true;
        }

	/**
	 * Unlike EllipseInfo, no field of its own is passed to checkNonApibObj; only a single
	 * base-class streamer, if there is one, is consulted.
	 */
	public void findNonApib (OutStream s, Base base)
	{
	    EventHandler obj = (EventHandler)base;

            if (baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib (s, base);
	}
    }

}
