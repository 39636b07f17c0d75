/*
 * Adds the AgentInstance and FieldInstance streamers to a TypeDict under their type names, both
 * into the static dict when the class loads and into any dictionary passed to initialize.
 */
package aos.jack.sim.jse.rt;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Registers the streamers of this package's types in a TypeDict.
 */

public final class Init__AgentInstance implements Initializer {

   public void initialize(TypeDict dictionary) {
      init(dictionary);
   }

   public static TypeDict dict = new TypeDict();
   static { init(dict);  }
   public static void init(aos.apib.TypeDict dict) {
         dict.add("AgentInstance", aos.jack.sim.jse.rt.AgentInstance.streamer);
         dict.add("FieldInstance", aos.jack.sim.jse.rt.FieldInstance.streamer);
      }

}
