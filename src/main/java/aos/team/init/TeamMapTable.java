package aos.team.init;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Team map given as a block of text, one entry per line, parsed into the shared lookup table on
 * install.
 */
public class TeamMapTable extends TeamMapData implements Base, Serializable
    {
	/** Streamer for this type, accessible statically */
	public static final __SS streamer = new __SS();
	public String table;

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
		// Throws NullPointerException from StringReader when table is null.
		BufferedReader reader =
			new BufferedReader(new StringReader(table));
		String line;
		while ((line = reader.readLine()) != null)
			{
			line = line.trim();
			// Blank and whitespace-only lines are skipped without a message.
			if (line.length() == 0) continue;
			// StringTokenizer merges runs of '#' and drops empty tokens, so "a##b" yields two
			// tokens and a blank column cannot be written.
			StringTokenizer tok = new StringTokenizer(line, "#");
			// Lines with any other token count are reported on stderr and skipped, so one bad line
			// does not stop the rest from loading.
			if (tok.countTokens() != 5)
				{
				System.err.println("Error in team map");
				System.err.println("Expected 'TN#RN#RI#RT#TN' got");
				System.err.println(line);
				continue;
				}
			String tname = tok.nextToken();
			String role = tok.nextToken();
			// Role index is passed on as text, not parsed, so "02" and "2" give different keys.
			String index = tok.nextToken();
			String type = tok.nextToken();
			String target = tok.nextToken();
			// Column order is team, role, index, type, target, but install expects type before
			// index and role, so the arguments are reordered here.
			install(hash,tname,type,index,role,target);
			}
		}
    /** The default no-arg constructor; runs post-initialization once
        streaming has been initialized */
	public TeamMapTable () 
		{
		streamer.setup();
		getStreamer();
		if (!StreamerSupport.initialized) return;
		// Skipped until streaming is initialized; init() runs it on the default instance.
		postInitTable();
		}


	void postInitTable(){}


    /** Each Base-streamable object supports one of these */
    static class __SS extends StreamerSupport
    	{

        /** Default instance */
        TeamMapTable defaultInstance;

        /** Return the default instance */
        public Base getDefaultInstance() {return defaultInstance;}

		/** Names of the non-base-class fields */
		private String [] fieldNames = 
        	{
        	":table"
        	};

		/** Names of the non-base-class fields, for display to the user*/
		private String [] displayNames = 
        	{
        	":table"
        	};

		/** Which of the non-base class fields are transient */
		private boolean [] fieldTransient = 
        	{
			false
        	};

		/** Which of the non-base class fields are declared static */
		private boolean [] fieldStatic = 
        	{
			false
        	};

		/** Which of the non-base class fields are hidden from the user */
		private boolean [] fieldHidden = 
        	{
			false
        	};

		/** Types of the non-base-class fields */
		private int [] fieldTypes = 
        	{
			11
        	};

		/** EnumInfos for the INT and SET fields that have them */
		private EnumInfo [] enumInfos =
        	{
			null
        	};

		/** Default comments for each non-base class field */
		private String [] fieldComments =
        	{
			null
        	};

		/** Allowable classes for POINTER fields */
		private StreamerSupport [][] allowed =
        	{
			null
        	};

		/** Subtypes for the fields that have them */
		private String [] fieldSubtypes = 
        	{
			null
        	};

        /** Class constructor */
        public __SS ()
        	{
            __type = "TeamMapTable";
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
            // setupDone is set first because newInstance() reaches the constructor, which calls
            // setup() again.
            defaultInstance = (TeamMapTable)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer
                            (defaultInstance.getClass());
			}


		/** Perform any needed post-initialization */
		protected void init()
			{
			setup();
            defaultInstance.postInitTable();
			}


		/** Say this class is a real class */
		public boolean isDummy()
			{
			return false;
			}


		/** Create a new instance of this class */
		public Base new_instance() { return new TeamMapTable(); }

		/** Create a new array of this class */
		public Base [] new_array(int size) {return new TeamMapTable[size];}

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
			// Field 0 is table and 1 the base-class marker; numbers from 2 up go to the base
			// streamer as rf minus two.
			if (rf > __field_names.length)
                {
                return getBaseClassStreamer().readField
                    (s, obj, rf - __field_names.length - 1);
                }
            TeamMapTable o = (TeamMapTable)obj;
			switch (rf)
				{
				case 0:
				o.table = s.getString(true);
				break;
				case 1:
				s.readBaseClasses(o, this, 0);
				
				break;
				default:
				// Only negative numbers can reach this branch, since 0 and 1 have cases and larger
				// values returned earlier.
				if (rf < 0 || rf > 1)
					{
					s.error("Reader for TeamMapTable: illegal field number:" + rf);
					return false;
					}
				}
			return true;
			}

		/** Write the value of the given field */
		public boolean write (OutStream s, Base obj)
			{
			int wf = -1;
			TeamMapTable o = (TeamMapTable)obj;
			TeamMapTable defo = (TeamMapTable)defaultInstance;
			while ((wf = s.nextField(wf, this)) >= 0)
				{
				switch (wf)
					{
					case 0:
					s.putString(o.table, wf, defo.table, this);
					break;
					case 1:
					s.writeBaseClasses(o, this);
					
					break;
					default:
					if (wf < 0 || wf > 1)
						{
						s.error("Writer for TeamMapTable: illegal field number:" + wf);
						return false;
						}
					}
				}
			return true;
			}

		public boolean isDefault(Base obj)
			{
			TeamMapTable o = (TeamMapTable)obj;
			TeamMapTable defo = (TeamMapTable)defaultInstance;
			// A reference check first so two nulls count as equal; null on only one side means not
			// default.
			if (o.table != defo.table)
            	{
            	if (o.table == null) return false;
            	if (defo.table == null) return false;
            	if (!o.table.equals(defo.table)) return false;
            	}

			return (baseclasses == null || baseclasses.length != 1) ?
				true : baseclasses[0].isDefault(obj);
			}

	    /** Find non-apib-streamable objects in this object by delegating
		    to the base class streamer */
		public void findNonApib(OutStream s, Base obj)
			{
			TeamMapTable o = (TeamMapTable)obj;
			if (baseclasses != null && baseclasses.length == 1)
				{
				baseclasses[0].findNonApib(s, obj);
				}
			}
		}
	}
