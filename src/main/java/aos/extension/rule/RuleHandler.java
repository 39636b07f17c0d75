package aos.extension.rule;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.event.Event;
import aos.jack.jak.logic.LogicException;
import aos.jack.jak.logic.Signature;

/**
 * This is the interface through which a RuleMonitor interacts with
 * the agent.
 */
public interface RuleHandler extends Generator
{
    Agent getAgent();
    /**
     * Posts the event for the given monitor id; RuleMonitor calls it once for each newly active
     * signature.
     */
    Event __auto_post (int monitorId) throws LogicException;	//!< Generated.
    void backtrack ();
    Signature getSignature (int monitorId);
}
