package aos.team.init;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Base type for team-map records; subclasses add fields and override install(Hashtable) to put
 * their entries into a shared lookup table.
 */
public class TeamMapData implements Base, Serializable
    {
	/** Streamer for this type, accessible statically */
	public static final __SS streamer = new __SS();

	public StreamerSupport getStreamer()
		{
		return streamer;
		}

	/**
	 * Forces setup() first so the default instance and base streamers exist before the
	 * field-by-field hash is computed.
	 */
	public int hashCode()
		{
		streamer.setup();
		return Util.hashCode(this);
		}

	public boolean equals(Object o)
		{
		if (!(o instanceof Base)) return false;
		return Util.equals(this, (Base)o);
		}
	
	/**
	 * Key layout is team name, target role, role index and role type joined by "##", so team
	 * "red", role "scout", index 2, type "air" gives "red##scout##2##air". A later put with the
	 * same key replaces the earlier target team.
	 */
	protected void install(Hashtable hash, String tname, String rtype,
							String roleIndex, String targetRole,
							String targetTeam)
    	{
		/* if you want a different schema for your database,
		 * override this method and
		 * be sure to adjust TeamMapTable.install
		 */
		String tag = 
		tname + "##" + targetRole + "##" + roleIndex + "##" + rtype;
		hash.put(tag, targetTeam);
		}

	/**
	 * Does nothing here, so a plain TeamMapData adds no entries.
	 */
	public void install(Hashtable hash) throws Exception {}

    /** The default no-arg constructor; runs post-initialization once
        streaming has been initialized */
	public TeamMapData () 
		{
		streamer.setup();
		getStreamer();
		// Objects built before streaming is initialized, such as the default instance made inside
		// setup(), skip postInit; init() runs it later on that default instance.
		if (!StreamerSupport.initialized) return;
		postInit();
		}


	void postInit(){}


    /** Each Base-streamable object supports one of these */
    static class __SS extends StreamerSupport
    	{
        /** Default instance */
        TeamMapData defaultInstance;

        /** Return the default instance */
        public Base getDefaultInstance() {return defaultInstance;}

		/** Names of the non-base-class fields */
		private String [] fieldNames = new String [0];

		/** Names of the non-base-class fields, for display to the user*/
		private String [] displayNames = new String [0];

		/** Which of the non-base class fields are transient */
		private boolean [] fieldTransient = new boolean [0];

		/** Which of the non-base class fields are declared static */
		private boolean [] fieldStatic = new boolean [0];

		/** Which of the non-base class fields are hidden from the user */
		private boolean [] fieldHidden = new boolean [0];

		/** Types of the non-base-class fields */
		private int [] fieldTypes = new int [0];

		/** EnumInfos for the INT and SET fields that have them */
		private EnumInfo [] enumInfos = new EnumInfo [0];

		/** Default comments for each non-base class field */
		private String [] fieldComments = new String [0];

		/** Allowable classes for POINTER fields */
		private StreamerSupport [][] allowed = new StreamerSupport[0][];

		/** Subtypes for the fields that have them */
		private String [] fieldSubtypes = new String [0];

        /** Class constructor */
        public __SS ()
        	{
            __type = "TeamMapData";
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

		/** Set to true once setup() has run */
		private boolean setupDone = false;

        /** Create the default instance and compute baseclasses */
		protected void setup()
			{
			if (setupDone) return;
			setupDone = true;
            // setupDone is set before newInstance() because the constructor calls setup() again;
            // without this order the call would recurse.
            defaultInstance = (TeamMapData)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer
                            (defaultInstance.getClass());
			}


		/** Perform any needed post-initialization */
		protected void init()
			{
			setup();
            defaultInstance.postInit();
			}


		/** Say this class is a real class */
		public boolean isDummy()
			{
			return false;
			}


		/** Create a new instance of this class */
		public Base new_instance() { return new TeamMapData(); }

		/** Create a new array of this class */
		public Base [] new_array(int size) {return new TeamMapData[size];}

		/** Read all fields from the stream */
		public boolean read (InStream s, Base o)
		    {
		    int rf = -1;
		    while ((rf = s.nextField(rf, this)) >= 0)
		        {
		        if (!readField(s, o, rf))
		            {
                    return false;
		            }
		        }
		    return true;
		    }


		/** Read the value of the given field */
		public boolean readField(InStream s, Base obj, int rf)
			{
			// Numbers past this class's own fields belong to base classes; the extra minus one
			// skips the slot that marks the base-class block. With no own fields, field 1 maps to
			// base field 0.
			if (rf > __field_names.length)
                {
                return getBaseClassStreamer().readField
                    (s, obj, rf - __field_names.length - 1);
                }
            TeamMapData o = (TeamMapData)obj;
			switch (rf)
				{
				case 0:
				s.readBaseClasses(o, this, 0);
				
				break;
				default:
				// Always true when reached, since the only other value, 0, has its own case.
				if (rf < 0 || rf > 0)
					{
					s.error("Reader for TeamMapData: illegal field number:" + rf);
					return false;
					}
				}
			return true;
			}

		/** Write the value of the given field */
		public boolean write (OutStream s, Base obj)
			{
			int wf = -1;
			TeamMapData o = (TeamMapData)obj;
			while ((wf = s.nextField(wf, this)) >= 0)
				{
				switch (wf)
					{
					case 0:
					s.writeBaseClasses(o, this);
					
					break;
					default:
					if (wf < 0 || wf > 0)
						{
						s.error("Writer for TeamMapData: illegal field number:" + wf);
						return false;
						}
					}
				}
			return true;
			}

		public boolean isDefault(Base obj)
			{
			TeamMapData o = (TeamMapData)obj;
				
			// With no single base streamer there are no fields left to compare, so the object
			// counts as default.
			return (baseclasses == null || baseclasses.length != 1) ?
				true : baseclasses[0].isDefault(obj);
			}

	    /** Find non-apib-streamable objects in this object by delegating
		    to the base class streamer */
		public void findNonApib(OutStream s, Base obj)
			{
			TeamMapData o = (TeamMapData)obj;
			if (baseclasses != null && baseclasses.length == 1)
				{
				baseclasses[0].findNonApib(s, obj);
				}
			}
		}
	}
