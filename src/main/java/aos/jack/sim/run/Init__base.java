/*
 * Registers the streamers of the seven readable file item types in a type dictionary under their
 * type names. It fills both a shared static dictionary when the class loads and any dictionary
 * passed to initialize.
 */
package aos.jack.sim.run;

import aos.apib.Initializer;
import aos.apib.TypeDict;

@SuppressWarnings("unchecked")
public final class Init__base implements Initializer {
    public void initialize(TypeDict dict) {
        init(dict);
    }

    static public TypeDict dict = new TypeDict();
    static {
        init(dict);
    }
    
    public static void init(TypeDict dict) {
// List of classes we know how to read:
        dict.add("Include",Include.streamer);
        dict.add("Folder",Folder.streamer);
        dict.add("AgentInit",AgentInit.streamer);
        dict.add("ScreenUpdaterInit",ScreenUpdaterInit.streamer);
        dict.add("TimeInit",TimeInit.streamer);
        dict.add("ConfigurationBase",ConfigurationBase.streamer);
        dict.add("MonitorInit",MonitorInit.streamer);
    }
}
