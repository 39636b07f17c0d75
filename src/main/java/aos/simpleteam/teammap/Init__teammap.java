/*
 * Registers the six team-map streamers by type name into a TypeDict, both into the class's own
 * static dictionary when the class loads and into any dictionary passed to initialize.
 */
package aos.simpleteam.teammap;

public final class Init__teammap
  implements aos.apib.Initializer {

    public void initialize(aos.apib.TypeDict td) {
        init(td);
    }

    public static aos.apib.TypeDict dict = new aos.apib.TypeDict();
    static { init(dict); }

    public static void init ( aos.apib.TypeDict dict ) {
	dict.add("TeamMapData", TeamMapData.streamer);
	dict.add("TeamMapTable", TeamMapTable.streamer);
	dict.add("TeamMap", TeamMap.streamer);
	dict.add("TeamMapEntry", TeamMapEntry.streamer);
	dict.add("Team", TeamData.streamer);
	dict.add("Role", RoleData.streamer);
    }
}
