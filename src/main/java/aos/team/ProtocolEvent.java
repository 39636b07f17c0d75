package aos.team;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.MessageEvent;
import aos.util.ToObject;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * <p>This is the base message communication between members of a team</p>
 * <p>A <code>ProtocolEvent</code> is additional packet information around
 * a data event which is being communicated in order to do synchronous
 * call and return to a team member</p>
 * <p>Messages are built with the <code>create</code> methods of an existing
 * <code>ProtocolEvent</code>.</p>
 * <p>When a request is created it will contain a
 * unique non null <code>ident</code> so that replies can be sent to
 * the originating agent</p>
 * <p>When a reply is created it will contain a <code>null</code>
 * <code>ident</code>.</p>
 * <p>In addition to normal <code>init</code> processing, an incoming
 * <code>ProtocolEvent</code> of type <code>ABORT</code> aborts the pending
 * request with the same <code>ident</code>: if that request is already
 * being handled a <code>TeamAbort</code> is thrown in its task, otherwise
 * its <code>type</code> is set to <code>ABORT</code>. Events of type
 * <code>ABORT</code> are not processed any further.</p>
 * <p>N.B.</p>
 * <p>
 *    Agent code handling these events may encounter a <code>TeamAbort</code>
 * exception so may need to catch these.
 * </p>
 * @see Agent
 */
public class ProtocolEvent extends MessageEvent implements Base, Serializable, SettableEvent
{
	/**
	 * The streamer for this class.
	 */
	public static final ProtocolEvent.__SS streamer = new ProtocolEvent.__SS();

	/**
	 * The kind of this message, one of the constants below.
	 */
	public int type;

	/** 
	 * The actual data payload of this event.
	 */
	public Event event;

	/** 
	 * An exception occured in the acting agent
	 */
	public TeamException exception;

	/** 
	 * The unique ident naming this message.
	 * For replies this is <code>null</code>.
	 */
	public String ident;

	/** 
	 * The Agents team role when this <code>ProtocolEvent</code> was issued
	 */
	public String role;

	/** 
	 * The Agents team tag when this <code>ProtocolEvent</code> was issued
	 */
	public String tag;

	/** 
	 * Perform the action on behalf of the originating agent
	 */
	public boolean mirror;

	/** 
	 * Acknowledgement of an incoming message.
	 */
	public static final int ACKNOWLEDGE = 0;

	/** 
	 * Start of a new request.
	 */
	public static final int INITIALIZE = 1;

	/** 
	 * The request is to be aborted.
	 */
	public static final int ABORT = 2;

	/** 
	 * The request was completed successfully.
	 */
	public static final int PASSED = 3;

	/** 
	 * The request was completed unsuccessfully.
	 */
	public static final int FAILED = 4;

	/** 
	 * The request ended with an exception.
	 */
	public static final int EXCEPTION = 5;

	/** 
	 * The request ended with an internal error.
	 */
	public static final int ERROR = 6;

	/** 
	 * The next message number to use
	 */
	public static int messnum = 1;
	
	/** 
	 * The name for each of the constants.
	 */
	public static final String[] typeNames = { "ACK", "START", "ABORT", "PASSED",
											   "FAILED", "EXCEPTION", "ERROR" };

	/**
	 * keeps a track of the currently executing ProtocolEvents
	 * So that ABORT can be processed without actually passing
	 * through the receiving agents.
	 */
	static Hashtable<String, ProtocolEvent> pendingEvents = new Hashtable<String, ProtocolEvent>();

	/**
	 * Constructor
	 */
	public ProtocolEvent()
	{
		// The streamer must be set up before anything else, because setup builds the default
		// instance that streaming compares against.
		super();
		streamer.setup();
		getStreamer();
		// Until StreamerSupport is initialized, the instance is left with its field defaults and
		// clearException is skipped.
		if (!StreamerSupport.initialized)
			return;
		clearException();
	}

	/**
	 * Resets the exception to its default.
	 */
	void clearException()
	{
		exception = null;
	}

