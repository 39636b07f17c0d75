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
 * One team-map row held as separate fields; install passes roletype as the type, index as the role
 * index, role as the target role and filler as the target team.
 */
public class TeamMapEntry extends TeamMapData implements Base, Serializable
    {
	/** Streamer for this type, accessible statically */
	public static final __SS streamer = new __SS();
	public String team;
	public String roletype;
	public String role;
	public int index;
	public String filler;

	public StreamerSupport getStreamer()
		{
		return streamer;
		}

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

	public void install(Hashtable hash) throws Exception
    	{
		// Argument order matters: role goes into the targetRole slot and filler is the value
		// stored, so swapping them changes both key and target.
		install(hash, team, roletype, String.valueOf(index), role, filler);
		}
    /** The default no-arg constructor; runs post-initialization once
        streaming has been initialized */
	public TeamMapEntry () 
		{
		streamer.setup();
		getStreamer();
		if (!StreamerSupport.initialized) return;
		// Skipped while streaming is not yet initialized; init() calls it on the default instance
		// afterwards.
		postInitEntry();
		}


	void postInitEntry(){}


    /** Each Base-streamable object supports one of these */
    static class __SS extends StreamerSupport
    	{

        /** Default instance */
        TeamMapEntry defaultInstance;

        /** Return the default instance */
        public Base getDefaultInstance() {return defaultInstance;}

		/** Names of the non-base-class fields */
		private String [] fieldNames = 
        	{
        	":team",
        	":roletype",
        	":role",
        	":index",
        	":filler"
        	};

		/** Names of the non-base-class fields, for display to the user*/
		private String [] displayNames = 
        	{
        	":team",
        	":roletype",
        	":role",
        	":index",
        	":filler"
        	};

		/** Which of the non-base class fields are transient */
		private boolean [] fieldTransient = 
        	{
			false,
			false,
			false,
			false,
			false
        	};

		/** Which of the non-base class fields are declared static */
		private boolean [] fieldStatic = 
        	{
			false,
			false,
			false,
			false,
			false
        	};

		/** Which of the non-base class fields are hidden from the user */
		private boolean [] fieldHidden = 
        	{
			false,
			false,
			false,
			false,
			false
        	};

		/** Types of the non-base-class fields */
		private int [] fieldTypes = 
        	{
			8,
			8,
			8,
			3,
			8
        	};

		/** EnumInfos for the INT and SET fields that have them */
		private EnumInfo [] enumInfos =
        	{
			null,
			null,
			null,
			null,
			null
        	};

		/** Default comments for each non-base class field */
		private String [] fieldComments =
        	{
			null,
			null,
			null,
			null,
			null
        	};

		/** Allowable classes for POINTER fields */
		private StreamerSupport [][] allowed =
        	{
			null,
			null,
			null,
			null,
			null
        	};

		/** Subtypes for the fields that have them */
		private String [] fieldSubtypes = 
        	{
			null,
			null,
			null,
			null,
			null
        	};

        /** Class constructor */
        public __SS ()
        	{
            __type = "TeamMapEntry";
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
            // Marked done before creating the instance because the constructor calls setup()
            // again.
            defaultInstance = (TeamMapEntry)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer
                            (defaultInstance.getClass());
			}


		/** Perform any needed post-initialization */
		protected void init()
			{
			setup();
            defaultInstance.postInitEntry();
			}


		/** Say this class is a real class */
		public boolean isDummy()
			{
			return false;
			}


		/** Create a new instance of this class */
		public Base new_instance() { return new TeamMapEntry(); }

		/** Create a new array of this class */
		public Base [] new_array(int size) {return new TeamMapEntry[size];}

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
			// Field numbers 0 to 4 are own fields and 5 is the base-class marker; 6 and higher are
			// passed on to the base streamer shifted by six, so 6 becomes base field 0.
			if (rf > __field_names.length)
                {
                return getBaseClassStreamer().readField
                    (s, obj, rf - __field_names.length - 1);
                }
            TeamMapEntry o = (TeamMapEntry)obj;
			switch (rf)
				{
				case 0:
				o.team = s.getString(false);
				break;
				case 1:
				o.roletype = s.getString(false);
				break;
				case 2:
				o.role = s.getString(false);
				break;
				case 3:
				o.index = s.getInt();
				break;
				case 4:
				o.filler = s.getString(false);
				break;
				case 5:
				s.readBaseClasses(o, this, 0);
				
				break;
				default:
				// Only negative numbers reach this error, since every value from 0 to 5 has a case
				// and larger ones returned earlier.
				if (rf < 0 || rf > 5)
					{
					s.error("Reader for TeamMapEntry: illegal field number:" + rf);
					return false;
					}
				}
			return true;
			}

		/** Write the value of the given field */
		public boolean write (OutStream s, Base obj)
			{
			int wf = -1;
			TeamMapEntry o = (TeamMapEntry)obj;
			// Each value is written alongside the default instance's value so the stream can
			// compare the two.
			TeamMapEntry defo = (TeamMapEntry)defaultInstance;
			while ((wf = s.nextField(wf, this)) >= 0)
				{
				switch (wf)
					{
					case 0:
					s.putString(o.team, wf, defo.team, this);
					break;
					case 1:
					s.putString(o.roletype, wf, defo.roletype, this);
					break;
					case 2:
					s.putString(o.role, wf, defo.role, this);
					break;
					case 3:
					s.putInt(o.index, wf, defo.index, this);
					break;
					case 4:
					s.putString(o.filler, wf, defo.filler, this);
					break;
					case 5:
					s.writeBaseClasses(o, this);
					
					break;
					default:
					if (wf < 0 || wf > 5)
						{
						s.error("Writer for TeamMapEntry: illegal field number:" + wf);
						return false;
						}
					}
				}
			return true;
			}

		public boolean isDefault(Base obj)
			{
			TeamMapEntry o = (TeamMapEntry)obj;
			TeamMapEntry defo = (TeamMapEntry)defaultInstance;
			// A reference check first, so two nulls or the same string count as equal; otherwise
			// null on only one side means not default.
			if (o.team != defo.team)
            	{
            	if (o.team == null) return false;
            	if (defo.team == null) return false;
            	if (!o.team.equals(defo.team)) return false;
            	}

			if (o.roletype != defo.roletype)
            	{
            	if (o.roletype == null) return false;
            	if (defo.roletype == null) return false;
            	if (!o.roletype.equals(defo.roletype)) return false;
            	}

			if (o.role != defo.role)
            	{
            	if (o.role == null) return false;
            	if (defo.role == null) return false;
            	if (!o.role.equals(defo.role)) return false;
            	}

			// Compared directly because index is a primitive int.
			if (o.index != defo.index)return false;
			if (o.filler != defo.filler)
            	{
            	if (o.filler == null) return false;
            	if (defo.filler == null) return false;
            	if (!o.filler.equals(defo.filler)) return false;
            	}

			return (baseclasses == null || baseclasses.length != 1) ?
				true : baseclasses[0].isDefault(obj);
			}

	    /** Find non-apib-streamable objects in this object by delegating
		    to the base class streamer */
		public void findNonApib(OutStream s, Base obj)
			{
			TeamMapEntry o = (TeamMapEntry)obj;
			if (baseclasses != null && baseclasses.length == 1)
				{
				baseclasses[0].findNonApib(s, obj);
				}
			}
		}
	}
