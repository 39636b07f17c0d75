package aos.other;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.AgentConstructionListener;
import app.other.AgentExecutionController;
import app.other.TextualTracer;

public class AgentRegistrar {

   // Constructor:
   public AgentRegistrar() {
      // Every agent constructed after this point is passed to a new TextualTracer. Agents built earlier
      // are not.
      Agent.addAgentConstructionListener(
            new AgentConstructionListener() {
               public void agentConstructed(Agent agentInstance) {
                    new TextualTracer(agentInstance, null, null);
               }
            });
      AgentExecutionController.getInstance().show();
   }
}
