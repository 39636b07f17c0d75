/*
 * Holds one agent's display settings (name, hide flag, column width) and a nested streamer that
 * reads and writes them field by field through the aos.apib streams. The static streamer is built
 * when the class loads and registers itself under "AgentDisplay". Its setup builds a default
 * instance, and write and isDefault compare objects against it. The constructor and hashCode both
 * call setup first. readField passes field numbers beyond its own to the base-class streamer.
 */
package aos.jack.gui.id;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** 
 * Describes how to display a given agent's line, i.e. whether to display it
 * at all and what width the column requires.
 */
public class AgentDisplay  implements Base, Serializable {

	/**
	 * Only hide gets an explicit default; name and width keep Java's null and 0. The constructor
	 * calls this only once StreamerSupport reports initialized, and the streamer's init calls it
	 * on the default instance.
	 */
	void initDefaults() {
		hide = false;
	}

	public AgentDisplay() {
		// Setup runs before the initialized check, so the streamer's default instance exists
		// whether or not defaults are applied here.
		streamer.setup();
		getStreamer();
		if(!StreamerSupport.initialized) {
			return;
		}
		initDefaults();
	}

	/**
	 * The name of the agent concerned.
	 */
	public String name;
	/**
	 * Turns off display of this agent if :true
	 */
	public boolean hide;
	/**
	 * Defines the column width for this agent.
	 */
	public int width;

	public StreamerSupport getStreamer() {
		return streamer;
	}

	public static final __SS streamer = new __SS();
	static class __SS extends StreamerSupport {
		public Base getDefaultInstance() {
			return defaultInstance;
		}

		AgentDisplay defaultInstance;

		/**
		 * These parallel arrays are indexed by field number 0 to 2, matching the cases in
		 * readField and write, so adding or moving a field means changing every array at the same
		 * position.
		 */
		private String[] fieldNames = {
				":name"	,	// 0
				":hide"	,	// 1
				":width"	,	// 2
		};
		private String[] displayNames = {
				":name"	,	// 0
				":hide"	,	// 1
				":width"	,	// 2
		};
		private boolean[] transientFlags = {
				false,	// 0
				false,	// 1
				false,	// 2
			};
		private boolean[] staticFlags = {
				false,	// 0
				false,	// 1
				false,	// 2
		};
		private boolean[] hiddenFlags = {
				false,	// 0
				false,	// 1
				false,	// 2
		};
		private int[] fieldTypes = {
				8,	// 0
				5,	// 1
				3,	// 2
		};
		private EnumInfo[] enumInfos = {
				null, 	// 0
				null, 	// 1
				null, 	// 2
		};
		private String[] fieldComments = {
				"The name of the agent concerned.",	// 0
				"Turns off display of this agent if :true",	// 1
				"Defines the column width for this agent.",	// 2
		};
		private StreamerSupport[][] allowed = {
				null, 	// 0
				null, 	// 1
				null, 	// 2
		};
		private String[] fieldSubtypes = {
				null, 	// 0
				null, 	// 1
				null, 	// 2
		};

		public __SS() {
			this.__type = "AgentDisplay";
			this.__icon = null;
			this.__comment = null;

			this.__field_names = this.fieldNames;
			this.__display_names = this.displayNames;
			this.__field_types = this.fieldTypes;
			this.__field_static = this.staticFlags;
			this.__field_hidden = this.hiddenFlags;
			this.__field_transient = this.transientFlags;
			this.__field_subtypes = this.fieldSubtypes;
			this.__field_comments = this.fieldComments;
			this.__enuminfos = this.enumInfos;
			this.__allowed = this.allowed;

			// Registration happens while the static streamer field is initialized, that is when
			// the class loads.
			register(this.__type, this);
		}

		private boolean setupDone = false;
		
		protected void setup() {
			if(setupDone) return;
			// The flag is set before newInstance so that, if that call constructs an AgentDisplay
			// whose constructor calls setup again, the nested call returns at once instead of
			// recursing.
			setupDone = true;
    
			this.defaultInstance = (AgentDisplay) newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}