	/**
	 * Gets the streamer.
	 *
	 * @return The streamer value.
	 */
	public StreamerSupport getStreamer()
	{
		return streamer;
	}	

	public int hashCode()
	{
		// Sets up the streamer before hashing, since Util.hashCode works from this event's
		// streamer.
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object o)
	{
		// Any Base may compare equal. The field-by-field comparison is left to Util.equals.
		if (!(o instanceof Base))
			return false;
		return Util.equals(this, (Base)o);
	}

	/**
	 * Gets the message string.
	 *
	 * @return The message string.
	 */
	public String getMessage()
	{
		// type must lie from 0 to 6 or typeNames throws. For example, ident "a:3" with type 1
		// gives "TeamAchieve a:3 START for " followed by the event.
		return "TeamAchieve " + ((ident == null)? "reply": ident) + " " + typeNames[type] +
				((event == null)?"" : " for " + event);
	}

	/**
	 * Prints out its contents.
	 *
	 * @param why A description explaining the reason for the print
	 */
	public void printit(String why)
	{
		System.err.println(why);
		System.err.println("\ttype=" +  type);
		System.err.println("\tevent=" +  event);
		System.err.println("\texception=" +  exception);
		System.err.println("\tident=" +  ident);
		System.err.println("\trole=" +  role);
	}

	/**
	 * obtains the next message number to use. This is used to generate the
	 * unique identifier for this message
	 *
	 * @return The int equal to the next message number
	 */
	synchronized private static int nextMessageNumber()
	{
		// The counter is shared by all agents, and the class lock keeps two concurrent requests
		// from taking the same number.
		return messnum++;
	}

	/**
	 * Initializes the background data.
	 *
	 * @param event The relevant event.
	 */
	public void init(Event event)
	{
		// Replies carry no ident
		if (ident == null)
		{
			// A reply has no ident to track. This null check must come first, because Hashtable
			// rejects null keys in the put and get below.
			super.init(event);
			return;
		}

		// Event is Starting
		// remember it
		if (type == INITIALIZE)
		{
			// The request is registered under its ident so that a later ABORT with the same ident
			// can reach it without passing through the receiving agent.
			pendingEvents.put(ident, this);
			super.init(event);
			return;
		}

		// Anything other than an abort
		// is initialized normally
		if (type != ABORT)
		{
			super.init(event);
			return;
		}

		// now abort it if we can get the original request
		ProtocolEvent other = pendingEvents.get(ident);
		// If no pending request has this ident, the abort is initialized normally, and process()
		// then drops it because its type is ABORT.
		if (other == null)
		{
			super.init(event);
			return;
		}

		// now go an abort the request event
		other.abortEvent();
	}

	/**
	 * Cleanups the background data.
	 */
	public void cleanup()
	{
		// remove from the list of known events
		if (ident != null)
			pendingEvents.remove(ident);
	}

	/**
	 * Processes the relevant data.
	 */
	public void process()
	{
		// Aborts are handled in init
		// and need no further processing

		if (type == ABORT) return;
		// ABORT events stop here, both incoming aborts and requests flagged by abortEvent before
		// they ran.
		super.process();
	}

	/**
	 * Abort an event. If it runs in a task throw a TeamAbort there, otherwise flag it.
	 */
	private void abortEvent()
	{
		// not running yet
		// so just say this event has aborted
		if (__task == null)
		{
			// The request has no task yet, so it is flagged instead. Its own process() will then
			// return without doing anything.
			type = ABORT;
			return;
		}

		// The request is already running, so the abort is delivered as a TeamAbort inside its
		// task.
		__task.thrownAnException(new TeamAbort());
	}

	/**
	 * Gets the documentation.
	 *
	 * @return The documentation string value.
	 */
	public String getDocumentation()
	{
		return "/**\n * \n */\n";
	}

