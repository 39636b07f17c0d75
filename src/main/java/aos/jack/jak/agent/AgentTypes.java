/*
 * Registers the streamers for DumpState and AgentDump under their type names. They go both into a
 * shared dictionary filled when the class loads and into any dictionary passed to initialize.
 */
package aos.jack.jak.agent;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class AgentTypes implements Initializer {

    public void initialize(TypeDict dict) {
        registerTypes(dict);
    }
    
    public static TypeDict types = new TypeDict();

    static {
        registerTypes(types);
    }

    public static void registerTypes(TypeDict dict) {

		dict.add("DumpState", DumpState.streamer);	
	    dict.add("AgentDump", AgentDump.streamer);

    }

}
