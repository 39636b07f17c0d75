/*
 * Holds one message pattern's display settings (pattern, hide flag, pixel height) and a nested
 * streamer that reads and writes them field by field through the aos.apib streams. The static
 * streamer is built when the class loads and registers itself under "MessageDisplay". Its setup
 * builds a default instance, and write and isDefault compare objects against it. The constructor
 * and hashCode both call setup first. readField passes field numbers beyond its own to the
 * base-class streamer.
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
 * Display tuning for the lines representing send and receive of messages
 * matching a pattern: whether to hide them and which pixel height to use.
 */
public class MessageDisplay  implements Base, Serializable {

	/**
	 * Only hide gets an explicit default; pattern and height keep Java's null and 0. The
	 * constructor calls this only once StreamerSupport reports initialized, and the streamer's
	 * init calls it on the default instance.
	 */
	void initDefaults() {
		hide = false;
	}

	public MessageDisplay() {
		// Setup runs before the initialized check, so the default instance exists even when
		// defaults are not applied here.
		streamer.setup();
		getStreamer();
		if(!StreamerSupport.initialized) {
			return;
		}
		initDefaults();
	}

	/**
	 * Pattern expression that this tuning applies for
	 */
	public String pattern;
	/**
	 * Turns off display of these messages if :true
	 */
	public boolean hide;
	/**
	 * Defines the pixel height to use for this message.
	 */
	public int height;

	public StreamerSupport getStreamer() {
		return streamer;
	}

	public static final __SS streamer = new __SS();
	static class __SS extends StreamerSupport {
		public Base getDefaultInstance() {
			return defaultInstance;
		}

		MessageDisplay defaultInstance;

		/**
		 * Every one of these parallel arrays is indexed by field number 0 to 2 and must stay
		 * aligned with the cases in readField and write.
		 */
		private String[] fieldNames = {
				":pattern",	// 0
				":hide"	,	// 1
				":height"	,	// 2
		};
		private String[] displayNames = {
				":pattern",	// 0
				":hide"	,	// 1
				":height"	,	// 2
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
				"Pattern expression that this tuning applies for",	// 0
				"Turns off display of these messages if :true",	// 1
				"Defines the pixel height to use for this message.",	// 2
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
			this.__type = "MessageDisplay";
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

			// Registration happens during static initialization of the streamer field, when the
			// class loads.
			register(this.__type, this);
		}

		private boolean setupDone = false;
		
		protected void setup() {
			if(setupDone) return;
			// Setting the flag before newInstance keeps a nested setup call, made by a
			// MessageDisplay constructor inside newInstance, from rebuilding the default instance
			// or recursing.
			setupDone = true;
    
			this.defaultInstance = (MessageDisplay) newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}

		protected void init() {
			setup();
			defaultInstance.initDefaults();
		}

		public boolean isDummy() { return false; }

		public Base new_instance() {
			return new MessageDisplay();
		}

		public Base[] new_array(int n) {
			return new MessageDisplay[n];
		}

		public boolean read(InStream s, Base o) {
			// The stream hands out field numbers one after another starting from -1; a negative
			// number ends the loop, and any field that fails to read aborts with false.
			for (int i = -1;(i = s.nextField(i, this)) >= 0;) {
				if (!readField(s, o, i)) return false;
			}
			return true;
		}

		public boolean readField(InStream s, Base o, int fieldNum) {
			// Own fields are 0 to 2 and 3 means base classes, so only numbers above 3 go to the
			// base streamer, shifted down by 4: field 6 becomes base field 2.
			if (fieldNum > __field_names.length) {
				return getBaseClassStreamer().readField(s, o, fieldNum - __field_names.length - 1);
			}
			MessageDisplay obj = (MessageDisplay) o;
			switch (fieldNum) {
				case 0 : // pattern
					obj.pattern = s.getString(false);
					break;
				case 1 : // hide
					obj.hide = s.getBool();
					break;
				case 2 : // height
					obj.height = s.getInt();
					break;
				case 3 : // base classes
					s.readBaseClasses(o,this, 0);
					break;
				default :
					// Numbers 0 to 3 are handled by cases and larger ones returned earlier, so
					// only a negative number reaches this error.
					if(fieldNum<0 || fieldNum > 3) {
						s.error(
							"Reader for MessageDisplay: illegal field number:"+fieldNum);
						return false;
					}
			}
			return true;
		}

		public boolean write(OutStream s, Base o) {
			MessageDisplay obj = (MessageDisplay) o;

			for (int i = -1;(i = s.nextField(i, this)) >= 0;) {
				switch (i) {
					case 0 : //pattern
						// Each put also receives the default instance's value for the same field,
						// so the stream can compare against it.
						s.putString(obj.pattern, i, defaultInstance.pattern,this);
						break;
					case 1 : //hide
						s.putBool(obj.hide, i, defaultInstance.hide,this);
						break;
					case 2 : //height
						s.putInt(obj.height, i, defaultInstance.height,this);
						break;
					case 3 : // base classes
						s.writeBaseClasses(o,this);
						break;
					default :
						if(i<0 || i > 3) {
							s.error(
								"Writer for MessageDisplay: illegal field number:"+i);
							return false;
						}
				}
			}
			return true;
		}

		public boolean isDefault(Base o) {
			MessageDisplay obj = (MessageDisplay) o;
			// Identical references, including two nulls, pass; if only one pattern is null the
			// object is not default; otherwise String.equals decides.
			if(obj.pattern!=defaultInstance.pattern) {
				if(obj.pattern==null) return false;
				else if(defaultInstance.pattern==null) return false;
				else if(!obj.pattern.equals(defaultInstance.pattern)) return false;
			}
			if(obj.hide!=defaultInstance.hide) return false;
			if(obj.height!=defaultInstance.height) return false;

			// When exactly one base streamer exists, the inherited fields decide; otherwise these
			// three fields alone decide.
			if(baseclasses!=null && baseclasses.length==1)
				return baseclasses[0].isDefault(o);

			return true;
		}
    
    	public void findNonApib(OutStream s, Base o) {
			MessageDisplay obj = (MessageDisplay) o;
			if(baseclasses!=null && baseclasses.length==1) {
				baseclasses[0].findNonApib(s, o);
			}
		}
	}

	public int hashCode() {
		// Forces setup so the default instance and streamed type exist before Util.hashCode is
		// used.
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object o) {
		// Null and non-Base arguments are never equal; anything else is compared by Util.equals.
		if(!(o instanceof Base)) return false;
		return Util.equals(this, (Base) o);
	}

	public String toString() {
		return "MessageDisplay: " + streamer.stringify_value(pattern, this, ":pattern");
	}
}
