/*
 * Registers the ReloadLogConf and LResult streamers by type name, into a static dictionary at
 * class load and into any dictionary given to initialize.
 */
package aos.util.logging;

import aos.apib.TypeDict;

public final class Init__logcmds implements aos.apib.Initializer {
  public void initialize(aos.apib.TypeDict _dest) { init(_dest); }
 /**
  * Declared before the static block, so it exists when init fills it.
  */
 public static TypeDict dict=new TypeDict();
  static { init(dict); }
  public static void init(aos.apib.TypeDict _dest) {
    _dest.add("ReloadLogConf",ReloadLogConf.streamer);
    _dest.add("LResult",LResult.streamer);
  }
}
