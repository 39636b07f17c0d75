/*
 * Runs one Boss team with two Sub agents, whose roles are filled from a team map file. The tests
 * check role filling, parallel ALL and ANY delegation, and the warning logged for a team the map
 * has no fillers for. The Boss is built once for the whole class and shared by every test, so each
 * test must leave it usable for the others.
 */
package aos.simpleteam;

import aos.jack.jak.core.Jak;
import aos.jack.jak.core.Logger;
import aos.jack.jak.sample.AgentRuntimeTest;
import aos.simpleteam.sample.Boss;
import aos.simpleteam.sample.Delegate;
import aos.simpleteam.sample.Sub;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.PrintStream;

import static org.junit.Assert.*;

/**
 * The simple team runtime behind the licence gate: a Boss uses the Worker roles "w" 0 and 1,
 * given by the team map (simpleteam.TeamMap) to two Subs, and achieves two jobs in parallel; a
 * team the map has no fillers for is reported.
 */
public class SimpleTeamTest {

    /**
     * Shared by all tests; JUnit fixes no order among them.
     */
    static Boss boss;

    @BeforeClass
    public static void formTeams() throws Exception {
        AgentRuntimeTest.startRuntime();
        // Set before any agent is created, because the teams are filled from this map.
        System.setProperty("simpleteam.TeamMap", "src/test/resources/aos/simpleteam/sample/teams.map");
        new Sub("stsub0");
        new Sub("stsub1");
        // The next loop waits until both Worker roles are filled before any test runs.
        boss = new Boss("stboss");
        while (!boss.rolesInitialized(boss.getRoles())) Thread.sleep(10);
    }

    @Test(timeout = 20000)
    public void rolesByNameAndIndexFilledFromTeamMap() {
        assertEquals("stsub0", boss.findUsedRole("w", 0).actor);
        assertEquals("stsub1", boss.findUsedRole("w", 1).actor);
    }

    @Test(timeout = 20000)
    public void parallelAllNeedsEveryBranch() {
        Delegate d = boss.delegate(1, 2, false);
        assertTrue(d.isPassed());
        // Job 1 runs on worker 0 (stsub0) and job 2 on worker 1 (stsub1). DoJob builds each text,
        // and BossPlan joins the two with a comma.
        assertEquals("job 1 done by stsub0, job 2 done by stsub1", d.result);
        // A negative job number makes DoJob fail, and ALL fails when any branch fails.
        assertTrue(boss.delegate(1, -2, false).isFailed());
    }

    @Test(timeout = 20000)
    public void roleMissingFromTeamMapIsReported() throws Exception {
        // StringBuffer is synchronized, since messages may be logged from agent threads while this
        // thread polls the buffer.
        final StringBuffer warnings = new StringBuffer();
        final Logger log = Jak.log;
        Jak.log = new Logger() {
            public PrintStream start() { return log.start(); }
            public void finish(PrintStream ws) { log.finish(ws); }
            public void log(String message) { warnings.append(message).append('\n'); log.log(message); }
        };
        try {
            // stalone has no fillers in the map, so the next loop polls until team formation
            // reports failure.
            Boss alone = new Boss("stalone");
            while (warnings.indexOf("TeamFormationEvent failed") < 0) Thread.sleep(10);
            assertTrue(warnings.toString(), warnings.indexOf("Team " + alone.name() + ":\n    TeamManager can't establish role aos.simpleteam.sample.Worker w") >= 0);
            assertNull(alone.findUsedRole("w", 0).actor);
        } finally {
            // Restores the shared logger for the other tests.
            Jak.log = log;
        }
    }

    @Test(timeout = 20000)
    public void parallelAnyNeedsOneBranch() {
        assertTrue(boss.delegate(-1, 2, true).isPassed());
        // With both job numbers negative no branch passes, so even ANY fails.
        assertTrue(boss.delegate(-1, -2, true).isFailed());
    }
}
