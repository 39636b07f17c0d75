/*
 * Registers the streamers of MessageEvent and TracedMessageEvent under their type names: once into
 * a static dictionary when the class loads, and again into any dictionary passed to initialize.
 */
package aos.jack.jak.event;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class EventTypeRegistry implements Initializer {

	public EventTypeRegistry() {
	}

	public void initialize(TypeDict d) {
		registerTypes(d);
	}

	public static TypeDict dict = new TypeDict();

	static {
		registerTypes(dict);
	}

	public static void registerTypes(TypeDict dict) {
		dict.add("MessageEvent", MessageEvent.streamer);
		dict.add("TracedMessageEvent", TracedMessageEvent.streamer);
	}

}