		protected void init() {
			setup();
			defaultInstance.initDefaults();
		}

		public boolean isDummy() { return false; }

		public Base new_instance() {
			return new AgentDisplay();
		}

		public Base[] new_array(int n) {
			return new AgentDisplay[n];
		}

		public boolean read(InStream s, Base o) {
			// Starting from -1, the stream yields each next field number to read; a negative
			// result ends the loop, and the first field that fails to read makes the whole read
			// return false.
			for (int i = -1;(i = s.nextField(i, this)) >= 0;) {
				if (!readField(s, o, i)) return false;
			}
			return true;
		}

		public boolean readField(InStream s, Base o, int fieldNum) {
			// Own fields are 0 to 2 and 3 means base classes, so only numbers above 3 go to the
			// base streamer, shifted down by 4: field 5 becomes base field 1.
			if (fieldNum > __field_names.length) {
				return getBaseClassStreamer().readField(s, o, fieldNum - __field_names.length - 1);
			}
			AgentDisplay obj = (AgentDisplay) o;
			switch (fieldNum) {
				case 0 : // name
					obj.name = s.getString(false);
					break;
				case 1 : // hide
					obj.hide = s.getBool();
					break;
				case 2 : // width
					obj.width = s.getInt();
					break;
				case 3 : // base classes
					s.readBaseClasses(o,this, 0);
					break;
				default :
					// Numbers 0 to 3 have cases and larger ones returned above, so only negative
					// numbers reach this error.
					if(fieldNum<0 || fieldNum > 3) {
						s.error(
							"Reader for AgentDisplay: illegal field number:"+fieldNum);
						return false;
					}
			}
			return true;
		}

		public boolean write(OutStream s, Base o) {
			AgentDisplay obj = (AgentDisplay) o;

			for (int i = -1;(i = s.nextField(i, this)) >= 0;) {
				switch (i) {
					case 0 : //name
						// Each put also receives the default instance's value for that field, so
						// the stream can compare against it.
						s.putString(obj.name, i, defaultInstance.name,this);
						break;
					case 1 : //hide
						s.putBool(obj.hide, i, defaultInstance.hide,this);
						break;
					case 2 : //width
						s.putInt(obj.width, i, defaultInstance.width,this);
						break;
					case 3 : // base classes
						s.writeBaseClasses(o,this);
						break;
					default :
						if(i<0 || i > 3) {
							s.error(
								"Writer for AgentDisplay: illegal field number:"+i);
							return false;
						}
				}
			}
			return true;
		}

		public boolean isDefault(Base o) {
			AgentDisplay obj = (AgentDisplay) o;
			// Reference-equal names, including both null, pass; if only one is null the object is
			// not default; otherwise String.equals decides.
			if(obj.name!=defaultInstance.name) {
				if(obj.name==null) return false;
				else if(defaultInstance.name==null) return false;
				else if(!obj.name.equals(defaultInstance.name)) return false;
			}
			if(obj.hide!=defaultInstance.hide) return false;
			if(obj.width!=defaultInstance.width) return false;

			// With exactly one base streamer the inherited fields decide the result; otherwise
			// only these three fields count.
			if(baseclasses!=null && baseclasses.length==1)
				return baseclasses[0].isDefault(o);

			return true;
		}
    
    	public void findNonApib(OutStream s, Base o) {
			AgentDisplay obj = (AgentDisplay) o;
			if(baseclasses!=null && baseclasses.length==1) {
				baseclasses[0].findNonApib(s, o);
			}
		}
	}

	public int hashCode() {
		// Setup is forced first so the streamer's default instance and streamed type exist before
		// Util.hashCode runs.
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object o) {
		// A null or non-Base argument is never equal; anything else is compared by Util.equals.
		if(!(o instanceof Base)) return false;
		return Util.equals(this, (Base) o);
	}

	public String toString() {
		return "AgentDisplay: " + streamer.stringify_value(name, this, ":name");
	}
}
