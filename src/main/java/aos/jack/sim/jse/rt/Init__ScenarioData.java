/*
 * Adds the ScenarioData, NameList and AppInfo streamers to a TypeDict under their type names,
 * filling the static dict at class load and any dictionary given to initialize.
 */
package aos.jack.sim.jse.rt;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Registers the streamers of this package's types in a TypeDict.
 */

public final class Init__ScenarioData implements Initializer {

   public void initialize(TypeDict dictionary) {
      init(dictionary);
   }

   public static TypeDict dict = new TypeDict();
   static { init(dict);  }
   public static void init(aos.apib.TypeDict dict) {
         dict.add("ScenarioData", aos.jack.sim.jse.rt.ScenarioData.streamer);
         dict.add("NameList", aos.jack.sim.jse.rt.NameList.streamer);
         dict.add("AppInfo", aos.jack.sim.jse.rt.AppInfo.streamer);
      }

}