	/**
	 * Performs the set operation.
	 *
	 * @param from The source event.
	 *
	 * @return True if the operation succeeded, otherwise false.
	 */
	public boolean set(Event from)
	{
		if (!(from instanceof ProtocolEvent))
		{
			// Returns false and leaves this event unchanged when the source is not a
			// ProtocolEvent.
			return false;
		}
		ProtocolEvent fromEvent = (ProtocolEvent)from;
		// Copies references only, so both events then share the same payload event and exception
		// objects.
		type = fromEvent.type;
		event = fromEvent.event;
		exception = fromEvent.exception;
		ident = fromEvent.ident;
		role = fromEvent.role;
		tag = fromEvent.tag;
		mirror = fromEvent.mirror;
		return true;
	}

	/**
	 * Creates a new request event.
	 *
	 * @param theAgent The agent sending the request.
	 * @param role The team role.
	 * @param tag The team tag.
	 * @param mirror Whether the action is performed on behalf of the sender.
	 * @param type The message type code.
	 * @param event The relevent event.
	 *
	 * @return The new event.
	 */
	public ProtocolEvent create(Agent theAgent, String role, String tag, boolean mirror, int type, Event event)
	{
		ProtocolEvent other = new ProtocolEvent();
		// init runs while other still has a null ident. It therefore takes the reply branch and is
		// not registered as pending, even when type is INITIALIZE.
		other.init(this);
		return other.initFromAgent(theAgent, role, tag, mirror, type, event);
	}

	/**
	 * Initializes a request.
	 *
	 * @param theAgent The agent sending the request.
	 * @param role The team role.
	 * @param tag The team tag.
	 * @param mirror Whether the action is performed on behalf of the sender.
	 * @param type The message type code.
	 * @param event The relevent event.
	 *
	 * @return The new event.
	 */
	private ProtocolEvent initFromAgent(Agent theAgent, String role, String tag, boolean mirror,
										int type, Event event)
	{
		this.type = type;
		this.mirror = mirror;
		this.event = event;
		// The ident is the agent name and a process-wide counter. Agent "a" taking message number
		// 7 gets "a:7".
		ident = theAgent.name() + ":" + nextMessageNumber();
		this.role = role;
		this.tag = tag;
		return this;
	}

	/**
	 * Creates a reply event.
	 *
	 * @param type The message type code.
	 * @param event The relevant event.
	 *
	 * @return The new event.
	 */
	public ProtocolEvent create(int type, Event event)
	{
		ProtocolEvent other = new ProtocolEvent();
		// The reply is initialized from the request before its fields are overwritten, so init
		// never sees an ident here.
		other.init(this);
		return other.initReply(type, event);
	}

	/**
	 * Initializes a reply.
	 *
	 * @param type The message type code.
	 * @param event The relevant event.
	 *
	 * @return The new event.
	 */
	private ProtocolEvent initReply(int type, Event event)
	{
		this.type = type;
		this.event = event;
		// A null ident is what marks this event as a reply in init and getMessage.
		ident = null;
		return this;
	}

	/**
	 * Obtains information about the state.
	 *
	 * @return The state info string value.
	 */
	public String stateInfo()
	{
		return "aos/team/ProtocolEvent.event [" + super.stateInfo() + "]";
	}

	/**
	 * Names of the variables.
	 */
	static final String[] fieldNames =
	{
		"type", "event", "exception", "ident", "role", "tag", "mirror",
			"ACKNOWLEDGE", "INITIALIZE", "ABORT", "PASSED", "FAILED",
				"EXCEPTION", "ERROR", "messnum", "typeNames",
				"processing"
	};

	/**
	 * Entry positions must match the index cases in getVariable. "processing" at 16 maps to
	 * pendingEvents.
	 */
	public String[] variableNames()
	{
		return fieldNames;
	}

	/**
	 * Types of the variables.
	 */
	static final String[] fieldTypes =
	{
		"int", "Event", "TeamException", "String", "String", "String", "boolean",

		"int", "int", "int", "int",
			"int", "int", "int", "int", "String[]",
				"Hashtable"
	};

	public String[] variableTypes()
	{
		return fieldTypes;
	}

