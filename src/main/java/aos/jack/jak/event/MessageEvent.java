/*
 * Defines a message event that carries an id, a reply id, a text and a trace identifier, and pairs
 * it with a nested streamer that reads, writes and compares those four fields by number. A
 * SentInfo stored through setSentInfo is what getReply and replied need, and finalize discards it.
 * When a tracer is installed, traceSent gives the event a fresh identifier and traceReceived
 * reports it under that same identifier. Construction first sets up the shared streamer, which
 * builds the default instance used as the reference value in write and isDefault.
 */
package aos.jack.jak.event;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.SentInfo;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.messages.MessageTracer;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.ReflectionMonitor;

import java.io.Serializable;

@SuppressWarnings("unchecked")
public class MessageEvent extends Event implements Base,
		Serializable {

	/** The message id number */
	public int mid;

	public int rmid;

	public String message;

	public String ident;

	public static final __SS streamer = new __SS();

	@Override
	public StreamerSupport getStreamer() {
		return streamer;
	}

	@Override
	public int hashCode() {
		streamer.setup();
		return Util.hashCode(this);
	}

	@Override
	public boolean equals(Object __that) {
		if (!(__that instanceof Base)) {
			return false;
		}
		return Util.equals(this, (Base) __that);
	}

	/**
	 * from and sentInfo are transient, so Java serialization leaves them out, and they are absent
	 * from the streamer's field tables too.
	 */
	public transient String from;

	public transient SentInfo sentInfo;

	@Override
	public MonitorID getMonitor() {
		ReflectionMonitor mon = (ReflectionMonitor) super.getMonitor();
		mon.setLabel("RVT.MESSAGEEVENT");
		mon.add("message", true);
		mon.add("from", true);
		return mon;
	}

	public void setSentInfo(SentInfo si) {
		sentInfo = si;
	}

	@Override
	protected void finalize() {
		if (sentInfo != null) {
			sentInfo.discard(this);
		}
	}

	/**
	 * Both reply accessors need the SentInfo set for a sent message; without it they throw an
	 * Error rather than returning null.
	 */
	public MessageEvent getReply() {
		if (sentInfo == null) {
			throw new Error("MessageEvent: getReply() called on unsent message");
		}

		return sentInfo.agent.getReply(this);
	}

	public Cursor replied() {
		if (sentInfo == null) {
			throw new Error("MessageEvent: replied() called on unsent message");
		}

		return sentInfo.agent.replied(this);
	}

	public void lostReply(Agent t, String reason) {
		t.warning(reason);
	}

	public static MessageTracer tracer = null;

	private static int traceCount = 0;

	/**
	 * Identifiers take the form agent name, colon, counter, e.g. a first trace from agent a gives
	 * a:0 and the next a:1; the counter is shared by all agents and guarded by the class lock.
	 */
	private static synchronized String nextTraceIdent(Agent t) {
		return (t.name() + ":" + traceCount++);
	}

	public String getMessage() {
		if (message == null) {
			return toString();
		} else {
			return message;
		}

	}

	public void traceSent(Agent sender) {
		if (tracer != null) {
			ident = nextTraceIdent(sender);
			tracer.send(sender, getMessage(), ident);
		}
	}

	public void traceReceived(Agent receiver) {
		if (tracer != null) {
			tracer.recv(receiver, getMessage(), ident);
		}
	}

	@Override
	public String toString() {
		// Only an object whose getStreamer returns MessageEvent's own streamer uses the inherited
		// text; subclasses with their own streamer are written in simplified stream form instead.
		if (getStreamer() == streamer) {
			return super.toString();
		}
		StringBuffer b = new StringBuffer();
		OutStream.writeSimplifiedObject(b, this);
		return b.toString();
	}

	public MessageEvent() {
		streamer.setup();
		getStreamer();
		// Before streaming is initialized the constructor stops here and ident stays null; the
		// streamer's init calls initIdent on the default instance.
		if (!StreamerSupport.initialized) {
			return;
		}

		initIdent();
	}

	void initIdent() {
		ident = "";
	}

	static class __SS extends StreamerSupport {

		MessageEvent defaultInstance;

		@Override
		public Base getDefaultInstance() {
			return defaultInstance;
		}

		/**
		 * The field tables are parallel arrays indexed by field number, 0 to 3 for mid, rmid,
		 * message and ident.
		 */
		private String[] fieldNames = { ":mid", ":rmid", ":message", ":ident" };

		private String[] displayNames = { ":mid", ":rmid", ":message", ":ident" };

		private boolean[] transientFlags = new boolean[4];

		private boolean[] staticFlags = new boolean[4];

		private boolean[] hiddenFlags = new boolean[4];

		private int[] fieldTypes = { 3, 3, 8, 8, };

		private EnumInfo[] enumInfos = { null, null, null, null };

		private String[] fieldComments = {
				"/** \n"
						+ "                                                 @doctarget userapi \n"
						+ "                                                 The message id number\n"
						+ "                                                */",
				null, null, null, };

		private StreamerSupport[][] allowed = { null, null, null, null };

		private String[] fieldSubtypes = { null, null, null, null, };

		public __SS() {
			__type = "MessageEvent";
			__icon = null;
			__comment = null;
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

		@Override
		protected void setup() {
			if (setupDone) {
				return;
			}
			// setupDone is set before newInstance is called, so any nested call to setup made
			// while the default instance is being built returns at once.
			setupDone = true;

			defaultInstance = (MessageEvent) newInstance();
			setStreamedType(defaultInstance.getClass());

			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance
					.getClass());
		}

		@Override
		protected void init() {
			setup();
			defaultInstance.initIdent();
		}

		public boolean isDummy() {
			return false;
		}

		@Override
		public Base new_instance() {
			return new MessageEvent();
		}

		@Override
		public Base[] new_array(int count) {
			return new MessageEvent[count];
		}

		/**
		 * Field numbers come from the stream starting after -1; a negative number ends reading
		 * with success, while a failed readField stops it with false.
		 */
		@Override
		public boolean read(InStream istream, Base b) {
			int field_num = -1;
			do {
				field_num = istream.nextField(field_num, this);
				if (field_num < 0)
					return true;
			} while (readField(istream, b, field_num));

			return false;
		}

		@Override
		public boolean readField(InStream istream, Base b, int field_num) {
			// Numbers above 4 belong to base classes and are shifted down by the table length plus
			// one, e.g. 7 becomes 7 - 4 - 1 = 2 for the base streamer; 4 itself reads the base
			// class block here.
			if (field_num > __field_names.length) {
				return getBaseClassStreamer().readField(istream, b,
						field_num - __field_names.length - 1);
			} else {
				MessageEvent t = (MessageEvent) b;
				switch (field_num) {
				case 0:
					t.mid = istream.getInt();
					break;
				case 1:
					t.rmid = istream.getInt();
					break;
				case 2:
					t.message = istream.getString(false);
					break;
				case 3:
					t.ident = istream.getString(false);
					break;
				case 4:
					istream.readBaseClasses(b, this, 0);
					break;
				default:
					if (field_num >= 0 && field_num <= 4) {
						return true;
					}
					istream
							.error("Reader for MessageEvent: illegal field number:"
									+ field_num);
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean write(OutStream ostream, Base b) {
			MessageEvent t = (MessageEvent) b;
			int field_num = -1;
			while (true) {
				field_num = ostream.nextField(field_num, this);
				if (field_num < 0)
					break;
				switch (field_num) {
				case 0:
					// Each field is written together with the default instance's value for the
					// same field.
					ostream.putInt(t.mid, field_num,
							((MessageEvent) defaultInstance).mid, this);
					break;
				case 1:
					ostream.putInt(t.rmid, field_num,
							((MessageEvent) defaultInstance).rmid, this);
					break;
				case 2:
					ostream.putString(t.message, field_num,
							((MessageEvent) defaultInstance).message, this);
					break;
				case 3:
					ostream.putString(t.ident, field_num,
							((MessageEvent) defaultInstance).ident, this);
					break;
				case 4:
					ostream.writeBaseClasses(b, this);
					break;
				default:
					if (field_num >= 0 && field_num <= 4) {
						break;
					}
					ostream
							.error("Writer for MessageEvent: illegal field number:"
									+ field_num);
					return false;
				}

			}

			return true;
		}

		@Override
		public boolean isDefault(Base b) {
			MessageEvent t = (MessageEvent) b;
			if (t.mid != ((MessageEvent) defaultInstance).mid)
				return false;

			if (t.rmid != ((MessageEvent) defaultInstance).rmid)
				return false;

			// Strings match when they are the same reference or both non-null and equal; a null on
			// only one side makes the instance non-default.
			if (t.message != ((MessageEvent) defaultInstance).message) {
				if (t.message == null)
					return false;
				if (((MessageEvent) defaultInstance).message == null)
					return false;
				if (!t.message
						.equals(((MessageEvent) defaultInstance).message))
					return false;

			}

			if (t.ident != ((MessageEvent) defaultInstance).ident) {
				if (t.ident == null)
					return false;
				if (((MessageEvent) defaultInstance).ident == null)
					return false;
				if (!t.ident.equals(((MessageEvent) defaultInstance).ident))
					return false;
			}

			// Only with exactly one base streamer does the answer also depend on inherited fields.
			if ((baseclasses != null) && (baseclasses.length == 1)) {
				return baseclasses[0].isDefault(b);
			}
			return true;
		}

		public void findNonApib(OutStream ostream, Base b) {
			MessageEvent t = (MessageEvent) b;
			if ((baseclasses != null) && (baseclasses.length == 1)) {
				baseclasses[0].findNonApib(ostream, b);
			}
		}

	}

}
