/*
 * Chooses one process-wide manager when the class loads and maps team roles to actors. The manager
 * class comes from the simpleteam.TeamManager property, falling back to a plain TeamManager when
 * the property is unset, the class cannot be loaded, or it is the wrong type. On the first
 * attachRoles call, a role map is read from the file named by simpleteam.TeamMap, and each role is
 * then looked up in it.
 */
package aos.simpleteam.rt;

import aos.apib.AsciiInStream;
import aos.apib.Base;
import aos.apib.TypeDict;
import aos.simpleteam.teammap.TeamMapData;
import aos.util.Properties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;

public class TeamManager {

    public static TeamManager defaultTeamManager = createDefaultManager();

    private static TeamManager createDefaultManager() {
	String tmName = Properties.getStringProperty("simpleteam.TeamManager", null);
	if (tmName == null)
	    return new TeamManager();
	try {
	    // Needs an accessible no-argument constructor; any failure is printed and the default
	    // manager is used.
	    Object obj = Class.forName(tmName).newInstance();
	    if (obj instanceof TeamManager)
		return (TeamManager)obj;
	    System.err.println("TEBAT.TeamManager "+tmName+" in not an instance of TeamManager");
	} catch (Exception excp) {
	    System.err.println("TEBAT.TeamManager "+tmName+" got "+excp);
	}
	return new TeamManager();
    }

    /**
     * Does nothing in this class.
     */
    public void register (Team team, String role) {
    }

    private Hashtable roleMap;

    public boolean attachRoles (Team team, RoleInfo[] roles) {
	boolean success = true;
        String tname = team.name();
	// Loaded only once: if the property is missing or reading fails, the map stays empty or
	// partial and is not retried.
	if (roleMap == null)
	    loadTeamMap();
        int at = tname.indexOf('@');
        String unploadName = at < 0 ? tname : tname.substring(0,at);
        for (int i=0; i<roles.length; ++i) {
            // Example: team "alpha@host", role "lead", index 0, class "x.Lead" tries
            // "alpha@host##lead##0##x.Lead" first, then "alpha##lead##0##x.Lead".
            String suffix = "##"+roles[i].roleName+"##"+roles[i].roleIndex+"##"+
			    roles[i].roleClass;
            Object val = roleMap.get(tname+suffix);
            if (val == null)
                val = roleMap.get(unploadName+suffix);
            if (val == null) {
                team.warning("TeamManager can't establish role "+
                                        roles[i].roleClass+" "+
                                        roles[i].roleName);
		// The loop goes on after a miss, so the other roles are still attached but the result is
		// false.
		success = false;
	    } else
                team.attachRole(roles[i].roleName, roles[i].roleIndex, (String)val);
        }
	return success;
    }

    private void loadTeamMap () {
	roleMap = new Hashtable();
	String filename = Properties.getStringProperty("simpleteam.TeamMap", null);
	if (filename == null) {
	    System.err.println("No simpleteam.TeamMap");
	    return;
	}
	Base base;
	try {
	    BufferedReader rin = new BufferedReader (new FileReader(filename));
	    TypeDict td = new TypeDict();
	    td.initialize("aos.simpleteam.teammap.Init__teammap");
	    AsciiInStream din = new AsciiInStream(rin, td);
	    // Reading stops when readObject returns null; objects that are not TeamMapData are
	    // ignored.
	    while ((base = din.readObject()) != null) {
		if (base instanceof TeamMapData)
		    ((TeamMapData)base).install(roleMap);
	    }
	} catch (Exception e) { System.err.println("TeamManager.readMap got "+e); }
    }
}
