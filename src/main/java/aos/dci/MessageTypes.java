/*
 * Registers Message's streamer under "Message" in a TypeDict: in the shared dict at class load,
 * and in any dict given to initialize.
 */
package aos.dci;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class MessageTypes implements Initializer {

    public void initialize(TypeDict d) {
	register(d);
    }

    public static TypeDict dict = new TypeDict();

    static {
	register(dict);
    }

    public static void register(TypeDict d) {
	d.add("Message",Message.streamer);
    }
}
