package aos.team;

import aos.jack.jak.sample.AgentRuntimeTest;
import aos.team.sample.Boss;
import aos.team.sample.Sub;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Belief propagation: the worker team's Facts are connected, through its Worker role, to the
 * belief connection "link" of the team it works for, so its asserts and retracts reach that
 * team's Facts.
 */
public class BeliefPropagationTest {

    @Test(timeout = 20000)
    public void memberChangesReachTeamBeliefs() throws Exception {
        AgentRuntimeTest.startRuntime();
        System.setProperty("Team.Structure", "aos/team/sample/teams.map");
        Sub sub = new Sub("sub3");
        Boss boss = new Boss("boss3");
        while (boss.getState() != Team.STARTED_STATE) Thread.sleep(10);

        sub.facts.add("apples", 3);
        while (!boss.facts.holds("apples", 3)) Thread.sleep(10);
        sub.facts.add("apples", 4);
        while (!boss.facts.holds("apples", 4)) Thread.sleep(10);
        assertFalse("keyed fact replaced", boss.facts.holds("apples", 3));
        sub.facts.remove("apples", 4);
        while (boss.facts.holds("apples", 4)) Thread.sleep(10);
        assertEquals(0, boss.facts.nFacts());
    }
}
