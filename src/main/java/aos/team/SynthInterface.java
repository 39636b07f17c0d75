package aos.team;

import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.PlanFSM;

/**
 * Role behaviours must implement this interface to produce agent fsm fragments
 * for role interaction
 */

public interface SynthInterface
{
    /**
     * Return agent fsm for this role.
     *
     * @param role  role to be synthesised
     * @param isdoa true if active
     * @param nodes control nodes of agent behaviour
     * @param in    required beliefsets
     * @param out   created beliefsets
     * @param cxt   beliefset with shared context variables
     *
     * @return agent fsm
     */
    public FSM synthesis(String role, boolean isdoa, BeliefState nodes, Tuple in, Tuple out, Tuple cxt);

    /**
     * called when role starts or stops 
     *
     * @param isdoa true on role start, false on role end
     *
     * @return null or PlanFSM
     */
    public PlanFSM connection(boolean isdoa, String role);
}
