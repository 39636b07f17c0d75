package aos.jack.jak.messages;

import aos.jack.jak.agent.Agent;

/**
 * interface for Jak MessageTracer's
 */
public interface MessageTracer {

   /**
    * Returns true if the tracer supports tracing for these parameters.
    */
   public boolean shouldTrace (Agent agent, String which, Object what);


   /**
    * called at start of tracing for an agent
    */
   public void start (Agent agent);

   /**
    * called at end of tracing for an agent
    */
   public void end (Agent agent);

   /** 
    * called for a send.
    */
   public void send (Agent agent, String from, String to);

   /** 
    * called for a receive.
    */
   public void recv (Agent agent, String from, String to);

   /**
    * called for a goal state change
    */
   public void goal  (Agent agent, String old, String current);
}
