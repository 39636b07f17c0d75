/*
 * Registers this package's six streamable types by stream name in a TypeDict: either the shared
 * static one, filled when the class loads, or one passed to initialize.
 */
package aos.team.init;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__teammap implements Initializer {
  @Override
  public void initialize(TypeDict oDict) { init(oDict); }
  public static TypeDict dict = new TypeDict();
  static { init(dict); }
  public static void init(TypeDict oDict) {
    oDict.add("TeamMapData", (TeamMapData.streamer));
    oDict.add("TeamMapTable", (TeamMapTable.streamer));
    oDict.add("TeamMap", (TeamMap.streamer));
    oDict.add("TeamMapEntry", (TeamMapEntry.streamer));
    oDict.add("Team", (TeamData.streamer));
    oDict.add("Role", (RoleData.streamer));
}
}
