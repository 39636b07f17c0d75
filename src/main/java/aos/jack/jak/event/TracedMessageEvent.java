/*
 * Defines a MessageEvent subtype that adds no fields of its own and gives it a separate streamer
 * registered as TracedMessageEvent. Its streamer's field tables are empty, so field number 0 is
 * the slot for base class data and every higher number is passed on to the base class streamer.
 * Because getStreamer returns this separate streamer, the inherited toString prints these events
 * in simplified stream form.
 */
package aos.jack.jak.event;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class TracedMessageEvent extends MessageEvent implements Base,
		Serializable {

	/**
	 * Distinct from MessageEvent.streamer; that difference is what the inherited toString tests.
	 */
	public static final TracedMessageEvent.__SS streamer = new TracedMessageEvent.__SS();

	public StreamerSupport getStreamer() {
		return streamer;
	}

	public int hashCode() {
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object __that) {
		if (!(__that instanceof Base)) {
			return false;
		}
		return Util.equals(this, (Base) __that);
	}

	/**
	 * The MessageEvent constructor has already run and set up its own streamer before this one
	 * sets up the subclass streamer.
	 */
	public TracedMessageEvent() {
		streamer.setup();
		getStreamer();
		if (!StreamerSupport.initialized) {
			return;
		}

		onInit();
	}

	/**
	 * Hook with an empty body, called from the constructor once streaming is initialized and from
	 * the streamer's init on the default instance.
	 */
	void onInit() {
	}

	static class __SS extends StreamerSupport {

		TracedMessageEvent defaultInstance;

		public Base getDefaultInstance() {
			return defaultInstance;
		}

		private String[] fieldNames = {};

		private String[] displayNames = {};

		private boolean[] transientFlags = {};

		private boolean[] staticFlags = {};

		private boolean[] hiddenFlags = {};

		private int[] fieldTypes = {};

		private EnumInfo[] enumInfos = {};

		private String[] fieldComments = {};

		private StreamerSupport[][] allowed = {};

		private String[] fieldSubtypes = {};

		public __SS() {
			__type = "TracedMessageEvent";
			__icon = null;
			// __comment holds the type's documentation text as a single string.
			__comment =

			"/** \n"
					+ "              @doctarget userapi deprecated all\n"
					+ "              @deprecated as of JACK v3.3 MessageEvent can be used instead. \n"
					+ "              TracedMessageEvent is a base class for events. It extends \n"
					+ "              MessageEvent to provide interaction diagram display of \n"
					+ "              inter-agent messaging.\n"
					+ "              */";

			__field_names = fieldNames;
			__display_names = displayNames;
			__field_types = fieldTypes;
			__field_static = staticFlags;
			__field_hidden = hiddenFlags;
			__field_transient = transientFlags;
			__field_subtypes = fieldSubtypes;
			__field_comments = fieldComments;
			__enuminfos = enumInfos;
			__allowed = allowed;
			register(__type, this);
		}

		private boolean setupDone = false;

		/**
		 * As in MessageEvent, setupDone is set before newInstance so a nested call to setup
		 * returns at once.
		 */
		protected void setup() {
			if (setupDone) {
				return;
			}
			setupDone = true;

			defaultInstance = (TracedMessageEvent) newInstance();
			setStreamedType(defaultInstance.getClass());

			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance
					.getClass());
		}

		protected void init() {
			setup();
			defaultInstance.onInit();
		}

		public boolean isDummy() {
			return false;
		}

		public Base new_instance() {
			return new TracedMessageEvent();
		}

		public Base[] new_array(int count) {
			return new TracedMessageEvent[count];
		}

		public boolean read(InStream istream, Base b) {
			int field_num = -1;
			do {
				field_num = istream.nextField(field_num, this);
				if (field_num < 0)
					return true;
			} while (readField(istream, b, field_num));

			return false;
		}

		public boolean readField(InStream istream, Base b, int field_num) {
			// With no own fields the length is 0, so any number above 0 is shifted down by one,
			// e.g. 3 becomes 2 for the base class streamer.
			if (field_num > __field_names.length) {
				return getBaseClassStreamer().readField(istream, b,
						field_num - __field_names.length - 1);
			} else {
				TracedMessageEvent t = (TracedMessageEvent) b;
				switch (field_num) {
				case 0:
					istream.readBaseClasses(b, this, 0);
					break;
				default:
					if (field_num >= 0 && field_num <= 0) {
						return true;
					}
					istream
							.error("Reader for TracedMessageEvent: illegal field number:"
									+ field_num);
					return false;
				}
			}
			return true;
		}

		public boolean write(OutStream ostream, Base b) {
			TracedMessageEvent t = (TracedMessageEvent) b;
			int field_num = -1;
			while (true) {
				field_num = ostream.nextField(field_num, this);
				if (field_num < 0)
					break;
				switch (field_num) {
				case 0:
					ostream.writeBaseClasses(b, this);
					break;
				default:
					if (field_num >= 0 && field_num <= 0) {
						break;
					}
					ostream
							.error("Writer for TracedMessageEvent: illegal field number:"
									+ field_num);
					return false;
				}

			}

			return true;
		}

		/**
		 * Without own fields, an instance is default exactly when its single base streamer says
		 * so, and is always default otherwise.
		 */
		public boolean isDefault(Base b) {
			TracedMessageEvent t = (TracedMessageEvent) b;
			if ((baseclasses != null) && (baseclasses.length == 1)) {
				return baseclasses[0].isDefault(b);
			}
			return true;
		}

		public void findNonApib(OutStream ostream, Base b) {
			TracedMessageEvent t = (TracedMessageEvent) b;
			if ((baseclasses != null) && (baseclasses.length == 1)) {
				baseclasses[0].findNonApib(ostream, b);
			}
		}

	}

}
