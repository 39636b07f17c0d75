/*
 * Registers the three display types' streamers by type name in a TypeDict: in a shared static
 * dictionary when the class loads, and in any dictionary passed to initialize.
 */
package aos.jack.gui.idnew;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__control implements Initializer {
    public void initialize(TypeDict dict) {
        init(dict);
    }
    public static TypeDict dict = new TypeDict();

    static {
        init(dict);
    }   

    public static void init(final TypeDict dict) {
        dict.add("AgentDisplay", AgentDisplay.streamer);
        dict.add("MessageDisplay", MessageDisplay.streamer);
        dict.add("InteractionDisplayTuning", InteractionDisplayTuning.streamer);
    }
}
