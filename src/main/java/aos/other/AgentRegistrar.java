package aos.other;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.AgentConstructionListener;

public class AgentRegistrar {

   // Constructor:
   public AgentRegistrar() {
      // Every agent constructed after this point is passed to a new ovmPvRNb. Agents built earlier
      // are not.
      Agent.addAgentConstructionListener(
            new AgentConstructionListener() {
               public void agentConstructed(Agent agentInstance) {
                    new ovmPvRNb(agentInstance, null, null);
               }
            });
      oRucwLil.omlSNrMv().oNnxOzOC();
   }
}
