/*
 * Checks role filling rules. A WorkerContainer with a minimum of 2 reports itself uninitialized,
 * with a formatted message, until a second filler is added, and one with a minimum of 0 is
 * initialized while empty. A second test forms Boss and Sub teams from the team map, posts a
 * revoke of role "w" for the sub, and expects both teams to lose the role and the team plan to
 * fail.
 */
package aos.team;

import aos.jack.jak.sample.AgentRuntimeTest;
import aos.team.sample.Boss;
import aos.team.sample.Sub;
import aos.team.sample.WorkerContainer;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Role rules: a role container needs its minimum number of fillers, and a revoked role is taken
 * from both the team that used it and the team that performed it.
 */
public class RoleRulesTest {

    @Test
    public void containerNeedsItsMinimumFillers() {
        RoleContainer rc = new WorkerContainer("w", null, 2, 0);
        StringBuffer report = new StringBuffer();
        rc.add("a", false);
        assertFalse(rc.rolesInitialized(report));
        // The report names the container with its two constructor counts, here 2 and 0, and the
        // single filler added so far.
        assertEquals("      w(2,0) has only 1 filler(s)", report.toString());
        rc.add("b", false);
        assertTrue(rc.rolesInitialized());
        assertTrue("no minimum: no filler needed", new WorkerContainer("w", null, 0, 0).rolesInitialized());
    }

    @Test(timeout = 20000)
    public void revokeTakesRoleFromBothTeams() throws Exception {
        AgentRuntimeTest.startRuntime();
        System.setProperty("Team.Structure", "aos/team/sample/teams.map");
        Sub sub = new Sub("sub2");
        Boss boss = new Boss("boss2");
        while (boss.getState() != Team.STARTED_STATE) Thread.sleep(10);
        assertNotNull(boss.findContainer("aos.team.sample.Worker", "w").nextFiller());

        RoleControl rc = (RoleControl) boss.findEvent("aos.team.RoleControl");
        assertTrue(boss.postEventAndWait(rc.revoke("aos.team.sample.Worker", "w", sub.name())));
        assertNull(boss.findContainer("aos.team.sample.Worker", "w").nextFiller());
        assertNull(sub.findPerformedRole(boss.name(), "aos.team.sample.Worker", "w"));
        // With no filler left, BossPlan's step that picks the worker throws planfailed, so
        // delegate returns a failed event.
        assertTrue("no worker left for the team plan", boss.delegate(1).isFailed());
    }
}
