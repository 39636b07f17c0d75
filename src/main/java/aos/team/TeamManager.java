/*
 * Works out which named fillers take each role of a team, using a table read lazily from a
 * structure file. getFiller loads the table on first use, then builds a key from the team name,
 * role name, counter and role type. attachRoles walks counters upward from 0 for each role and
 * attaches every filler it finds. defaultTeamManager is created when the class loads and can be
 * any subclass named by the Team.Manager property.
 */
package aos.team;

import aos.apib.AsciiInStream;
import aos.apib.Base;
import aos.apib.TypeDict;
import aos.team.init.TeamMapData;
import aos.util.PathEntry;
import aos.util.Properties;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class TeamManager {

    public void register(Team team, String teamref) {
        /// base class does nothing!
    }

    /**
     * The full team name is tried first, then the part before the first '@'. For name
     * "alpha@host", role "r", type "T" and counter 0, the keys are "alpha@host##r##0##T" and then
     * "alpha##r##0##T"; a miss on both returns null.
     */
    public String getFiller(Team cap, RoleInfo roleinfo, int counter) {

        String refname = cap.name();

        // The flag is set before loading, so a load that fails or finds no file is never retried.
        if (!structureLoaded) {
            structureLoaded = true;
            loadStructure();
        }

        int k = refname.indexOf('@');

        String tag = (k < 0) ? refname : refname.substring(0, k);

        String rolestring =
            "##" + roleinfo.name + "##" + counter + "##" + roleinfo.type;

        return (String) ( (table.get(refname + rolestring) == null) ?
                      (table.get(tag + rolestring)) :
                      (table.get(refname + rolestring)));
    }

    public boolean attachRoles(Team cap, RoleInfo[] roleinfo) {

        System.err.println("TeamManager.attachRoles(..)");

        for (int i = 0; i < roleinfo.length; i++) {
            // Counting stops at the first counter with no filler, so fillers numbered after a gap
            // are never attached.
            for (int j = 0; true; j++) {
                String filler = getFiller(cap, roleinfo[i], j);
                if(filler==null)
                    break;
                cap.attachRole(roleinfo[i].type, roleinfo[i].name, filler);
            }
        }

        return true;
    }

    public Hashtable table = new Hashtable();

    public String filename;

    private boolean structureLoaded = false;

    private void loadStructure() {
        String mapfile = Properties.getStringProperty("Team.Structure",
                                                      filename);
        // With neither the property nor filename set, the table stays empty and every lookup
        // returns null.
        if (mapfile == null)
            return;

        try {
            InputStream is = PathEntry.open(mapfile, true);

            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            Base b;
            TypeDict dict = new TypeDict();

            dict.initialize( ((teamMapClass!=null)?teamMapClass:(teamMapClass=classForName("aos.team.init.Init__teammap"))). getName() );

            AsciiInStream input = new AsciiInStream(r, dict);
            // Objects other than TeamMapData are read and skipped; an exception stops reading, but
            // entries already installed are kept.
            while ( (b = input.readObject()) != null) {
                if (b instanceof TeamMapData) {
                    ( (TeamMapData) b).install(table);
                }
            }
        }
        catch (Exception e) {
            System.err.println("TeamManager.readMap got " + e);
        }
    }

    /**
     * Falls back to a plain TeamManager when the property is unset, the class cannot be
     * instantiated, or the object is not a TeamManager.
     */
    private static TeamManager createDefault() {
        String handleclass = Properties.getStringProperty("Team.Manager", null);
        if (handleclass == null)
            return new TeamManager();

        try {
            Object o = Class.forName(handleclass).newInstance();

            if (o instanceof TeamManager)
                return (TeamManager) o;
            System.err.println("Team.Manager " + handleclass +
                               " in not an instance of TeamManager");
        }
        catch (Exception e) {
            System.err.println("Team.Manager " + handleclass + " got " + e);
        }

        return new TeamManager();
    }

    // make this loadable...
    static public TeamManager defaultTeamManager = createDefault();

    static Class teamMapClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
