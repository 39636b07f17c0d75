/*
 * Registers the streamers of Include, Condition, ValueMapTable and Tag by type name, into a static
 * dictionary at class load and into any dictionary handed to initialize.
 */
package aos.util;

import aos.apib.Initializer;
import aos.apib.TypeDict;

@SuppressWarnings({"all"})
public final class Init__valuemap implements Initializer {
    public void initialize(TypeDict dict) {
	init(dict);
    }
    static public TypeDict dict = new TypeDict();
    static {init(dict);}
    static public void init(TypeDict dict) {
	dict.add("Include", Include.streamer);
	dict.add("Condition", Condition.streamer);
	dict.add("ValueMapTable", ValueMapTable.streamer);
	dict.add("Tag", Tag.streamer);
    }
}
