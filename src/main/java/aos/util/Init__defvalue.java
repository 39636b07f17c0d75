/*
 * Registers the streamers of ClassWrapper, DVString and DefValue by type name, into a static
 * dictionary at class load and into any dictionary passed to initialize.
 */
package aos.util;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__defvalue implements Initializer {
    public void initialize(TypeDict dict) {
	init(dict);
    }
    static public TypeDict dict = new TypeDict();
    static {init(dict);}
    static public void init(TypeDict dict) {
	dict.add("ClassWrapper", ClassWrapper.streamer);
	dict.add("DVString", DVString.streamer);
	dict.add("DefValue", DefValue.streamer);
    }
}