	/**
	 * Gets the variable.
	 *
	 * @param index The index.
	 *
	 * @return The variable value.
	 */
	public Object getVariable(int index)
	{
		switch(index)
		{
			case 0:
				return ToObject.box(type);
			case 1:
				return ToObject.box(event);
			case 2:
				return ToObject.box(exception);
			case 3:
				return ToObject.box(ident);
			case 4:
				return ToObject.box(role);
			case 5:
				return ToObject.box(tag);
			case 6:
				return ToObject.box(mirror);
			case 7:
				return ToObject.box(ACKNOWLEDGE);
			case 8:
				return ToObject.box(INITIALIZE);
			case 9:
				return ToObject.box(ABORT);
			case 10:
				return ToObject.box(PASSED);
			case 11:
				return ToObject.box(FAILED);
			case 12:
				return ToObject.box(EXCEPTION);
			case 13:
				return ToObject.box(ERROR);
			case 14:
				return ToObject.box(messnum);
			case 15:
				return ToObject.box(typeNames);
			case 16:
				return ToObject.box(pendingEvents);
			default:
				// Only indexes 0 to 16 exist.
				throw new IndexOutOfBoundsException("Event " + this + 
					" does not have variable number " + index);
		}
	}

	/**
	 * This class is a streamer support specifically
	 * for objects of this class type.  This allows for
	 * persistence of the objects.
	 */
	static class __SS extends StreamerSupport
	{

		/**
		 * Default instance used as a template
		 * for comparing fields to know what to write.
		 */    
		ProtocolEvent defaultInstance;

		/**
		 * Obtains the default instance.
		 *
		 * @return The default instance.
		 */
		public Base getDefaultInstance()
		{
			return defaultInstance; 
		}

		/**
		 * Array of all of the field names.
		 */
		private String fieldNames[] =
		{
            ":type", ":event", ":exception", ":ident", ":role", ":tag",
                ":mirror", ":ACKNOWLEDGE", ":INITIALIZE", ":ABORT", ":PASSED",
                ":FAILED", ":EXCEPTION", ":ERROR", ":messnum", ":typeNames",
                ":processing", ":__eventVariableNames", ":__eventVariableTypes"
        };

		/**
		 * Array of all of the display names.
		 */
		private String displayNames[] =
		{
            ":type", ":event", ":exception", ":ident", ":role", ":tag",
                ":mirror", ":ACKNOWLEDGE", ":INITIALIZE", ":ABORT", ":PASSED",
                ":FAILED", ":EXCEPTION", ":ERROR", ":messnum", ":typeNames",
                ":processing", ":__eventVariableNames", ":__eventVariableTypes"
        };

		/**
		 * Attributes about the transiency of the fields.
		 */
		private boolean transientFlags[] =
		{ false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false,
				false, false, false };

		/**
		 * Attributes about the static state of the fields.
		 */
		private boolean staticFlags[] =
		{ false, false, false, false, false, false, false, true,
				true, true, true, true, true, true, true, true,
				true, true, true };

		/**
		 * Attributes about the hidden state of the fields.
		 */
		private boolean hiddenFlags[] =
		{ false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false,
				false, false, false };

		/**
		 * Type codes of the fields.
		 */
		private int fieldTypeCodes[] =
		{ 3, 14, 14, 11, 11, 11, 5, 3, 3,
				3, 3, 3, 3, 3, 3, 14, 14, 14, 14 };

		/**
		 * Enum information for the fields.
		 */
		private EnumInfo enumInfos[] =
		{ null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null };

		/**
		 * Comments on the fields.
		 */
		private String fieldComments[] =
		{ null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null };

		/**
		 * Information about the allowed objects in the fields.
		 */
		private StreamerSupport[][] allowedStreamers =
		{ null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null };

		/**
		 * Names of the classes for the associated fields.
		 */
		private String fieldSubtypes[] =
		{ null, "aos.jack.jak.event.Event", "aos.team.TeamException", null, null,
				null, null, null, null, null, null, null, null, null, null, "java.lang.String[]",
				"java.util.Hashtable", "java.lang.String[]", "java.lang.String[]" };

