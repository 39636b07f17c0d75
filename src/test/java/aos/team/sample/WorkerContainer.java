package aos.team.sample;

import aos.team.Role;
import aos.team.RoleContainer;
import aos.team.Team;

/**
 * Test role container of Worker (role type aos.team.sample.Worker, from this class's name): used
 * by Boss under the role name "w", performed by Sub. Every role needs at least one filler.
 */
public class WorkerContainer extends RoleContainer {
    public WorkerContainer(String name, Team team) { super(team, name, null); }

    public WorkerContainer(String name, Team team, int min, int max) { super(team, name, null, min, max); }

    public String getParentRoleName() { return "aos.team.Role"; }

    public Role createRole() { return new Worker(true); }
}
