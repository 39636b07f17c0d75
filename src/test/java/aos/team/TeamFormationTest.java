/*
 * Starts the runtime once for the class, forms a Sub and a Boss team, and waits until the Boss
 * reaches its started state. One test checks that formation gave the sub the Boss's role "w" and
 * that delegating job 3 passes with the sub's answer. The other checks that a negative job number,
 * which DoJob rejects, fails the Boss's plan and leaves result null.
 */
package aos.team;

import aos.jack.jak.sample.AgentRuntimeTest;
import aos.team.sample.Boss;
import aos.team.sample.Delegate;
import aos.team.sample.Sub;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Teams behind the licence gate (runtime set up as in AgentRuntimeTest): a Boss team uses the
 * Worker role "w", which the team map (Team.Structure) gives to the sub-team Sub.
 */
public class TeamFormationTest {

    static Boss boss;
    static Sub sub;

    static void awaitState(Team team, int state) throws InterruptedException {
        while (team.getState() != state) Thread.sleep(10);
    }

    @BeforeClass
    public static void formTeams() throws Exception {
        AgentRuntimeTest.startRuntime();
        System.setProperty("Team.Structure", "aos/team/sample/teams.map");
        // The Sub is created before the Boss, so it already exists when the Boss's formation looks
        // for the filler of "w".
        sub = new Sub("sub");
        boss = new Boss("boss");
        awaitState(boss, Team.STARTED_STATE);
    }

    @Test(timeout = 20000)
    public void formationAssignsRoleAndTeamAchieveRunsOnSubTeam() {
        RoleContainer used = boss.findContainer("aos.team.sample.Worker", "w");
        Role filler = used.nextFiller();
        assertNotNull("role w filled by team formation", filler);
        assertEquals(sub.name(), filler.actor);
        assertNotNull("sub performs Worker for boss", sub.findPerformedRole(boss.name(), "aos.team.sample.Worker", "w"));

        Delegate d = boss.delegate(3);
        assertTrue(d.isPassed());
        assertEquals("job 3 done by sub", d.result);
    }

    @Test(timeout = 20000)
    public void failingSubTeamFailsTheTeamPlan() {
        Delegate d = boss.delegate(-1);
        assertTrue(d.isFailed());
        assertNull(d.result);
    }
}