		/**
		 * Boolean keeping track of the state of initialization.
		 */
		private boolean setupDone = false;

		/**
		 * Constructor
		 */
		public __SS()
		{
			// Construction runs once, when the static streamer field is initialized, and registers
			// this streamer under the type name "ProtocolEvent".
			this.__type = "ProtocolEvent";
			this.__icon = null;
			this.__comment = "Auto generated by the JACK Agents Compiler";
			this.__field_names = this.fieldNames;
			this.__display_names = this.displayNames;
			this.__field_types = this.fieldTypeCodes;
			this.__field_static = this.staticFlags;
			this.__field_hidden = this.hiddenFlags;
			this.__field_transient = this.transientFlags;
			this.__field_subtypes = this.fieldSubtypes;
			this.__field_comments = this.fieldComments;
			this.__enuminfos = this.enumInfos;
			this.__allowed = this.allowedStreamers;
			register(__type, this);
		}

		/**
		 * Setup
		 */
		protected void setup()
		{
			if (setupDone)
				return;
			// The flag is set before newInstance because constructing the default instance calls
			// setup again. Setting it later would recurse without end.
			setupDone = true;
			defaultInstance = (ProtocolEvent)newInstance();
			setStreamedType(defaultInstance.getClass());
			// isDefault and findNonApib consult the base streamer only when exactly one is found.
			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}

		/**
		 * Setup everything.
		 */
		protected void init()
		{
			setup();
			defaultInstance.clearException();
		}

		/**
		 * Determines if it is dummy.
		 *
		 * @return True if dummy, false otherwise.
		 */
		public boolean isDummy()
		{
			 return false;
		}

		/**
		 * Creates a new instance.
		 *
		 * @return The new instance.
		 */
		public Base new_instance()
		{
			 return new ProtocolEvent();
		}

		/**
		 * Create an array of instances.
		 *
		 * @param length The desired length.
		 *
		 * @return The array of new instances.
		 */
		public Base[] new_array(int length)
		{
			 return new ProtocolEvent[length];
		}

		/**
		 * Reads the relevant data.
		 *
		 * @param from The instance of data to read from.
		 * @param ob The object to be read.
		 *
		 * @return True if the read operation succeeded, otherwise false.
		 */
		public boolean read(InStream from, Base ob)
		{
			int index = -1;
			// Stops at the first field that fails to read and reports failure for the whole
			// object.
			while ((index = from.nextField(index, this)) >= 0)
				if (!readField(from, ob, index))
					return false;
			return true;
		}

