/*
 * Adds this package's three streamers, under their type names, to a TypeDict: once into the static
 * dict when the class loads, and again into any dict passed to initialize.
 */
package aos.jack.gui.id;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/*
 * Registers the streamers of this package's types.
 */
public final class Init__control implements Initializer{

    public void initialize(TypeDict d){
	addTypes(d);
    }
    public static TypeDict dict;

    
    static {
    	dict = new TypeDict();
	    addTypes(dict);
    }
    
    
    public static void addTypes(TypeDict dict){
	dict.add("AgentDisplay", AgentDisplay.streamer);
	dict.add("MessageDisplay", MessageDisplay.streamer);
	dict.add("InteractionDisplayTuning", InteractionDisplayTuning.streamer);
    }
    
}
