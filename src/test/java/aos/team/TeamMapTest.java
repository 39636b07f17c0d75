package aos.team;

import aos.jack.jak.core.Jak;
import aos.jack.jak.core.Logger;
import aos.jack.jak.sample.AgentRuntimeTest;
import aos.team.sample.Boss;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.*;

/**
 * A team map that names no filler for a team's role leaves the role unfilled: the team still
 * starts and reports the role. A map that gives the role to a team that does not exist is
 * reported by the portal, and the team waits for that team's answer, unformed.
 */
public class TeamMapTest {

    static final StringBuffer warnings = new StringBuffer();
    static Logger log;

    @BeforeClass
    public static void startRuntime() {
        AgentRuntimeTest.startRuntime();
        System.setProperty("Team.Structure", "aos/team/sample/teams.map");
        log = Jak.log;
        Jak.log = new Logger() {
            public PrintStream start() { return log.start(); }
            public void finish(PrintStream ws) { log.finish(ws); }
            public void log(String message) { warnings.append(message).append('\n'); log.log(message); }
        };
    }

    @AfterClass
    public static void restoreLog() {
        Jak.log = log;
    }

    @Test(timeout = 20000)
    public void missingRoleIsReported() throws Exception {
        Boss team = new Boss("alone");
        while (team.getState() != Team.STARTED_STATE) Thread.sleep(10);
        assertNull(team.findContainer("aos.team.sample.Worker", "w").nextFiller());
        assertFalse(team.rolesInitialized(team.getRoles()));
        assertTrue(warnings.toString(), warnings.indexOf("Team " + team.name() + ":\n    TeamFormationEvent passed but not all roles established:") >= 0);
        assertTrue(warnings.toString(), warnings.indexOf("w(1,0) has only 0 filler(s)") >= 0);
    }

    @Test(timeout = 20000)
    public void missingTeamIsReported() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            Boss team = new Boss("lost");
            while (out.toString().indexOf("Addressable, ghost unknown at portal") < 0) Thread.sleep(10);
            assertEquals(Team.INITIAL_STATE, team.getState());
            assertNull(team.findContainer("aos.team.sample.Worker", "w").nextFiller());
        } finally {
            System.setErr(err);
        }
    }
}