		/**
		 * Reads a field.
		 *
		 * @param from The instance of data to read from.
		 * @param ob The object to be read.
		 * @param index The index.
		 *
		 * @return True if the read operation succeeded, otherwise false.
		 */
		public boolean readField(InStream from, Base ob, int index)
		{
			// Indexes 0 to 18 are this class's fields and 19 marks the base-class block. Higher
			// indexes belong to the base streamer, shifted by 20, so index 21 becomes base field
			// 1.
			if (index > this.__field_names.length)
			{
				return getBaseClassStreamer().readField(from, ob, index - this.__field_names.length - 1);
			}
			ProtocolEvent obj = (ProtocolEvent)ob;
			switch (index)
			{
				case 0:
				{
					obj.type = from.getInt();
					break;
				}
				case 1:
				{
					obj.event = (Event)from.getOther(__allowed[1]);
					break;
				}
				case 2:
				{
					obj.exception = (TeamException)from.getOther(__allowed[2]);
					break;
				}
				case 3:
				{
					obj.ident = from.getString(true);
					break;
				}
				case 4:
				{
					obj.role = from.getString(true);
					break;
				}
				case 5:
				{
					obj.tag = from.getString(true);
					break;
				}
				case 6:
				{
					obj.mirror = from.getBool();
					break;
				}
				// messnum and pendingEvents are static, so reading them replaces the values shared
				// by every ProtocolEvent.
				case 14:
				{
					messnum = from.getInt();
					break;
				}
				case 16:
				{
					pendingEvents = (Hashtable)from.getOther(__allowed[16]);
					break;
				}
				case 19:
				{
					from.readBaseClasses(ob, this, 0);
					break;
				}
				default:
				{
					// Indexes within range that have no case above, such as the constants 7 to 13,
					// are accepted and nothing is stored.
					if (index < 0 || index > 19) 
					{
						from.error("Reader for ProtocolEvent: illegal field number:" +
							index);
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Writes the relevant data.
		 *
		 * @param to The OutStream.
		 * @param ob The object to be written.
		 *
		 * @return True if the write operation succeeded, otherwise false.
		 */
		public boolean write(OutStream to, Base ob)
		{
			ProtocolEvent obj = (ProtocolEvent)ob;
			int index = -1;
			// Only the instance fields 0 to 6 and the base-class block are written. Every other
			// static field index is passed over.
			while ((index = to.nextField(index, this)) >= 0)
			{
				switch (index)
				{
					case 0:
					{
						// The default value is passed alongside the field so the stream can
						// compare the two when deciding what to write.
						to.putInt(obj.type, index, defaultInstance.type, this);
						break;
					}
					case 1:
					{
						to.putOther(obj.event, index, defaultInstance.event, this);
						break;
					}
					case 2:
					{
						to.putOther(obj.exception, index, defaultInstance.exception,
										this);
						break;
					}
					case 3:
					{
						to.putString(obj.ident, index, defaultInstance.ident, this);
						break;
					}
					case 4:
					{
						to.putString(obj.role, index, defaultInstance.role, this);
						break;
					}
					case 5:
					{
						to.putString(obj.tag, index, defaultInstance.tag, this);
						break;
					}
					case 6:
					{
						to.putBool(obj.mirror, index, defaultInstance.mirror, this);
						break;
					}
					case 19:
					{
						to.writeBaseClasses(ob, this);
						break;
					}
					default:
					{
						if (index < 0 || index > 19) 
						{
							to.error("Writer for ProtocolEvent: illegal field number:" +
								index);
							return false;
						}
					}
				}
			}
			return true;
		}
		/**
		 * Determines if the passed object is equal to its default state.
		 *
		 * @param base The object to be compared against its default state.
		 *
		 * @return True if the object is equal to its default state, false otherwise.
		 */
		public boolean isDefault(Base base)
		{
			ProtocolEvent obj = (ProtocolEvent)base;
			if (obj.type != defaultInstance.type)
				return false;
			// event and exception are compared by reference, so an equal but distinct object
			// counts as non-default.
			if (obj.event != defaultInstance.event)
				return false;
			if (obj.exception != defaultInstance.exception)
				return false;
			// Strings are equal to the default when both are null or both have the same text. A
			// null on only one side is non-default.
			if (obj.ident != defaultInstance.ident)
			{
				if (obj.ident == null)
					return false;
				if (defaultInstance.ident == null)
					return false;
				if (!obj.ident.equals(defaultInstance.ident))
					return false;
			}
			if (obj.role != defaultInstance.role)
			{
				if (obj.role == null)
					return false;
				if (defaultInstance.role == null)
					return false;
				if (!obj.role.equals(defaultInstance.role))
					return false;
			}
			if (obj.tag != defaultInstance.tag)
			{
				if (obj.tag == null)
					return false;
				if (defaultInstance.tag == null)
					return false;
				if (!obj.tag.equals(defaultInstance.tag))
					return false;
			}
			if (obj.mirror != defaultInstance.mirror)
				return false;
			// With one base streamer, the inherited fields must also be default for the whole
			// object to count as default.
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(base);
			return true;
		}
		/**
		 * Finds nonapib objects.
		 *
		 * @param to The OutStream.
		 * @param base The object to be scanned.
		 */
		public void findNonApib(OutStream to, Base base)
		{
			ProtocolEvent obj = (ProtocolEvent)base;
			// Only the object-valued fields can hold non-apib objects. The strings and primitives
			// are not checked.
			checkNonApibObj(to, obj.event);
			checkNonApibObj(to, obj.exception);
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(to, base);
		}
	}

}
